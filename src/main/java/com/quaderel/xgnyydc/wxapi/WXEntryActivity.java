/*
 * Receives WeChat OpenSDK callbacks: onCreate and onNewIntent pass the intent to handleIntent,
 * which calls back onReq or onResp. A successful login whose state equals myuser.state takes one
 * of two paths. A "UserLogin" state exchanges the code for an AccessToken, stores its openid and
 * restarts at LoginActivity. A "ReLogin" state sends the code to ApiClient.findWxPay, whose reply
 * goes to loginHandler and decides between a paid-record dialog and guest mode.
 */
package com.quaderel.xgnyydc.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quaderel.xgnyydc.BaseActivity;
import com.quaderel.xgnyydc.LoginActivity;
import com.quaderel.xgnyydc.application.MyApplication;
import com.quaderel.xgnyydc.application.MyConstants;
import com.quaderel.xgnyydc.entity.AccessToken;

import app.ui.HtmlUtils;
import app.device.SharedPrefsUtil;
import app.payment.dialog.PaidRecordDialog;
import app.network.api.ApiClient;
import app.word.ui.dialog.ToastUtil;
import app.data.json.JsonUtil;

import org.json.JSONArray;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	/**
	 * The field is static and is replaced on each onCreate, so onNewIntent uses the instance made
	 * by the latest onCreate.
	 */
	public static IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same HtmlUtils.titleText value is sent as the appid in the token request below, and
		// true turns on the SDK's signature check.
		wxApi = WXAPIFactory.createWXAPI(this, HtmlUtils.titleText, true);
		wxApi.handleIntent(this.getIntent(), this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
		baseReq.getType();
	}

	@Override
	public void onResp(BaseResp baseResp) {
		// A response with any other errCode skips the switch and goes straight to finish().
		if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
			int type = baseResp.getType();
			switch (type) {
			// This case returns without finishing the activity; it is closed later by the delayed
			// runnable in requestAccessToken or by loginHandler's failure branch.
			case RETURN_MSG_TYPE_LOGIN:
				SendAuth.Resp resp = (SendAuth.Resp) baseResp;
				String KEY_CALLBACK = resp.state;
				String code = resp.code;
				// The state must equal myuser.state exactly, or the login is refused with a toast.
				// A matching state that contains neither "UserLogin" nor "ReLogin" starts no
				// request, and the activity stays open.
				if (KEY_CALLBACK.equals(myuser.state)) {
					if (KEY_CALLBACK.contains("UserLogin")) {
						// The body is an OAuth 2.0 authorization-code exchange: app id, secret,
						// the code just returned, and grant_type authorization_code.
						RequestParams params = new RequestParams();
						params.addBodyParameter("appid", HtmlUtils.titleText + "");
						params.addBodyParameter("secret", HtmlUtils.linkUrl + "");
						params.addBodyParameter("code", "" + resp.code);
						params.addBodyParameter("grant_type", "authorization_code");
						requestAccessToken(params);
					} else if (KEY_CALLBACK.contains("ReLogin")) {
						ApiClient.getInstance(loginHandler).findWxPay(code);
					}
				} else {
					ToastUtil.show("微信验证失败。");
				}
				return;
			case RETURN_MSG_TYPE_SHARE:
				ToastUtil.show("分享成功");
				break;
			// Response types other than login and share return here, so only a share success and a
			// failed response reach finish().
			default:
				return;
			}
		}
		this.finish();
	}

	public AccessToken accessToken;
	/**
	 * The handler is tied to the main looper, so its toasts, dialog and activity start run on the
	 * UI thread whatever thread sends the message.
	 */
	public Handler loginHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				// Only what 122 carries a JSONArray to check; any other what value shows a failure
				// toast and closes the activity.
				if (msg.what == 122) {
					JSONArray array = (JSONArray) msg.obj;
					// paid when any entry holds two positive values
					boolean hasPaid = false;
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONArray item = array.optJSONArray(i);
							// optInt falls back to 0 for a missing or non-numeric value, so [3, 1]
							// counts as paid while [0, 5] or [2] does not.
							if (item.optInt(0, 0) > 0 && item.optInt(1, 0) > 0) {
								hasPaid = true;
								break;
							}
						}
					}
					if (hasPaid) {
						// The paid path shows the dialog with the full array and leaves this
						// activity open.
						new PaidRecordDialog(WXEntryActivity.this, array).show2();
					} else {
						// In the guest path the ads setting is cleared, the user is logged out and
						// LoginActivity is started; this activity is not finished here.
						ToastUtil.show("登录成功。您还没有付费，将以访客（Guest）身份使用App。");
						SharedPrefsUtil.setAppAds(WXEntryActivity.this.getApplicationContext(), "");
						MyApplication.getInstance().logout();
						Intent intent = new Intent(WXEntryActivity.this.getApplicationContext(), LoginActivity.class);
						WXEntryActivity.this.startActivity(intent);
					}
				} else {
					ToastUtil.show("微信获取信息失败。");
					WXEntryActivity.this.finish();
				}
			}
		}
	};

	private static final int RETURN_MSG_TYPE_LOGIN = 1;// 登录
	private static final int RETURN_MSG_TYPE_SHARE = 2;// 分享

	/**
	 * Sends the params by POST to MyConstants.WX_APP_Access_Token_Url using xUtils, and handles
	 * the reply in the callback below.
	 */
	public final void requestAccessToken(RequestParams params) {
		params.setUri(MyConstants.WX_APP_Access_Token_Url);
		x.http().post(params, new Callback.CacheCallback<String>() {
			public boolean hasError = false;
			public String responseBody = null;

			@Override
			public void onSuccess(String arg0) {
				if (arg0 != null) {
					responseBody = arg0;
					// The JSON reply is mapped onto AccessToken, and its openid is saved before
					// the ads setting is cleared.
					accessToken = JsonUtil.fromJson(arg0, AccessToken.class);
					ToastUtil.show("微信授权已成功，正在为您跳转...");
					SharedPrefsUtil.setOpenId(WXEntryActivity.this.getApplicationContext(), accessToken.getOpenid());
					SharedPrefsUtil.setAppAds(WXEntryActivity.this.getApplicationContext(), "");
					// The finish, logout and LoginActivity start run 1500 ms after the toast is
					// shown.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							WXEntryActivity.this.finish();
							MyApplication.getInstance().logout();
							Intent intent = new Intent(WXEntryActivity.this.getApplicationContext(), LoginActivity.class);
							WXEntryActivity.this.startActivity(intent);
						}
					}, 1500);
				} else {
					ToastUtil.show("微信认证失败！");
				}
			}

			@Override
			public boolean onCache(String arg0) {
				// Returning false means a cached response is not used as the result.
				return false;
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// hasError is set only here, and the exception's message is shown as a long toast.
				hasError = true;
				Toast.makeText(x.app(), arg0.getMessage(), Toast.LENGTH_LONG).show();
				if (arg0 instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) arg0;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
				}
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinished() {
				if (!hasError) {
				}
			}
		});
	}
}
