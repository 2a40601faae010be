/*
 * Shows a dialog holding a WeChat login QR code from the SDK's different-device OAuth flow and
 * reports the outcome to a callback. The constructor inflates the views and starts oAuth.auth with
 * an AuthListener right away. The listener stamps the returned QR image with a logo and swaps the
 * spinner for a hint. When auth finishes, it stores the code, dismisses the dialog and calls the
 * callback. Every dismissal runs the dismiss listener, which tears the OAuth session down. Nothing
 * is visible until show() is called.
 */
package app.payment.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.quaderel.xgnyydc.R;

import app.device.DeviceUtils;
import app.ui.HtmlUtils;

@SuppressLint("InflateParams")
public class QrLoginDialog {
    public final Dialog dialog;
    public Context context;
    public final AuthCallback callback;
    public final View contentView;
    public final ProgressBar progressBar;
    public final IDiffDevOAuth oAuth;
    public String authCode;
    public final TextView titleText;
    public final ImageView qrImageView;

    public interface AuthCallback {
        void onResult(OAuthErrCode errCode, String authCode);
    }

    public class AuthListener implements OAuthListener {
        @Override
        public void onAuthGotQrcode(String qrCodeUrl, byte[] qrCodeData) {
            // Without image bytes the method returns early, so the spinner and the "generating"
            // title stay on screen.
            if (qrCodeData == null) return;

            Bitmap originalQrCode = BitmapFactory.decodeByteArray(qrCodeData, 0, qrCodeData.length);
            Bitmap logoBitmap = DeviceUtils.createIconBitmap(context, R.drawable.ic_wechatg, 400, 400, true);
            Bitmap stampedQrCode = DeviceUtils.addWatermark(originalQrCode, logoBitmap, 0.2f);

            // Only stampedQrCode goes to the ImageView; the decoded QR and the logo are recycled
            // right after stamping and are not used again.
            originalQrCode.recycle();
            logoBitmap.recycle();

            qrImageView.setImageBitmap(stampedQrCode);

            progressBar.setVisibility(View.GONE);
            titleText.setText("扫码完成前请勿退出此页面");
        }

        @Override
        public void onQrcodeScanned() {
            Toast.makeText(context, "请同意微信授权。", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onAuthFinish(OAuthErrCode errCode, String authCode0) {
            // Dismissing before the callback makes the dismiss listener stop and detach oAuth
            // first. The isShowing check skips the dismiss if the close button already closed the
            // dialog.
            authCode=authCode0;
            if (dialog.isShowing()) dialog.dismiss();
            if (callback != null) {
                callback.onResult(errCode, authCode);
            }
        }
    }

    /**
     * nonceStr, timestamp and signature go to auth unchanged. callback may be null, in which case
     * the result is only stored in authCode.
     */
    public QrLoginDialog(Context context, String nonceStr, String timestamp, String signature, AuthCallback callback) {
        this.authCode = "";
        this.context=context;
        this.callback = callback;

        // 初始化 Dialog
        this.dialog = new Dialog(context, R.style.DialogTools);

        // 加载布局
        this.contentView = LayoutInflater.from(context).inflate(R.layout.dialog_code, null);

        // 获取控件
        this.progressBar = contentView.findViewById(R.id.pbCode);
        this.titleText = contentView.findViewById(R.id.tvTitle);
        this.qrImageView = contentView.findViewById(R.id.ivQRCode);

        Button btClose = contentView.findViewById(R.id.btClose);

        // 微信授权逻辑
        oAuth = DiffDevOAuthFactory.getDiffDevOAuth();
        // Auth starts in the constructor, not in show(), so the QR image can arrive before the
        // dialog is shown. All views are already bound by this point, so the listener can update
        // them. The scope requested is "snsapi_userinfo".
        oAuth.auth(HtmlUtils.titleText, "snsapi_userinfo", nonceStr, timestamp, signature, new AuthListener());

        btClose.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        // 初始显示
        progressBar.setVisibility(View.VISIBLE);
        titleText.setText("正在生成二维码...");
        // Listeners are removed before stopAuth so no further callbacks reach the dismissed
        // dialog, then the session is detached.
        dialog.setOnDismissListener(dialog -> {
            oAuth.removeAllListeners();
            oAuth.stopAuth();
            oAuth.detach();
        });
    }

    public void show() {
        // Does nothing if the dialog has no window.
        if (dialog != null && dialog.getWindow() != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            int screenWidth;
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(displayMetrics);
                screenWidth = displayMetrics.widthPixels;
            } else {
                // The fallback width gives a dialog of 0.9 × 720 = 648 px.
                screenWidth = 720;
            }
            dialog.getWindow().setContentView(contentView);
            // Width is 90% of the screen, e.g. 1080 px wide gives (int) 972.0 = 972 px; height
            // wraps the content.
            dialog.getWindow().setLayout((int) (0.9 * screenWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(false); // 防止点击外部关闭
            dialog.getWindow().setDimAmount(0.7f); // 设置背景遮罩透明度
            dialog.show();
        }
    }
}
