/*
 * Sends signed POST requests on a fixed pool of five threads and delivers the results to callbacks
 * on the Android main thread. Each public request method fills a fresh parameter map. init then
 * adds common fields, a nonce, a timestamp and a signature, and serializes the map to JSON, which
 * a FetchTask carries to one endpoint. FetchTask.run opens the connection, writes a multipart body
 * and reads the reply, which is either plain JSON or JSON followed by file bytes sized by response
 * headers. dealData then turns the JSON array into one FetchCallback call. The single shared
 * instance owns the executor, and after shutdown, checkExecutor must run before any further
 * request is submitted.
 */
package com.quaderel.xgnyydc.http;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.quaderel.xgnyydc.application.MyApplication;
import app.device.DeviceUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;

public class HttpConcurrentFetcher {
    private final static String TAG = "FETCHTASK";
    private static final int THREAD_COUNT = 5;
    private ExecutorService executorService;
    /**
     * Public integer identifiers for callers; every value in this block is distinct.
     */
    public static final int HTTP_FUNC_GETHTML = 96;
    public static final int HTTP_FUNC_APPLOGIN = 97;
    public static final int HTTP_USR_APPINFO = 91;
    public static final int HTTP_USR_GETBOOKINFO = 101;
    public static final int HTTP_USR_BOOKDETAIL = 102;
    public static final int HTTP_USR_WXPAYORDER = 103;
    public static final int HTTP_USR_WXRESUMEORDER = 104;
    public static final int HTTP_USR_ALIPAYORDER = 105;
    public static final int HTTP_USR_ALIRESUMEORDER = 106;
    public static final int HTTP_USR_BOOKTYPE = 107;
    public static final int HTTP_USR_BOOKLIST = 108;
    public static final int HTTP_USR_WXGETPAYCODE = 109;
    public static final int HTTP_USR_ALIGETPAYCODE = 110;
    public static final int HTTP_USR_WXQUERYORDER = 111;
    public static final int HTTP_USR_ALIQUERYORDER = 112;
    public static final int HTTP_USR_ORDERINFO = 113;
    public static final int HTTP_USR_FINDPAY = 114;
    public static final int HTTP_USR_WXCODE_PRE = 115;
    public static final int HTTP_USR_FINDALIAUTH = 116;
    public static final int HTTP_SRV_CODE = 117;
    public static final int HTTP_USR_APPUPDATE = 119;
    public static final int HTTP_USR_GETQCODE = 118;
    public static final int HTTP_USR_GETLASTDEVICE = 120;
    public static final int HTTP_USR_SIMPLEUNIT = 121;
    public static final int HTTP_USR_WORDVIDEO = 122;
    public static final int HTTP_USR_MARKETAPP = 123;
    public static final int HTTP_USR_SUBMITWORD = 124;
    public static final int HTTP_FUNC_SAVEUSERINFO = 125;

    /**
     * Selects both how writeParams builds the request body and how handleResponse reads the reply;
     * every request method in this class submits HTTP_JSON_2_JSON.
     */
    public enum HttpTransferType {
        HTTP_JSON_2_JSON,         // json上传，json返回
        HTTP_JSON_2_JSONFILE,     // json上传，json和文件返回
        HTTP_JSONFILE_2_JSON,     // json和文件上传，json
        HTTP_JSONFILE_2_JSONFILE  // json和文件上传，json和文件返回
    }
    /**
     * Each value is posted from exactly one place: CONNECTION from run, INPUTSTREAM from
     * getUnzipString, SIGNALING from init, HTTPFAILED from handleResponse, and DATAEMPTY,
     * SERVERERROR and JSONARRAY from dealData.
     */
    public enum HttpFetcherError{
        HTTP_ERROR_CONNECTION,
        HTTP_ERROR_INPUTSTREAM,
        HTTP_ERROR_JSONARRAY,
        HTTP_ERROR_SIGNALING,
        HTTP_ERROR_DATAEMPTY,
        HTTP_ERROR_SERVERERROR,
        HTTP_ERROR_HTTPFAILED
    }

    /**
     * Every invocation in this class is posted through a Handler on the main looper, so
     * implementations run on the UI thread even though the request itself runs on a pool thread.
     */
    public interface FetchCallback {
        /**
         * code receives the server's funcid (array index 2), not the status at index 0, which is
         * always 0 when this method is called.
         */
        void onFetchComplete(int code, String nonce, JSONArray jArr, String err_msg, byte[] buff);
        void onFetchError(HttpFetcherError error, String msg);
    }


    /**
     * Holds one request and runs it once on an executor thread; the instance owns no state beyond
     * its constructor arguments, so a new task is built for each request.
     */
    public static class FetchTask implements Runnable {
        private final String url;
        private final HttpParameterData params;
        private final FetchCallback callback;
        private final HttpTransferType htype;

