/*
 * Lets a user pick one of their paid records and restarts the app under that record's user and
 * book. The constructor turns the JSON array of arrays into PayBookData rows, keeping those with
 * positive pay and user IDs, and binds them to a ListView through PayDataAdapter under a
 * non-selectable header. Tapping a row goes through OnPayItemClickListener, which applies the
 * device rule and records the single selection in m_selectedData. The login button writes that
 * selection to SharedUtils, to the "kaouyu" preferences and to MyApplication.m_User, then finishes
 * the activities and starts LoginActivity. The cancel button restarts LoginActivity without saving
 * anything.
 */
package com.quaderel.xgnyydc.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.quaderel.xgnyydc.LoginActivity;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.application.MyApplication;
import com.quaderel.xgnyydc.application.NewUserInfo;
import com.quaderel.xgnyydc.book.Book;
import com.quaderel.xgnyydc.util.SharedUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;

public class SelectUserDialog {
	private Context m_context;
	private Book m_book;
	private LayoutInflater m_thisInflater;
	private NewUserInfo myuser;
	/**
	 * Null until a row passes the checks in onItemClick; the login button will not proceed while
	 * it is null.
	 */
	private PayBookData m_selectedData;
	private PayDataAdapter m_PayDataAdapter;
	public ArrayList<PayBookData> m_paybooklist;
	/**
	 * True only when at least one record survived filtering; it controls both the list setup and
	 * login.
	 */
	private boolean m_hasPay;
	private Dialog m_Dialog;
	private View m_View;


