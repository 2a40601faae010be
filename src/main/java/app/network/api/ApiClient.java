/*
 * Sends the app's HTTP requests through the xUtils x.http() client and turns each reply into an
 * android.os.Message posted to the single Handler held by the shared instance, with a positive
 * what for success, its negation for failure, and the parsed payload in obj. Callers get the
 * instance from getInstance, which also installs their Handler and refreshes the user id. Every
 * reply therefore reaches whichever Handler was installed most recently when that reply arrives.
 * Most v3 API methods build a map and pass it to postRequest, which adds common fields, a nonce
 * and a signature, sends the map as one JsonData field, and checks the array that comes back. The
 * remaining methods post plain form fields to the web service and judge the reply with simple text
 * tests such as null, "[]" or containing "error".
 */
package app.network.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.quaderel.xgnyydc.application.MyApplication;
import com.quaderel.xgnyydc.book.Book;
import com.quaderel.xgnyydc.user.BookStatus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.core.ui.data.Link;
import app.core.ui.data.Placeholder;
import app.word.exercise.Counter;
import app.word.exercise.Ratio;
import app.word.exercise.FileEntry;
import app.word.exercise.WordContent;
import app.word.exercise.WordRecord;
import app.word.exercise.WordUnit;
import app.common.base.user.AppState;
import app.payment.dialog.OrderRecord;
import app.payment.dialog.PayChannel;
import app.payment.dialog.StringHolder;
import app.word.ui.dialog.ToastUtil;
import app.device.SharedPrefsUtil;
import app.device.DeviceUtils;
import app.data.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * One instance is shared per process through the static field. Every request method is
 * asynchronous and returns before its reply arrives, so results come back only as messages on
 * handler.
 */
public class ApiClient {
    /**
     * Created lazily by getInstance. Every caller shares this object, together with its handler
     * and userId.
     */
    public static ApiClient instance;
    /**
     * Each callback reads this field when the reply arrives, not when the request starts.
     * Installing another Handler therefore redirects replies that are still in flight. postRequest
     * checks it for null; the other methods call it directly.
     */
    public Handler handler;

    public String appId = "com.quaderel.xgnyydc";
    public String appVersion = String.valueOf(107009);
    /**
     * Decimal text of the app state's user id, set by setHandler. It is "0" when no id is known,
     * and postRequest refuses funcIds above 100 while it is "0".
     */
    public String userId;

    public ApiClient() {
        RequestParams requestParams = new RequestParams();
    }

    /**
     * Creates the instance on first use. On every call it installs the given Handler and re-reads
     * the user id, so the last caller receives the replies to all outstanding requests.
     */
    public static ApiClient getInstance(Handler handler) {
        if (instance == null)
            instance = new ApiClient();

        instance.setHandler(handler);
        return instance;
    }

    public void setHandler(Handler h) {
        handler = h;
        // The preference file is read only when the app state holds no id (zero or negative). The
        // read result is written back into the app state, so later calls skip the file. If no
        // UserID was saved, getInt returns 0; a fresh install therefore ends with userId "0".
        if(MyApplication.appState.userId <=0){
            SharedPreferences pref = MyApplication.getInstance().getSharedPreferences("kaouyu",Context.MODE_PRIVATE);
            MyApplication.appState.userId = pref.getInt("UserID",0);
        }
        userId = String.valueOf(MyApplication.appState.userId);
    }

    /**
     * Asks the web service for the app configuration. It answers 17 with a StringHolder in obj, or
     * -17 when the reply is null, the literal "[]", or any text containing "error".
     */
    public void getAppConfig()
    {
        RequestParams requestParams = new RequestParams();
        requestParams.setUri("http://web.service.example/index.php/api//app");
        requestParams.addBodyParameter("appid", "YOUR_APP_ID");
        x.http().post(requestParams, new Callback.CacheCallback<String>() {
            boolean failed = false;
            String strResult = null;
            @Override
            public void onSuccess(String result) {
                Message msg;
                // The null test runs first, so equals and contains never run on a null reply.
                if(result != null && !result.equals("[]")) {
                    strResult = result;
                    // The test is a plain substring check on the raw text, so a valid body that
                    // happens to contain the word error is also reported as -17.
                    if(strResult.contains("error")){
                        msg = handler.obtainMessage(-17, "");
                    }else{
                        msg = handler.obtainMessage(17, "");
                        // obtainMessage stores "" as obj, and this line replaces it with the
                        // parsed object. Messages with a negative code keep "" as obj.
                        msg.obj = JsonUtil.fromJson(strResult, StringHolder.class);
                    }

                }else{
                    msg = handler.obtainMessage(-17, "");
                }
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network or HTTP failure shows the exception message as a toast and sends
                // nothing to handler. A screen waiting for 17 or -17 will hear nothing in that
                // case.
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    final HttpException httpEx = (HttpException) ex;
                    final int responseCode = httpEx.getCode();
                    final String responseMsg = httpEx.getMessage();
                    final String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // Cancellation also only toasts. No code reaches handler.
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (failed) {
                } else {
                }
            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });

    }

    /**
     * Records one completed task for a word. submitTask1, submitTask2 and submitTask3 post the
     * same four ids to the same endpoint and differ only in which field (task1, task2 or task3)
     * carries the value. The reply is ignored, so callers receive no message on success or
     * failure.
     */
    public void submitTask1(String userId,String bookId,String unitId,String wordId,String task1)
    {
        RequestParams requestParams = new RequestParams();
        requestParams.setUri("http://web.service.example/index.php/api/user_completed_task");
        requestParams.addBodyParameter("user_id", userId);
        requestParams.addBodyParameter("book_id", bookId);
        requestParams.addBodyParameter("unit_id", unitId);
        requestParams.addBodyParameter("word_id", wordId);
        requestParams.addBodyParameter("task1", task1);
        x.http().post(requestParams, new Callback.CacheCallback<String>() {
            // Only onError and onCache write these per-request fields, and nothing here reads them
            // back.
            boolean failed = false;
            String strResult = null;
            @Override
            public void onSuccess(String result) {
                // 成功获取数据
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    final HttpException httpEx = (HttpException) ex;
                    final int responseCode = httpEx.getCode();
                    final String responseMsg = httpEx.getMessage();
                    final String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (failed) {
                } else {
                }
            }

            @Override
            public boolean onCache(String result) {
                // Keeps the cached text in the callback's own field only. Returning false still
                // lets the network request run.
                strResult = result;
                return false;
            }
        });

    }

    /**
     * Same request as submitTask1, but the value is sent under task2.
     */
    public void submitTask2(String userId,String bookId,String unitId,String wordId,String task2){
        RequestParams requestParams = new RequestParams();
        requestParams.setUri("http://web.service.example/index.php/api/user_completed_task");
        requestParams.addBodyParameter("user_id", userId);
        requestParams.addBodyParameter("book_id", bookId);
        requestParams.addBodyParameter("unit_id", unitId);
        requestParams.addBodyParameter("word_id", wordId);
        requestParams.addBodyParameter("task2", task2);
        x.http().post(requestParams, new Callback.CacheCallback<String>() {
            boolean failed = false;
            String strResult = null;
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failure handling matches submitTask1: a toast only, with no message to handler.
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    final HttpException httpEx = (HttpException) ex;
                    final int responseCode = httpEx.getCode();
                    final String responseMsg = httpEx.getMessage();
                    final String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (failed) {
                } else {
                }
            }

            @Override
            public boolean onCache(String result) {
                strResult = result;
                return false;
            }
        });

    }

