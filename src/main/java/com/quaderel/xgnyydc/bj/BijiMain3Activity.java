/*
 * Shows the notes of one textbook unit: onCreate reads the book, unit and unit name from the
 * intent and asks ApiClient for the unit's notes, handing it KewenNoteHandler to receive the
 * reply. The handler turns the JSON reply into Link pairs of title and body, then either opens
 * BijiMain4Activity directly for a single note, fills the list for several, or toasts a hint.
 * Tapping a list row opens the same detail screen with that note. UnitNoteAdapter and
 * UnitNoteHolder render each row as a title only.
 */
package com.quaderel.xgnyydc.bj;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.xgnyydc.BaseActivity;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.view.ListViewForScrollView;

import java.util.ArrayList;

import ui.adapter.BaseListAdapter;
import app.network.api.ApiClient;
import app.word.ui.dialog.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_bj_main)
public class BijiMain3Activity extends BaseActivity {
	@ViewInject(R.id.left_ll)
	public LinearLayout left_ll;
	@ViewInject(R.id.title_tv)
	public TextView title_tv;
	@ViewInject(R.id.listview2)
	public ListViewForScrollView listview2;
	private String unit_name;
	private String book_id;
	private String unit_id;

	/****** 笔记列表 begin ******/
    public Handler KewenNoteHandler = new Handler(Looper.getMainLooper()) {
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		// An empty hint means nothing to report; each failing branch sets one, and one toast
    		// is shown at the end.
    		String msghint = "";
			if (msg != null){
    			if(msg.what == 145){
					// msg.obj is expected to be a JSONArray whose entries are themselves arrays of
					// [title, body]; a missing slot becomes an empty string through optString.
					JSONArray list = (JSONArray)msg.obj;	
					if (list != null){
						ArrayList<app.ui.model.Link> notelist = new ArrayList<app.ui.model.Link>();
						for (int i =0; i < list.length(); i++){
							JSONArray arr = list.optJSONArray(i);
							String noteTitle =  arr.optString(0, "");
							String noteBody = arr.optString(1, "");
							app.ui.model.Link note = new app.ui.model.Link();
							// Link serves as a plain pair here: href carries the note title and
							// label the body, and both the adapter and the detail intents read
							// them back the same way.
							note.setHref(noteTitle);
							note.setLabel(noteBody);
							notelist.add(note);
						}
						// Example: a one-element reply skips the list, opens the detail screen and
						// finishes this activity, so Back goes past it; two or more fill the list;
						// zero shows a toast.
						if(notelist.size() == 1){
							//只有一条直接打开内容
							Intent intent = new Intent(BijiMain3Activity.this,BijiMain4Activity.class);
							intent.putExtra("note_title",  notelist.get(0).getHref());//标题
							intent.putExtra("note_data",  notelist.get(0).getLabel());
							intent.putExtra("unit_name",  unit_name);
							startActivity(intent);
							finish();
						}else if(notelist.size() > 1){
							UnitNoteAdapter adapter = new UnitNoteAdapter(BijiMain3Activity.this, notelist);
							listview2.setAdapter(adapter);
						}else{
				    		msghint = "内容整理中...";	
						}						
			    		
					} else {
			    		msghint = "内容整理中....";	
					}
			    }else{
		    		msghint = "获取笔记内容出错！";
			    }
			}
			if (msghint != null && !msghint.equals(""))
    			ToastUtil.show(msghint);
    	}
    };
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Default title, replaced when the intent carries a non-empty unit name; title_tv is an
		// injected view, so this must follow super.onCreate.
		title_tv.setText("课本笔记");
		Intent intent = getIntent();
		book_id = intent.getStringExtra("book_id");	
		unit_id = intent.getStringExtra("unit_id");	
		unit_name = intent.getStringExtra("unit_name");
		if(unit_name != null && !unit_name.equals(""))
			title_tv.setText(unit_name);
		
		// Only starts the request; the reply arrives later in KewenNoteHandler.
		ApiClient.getInstance(KewenNoteHandler).getXBNotes(unit_id);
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
		listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() // 标题内容
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (null == parent) return;
				// getItemAtPosition returns whatever the adapter supplies for the row; a null
				// result is ignored.
				app.ui.model.Link notedata = (app.ui.model.Link) parent.getItemAtPosition(position);				
				if (notedata == null) return;
				//跳转到笔记详情
				Intent intent = new Intent(BijiMain3Activity.this,BijiMain4Activity.class);
				intent.putExtra("note_title",  notedata.getHref());
				intent.putExtra("note_data",  notedata.getLabel());
				intent.putExtra("unit_name",  unit_name);
				startActivity(intent);	
			}
		});
	}
		
	public class UnitNoteAdapter extends BaseListAdapter<app.ui.model.Link> {
		public UnitNoteAdapter(Context context, ArrayList<app.ui.model.Link> list){
			super(context,list);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows are inflated once and their text views stored in the tag; recycled rows get
			// them back from the tag.
			UnitNoteHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.note_list_item, null);
				TextView titleView = convertView.findViewById(R.id.tv);
				TextView subtitleView = convertView.findViewById(R.id.tv2);
				holder = new BijiMain3Activity.UnitNoteHolder(titleView,subtitleView);
				convertView.setTag(holder);
			} else {
				holder = (BijiMain3Activity.UnitNoteHolder)convertView.getTag();
			}

			app.ui.model.Link data = items.get(position);

			TextView titleView = holder.titleView;
			titleView.setText(data.getHref());
			
			TextView subtitleTV = holder.subtitleView;
			// Only the title shows in this list; the body is passed on to the detail screen
			// instead.
			subtitleTV.setVisibility(View.GONE);

			return convertView;
		}
	}

	public class UnitNoteHolder {
		public TextView titleView;
		public TextView subtitleView;
		public UnitNoteHolder(TextView titleTv,  TextView subtitleTv) {
			this.titleView = titleTv;
			this.subtitleView = subtitleTv;
		}
	}
/****** 笔记列表 end ******/
}