        public FetchTask(String url, HttpParameterData params, FetchCallback callback,HttpTransferType htype) {
            this.url = url;
            this.params = params;
            this.callback = callback;
            this.htype=htype;
        }

        /**
         * Opens a POST connection with 20-second connect and read timeouts and connects before any
         * body is written; the caller then streams the body through getOutputStream.
         */
        private HttpURLConnection createConnection(String url) throws IOException {
            URL urlObj = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) urlObj.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(20 * 1000);
            connection.setReadTimeout(20 * 1000);
            connection.setRequestProperty("Accept", "*/*");
            connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
            // A new random UUID boundary is chosen per connection; a UUID contains no '=', so
            // splitting this header on '=' in writeParams yields the boundary at index 1.
            connection.setRequestProperty("Content-Type","multipart/form-data;boundary=" + UUID.randomUUID().toString());
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.connect();
            return connection;
        }

        private void disconnect(HttpURLConnection connection) {
            if (connection != null) {
                connection.disconnect();
            }
        }

        /**
         * Reads the boundary back from the Content-Type header set in createConnection, so the
         * parts written here always match the declared boundary.
         */
        private void writeParams(HttpURLConnection connection, HttpParameterData params, HttpTransferType type) throws IOException {
            String contentType = connection.getRequestProperty("Content-Type");
            String[] contentTypeArr = contentType.split("=");
            String bd = contentTypeArr[1];
            // Closing the stream at the end of this block completes the request body before
            // handleResponse asks for the response code.
            try (DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream())) {
                switch (type) {
                    case HTTP_JSON_2_JSON:
                    case HTTP_JSON_2_JSONFILE:
                        writeJsonParams(outputStream, bd, params.parameterString);
                        break;
                    case HTTP_JSONFILE_2_JSON:
                    case HTTP_JSONFILE_2_JSONFILE:
                        writeJsonParams(outputStream, bd, params.parameterString);
                        // Order matters: the optional FileText part and the file part header must
                        // precede the raw file bytes, and the closing boundary must come last.
                        writeFileRelatedParams(outputStream, bd, params);
                        writeFile(outputStream, params.fullname);
                        writeEndBoundary(outputStream, bd);
                        break;
                }
            }
        }

        /**
         * Writes one form-data part named JsonData holding the serialized parameter JSON from
         * init; the bytes use the platform default charset, which is UTF-8 on Android.
         */
        private void writeJsonParams(DataOutputStream outputStream, String bd, String jsonData) throws IOException {
            outputStream.write(("--" + bd + "\r\n" +
                    "Content-Disposition: form-data; name=\"JsonData\"\r\n\r\n" +
                    jsonData + "\r\n").getBytes());
        }

        /**
         * Writes the FileText part only when filetext is non-empty, then opens the file part whose
         * form field name is typeofFile and whose filename is filename; no per-part Content-Type
         * line is written, so the raw bytes from writeFile follow the blank line directly.
         */
        private void writeFileRelatedParams(DataOutputStream outputStream, String bd, HttpParameterData params) throws IOException {
            if (!TextUtils.isEmpty(params.filetext)) {
                outputStream.write(("--" + bd + "\r\n" +
                        "Content-Disposition: form-data; name=\"FileText\"\r\n\r\n" +
                        params.filetext + "\r\n").getBytes());
            }
            String contentType = "name=\"" + params.typeofFile + "\";" +
                    "filename=\"" + params.filename + "\"";
            outputStream.write(("--" + bd + "\r\n" +
                    "Content-Disposition: form-data; " + contentType + "\r\n\r\n").getBytes());
        }

        /**
         * Copies the file at fullname into the body in 1 KB chunks; an empty or null fullname
         * writes no bytes, leaving the file part empty.
         */
        private void writeFile(DataOutputStream outputStream, String fullname) throws IOException {
            if (!TextUtils.isEmpty(fullname)) {
                try (FileInputStream fileInputStream = new FileInputStream(fullname)) {
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = fileInputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, length);
                    }
                }
            }
        }

        /**
         * The terminating boundary is the boundary followed by two hyphens, marking the end of the
         * multipart body.
         */
        private void writeEndBoundary(DataOutputStream outputStream, String bd) throws IOException {
            outputStream.write(("--" + bd + "--\r\n").getBytes());
        }

        /**
         * Returns true only for status 200, after filling ret.content; any other status posts
         * HTTP_ERROR_HTTPFAILED, records the code in err_msg and returns false, so run skips
         * dealData.
         */
        private boolean handleResponse(HttpURLConnection connection, HttpRetData ret, HttpTransferType type) throws IOException {
            int responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                switch (type) {
                    case HTTP_JSON_2_JSON:
                    case HTTP_JSONFILE_2_JSON:
                        // The Content-Encoding header decides whether the body is gunzipped before
                        // being decoded as UTF-8.
                        String contentstr = getUnzipString(connection.getInputStream(), connection.getHeaderField("Content-Encoding"));
                        ret.content =contentstr;
                        break;
                    case HTTP_JSONFILE_2_JSONFILE:
                    case HTTP_JSON_2_JSONFILE:
                        handleJsonAndFileResponse(connection, ret);
                        break;
                }
                return true;
            } else {
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFetchError(HttpFetcherError.HTTP_ERROR_HTTPFAILED, "HTTP Return Error");
                        }
                    });
                }
                ret.err_msg="HTTP失败：code="+responseCode;
            }
            return false;
        }

        /**
         * The reply body is the JSON text followed directly by file bytes, with the Json-Length
         * and File-Length headers giving the split. For example, Json-Length 120 and File-Length
         * 5000 mean that the first 120 bytes become ret.content and the remainder is written to
         * disk.
         */
        private void handleJsonAndFileResponse(HttpURLConnection connection, HttpRetData ret) throws IOException {
            String contentEncoding = connection.getHeaderField("Content-Encoding");
            InputStream inputStream = getUnzipStream(connection.getInputStream(), contentEncoding);
            String jsonLengthStr = connection.getHeaderField("Json-Length");
            String fileLengthStr = connection.getHeaderField("File-Length");
            int jsonLength = Integer.parseInt(jsonLengthStr);
            int fileLength = Integer.parseInt(fileLengthStr);

            byte[] jsonBytes = new byte[jsonLength];
            int len;
            int offset = 0;
            // A single read may return fewer bytes than asked for, so this loops until jsonLength
            // bytes are in or the stream ends; on an early end, the unread tail of jsonBytes stays
            // zero.
            while (offset < jsonLength && (len = inputStream.read(jsonBytes, offset, jsonLength - offset)) != -1) {
                offset += len;
            }
            String jsonData = new String(jsonBytes, StandardCharsets.UTF_8);
            ret.content=jsonData;
            if (fileLength > 0) {
                // Derives the output path beside the uploaded file. For example, fullname
                // /sdcard/rec/a.wav gives outdir /sdcard/rec/ and the file out_a.wav.
                int index = params.fullname.lastIndexOf(File.separator);
                String outdir = "";
                String outfilename = "";
                if (index != -1) {
                    outdir = params.fullname.substring(0, index + 1);
                    outfilename = "out_" + params.fullname.substring(index + 1);
                }
                long filesize = 0;
                try (FileOutputStream fileOutputStream = new FileOutputStream(outdir + outfilename)) {
                    byte[] buffer = new byte[1024];
                    int fl;
                    // Copies everything after the JSON bytes until end of stream; the amount read
                    // is not checked against fileLength.
                    while ((fl = inputStream.read(buffer)) != -1) {
                        filesize += fl;
                        fileOutputStream.write(buffer, 0, fl);
                    }
                    // When any file bytes were written, err_msg carries the input path fullname,
                    // not the out_ path; dealData later appends the server message to it.
                    if (filesize > 0) ret.err_msg = params.fullname;
                    else  ret.err_msg="";
                }
            }
            inputStream.close();
        }

        /**
         * Returns the whole decoded body as a UTF-8 string, or an empty string on any exception
         * after posting HTTP_ERROR_INPUTSTREAM. In that case dealData then sees empty content and
         * also posts HTTP_ERROR_DATAEMPTY.
         */
        private String getUnzipString(InputStream inputStream, String contentencoding) {
            String later_data = "";
            try {
                // 使用 try-with-resources 语句来自动关闭 InputStream
                try (InputStream unzipStream = getUnzipStream(inputStream, contentencoding)) {
                    byte[] databuf = readInputStream(unzipStream);
                    later_data = new String(databuf, StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                Log.e(TAG, "readInputStream Error", e);
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFetchError(HttpFetcherError.HTTP_ERROR_INPUTSTREAM, "readInputStream Error");
                        }
                    });

                }
            }
            return later_data;
        }

        /**
         * Drains the stream to end of file in 1 KB chunks and returns all bytes; an empty body
         * yields a zero-length array.
         */
        private byte[] readInputStream(InputStream inputStream) throws IOException {
            byte[] buffer = new byte[1024];
            int len;
            try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
                while ((len = inputStream.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                return bos.toByteArray();
            }
        }

        /**
         * Only a Content-Encoding value containing gzip is unwrapped; any other value, including
         * deflate, returns the original stream unchanged.
         */
        private InputStream getUnzipStream(InputStream inputStream, String contentencoding) throws IOException {
            if (!TextUtils.isEmpty(contentencoding) && contentencoding.contains("gzip")) {
                return new GZIPInputStream(inputStream);
            }
            return inputStream;
        }

        /**
         * The reply must be a JSON array laid out as [code, message, funcid, nonce, data array].
         * Index 0 must be 0 for success. A missing or non-numeric code becomes -1 and is reported
         * as a server error.
         */
        private void dealData(HttpRetData res) {
            // Covers both an empty 200 reply and a body that getUnzipString could not read.
            if (TextUtils.isEmpty(res.content)) {
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFetchError(HttpFetcherError.HTTP_ERROR_DATAEMPTY, "Server Data Empty");
                        }
                    });
                }
            } else {
                try {
                    JSONArray jsonArr = new JSONArray(res.content);
                    // optInt also returns -1 when index 0 holds text that cannot be read as a
                    // number, so such replies take the server-error branch.
                    int code = jsonArr.optInt(0, -1);
                    String errorMsg = jsonArr.optString(1, "");
                    if (code != 0) {
                        if (callback != null) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFetchError(HttpFetcherError.HTTP_ERROR_SERVERERROR, "Server Error:" + errorMsg);
                                }
                            });
                        }
                    } else {
                        // funcid defaults to 0 and nonce to an empty string when the array is
                        // shorter than four elements.
                        int funcId = jsonArr.optInt(2, 0);
                        String nonce = jsonArr.optString(3, "");
                        // Joins any earlier err_msg with the server message without a separator.
                        // For example, a saved path /sdcard/rec/a.wav and the message ok become
                        // /sdcard/rec/a.wavok.
                        if (TextUtils.isEmpty(res.err_msg)) {
                            res.err_msg= errorMsg;
                        }else{
                            res.err_msg+=errorMsg;
                        }

                        if (callback != null) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // optJSONArray gives null when index 4 is missing or is not an
                                    // array, so onFetchComplete must accept a null jArr.
                                    callback.onFetchComplete(funcId, nonce, jsonArr.optJSONArray(4), res.err_msg,res.databuffer);
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "new JSONArray Error", e);
                    if (callback != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFetchError(HttpFetcherError.HTTP_ERROR_JSONARRAY, "new JSONArray Error");
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void run() {
            // Runs the fixed sequence of connect, write body, read response and parse. Any
            // IOException along the way ends the request with HTTP_ERROR_CONNECTION, and the
            // connection is released in finally whether or not the request succeeded.
            HttpRetData retHttp = new HttpRetData();
            HttpURLConnection conn = null;
            try {
                conn = createConnection(url);
                writeParams(conn, params, htype);
                if (handleResponse(conn, retHttp, htype)) {
                    dealData(retHttp);
                }
            } catch (IOException e) {
                Log.e(TAG, "HttpURLConnection Error", e);
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFetchError(HttpFetcherError.HTTP_ERROR_CONNECTION, "HttpURLConnection Error");
                        }
                    });
                }
                retHttp.err_msg+=e.getMessage();
            } finally {
                disconnect(conn);
            }
        }
    }

    private static final String HYPHENS = "--";
    private static final String LINE_END = "\r\n";

    /**
     * Holder class: the class loader creates INSTANCE once, when the holder is first used through
     * getInstance, so all callers share one fetcher and one executor.
     */
    public static class SingletonHolder {
        private final static HttpConcurrentFetcher INSTANCE = new HttpConcurrentFetcher();

        private SingletonHolder() {}

        public static HttpConcurrentFetcher getInstance2() {
            return INSTANCE;
        }
    }

    public static HttpConcurrentFetcher getInstance(){ return SingletonHolder.getInstance2();}

    /**
     * A fixed pool of THREAD_COUNT threads means at most five requests are in flight at once;
     * further submissions wait in the executor's queue.
     */
    private HttpConcurrentFetcher() {
        executorService = Executors.newFixedThreadPool(THREAD_COUNT);
    }

    /**
     * Replaces the executor only if shutdown was called. Without this call, submissions after
     * shutdown are rejected by the executor with RejectedExecutionException.
     */
    public void checkExecutor(){
        //重启ExecutorService
        if (executorService.isShutdown()) {
            executorService = Executors.newFixedThreadPool(THREAD_COUNT);
        }
    }
    // 关闭线程池的方法
    public void shutdown() {
        // Stops new submissions; tasks already queued or running still complete and deliver their
        // callbacks.
        executorService.shutdown();
    }

    /**
     * Mutates the caller's map by adding the common fields, a six-character nonce and the current
     * time in seconds. It then signs the map, adds the result under signal, and returns the map as
     * JSON for the JsonData part.
     */
    private  String init(Map<String,String> params, FetchCallback callback) {
        String nonce = DeviceUtils.randomAlphanumeric(6);
        params.put("appid","com.quaderel.xgnyydc");
        params.put("userid", String.valueOf(MyApplication.appState.userId));
        params.put("appversion", String.valueOf(107011));
        params.put("api", "3");
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        params.put("time",String.valueOf(timestamp));
        params.put("nonce",nonce);

        String signal ="";
        try {
            // The signature is computed before the signal key is put, so signal itself is not
            // among the signed fields. If signing throws, HTTP_ERROR_SIGNALING is posted and the
            // request still proceeds with signal left at its initial value.
            signal = DeviceUtils.buildSignedQuery(params,0);
        } catch (Exception e) {
            Log.e(TAG, "Error Signaling", e);
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFetchError(HttpFetcherError.HTTP_ERROR_SIGNALING, "Error Signaling");
                    }
                });
            }
        }
        params.put("signal",signal);
        String postData = new Gson().toJson(params);
        return postData;
    }

    /**
     * Every request method below follows the same pattern: build a new map, pass it through init,
     * wrap the JSON and submit a FetchTask. The method returns immediately, and the outcome
     * arrives only through the callback.
     */
    public void alifindpay(String funcid, String usraliserid,String authcode, FetchCallback alifindpayCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("funcid", funcid);
        params.put("aliuserid", usraliserid);
        params.put("authcode", authcode);
        // deviceid is read from the application instance at call time, so it must be set before
        // any request that sends it.
        params.put("deviceid", MyApplication.getInstance().deviceId);
        String postData=init(params,alifindpayCallback);
        HttpParameterData data=new HttpParameterData(postData);
        executorService.submit(new FetchTask("https://api.example/v3/ALIpay/findpay",data,alifindpayCallback,HttpTransferType.HTTP_JSON_2_JSON));
    }

    /**
     * Sends the price and device details along with the book; marketid is the same fixed literal
     * used by the other market-scoped requests.
     */
    public void aligetpaycode(String funcid, String bookid, String amount, FetchCallback aligetpaycodeCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("funcid", funcid);
        params.put("bookid", bookid);
        params.put("marketid", "E");
        params.put("saleprice", amount);
        params.put("deviceid", MyApplication.getInstance().deviceId);
        params.put("mobileinfo",DeviceUtils.getSystemInfo());
        String postData=init(params,aligetpaycodeCallback);
        HttpParameterData data=new HttpParameterData(postData);
        executorService.submit(new HttpConcurrentFetcher.FetchTask("https://api.example/v3/ALIpay/getpaycode",data,aligetpaycodeCallback,HttpTransferType.HTTP_JSON_2_JSON));
    }

    /**
     * The trade number passed in is sent under the key tradeno.
     */
    public void aliquerypay(String funcid, String bookid, String paywaterid, FetchCallback aliquerypayCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("funcid", funcid);
        params.put("marketid", "E");
        params.put("tradeno", paywaterid);
        params.put("bookid", bookid);
        String postData=init(params,aliquerypayCallback);
        HttpParameterData data=new HttpParameterData(postData);
        executorService.submit(new HttpConcurrentFetcher.FetchTask("https://api.example/v3/ALIpay/querypay",data,aliquerypayCallback,HttpTransferType.HTTP_JSON_2_JSON));
    }

    /**
     * Same field set as aligetpaycode but posted to a different endpoint.
     */
    public void alireqpay(String funcid, String bookid, String totalprice, FetchCallback alireqpayCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("funcid", funcid);
        params.put("marketid", "E");
        params.put("bookid", bookid);
        params.put("saleprice", totalprice);
        params.put("deviceid", MyApplication.getInstance().deviceId);
        params.put("mobileinfo",DeviceUtils.getSystemInfo());
        String postData=init(params,alireqpayCallback);
        HttpParameterData data=new HttpParameterData(postData);
        executorService.submit(new HttpConcurrentFetcher.FetchTask("https://api.example/v3/ALIpay/alireqpay",data,alireqpayCallback,HttpTransferType.HTTP_JSON_2_JSON));
    }

    /**
     * Sends only funcid plus the common fields added by init.
     */
    public void appinfo(String funcid, FetchCallback appinfoCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("funcid", funcid);
        String postData=init(params,appinfoCallback);
        HttpParameterData data=new HttpParameterData(postData);
        executorService.submit(new HttpConcurrentFetcher.FetchTask("https://api.example/v3/Serve/appinfo",data,appinfoCallback,HttpTransferType.HTTP_JSON_2_JSON));
    }

    /**
     * Adds a fixed innerversion literal and the phone brand tag from DeviceUtils.
     */
    public void appupdate(String funcid, FetchCallback appupdateCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("funcid", funcid);
        params.put("innerversion", "10701100");
        params.put("brand",DeviceUtils.getPhoneBrandTag());
        String postData=init(params,appupdateCallback);
        HttpParameterData data=new HttpParameterData(postData);
        executorService.submit(new HttpConcurrentFetcher.FetchTask("https://api.example/v3/Ufiles/appupdate",data,appupdateCallback,HttpTransferType.HTTP_JSON_2_JSON));
    }



    /**
     * Sends the book id with no market field, unlike getbookinfo.
     */
    public void bookdetail(String funcid, String bookid, FetchCallback bookdetailCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("funcid", funcid);
        params.put("bookid", bookid);
        String postData=init(params,bookdetailCallback);
        HttpParameterData data=new HttpParameterData(postData);
        executorService.submit(new HttpConcurrentFetcher.FetchTask("https://api.example/v3/bookdata/bookdetail",data,bookdetailCallback,HttpTransferType.HTTP_JSON_2_JSON));
    }

    /**
     * Sends only funcid plus the common fields.
     */
    public void findaliauth(String funcid, FetchCallback findaliauthCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("funcid", funcid);
        String postData=init(params,findaliauthCallback);
        HttpParameterData data=new HttpParameterData(postData);
        executorService.submit(new HttpConcurrentFetcher.FetchTask("https://api.example/v3/ALIpay/findaliauth",data,findaliauthCallback,HttpTransferType.HTTP_JSON_2_JSON));
    }
    /**
     * Sends the book id together with the fixed marketid literal.
     */
    public void getbookinfo(String funcid, String bookid, FetchCallback getbookinfoCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("funcid", funcid);
        params.put("bookid", bookid);
        params.put("marketid", "E");
        String postData=init(params,getbookinfoCallback);
        HttpParameterData data=new HttpParameterData(postData);
        executorService.submit(new HttpConcurrentFetcher.FetchTask("https://api.example/v3/bookdata/bookinfo2",data,getbookinfoCallback,HttpTransferType.HTTP_JSON_2_JSON));
    }
    /**
     * Returns the nonce that init generated for this request; onFetchComplete receives the same
     * value if the server echoes it at array index 3. The smallcat argument is sent under the key
     * bookname.
     */
    public String getbooklist(String funcid, String smallcat,FetchCallback getbooklistCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("funcid", funcid);
        params.put("marketid", "E");
        params.put("bookname", smallcat);
        String postData=init(params,getbooklistCallback);
        HttpParameterData data=new HttpParameterData(postData);
        executorService.submit(new HttpConcurrentFetcher.FetchTask("https://api.example/v3/bookdata/getbooklist",data,getbooklistCallback,HttpTransferType.HTTP_JSON_2_JSON));
        // Map.getOrDefault exists only from API level 24; both branches return the nonce that init
        // always puts, so they give the same value.
        if (Build.VERSION.SDK_INT>=24) return params.getOrDefault("nonce", "");
        else  return params.get("nonce");
    }

    public void getbooktype(String funcid,FetchCallback getbooktypeCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("funcid", funcid);
        params.put("marketid", "E");
        String postData=init(params,getbooktypeCallback);
        HttpParameterData data=new HttpParameterData(postData);
        executorService.submit(new HttpConcurrentFetcher.FetchTask("https://api.example/v3/bookdata/getbooktype",data,getbooktypeCallback,HttpTransferType.HTTP_JSON_2_JSON));
    }

    /**
     * The accountname argument is sent under the key filename.
     */
    public void gethtml(String funcid, String accountname, FetchCallback gethtmlCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("funcid", funcid);
        params.put("filename", accountname);
        String postData=init(params,gethtmlCallback);
        HttpParameterData data=new HttpParameterData(postData);
        executorService.submit(new HttpConcurrentFetcher.FetchTask("https://api.example/v3/Ufiles/gethtml",data,gethtmlCallback,HttpTransferType.HTTP_JSON_2_JSON));

    }


    /**
     * The unionuuid argument is sent under the key userindex.
     */
    public void getlastdevice(String funcid, String unionuuid, FetchCallback getlastdeviceCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("funcid", funcid);
        params.put("userindex", unionuuid);
        String postData=init(params,getlastdeviceCallback);
        HttpParameterData data=new HttpParameterData(postData);
        executorService.submit(new HttpConcurrentFetcher.FetchTask("https://api.example/v3/Serve/getlastdevice2",data,getlastdeviceCallback,HttpTransferType.HTTP_JSON_2_JSON));
    }

    /**
     * Sends only funcid plus the common fields.
     */
    public void getpays(String funcid, FetchCallback getpaysCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("funcid", funcid);
        String postData=init(params,getpaysCallback);
        HttpParameterData data=new HttpParameterData(postData);
        executorService.submit(new HttpConcurrentFetcher.FetchTask("https://api.example/v3/userdata/getpays",data,getpaysCallback,HttpTransferType.HTTP_JSON_2_JSON));
    }
    /**
     * Sends only funcid plus the common fields.
     */
    public void getqcode(String funcid, FetchCallback getqcodeCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("funcid", funcid);
        String postData=init(params,getqcodeCallback);
        HttpParameterData data=new HttpParameterData(postData);
        executorService.submit(new HttpConcurrentFetcher.FetchTask("https://api.example/v3/Ufiles/getqcode2",data,getqcodeCallback,HttpTransferType.HTTP_JSON_2_JSON));
    }

    /**
     * Adds the phone brand tag, as appupdate does.
     */
    public void marketapp(String funcid, FetchCallback marketappCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("funcid", funcid);
        params.put("brand",DeviceUtils.getPhoneBrandTag());
        String postData=init(params,marketappCallback);
        HttpParameterData data=new HttpParameterData(postData);
        executorService.submit(new HttpConcurrentFetcher.FetchTask("https://api.example/v3/Ufiles/marketapp",data,marketappCallback,HttpTransferType.HTTP_JSON_2_JSON));
    }

    /**
     * Sends funcid and deviceid plus the common fields; the request carries no other caller data.
     */
    public void saveuserinfo(String funcid, String userindex, FetchCallback saveuserinfoCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("funcid", funcid);
        params.put("deviceid",MyApplication.getInstance().deviceId);
        String postData=init(params,saveuserinfoCallback);
        HttpParameterData data=new HttpParameterData(postData);
        executorService.submit(new HttpConcurrentFetcher.FetchTask("https://api.example/v3/Serve/saveuserinfo",data,saveuserinfoCallback,HttpTransferType.HTTP_JSON_2_JSON));
    }

    public void servicecode(String funcid, String usroldid, FetchCallback servicecodeCallback) {
        // A fresh number between 100000 and 999999, drawn by DeviceUtils, is sent as servcode with
        // each call.
        int servcode= DeviceUtils.randomIntInRange(100000,999999);
        Map<String, String> params = new HashMap<>();
        params.put("funcid",funcid);
        params.put("marketid","E");
        // The usroldid argument is sent under the key bookid, together with the SDK level, device
        // information and a fixed innerversion literal.
        params.put("bookid",usroldid);
        params.put("versdk", String.valueOf(android.os.Build.VERSION.SDK_INT));
        params.put("mobileinfo",DeviceUtils.getSystemInfo());
        params.put("deviceid",MyApplication.getInstance().deviceId);
        params.put("servcode", String.valueOf(servcode));
        params.put("innerversion", "10701100");
        String postData=init(params,servicecodeCallback);
        HttpParameterData data=new HttpParameterData(postData);
        executorService.submit(new HttpConcurrentFetcher.FetchTask("https://api.example/v3/Serve/servicecode",data,servicecodeCallback,HttpTransferType.HTTP_JSON_2_JSON));
    }

    public void simpleunit(String funcid, String bookid, FetchCallback simpleunitCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("funcid", funcid);
        params.put("bookid", bookid);
        String postData=init(params,simpleunitCallback);
        HttpParameterData data=new HttpParameterData(postData);
        executorService.submit(new HttpConcurrentFetcher.FetchTask("https://api.example/v3/bookdata/smallunit",data,simpleunitCallback,HttpTransferType.HTTP_JSON_2_JSON));
    }
    /**
     * Only unitid, allcount and wordid come from the caller; excount and the four score fields are
     * fixed literals.
     */
    public void submitword(String funcid, String unitid, String allcount, String wordid,FetchCallback submitwordCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("funcid", funcid);
        params.put("unitid", unitid);
        params.put("allcount", allcount);
        params.put("wordid", wordid);
        params.put("excount","0");
        params.put("readscore","1000");
        params.put("writescore","1000");
        params.put("ex1score","1000");
        params.put("ex2score","1000");
        String postData=init(params,submitwordCallback);
        HttpParameterData data=new HttpParameterData(postData);
        executorService.submit(new HttpConcurrentFetcher.FetchTask("https://api.example/v3/userdata/submitword",data,submitwordCallback,HttpTransferType.HTTP_JSON_2_JSON));
    }

    /**
     * The unionuuid key carries a hardware fingerprint built by DeviceUtils, while the unionuuid
     * argument is sent under userindex.
     */
    public void userlogin(String funcid, String unionuuid, FetchCallback userloginCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("funcid", funcid);
        params.put("unionuuid", DeviceUtils.buildHardwareFingerprint());
        params.put("mobileinfo",DeviceUtils.getSystemInfo());
        params.put("marketid","E");
        params.put("userindex",unionuuid);
        params.put("advs","1");
        params.put("innerversion", "10701100");
        String postData=init(params,userloginCallback);
        HttpParameterData data=new HttpParameterData(postData);
        executorService.submit(new HttpConcurrentFetcher.FetchTask("https://api.example/v3/Serve/userlogin3",data,userloginCallback,HttpTransferType.HTTP_JSON_2_JSON));
    }

    /**
     * The unit id is sent under the key unitid.
     */
    public void wordvideo(String funcid, String unitid, FetchCallback wordvideoCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("funcid", funcid);
        params.put("unitid", unitid);
        String postData=init(params,wordvideoCallback);
        HttpParameterData data=new HttpParameterData(postData);
        executorService.submit(new HttpConcurrentFetcher.FetchTask("https://api.example/v3/worddata/wordvideolist",data,wordvideoCallback,HttpTransferType.HTTP_JSON_2_JSON));
    }

    /**
     * The authcode argument is sent under the key code, unlike alifindpay, which uses authcode.
     */
    public void wxfindpay(String funcid, String authcode, FetchCallback wxfindpayCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("funcid", funcid);
        params.put("code", authcode);
        params.put("deviceid", MyApplication.getInstance().deviceId);
        String postData=init(params,wxfindpayCallback);
        HttpParameterData data=new HttpParameterData(postData);
        executorService.submit(new HttpConcurrentFetcher.FetchTask("https://api.example/v3/WXpay/findpay",data,wxfindpayCallback,HttpTransferType.HTTP_JSON_2_JSON));
    }

    /**
     * Same field set as aligetpaycode, posted to its own endpoint.
     */
    public void wxgetpaycode(String funcid, String bookid, String amount, FetchCallback wxgetpaycodeCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("funcid", funcid);
        params.put("bookid", bookid);
        params.put("marketid", "E");
        params.put("saleprice", amount);
        params.put("deviceid", MyApplication.getInstance().deviceId);
        params.put("mobileinfo",DeviceUtils.getSystemInfo());
        String postData=init(params,wxgetpaycodeCallback);
        HttpParameterData data=new HttpParameterData(postData);
        executorService.submit(new HttpConcurrentFetcher.FetchTask("https://api.example/v3/WXpay/getpaycode",data,wxgetpaycodeCallback,HttpTransferType.HTTP_JSON_2_JSON));
    }

    /**
     * Sends only funcid plus the common fields.
     */
    public void wxqrcode(String funcid, FetchCallback wxqrcodeCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("funcid", funcid);
        String postData=init(params,wxqrcodeCallback);
        HttpParameterData data=new HttpParameterData(postData);
        executorService.submit(new HttpConcurrentFetcher.FetchTask("https://api.example/v3/WXpay/qrcode",data,wxqrcodeCallback,HttpTransferType.HTTP_JSON_2_JSON));
    }

    /**
     * Same field set as aliquerypay: the trade number goes under tradeno, along with the book id
     * and marketid.
     */
    public void wxquerypay(String funcid, String bookid, String tradeno, FetchCallback wxquerypayCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("funcid", funcid);
        params.put("marketid", "E");
        params.put("tradeno", tradeno);
        params.put("bookid", bookid);
        String postData=init(params,wxquerypayCallback);
        HttpParameterData data=new HttpParameterData(postData);
        executorService.submit(new HttpConcurrentFetcher.FetchTask("https://api.example/v3/WXpay/querypay",data,wxquerypayCallback,HttpTransferType.HTTP_JSON_2_JSON));
    }

    /**
     * Same field set as alireqpay, posted to its own endpoint.
     */
    public void wxreqpay(String funcid, String bookid, String totalprice, FetchCallback wxreqpayCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("funcid", funcid);
        params.put("marketid", "E");
        params.put("bookid", bookid);
        params.put("saleprice", totalprice);
        params.put("deviceid", MyApplication.getInstance().deviceId);
        params.put("mobileinfo",DeviceUtils.getSystemInfo());
        String postData=init(params,wxreqpayCallback);
        HttpParameterData data=new HttpParameterData(postData);
        executorService.submit(new HttpConcurrentFetcher.FetchTask("https://api.example/v3/WXpay/wxreqpay",data,wxreqpayCallback,HttpTransferType.HTTP_JSON_2_JSON));
    }
}
