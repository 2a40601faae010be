/*
 * Shows the game units of the current book in a grid and opens either the game or the purchase
 * screen when a cell is tapped. onCreate asks ApiClient for the units, and the reply reaches
 * unitsHandler on the main thread, either as a ready WordRecord list or as a JSONArray of rows to
 * convert. The handler shortens the unit titles and hands the list to UnitGridAdapter. The adapter
 * draws each cell and locks every cell after the first unless the stored book status is "1" or the
 * user is VIP. Taps go to GameLianActivity, or to PayDemoActivity when the cell is locked.
 */
package com.quaderel.xgnyydc.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.xgnyydc.BaseActivity;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.alipay.PayDemoActivity;
import com.quaderel.xgnyydc.book.Book;

import java.util.ArrayList;

import ui.adapter.BaseListAdapter;
import app.network.api.ApiClient;
import app.device.SharedPrefsUtil;
import app.word.exercise.WordRecord;
import app.word.ui.dialog.ToastUtil;
import app.data.json.JsonUtil;
import com.gyf.immersionbar.ImmersionBar;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 *游戏-单元列表
 */
@ContentView(R.layout.activity_game_unit_list)
public class GameUnitListActivity extends BaseActivity {


	@ViewInject(R.id.left_ll)
	public LinearLayout left_ll;
	@ViewInject(R.id.title_tv)
	public TextView title_tv;
	@ViewInject(R.id.gridView)
	public GridView gridView;

	/**
	 * Treats the toolbar as the title bar and asks for dark status-bar icons; none of this takes
	 * effect until init() is called last.
	 */
	@Override
	public void initImmersionBar() {
		ImmersionBar immersionBar = ImmersionBar.with(this);
		immersionBar.titleBar(R.id.toolbar);
		immersionBar.statusBarDarkFont(true);
		immersionBar.init();

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		title_tv.setText("游戏");

		// Team users are queried with the user id and book id kept in SharedPrefsUtil, others with
		// myuser.bookId and 0; either way the reply comes back to unitsHandler.
		if (myuser.isteam) {
			ApiClient.getInstance(unitsHandler).getUnits(SharedPrefsUtil.getUserId(this),SharedPrefsUtil.getBookId(getBaseContext()));
			
		}else {
			ApiClient.getInstance(unitsHandler).getGameUnits(String.valueOf(myuser.bookId),0);
		}

		
	}
	
	@Override
	public void setListener() {
		super.setListener();
		
		left_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	//获取游戏单元信息
	public Handler unitsHandler = new Handler(Looper.getMainLooper())
	{
		// The handler is bound to the main looper, so it can fill the grid directly. what 2
		// carries an ArrayList of WordRecord and what 153 a JSONArray of rows; any other code
		// shows an error toast.
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			ArrayList<WordRecord> records;
			if(msg != null)
			{
				switch (msg.what)
				{
					case 2:
					{
						records = (ArrayList<WordRecord>) msg.obj;
						// An empty list or an empty stored book leaves the grid unset, because the
						// stored book JSON is needed to read the grade.
						if (records.size()>0 && !SharedPrefsUtil.getBook(GameUnitListActivity.this).equals("")) {//有游戏单元标题

							Book book = JsonUtil.fromJson(SharedPrefsUtil.getBook(GameUnitListActivity.this), Book.class);
							// Titles are only shortened when the grade contains 初. The rule keeps
							// the label and its number plus at most one more character, so "Unit
							// 12 Sports" keeps 7 characters, "Unit 12", and "Module 3 Food" keeps
							// 9, "Module 3 ".
							if(book.getGrade().contains("初"))
							{//初中
								for(int i=0;i<records.size();i++)
								{
									WordRecord ww = records.get(i);
									String hint = ww.getHint();
									// The Starter checks run first because such titles also
									// contain Module or Unit and would otherwise be cut to 9 or 7
									// characters. "Starter Module 1" is exactly 16 characters and
									// stays whole, while "Starter Module 10 Hello" keeps 17,
									// "Starter Module 10".
									if(hint.contains("Starter")&&hint.contains("Module")&&hint.length()>=16){
										if (hint.length() == 16) {
											hint = hint.substring(0, 16);
										} else {
											hint = hint.substring(0, 17);
										}
									}
									else if(hint.contains("Starter")&&(hint.contains("unit") || hint.contains("Unit"))&&hint.length()>=14){
										if (hint.length() == 14) {
											hint = hint.substring(0, 14);
										} else {
											hint = hint.substring(0, 15);
										}
									}
									else {
										if (hint.contains("Module") && hint.length() >= 8) {
											if (hint.length() == 8) {
												hint = hint.substring(0, 8);
											} else {
												hint = hint.substring(0, 9);
											}
										} else {
											if (hint.contains("Unit")) {
												if (hint.length() >= 6) {
													if (hint.length() == 6) {
														hint = hint.substring(0, 6);
													} else {
														hint = hint.substring(0, 7);
													}
												}
											}
										}
									}
									ww.setHint(hint);
								}
							}
							gridView.setAdapter(new UnitGridAdapter(getBaseContext(),records));
						}

						break;
					}
				// Each row is an array whose index 1 holds the unit number and index 2 the title.
				// The title is shortened by the same rule as above, but here it is applied
				// whatever the grade.
				case 153:
				{
					JSONArray array = (JSONArray) msg.obj;
					if(array !=null)
					{
						records = new ArrayList<>();
						for(int i=0;i<array.length();i++)
						{
							WordRecord w=new WordRecord();
							JSONArray arr = array.optJSONArray(i);
							arr.optInt(0, 0);
							int nums=arr.optInt(1, 0);
							String hint=arr.optString(2, "");
							int w1=arr.optInt(3, 0);
							int w2=arr.optInt(4, 0);
							int w3=arr.optInt(5, 0);

							if(hint.contains("Starter")&&hint.contains("Module")&&hint.length()>=16){
								if (hint.length() == 16) {
									hint = hint.substring(0, 16);
								} else {
									hint = hint.substring(0, 17);
								}
							}
							else if(hint.contains("Starter")&&(hint.contains("unit") || hint.contains("Unit"))&&hint.length()>=14){
								if (hint.length() == 14) {
									hint = hint.substring(0, 14);
								} else {
									hint = hint.substring(0, 15);
								}
							}
							else {
								if (hint.contains("Module") && hint.length() >= 8) {
									if (hint.length() == 8) {
										hint = hint.substring(0, 8);
									} else {
										hint = hint.substring(0, 9);
									}
								} else {
									if (hint.contains("Unit")) {
										if (hint.length() >= 6) {
											if (hint.length() == 6) {
												hint = hint.substring(0, 6);
											} else {
												hint = hint.substring(0, 7);
											}
										}
									}
								}
							}

							// The question field carries the unit number and the answer field the
							// book id; the adapter's click handler sends them as unit_id and
							// book_id.
							w.setQuestion(String.valueOf(nums));
							w.setAnswer(String.valueOf(myuser.bookId));
							w.setHint(hint);
							records.add(w);
						}
						gridView.setAdapter(new UnitGridAdapter(getBaseContext(),records));
					}

					break;
				}
				default:
				{
					ToastUtil.show("获取游戏单元信息出错！");
					break;
				}
				}
			}
		}
	};

