/*
 * Receives WeChat SDK callbacks and turns a successful response into a server-side order check.
 * onResp shows a wait dialog, then after a delay either asks the user to confirm and calls
 * queryOrder, or calls queryWxPayByBook directly; both calls give the main-looper handler to
 * ApiClient. ResultHandler reads the JSONArray of message 107 to record activation and schedule
 * logoutAndGoLogin. A shouldGoLogin flag, set before the app store opens, makes onResume log out
 * when the user comes back.
 */
package com.quaderel.xgnyydc.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quaderel.xgnyydc.LoginActivity;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.application.MyApplication;

import app.network.api.ApiClient;
import app.word.ui.dialog.DialogUtil;
import app.word.ui.dialog.GenericDialog;
import app.word.ui.dialog.ToastUtil;
import app.device.DeviceUtils;
import app.device.SharedPrefsUtil;
import app.ui.HtmlUtils;

import org.json.JSONArray;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	public IWXAPI wxApi;
	public Dialog dialog;
	public Dialog progressDialog;
    /**
     * Bound to the main looper, so its toasts and dialogs run on the UI thread whichever thread
     * sends the message.
     */
    public Handler handler = new ResultHandler(Looper.getMainLooper());
	
	private class ResultHandler extends Handler {

        ResultHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null == msg) {
                return;
            }
            
            // 107：支付结果查询的返回
            if (msg.what == 107) {
            	// Expected array: slot 0 holds status text, slot 1 an int code, slot 2 a dialog
            	// title and slot 3 dialog text; missing slots fall back to an empty string or 0.
            	boolean qsuccess = false;
            	String errcode = "";
				String msgTitle = "";
				String msgInfo = "";
				JSONArray array = (JSONArray) msg.obj;
				if (array != null) {
					errcode = array.optString(0, "");
					qsuccess = errcode.equals("SUCCESS");
					if (qsuccess) {
						SharedPrefsUtil.setBookStatus(WXPayEntryActivity.this, "1");
						ToastUtil.show("已成功激活，感谢您的使用！");
					}

					// errcode is reused here for the code from slot 1. For example, ["SUCCESS", 1,
					// "T", "M"] shows the review dialog, ["SUCCESS", 0] logs out after 2000 ms,
					// and ["FAIL"] or a null array shows a toast and logs out after 2500 ms.
					errcode = "" + array.optInt(1, 0);
					msgTitle = array.optString(2, "");
					msgInfo = array.optString(3, "");
				}

            	if (qsuccess) {
					if (errcode.equals("1")) {
						if (!TextUtils.isEmpty(msgTitle) && !TextUtils.isEmpty(msgInfo)) {
							final String[] names = { "取消", "去商店好评" };
							DialogUtil.showDialog(WXPayEntryActivity.this, msgTitle, msgInfo, names,
									new DialogUtil.DialogListener() {

										@Override
										public void onButtonClicked(Dialog dialog, int which, Object userData) {
											// For which 1, the flag is stored and the store opens,
											// and onResume then logs out on return instead of a
											// timed logout here.
											if (which == 1) {
												SharedPrefsUtil.setShouldGoLogin(WXPayEntryActivity.this, 1);
												DeviceUtils.openAppStoreComment(WXPayEntryActivity.this);
											} else
												logoutAndGoLogin(1000);
										}

										@Override
										public void onCancelDialog(Dialog dialog, Object userData) {
											logoutAndGoLogin(1000);
										}
									}, false, true, null);
						} else
							logoutAndGoLogin(2000);
					} else
						logoutAndGoLogin(2000);
				} else {
					ToastUtil.show("支付出现问题，请稍后再试。");
					logoutAndGoLogin(2500);
				}
            } else
            	ToastUtil.show("支付返回数据出错，请稍后再试。");
        }
    }
    
    public static void delayedLogout(WXPayEntryActivity activity, int delay) {
        activity.logoutAndGoLogin(delay);
    }
    
    public static Dialog getProgressDialog(WXPayEntryActivity activity) {
        return activity.progressDialog;
    }
    
    public Dialog showProgress(String message, boolean cancelable, Object userData) {
        // Reuses the current dialog while it is showing, so repeated calls do not stack wait
        // dialogs; its listener ignores clicks and cancels.
        if (dialog == null || !dialog.isShowing()) {
            dialog = DialogUtil.showWaitDialog(this, message, new DialogUtil.DialogListener() {
                @Override
                public void onButtonClicked(Dialog dialog, int which, Object userData) {
                }

                @Override
                public void onCancelDialog(Dialog dialog, Object userData) {
                }
            }, cancelable, userData);
        }

        return dialog;
    }
	
	public final void logoutAndGoLogin(int delay) {
		// A new Handler on the calling thread's looper, so this must be called from a thread that
		// has a looper.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				// After the delay, updates the ads preference, asks MyApplication to finish all
				// activities, finishes this one, then opens LoginActivity.
				SharedPrefsUtil.setAppAds(WXPayEntryActivity.this, "");
				MyApplication.getInstance().finishAllActivities();
				WXPayEntryActivity.this.finish();

				Intent intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(intent);
			}
		}, delay);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.pay_result);
		
    	// handleIntent parses the launching intent and calls onReq or onResp on this activity.
    	wxApi = WXAPIFactory.createWXAPI(this, HtmlUtils.titleText);
        wxApi.handleIntent(getIntent(), this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls return the newest one.
		setIntent(intent);
        wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only responses of type 5 are handled, and any nonzero errCode closes the activity
		// without querying the server.
		if (resp.getType() == 5) {
			if (resp.errCode != 0)
				finish();
			else {
				// needConfirm selects the path: after 3000 ms the user is asked whether payment
				// finished; otherwise the order is queried after 2000 ms without asking.
				if (MyApplication.payInfo.needConfirm) {
					// progressDialog gets the same instance stored in dialog, and each delayed
					// task dismisses it if it is still showing.
					progressDialog = showProgress("支付结果确认中...", false, null);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (getProgressDialog(WXPayEntryActivity.this) != null && getProgressDialog(WXPayEntryActivity.this).isShowing())
								getProgressDialog(WXPayEntryActivity.this).dismiss();

							GenericDialog.createCancelable(WXPayEntryActivity.this, "支付结果确认", "是否完成了支付？", null, "是",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// handler is given to ApiClient, and ResultHandler
											// expects the reply as message 107; the other button
											// only closes the activity.
											ApiClient.getInstance(handler).queryOrder(
													SharedPrefsUtil.getUserId(WXPayEntryActivity.this),
													SharedPrefsUtil.getBookId(WXPayEntryActivity.this),
													"104",
													SharedPrefsUtil.getOutTradeNo(WXPayEntryActivity.this));
										}
									}, "否", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											finish();
										}
									}).show();
						}
					}, 3000);
				} else {
					progressDialog = showProgress("支付结果确认中...", false, null);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (getProgressDialog(WXPayEntryActivity.this) != null && getProgressDialog(WXPayEntryActivity.this).isShowing())
								getProgressDialog(WXPayEntryActivity.this).dismiss();

							ApiClient.getInstance(handler).queryWxPayByBook(
									MyApplication.payInfo.orderNo);
						}
					}, 2000);
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The review dialog sets this flag before opening the store, so returning to this activity
		// logs out after one second.
		if (SharedPrefsUtil.getShouldGoLogin(this) == 1)
			logoutAndGoLogin(1000);
	}
}
