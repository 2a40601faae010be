/*
 * A settings screen with two single-choice groups: a read interval of 2000, 4000, 6000 or 8000,
 * stored with setWordReadInterval, and a read count of 1 to 5, stored with setWordReadBatch.
 * onCreate reads both stored values through SharedPrefsUtil and marks the matching icon with
 * radio2. The click handlers attached in setListener each read a stored value first, and only when
 * it differs do they write the new choice and redraw every icon in their group. The fields time_jg
 * and read_times hold only the last value read, so the stored preferences decide what the screen
 * shows.
 */
package com.quaderel.xgnyydc.word;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.xgnyydc.BaseActivity;
import com.quaderel.xgnyydc.R;

import com.gyf.immersionbar.ImmersionBar;
import app.device.SharedPrefsUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_word_rd_settings)
public class WordRdSettingsActivity extends BaseActivity {
	/**
	 * titleBar makes room for the status bar above R.id.toolbar and statusBarDarkFont asks for
	 * dark status-bar icons; both settings must be made before init(), which applies them.
	 */
	@Override
	public void initImmersionBar() {
		ImmersionBar mImmersionBar = ImmersionBar.with(this);
		mImmersionBar.titleBar(R.id.toolbar);
		mImmersionBar.statusBarDarkFont(true);
		mImmersionBar.init();
	}

	/**
	 * iv1 to iv4 are the icons for the intervals 2000, 4000, 6000 and 8000; iv0 and iv5 to iv8 are
	 * the icons for the counts 1 to 5, as the handlers below pair them.
	 */
	@ViewInject(R.id.iv1)
	private ImageView iv1;
	@ViewInject(R.id.iv2)
	private ImageView iv2;
	@ViewInject(R.id.iv3)
	private ImageView iv3;
	@ViewInject(R.id.iv4)
	private ImageView iv4;
	@ViewInject(R.id.iv0)
	private ImageView iv0;
	@ViewInject(R.id.iv5)
	private ImageView iv5;
	@ViewInject(R.id.iv6)
	private ImageView iv6;
	@ViewInject(R.id.iv7)
	private ImageView iv7;
	@ViewInject(R.id.iv8)
	private ImageView iv8;
	/**
	 * cs0_ll to cs4_ll are the rows that pick a count of 1 to 5; jg1_ll to jg4_ll are the rows
	 * that pick one of the four intervals.
	 */
	@ViewInject(R.id.cs0_ll)
	private LinearLayout cs0_ll;
	@ViewInject(R.id.cs1_ll)
	private LinearLayout cs1_ll;
	@ViewInject(R.id.cs2_ll)
	private LinearLayout cs2_ll;
	@ViewInject(R.id.cs3_ll)
	private LinearLayout cs3_ll;
	@ViewInject(R.id.cs4_ll)
	private LinearLayout cs4_ll;
	@ViewInject(R.id.jg1_ll)
	private LinearLayout jg1_ll;
	@ViewInject(R.id.jg2_ll)
	private LinearLayout jg2_ll;
	@ViewInject(R.id.jg3_ll)
	private LinearLayout jg3_ll;
	@ViewInject(R.id.jg4_ll)
	private LinearLayout jg4_ll;
	@ViewInject(R.id.title_tv)
	private TextView title_tv;
	@ViewInject(R.id.left_ll)
	public LinearLayout left_ll;
	
	/**
	 * These starting values are overwritten in onCreate before anything reads them.
	 */
	private int time_jg=2000;
	private int read_times=2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title_tv.setText("单词跟读设置");

		// Only the four listed values mark an icon; a stored 3000, for example, matches no branch
		// and leaves every interval icon as the layout drew it.
		time_jg = SharedPrefsUtil.getWordReadInterval(this);//得到其他页面保存的值
		if (time_jg == 2000) {
			iv1.setImageResource(R.mipmap.radio2);
		} else if (time_jg == 4000) {
			iv2.setImageResource(R.mipmap.radio2);
		} else if (time_jg == 6000) {
			iv3.setImageResource(R.mipmap.radio2);
		} else if (time_jg == 8000) {
			iv4.setImageResource(R.mipmap.radio2);
		}
		
