/*
 * Runs a spelling drill over a list of word entries parsed from JSON in HtmlUtils.message, showing
 * one word at a time by _index. loadData builds one blank slot per character of the current word
 * plus a sorted pool of letter buttons, and picks an audio source. Tapping pool letters fills
 * slots left to right; when every slot is filled the answer is graded, slots are coloured, and the
 * entry's hint, error or correct counters are updated on the FileEntry itself. A results panel
 * lists all entries with those counters, and tapping a row jumps back to that word.
 */
package com.quaderel.xgnyydc.word;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quaderel.xgnyydc.BaseActivity;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.application.MyApplication;
import com.zhy.view.flowlayout.FlowLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.data.json.JsonUtil;
import com.gyf.immersionbar.ImmersionBar;
import app.ui.HtmlUtils;
import ui.adapter.BaseListAdapter;
import app.device.DensityUtil2;
import app.word.exercise.FileEntry;
import app.word.ui.dialog.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout is bound through the xUtils ContentView annotation, and each ViewInject field is
 * filled from that layout.
 */
@ContentView(R.layout.activity_word_lr)
public class WordLRActivity extends BaseActivity {
	/**
	 * Position of the word now shown in wordArrayList; bt1 advances it and a results row sets it
	 * directly.
	 */
	private int _index = 0;
	@ViewInject(R.id.listview)
	private ListView listView;
	@ViewInject(R.id.title_tv)
	public TextView title_tv;
	@ViewInject(R.id.title_rt_tv)
	public TextView title_rt_tv;
	public List<FileEntry> wordArrayList;

