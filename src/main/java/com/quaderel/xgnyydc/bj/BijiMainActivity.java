/*
 * Lists the read-aloud notes of one textbook unit for the current user: onCreate reads the book,
 * unit and unit name from the intent and requests the notes with the stored user id, passing
 * KewenNoteHandler as the receiver. The handler takes a ready-made list of Link objects and hands
 * it to NoteAdapter, which shows each note's title and its label rendered from HTML. The back
 * button is the only listener set; rows have no click action.
 */
package com.quaderel.xgnyydc.bj;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.xgnyydc.BaseActivity;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.view.ListViewForScrollView;

import java.util.ArrayList;

import app.ui.HtmlUtils;
import ui.adapter.BaseListAdapter;
import app.network.api.ApiClient;
import app.device.SharedPrefsUtil;
import app.word.ui.dialog.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_bj_main)
public class BijiMainActivity extends BaseActivity {
	@ViewInject(R.id.left_ll)
	public LinearLayout left_ll;
	@ViewInject(R.id.title_tv)
	public TextView title_tv;
	@ViewInject(R.id.listview2)
	public ListViewForScrollView listview2;
	private String book_id;
	private String unit_name;
	private String unit_id;
	/****** 笔记列表 begin ******/
	public Handler KewenNoteHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg); 
			String msghint = "";
			if (msg != null) {
				 if(msg.what == 42){
					ArrayList<app.ui.model.Link> noteslist = (ArrayList<app.ui.model.Link>) msg.obj;
					 // A 42 reply with a null or empty list leaves the list blank and shows no
					 // toast; only -42 produces the hint.
					 if (noteslist != null && noteslist.size() > 0) {
						 NoteAdapter myadapter = new NoteAdapter(BijiMainActivity.this,noteslist);
						 listview2.setAdapter(myadapter);
					 }
				 }else if (msg.what == -42) {
						msghint = "暂无数据！";
					}
				if (msghint != null && !msghint.equals(""))
					ToastUtil.show(msghint);
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title_tv.setText("课文朗读");
		Intent intent = getIntent();
		book_id = intent.getStringExtra("book_id");	
		unit_id = intent.getStringExtra("unit_id");	
		unit_name = intent.getStringExtra("unit_name");
		if(unit_name != null && !unit_name.equals(""))
			title_tv.setText(unit_name);
		
		
		// This request is per user: the user id from SharedPrefsUtil goes along with the book and
		// unit ids.
		ApiClient.getInstance(KewenNoteHandler).getDianduNotes(SharedPrefsUtil.getUserId(this), book_id, unit_id);

	}	


	
	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void initImmersionBar() {
		ImmersionBar i =ImmersionBar.with(this);
		i.titleBar(R.id.toolbar);
		i.statusBarDarkFont(true);
		i.init();
	}
	@Override
	public void initView() {
		super.initView();

	}
		
	@Override
	public void setListener() {
		super.setListener();
		left_ll.setOnClickListener(new View.OnClickListener() //左边按钮点击事件
		{
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	public class NoteAdapter extends BaseListAdapter<app.ui.model.Link> {
		public NoteAdapter(Context context, ArrayList<app.ui.model.Link> list){
			super(context,list);
		}

		@Override
		public long getItemId(int position) {
			// The row index doubles as the item id.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NoteViewHolder holder = null;
			
			// Text views are looked up only for newly inflated rows; recycled rows reuse the
			// holder stored in their tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.note_list_item, null);
				TextView titleView = convertView.findViewById(R.id.tv);
				TextView subtitleView = convertView.findViewById(R.id.tv2);
				holder = new NoteViewHolder(titleView,subtitleView);
				convertView.setTag(holder);
			} else {
				holder = (NoteViewHolder)convertView.getTag();
			}

			app.ui.model.Link data = items.get(position);

			TextView titleView = holder.titleView;
			titleView.setText(data.getHref());
			
			TextView subtitleView = holder.subtitleView;
			// The label goes through HtmlUtils.toSpanned so any HTML in it is rendered as styled
			// text, while the title is set as plain text.
			subtitleView.setText(HtmlUtils.toSpanned(data.getLabel()));

			return convertView;
		}
	}

	public class NoteViewHolder {
		public TextView titleView;
		public TextView subtitleView;
		public NoteViewHolder(TextView titleTv,  TextView subtitleTv) {
			this.titleView = titleTv;
			this.subtitleView = subtitleTv;
		}
	}
	/****** 笔记列表 end ******/
}
