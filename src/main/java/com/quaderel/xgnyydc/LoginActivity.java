package com.quaderel.xgnyydc;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.quaderel.xgnyydc.book.Book;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;

import app.data.json.JsonUtil;
import app.device.SharedPrefsUtil;
import app.network.api.ApiClient;
import app.word.ui.dialog.ToastUtil;

/**
 * The hub every start and restart goes through (after the welcome screen, a book change, a
 * payment, a re-login): asks the server for the stored book, keeps what the screens read later
 * and opens the home with the tabs that book has.
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    /**
     * 102 is a flat array: 0 bookId, 1 name, 2 grade, 3 semester, 4 publisher, 5 listname,
     * 6 photo, 7 photo URL base, 8 has lessons, 9 has notes, 10 has games, 11 bought (1 = the
     * book is paid for). A failed reply leaves the user here with a toast.
     */
    public Handler bookHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other message code, or a missing payload, counts as a failed reply.
            JSONArray info = msg.what == 102 ? (JSONArray) msg.obj : null;
            // A missing, zero or negative id at index 0 is a failure too, and nothing is stored.
            if (info == null || info.optInt(0, 0) <= 0) {
                ToastUtil.show("获取课本信息失败，请退出后重试。");
                return;
            }
            Book book = new Book();
            book.setId(String.valueOf(info.optInt(0, 0)));
            book.setName(info.optString(1, ""));
            book.setGrade(info.optString(2, ""));
            book.setSemester(info.optString(3, ""));
            book.setPublisher(info.optString(4, ""));
            book.setListname(info.optString(5, ""));
            book.setPhoto(info.optString(6, ""));
            book.photourl = info.optString(7, "");
            // The server answers its default book for a user who has none yet, so that becomes
            // the user's book.
            myuser.setBookId(info.optInt(0, 0));
            // Saved before the home starts, since the later screens read the book from the
            // preferences.
            SharedPrefsUtil.setBook(LoginActivity.this, JsonUtil.toJson(book));
            // Stored as a string: "1" when bought, and "0" when index 11 is missing.
            SharedPrefsUtil.setBookStatus(LoginActivity.this, String.valueOf(info.optInt(11, 0)));

            Intent intent = new Intent(LoginActivity.this, Main2Activity.class);
            intent.putExtra("haskewen", String.valueOf(info.optInt(8, 0)));
            intent.putExtra("hasbiji", String.valueOf(info.optInt(9, 0)));
            startActivity(intent);
            // Finishing takes this screen off the back stack, so back from the home does not land
            // here again.
            finish();
        }
    };

    /**
     * The stored book id is the one last chosen (book screen, paid record, server sync); none
     * stored asks with 0. The user id goes with every request (ApiClient).
     */
    @Override
    public void initData() {
        String bookId = SharedPrefsUtil.getBookId(this);
        // The stored id must be a plain integer string for parseInt. Empty or null sends 0, and
        // the server then answers its default book.
        ApiClient.getInstance(bookHandler).getBookInfo(TextUtils.isEmpty(bookId) ? 0 : Integer.parseInt(bookId));
    }
}
