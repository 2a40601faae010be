package app.common.base.user;

import android.graphics.Bitmap;

import com.quaderel.xgnyydc.application.MyApplication;

import app.device.SharedPrefsUtil;

/**
 * The signed-in user's state for the whole process (one object, MyApplication.appState). The
 * user and book ids are also kept in the preferences, so a restart finds them again.
 */
public class AppState {
    public int userId;
    public int bookId;
    // signed in with a paid record (a registered user); the app starts without it
    public boolean isOnline;
    // read only by the user centre, which then leaves out activation, orders, re-login, update
    // and share, as the older generation's m_checkstatus does; not the opposite of isOnline;
    // nothing sets it
    public boolean isGuest;
    public boolean isVip;
    public boolean isteam;
    // the start screen has no stored user yet, so the first run must register one
    public boolean needLogin;
    public boolean allTabsVisible;
    public boolean lfLineBreak;
    public boolean permissionFlag;
    public int status;
    public int mode;
    public int loginMode;
    public int savedLoginMode;
    public int dataVersion;
    public int resVersion = 100;
    public String groupId = "";
    public String noticeUrl = "";
    public String noticeText = "";
    public String shareCode = "";
    public String state = "";
    public String outTradeNo = "";
    public String aliPayUrl = "";
    public String wxPayUrl = "";
    public long createTime;
    public Bitmap aliPayBitmap;
    public Bitmap wxPayBitmap;

    /**
     * Sets the field and stores the id in the preferences as text, so 42 is kept as "42".
     */
    public void setBookId(int bookId) {
        // An unchanged id returns without writing. Assigning the public field directly skips the
        // preferences, and a later call with the same value then writes nothing either.
        if (this.bookId == bookId) {
            return;
        }
        this.bookId = bookId;
        SharedPrefsUtil.setBookId(MyApplication.getInstance(), String.valueOf(bookId));
    }
}