	public SelectUserDialog(Context context, JSONArray array) {
		super();
		m_context = context;
		m_Dialog = new Dialog(context, R.style.DialogTools);
		m_thisInflater = LayoutInflater.from(context);
		m_View = m_thisInflater.inflate(R.layout.dialog_selectuser, null);
		m_selectedData = null;
		myuser = MyApplication.m_User;

		Button btLogin =  m_View.findViewById(R.id.btLogin);
		btLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Login needs records, a chosen row and a positive user ID; anything else ends in
				// the failure toast.
				if(m_hasPay && m_selectedData != null && m_selectedData.iuserid > 0){
					// bactive becomes true only if szdayofvalid parses with the full date-time
					// pattern and lies after now; a parse failure is printed and leaves it false.
					boolean bactive=false;
					SimpleDateFormat sdfyear = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
					try {
						Date datevalid = sdfyear.parse(m_selectedData.szdayofvalid);
						if(datevalid != null) {
							Date datenow=new Date();
							if(datevalid.getTime() > datenow.getTime()){
								bactive= true;
							}
						}
					} catch (ParseException e) {
						// 捕获异常并在控制台打印异常对象
						e.printStackTrace();
					}
					//保存帐号信息和书本信息
					String userjson=SharedUtils.getUser(m_context);
					UserInfo putuser;
					// Reusing the stored UserInfo keeps its other fields, and only id and book_id
					// are overwritten; an empty stored string starts from a new object.
					if(!userjson.equals("")){
						putuser =JSON.parseObject(userjson, UserInfo.class);
					}
					else {
						putuser = new UserInfo();
					}
					putuser.setId(String.valueOf(m_selectedData.iuserid));
					putuser.setBook_id(String.valueOf(m_selectedData.ibookid));
					String objJson= JSON.toJSONString(putuser);
					SharedUtils.putUser(m_context,objJson);
					SharedUtils.putUserId(m_context, putuser.getId());

					m_book=new Book();
					m_book.setId(String.valueOf(m_selectedData.ibookid));
					m_book.setActive(bactive);

					SharedUtils.putBookId(m_context, String.valueOf(m_selectedData.ibookid));
					String objJson2= JSON.toJSONString(m_book);
					SharedUtils.putBook(m_context,objJson2);
					// The status is saved as "1" when active and "0" otherwise, matching the
					// active flag written into the book JSON.
					SharedUtils.putBookStatus(m_context, bactive?"1":"0");

					myuser.m_olduser=false;
					myuser.m_ID=m_selectedData.iuserid;
					// The user ID also goes to the "kaouyu" preferences, and commit() writes
					// synchronously, so it is stored before the activities are finished below.
					SharedPreferences.Editor sharedata = m_context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE).edit();
					sharedata.putInt("UserID",myuser.m_ID);

					// 提交数据
					sharedata.commit();
					// The book is changed only when the chosen book differs from the current one.
					if(myuser.m_CurBookid != m_selectedData.ibookid){
						myuser.changebookid(m_selectedData.ibookid);
					}
					if(m_Dialog != null && m_Dialog.isShowing()){
						m_Dialog.dismiss();
					}
					//登录成功清空应用广告
					SharedUtils.putAppAds(m_context,"");
					// The running activities are finished and LoginActivity is started once the
					// new IDs and book data are stored.
					MyApplication.getInstance().finishAllActivity();
					Intent intent = new Intent(m_context, LoginActivity.class);
					m_context.startActivity(intent);
				}
				else {
					Toast.makeText(context,"您没有选择付费记录，登录失败。",Toast.LENGTH_LONG).show();
				}
			}
		});


		Button btCancel =  m_View.findViewById(R.id.btCancel);
		btCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Acts only while the dialog is showing; it clears the ads and restarts
				// LoginActivity like login does, but saves no account data.
				if(m_Dialog != null && m_Dialog.isShowing()){
					m_Dialog.dismiss();
					SharedUtils.putAppAds(m_context,"");
					MyApplication.getInstance().finishAllActivity();
					Intent intent = new Intent(m_context, LoginActivity.class);
					m_context.startActivity(intent);
				}

			}
		});

		m_paybooklist = new ArrayList<>();
		//去掉没有账号的记录,整理页面显示的日期
		if(array != null) {
			// Each element is an array read by position: pay ID, user ID, book ID, book name,
			// grade/semester, valid-until, device ID, device count. Missing slots default to 0 or
			// an empty string.
			for (int i = 0; i < array.length(); i++) {
				//取出对象
				JSONArray subArray = array.optJSONArray(i);
				int ipayid=subArray.optInt(0,0);
				int iuserid=subArray.optInt(1,0);
				int ibookid=subArray.optInt(2,0);
				String szbookname = subArray.optString(3,"");
				String szgradesem = subArray.optString(4,"");
				String szdayofvalid = subArray.optString(5,"");
				String szdeviceid = subArray.optString(6, "");
				int dvcount = subArray.optInt(7, 0);
				// Rows without a positive pay ID and user ID are dropped, so every stored row has
				// iuserid > 0.
				if(ipayid >0 && iuserid>0) {
					String strshowdate ="";
					SimpleDateFormat sdfyear = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
					try {
						Date datevalid = sdfyear.parse(szdayofvalid);
						if(datevalid != null) {
							SimpleDateFormat showdate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
							strshowdate = showdate.format(datevalid);
						}
					} catch (ParseException e) {
						// 捕获异常并在控制台打印异常对象
						e.printStackTrace();
					}
					PayBookData payBookData = new PayBookData();
					payBookData.iuserid=iuserid;
					payBookData.ibookid=ibookid;
					payBookData.szbookname=szbookname;
					payBookData.szgradesem=szgradesem;
					// If the full date-time parse fails, the raw string is kept; otherwise only
					// the yyyy-MM-dd form is stored for display.
					if(TextUtils.isEmpty(strshowdate)){
						payBookData.szdayofvalid = szdayofvalid;
					}
					else {
						payBookData.szdayofvalid =strshowdate;
					}
					payBookData.dvcount = dvcount;
					payBookData.deviceid = szdeviceid;
					m_paybooklist.add(payBookData);
				}
			}
		}
		// With no rows the title says there is nothing to log back into, and the list gets no
		// adapter or click listener.
		if(m_paybooklist.size() <= 0){
			TextView tvTitle = m_View.findViewById(R.id.tvTitle);
			tvTitle.setText("您没有付费记录，无需重新登录。");
			m_hasPay =false;
		}
		else {
			m_hasPay =true;
		}
		ListView lvPayBook = m_View.findViewById(R.id.lvPayBook);
		if(m_hasPay) {
			View headView = LayoutInflater.from(context).inflate(R.layout.item_paydata_head, null);// 加载表头布局
			// The header is added as non-selectable and takes list position 0, which shifts every
			// data row down by one.
			lvPayBook.addHeaderView(headView, null, false);
			m_PayDataAdapter= new PayDataAdapter(m_paybooklist);
			lvPayBook.setAdapter(m_PayDataAdapter);//挂载adpter


			lvPayBook.setOnItemClickListener(new OnPayItemClickListener());
		}
	}
	public void Show() {
		if (m_Dialog != null) {
			if(m_Dialog.getWindow() != null){
				WindowManager wm = (WindowManager) m_context.getSystemService(Context.WINDOW_SERVICE);
				int height=0;
				int width=0;
				DisplayMetrics metrics = new DisplayMetrics();
				if (wm != null) {
					wm.getDefaultDisplay().getMetrics(metrics);
					width=metrics.widthPixels;
					height=metrics.heightPixels;
				}
				else {
					width=720;
					height=1280;
				}
				m_Dialog.getWindow().setContentView(m_View);
				// Falls back to 720x1280 without a window service; the dialog takes 90% of the
				// width and 60% of the height, so 1080x1920 gives 972x1152.
				m_Dialog.getWindow().setLayout((int)(width * 0.9), (int)(height * 0.6));
				// The dialog is not cancelable, so it closes only through the login or cancel
				// buttons.
				m_Dialog.setCancelable(false);
				m_Dialog.getWindow().setDimAmount(0.7f);
				m_Dialog.show();

			}
		}
	}
	private class OnPayItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Callback method to be invoked when an item in this AdapterView has
		 * been clicked.
		 * <p>
		 * Implementers can call getItemAtPosition(position) if they need to access
		 * the data associated with the selected item.
		 *
		 * @param parent   The AdapterView where the click happened.
		 * @param view     The view within the AdapterView that was clicked (this
		 *                 will be a view provided by the adapter)
		 * @param position The position of the view in the adapter.
		 * @param id       The row id of the item that was clicked.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Removes the header offset: position 1 maps to list index 0, and the header's
			// position 0 becomes -1 and is ignored.
			int targetPosition = position -1;
			if(targetPosition < m_paybooklist.size() && targetPosition >= 0) {
				PayBookData payBookData = m_paybooklist.get(targetPosition);
				if(payBookData.iuserid > 0) {
					// A record with a device count of 2 or more can be chosen only on the device
					// whose ID it carries; otherwise a toast is shown and the selection stays as
					// it was.
					if(payBookData.dvcount >= 2 && !MyApplication.getInstance().m_DeviceID.equals(payBookData.deviceid)){
						Toast.makeText(m_context,"本应用按设备授权，您已经在太多设备上重新登录此账号，请使用您购买本应用的设备登录。",Toast.LENGTH_LONG).show();
					}
					else {
						// Clearing every flag before setting one keeps a single selection, and
						// notifyDataSetChanged redraws the radio buttons.
						for (int i = 0; i < m_paybooklist.size(); i++) {
							PayBookData tmp = m_paybooklist.get(i);
							tmp.bSelected = false;
						}
						payBookData.bSelected = true;
						m_selectedData = payBookData;
						m_PayDataAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	/**
	 * One displayable paid record; the private constructor means only SelectUserDialog creates
	 * rows, which start from zero IDs and empty strings.
	 */
	public static class PayBookData{
		private boolean bSelected;
		private int iuserid;
		private int ibookid;
		private String szbookname;
		private String szgradesem;
		private String szdayofvalid;
		private String deviceid;
		private int dvcount;
		private PayBookData(){
			bSelected = false;
			iuserid = 0;
			ibookid = 0;
			szbookname = "";
			szgradesem = "";
			szdayofvalid ="";
			deviceid = "";
			dvcount = 0;
		}
	}
	public class PayDataAdapter extends BaseAdapter {
		private final ArrayList<PayBookData> lstData;
		/**
		 * -1 means no row is highlighted.
		 */
		private int selectedPosition = -1;// 选中的位置

		private PayDataAdapter(ArrayList<PayBookData> dataList) {
			lstData = dataList;
		}

		@Override
		public int getCount() {
			return lstData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PayDataViewHolder mViewHolder;
			// Recycled rows reuse the holder stored in the view's tag, which saves repeated
			// findViewById calls.
			if (convertView==null){
				convertView = m_thisInflater.inflate(R.layout.item_paydata, parent, false);
				mViewHolder = new PayDataViewHolder();
				mViewHolder.rbSelect = convertView.findViewById(R.id.rbSelect);
				mViewHolder.tvBookName = convertView.findViewById(R.id.tvBookName);
				mViewHolder.tvDay = convertView.findViewById(R.id.tvDay);
				mViewHolder.tvGrade = convertView.findViewById(R.id.tvGrade);
				mViewHolder.tvUserID = convertView.findViewById(R.id.tvUserID);
				//多次查找控件也是一件耗时的事
				convertView.setTag(mViewHolder);//通过setTag将ViewHolder与convertView绑定
			}
			else {
				mViewHolder = (PayDataViewHolder)convertView.getTag();
			}

			//判断被选中
			if (selectedPosition == position) {
				// 选中的背景
				convertView.setBackgroundResource(R.drawable.bt_shape7);
			} else {
				// 默认背景
				convertView.setBackgroundResource(0);
			}

			// The radio button takes its state from bSelected rather than from selectedPosition,
			// so the choice made in onItemClick shows up here.
			PayBookData payBookData = lstData.get(position);
			mViewHolder.rbSelect.setChecked(payBookData.bSelected);
			// Rows that fail the device rule get a disabled radio button, matching the refusal in
			// onItemClick.
			if(payBookData.dvcount >= 2 && !MyApplication.getInstance().m_DeviceID.equals(payBookData.deviceid)){
				mViewHolder.rbSelect.setEnabled(false);
			}
			mViewHolder.tvUserID.setText(String.valueOf(payBookData.iuserid));
			mViewHolder.tvGrade.setText(payBookData.szgradesem);
			mViewHolder.tvDay.setText(payBookData.szdayofvalid);
			mViewHolder.tvBookName.setText(payBookData.szbookname);
			return convertView;
		}

		class PayDataViewHolder
		{
			RadioButton rbSelect;//选中框
			TextView tvBookName;
			TextView tvGrade;
			TextView tvDay;
			TextView tvUserID;
		}
	}
}
