/*
 * Shows one lesson unit as a list of timed English sentences with translations, plays the unit's
 * audio while highlighting the sentence being heard, and lets the learner record a chosen
 * sentence, hear it back and get it scored. On start it asks AsyncHttpPost for the unit's
 * sections, and KewenTextHandler stores them in kewenTexts. It queues downloads for any audio not
 * yet cached, builds the sentence adapter and starts playback at the first sentence. The player's
 * time callback and the buttons share two indexes, now_playing_p_index for the section and
 * now_playing_index for the sentence. Recording uses an AMR recorder with a once-per-second
 * countdown, then stt uploads the file, and sttHandler2 turns the returned rate into score icons.
 * A separate request fills a notes list through KewenNoteHandler.
 */
package com.quaderel.xgnyydc.kewen;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.gyf.barlibrary.ImmersionBar;
import com.water.amraudiorecorder.AMRAudioRecorder;
import com.quaderel.xgnyydc.BaseActivity;
import com.quaderel.xgnyydc.DataSave;
import com.quaderel.xgnyydc.Player;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.adpter.SimpleBaseAdapter;
import com.quaderel.xgnyydc.book.Book;
import com.quaderel.xgnyydc.http.AsyncHttpPost;
import com.quaderel.xgnyydc.util.SharedUtils;
import com.quaderel.xgnyydc.view.ListViewForScrollView;
import com.quaderel.xgnyydc.view.ToastMaker;
import com.quaderel.xgnyydc.word.EasyTimer;
import com.quaderel.xgnyydc.word.Stt;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The annotations tie the layout and each view field to a resource id for xUtils view injection;
 * onCreate and setListener use these fields directly, so they must be bound before either runs.
 * The activity keeps all playback, recording and scoring state in its own fields, and the inner
 * adapters and handlers read and write them.
 */
@ContentView(R.layout.activity_kewen_list2)
public class KewenList2Activity extends BaseActivity {

    @ViewInject(R.id.title_tv)
    TextView title_tv;
    @ViewInject(R.id.listview)
    ListViewForScrollView listview;
    @ViewInject(R.id.listview2)
    ListViewForScrollView listview2;
    @ViewInject(R.id.rd_ll)
    LinearLayout rd_ll;
    @ViewInject(R.id.bt1)
    private Button bt1;
    @ViewInject(R.id.bt_rl)
    RelativeLayout bt_rl;
    @ViewInject(R.id.bt2)
    private Button bt2;
    @ViewInject(R.id.bt3)
    private Button bt3;
    @ViewInject(R.id.bt4)
    private Button bt4;
    @ViewInject(R.id.score_ll)
    private LinearLayout score_ll;

    @ViewInject(R.id.bj_tv)
    private TextView bj_tv;
    @ViewInject(R.id.note_back)
    private Button note_back;

    @ViewInject(R.id.note_rl)
    RelativeLayout note_rl;
    @ViewInject(R.id.left_ll)
    LinearLayout left_ll;
    private ListViewAdapter adapter;
    KewenText kewenText;

    private String unit_name;
    private String book_id;
    private String unit_id;



    /**
     * Sections returned for the unit, each with an audio file name, an optional Qn audio URL and a
     * datalist of sentences whose time_start is in seconds. It stays null until KewenTextHandler
     * receives message 41.
     */
    ArrayList<KewenText2> kewenTexts;

    private Player player;

    private int play_index=0;
    /**
     * Index of the current sentence inside the current section's datalist, or -1 when none is
     * chosen; it drives the red highlight in ListViewAdapter and picks which sentence is recorded
     * and scored.
     */
    private int now_playing_index = -1;
    /**
     * Index of the current section in kewenTexts, or -1 before any is chosen; every assignment in
     * this class sets it to 0, so playback and the sentence list always use the first section.
     */
    private int now_playing_p_index = -1;
    private Book book;
    /**
     * Read by ListViewAdapter.getView to show or hide each row's translation; bt2 flips it and
     * refreshes the list.
     */
    private boolean if_show_trans = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-empty unit_name from the intent replaces this default title just below.
        title_tv.setText("课文朗读");
        Intent intent = getIntent();
        book_id = intent.getStringExtra("book_id");
        unit_id = intent.getStringExtra("unit_id");
        unit_name = intent.getStringExtra("unit_name");
        // The current book is stored as JSON in SharedUtils; for books from that publisher the
        // notes button is hidden, so no notes request can start from this screen.
        book = JSON.parseObject(SharedUtils.getBook(this), Book.class);
        if(book.getPublisher().contains("新概念英语青少版")){
            bj_tv.setVisibility(View.GONE);
        }
        if(unit_name != null && !unit_name.equals("")){
            title_tv.setText(unit_name);
        }
        Handler handler = KewenTextHandler;
        // The reply comes back to KewenTextHandler as message 41 with the section list or -39 when
        // there is no content.
        AsyncHttpPost.getInstance(handler).get_nce_diandu_sections(SharedUtils.getUserId(this), book_id, unit_id);

