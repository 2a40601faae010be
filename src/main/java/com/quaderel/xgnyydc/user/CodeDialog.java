/*
 * Shows a modal dialog that runs the WeChat SDK diff-device OAuth flow. The constructor starts
 * authorization right away, and Show() only sizes and displays the prepared view. The SDK
 * callbacks in WXCodeListener put the QR image in the dialog and toast when the code is scanned.
 * When authorization finishes, they dismiss the dialog if it is showing and pass the error code
 * and auth code to the caller's OnCodedlgListener. Every dismissal, from the close button or from
 * a finished auth, runs the dismiss handler, which removes the listeners and then stops and
 * detaches the OAuth object.
 */
package com.quaderel.xgnyydc.user;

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
import com.quaderel.xgnyydc.DataSave;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.util.Transformfunc;

public class CodeDialog {
	private final View m_View;
	Context m_context;
	private final ProgressBar m_pbCode;
	private final ImageView m_ivQRCode;
	private final Dialog m_Dialog;
	/**
	 * Empty until onAuthFinish stores the code that the SDK reports.
	 */
	private String m_WXCode;
	private final IDiffDevOAuth m_oauth;
	private final OnCodedlgListener m_listener;
	private final TextView m_tvTitle;
	public CodeDialog(Context context ,String nonceStr,String timestamp,String signature,OnCodedlgListener listener) {
		super();
		m_context = context;
		m_listener = listener;

		m_Dialog = new Dialog(context, R.style.DialogTools);
		m_View = LayoutInflater.from(context).inflate(R.layout.dialog_code, null);
		m_pbCode = m_View.findViewById(R.id.pbCode);
		m_tvTitle = m_View.findViewById(R.id.tvTitle);
		m_ivQRCode = m_View.findViewById(R.id.ivQRCode);
		m_WXCode = "";
		m_oauth = DiffDevOAuthFactory.getDiffDevOAuth();
		// Authorization begins here, before Show() is called, so SDK callbacks can arrive while
		// the dialog is still hidden, and they update the views either way.
		m_oauth.auth(DataSave.wx_app_id, "snsapi_userinfo", nonceStr, timestamp, signature, new WXCodeListener());

		Button btClose =  m_View.findViewById(R.id.btClose);
		btClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing this way gives the listener no result; the dismiss handler only stops
				// the auth.
				if(m_Dialog.isShowing()){
					m_Dialog.dismiss();
				}
			}
		});

		m_pbCode.setVisibility(ProgressBar.VISIBLE);
		m_tvTitle.setText("正在生成二维码...");
		m_Dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				// Listeners are removed first, and only then is the auth stopped and detached.
				m_oauth.removeAllListeners();
				m_oauth.stopAuth();
				m_oauth.detach();
			}
		});
	}
	public void Show() {
		if (m_Dialog != null) {
			if(m_Dialog.getWindow() != null){
				WindowManager wm = (WindowManager) m_context.getSystemService(Context.WINDOW_SERVICE);
				// Without a window service the width falls back to 720 px; the dialog takes 90% of
				// the width, so a 1080 px screen gives 972 px.
				int width=0;
				DisplayMetrics metrics = new DisplayMetrics();
				if (wm != null) {
					wm.getDefaultDisplay().getMetrics(metrics);
					width=metrics.widthPixels;
				}
				else {
					width=720;
				}
				m_Dialog.getWindow().setContentView(m_View);
				m_Dialog.getWindow().setLayout((int)(width * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
				// The dialog is not cancelable, so the back key and outside taps do not close it;
				// only btClose or a finished auth does.
				m_Dialog.setCancelable(false);
				m_Dialog.getWindow().setDimAmount(0.7f);
				m_Dialog.show();
			}
		}
	}
	public interface OnCodedlgListener{
		void onResult(OAuthErrCode errCode,String code);
	}

	private class WXCodeListener implements OAuthListener {

		@Override
		public void onAuthGotQrcode(String s, byte[] bytes) {
			// 收到二维码
			if (null != bytes) {
				// If bytes is null nothing changes, and the progress bar keeps showing.
				Bitmap qrBmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				Bitmap logoBmp = Transformfunc.getBitmapFromVectorDrawable(m_context, R.drawable.ic_wechatg,400,400,true );
				Bitmap result = Transformfunc.addQRCodeLogo(qrBmp,logoBmp,0.20f);
				// The source bitmaps are recycled only after addQRCodeLogo has returned the bitmap
				// shown below.
				qrBmp.recycle();
				logoBmp.recycle();
				m_ivQRCode.setImageBitmap(result);
				m_pbCode.setVisibility(ProgressBar.GONE);
				m_tvTitle.setText("扫码完成前请勿退出此页面");
			}
		}

		@Override
		public void onQrcodeScanned() {
			// 提示用户扫描成功
			Toast.makeText(m_context,"请同意微信授权。",Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onAuthFinish(OAuthErrCode oAuthErrCode, String oAuthCode){
			m_WXCode =oAuthCode;
			// Dismissing here runs the dismiss handler, so the OAuth object is stopped and
			// detached before the caller's onResult runs.
			if(m_Dialog.isShowing()){
				m_Dialog.dismiss();
			}
			if (m_listener != null) {
				m_listener.onResult( oAuthErrCode,m_WXCode);
			}
		}
	}

}