	@ViewInject(R.id.flowlayout)
	private FlowLayout flowlayout;
	@ViewInject(R.id.iflowlayout)
	private FlowLayout iflowlayout;
	@ViewInject(R.id.tv1)
	private TextView tv1;
	@ViewInject(R.id.tv2)
	private TextView tv2;
	@ViewInject(R.id.tv3)
	private TextView tv3;
	@ViewInject(R.id.tv4)
	private TextView tv4;
	@ViewInject(R.id.zh_tv)
	private TextView zh_tv;
	@ViewInject(R.id.bt1)
	private Button bt1;
	@ViewInject(R.id.clear_bt)
	private Button clear_bt;
	@ViewInject(R.id.bt2)
	private Button bt2;
	@ViewInject(R.id.play_iv)
	private ImageView play_iv;
	@ViewInject(R.id.word_ts_bt)
	private Button word_ts_bt;
	@ViewInject(R.id.tish_tv)
	private  TextView tish_tv;
	@ViewInject(R.id.left_ll)
	private LinearLayout left_ll;
	/**
	 * Tracks whether the results panel is open; bt1, the title toggle and a row click all keep it
	 * in step with rs_sl's visibility.
	 */
	private boolean if_open_rs=false;
	@ViewInject(R.id.rs_sl)
	private ScrollView rs_sl;
	@ViewInject(R.id.exercise_rl)
	private RelativeLayout exercise_rl;
	private WordListAdapter listViewAdapter;
	/**
	 * 播放声音*
	 */
	private static MediaPlayer mediaPlayer;
	/**
	 * One flag per character of word, in the same order as iflowlayout's children; true means
	 * filled, and spaces start as true so they are never filled.
	 */
	private List<Boolean> ifWriteList;
	private String word;
	/**
	 * The entry for word; hint, error and correct counts are written straight onto it, so the
	 * results list reads the changed values.
	 */
	private FileEntry nowword;
	/**
	 * Chosen in loadData and read each time playAudio runs.
	 */
	private String word_audiourl;
	/**
	 * A non-empty value makes the results panel also show exercise_rl.
	 */
	private String exercise_str;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void setListener() {
		play_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playAudio();
			}
		});
		bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(wordArrayList==null){
					return;
				}
				// Moves to the next word until the last one; on the last word the tap opens the
				// results panel instead.
				if(_index<wordArrayList.size()-1){
					_index+=1;
					loadData(_index);
				}else{
					title_rt_tv.setText("关闭结果");
					rs_sl.setVisibility(View.VISIBLE);
					if(!exercise_str.equals("")){
						exercise_rl.setVisibility(View.VISIBLE);
					}
					if_open_rs=true;
					if(listViewAdapter!=null){
						listViewAdapter.notifyDataSetChanged();
					}else{
						// The adapter is made once and reused; later openings only call
						// notifyDataSetChanged so the list shows counters changed since it was
						// built.
						listViewAdapter=new WordListAdapter(getBaseContext(), wordArrayList);
						listView.setAdapter(listViewAdapter);
					}
				}
			}
		});
		title_rt_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the same panel that bt1 opens on the last word, and flips the label
				// between the two captions.
				if(!if_open_rs){
					title_rt_tv.setText("关闭结果");
					rs_sl.setVisibility(View.VISIBLE);
					if(!exercise_str.equals("")){
						exercise_rl.setVisibility(View.VISIBLE);
					}
					if_open_rs=true;
					if(listViewAdapter!=null){
						listViewAdapter.notifyDataSetChanged();
					}else{
						listViewAdapter=new WordListAdapter(getBaseContext(), wordArrayList);
						listView.setAdapter(listViewAdapter);
					}
				}else{
					title_rt_tv.setText("拼写结果");
					rs_sl.setVisibility(View.INVISIBLE);
					exercise_rl.setVisibility(View.GONE);
					if_open_rs=false;
				}
			}
		});
		left_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WordLRActivity.this, ExerciseActivity.class);
				startActivity(intent);
			}
		});
		clear_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets every non-space slot to the blank placeholder and the unfilled state, so
				// the next pool taps refill from the first slot.
				for(int i =0;i<word.length();i++){
					if(!word.substring(i,i+1).contains(" ")){
						ifWriteList.set(i,false);
						TextView textView=(TextView) iflowlayout.getChildAt(i);
						textView.setText("  ");
						textView.setTextColor(getResources().getColor(R.color.exercisetextColor));
					}
				}
			}
		});
		word_ts_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tish_tv.setVisibility(View.VISIBLE);
				tish_tv.setText(word);
				// Each hint use adds one to the entry's rank, which is shown as the hint count
				// here and in the results list.
				nowword.setRank(nowword.getRank()+1);
				tv2.setText("提示"+nowword.getRank()+"次");
				// Hides the revealed spelling again after 3000 ms.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						tish_tv.setVisibility(View.GONE);
					}
				}, 3000);
			}
		});
	}
	/**
	 * 播放音频文件
	 */
	private void playAudio() {
		// mediaPlayer is static, so one player is shared by every instance of this activity; it is
		// created on first use and reused after that.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			try {
				mediaPlayer.setDataSource(word_audiourl);
				mediaPlayer.prepareAsync();
				// Playback starts only once the async prepare finishes, and the icon goes back
				// when playback completes.
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer player) {
						player.start();
						play_iv.setImageResource(R.mipmap.icon_play);
					}
				});
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer player) {
						play_iv.setImageResource(R.mipmap.role_hf0);
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				// reset returns the shared player to its idle state, which setDataSource requires
				// before a new source can be set.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(word_audiourl);
				mediaPlayer.prepareAsync();
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer player) {
						player.start();
						play_iv.setImageResource(R.mipmap.icon_play);
					}
				});
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer player) {
						play_iv.setImageResource(R.mipmap.role_hf0);
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Rebuilds both letter areas for the entry at index and refreshes the position and counter
	 * labels; index must be within wordArrayList.
	 */
	private void loadData(int index){
		iflowlayout.removeAllViews();
		flowlayout.removeAllViews();
		nowword =wordArrayList.get(index);
		tv1.setText((index+1)+"/"+wordArrayList.size());
		tv2.setText("提示"+nowword.getRank()+"次");
		tv3.setText("错误"+nowword.getCount()+"次");
		tv4.setText("正确"+nowword.getDepth()+"次");
		word=nowword.getMime();
		if(nowword.getCatalog()!=null){
			nowword.getCatalog().getName();
		}
		// Online users stream from a remote path keyed by the entry's created value; offline users
		// use the cached file named userId_created under cacheDir if it exists, or a proxy URL
		// built from ref otherwise.
		if(myuser.isOnline){
			word_audiourl="http://audio.example/upload/word/mp3/"+nowword.getCreated();
		}else{
			String url= MyApplication.cacheDir+myuser.userId+"_"+nowword.getCreated();
			File f=new File(url);
			if(f.exists()){
				word_audiourl=url;
			}else{
				word_audiourl= MyApplication.getProxy().getProxyUrl(nowword.ref+"&filename="+nowword.getCreated());
			}
		}
		if(nowword.getKind()!=null) {
			zh_tv.setText(nowword.getKind());
		}
		ifWriteList=new ArrayList<>();
		List<String> letterlist =new ArrayList<>();
		// Makes exactly one child view per character, so child i of iflowlayout always lines up
		// with character i of word and with ifWriteList entry i.
		for(int i =0;i<word.length();i++){
			// A space becomes a wider, plain, unclickable gap that is already marked filled.
			if(word.substring(i,i+1).contains(" ")){
				ifWriteList.add(i,true);
				final TextView letterView = new TextView(WordLRActivity.this);
				letterView.setHeight(DensityUtil2.dip2px(WordLRActivity.this, 50));
				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				letterView.setLayoutParams(layoutParams1);
				letterView.setPadding(0, 0, 0, 5);
				letterView.setMinWidth(DensityUtil2.dip2px(WordLRActivity.this, 30));
				letterView.setTag(i);
				letterView.setText("    ");
				iflowlayout.addView(letterView);
			}else{
				ifWriteList.add(i,false);
				final TextView letterView = new TextView(WordLRActivity.this);
				letterView.setTextColor(getResources().getColor(R.color.exercisetextColor));
				letterView.setHeight(DensityUtil2.dip2px(WordLRActivity.this, 50));
				letterView.setTextSize(DensityUtil2.dip2px(WordLRActivity.this, 14));
				letterView.setGravity(Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL);
				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams1.setMargins(5,0,5,0);
				letterView.setLayoutParams(layoutParams1);
				letterView.setBackgroundResource(R.mipmap.word_line_bg_03);
				letterView.setPadding(0, 0, 0, 5);
				letterView.setMinHeight(DensityUtil2.dip2px(WordLRActivity.this, 50));
				letterView.setTag(i);
				letterView.setText("  ");
				iflowlayout.addView(letterView);
				// Gathers each distinct non-space letter of the word once; the test is by exact
				// string, so "C" and "c" count as different letters.
				if(!letterlist.contains(word.substring(i,i+1))&&!word.substring(i,i+1).equals(" ")){
					letterlist.add(word.substring(i,i+1));
				}
				letterView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The blank placeholder also has length 2, so tapping any slot, filled or
						// empty, resets it and marks it unfilled.
						if(letterView.getText().length()>0){
							letterView.setText("  ");
							letterView.setTextColor(getResources().getColor(R.color.exercisetextColor));
							ifWriteList.set((Integer)letterView.getTag(),false);
						}
					}
				});
			}
		}
		List<String> toletterlist =new ArrayList<>(letterlist);
		// Short words get decoy letters from a to z that are not in the word, until the pool holds
		// 10. For "cat", the loop adds b, d, e, f, g, h and i, then stops at j, giving a b c d e f
		// g h i t after sorting.
		if(letterlist.size()<=10){
			for(int i =0;i<26;i++){
				if(!toletterlist.contains("abcdefghijklmnopqrstuvwxyz".substring(i,i+1))){
					if(toletterlist.size()<10){
						toletterlist.add("abcdefghijklmnopqrstuvwxyz".substring(i,i+1));
					}else{
						break;
					}
				}
			}
		}else if(letterlist.size()<=15){
			for(int i =0;i<26;i++){
				if(!toletterlist.contains("abcdefghijklmnopqrstuvwxyz".substring(i,i+1))){
					if(toletterlist.size()<15){
						toletterlist.add("abcdefghijklmnopqrstuvwxyz".substring(i,i+1));
					}else{
						break;
					}
				}
			}
		}
		String[] list =toletterlist.toArray(new String[0]);
		// Sorting mixes the word's letters in with the decoys, so their order gives nothing away.
		Arrays.sort(list);
		for(int i =0;i<list.length;i++){
			final TextView letterView = new TextView(WordLRActivity.this);
			letterView.setTag(i);
			letterView.setTextColor(Color.parseColor("#ffffff"));
			letterView.setHeight(DensityUtil2.dip2px(WordLRActivity.this, 40));
			letterView.setTextSize(DensityUtil2.dip2px(WordLRActivity.this, 8));
			letterView.setText(list[i]);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(DensityUtil2.dip2px(WordLRActivity.this, 5),DensityUtil2.dip2px(WordLRActivity.this, 5),DensityUtil2.dip2px(WordLRActivity.this, 5),DensityUtil2.dip2px(WordLRActivity.this, 5));
			letterView.setLayoutParams(layoutParams);
			letterView.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
			letterView.setGravity(Gravity.CENTER);
			letterView.setMinWidth(DensityUtil2.dip2px(WordLRActivity.this, 44));
			letterView.setMinHeight(DensityUtil2.dip2px(WordLRActivity.this, 40));
			letterView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Puts the tapped letter into the first unfilled slot only, then stops at the
					// break; nothing happens if every slot is already filled.
					for(int i =0;i<ifWriteList.size();i++){
						if(!ifWriteList.get(i)){
							TextView textView=(TextView)iflowlayout.getChildAt(i);
							textView.setText(letterView.getText());
							ifWriteList.set(i,true);
							// Checks whether this tap filled the last empty slot; grading runs
							// only then.
							boolean b=true;
							for(int m =0;m<ifWriteList.size();m++){
								if(!ifWriteList.get(m)){
									b=false;
									break;
								}
							}
							if(b){
								//all  ,check
								boolean iftrue=true;
								// Compares each non-space slot with the matching character of
								// word, colouring it green on a match and red otherwise.
								for(int n=0;n<word.length();n++){
									if(!word.substring(n,n+1).contains(" ")){
										TextView tv=(TextView) iflowlayout.getChildAt(n);
										if(!tv.getText().equals(word.substring(n,n+1))){
											tv.setTextColor(getResources().getColor(R.color.truered));
											iftrue=false;
										}else{
											tv.setTextColor(getResources().getColor(R.color.truegreen));
										}
									}
								}
								// A fully correct answer replays the word audio and adds one to
								// the correct count; any mismatch adds one to the error count
								// instead.
								if(iftrue){
									playAudio();
									playRightAudio();
									nowword.setDepth(nowword.getDepth()+1);
									tv4.setText("正确"+nowword.getDepth()+"次");
								}else{
									nowword.setCount(nowword.getCount()+1);
									tv3.setText("错误"+nowword.getCount()+"次");
									playErrorAudio();
								}
							}
							break;
						}
					}

				}
			});
			flowlayout.addView(letterView);
			playAudio();
		}
	}
	/**
	 * Shows each entry's spelling with its hint, error and correct counts, read from the same
	 * FileEntry objects the drill changes.
	 */
	public class WordListAdapter extends BaseListAdapter<FileEntry> {
		public WordListAdapter(Context context, List<FileEntry> items) {
			super(context, items);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row's holder from its tag, so findViewById runs only when a row is
			// first inflated.
			WordViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.word_lr_list_item, parent, false);
				TextView tv1 = convertView.findViewById(R.id.tv1);
				TextView tv2 = convertView.findViewById(R.id.tv2);
				TextView tv3 = convertView.findViewById(R.id.tv3);
				TextView tv4 = convertView.findViewById(R.id.tv4);
				holder = new WordViewHolder(tv1, tv2,tv3,tv4);
				convertView.setTag(holder);
			} else {
				holder = (WordViewHolder) convertView.getTag();
			}
			FileEntry gradeitem = items.get(position);
			holder.wordView.setText(gradeitem.getMime());

			holder.hintView.setText(String.valueOf(gradeitem.getRank()));
			holder.errorView.setText(String.valueOf(gradeitem.getCount()));
			holder.correctView.setText(String.valueOf(gradeitem.getDepth()));

			// Closes the results panel and loads the tapped word, keeping _index in step so bt1
			// goes on from there.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if_open_rs=false;
					title_rt_tv.setText("拼写结果");
					rs_sl.setVisibility(View.INVISIBLE);
					exercise_rl.setVisibility(View.GONE);
					_index=position;
					loadData(position);
				}
			});
			return convertView;
		}
	}
	/**
	 * Holds the four text views of one results row so a recycled row can be refilled without
	 * looking them up again.
	 */
	public static class WordViewHolder {
		public TextView wordView;
		public TextView hintView;
		public TextView errorView;
		public TextView correctView;

		public WordViewHolder(TextView wordView, TextView hintView, TextView errorView, TextView correctView) {
			this.wordView = wordView;
			this.hintView = hintView;
			this.errorView = errorView;
			this.correctView = correctView;
		}
	}

	@Override
	public void initData() {
		String message = HtmlUtils.message;
		exercise_str = HtmlUtils.footerText;
		// An empty or null message leaves wordArrayList null and nothing loaded, and only a toast
		// is shown; bt1 then returns early.
		if (message != null&& !message.equals("")) {
			wordArrayList = JsonUtil.parseList(message, FileEntry.class);
			loadData(_index);
		} else {
			ToastUtil.show("数据错误！");
		}
	}

	@Override
	public void initView() {
		title_tv.setText("单词拼写");
		title_rt_tv.setText("拼写结果");
	}

	@Override
	public void initImmersionBar() {
		// Pads the toolbar below the status bar and uses dark status bar icons.
		ImmersionBar statusBar = ImmersionBar.with(this);
		statusBar.titleBar(R.id.toolbar);
		statusBar.statusBarDarkFont(true);
		statusBar.init();
	}
}
