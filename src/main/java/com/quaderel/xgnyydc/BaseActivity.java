/*
 * Base screen for the app's activities: onCreate registers the activity with MyApplication,
 * creates one MediaPlayer and injects views through xUtils. It then calls initImmersionBar (when
 * enabled), initData, initView and setListener in that order, and onDestroy undoes the
 * registration and releases the player. requestPermission stores the caller's callback in a static
 * field, checks the permissions and shows a rationale or the app's own dialog before handing the
 * request to EasyPermissions. Results come back through onRequestPermissionsResult into
 * onPermissionsGranted or onPermissionsDenied, which report to that callback.
 */
package com.quaderel.xgnyydc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quaderel.xgnyydc.application.MyApplication;

import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

import app.word.ui.dialog.DialogUtil;
import app.common.base.user.AppState;
import app.device.SharedPrefsUtil;

import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.OSUtils;

import org.xutils.x;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class BaseActivity extends AppCompatActivity implements DialogUtil.DialogListener, EasyPermissions.PermissionCallbacks {
    /**
     * Request codes for callers to pass to requestPermission; the code here only passes request
     * codes through and never compares them to these.
     */
    public static final int GET_INSTALL_PACKAGE = 2;
    public static final int GET_RECODE_AUDIO = 1;
    /**
     * Static, so one callback is shared by every instance; each requestPermission call replaces
     * it, and nothing here clears it after a result is delivered.
     */
    public static PermissionCallback PermissionListener;
    public Dialog dialog;
    public final AppState myuser = MyApplication.appState;
    private AlertDialog mAlertDialog;
    private InputMethodManager mInputMethodManager;
    private String m_PermissionTips;
    private MediaPlayer root_mediaPlayer;

    public interface PermissionCallback {
        void onPermissionResult(int requestCode, int[] grantResults);
    }

    // also remembers the rationale text for the first missing permission
    protected boolean hasPermission(String... permissions) {
        // Checks in order and stops at the first permission not granted; with CAMERA granted and
        // RECORD_AUDIO missing, it sets the microphone text and returns false, and an empty list
        // returns true.
        for (String str : permissions) {
            if (ContextCompat.checkSelfPermission(this, str) != PackageManager.PERMISSION_GRANTED) {
                if (str.contains("RECORD_AUDIO")) {
                    this.m_PermissionTips = "系统需要麦克风权限，才能完成录音功能。\r\n麦克风权限用于录制、回放您的语音，并为您的语音进行测评。";
                    return false;
                } else if (!str.contains("REQUEST_INSTALL_PACKAGES")) {
                    // Any other missing permission returns false without setting the text, so
                    // m_PermissionTips keeps whatever an earlier call left, possibly null.
                    return false;
                } else {
                    this.m_PermissionTips = "系统需要安装权限，才能自动下载安装软件更新包。\r\n您也可以在应用市场自行下载更新本APP。";
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isChinese(String text) {
        // True when any character in the range U+4E00 to U+9FA5 appears anywhere: "ab中" gives
        // true, while "abc" and the empty string give false.
        return Pattern.compile("[一-龥]").matcher(text).find();
    }

    private boolean shouldShowRequestPermission(String... permissions) {
        // True as soon as one permission needs a rationale, which the platform reports after an
        // earlier denial without "don't ask again"; an empty list gives false.
        for (String str : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, str)) {
                return true;
            }
        }
        return false;
    }

    public void dismissDialog() {
        Dialog dialog = this.dialog;
        if (dialog != null && dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // finish() only schedules teardown, so the focused view's window token is still usable
        // here to hide the keyboard.
        hideSoftKeyBoard();
    }

    public void hideSoftKeyBoard() {
        View currentFocus = getCurrentFocus();
        if (this.mInputMethodManager == null) {
            this.mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (currentFocus != null && this.mInputMethodManager != null) {
            this.mInputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Empty hook called from onCreate for subclasses to override; it runs after view injection and
     * before initView and setListener.
     */
    public void initData() {
    }

    /**
     * Runs from onCreate only when isImmersionBarEnabled is true; because it is empty here, the
     * base class applies the bar only in onConfigurationChanged and onResume.
     */
    public void initImmersionBar() {
    }

    public void initView() {
    }

    public boolean isImmersionBarEnabled() {
        return true;
    }

    /**
     * No-op DialogUtil callbacks; showWaitDialog passes this activity as the listener, so
     * subclasses override these to react to the wait dialog.
     */
    @Override
    public void onButtonClicked(Dialog dialog, int buttonIndex, Object tag) {
    }

    @Override
    public void onCancelDialog(Dialog dialog, Object tag) {
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (isImmersionBarEnabled()) {
            ImmersionBar.with(this).init();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        MyApplication.getInstance().addActivity(this);
        // One player per activity, reused by every play method and released in onDestroy.
        this.root_mediaPlayer = new MediaPlayer();
        x.view().inject(this);
        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
        initData();
        initView();
        setListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().removeActivity(this);
        if (this.root_mediaPlayer != null) {
            this.root_mediaPlayer.release();
            this.root_mediaPlayer = null;
        }
        this.mInputMethodManager = null;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // If any denied permission is REQUEST_INSTALL_PACKAGES and a callback is set, the denial
        // is reported at once and the settings dialog is skipped; with no callback, the loop falls
        // through to the checks below.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).contains("REQUEST_INSTALL_PACKAGES")) {
                if (PermissionListener != null) {
                    PermissionListener.onPermissionResult(requestCode, new int[0]);
                    return;
                }
            }
        }
        // A permanently denied permission opens the app settings dialog instead, and the callback
        // is not called on this branch.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            AppSettingsDialog.Builder settingsDialogBuilder = new AppSettingsDialog.Builder(this);
            settingsDialogBuilder.setTitle("需要手动设置权限");
            settingsDialogBuilder.setRationale("存在已永久拒绝的权限 , 需要手动前往设置界面为应用进行授权");
            settingsDialogBuilder.setPositiveButton("前往设置界面");
            settingsDialogBuilder.setNegativeButton("不使用该功能");
            settingsDialogBuilder.build().show();
        } else if (PermissionListener != null) {
            // An empty array is this class's signal for denial; a grant is a one-element array
            // holding PERMISSION_GRANTED.
            PermissionListener.onPermissionResult(requestCode, new int[0]);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        if (PermissionListener != null) {
            // Reports a single PERMISSION_GRANTED however many permissions were granted; for a
            // partly granted request EasyPermissions calls both this and onPermissionsDenied, so
            // the callback can fire twice.
            PermissionListener.onPermissionResult(requestCode, new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (OSUtils.isEMUI3_1() && isImmersionBarEnabled()) {
            ImmersionBar.with(this).init();
        }
    }

    // a stored sound setting of "1" mutes the answer sounds
    public void playErrorAudio() {
        if (!SharedPrefsUtil.getAppSound(this).equals("1")) {
            // The raw sound is read through its descriptor with start offset and length because it
            // sits inside the package file; reset first returns the shared player to idle so a new
            // source can be set even while a sound plays.
            AssetFileDescriptor openRawResourceFd = getResources().openRawResourceFd(R.raw.error);
            try {
                this.root_mediaPlayer.reset();
                this.root_mediaPlayer.setDataSource(openRawResourceFd.getFileDescriptor(), openRawResourceFd.getStartOffset(), openRawResourceFd.getLength());
                this.root_mediaPlayer.prepare();
                openRawResourceFd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.root_mediaPlayer.start();
        }
    }

    public void playRightAudio() {
        // Same sound-setting check as playErrorAudio, then the same reset, load and start steps.
        if (!SharedPrefsUtil.getAppSound(this).equals("1")) {
            AssetFileDescriptor openRawResourceFd = getResources().openRawResourceFd(R.raw.correct);
            try {
                this.root_mediaPlayer.reset();
                this.root_mediaPlayer.setDataSource(openRawResourceFd.getFileDescriptor(), openRawResourceFd.getStartOffset(), openRawResourceFd.getLength());
                this.root_mediaPlayer.prepare();
                openRawResourceFd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.root_mediaPlayer.start();
        }
    }

    public void playRightAudioDing() {
        // Unlike the two methods above, this sound and the well-done sound ignore the stored sound
        // setting.
        AssetFileDescriptor openRawResourceFd = getResources().openRawResourceFd(R.raw.ding_);
        try {
            this.root_mediaPlayer.reset();
            this.root_mediaPlayer.setDataSource(openRawResourceFd.getFileDescriptor(), openRawResourceFd.getStartOffset(), openRawResourceFd.getLength());
            this.root_mediaPlayer.prepare();
            openRawResourceFd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.root_mediaPlayer.start();
    }

    public void playWellAudio() {
        AssetFileDescriptor openRawResourceFd = getResources().openRawResourceFd(R.raw.well_done);
        try {
            this.root_mediaPlayer.reset();
            this.root_mediaPlayer.setDataSource(openRawResourceFd.getFileDescriptor(), openRawResourceFd.getStartOffset(), openRawResourceFd.getLength());
            this.root_mediaPlayer.prepare();
            openRawResourceFd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.root_mediaPlayer.start();
    }

    public void requestPermission(int requestCode, PermissionCallback permissionCallback, String... permissions) {
        boolean permissionFlag;
        // Stored before the check so that the already-granted path and every later result reach
        // this callback.
        PermissionListener = permissionCallback;
        if (hasPermission(permissions)) {
            if (PermissionListener != null) {
                // Everything granted: the callback gets one PERMISSION_GRANTED at once and no
                // dialog appears.
                PermissionListener.onPermissionResult(requestCode, new int[]{PackageManager.PERMISSION_GRANTED});
                return;
            }
            return;
        }
        permissionFlag = MyApplication.appState.permissionFlag;
        // After an earlier denial, EasyPermissions shows its own rationale with the text
        // hasPermission stored, then asks the system.
        if (shouldShowRequestPermission(permissions)) {
            PermissionRequest.Builder requestBuilder = new PermissionRequest.Builder(this, requestCode, permissions);
            requestBuilder.setRationale(this.m_PermissionTips);
            requestBuilder.setPositiveButtonText("去授权");
            requestBuilder.setNegativeButtonText("取消");
            EasyPermissions.requestPermissions(requestBuilder.build());
            return;
        }
        // Otherwise the app's own dialog explains the permission first: agreeing starts the same
        // EasyPermissions request, and refusing reports an empty result to the callback.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setMessage(this.m_PermissionTips);
        builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int which) {
                PermissionRequest.Builder requestBuilder = new PermissionRequest.Builder(BaseActivity.this, requestCode, permissions);
                requestBuilder.setRationale(BaseActivity.this.m_PermissionTips);
                requestBuilder.setPositiveButtonText("去授权");
                requestBuilder.setNegativeButtonText("取消");
                EasyPermissions.requestPermissions(requestBuilder.build());
                BaseActivity.this.mAlertDialog.dismiss();
            }
        });
        builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int which) {
                if (BaseActivity.PermissionListener != null) {
                    BaseActivity.PermissionListener.onPermissionResult(requestCode, new int[0]);
                }
                BaseActivity.this.mAlertDialog.dismiss();
            }
        });
        this.mAlertDialog = builder.create();
        this.mAlertDialog.show();
    }

    public void setListener() {
    }

    public Dialog showWaitDialog(String message, boolean cancelable, Object tag) {
        // A wait dialog already on screen is kept and returned, so the message, cancelable flag
        // and tag of this call are then ignored.
        if (this.dialog == null || !this.dialog.isShowing()) {
            this.dialog = DialogUtil.showWaitDialog(this, message, this, cancelable, tag);
        }
        return this.dialog;
    }
}