    /**
     * Same request as submitTask1, but the value is sent under task3. Unlike the other two, its
     * onCache does not store the cached text.
     */
    public void submitTask3(String userId,String bookId,String unitId,String wordId,String task3){
        RequestParams requestParams = new RequestParams();
        requestParams.setUri("http://web.service.example/index.php/api/user_completed_task");
        requestParams.addBodyParameter("user_id", userId);
        requestParams.addBodyParameter("book_id", bookId);
        requestParams.addBodyParameter("unit_id", unitId);
        requestParams.addBodyParameter("word_id", wordId);
        requestParams.addBodyParameter("task3", task3);
        x.http().post(requestParams, new Callback.CacheCallback<String>() {
            boolean failed = false;
            String strResult = null;
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    final HttpException httpEx = (HttpException) ex;
                    final int responseCode = httpEx.getCode();
                    final String responseMsg = httpEx.getMessage();
                    final String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (failed) {
                } else {
                }
            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });

    }

    /**
     * Fetches the list shown as ads. It answers 15 with a list of OrderRecord, or -15 for a null
     * reply, "[]" or any text containing "error".
     */
    public void getAds()
    {
        RequestParams requestParams = new RequestParams();
        requestParams.setUri("http://web.service.example/index.php/api//ads");
        requestParams.addBodyParameter("appid", "YOUR_APP_ID");
        x.http().post(requestParams, new Callback.CacheCallback<String>() {
            boolean failed = false;
            String strResult = null;
            @Override
            public void onSuccess(String result) {
                Message msg;
                // All three rejection tests run before any parsing. The order matters: the null
                // check must come first because the other two would throw on null.
                if(result == null || result.equals("[]") || result.contains("error")) {
                    msg = handler.obtainMessage(-15, "");
                }else{
                    strResult = result;

                    msg = handler.obtainMessage(15, "");
                    // parseList turns the JSON array text into a list of OrderRecord, so obj holds
                    // a list rather than a single object.
                    msg.obj = JsonUtil.parseList(strResult, OrderRecord.class);

                }
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                failed = true;
                // As elsewhere, an exception reaches the user only as a toast. The handler gets
                // neither 15 nor -15.
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    final HttpException httpEx = (HttpException) ex;
                    final int responseCode = httpEx.getCode();
                    final String responseMsg = httpEx.getMessage();
                    final String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (failed) {
                } else {
                }
            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });

    }

    /**
     * Posts params exactly as the caller built them, with no common fields and no signature. A
     * reply that parses as JSON is reported as 48 with a Ratio in obj.
     */
    public void postForm(Context context, RequestParams params)
    {
        x.http().post(params, new Callback.CacheCallback<String>() {
            boolean failed = false;
            String strResult = null;
            @Override
            public void onSuccess(String response) {
                // A null or empty reply sends no message at all. Callers must not wait for -48 in
                // that case.
                if(response != null && !response.equals("")) {
                    strResult = response;
                    // JsonUtil.parse serves only as a validity test; the same text is then parsed
                    // a second time into a Ratio.
                    if(JsonUtil.parse(response) != null) {
                        Ratio ratio = JsonUtil.fromJson(strResult, Ratio.class);
                        Message msg = handler.obtainMessage(48, "");
                        msg.obj = ratio;
                        handler.sendMessage(msg);
                    }else{
                        // Non-empty text that fails the JSON test becomes -48 with "" as obj.
                        Message msg = handler.obtainMessage(-48, "");
                        handler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                failed = true;
                if (ex instanceof HttpException) { // 网络错误
                    final HttpException httpEx = (HttpException) ex;
                    final int responseCode = httpEx.getCode();
                    final String responseMsg = httpEx.getMessage();
                    final String errorResult = httpEx.getResult();
                }
                // Unlike most callbacks in this class, an error here does send -48 and shows no
                // toast, so network failures reach the caller as -48.
                Message msg = handler.obtainMessage(-48, "");
                handler.sendMessage(msg);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // Cancellation shows a toast only, with no -48.
                Toast.makeText(x.app(), "cancelled",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (failed) {
                } else {
                }
            }

            @Override
            public boolean onCache(String result) {
                strResult = result;
                return false;
            }
        });
    }

    /**
     * Sends only the common fields that postRequest adds. funcId 155 is above 100, so this needs a
     * known user id.
     */
    public void getQrCode(){
        Map<String, String> args = new HashMap<String, String>();
        postRequest("https://api.service.example/v3/Ufiles/getqcode",args,155,null,"");
    }

    /**
     * Sends device details, the app state's book and version numbers, the SDK level and a random
     * code under funcId 126.
     */
    public void getServiceCode(){
        AppState appState = MyApplication.appState;
        String mobileInfo = DeviceUtils.getSystemInfo();
        // The bounds 100000 and 999999 are passed to the helper as they stand. The code is sent as
        // servcode and is not stored anywhere, so only the server keeps it.
        int randCode = DeviceUtils.randomIntInRange(100000,999999);
        String deviceId = MyApplication.getInstance().deviceId;

        Map<String, String> args = new HashMap<String, String>();
        args.put("marketid", "A");
        args.put("bookid", String.valueOf(appState.bookId));
        // Build.VERSION.SDK_INT is the device's API level, sent as decimal text.
        args.put("versdk", String.valueOf(Build.VERSION.SDK_INT));
        args.put("verres", String.valueOf(appState.resVersion));
        args.put("verdata", String.valueOf(appState.dataVersion));
        args.put("mobileinfo", mobileInfo);
        args.put("deviceid",deviceId);
        args.put("servcode",String.valueOf(randCode));
        args.put("innerversion", "10700900");
        postRequest("https://api.service.example/v3/Serve/servicecode",args,126,null,"");
    }

    /**
     * Searches books by name under funcId 105. The name is passed as is, and postRequest
     * serialises it inside JsonData.
     */
    public void getBookList(String bkName){
        Map<String, String> args = new HashMap<String, String>();
        args.put("marketid", "A");
        args.put("bookname", bkName);
        postRequest("https://api.service.example/v3/bookdata/getbooklist",args,105,null,"");
    }

    /**
     * Unlike getBookInfo, this sends only bookid and no marketid, and the id is already text.
     */
    public void getBookDetail(String id)
    {
        Map<String, String> args = new HashMap<String, String>();
        args.put("bookid", id);
        postRequest("https://api.service.example/v3/bookdata/bookdetail",args,106,null,"");
    }

    /**
     * The int id is sent as decimal text; for example, 12 becomes "12".
     */
    public void getBookInfo(int id){
        Map<String, String> args = new HashMap<String, String>();
        args.put("marketid", "A");
        args.put("bookid", String.valueOf(id));
        postRequest("https://api.service.example/v3/bookdata/bookinfo2",args,102,null,"");
    }

    /**
     * Requests the textbook units of a book under funcId 133. getWordUnit below sends the same
     * fields to a different endpoint under funcId 130.
     */
    public void getTextbookUnit(String id){
        Map<String, String> args = new HashMap<String, String>();
        args.put("marketid", "A");
        args.put("bookid", id);
        postRequest("https://api.service.example/v3/bookdata/textbookunit",args,133,null,"");
    }

    public void getWordUnit(String id){
        Map<String, String> args = new HashMap<String, String>();
        args.put("marketid", "A");
        args.put("bookid", id);
        postRequest("https://api.service.example/v3/bookdata/wordunit2",args,130,null,"");
    }

    /**
     * Needs no arguments beyond marketid. The reply's payload array arrives as obj with what in
     * 104..109.
     */
    public void getBookType()
    {
        Map<String, String> args = new HashMap<String, String>();
        args.put("marketid", "A");
        postRequest("https://api.service.example/v3/bookdata/getbooktype",args,104,null,"");
    }

    /**
     * The endpoint path is spelled as shown. The payload arrives under codes 134..139.
     */
    public void getSentenceList(String unitId){
        Map<String, String> args = new HashMap<String, String>();
        args.put("unitid", unitId);
        postRequest("https://api.service.example/v3/bookdata/sentancelist",args,134,null,"");
    }

    /**
     * The group id travels as decimal text under the key groupid.
     */
    public void getWordGroup(int id){
        Map<String, String> args = new HashMap<String, String>();
        args.put("groupid", String.valueOf(id));
        postRequest("https://api.service.example/v3/bookdata/wordgroup",args,141,null,"");
    }

    /**
     * Same pattern as getWordGroup, with key similarid and funcId 140.
     */
    public void getWordSimilar(int id){
        Map<String, String> args = new HashMap<String, String>();
        args.put("similarid", String.valueOf(id));
        postRequest("https://api.service.example/v3/bookdata/wordsimilar",args,140,null,"");
    }

    /**
     * Looks up one word within a book under funcId 139. Both values go out as the caller passed
     * them.
     */
    public void queryWord(String word,String bookId){
        Map<String, String> args = new HashMap<String, String>();
        args.put("word", word);
        args.put("bookid", bookId);
        postRequest("https://api.service.example/v3/bookdata/query1word",args,139,null,"");
    }

    /**
     * Fetches game words for a unit under funcId 154.
     */
    public void getGameWords(String unitId){
        Map<String, String> args = new HashMap<String, String>();
        args.put("unitid", unitId);
        postRequest("https://api.service.example/v3/game/gameword",args,154,null,"");
    }

    /**
     * gameType is sent as decimal text beside the book id, for example 2 becomes "2".
     */
    public void getGameUnits(String bookId,int gameType){
        Map<String, String> args = new HashMap<String, String>();
        args.put("marketid", "A");
        args.put("bookid", bookId);
        args.put("gametype", String.valueOf(gameType));
        postRequest("https://api.service.example/v3/game/gameunit",args,153,null,"");
    }

    /**
     * Fetches notes for a unit under funcId 145. getNoteUnit below lists the note units of a book
     * under 144.
     */
    public void getXBNotes(String unitId){
        Map<String, String> args = new HashMap<String, String>();
        args.put("unitid", unitId);
        postRequest("https://api.service.example/v3/bookdata/XBNotes",args,145,null,"");
    }

    public void getNoteUnit(String bookId){
        Map<String, String> args = new HashMap<String, String>();
        args.put("marketid", "A");
        args.put("bookid", bookId);
        postRequest("https://api.service.example/v3/bookdata/noteunit",args,144,null,"");
    }

    /**
     * The parameters arrive as bookId, wordId, unitId, and the int ids are converted to text
     * before posting under funcId 142.
     */
    public void addWord(int bookId,String wordId,int unitId)
    {
        Map<String, String> args = new HashMap<String, String>();
        args.put("wordid", wordId);
        args.put("unitid", String.valueOf(unitId));
        args.put("bookid", String.valueOf(bookId));
        postRequest("https://api.service.example/v3/wordbook/addword",args,142,null,"");
    }

    /**
     * Page index and size are sent as given, with no bounds checking here. Whether paging starts
     * at 0 or 1 is decided by the server.
     */
    public void getWordBook(int pageIndex,int pageSize){
        Map<String, String> args = new HashMap<String, String>();
        args.put("pageindex", String.valueOf(pageIndex));
        args.put("pagesize",String.valueOf(pageSize));
        postRequest("https://api.service.example/v3/wordbook/getwordbook",args,146,null,"");
    }

    /**
     * Fetches the studied words for a unit under funcId 149.
     */
    public void getWordStudied(String unitId){
        Map<String, String> args = new HashMap<String, String>();
        args.put("unitid", unitId);
        postRequest("https://api.service.example/v3/bookdata/wordstudied",args,149,null,"");
    }

    /**
     * Fetches a unit's word list under funcId 131, optionally with exercise settings.
     */
    public void getWordList(String unitId,int exercise){
        Map<String, String> args = new HashMap<String, String>();
        args.put("unitid", unitId);
        // With exercise at 0 or below, only unitid is sent. A positive value also adds exercise
        // plus the fixed type list, count "2" and random "1"; for example, exercise 3 sends
        // exercise "3" along with those three fields.
        if(exercise > 0){
            args.put("exercise",String.valueOf(exercise));
            args.put("type","(1,2,3,4,5,6)");
            args.put("count","2");
            args.put("random","1");
        }
        postRequest("https://api.service.example/v3/bookdata/wordlist3",args,131,null,"");
    }

    /**
     * submitReadTask, submitWordTask and submitExampleTask share this endpoint and funcId 132, and
     * differ only in the score key. The handler sees the same code range (132..137) whichever of
     * them was called.
     */
    public void submitReadTask(String unitId,String wordId,String exCount,String readScore){
        Map<String, String> args = new HashMap<String, String>();
        args.put("unitid", unitId);
        args.put("wordid", wordId);
        args.put("excount", exCount);
        args.put("readscore", readScore);
        postRequest("https://api.service.example/v3/Transform/word_task",args,132,null,"");
    }

    /**
     * Same request as submitReadTask, with the score sent under writescore.
     */
    public void submitWordTask(String unitId,String wordId,String exCount,String writeScore){
        Map<String, String> args = new HashMap<String, String>();
        args.put("unitid", unitId);
        args.put("wordid", wordId);
        args.put("excount", exCount);
        args.put("writescore", writeScore);
        postRequest("https://api.service.example/v3/Transform/word_task",args,132,null,"");
    }

    /**
     * Same request as submitReadTask, with the score sent under examplescore.
     */
    public void submitExampleTask(String unitId,String wordId,String exCount,String exampleScore){
        Map<String, String> args = new HashMap<String, String>();
        args.put("unitid", unitId);
        args.put("wordid", wordId);
        args.put("excount", exCount);
        args.put("examplescore", exampleScore);
        postRequest("https://api.service.example/v3/Transform/word_task",args,132,null,"");
    }

    /**
     * Registers a user under funcId 98, carrying over the previously stored user id and book id
     * from shared preferences.
     */
    public void createUser(){
        String deviceId = MyApplication.getInstance().deviceId;

        Map<String, String> args = new HashMap<String, String>();
        // parseInt throws NumberFormatException if the stored id is not decimal text, and that
        // happens before any request is built.
        int oldUserId = Integer.parseInt(SharedPrefsUtil.getUserId(MyApplication.getInstance()));

        // Stored ids of 1 and below are sent as -1. For example, "0" and "1" both become -1, while
        // "57" is sent as 57.
        if (oldUserId <= 1)
            oldUserId = -1;

        args.put("oldappid", "YOUR_OLD_APP_ID");
        args.put("olduserid", String.valueOf(oldUserId));
        args.put("oldbookid", SharedPrefsUtil.getBookId(MyApplication.getInstance()));
        args.put("wx_bookid", "104");
        args.put("booktype","1");
        args.put("deviceid", deviceId);
        args.put("marketid", "A");
        args.put("mobileinfo", DeviceUtils.getSystemInfo());
        args.put("innerversion", "10700900");
        // funcId 98 is not above 100, so postRequest skips its user-id check. This call works
        // while userId is still "0".
        postRequest("https://api.service.example/v3/Transform/createuser",args,98,null,"");
    }

    /**
     * Logs in by device id under funcId 97, which is also at or below 100 and so also works before
     * a user id is known.
     */
    public void userLogin()
    {
        String deviceId = MyApplication.getInstance().deviceId;

        Map<String, String> args = new HashMap<String, String>();
        args.put("deviceid", deviceId);
        args.put("mobileinfo", DeviceUtils.getSystemInfo());
        args.put("marketid", "A");
        args.put("advs","1");
        args.put("innerversion", "10700900");
        postRequest("https://api.service.example/v3/Serve/userlogin2",args,97,null,"");
    }

    /**
     * Asks for app information under funcId 121 with only the common fields.
     */
    public void getAppInfo()
    {
        Map<String, String> args = new HashMap<String, String>();
        postRequest("https://api.service.example/v3/Serve/appinfo",args,121,null,"");
    }

    /**
     * Fetches share entries from the web service. It answers 38 with a list of Link, or -38 only
     * when the reply is null.
     */
    public void getAppShare()
    {
        RequestParams requestParams = new RequestParams();
        requestParams.setUri("http://web.service.example/index.php/api/app_share");
        requestParams.addBodyParameter("app_id", "YOUR_APP_ID");
        x.http().post(requestParams, new Callback.CacheCallback<String>() {
            boolean failed = false;
            String strResult = null;
            @Override
            public void onSuccess(String result) {
                Message msg;
                // There is no "error" or "[]" test here, so any non-null text goes to parseList,
                // and whatever that returns for an error body becomes obj.
                if(result != null) {
                    strResult = result;
                    msg = handler.obtainMessage(38, "");
                    msg.obj = JsonUtil.parseList(strResult, Link.class);

                }else{
                    msg = handler.obtainMessage(-38, "");
                }
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    final HttpException httpEx = (HttpException) ex;
                    final int responseCode = httpEx.getCode();
                    final String responseMsg = httpEx.getMessage();
                    final String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (failed) {
                } else {
                }
            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }

    /**
     * Requests the user's payment records under funcId 120, sending only the common fields.
     */
    public void getPays()
    {
        Map<String, String> args = new HashMap<String, String>();
        postRequest("https://api.service.example/v3/userdata/getpays",args,120,null,"");
    }

    /**
     * Requests a QR code from the WXpay endpoint under funcId 123.
     */
    public void getWxQrCode()
    {
        Map<String, String> args = new HashMap<String, String>();
        postRequest("https://api.service.example/v3/WXpay/qrcode",args,123,null,"");
    }

    /**
     * The id is sent under the key filename, and the reply arrives under 96..101. Because 96 is
     * not above 100, this runs without a known user id.
     */
    public void getHtml(String id){
        Map<String, String> args = new HashMap<String, String>();
        args.put("filename", id);
        postRequest("https://api.service.example/v3/Ufiles/gethtml",args,96,null,"");
    }

    /**
     * Same argument as getHtml, but funcId 156 requires a known user id.
     */
    public void getDownloadUrl(String id){
        Map<String, String> args = new HashMap<String, String>();
        args.put("filename", id);
        postRequest("https://api.service.example/v3/Ufiles/getdownloadurl",args,156,null,"");
    }

    /**
     * Looks up the ALIpay authorisation under funcId 124, sending only the common fields.
     */
    public void getAliAuth()
    {
        Map<String, String> args = new HashMap<String, String>();
        postRequest("https://api.service.example/v3/ALIpay/findaliauth",args,124,null,"");
    }

    /**
     * The userId parameter goes out as aliuserid. It is separate from the userId field that
     * postRequest adds as userid.
     */
    public void findAliPay(String userId,String authCode)
    {
        Map<String, String> args = new HashMap<String, String>();
        args.put("aliuserid", userId);
        args.put("authcode",authCode);
        args.put("deviceid",MyApplication.getInstance().deviceId);
        postRequest("https://api.service.example/v3/ALIpay/findpay",args,125,null,"");
    }

    /**
     * Sends a code and the device id to the WXpay lookup under funcId 122.
     */
    public void findWxPay(String code)
    {
        Map<String, String> args = new HashMap<String, String>();
        args.put("code", code);
        args.put("deviceid",MyApplication.getInstance().deviceId);
        postRequest("https://api.service.example/v3/WXpay/findpay",args,122,null,"");
    }

    /**
     * Asks the ALIpay endpoint for a payment code for one book at the given sale price under
     * funcId 113. getWxPayCode mirrors it for WXpay.
     */
    public void getAliPayCode(int bookId,String salePrice)
    {
        String deviceId = MyApplication.getInstance().deviceId;
        Map<String, String> args = new HashMap<String, String>();
        args.put("bookid", String.valueOf(bookId));
        args.put("marketid", "A");
        args.put("saleprice", salePrice);
        args.put("deviceid", deviceId);
        args.put("mobileinfo", DeviceUtils.getSystemInfo());
        postRequest("https://api.service.example/v3/ALIpay/getpaycode",args,113,null,"");
    }

    /**
     * Queries ALIpay payment by book only, under funcId 108. queryAliPayTrade posts to the same
     * endpoint with marketid and tradeno under funcId 115.
     */
    public void queryAliPay(int bookId)
    {
        Map<String, String> args = new HashMap<String, String>();
        args.put("bookid", String.valueOf(bookId));
        postRequest("https://api.service.example/v3/ALIpay/querypay",args,108,null,"");
    }

    /**
     * The trade number goes out as tradeno. Replies are accepted with codes 115..120.
     */
    public void queryAliPayTrade(int bookId,String tradeNo)
    {
        Map<String, String> args = new HashMap<String, String>();
        args.put("bookid", String.valueOf(bookId));
        args.put("marketid", "A");
        args.put("tradeno", tradeNo);
        postRequest("https://api.service.example/v3/ALIpay/querypay",args,115,null,"");
    }

    /**
     * WXpay counterpart of queryAliPay, using funcId 107.
     */
    public void queryWxPayByBook(int bookId){
        Map<String, String> args = new HashMap<String, String>();
        args.put("bookid", String.valueOf(bookId));
        postRequest("https://api.service.example/v3/WXpay/querypay",args,107,null,"");
    }

    /**
     * WXpay counterpart of queryAliPayTrade, using funcId 114.
     */
    public void queryWxPayTrade(int bookId,String tradeNo)
    {
        Map<String, String> args = new HashMap<String, String>();
        args.put("bookid", String.valueOf(bookId));
        args.put("marketid", "A");
        args.put("tradeno", tradeNo);
        postRequest("https://api.service.example/v3/WXpay/querypay",args,114,null,"");
    }

    /**
     * Fetches note data for a unit. It answers 42 with a list of app.ui.model.Link, which is a
     * different type from the imported Link that getAppShare uses.
     */
    public void getDianduNotes(String userId,String bookId,String unitId)
    {
        RequestParams requestParams = new RequestParams();
        requestParams.setUri("http://web.service.example/index.php/get_nce/get_diandu_note_datas");
        requestParams.addBodyParameter("user_id", userId);
        requestParams.addBodyParameter("book_id",bookId);
        requestParams.addBodyParameter("unit_id",unitId);
        x.http().post(requestParams, new Callback.CacheCallback<String>() {
            boolean failed = false;
            String strResult = null;
            @Override
            public void onSuccess(String result) {
                Message msg;
                if (result != null) {
                    strResult = result;
                    // The length test stands in for "has data". For example, a 150-character reply
                    // gives -42 with the no-data notice text as obj, while a 250-character reply
                    // is parsed as a list.
                    if(strResult.length() > 200 ){
                        msg = handler.obtainMessage(42, "");
                        msg.obj = JsonUtil.parseList(strResult, app.ui.model.Link.class);
                    }else{
                        msg = handler.obtainMessage(-42, "暂无数据");
                    }

                }else{
                    // A null reply gives -42 with "" as obj, so obj tells the two failure cases
                    // apart.
                    msg = handler.obtainMessage(-42, "");
                }
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    final HttpException httpEx = (HttpException) ex;
                    final int responseCode = httpEx.getCode();
                    final String responseMsg = httpEx.getMessage();
                    final String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (failed) {
                } else {
                }
            }

            @Override
            public boolean onCache(String result) {
                strResult = result;
                return false;
            }
        });

    }

    /**
     * Fetches a book's sections. It answers 40 with a list of app.ui.model.Item, or -40.
     */
    public void getDianduSections(String userId,String bookId)
    {
        RequestParams requestParams = new RequestParams();
        requestParams.setUri("http://web.service.example/index.php/get_nce/get_diandu_sections");
        requestParams.addBodyParameter("user_id", userId);
        requestParams.addBodyParameter("book_id",bookId);
        x.http().post(requestParams, new Callback.CacheCallback<String>() {
            boolean failed = false;
            String strResult = null;
            @Override
            public void onSuccess(String result) {
                Message msg;
                if(result != null) {
                    strResult = result;
                    // The cut-off here is 100 characters, not the 200 used by getDianduNotes. A
                    // reply of exactly 100 characters still counts as failure.
                    if(strResult.length() > 100 ){
                        msg = handler.obtainMessage(40, "");
                        msg.obj = JsonUtil.parseList(strResult,app.ui.model.Item.class);
                    }else{
                        msg = handler.obtainMessage(-40, "");
                    }

                }else{
                    msg = handler.obtainMessage(-40, "");

                }

                handler.sendMessage(msg);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    final HttpException httpEx = (HttpException) ex;
                    final int responseCode = httpEx.getCode();
                    final String responseMsg = httpEx.getMessage();
                    final String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (failed) {
                } else {
                }
            }

            @Override
            public boolean onCache(String result) {
                strResult = result;
                return false;
            }
        });

    }

    /**
     * Lists the user's orders. It answers 18 with a list of PayChannel, or -18 for a null reply,
     * "[]" or any text containing "error".
     */
    public void getMyOrders(String userId)
    {
        RequestParams requestParams = new RequestParams();
        requestParams.setUri("http://web.service.example/index.php/api//myorder");
        requestParams.addBodyParameter("user_id", userId);
        x.http().post(requestParams, new Callback.CacheCallback<String>() {
            boolean failed = false;
            String strResult = null;
            @Override
            public void onSuccess(String result) {
                Message msg;
                if (result == null || result.equals("[]") || result.contains("error")) {
                    msg = handler.obtainMessage(-18, "");
                }else{
                    strResult = result;
                    msg = handler.obtainMessage(18, "");
                    msg.obj = JsonUtil.parseList(strResult, PayChannel.class);
                }
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    final HttpException httpEx = (HttpException) ex;
                    final int responseCode = httpEx.getCode();
                    final String responseMsg = httpEx.getMessage();
                    final String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (failed) {
                } else {
                }
            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });

    }

    // 14: the share code of the user's book (BookStatus); -14: none ("error" in the reply)
    public void getBookStatus(String userId, String bookId)
    {
        RequestParams requestParams = new RequestParams();
        requestParams.setUri("http://web.service.example/index.php/api/book_status");
        requestParams.addBodyParameter("user_id", userId);
        requestParams.addBodyParameter("book_id", bookId);
        // This uses CommonCallback, which has no onCache.
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Message msg;
                if (result == null || result.contains("error")) {
                    msg = handler.obtainMessage(-14, "");
                } else {
                    msg = handler.obtainMessage(14, "");
                    msg.obj = JsonUtil.fromJson(result, BookStatus.class);
                }
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failure shows a toast only; neither 14 nor -14 is sent.
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Fetches a unit's exercise. It answers 5 with a list of FileEntry.Section for any non-null
     * reply, or -5 for null.
     */
    public void getExercise(String userId,String bookId,String unitId)
    {
        RequestParams requestParams = new RequestParams();
        requestParams.setUri("http://web.service.example/index.php/api/exercise");
        requestParams.addBodyParameter("user_id", userId);
        requestParams.addBodyParameter("book_id",bookId);
        requestParams.addBodyParameter("unit_id",unitId);
        x.http().post(requestParams, new Callback.CacheCallback<String>() {
            boolean failed = false;
            String strResult = null;
            @Override
            public void onSuccess(String result) {
                Message msg;
                if (result != null) {
                    strResult = result;

                    msg = handler.obtainMessage(5, "");
                    msg.obj = JsonUtil.parseList(strResult, FileEntry.Section.class);
                }else{
                    msg = handler.obtainMessage(-5, "");
                }
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    final HttpException httpEx = (HttpException) ex;
                    final int responseCode = httpEx.getCode();
                    final String responseMsg = httpEx.getMessage();
                    final String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (failed) {
                } else {
                }
            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });

    }

    /**
     * Same request as getAliPayCode, sent to the WXpay endpoint under funcId 112.
     */
    public void getWxPayCode(int bookId,String salePrice)
    {
        String deviceId = MyApplication.getInstance().deviceId;
        Map<String, String> args = new HashMap<String, String>();
        args.put("bookid", String.valueOf(bookId));
        args.put("marketid", "A");
        args.put("saleprice", salePrice);
        args.put("deviceid", deviceId);
        args.put("mobileinfo", DeviceUtils.getSystemInfo());
        postRequest("https://api.service.example/v3/WXpay/getpaycode",args,112,null,"");

    }

    /**
     * bookId arrives already as text, unlike the int bookId in getWxPayCode and getAliPayCode.
     */
    public void requestPay(int payType,String bookId,String salePrice)
    {
        String deviceId = MyApplication.getInstance().deviceId;
        Map<String, String> args = new HashMap<String, String>();
        args.put("bookid", bookId);
        args.put("marketid", "A");
        args.put("deviceid", deviceId);
        args.put("mobileinfo", DeviceUtils.getSystemInfo());
        // String.valueOf on a String returns the same text, or "null" when salePrice is null.
        args.put("saleprice", String.valueOf(salePrice));
        int funcId;
        String uri;
        // 0：微信支付，其他：支付宝
        if (payType == 0) {
            // postRequest accepts reply codes from funcId to funcId+5, so this request may be
            // answered with any code from 109 to 114. The ALIpay branch accepts 110 to 115.
            funcId = 109;
            uri = "https://api.service.example/v3/WXpay/wxreqpay";
        } else {
            funcId = 110;
            uri = "https://api.service.example/v3/ALIpay/alireqpay";
        }
        postRequest(uri,args,funcId,null,"");
    }

    /**
     * Page and page_size are sent as text. The reply is parsed as a single WordUnit (code 45), not
     * as a list.
     */
    public void getUserWordList( String userId, String bookId, String page, String page_size)
    {
        RequestParams requestParams = new RequestParams();
        requestParams.setUri("http://web.service.example/index.php/api/user_word_list");
        requestParams.addBodyParameter("user_id", userId);
        requestParams.addBodyParameter("book_id",bookId);
        requestParams.addBodyParameter("page",page);
        requestParams.addBodyParameter("page_size",page_size);
        x.http().post(requestParams, new Callback.CacheCallback<String>() {
            boolean failed = false;
            String strResult = null;
            @Override
            public void onSuccess(String result) {
                Message msg;
                if (result != null) {
                    strResult = result;

                    msg = handler.obtainMessage(45, "");
                    msg.obj = JsonUtil.fromJson(strResult,WordUnit.class);
                }else{
                    msg = handler.obtainMessage(-45, "");
                }
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    final HttpException httpEx = (HttpException) ex;
                    final int responseCode = httpEx.getCode();
                    final String responseMsg = httpEx.getMessage();
                    final String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (failed) {
                } else {
                }
            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });

    }

    /**
     * Fetches words for a unit. It answers 3 with a list of FileEntry for any non-null reply, or
     * -3 for null.
     */
    public void getQnWords( String userId, String bookId, String unitId)
    {
        RequestParams requestParams = new RequestParams();
        requestParams.setUri("http://web.service.example/index.php/api/qn_words");
        requestParams.addBodyParameter("user_id", userId);
        requestParams.addBodyParameter("book_id",bookId);
        requestParams.addBodyParameter("unit_id",unitId);
        // token is the hex SHA-1 of a fixed prefix followed by the user id, so it changes with
        // userId, and the server can recompute it from the same two values.
        requestParams.addBodyParameter("token", DeviceUtils.sha1Hex("YOUR_TOKEN_SALT" + userId));
        requestParams.addBodyParameter("is_qn", "1");
        x.http().post(requestParams, new Callback.CacheCallback<String>() {
            boolean failed = false;
            String strResult = null;
            @Override
            public void onSuccess(String result) {
                Message msg;
                if (result != null) {
                    strResult = result;

                    msg = handler.obtainMessage(3, "");
                    msg.obj = JsonUtil.parseList(strResult, FileEntry.class);
                }else{
                    msg = handler.obtainMessage(-3, "");
                }
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    final HttpException httpEx = (HttpException) ex;
                    final int responseCode = httpEx.getCode();
                    final String responseMsg = httpEx.getMessage();
                    final String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (failed) {
                } else {
                }
            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });

    }

    /**
     * Looks up one word using the same token scheme as getQnWords. It answers 92 with a FileEntry
     * list, or -92 for a null reply or one containing "error".
     */
    public void getQnWord(String userId,String word){
        RequestParams requestParams = new RequestParams();
        requestParams.setUri("http://web.service.example/index.php/api/qn_word");
        requestParams.addBodyParameter("user_id", userId);
        requestParams.addBodyParameter("word",word);
        requestParams.addBodyParameter("token", DeviceUtils.sha1Hex("YOUR_TOKEN_SALT" + userId));
        x.http().post(requestParams, new Callback.CacheCallback<String>() {
            boolean failed = false;
            String strResult = null;
            @Override
            public void onSuccess(String result) {
                Message msg;
                if (result != null && !result.contains("error")) {
                    strResult = result;

                    msg = handler.obtainMessage(92, "");
                    msg.obj = JsonUtil.parseList(strResult, FileEntry.class);
                }else{
                    msg = handler.obtainMessage(-92, "");
                }
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    final HttpException httpEx = (HttpException) ex;
                    final int responseCode = httpEx.getCode();
                    final String responseMsg = httpEx.getMessage();
                    final String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (failed) {
                } else {
                }
            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }

    /**
     * Uses GET with no parameters and answers 47 with a WordContent, or -47 for a null reply or
     * one containing "error".
     */
    public void getWordContent(){
        RequestParams requestParams = new RequestParams();
        requestParams.setUri("http://web.service.example/index.php/api/get_baidu_access_token");

        x.http().get(requestParams, new Callback.CacheCallback<String>() {
            boolean failed = false;
            String strResult = null;
            @Override
            public void onSuccess(String result) {
                Message msg;
                if (result != null && !result.contains("error")) {
                    strResult = result;

                    msg = handler.obtainMessage(47, "");
                    msg.obj = JsonUtil.fromJson(strResult, WordContent.class);
                }else{
                    msg = handler.obtainMessage(-47, "");
                }
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    final HttpException httpEx = (HttpException) ex;
                    final int responseCode = httpEx.getCode();
                    final String responseMsg = httpEx.getMessage();
                    final String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (failed) {
                } else {
                }
            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });

    }

    /**
     * Fetches a book's units. It answers 2 with a list of WordRecord, using the same token scheme
     * as getQnWords.
     */
    public void getUnits(String userId, String bookId)
    {
        RequestParams requestParams = new RequestParams();
        requestParams.setUri("http://web.service.example/index.php/api/units");
        requestParams.addBodyParameter("user_id", userId);
        requestParams.addBodyParameter("book_id",bookId);
        requestParams.addBodyParameter("token", DeviceUtils.sha1Hex("YOUR_TOKEN_SALT" + userId));
        x.http().post(requestParams, new Callback.CacheCallback<String>() {
            boolean failed = false;
            String strResult = null;
            @Override
            public void onSuccess(String result) {
                Message msg;
                // A null reply sends nothing, so there is no -2 code for this request.
                if (result != null) {
                    strResult = result;

                    msg = handler.obtainMessage(2, "");
                    msg.obj = JsonUtil.parseList(strResult, WordRecord.class);
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    final HttpException httpEx = (HttpException) ex;
                    final int responseCode = httpEx.getCode();
                    final String responseMsg = httpEx.getMessage();
                    final String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (failed) {
                } else {
                }
            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });

    }

    /**
     * Shares the word_operate endpoint with favoriteWord and differs only in the action value. It
     * answers 44 with a Counter, or -44 for null.
     */
    public void removeFavorite(String userId, String bookId,String wordId)
    {
        RequestParams requestParams = new RequestParams();
        requestParams.setUri("http://web.service.example/index.php/api/word_operate");
        requestParams.addBodyParameter("action", "remove_favorite");
        requestParams.addBodyParameter("user_id",userId);
        requestParams.addBodyParameter("book_id",bookId);
        requestParams.addBodyParameter("word_id",wordId);
        x.http().post(requestParams, new Callback.CacheCallback<String>() {
            boolean failed = false;
            String strResult = null;
            @Override
            public void onSuccess(String result) {
                Message msg;
                if (result != null) {
                    strResult = result;

                    msg = handler.obtainMessage(44, "");
                    msg.obj = JsonUtil.fromJson(strResult,Counter.class);
                }else{
                    msg = handler.obtainMessage(-44, "");
                }
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    final HttpException httpEx = (HttpException) ex;
                    final int responseCode = httpEx.getCode();
                    final String responseMsg = httpEx.getMessage();
                    final String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (failed) {
                } else {
                }
            }

            @Override
            public boolean onCache(String result) {
                strResult = result;
                return false;
            }
        });

    }

    /**
     * The action "favorite" is answered with 43 and a Counter, or -43 for null.
     */
    public void favoriteWord(String userId, String bookId,String wordId)
    {
        RequestParams requestParams = new RequestParams();
        requestParams.setUri("http://web.service.example/index.php/api/word_operate");
        requestParams.addBodyParameter("action", "favorite");
        requestParams.addBodyParameter("user_id",userId);
        requestParams.addBodyParameter("book_id",bookId);
        requestParams.addBodyParameter("word_id",wordId);
        x.http().post(requestParams, new Callback.CacheCallback<String>() {
            boolean failed = false;
            String strResult = null;
            @Override
            public void onSuccess(String result) {
                Message msg;
                if (result != null) {
                    strResult = result;

                    msg = handler.obtainMessage(43, "");
                    msg.obj = JsonUtil.fromJson(strResult,Counter.class);
                }else{
                    msg = handler.obtainMessage(-43, "");
                }
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    final HttpException httpEx = (HttpException) ex;
                    final int responseCode = httpEx.getCode();
                    final String responseMsg = httpEx.getMessage();
                    final String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (failed) {
                } else {
                }
            }

            @Override
            public boolean onCache(String result) {
                strResult = result;
                return false;
            }
        });

    }

    /**
     * Checks an order's status by trade number. Only a reply containing SUCCESS is reported, as
     * 37.
     */
    public void queryOrder(String userId, String bookId,String wxpayBookId,String tradeNo){
        RequestParams requestParams = new RequestParams();
        requestParams.setUri("http://web.service.example/index.php/api/queryorder");
        requestParams.addBodyParameter("user_id", userId);
        requestParams.addBodyParameter("book_id", bookId);
        requestParams.addBodyParameter("wxpay_book_id",wxpayBookId);
        requestParams.addBodyParameter("out_trade_no",tradeNo);
        x.http().post(requestParams, new Callback.CacheCallback<String>() {
            boolean failed = false;
            String strResult = null;
            @Override
            public void onSuccess(String result) {
                Message msg;
                if(result != null) {
                    strResult = result;
                    // Any other non-null reply returns without sending a message, so the caller
                    // hears nothing until the text contains SUCCESS.
                    if(strResult.contains("SUCCESS")) {
                        msg = handler.obtainMessage(37, "");
                    }else{
                        return;
                    }
                }else{
                    // Only a null reply produces -37.
                    msg = handler.obtainMessage(-37, "");
                    msg.obj = JsonUtil.fromJson(strResult, Placeholder.class);
                }
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    final HttpException httpEx = (HttpException) ex;
                    final int responseCode = httpEx.getCode();
                    final String responseMsg = httpEx.getMessage();
                    final String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (failed) {
                } else {
                }
            }

            @Override
            public boolean onCache(String result) {
                strResult = result;
                return false;
            }
        });
    }

    /**
     * Same fields as queryOrder, sent to queryorder3, but the reply test is reversed. Text
     * containing "error" sends nothing, any other non-null text sends 10, and null sends -10.
     */
    public void queryOrder3(String userId, String bookId,String wxpayBookId,String tradeNo){
        RequestParams requestParams = new RequestParams();
        requestParams.setUri("http://web.service.example/index.php/api/queryorder3");
        requestParams.addBodyParameter("user_id", userId);
        requestParams.addBodyParameter("book_id", bookId);
        requestParams.addBodyParameter("wxpay_book_id",wxpayBookId);
        requestParams.addBodyParameter("out_trade_no",tradeNo);
        x.http().post(requestParams, new Callback.CacheCallback<String>() {
            boolean failed = false;
            String strResult = null;
            @Override
            public void onSuccess(String result) {
                Message msg;
                if(result != null) {
                    strResult = result;
                    if(strResult.contains("error")) {
                        return;
                    }else{
                        msg = handler.obtainMessage(10, "");

                    }
                }else{
                    msg = handler.obtainMessage(-10, "");
                }
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    final HttpException httpEx = (HttpException) ex;
                    final int responseCode = httpEx.getCode();
                    final String responseMsg = httpEx.getMessage();
                    final String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (failed) {
                } else {
                }
            }

            @Override
            public boolean onCache(String result) {
                strResult = result;
                return false;
            }
        });
    }

    /**
     * Lists books, optionally filtered. The caller must pass non-null strings, because each filter
     * is compared with "" before use.
     */
    public void getBooks(String userId, String grade, String semester, String id)
    {
        RequestParams requestParams = new RequestParams();
        requestParams.setUri("http://web.service.example/index.php/api/books");
        requestParams.addBodyParameter("user_id", userId);
        // An empty string leaves that field out entirely. For example, getBooks(u, "3", "", "")
        // sends only user_id and grade.
        if(!id.equals("")){
            requestParams.addBodyParameter("book_id", id);
        }
        if(!grade.equals("")) {
            requestParams.addBodyParameter("grade", grade);
        }
        if(!semester.equals("")) {
            requestParams.addBodyParameter("semester", semester);
        }
        x.http().post(requestParams, new Callback.CacheCallback<String>() {
            boolean failed = false;
            String strResult = null;
            @Override
            public void onSuccess(String result) {
                Message msg;
                if(result != null) {
                    strResult = result;

                    // An empty reply or "[]" gives -1. A null reply sends nothing at all.
                    if(!strResult.equals("") && !strResult.equals("[]")){
                        msg = handler.obtainMessage(1, "");
                        // obj holds a list of Book parsed from the JSON array text.
                        msg.obj = JsonUtil.parseList(strResult,Book.class);
                    }else
                        msg = handler.obtainMessage(-1,"");
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    final HttpException httpEx = (HttpException) ex;
                    final int responseCode = httpEx.getCode();
                    final String responseMsg = httpEx.getMessage();
                    final String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (failed) {
                } else {
                }
            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }

    /**
     * Shared path for all v3 calls. It builds a signed JsonData form field, and for an upload it
     * also attaches a file as multipart. It checks that the reply's status, code and nonce match
     * this request, then posts the code the reply names, with element 4 of the reply array as obj.
     */
    public final void postRequest(String uri,Map<String,String> args,int funcId, File file, String fileText){
        // The check applies only to funcIds above 100. Requests such as 96, 97 and 98 can run
        // before a user exists; 101 and above, including 500, stop here with a toast while userId
        // is "0".
        if(funcId > 100 ){
            // userId holds the text of an int set by setHandler, so parseInt gets valid digits
            // once getInstance has run.
            if (Integer.parseInt(userId) == 0) {
                ToastUtil.show("用户信息无效，请退出App后重试。" + userId + ":" + funcId);
                return;
            }
        }

        // These puts change the caller's map and overwrite any entry with the same key. For
        // example, a caller's own "userid" would be replaced.
        args.put("userid", userId);
        args.put("appid", appId);
        args.put("appversion", appVersion);
        args.put("api", "3");
        // Current time in whole seconds since the epoch, cast to int, sent as text.
        args.put("time", String.valueOf((int)(System.currentTimeMillis() / 1000)));
        args.put("funcid",String.valueOf(funcId));
        // The eight-character nonce is kept in strChars so the callback can check that the reply
        // echoes it back.
        String strChars = DeviceUtils.randomAlphanumeric(8);
        args.put("nonce",strChars);

        String strSign = "";
        try {
            // The signature covers every field added so far. If signing throws, the stack trace is
            // printed and signal is sent as "".
            strSign = DeviceUtils.buildSignedQuery(args,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        // With a file, the body becomes multipart. The file is sent as AudioScore and its text as
        // FileText, beside JsonData.
        if(file != null){
            params.setMultipart(true);
            params.addBodyParameter("AudioScore", file);
            params.addBodyParameter("FileText", fileText);
        }
        // signal is added after signing, so it is not part of the signed fields, but it still
        // travels inside JsonData.
        args.put("signal",strSign);
        // The whole map, signature included, goes out as one JSON string in the JsonData field
        // rather than as separate form fields.
        params.addBodyParameter("JsonData",JsonUtil.toJson(args));
        params.setUri(uri);
        // 设置超时时间
        params.setReadTimeout(30 *1000);
        params.setConnectTimeout(30* 1000);
        x.http().post(params, new Callback.CacheCallback<String>() {
            boolean failed = false;
            String strResult = null;
            @Override
            public void onSuccess(String result) {
                Message msg;
                // TextUtils.isEmpty treats both null and "" as empty. Those replies skip parsing
                // and send -funcId.
                if( !TextUtils.isEmpty(result) ) {

                    strResult = result;
                    JSONArray jsonArray;
                    try {
                        // The reply must be a JSON array. An object or plain text shows a toast
                        // and sends no message.
                        jsonArray = new JSONArray(strResult);
                    } catch (JSONException e) {
                        Toast.makeText(x.app(),"解析数据错误。",Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        return;
                    }
                    // A missing first element defaults to -1, so it counts as failure just like
                    // any non-zero status.
                    int resultCode = jsonArray.optInt(0,-1);
                    String msgInfo = jsonArray.optString(1,"");
                    // On a non-zero status, the server's message from element 1 is shown as a
                    // toast and the handler gets nothing.
                    if(resultCode != 0){
                        Toast.makeText(x.app(),msgInfo,Toast.LENGTH_LONG).show();
                        return;
                    }
                    resultCode = jsonArray.optInt(2,0);
                    String msgNonce = jsonArray.optString(3,"");
                    // The echoed code must lie between funcId and funcId+5 inclusive, and the
                    // echoed nonce must match. For example, funcId 131 accepts codes 131..136; a
                    // reply with 137 or a different nonce only toasts.
                    if( resultCode < funcId || resultCode > funcId + 5 || !msgNonce.equals(strChars)){
                        Toast.makeText(x.app(),msgInfo,Toast.LENGTH_LONG).show();
                        return;
                    }
                    // A null handler drops the reply silently, after all checks have passed.
                    if( handler == null )
                        return;
                    // what is the code the server chose within the accepted range, not necessarily
                    // funcId itself.
                    msg = handler.obtainMessage(resultCode, "");
                    // optJSONArray returns null when element 4 is missing or is not an array, so
                    // obj can be null on success.
                    msg.obj = jsonArray.optJSONArray(4);
                }else{
                    if( handler == null )
                        return;
                    // Empty replies report the negated funcId; for example, getWordList's 131
                    // becomes -131.
                    msg = handler.obtainMessage(-funcId, "");
                }

                handler.sendMessage(msg);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors only show the exception message as a toast. No negative code reaches
                // handler.
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                boolean isHttpError = ex instanceof HttpException;
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (failed) {
                } else {
                }
            }

            // As elsewhere, returning false keeps any cached copy from replacing the network
            // reply.
            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }

    /**
     * Uploads an audio file with its reference text under funcId 500. Because 500 is above 100 it
     * needs a known user id, and replies are accepted with codes 500..505.
     */
    public void uploadAudioScore(File audioAacFile, String fileText, String strFormat){
        Map<String, String> args = new HashMap<String, String>();
        args.put("format", strFormat);
        postRequest("https://api.service.example/v3/Ufiles/audioscore",args,500,audioAacFile,fileText);
    }
}