		// The same rule holds for the count: a stored 2 marks iv5, and a value outside 1 to 5
		// marks none.
		read_times = SharedPrefsUtil.getWordReadBatch(this);//得到其他页面保存的值
		if (read_times == 1) {
			iv0.setImageResource(R.mipmap.radio2);
		} else if (read_times == 2) {
			iv5.setImageResource(R.mipmap.radio2);
		} else if (read_times == 3) {
			iv6.setImageResource(R.mipmap.radio2);
		} else if (read_times == 4) {
			iv7.setImageResource(R.mipmap.radio2);
		} else if (read_times == 5) {
			iv8.setImageResource(R.mipmap.radio2);
		}
	}

	@Override
	public void initView() {
		super.initView();
	}

	@Override
	public void setListener() {
		super.setListener();
		// The back row just closes the screen; choices are already saved when they are clicked, so
		// nothing is lost.
		left_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		// The value is read again from storage, not taken from time_jg. If it is already 2000,
		// nothing changes. Otherwise the handler stores 2000 and sets all four icons, so only iv1
		// shows radio2 even if another icon was marked before.
		jg1_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				time_jg = SharedPrefsUtil.getWordReadInterval(WordRdSettingsActivity.this);//得到其他页面保存的值
				if (time_jg == 2000) {
				} else {
					SharedPrefsUtil.setWordReadInterval(WordRdSettingsActivity.this, 2000);
					iv1.setImageResource(R.mipmap.radio2);
					iv2.setImageResource(R.mipmap.radio);
					iv3.setImageResource(R.mipmap.radio);
					iv4.setImageResource(R.mipmap.radio);
				}
			}
		});
		// The 4000, 6000 and 8000 rows follow the same pattern, each marking its own icon (iv2,
		// iv3, iv4) and clearing the other three.
		jg2_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				time_jg = SharedPrefsUtil.getWordReadInterval(WordRdSettingsActivity.this);//得到其他页面保存的值
				if (time_jg == 4000) {
				} else {
					SharedPrefsUtil.setWordReadInterval(WordRdSettingsActivity.this, 4000);
					iv1.setImageResource(R.mipmap.radio);
					iv2.setImageResource(R.mipmap.radio2);
					iv3.setImageResource(R.mipmap.radio);
					iv4.setImageResource(R.mipmap.radio);
				}
			}
		});
		jg3_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				time_jg = SharedPrefsUtil.getWordReadInterval(WordRdSettingsActivity.this);//得到其他页面保存的值
				if (time_jg == 6000) {
				} else {
					SharedPrefsUtil.setWordReadInterval(WordRdSettingsActivity.this, 6000);
					iv1.setImageResource(R.mipmap.radio);
					iv2.setImageResource(R.mipmap.radio);
					iv3.setImageResource(R.mipmap.radio2);
					iv4.setImageResource(R.mipmap.radio);
				}
			}
		});
		jg4_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				time_jg = SharedPrefsUtil.getWordReadInterval(WordRdSettingsActivity.this);//得到其他页面保存的值
				if (time_jg == 8000) {
				} else {
					SharedPrefsUtil.setWordReadInterval(WordRdSettingsActivity.this, 8000);
					iv1.setImageResource(R.mipmap.radio);
					iv2.setImageResource(R.mipmap.radio);
					iv3.setImageResource(R.mipmap.radio);
					iv4.setImageResource(R.mipmap.radio2);
				}
			}
		});
		
		// When the value read does not equal 1, this handler stores a count of 1 with
		// setWordReadBatch and redraws all five count icons, leaving only iv0 marked.
		cs0_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				read_times = SharedPrefsUtil.getWordReadInterval(WordRdSettingsActivity.this);//得到其他页面保存的值
				if (read_times == 1) {
				} else {
					SharedPrefsUtil.setWordReadBatch(WordRdSettingsActivity.this, 1);
					iv0.setImageResource(R.mipmap.radio2);
					iv5.setImageResource(R.mipmap.radio);
					iv6.setImageResource(R.mipmap.radio);
					iv7.setImageResource(R.mipmap.radio);
					iv8.setImageResource(R.mipmap.radio);
				}
			}
		});
		// The count rows for 2 to 5 work the same way: each compares the value read with its own
		// number, then stores that number and marks iv5, iv6, iv7 or iv8 in turn.
		cs1_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				read_times = SharedPrefsUtil.getWordReadInterval(WordRdSettingsActivity.this);//得到其他页面保存的值
				if (read_times == 2) {
				} else {
					SharedPrefsUtil.setWordReadBatch(WordRdSettingsActivity.this, 2);
					iv0.setImageResource(R.mipmap.radio);
					iv5.setImageResource(R.mipmap.radio2);
					iv6.setImageResource(R.mipmap.radio);
					iv7.setImageResource(R.mipmap.radio);
					iv8.setImageResource(R.mipmap.radio);
				}
			}
		});
		cs2_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				read_times = SharedPrefsUtil.getWordReadInterval(WordRdSettingsActivity.this);//得到其他页面保存的值
				if (read_times == 3) {
				} else {
					SharedPrefsUtil.setWordReadBatch(WordRdSettingsActivity.this, 3);
					iv0.setImageResource(R.mipmap.radio);
					iv5.setImageResource(R.mipmap.radio);
					iv6.setImageResource(R.mipmap.radio2);
					iv7.setImageResource(R.mipmap.radio);
					iv8.setImageResource(R.mipmap.radio);
				}
			}
		});
		cs3_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				read_times = SharedPrefsUtil.getWordReadInterval(WordRdSettingsActivity.this);//得到其他页面保存的值
				if (read_times == 4) {
				} else {
					SharedPrefsUtil.setWordReadBatch(WordRdSettingsActivity.this, 4);
					iv0.setImageResource(R.mipmap.radio);
					iv5.setImageResource(R.mipmap.radio);
					iv6.setImageResource(R.mipmap.radio);
					iv7.setImageResource(R.mipmap.radio2);
					iv8.setImageResource(R.mipmap.radio);
				}
			}
		});
		cs4_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				read_times = SharedPrefsUtil.getWordReadInterval(WordRdSettingsActivity.this);//得到其他页面保存的值
				if (read_times == 5) {
				} else {
					SharedPrefsUtil.setWordReadBatch(WordRdSettingsActivity.this, 5);
					iv0.setImageResource(R.mipmap.radio);
					iv5.setImageResource(R.mipmap.radio);
					iv6.setImageResource(R.mipmap.radio);
					iv7.setImageResource(R.mipmap.radio);
					iv8.setImageResource(R.mipmap.radio2);
				}
			}
		});
	}
}