        player = new Player(true);
        player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

            }
        });
        //结束的事情
        player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Playback reached the end of the track, so the toggle button goes back to its
                // start label.
                bt1.setText("开始播放");
            }
        });
        // 调用一个回调的方法，根据播放进度更新当前句子
        player.setOnMediaPlayTimeUpdater(new Player.OnMediaPlayTimeUpdater() {
            @Override
            public void timeUpdater(int currentTime, int duration) {
                //保证数组里边有东西而且有位置
                if(now_playing_index > -1 && now_playing_p_index > -1){
                    for(int i=0;i<kewenTexts.get(now_playing_p_index).getDatalist().size();i++){
                       if(i < kewenTexts.get(now_playing_p_index).getDatalist().size() - 1){
                           if(currentTime >=  kewenTexts.get(now_playing_p_index).getDatalist().get(i).getTime_start() * 1000){
                               if( currentTime < kewenTexts.get(now_playing_p_index).getDatalist().get(i+1).getTime_start() * 1000){
                                   now_playing_index =i;
                                   // Shows the heard sentence in the recording panel and hides the
                                   // score icons and replay button left over from an earlier
                                   // recording, since they belong to the previous sentence.
                                   texttv.setText(kewenTexts.get(now_playing_p_index).getDatalist().get(i).getSubtitle());
                                   score_ll.setVisibility(View.GONE);
                                   iv_s4.setVisibility(View.GONE);
                                   iv_s5.setVisibility(View.GONE);
                                   iv_s6.setVisibility(View.GONE);
                                   iv_s1.setVisibility(View.GONE);
                                   iv_s2.setVisibility(View.GONE);
                                   play_ib.setVisibility(View.GONE);
                                   // Redraws the rows so the red highlight moves to the new
                                   // now_playing_index.
                                   adapter.notifyDataSetChanged();
                                   break;
                               }
                           }
                       }else{
                           if( i == kewenTexts.get(now_playing_p_index).getDatalist().size() - 1 && currentTime <= duration){
                               now_playing_index =i;
                               texttv.setText(kewenTexts.get(now_playing_p_index).getDatalist().get(i).getSubtitle());
                               score_ll.setVisibility(View.GONE);
                               iv_s4.setVisibility(View.GONE);
                               iv_s5.setVisibility(View.GONE);
                               iv_s6.setVisibility(View.GONE);
                               iv_s1.setVisibility(View.GONE);
                               iv_s2.setVisibility(View.GONE);
                               play_ib.setVisibility(View.GONE);
                               adapter.notifyDataSetChanged();
                               break;
                           }
                       }
                    }
                }
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
    }


    @Override
    protected void setListener() {
        super.setListener();
        // Toggles lesson playback. When nothing is selected it starts at sentence 0 of section 0;
        // otherwise it resumes from the start of the current sentence, not from the paused
        // position.
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!player.mediaPlayer.isPlaying()){
                    //如果点击初始状态开始播放
                    if(now_playing_p_index <= -1 || now_playing_index <= -1){
                        now_playing_p_index = 0;
                        now_playing_index = 0;
                    }
                    // Audio source in order of preference: the cached copy in the app files dir,
                    // then the section's Qn mp3 URL, then the server upload path plus the mp3
                    // name.
                    File file = localMp3File(kewenTexts.get(now_playing_p_index).getMp3());
                    if(file != null && file.exists()){
                        player.playUrl2(file.getPath());
                    }else{
                        if(kewenTexts.get(now_playing_p_index).getQn() != null && kewenTexts.get(now_playing_p_index).getQn().getMp3() != null){
                            player.playUrl2(kewenTexts.get(now_playing_p_index).getQn().getMp3().getUrl());
                        }else{
                            player.playUrl2("http://cz.lessonapp.example/upload/diandu/mp3/"+kewenTexts.get(now_playing_p_index).getMp3());
                        }
                    }
                    //跳转到相应的  位置
                    player.mediaPlayer.seekTo(new Double(kewenTexts.get(now_playing_p_index).getDatalist().get(now_playing_index).getTime_start()*1000).intValue());
                    // Calls start only when the player is not already running, which avoids
                    // restarting audio that is already playing.
                    if(!player.mediaPlayer.isPlaying()){
                        //播放
                        player.mediaPlayer.start();
                        bt1.setText("暂停播放");
                    }
                    adapter.notifyDataSetChanged();
                }else{
                    Log.e("error","2222222");
                    player.mediaPlayer.pause();
                    bt1.setText("开始播放");
                }
            }
        });

        // Flips the translation flag and updates the label to the action that the next tap will
        // perform.
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(if_show_trans){
                    if_show_trans = false;
                    adapter.notifyDataSetChanged();
                    bt2.setText("显示翻译");
                }else{
                    if_show_trans = true;
                    adapter.notifyDataSetChanged();
                    bt2.setText("关闭翻译");
                }
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches from the playback buttons to the recording panel and pauses the lesson
                // audio so it is not picked up by the microphone.
                bt_rl.setVisibility(View.GONE);
                rd_ll.setVisibility(View.VISIBLE);
                if(player.mediaPlayer.isPlaying()){
                    player.mediaPlayer.pause();
                    bt1.setText("开始播放");
                    Log.e("error","333333");
                }

            }
        });
        bt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bt_rl.setVisibility(View.VISIBLE);
                rd_ll.setVisibility(View.GONE);
                // Leaving the panel stops and drops any recorder or countdown that is still
                // running, so nothing keeps recording in the background.
                resetRecording();
            }
        });

        bj_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(player != null && player.mediaPlayer != null) {
                    if (player.mediaPlayer.isPlaying()) {
                        player.mediaPlayer.pause();
                        bt1.setText("开始播放");
                    }
                }
                Handler handler = KewenNoteHandler;
                AsyncHttpPost.getInstance(handler).get_diandu_note_datas(SharedUtils.getUserId(KewenList2Activity.this), book_id, unit_id);
            }
        });
        note_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the sentence list and playback buttons that KewenNoteHandler hid.
                listview2.setVisibility(View.GONE);
                note_rl.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                bt_rl.setVisibility(View.VISIBLE);
            }
        });
        // Starts or stops a recording of the selected sentence, but only after RECORD_AUDIO is
        // granted; request code 1 is checked in the callback so only this request is handled.
        record_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                requestPermission(1, new AndroidBasePermissionListener() {
                    @Override
                    public void permissionResult(int requestCode, int[] grantResults) {
                        if (requestCode == 1) {
                            if (grantResults.length > 0
                                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                // A sentence must be selected, since its text is sent for scoring
                                // and its timing sets the recording length.
                                if(now_playing_p_index >-1 && now_playing_index > -1){
                                    if(player.mediaPlayer.isPlaying()){
                                        player.mediaPlayer.pause();
                                        bt1.setText("开始播放");
                                        Log.e("error","44444444");
                                    }
                                    // Pauses any replay of an earlier recording before a new one
                                    // starts.
                                    if(mPlayer != null && mPlayer.isPlaying()){
                                        mPlayer.pause();
                                        play_ib.setImageResource(R.mipmap.role_hf0);
                                    }
                                    // A null mRecorder means no recording is running, so this tap
                                    // starts one; otherwise the else branch stops it.
                                    if(mRecorder == null){
                                        play_ib.setVisibility(View.GONE);
                                        /**
                                         * 如果没有开始录音，则开始录音状态切换，初始化UI数
                                         */
                                        textView.setVisibility(View.VISIBLE);
                                        textView.setText("Recording");
                                        mRecordingTime.setVisibility(View.VISIBLE);
                                        score_ll.setVisibility(View.GONE);
                                        iv_s1.setVisibility(View.GONE);
                                        iv_s2.setVisibility(View.GONE);
                                        iv_s3.setVisibility(View.GONE);
                                        iv_s4.setVisibility(View.GONE);
                                        iv_s5.setVisibility(View.GONE);
                                        iv_s6.setVisibility(View.GONE);
                                        // The current time in ms plus .amr gives each recording
                                        // its own file name.
                                        record_path = "" +new Date().getTime()+".amr";
                                        // Clears any old timer or recorder before the new ones are
                                        // created.
                                        resetRecording();
                                        mRecordTimeInterval = duation/1000;
                                        //录音时长（秒）：本句时长再加2秒
                                        if(now_playing_index < kewenTexts.get(now_playing_p_index).getDatalist().size()-1){
                                            mRecordTimeInterval = new Double(kewenTexts.get(now_playing_p_index).getDatalist().get(now_playing_index+1).getTime_start()*1000-kewenTexts.get(now_playing_p_index).getDatalist().get(now_playing_index).getTime_start()*1000).intValue()/1000+2;
                                        }else{
                                            mRecordTimeInterval = new Double(player.mediaPlayer.getDuration()-kewenTexts.get(now_playing_p_index).getDatalist().get(now_playing_index).getTime_start()*1000).intValue()/1000+2;
                                        }
                                        // Recordings are kept in a kewen_stt folder under the app
                                        // files dir, created on first use.
                                        String dirLocation =getApplicationContext().getFilesDir().getAbsolutePath()+"/kewen_stt/";
                                        File dir = new File(dirLocation);
                                        if (!dir.exists()) {
                                            dir.mkdirs();
                                        }
                                        mRecorder = new AMRAudioRecorder(dirLocation,record_path);
                                        mRecorder.start();
                                        /**
                                         * 设置播放按纽，语音波
                                         */
                                        record_ib.setImageResource(R.mipmap.icon_play);
                                        // Each second it shows the remaining time as mm:ss and
                                        // then decrements it. With an interval of 6 the label runs
                                        // 00:06 down to 00:00, and on the next tick remaining is
                                        // -1, which ends the recording automatically.
                                        mAudioTimeLabelUpdater = new EasyTimer(1000,
                                                new EasyTimer.CallBack() {
                                                    @Override
                                                    public void execute() {
                                                        int remaining = mRecordTimeInterval;
                                                        int second = remaining % 60;
                                                        int mins = remaining / 60;
                                                        String minStr = (mins < 10 ? "0" : "") + mins;
                                                        String secStr = (second < 10 ? "0" : "") + second;
                                                        mRecordingTime.setText(minStr + ":" + secStr);
                                                        mRecordTimeInterval = mRecordTimeInterval - 1;
                                                        // Stops in the same order as a manual stop: it halts
                                                        // the timer and recorder, reads the file path, plays
                                                        // it back, uploads it for scoring, then resets so
                                                        // the next tap starts a fresh recording.
                                                        if (remaining == -1 && mRecorder.isRecording()) {
                                                            //调用暂停
                                                            textView.setText("Stop");
                                                            textView.setVisibility(View.GONE);
                                                            mRecordingTime.setVisibility(View.GONE);
                                                            record_ib.setImageResource(R.mipmap.role_record0);
                                                            mAudioTimeLabelUpdater.stop();
                                                            mRecorder.stop();
                                                            audio_path = mRecorder.getAudioFilePath();
                                                            play(audio_path);
                                                            File file = new File(audio_path);
                                                            // The selected sentence's subtitle is sent as the
                                                            // reference text for scoring.
                                                            stt(file,kewenTexts.get(now_playing_p_index).getDatalist().get(now_playing_index).getSubtitle());
                                                            resetRecording();
                                                        }
                                                    }
                                                });
                                    } else {
                                        /**
                                         * 如果已经开启录音则停止录音并进行播放
                                         */
                                        if (mRecorder.isRecording()) {
                                            //调用暂停
                                            textView.setText("Stop");
                                            textView.setVisibility(View.GONE);
                                            mRecordingTime.setVisibility(View.GONE);
                                            record_ib.setImageResource(R.mipmap.role_record0);
                                            mAudioTimeLabelUpdater.stop();
                                            mRecorder.stop();
                                            audio_path = mRecorder.getAudioFilePath();
                                            play(audio_path);
                                            File file = new File(audio_path);
                                            stt(file,kewenTexts.get(now_playing_p_index).getDatalist().get(now_playing_index).getSubtitle());
                                            resetRecording();
                                        }
                                    }
                                }else {
                                    // No sentence is selected, so a prompt asks the user to choose
                                    // one first.
                                    ToastMaker.showShortToast("请选择要发音评测的句子！");
                                }
                            } else {
                                Toast.makeText(KewenList2Activity.this, "没有录音权限，无法录音。",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, Manifest.permission.RECORD_AUDIO);

            }
        });
        // Controls replay of the last recording. It pauses while playing, resumes when the
        // position is past 0, and otherwise replays the file from the start through play. mPlayer
        // is created by play, which runs when a recording stops.
        play_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    play_ib.setImageResource(R.mipmap.role_hf0);
                } else if (mPlayer.getCurrentPosition() > 0) {
                    mPlayer.start();
                    play_ib.setImageResource(R.mipmap.icon_play);
                } else {
                    play(audio_path);
                }
            }
        });
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

    }

    /**
     * Seconds left in the current recording countdown, set from the sentence timing and
     * decremented by the timer.
     */
    private int mRecordTimeInterval;
    private AMRAudioRecorder mRecorder;
    private EasyTimer mAudioTimeLabelUpdater;
    private String record_path;
    /**
     * Stops and clears the countdown timer and recorder, doing nothing to either when it is null,
     * and puts the time label and record icon back to idle. Callers rely on the nulled mRecorder
     * to mean "not recording".
     */
    private void resetRecording() {
        if (mAudioTimeLabelUpdater != null) {
            mAudioTimeLabelUpdater.stop();
            mAudioTimeLabelUpdater = null;
        }
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder = null;
        }
        mRecordingTime.setText("00:00");
        record_ib.setImageResource(R.mipmap.role_record0);
    }

    private String audio_path;
    private MediaPlayer mPlayer;
    @ViewInject(R.id.record_ib)
    private ImageView record_ib;
    @ViewInject(R.id.textView)
    private TextView textView;

    @ViewInject(R.id.recordingTime)
    private TextView mRecordingTime;

    @ViewInject(R.id.play_ib)
    private ImageView play_ib;
    /**
     * Builds a new MediaPlayer for each call and prepares it synchronously, so start runs once the
     * file is ready. Completion shows the replay button with its idle icon. Any exception is
     * printed and leaves the button state unchanged.
     */
    private void play(String path) {
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(path);
            mPlayer.prepare();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    play_ib.setVisibility(View.VISIBLE);
                    play_ib.setImageResource(R.mipmap.icon_play);
                }
            });
            mPlayer.start();
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    play_ib.setVisibility(View.VISIBLE);
                    play_ib.setImageResource(R.mipmap.role_hf0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initImmersionBar() {
        // Pads the toolbar for the immersive status bar and lets the layout adjust when the
        // keyboard opens.
        ImmersionBar.with(this).titleBar(R.id.toolbar).keyboardEnable(true).init();
    }


    /**
     * Adapter for the notes list; each row shows a note title and its body rendered from HTML
     * through DataSave.fromHtml, and reuses rows through a TextViewTag2 holder.
     */
    private class ListViewAdapter2 extends SimpleBaseAdapter {

        public ListViewAdapter2(Context context, ArrayList<KewenNote> datas) {
            super(context, datas);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 先加载界面并绑定到ViewTag；复用时直接取出ViewTag
            KewenList2Activity.TextViewTag2 viewTag;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.note_list_item, null);
                TextView tv = (TextView) convertView.findViewById(R.id.tv);
                TextView tv2 = (TextView) convertView.findViewById(R.id.tv2);
                viewTag = new KewenList2Activity.TextViewTag2(tv, tv2);
                convertView.setTag(viewTag);
            }else{
                viewTag = (KewenList2Activity.TextViewTag2) convertView.getTag();
            }
            KewenNote recommendData = datas.get(position);
            viewTag.textView.setText(recommendData.getTitle());
            viewTag.textView2.setText(DataSave.fromHtml(recommendData.getDatalist()));
            return convertView;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
    }
    /**
     * Holds a note row's two text views so a recycled row can skip findViewById.
     */
    public class TextViewTag2 {
        public TextView textView;
        public TextView textView2;

        public TextViewTag2(TextView textView, TextView textView2) {
            this.textView = textView;
            this.textView2 = textView2;
        }
    }

    /**
     * Adapter for the current section's sentences; each row shows the English subtitle, shows or
     * hides the translation by if_show_trans, and paints the row at now_playing_index red and all
     * others black.
     */
    private class ListViewAdapter extends SimpleBaseAdapter {

        public ListViewAdapter(Context context, ArrayList<KewenText2.DatalistBean> datas) {
            super(context, datas);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 先加载界面并绑定到ViewTag；复用时直接取出ViewTag
            KewenList2Activity.TextViewTag viewTag;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.word_list_item, null);
                TextView tv = (TextView) convertView.findViewById(R.id.tv);
                TextView tv2 = (TextView) convertView.findViewById(R.id.tv2);
                TextView tv3 = (TextView) convertView.findViewById(R.id.tv3);
                viewTag = new KewenList2Activity.TextViewTag(tv, tv2,tv3);
                convertView.setTag(viewTag);
            }else{
                viewTag = (KewenList2Activity.TextViewTag) convertView.getTag();
            }
            KewenText2.DatalistBean recommendData = datas.get(position);
            viewTag.textView.setText(recommendData.getSubtitle());
            viewTag.textView3.setText(recommendData.getSubtitlecn());
            if(if_show_trans){
                viewTag.textView3.setVisibility(View.VISIBLE);
            }else {
                viewTag.textView3.setVisibility(View.GONE);
            }
            // Colour is set on every bind because recycled rows keep the colour from their last
            // use.
            if(now_playing_index != -1 && now_playing_index == position) {
                viewTag.textView.setTextColor(Color.RED);
            }else {
                viewTag.textView.setTextColor(Color.BLACK);
            }
            // Tapping a row plays the lesson audio from that sentence's start. It reloads the
            // source the same way bt1 does and seeks to the clicked row. The highlight moves only
            // when the time callback next sets now_playing_index.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //录音界面显示时不跳转播放
                    if(!rd_ll.isShown()){
                        if(player.mediaPlayer.isPlaying()){
                            player.mediaPlayer.pause();
                        }
                        File file = localMp3File(kewenTexts.get(now_playing_p_index).getMp3());
                        if(file != null && file.exists()){
                            player.playUrl2(file.getPath());
                        }else{
                            if(kewenTexts.get(now_playing_p_index).getQn() != null && kewenTexts.get(now_playing_p_index).getQn().getMp3() != null){
                                player.playUrl2(kewenTexts.get(now_playing_p_index).getQn().getMp3().getUrl());
                            }else{
                                player.playUrl2("http://cz.lessonapp.example/upload/diandu/mp3/"+kewenTexts.get(now_playing_p_index).getMp3());
                            }
                        }
                        //跳转到点击的句子
                        player.mediaPlayer.seekTo(new Double(kewenTexts.get(now_playing_p_index).getDatalist().get(position).getTime_start()*1000).intValue());
                        if(!player.mediaPlayer.isPlaying()){
                            player.mediaPlayer.start();
                            bt1.setText("暂停播放");
                        }
                        ListViewAdapter.this.notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Holds a sentence row's three text views so a recycled row can skip findViewById.
     */
    public class TextViewTag {
        public TextView textView;
        public TextView textView2;
        public TextView textView3;
        public TextViewTag(TextView textView, TextView textView2, TextView textView3) {
            this.textView = textView;
            this.textView2 = textView2;
            this.textView3 = textView3;
        }
    }

    private int duation = 0;
    /**
     * Handles the notes reply. Message 42 with a non-empty list swaps the sentence list and
     * buttons for the notes list and its back bar, while message 42 with an empty list changes
     * nothing. Message -42 only shows a no-data toast.
     */
    Handler KewenNoteHandler = new  Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg != null){
                if(msg.what == 42){
                    ArrayList<KewenNote> kewenNotes = (ArrayList<KewenNote>) msg.obj;
                    if(kewenNotes != null && kewenNotes.size()>0){
                        listview2.setAdapter(new ListViewAdapter2(KewenList2Activity.this, kewenNotes));
                        listview.setVisibility(View.GONE);
                        listview2.setVisibility(View.VISIBLE);
                        listview2.setSelection(0);
                        bt_rl.setVisibility(View.GONE);
                        note_rl.setVisibility(View.VISIBLE);
                    }
                }else if(msg.what == -42){
                    ToastMaker.showShortToast("暂无数据！");
                }

            }
        }
    };

    /**
     * Handles the sections reply. Message 41 stores the list, queues downloads for uncached audio,
     * selects section 0 and sentence 0, binds the sentence list and starts playback at the first
     * sentence. Message -39 shows a notice and hides the playback buttons.
     */
    Handler KewenTextHandler = new  Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg != null){
                if(msg.what == 41){
                    kewenTexts = (ArrayList<KewenText2> ) msg.obj;
                    if(kewenTexts != null && kewenTexts.size()>0){
                        for(int i=0;i<kewenTexts.size();i++){
                            // Each section's audio is cached under its mp3 name; a null file means
                            // the name resolved outside the files dir, so no download is started
                            // for it.
                            File file = localMp3File(kewenTexts.get(i).getMp3());
                            if(file != null && !file.exists()){
                                if(kewenTexts.get(i).getQn() != null && kewenTexts.get(i).getQn().getMp3() != null){
                                    //如果没有，就下载
                                    downloadFile(kewenTexts.get(i).getQn().getMp3().getUrl(),file.getPath());
                                }else{
                                    downloadFile("http://cz.lessonapp.example/upload/diandu/mp3/"+kewenTexts.get(i).getMp3(),file.getPath());
                                }
                            }
                        }
                        // Selecting the first sentence here lets the bt1 and record handlers run
                        // with valid indexes.
                        now_playing_p_index = 0;
                        now_playing_index = 0;
                        adapter = new ListViewAdapter(KewenList2Activity.this, kewenTexts.get(now_playing_p_index).getDatalist());
                        listview.setAdapter(adapter);


                        // On first load the local file may still be downloading, so playback
                        // usually falls back to the remote URL.
                        File file = localMp3File(kewenTexts.get(now_playing_p_index).getMp3());
                        if(file != null && file.exists()){
                            player.playUrl2(file.getPath());
                        }else{
                            if(kewenTexts.get(now_playing_p_index).getQn() != null && kewenTexts.get(now_playing_p_index).getQn().getMp3() != null){
                                player.playUrl2(kewenTexts.get(now_playing_p_index).getQn().getMp3().getUrl());
                            }else{
                                player.playUrl2("http://cz.lessonapp.example/upload/diandu/mp3/"+kewenTexts.get(now_playing_p_index).getMp3());
                            }
                        }
                        //跳转到相应的  位置
                        player.mediaPlayer.seekTo(new Double(kewenTexts.get(now_playing_p_index).getDatalist().get(now_playing_index).getTime_start()*1000).intValue());
                        if(!player.mediaPlayer.isPlaying()){
                            //播放
                            player.mediaPlayer.start();
                            bt1.setText("暂停播放");
                        }
                        // Redraws so sentence 0 shows as highlighted and shows the playback
                        // buttons only once there is data.
                        adapter.notifyDataSetChanged();
                        bt_rl.setVisibility(View.VISIBLE);
                    }
                }else if(msg.what == -39){
                    ToastMaker.showShortToast("内容整理中");
                    bt_rl.setVisibility(View.GONE);
                }
            }
        }
    };
    @ViewInject(R.id.iv_s1)
    private ImageView iv_s1;
    @ViewInject(R.id.iv_s2)
    private ImageView iv_s2;
    @ViewInject(R.id.iv_s3)
    private ImageView iv_s3;
    @ViewInject(R.id.iv_s4)
    private ImageView iv_s4;
    @ViewInject(R.id.iv_s5)
    private ImageView iv_s5;
    @ViewInject(R.id.iv_s6)
    private ImageView iv_s6;
    @ViewInject(R.id.texttv)
    private TextView texttv;
    /**
     * Resolves a file name under the app files dir and returns null when the canonical path lands
     * outside it. For example "../x.mp3" resolves to the parent folder, fails the prefix check and
     * returns null. It also returns null when resolving the path throws IOException.
     */
    private File localMp3File(String name) {
        File base = getApplicationContext().getFilesDir();
        File file = new File(base.getPath() + "/" + name);
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(basePath)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Number of downloads started but not yet ended by error, success or cancel; the wait dialog
     * stays open while it is above 0.
     */
    private int pendingDownloads = 0;
    private void downloadFile(String url,String save_location){
        // The first pending download opens a wait dialog in the shared dialog field. Error,
        // success and cancel each dismiss it once the last pending download ends.
        if (pendingDownloads++ == 0) {
            dialog = showWaitDialog("数据加载中...", false, null);
        }
        // Saves straight to the given path without renaming from server headers and resumes
        // partial files; each call creates its own executor with 2 threads.
        RequestParams params = new RequestParams(url);
        //自定义保存路径
        String saveDir = save_location;
        params.setSaveFilePath(saveDir);
        Log.e("setSaveFilePath", "onSuccess==" + saveDir);
        params.setCancelFast(true);
        //不根据服务端返回的头信息中的文件名命名
        params.setAutoRename(false);
        //开启断点续传下载
        params.setAutoResume(true);
        //自定义线程池
        params.setExecutor(new PriorityExecutor(2, true));
        x.http().get(params, new Callback.ProgressCallback<File>() {
            /**
             * 错误回掉
             *
             * @param throwable
             * @param b
             */
            @Override
            public void onError(Throwable throwable, boolean b) {
                // Each end callback decrements the count once, so the dialog closes only after the
                // last outstanding download.
                if (--pendingDownloads == 0) {
                    dialog.dismiss();
                }
                Log.e("TAG","onError=="+throwable.getMessage());
            }
            /**
             * 完成回掉*/
            @Override
            public void onFinished() {

            }
            /**
             * 当应答加载的时候回掉 比如，可以在此进行进度条监听
             * @param total
             * @param current
             * @param isDownloading
             */
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }
            /**
             * 开始回掉
             */
            @Override
            public void onStarted() {

            }
            /**
             * 等待回掉
             */
            @Override
            public void onWaiting() {

            }
            /**
             * 成功回掉
             * @param file
             */
            @Override
            public void onSuccess(File file) {
                if (--pendingDownloads == 0) {
                    dialog.dismiss();
                }
                Log.e("TAG","onSuccess=="+file.toString());
            }
            /**
             * 请求已经取消回掉
             *
             * @param cex
             */
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if (--pendingDownloads == 0) {
                    dialog.dismiss();
                }
            }
        });
    }
    /**
     * Handles the scoring reply and always dismisses the dialog that stt opened. Message 48 floors
     * the rate and picks icons by range: 80 and up shows iv_s4, iv_s5 and iv_s6; 60 to 79 shows
     * iv_s4, iv_s5 and iv_s1; below 60 shows iv_s4, iv_s1 and iv_s2. For example, 79.9 floors to
     * 79 and takes the middle set. Message -48 shows the same set as below 60.
     */
    Handler sttHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dialog.dismiss();
            if (msg.what == 48) {
                Stt stt = (Stt) msg.obj;
                int rate= (int) Math.floor(stt.getRate());
                if(rate >= 80){
                    iv_s4.setVisibility(View.VISIBLE);
                    iv_s5.setVisibility(View.VISIBLE);
                    iv_s6.setVisibility(View.VISIBLE);
                }else if(rate < 80 && rate >= 60){
                    iv_s4.setVisibility(View.VISIBLE);
                    iv_s5.setVisibility(View.VISIBLE);
                    iv_s1.setVisibility(View.VISIBLE);
                }else if( rate < 60 ){
                    iv_s4.setVisibility(View.VISIBLE);
                    iv_s1.setVisibility(View.VISIBLE);
                    iv_s2.setVisibility(View.VISIBLE);
                }else {
                    iv_s4.setVisibility(View.VISIBLE);
                    iv_s1.setVisibility(View.VISIBLE);
                    iv_s2.setVisibility(View.VISIBLE);
                }
                score_ll.setVisibility(View.VISIBLE);
            }else if(msg.what == -48){
                iv_s4.setVisibility(View.VISIBLE);
                iv_s1.setVisibility(View.VISIBLE);
                iv_s2.setVisibility(View.VISIBLE);
                score_ll.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Uploads the recording as a multipart request with the audio file, the reference text and the
     * format amr. It shows a cancellable wait dialog in the shared dialog field, which sttHandler2
     * dismisses when the reply arrives.
     */
    public void stt(File mfile,String text){
        dialog = showWaitDialog("评分中...", true, null);
        RequestParams params = new RequestParams();
        params.setUri("http://xx.lessonapp.example/index.php/api/stt");
        params.setMultipart(true);
        params.addBodyParameter("audio",mfile);
        params.addBodyParameter("text",text);
        params.addBodyParameter("format", "amr");
        AsyncHttpPost.getInstance(sttHandler2).stt2(this,params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses lesson audio and stops any recording in progress so neither keeps running after
        // the screen is gone.
        if (player.mediaPlayer.isPlaying()) {
            player.mediaPlayer.pause();
        }
        resetRecording();
    }
}