	//获取游戏单元信息显示适配器
	public class UnitGridAdapter extends BaseListAdapter<WordRecord>{
	
		public UnitGridAdapter(Context context,ArrayList<WordRecord> items) {
			super(context, items);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles convertView through the UnitViewHolder stored in its tag. Text, lock state and
		 * click handler are rebound on every call, so a recycled cell never keeps an older record.
		 */
		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			UnitViewHolder holder = null;
			final int pos = position;
			
			if(convertView==null){
	             convertView =inflater.inflate(R.layout.game_unit_grid_item, parent,false);
	            TextView tv = convertView.findViewById(R.id.tv);
				TextView tv2 = convertView.findViewById(R.id.tv2);
				LinearLayout lock_ll = convertView.findViewById(R.id.lock_ll);
				holder = new UnitViewHolder(tv,tv2,lock_ll);
	            convertView.setTag(holder);
			}else {
				holder = (UnitViewHolder) convertView.getTag();
			}
			final WordRecord record = items.get(position);
			// A Lesson title shows the small Lesson label and only its second space-separated
			// word, so "Lesson 3 Greetings" shows "3"; any other title hides the label and shows
			// the whole hint.
			if(record.getHint().contains("Lesson"))
			{
				holder.lessonLabel.setVisibility(View.VISIBLE);
				holder.lessonLabel.setText("Lesson");
				holder.titleView.setText(record.getHint().split(" ")[1]);
			}
			else
			{
				holder.lessonLabel.setVisibility(View.GONE);
				holder.titleView.setText(record.getHint());
			}

			// Position 0 is always open; other cells open only when the stored book status is "1"
			// or the user is VIP. The click handler repeats this test at tap time and reads the
			// book status again.
			if(SharedPrefsUtil.getBookStatus(GameUnitListActivity.this).equals("1")|| pos<=0 || myuser.isVip){
				holder.lockLayout.setVisibility(View.GONE);
			}else {
				//没有权限
				holder.lockLayout.setVisibility(View.VISIBLE);
			}

			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent;
					if(SharedPrefsUtil.getBookStatus(GameUnitListActivity.this).equals("1")|| pos<=0 || myuser.isVip)
					{//已注册或第一单元则有权限
						// The extras come straight from the record: answer as book_id, question as
						// unit_id and the shortened hint as unit_name.
						intent = new Intent(getApplicationContext(), GameLianActivity.class);
						intent.putExtra("book_id", record.getAnswer());
						intent.putExtra("unit_id", record.getQuestion());
						intent.putExtra("unit_name", record.getHint());
						
					}else {
						//需要购买
						intent = new Intent(getApplicationContext(), PayDemoActivity.class);
					}
					startActivity(intent);
				}
			});
			
			return convertView;
		}
		
	}
	
	/**
	 * Holds the three views of a grid cell: tv becomes lessonLabel, tv2 becomes titleView and
	 * lock_ll becomes lockLayout.
	 */
	public static class UnitViewHolder{
		public TextView lessonLabel;
		public TextView titleView;
		public LinearLayout lockLayout;

		public UnitViewHolder(TextView lessonLabel, TextView titleView, LinearLayout lockLayout){
			this.lessonLabel = lessonLabel;
			this.titleView = titleView;
			this.lockLayout = lockLayout;
		}
	}
	
}
