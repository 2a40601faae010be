/*
 * Shows one unit's text as an expandable list of sections and sentences, plays each sentence as a
 * timed segment of an audio file, and lets the user record and score their own reading of it.
 * onCreate requests the sentence rows, and KewenTextHandler parses them into Catalog sections,
 * entries and word variants before installing SectionListAdapter. Playback position lives in
 * now_playing_p_index, now_playing_index, current_datalist and now_playing_filename. The buttons,
 * row clicks, the completion listener and the 100 ms PlaybackProgressTask all read and advance
 * these fields. Recording mode (rd_ll visible) replaces the bottom bar, plays back the saved WAV
 * and shows a star score from sttHandler2.
 */
package com.quaderel.xgnyydc.kewen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaderel.xgnyydc.BaseActivity;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.application.MyApplication;
import com.quaderel.xgnyydc.view.ListViewForScrollView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.gyf.immersionbar.ImmersionBar;
import app.word.ui.dialog.ToastUtil;
import app.word.exercise.Ratio;
import app.word.exercise.CountdownTimer;
import app.device.AudioRecorder;
import app.ui.model.Catalog;
import ui.adapter.BaseListAdapter;
import app.network.api.ApiClient;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * title_tv is used right after super.onCreate, so the xUtils-injected view fields below must
 * already be bound by the time onCreate's body runs.
 */
@ContentView(R.layout.activity_kewen_list4)
public class KewenList4Activity extends BaseActivity {
    @ViewInject(R.id.expandablelist)
    public ExpandableListView myExpandableListView;

    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;
    @ViewInject(R.id.bt_rl)
    public RelativeLayout bt_rl;
    @ViewInject(R.id.rd_ll)
    public LinearLayout rd_ll;
    @ViewInject(R.id.title_tv)
    public TextView title_tv;

    @ViewInject(R.id.bt1)
    Button bt1;
    @ViewInject(R.id.bt2)
    private Button bt2;
    @ViewInject(R.id.bt3)
    private Button bt3;
    @ViewInject(R.id.bt4)
    private Button bt4;
    @ViewInject(R.id.bt5)
    private Button bt5;

    /**
     * Position of the highlighted sentence within current_datalist. A value of -1 means nothing is
     * chosen yet, and playSentenceAudio then falls back to section 0, sentence 0.
     */
    int now_playing_index=-1;
    /**
     * Section whose entries are held in current_datalist. Every place that changes it also reloads
     * current_datalist from kewensections. WordListAdapter reads it to decide whether the star
     * labels get their long text.
     */
    int now_playing_p_index=-1;
    /**
     * Entries of the section at now_playing_p_index. It stays null until the sentence list has
     * loaded, which is why play_ib's handler checks it for null before indexing.
     */
    List<Catalog.Section.Entry> current_datalist;
    private String book_id;
    private String unit_id;
    private String unit_name;
    /**
     * Sections built by KewenTextHandler from the server rows, in the order the rows arrive.
     */
    private ArrayList<Catalog.Section> kewensections;
    private SectionListAdapter adapter;
    /**
     * Sku of the audio file currently set on mediaPlayer. playSentenceAudio compares against it to
     * choose between seeking within the loaded file and doing a full reset and reload. It is
     * cleared on IOException so the next call reloads.
     */
    private String now_playing_filename="";
    /**
     * Translation lines start out visible. bt2 flips this flag and the adapter rebinds the rows.
     */
    private boolean if_show_trans = true;
    /**
     * Study mode flag. When true, notes and word lists are shown and PlaybackProgressTask stops
     * advancing the highlight; KewenTextHandler turns it on once data has loaded.
     */
    private boolean if_show_jiexi=false;

    /**
     * Repeat counter for the current sentence, compared against read_times. With read_times = 1
     * the test now_read_times < read_times - 1 becomes 0 < 0, which is false, so each sentence
     * plays once and the index moves on.
     */
    private int now_read_times=0;
    /**
     * Pause in milliseconds that the completion listener waits between one finished sentence and
     * the next.
     */
    private final long time_jg =1000;
    private final int read_times =1;

    MediaPlayer mediaPlayer;
    /**
     * Whether playback is meant to continue. The completion listener and PlaybackProgressTask only
     * move to the next sentence while it is true, and every pause path clears it.
     */
    boolean if_playing = false;

    /**
     * Created once by playSentenceAudio and reposted every 100 or 200 ms on m_videoHandler until
     * onDestroy removes it.
     */
    public PlaybackProgressTask m_videoTimer;
    public Handler m_videoHandler;

    @ViewInject(R.id.texttv)
    private TextView texttv;

    /**
     * Lets the status bar sit over the toolbar with dark icons, through the ImmersionBar library.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .titleBar(R.id.toolbar)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Default title; it is replaced just below when the intent carries a non-empty unit name.
        title_tv.setText("课文朗读");
        Intent intent = getIntent();
        book_id = intent.getStringExtra("book_id");
        unit_id = intent.getStringExtra("unit_id");
        unit_name = intent.getStringExtra("unit_name");
        if (unit_name != null && !unit_name.equals("")) {
            title_tv.setText(unit_name);
        }
        // Requests the unit's sentence rows. The reply arrives on KewenTextHandler, a field
        // initialized before onCreate runs, so the handler is already non-null here.
        ApiClient.getInstance(KewenTextHandler).getSentenceList(unit_id);
        // A single MediaPlayer is reused for every sentence. playSentenceAudio resets it only when
        // the audio file changes.
        if (mediaPlayer==null) mediaPlayer = new MediaPlayer();
        // Bound to the main looper so PlaybackProgressTask touches views and mediaPlayer on the UI
        // thread.
        m_videoHandler = new Handler(Looper.getMainLooper());
        texttv.setText("请选择需要跟读的句子。");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the progress task before releasing the player. The task calls
        // mediaPlayer.isPlaying on every tick, and MediaPlayer throws IllegalStateException on
        // that call after release.
        if (m_videoHandler !=null&& m_videoTimer !=null){
            m_videoHandler.removeCallbacks(m_videoTimer);
            m_videoTimer =null;
        }
        if (mediaPlayer.isPlaying())
        {
            mediaPlayer.pause();
            if_playing = false;
        }
        mediaPlayer.release();
        // The recording playback player is released separately and nulled, so a late play_ib check
        // sees no player.
        if (mPlayerrecord != null) {
            mPlayerrecord.release();
            mPlayerrecord = null;
        }
        // Stops any active recorder and countdown that recording mode may have left running.
        resetRecording();
    }

    @Override
    public void setListener() {
        super.setListener();
        // Toggles reading playback. When idle, it leaves study mode, expands the current section,
        // and then either resumes or starts playback. When playing, it pauses without moving the
        // sentence index.
        bt1.setOnClickListener(
                new android.view.View.OnClickListener()
                {
                    @Override
                    public void onClick( android.view.View view)
                    {
                        if (!mediaPlayer.isPlaying()) {
                            if (kewensections.size()<=0){
                                ToastUtil.show("请等待读入课文列表！");
                                return;
                            }else{
                                if_show_jiexi=false;
                                bt5.setText("学习模式");
                                adapter.refresh();
                                // When no section has been chosen yet, the else branch expands
                                // section 0, and playSentenceAudio then selects section 0,
                                // sentence 0 itself.
                                if (now_playing_p_index>=0) {
                                    if (!myExpandableListView.isGroupExpanded(now_playing_p_index)) {
                                        myExpandableListView.expandGroup(now_playing_p_index);
                                    }
                                    // Resumes a paused, already loaded file at the selected
                                    // sentence. Index 0 always goes through a full
                                    // playSentenceAudio call.
                                    if ( mediaPlayer.getCurrentPosition()>0 && now_playing_index!=0 ){
                                        // Seconds are converted to milliseconds: startTime 4.5
                                        // gives 4500, which is seeked to. A start of 100 ms or
                                        // less skips the seek, and playback continues from
                                        // wherever the player stopped.
                                        int start_time = (int)(current_datalist.get(now_playing_index).startTime*1000);
                                        if (start_time>100){
                                            mediaPlayer.seekTo(start_time);
                                        }
                                        mediaPlayer.start();
                                        bt1.setText("暂停播放");
                                        if_playing=true;
                                        return;
                                    }
                                }
                                else{
                                    myExpandableListView.expandGroup(0);
                                }
                                // Full path: this reuses the loaded file with a seek, or resets
                                // and loads a new one, depending on now_playing_filename.
                                playSentenceAudio(mediaPlayer);

                            }
                        }
                        else{
                            // Pausing keeps the player's position above 0, so the next press takes
                            // the resume branch unless the highlighted sentence is index 0.
                            mediaPlayer.pause();
                            if_playing = false;
                            bt1.setText("朗读模式");
                        }
                    }
                }
        );

        // Shows or hides translation lines. The refresh rebinds visible rows so getChildView
        // applies the new if_show_trans.
        bt2.setOnClickListener(
                new android.view.View.OnClickListener()
                {
                    @Override
                    public void onClick( android.view.View view)
                    {
                        if (kewensections.size()<=0){
                            ToastUtil.show("请等待读入课文列表！");
                            return;
                        }
                        if (if_show_trans){
                            if_show_trans=false;
                            bt2.setText("显示翻译");
                        }else{
                            if_show_trans=true;
                            bt2.setText("关闭翻译");
                        }
                        adapter.refresh();
                    }
                }
        );

        // Toggles study mode. On entering it, the current section is expanded so its notes and
        // word lists are visible right away. PlaybackProgressTask only reschedules itself while
        // this mode is on.
        bt5.setOnClickListener(
                new android.view.View.OnClickListener()
                {
                    @Override
                    public void onClick( android.view.View view)
                    {
                        if (kewensections.size()<=0){
                            ToastUtil.show("请等待读入课文列表！");
                            return;
                        }
                        if (if_show_jiexi){
                            if_show_jiexi=false;
                            bt5.setText("学习模式");
                        }else{
                            if_show_jiexi=true;
                            bt5.setText("阅读模式");
                            if (now_playing_p_index>=0 && !myExpandableListView.isGroupExpanded(now_playing_p_index)) {
                                myExpandableListView.expandGroup(now_playing_p_index);
                            }
                        }
                        adapter.refresh();
                    }
                }
        );

        // Enters recording mode: the reading bar bt_rl is hidden and the recording panel rd_ll is
        // shown.
        bt3.setOnClickListener(
                new android.view.View.OnClickListener()
                {
                    @Override
                    public void onClick( android.view.View view)
                    {
                            //开始跟读
                            bt_rl.setVisibility(View.GONE);
                            rd_ll.setVisibility(View.VISIBLE);
                            // sttHandler2 only ever makes star icons visible, so the score area
                            // and all six icons are hidden here to clear the previous result.
                            score_ll.setVisibility(View.GONE);

                            iv_s1.setVisibility(View.GONE);
                            iv_s2.setVisibility(View.GONE);
                            iv_s3.setVisibility(View.GONE);
                            iv_s4.setVisibility(View.GONE);
                            iv_s5.setVisibility(View.GONE);
                            iv_s6.setVisibility(View.GONE);
                            play_ib.setVisibility(View.VISIBLE);

                            // Playback is paused on entry. While rd_ll is shown, the progress task
                            // and completion listener stop at sentence boundaries instead of
                            // chaining.
                            if (mediaPlayer.isPlaying())
                            {
                                mediaPlayer.pause();
                                if_playing = false;
                                bt1.setText("朗读模式");
                            }

                            // Leaving study mode lets PlaybackProgressTask track sentence
                            // boundaries again during recording practice.
                            if_show_jiexi=false;
                            bt5.setText("学习模式");
                            adapter.refresh();
                    }
                }
        );
        // Returns to reading mode and stops any recording still in progress.
        bt4.setOnClickListener(
                new android.view.View.OnClickListener()
                {
                    @Override
                    public void onClick( android.view.View view)
                    {
                        //返回朗读模式
                        bt_rl.setVisibility(View.VISIBLE);
                        rd_ll.setVisibility(View.GONE);
                        resetRecording();

                    }
                }
        );

        record_ib.setOnClickListener(new RecordClickListener(this));

        // Plays the user's own recording of the highlighted sentence, or pauses it if it is
        // already playing.
        play_ib.setOnClickListener(
                new android.view.View.OnClickListener()
                {
                    @Override
                    public void onClick( android.view.View view)
                    {
                        if (mPlayerrecord !=null && mPlayerrecord.isPlaying()){
                            mPlayerrecord.pause();
                            play_ib.setImageResource(R.mipmap.role_hf0);
                            return;
                        }

                        // Guards against a click before any sentence list is loaded or after the
                        // index has run past the section's end.
                        if (current_datalist==null || now_playing_index >= current_datalist.size()) return;

                        // The recording file name comes from the entry's code: a code of 57 gives
                        // <filesDir>/kewen_stt/textrecord_57.wav. If that file does not exist, the
                        // click does nothing.
                        String filename = "textrecord_"+current_datalist.get(now_playing_index).getCode();
                        String wavPath = MyApplication.getInstance().getFilesDir().getAbsolutePath() +"/kewen_stt/"+filename+".wav";
                        File wavFile = new File(wavPath);
                        if (wavFile.exists()){
                            // If the same file was paused partway through, it resumes. Otherwise
                            // play() builds a new player from the start.
                            if (mPlayerrecord != null && wavPath.equals(mPlayerrecordPath) && mPlayerrecord.getCurrentPosition()>0) {
                                mPlayerrecord.start();
                                play_ib.setVisibility(View.VISIBLE);
                                play_ib.setImageResource(R.mipmap.icon_play);
                                return;
                            }
                            play(wavPath);
                        }
                    }
                }
        );

        left_ll.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public void onClick( android.view.View view)
            {
                finish();
            }
        });

    }

    /**
     * Plays the sentence at now_playing_index of current_datalist. If that sentence's audio file
     * is already loaded, it seeks to the sentence's start. Otherwise it resets the player and
     * prepares the new file asynchronously, then seeks on prepare. It also installs the listener
     * that chains to the next sentence when a file finishes.
     */
    private void playSentenceAudio(MediaPlayer mediaPlayer){
        try {
            // If either index is unset, it starts from the first sentence of the first section.
            // This needs kewensections to hold at least one section.
            if (now_playing_p_index <=-1 || now_playing_index <=-1){
                now_playing_p_index = 0;
                current_datalist = kewensections.get(now_playing_p_index).getEntries();
                now_playing_index = 0;
            }
            //定时跟踪播放进度
            if (m_videoTimer==null){
                m_videoTimer = new PlaybackProgressTask();
                m_videoHandler.postDelayed(m_videoTimer, 0);
            }

            final Catalog.Section.Entry entry = current_datalist.get(now_playing_index);
            if (entry.getBrand()!=null) texttv.setText(entry.getBrand());
            final String filename = entry.getSku();

            // Sentences of one section can share a file and differ only in start and end times, so
            // a matching sku just seeks instead of reloading.
            if (now_playing_filename.equals(filename)){
                int start_time = (int)(entry.startTime*1000);
                if (start_time>100) mediaPlayer.seekTo(start_time);
                mediaPlayer.start();
            }else {
                now_playing_filename = filename;
                mediaPlayer.reset();
                String url ="";

                // A locally cached copy, named by user id and sku, takes precedence over
                // streaming.
                String filePathName = MyApplication.cacheDir+myuser.userId+"_"+filename;
                if (new File(filePathName).exists()){
                    url = filePathName;
                }else if (!TextUtils.isEmpty(filename) && !TextUtils.isEmpty(entry.description)){
                    url = MyApplication.getProxy().getProxyUrl(entry.description+"&filename="+filename);
                }

                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
                // Seeking has to wait for onPrepared because the asynchronous prepare has not
                // finished when this listener is set.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        int start_time = (int)(entry.startTime*1000.0);
                        if (start_time>100){
                            mp.seekTo(start_time);
                        }
                        mp.start();
                        if_playing = true;
                        bt1.setText("暂停播放");
                    }
                });
                // This fires at the end of the whole file. When several sentences share one file,
                // the progress task has already moved now_playing_index to the last of them. When
                // each sentence has its own file, this listener is what moves playback forward.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // In recording mode, playback never chains to the next sentence.
                        if (rd_ll.isShown()) return;

                        // A sentence before the last one: after the time_jg pause, it either
                        // repeats (while now_read_times < read_times - 1) or advances, and then
                        // plays again.
                        if (now_playing_index<current_datalist.size()-1){
                            if (!if_playing) return;
                            try {Thread.sleep(time_jg);} catch (InterruptedException e) {e.printStackTrace();}
                            if (!if_playing) return;
                            if (now_read_times < read_times - 1){
                                now_read_times++;
                            }else{
                                now_playing_index++;
                                now_read_times=0;
                            }

                            adapter.refresh();
                            playSentenceAudio(mediaPlayer);
                        }
                        else if (now_playing_index==current_datalist.size()-1){
                            if (!if_playing) return;
                            try {Thread.sleep(time_jg);} catch (InterruptedException e) {e.printStackTrace();}
                            if (!if_playing) return;

                            if (now_read_times < read_times - 1){
                                now_read_times++;
                                playSentenceAudio(mediaPlayer);
                            }else{
                                if_playing = false;
                                bt1.setText("朗读模式");
                                now_playing_index=0;
                                adapter.refresh();
                            }

                        }else{
                            if_playing = false;
                            bt1.setText("朗读模式");
                        }
                    }
                });
            }

            // These are set at once, even though an asynchronous prepare starts the audio later,
            // so a second bt1 press in between sees the playing label.
            if_playing = true;
            bt1.setText("暂停播放");
        } catch (IOException e) {
            // Clearing the remembered file makes the next call take the reload branch instead of
            // seeking in a player that failed to load.
            now_playing_filename = "";
            e.printStackTrace();
        }
    }

    @ViewInject(R.id.recordingTime)
    TextView mRecordingTime;

    AudioRecorder m_wavRecorder;

    CountdownTimer mAudioTimeLabelUpdater;
    int mRecordTimeInterval;

    @ViewInject(R.id.record_ib)
    ImageView record_ib;
    @ViewInject(R.id.play_ib)
    ImageView play_ib;

    /**
     * Separate player for the user's recording. mPlayerrecordPath records which WAV it holds so
     * play_ib can resume rather than restart.
     */
    MediaPlayer mPlayerrecord;
    private String mPlayerrecordPath;

    @ViewInject(R.id.score_ll)
    LinearLayout score_ll;
    @ViewInject(R.id.iv_s1)
    ImageView iv_s1;
    @ViewInject(R.id.iv_s2)
    ImageView iv_s2;
    @ViewInject(R.id.iv_s3)
    ImageView iv_s3;
    @ViewInject(R.id.iv_s4)
    ImageView iv_s4;
    @ViewInject(R.id.iv_s5)
    ImageView iv_s5;
    @ViewInject(R.id.iv_s6)
    ImageView iv_s6;


    @ViewInject(R.id.textView)
    TextView textView;

    /**
     * Replaces any previous recording player with a new one and plays wavPath from the start.
     * prepare() is synchronous, so start() can follow immediately. Any exception is only printed,
     * which leaves play_ib unchanged.
     */
    final void play(String wavPath){
        if (mPlayerrecord != null) mPlayerrecord.release();
        mPlayerrecord = new MediaPlayer();
        mPlayerrecordPath = wavPath;
        try {
            // 设置要播放的文件
            mPlayerrecord.setDataSource(wavPath);
            mPlayerrecord.prepare();
            mPlayerrecord.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    play_ib.setVisibility(View.VISIBLE);
                    play_ib.setImageResource(R.mipmap.icon_play);
                }
            });
            mPlayerrecord.start();
            // When playback ends, the play button returns to its idle image.
            mPlayerrecord.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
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

    /**
     * Cancels the recording countdown and stops the WAV recorder if either exists, then resets the
     * time label and record icon. Because of the null checks, repeated calls only reset the label
     * and icon.
     */
    final void resetRecording()
    {
        if (mAudioTimeLabelUpdater != null)
        {
            mAudioTimeLabelUpdater.cancel();
            mAudioTimeLabelUpdater = null;
        }
        if (m_wavRecorder != null)
        {
            m_wavRecorder.stop();
            m_wavRecorder = null;
        }
        mRecordingTime.setText("00:00");

        record_ib.setImageResource(R.mipmap.role_record0);
    }

    /**
     * Polls playback position to move the highlight across sentence boundaries. It also stops at
     * sentence ends in recording mode and at the end of the last sentence. Times are entry seconds
     * times 1000 compared against getCurrentPosition in milliseconds.
     */
    public class PlaybackProgressTask implements Runnable {
        @Override
        public void run() {
            // In study mode, tracking is suspended, and the task checks again every 200 ms.
            if (if_show_jiexi){
                m_videoHandler.postDelayed(this, 200);
                return;
            }

            if (mediaPlayer.isPlaying()){
                // Example: three entries in one file start at 0.0, 3.2 and 6.8 s. At a position of
                // 3300 ms, 3300 > 3200 moves the index from 0 to 1; at 6900 ms it moves to 2.
                if (now_playing_index+1<current_datalist.size()){
                    Catalog.Section.Entry entry_next = current_datalist.get(now_playing_index+1);
                    int start_time_next = (int)(entry_next.startTime*1000);
                    int play_time = mediaPlayer.getCurrentPosition();
                    if (play_time>start_time_next){
                        // The next sentence lives in another file. Its start time is on a
                        // different timeline, so the task waits until the current sentence's end
                        // has passed before loading the next file.
                        if (!now_playing_filename.equals(entry_next.getSku())){
                            Catalog.Section.Entry entry = current_datalist.get(now_playing_index);
                            int end_time = (int)(entry.weight*1000);
                            // weight holds the end time: 5.0 gives 5000 ms. If the end is 100 ms
                            // or less, it counts as unknown and no switch happens here.
                            if (end_time>100 && play_time >end_time && if_playing) {
                                mediaPlayer.pause();
                                now_playing_index++;
                                adapter.refresh();
                                playSentenceAudio(mediaPlayer);
                            }
                        }else{
                            // In recording mode, playback stops where the next sentence begins, so
                            // only the chosen sentence is heard.
                            if (rd_ll.isShown()){
                                mediaPlayer.pause();
                                if_playing = false;
                                bt1.setText("朗读模式");
                            }else{
                                now_playing_index++;
                                adapter.refresh();
                            }

                        }
                    }
                }else if (now_playing_index==current_datalist.size()-1){
                    Catalog.Section.Entry entry = current_datalist.get(now_playing_index);
                    int end_time = (int)(entry.weight*1000);
                    if (end_time>100 && mediaPlayer.getCurrentPosition() > end_time){
                        mediaPlayer.pause();
                        if_playing = false;
                        bt1.setText("朗读模式");
                    }
                }
            }
            // Reschedules itself whether or not anything is playing, so tracking resumes as soon
            // as playback starts.
            m_videoHandler.postDelayed(this, 100);
        }
    }

    /**
     * Two-level list where groups are Catalog sections and children are their sentence entries.
     * Rows read the activity's playback and mode fields directly, so refresh() is how state
     * changes reach the screen.
     */
    public class SectionListAdapter extends BaseExpandableListAdapter {
        public final LayoutInflater inflater;
        public final ArrayList<Catalog.Section> sections;
        public SectionListAdapter(Context context, ArrayList<Catalog.Section> sections) {
            this.inflater = LayoutInflater.from(context);
            this.sections = sections;
        }
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return sections.get(groupPosition).getEntries().get(childPosition);
        }
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are positions. hasStableIds returns true on that basis, which holds as long as
            // the section list is not reordered while shown.
            return childPosition;
        }
        @Override
        public android.view.View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, android.view.View convertView, ViewGroup parent) {
            ChildHolder entryHolder;
            android.view.View view;
            // View holder pattern: lookups happen once per inflated row, and recycled rows reuse
            // the holder stored in the tag.
            if (convertView == null) {
                entryHolder = new ChildHolder();
                view = inflater.inflate(R.layout.word_list_item4, parent, false);
                entryHolder.sentenceLayout = view.findViewById(R.id.lltvsentence);
                entryHolder.sentenceText = view.findViewById(R.id.tv);
                TextView readText = view.findViewById(R.id.tv2);
                entryHolder.transText = view.findViewById(R.id.tv3);
                entryHolder.noteText = view.findViewById(R.id.tv4);
                entryHolder.noteLayout = view.findViewById(R.id.sentence_note_ll);
                entryHolder.noteList = view.findViewById(R.id.listview);
                view.setTag(entryHolder);
            } else {
                entryHolder = (ChildHolder) convertView.getTag();
                view = convertView;
            }
            entryHolder.sentenceText.setText(sections.get(groupPosition).getEntries().get(childPosition).getBrand());
            entryHolder.transText.setText(sections.get(groupPosition).getEntries().get(childPosition).getName());
            // A fresh listener is attached on every bind, so the captured positions match the
            // row's current contents.
            entryHolder.sentenceLayout.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    // Switching sections also reloads current_datalist, keeping it in step with
                    // now_playing_p_index.
                    if (now_playing_p_index !=groupPosition){
                        now_playing_p_index =groupPosition;
                        current_datalist = kewensections.get(now_playing_p_index).getEntries();
                    }
                    now_playing_index=childPosition;
                    adapter.refresh();
                    final Catalog.Section.Entry entry = current_datalist.get(now_playing_index);
                    if (entry.getBrand()!=null) texttv.setText(entry.getBrand());

                    // The player is paused before replaying. When the chosen sentence shares the
                    // loaded file, playSentenceAudio just seeks and restarts.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        if_playing = false;
                    }

                    playSentenceAudio(mediaPlayer);
                }
            });

            if (if_show_trans){
                entryHolder.transText.setVisibility(android.view.View.VISIBLE);
            }else{
                entryHolder.transText.setVisibility(android.view.View.GONE);
            }

            // Red marks the sentence at now_playing_index in section now_playing_p_index. Every
            // other row is reset to black because recycled rows keep their old color.
            if (now_playing_index!=-1 && now_playing_index==childPosition && now_playing_p_index == groupPosition){
                entryHolder.sentenceText.setTextColor(Color.RED);
            }else{
                entryHolder.sentenceText.setTextColor(Color.BLACK);
            }

            // The note text comes from the entry's url field. It is rendered as HTML only when it
            // contains '<'; otherwise it is set as plain text.
            String note = sections.get(groupPosition).getEntries().get(childPosition).getUrl();
            if (if_show_jiexi && note!=null && note.length()>0 ){
                if (note.contains("<")){
                    entryHolder.noteText.setText(Html.fromHtml(note));
                }else{
                    entryHolder.noteText.setText(note);
                }
                entryHolder.noteLayout.setVisibility(android.view.View.VISIBLE);
            }else{
                entryHolder.noteLayout.setVisibility(android.view.View.GONE);
            }
            //词单
            if (!if_show_jiexi || sections.get(groupPosition).getEntries().get(childPosition).getVariants()==null){
                entryHolder.noteList.setVisibility(android.view.View.GONE);
            }else{
                // A new word adapter is built on each bind from the entry's variants.
                WordListAdapter adapter2 = new WordListAdapter(KewenList4Activity.this, sections.get(groupPosition).getEntries().get(childPosition).getVariants());
                entryHolder.noteList.setAdapter(adapter2);
                entryHolder.noteList.setVisibility(android.view.View.VISIBLE);
            }

            return view;
        }
        @Override
        public int getChildrenCount(int groupPosition) {
            return sections.get(groupPosition).getEntries().size();
        }
        @Override
        public Object getGroup(int groupPosition) {
            return sections.get(groupPosition);
        }
        @Override
        public int getGroupCount() {
            return sections.size();
        }
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }
        @Override
        public android.view.View getGroupView(int groupPosition, boolean isExpanded, android.view.View convertView, ViewGroup parent) {
            GroupHolder sectionHolder;
            android.view.View view;
            if (convertView == null) {
                sectionHolder = new GroupHolder();
                view = inflater.inflate(R.layout.activity_main_father, parent, false);
                sectionHolder.titleText = view.findViewById(R.id.alarm_clock_father_tv);
                sectionHolder.pageText = view.findViewById(R.id.page_tv);
                sectionHolder.stateIcon = view.findViewById(R.id.group_state);
                view.setTag(sectionHolder);
            } else {
                sectionHolder = (GroupHolder) convertView.getTag();
                view = convertView;
            }
            // The arrow is drawn here because the list's default group indicator is switched off
            // after loading.
            if(isExpanded){//展开
                sectionHolder.stateIcon.setImageResource(R.drawable.group_down);
            }else{
                sectionHolder.stateIcon.setImageResource(R.drawable.group_up);
            }
            sectionHolder.pageText.setVisibility(android.view.View.VISIBLE);
            // The subtitle holds the page number from the parser. Sections without one get an
            // empty page label.
            if (sections.get(groupPosition).getSubtitle() !=null){
                String title = sections.get(groupPosition).getHeading();
                // Strips a parenthesized page marker from the heading. The pattern allows at most
                // one digit on each side of an optional hyphen, so "(第12页)" is removed, while
                // "(第12-13页)" stays.
                title = title.replaceAll("\\(第\\d?-?\\d?页\\)","");
                sectionHolder.titleText.setText(title);
                sectionHolder.pageText.setText("page "+sections.get(groupPosition).getSubtitle());
            }else{
                sectionHolder.pageText.setText("");
                sectionHolder.titleText.setText(sections.get(groupPosition).getHeading());
            }

            return view;
        }
        @Override
        public boolean hasStableIds() {
            return true;
        }
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
        public class GroupHolder {
            public TextView titleText;
            public TextView pageText;
            public ImageView stateIcon;
        }
        public class ChildHolder {
            public LinearLayout sentenceLayout;
            public TextView sentenceText;
            public TextView transText;
            public TextView noteText;
            public LinearLayout noteLayout;
            public ListViewForScrollView noteList;
        }
        /**
         * Re-runs getChildView and getGroupView for visible rows after any change to playback or
         * mode fields.
         */
        public void refresh(){
            notifyDataSetChanged();
        }
    }

    /**
     * Shows the word variants attached to one sentence. Each optional field gets its own row,
     * hidden when the value is null or empty.
     */
    public class WordListAdapter extends BaseListAdapter<Catalog.Section.Entry.Variant> {

        public WordListAdapter(Context context, ArrayList<Catalog.Section.Entry.Variant> items) {
            super(context, items);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public android.view.View getView(int position, android.view.View convertView, ViewGroup parent) {
            WordHolder entryHolder;
            android.view.View view;
            // Builds the holder once per inflated row; recycled rows take it back from the tag.
            if (convertView == null) {
                view = inflater.inflate(R.layout.langdu_word_item, parent, false);
                TextView firstText = view.findViewById(R.id.tv1);
                TextView secondText = view.findViewById(R.id.tv2);
                TextView thirdText = view.findViewById(R.id.tv3);
                TextView starText = view.findViewById(R.id.tv4);
                LinearLayout ljLayout = view.findViewById(R.id.lj_ll);
                LinearLayout fycLayout = view.findViewById(R.id.fyc_ll);
                LinearLayout tycLayout = view.findViewById(R.id.tyc_ll);
                LinearLayout tyincLayout = view.findViewById(R.id.tyinc_ll);
                LinearLayout dpLayout = view.findViewById(R.id.dp_ll);
                LinearLayout bxLayout = view.findViewById(R.id.bx_ll);
                LinearLayout tzLayout = view.findViewById(R.id.tz_ll);
                LinearLayout formsLayout = view.findViewById(R.id.forms_ll);

                TextView fycText = view.findViewById(R.id.fyc_tv);
                TextView tycText = view.findViewById(R.id.tyc_tv);
                TextView tyincText = view.findViewById(R.id.tyinc_tv);
                TextView dpText = view.findViewById(R.id.dp_tv);
                TextView bxText = view.findViewById(R.id.bx_tv);
                TextView tzText = view.findViewById(R.id.tz_tv);
                TextView formsText = view.findViewById(R.id.forms_tv);
                TextView zddcText = view.findViewById(R.id.zddc_tv);
                TextView xkbdcText = view.findViewById(R.id.xkbdc_tv);
                entryHolder = new WordHolder(firstText,secondText,thirdText,starText,ljLayout,fycLayout,tycLayout,tyincLayout,dpLayout,bxLayout,tzLayout,formsLayout,fycText,tycText,tyincText,dpText,bxText,tzText,formsText,zddcText,xkbdcText);
                view.setTag(entryHolder);
            } else {
                entryHolder = (WordHolder) convertView.getTag();
                view = convertView;
            }
            Catalog.Section.Entry.Variant ysword = items.get(position);
            // The word itself may carry HTML markup, so it goes through Html.fromHtml.
            if (ysword.getVariantCode()!=null &&  ysword.getVariantCode().length()>0 ){
                entryHolder.firstText.setText(Html.fromHtml(ysword.getVariantCode()));
                entryHolder.firstText.setVisibility(android.view.View.VISIBLE);
            }
            else {
                entryHolder.firstText.setVisibility(android.view.View.GONE);
            }

            if (ysword.getStock() !=null &&  ysword.getStock().length()>0 ){
                entryHolder.secondText.setText(ysword.getStock());
                entryHolder.secondText.setVisibility(android.view.View.VISIBLE);
            }
            else {
                entryHolder.secondText.setVisibility(android.view.View.GONE);
            }

            // The style text was converted to HTML by the parser, with line breaks as <br> and
            // underlines colored, before being stored here.
            if (ysword.getStyle() !=null &&  ysword.getStyle().length()>0 ){
                entryHolder.thirdText.setText(Html.fromHtml(ysword.getStyle()));
                entryHolder.ljLayout.setVisibility(android.view.View.VISIBLE);
            }
            else {
                entryHolder.ljLayout.setVisibility(android.view.View.GONE);
            }

            if (ysword.getMaterial() !=null &&  ysword.getMaterial().length()>0 ){
                entryHolder.fycText.setText(Html.fromHtml(ysword.getMaterial()));
                entryHolder.fycLayout.setVisibility(android.view.View.VISIBLE);
            }
            else {
                entryHolder.fycLayout.setVisibility(android.view.View.GONE);
            }

            if (ysword.getLabel() !=null   &&  ysword.getLabel().length()>0 ){
                entryHolder.tycText.setText(Html.fromHtml(ysword.getLabel()));
                entryHolder.tycLayout.setVisibility(android.view.View.VISIBLE);
            }
            else {
                entryHolder.tycLayout.setVisibility(android.view.View.GONE);
            }

            if (ysword.getUnit() !=null   &&  ysword.getUnit().length()>0 ){
                entryHolder.tyincText.setText(ysword.getUnit());
                entryHolder.tyincLayout.setVisibility(android.view.View.VISIBLE);
            }
            else {
                entryHolder.tyincLayout.setVisibility(android.view.View.GONE);
            }

            if (ysword.getColor() !=null   &&  ysword.getColor().length()>0 ){
                entryHolder.dpText.setText(ysword.getColor());
                entryHolder.dpLayout.setVisibility(android.view.View.VISIBLE);
            }
            else {
                entryHolder.dpLayout.setVisibility(android.view.View.GONE);
            }

            if (ysword.getBarcode() !=null   &&  ysword.getBarcode().length()>0 ){
                entryHolder.bxText.setText(Html.fromHtml(ysword.getBarcode()));
                entryHolder.bxLayout.setVisibility(android.view.View.VISIBLE);
            }
            else {
                entryHolder.bxLayout.setVisibility(android.view.View.GONE);
            }

            if (ysword.getTzValue() !=null   &&  ysword.getTzValue().length()>0 ){
                entryHolder.tzText.setText(ysword.getTzValue());
                entryHolder.tzLayout.setVisibility(android.view.View.VISIBLE);
            }
            else {
                entryHolder.tzLayout.setVisibility(android.view.View.GONE);
            }

            // size is a public field on Variant, set straight from the row's last three columns.
            if (ysword.size !=null   &&  ysword.size.length()>0 ){
                entryHolder.formsText.setText(ysword.size);
                entryHolder.formsLayout.setVisibility(android.view.View.VISIBLE);
            }else{
                entryHolder.formsLayout.setVisibility(android.view.View.GONE);
            }

            // Price is stored by the parser as String.valueOf of an int, so a column value of 1
            // becomes "1" and turns this label on.
            if (ysword.getPrice()!=null && ysword.getPrice().equals("1")){
                entryHolder.xkbdcText.setVisibility(android.view.View.VISIBLE);
            }else{
                entryHolder.xkbdcText.setVisibility(android.view.View.GONE);
            }

            // Three stars when currency is "1", otherwise two. The bracketed long label is added
            // only while the first section is the current one.
            if (ysword.getCurrency()!=null && ysword.getCurrency().equals("1")) {
                if (now_playing_p_index ==0){
                    entryHolder.starText.setText(" ★★★(重点单词)");
                }else{
                    entryHolder.starText.setText(" ★★★");
                }
            }
            else {
                if (now_playing_p_index ==0){
                    entryHolder.starText.setText(" ★★(推荐学习单词)");
                }else{
                    entryHolder.starText.setText("★★");
                }
            }
            return view;
        }

    }

    /**
     * Static holder for the word-row views, built once per inflated row of WordListAdapter.
     */
    public static class WordHolder {
        public TextView firstText;
        public TextView secondText;
        public TextView thirdText;
        public TextView starText;
        public LinearLayout ljLayout;
        public LinearLayout fycLayout;
        public LinearLayout tycLayout;
        public LinearLayout tyincLayout;
        public LinearLayout dpLayout;
        public LinearLayout bxLayout;
        public LinearLayout tzLayout;
        public LinearLayout formsLayout;

        public TextView fycText;
        public TextView tycText;
        public TextView tyincText;
        public TextView dpText;
        public TextView bxText;
        public TextView tzText;
        public TextView formsText;
        public TextView xkbdcText;

        public WordHolder(TextView firstText, TextView secondText, TextView thirdText,
                          TextView starText, LinearLayout ljLayout, LinearLayout fycLayout,
                          LinearLayout tycLayout, LinearLayout tyincLayout, LinearLayout dpLayout,
                          LinearLayout bxLayout, LinearLayout tzLayout, LinearLayout formsLayout,
                          TextView fycText, TextView tycText, TextView tyincText, TextView dpText,
                          TextView bxText, TextView tzText, TextView formsText,
                          TextView zddcText, TextView xkbdcText) {
            this.firstText = firstText;
            this.secondText = secondText;
            this.thirdText = thirdText;
            this.starText = starText;
            this.ljLayout = ljLayout;
            this.fycLayout = fycLayout;
            this.tycLayout = tycLayout;
            this.tyincLayout = tyincLayout;
            this.dpLayout = dpLayout;
            this.bxLayout = bxLayout;
            this.tzLayout = tzLayout;
            this.formsLayout = formsLayout;

            this.fycText = fycText;
            this.tycText = tycText;
            this.tyincText = tyincText;
            this.dpText = dpText;
            this.bxText = bxText;
            this.tzText = tzText;
            this.formsText = formsText;
            this.xkbdcText = xkbdcText;
        }


    }

    /**
     * Receives the sentence list reply on the main looper. Code 134 carries a JSONArray of rows,
     * and each row is itself a JSONArray of values read by fixed column index. After parsing, it
     * selects the first sentence, installs the adapter and the group listeners, and expands the
     * first section.
     */
    public Handler KewenTextHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null)  return;

            if (msg.what== 134) {
                JSONArray rows = (JSONArray)msg.obj;
                if (rows != null) {
                    Catalog catalog = new Catalog();
                    // book_id and unit_id must be numeric strings; Integer.parseInt throws on null
                    // or non-numeric input.
                    catalog.setOffset(Integer.parseInt(book_id));
                    catalog.setLimit(Integer.parseInt(unit_id));
                    catalog.setQuery(unit_name);

                    kewensections = new ArrayList<Catalog.Section>();
                    catalog.setItems(kewensections);

                    // Rows are grouped by their group column as they arrive. A new section starts
                    // whenever the value differs from the previous row's, so values 1, 1, 2, 1
                    // produce three sections.
                    int current_paper_no=-1;
                    Catalog.Section current_section = null;

                    for (int i = 0; i < rows.length(); i++) {
                        JSONArray data = rows.optJSONArray(i);
                        int sentence_id = data.optInt(0, 0);
                        int group = data.optInt(1, 0);
                        String section_title = data.optString(2, "");
                        String filename = data.optString(3, "");
                        String audio_url = data.optString(4, "");
                        String brand = data.optString(5, "");
                        String name = data.optString(6, "");
                        // Start and end are in seconds. The playback code multiplies them by 1000
                        // to compare against player positions in milliseconds.
                        double start_time = data.optDouble(7, 0);
                        double end_time = data.optDouble(8, 0);
                        data.optString(9, "");
                        data.optString(10, "");
                        String url = data.optString(11, "");
                        int if_open = data.optInt(12, 0);
                        String word1_tag = data.optString(13, "");
                        String word2_tag = data.optString(14, "");
                        String word3_tag = data.optString(15, "");

                        String word1_tz = data.optString(16, "");
                        String word1_stock = data.optString(17, "");
                        data.optString(18, "");
                        String word1_note = data.optString(19, "");
                        data.optString(20, "");
                        String word1_style = data.optString(21, "");
                        String word1_material = data.optString(22, "");
                        String word1_label = data.optString(23, "");
                        String word1_color = data.optString(24, "");
                        data.optString(25, "");

                        String word2_tz = data.optString(26, "");
                        String word2_stock = data.optString(27, "");
                        data.optString(28, "");
                        String word2_note = data.optString(29, "");
                        data.optString(30, "");
                        String word2_style = data.optString(31, "");
                        String word2_material = data.optString(32, "");
                        String word2_label = data.optString(33, "");
                        String word2_color = data.optString(34, "");
                        data.optString(35, "");

                        String word3_tz = data.optString(36, "");
                        String word3_stock = data.optString(37, "");
                        data.optString(38, "");
                        String word3_note = data.optString(39, "");
                        data.optString(40, "");
                        String word3_style = data.optString(41, "");
                        String word3_material = data.optString(42, "");
                        String word3_label = data.optString(43, "");
                        String word3_color = data.optString(44, "");
                        data.optString(45, "");
                        data.optString(46, "");

                        int word1_id = data.optInt(47, 0);
                        String word1_unit = data.optString(48, "");
                        String word1_comment = data.optString(49, "");
                        String word1_detail = data.optString(50, "");
                        data.optString(51, "");
                        int word1_price = data.optInt(52, 0);

                        int word2_id = data.optInt(53, 0);
                        String word2_unit = data.optString(54, "");
                        String word2_comment = data.optString(55, "");
                        String word2_detail = data.optString(56, "");
                        data.optString(57, "");
                        int word2_price = data.optInt(58, 0);

                        int word3_id = data.optInt(59, 0);
                        String word3_unit = data.optString(60, "");
                        String word3_comment = data.optString(61, "");
                        String word3_detail = data.optString(62, "");
                        data.optString(63, "");
                        int word3_price = data.optInt(64, 0);

                        // -1 marks a row with no page, and then the page fields are left unset.
                        int page = data.optInt(65, -1);
                        String word1_size = data.optString(66, "");
                        String word2_size = data.optString(67, "");
                        String word3_size = data.optString(68, "");

                        // The first row opens a section unless its group equals the starting value
                        // -1. In that case current_section stays null and those leading rows are
                        // dropped by the check below.
                        if (current_paper_no!=group){
                            current_section = new Catalog.Section();
                            current_section.setFooter(String.valueOf(group));
                            if (page >= 0) {
                                current_section.setSubtitle(String.valueOf(page));
                            }
                            // A blank title falls back to a numbered heading built from the group.
                            // Group 0 and group 1 both give "第1节".
                            if ( "".equals(section_title.trim())) {
                                current_section.setHeading(group==0?"第1节":"第"+group+"节");
                            } else {
                                current_section.setHeading(section_title);
                            }
                            current_section.setEntries(new ArrayList<Catalog.Section.Entry>());
                            kewensections.add(current_section);
                            current_paper_no=group;
                        }

                        if (current_section!=null) {
                            Catalog.Section.Entry entry = new Catalog.Section.Entry();
                            entry.setCode(String.valueOf(sentence_id));
                            entry.setSku(filename);
                            // Audio URL and end time are stored on public entry fields.
                            // playSentenceAudio and PlaybackProgressTask read them from there.
                            entry.description = audio_url;
                            entry.startTime = start_time;
                            entry.weight = end_time;
                            entry.setBrand(brand);
                            entry.setName(name);
                            entry.setAvailable(if_open > 0);
                            if (page >= 0) {
                                entry.setSummary(String.valueOf(page));
                            }
                            entry.setUrl(url);

                            ArrayList<Catalog.Section.Entry.Variant> variants = new ArrayList<Catalog.Section.Entry.Variant>();
                            // Up to three words per sentence, one per column block. A word is
                            // added only when its id is above 0, so an id of 0 or a missing value
                            // skips it.
                            if (word1_id > 0){
                                Catalog.Section.Entry.Variant variant1 = new Catalog.Section.Entry.Variant();
                                variant1.setRemark(String.valueOf(word1_id));
                                variant1.setExtra(book_id);
                                variant1.setRating(unit_id);
                                variant1.setSpec(String.valueOf(group));
                                variant1.setWarranty(String.valueOf(sentence_id));
                                variant1.setReview("1");
                                variant1.setVariantCode(word1_tag);
                                variant1.setTzValue(word1_tz);
                                variant1.setStock(word1_stock);
                                variant1.setNote(word1_note);
                                variant1.setMaterial(word1_material);
                                variant1.setLabel(word1_label);
                                variant1.setUnit(word1_unit);
                                variant1.setComment(word1_comment);
                                variant1.setColor(word1_color);
                                variant1.setDetail(word1_detail);
                                // The style text becomes HTML. For example, "a||b" turns into two
                                // CRLFs, collapses to one, and ends as "a<br>b". "##" becomes a
                                // non-breaking space, and underlined text is also colored.
                                word1_style = word1_style.replace("|","\r\n");
                                word1_style = word1_style.replace("\\","");
                                word1_style = word1_style.replace("\r\n\r\n\r\n","\r\n");
                                word1_style = word1_style.replace("\r\n\r\n","\r\n");
                                word1_style = word1_style.replace("\r\n","<br>");
                                word1_style = word1_style.replace("##","&nbsp;");
                                word1_style = word1_style.replace("<u>","<u><font color=\"#F96037\">").replace("</u>","</font></u>");
                                variant1.setStyle(word1_style);
                                variant1.setPrice(String.valueOf(word1_price));
                                variant1.size = word1_size;
                                variants.add(variant1);
                            }

                            if (word2_id > 0){
                                Catalog.Section.Entry.Variant variant2 = new Catalog.Section.Entry.Variant();
                                variant2.setRemark(String.valueOf(word2_id));
                                variant2.setExtra(book_id);
                                variant2.setRating(unit_id);
                                variant2.setSpec(String.valueOf(group));
                                variant2.setWarranty(String.valueOf(sentence_id));
                                variant2.setReview("2");
                                variant2.setVariantCode(word2_tag);
                                variant2.setTzValue(word2_tz);
                                variant2.setStock(word2_stock);
                                variant2.setNote(word2_note);
                                variant2.setMaterial(word2_material);
                                variant2.setLabel(word2_label);
                                variant2.setUnit(word2_unit);
                                variant2.setComment(word2_comment);
                                variant2.setColor(word2_color);
                                variant2.setDetail(word2_detail);
                                word2_style = word2_style.replace("|","\r\n");
                                word2_style = word2_style.replace("\\","");
                                word2_style = word2_style.replace("\r\n\r\n\r\n","\r\n");
                                word2_style = word2_style.replace("\r\n\r\n","\r\n");
                                word2_style = word2_style.replace("\r\n","<br>");
                                word2_style = word2_style.replace("##","&nbsp;");
                                word2_style = word2_style.replace("<u>","<u><font color=\"#F96037\">").replace("</u>","</font></u>");
                                variant2.setStyle(word2_style);
                                variant2.setPrice(String.valueOf(word2_price));
                                variant2.size = word2_size;
                                variants.add(variant2);
                            }

                            if (word3_id > 0){
                                Catalog.Section.Entry.Variant variant3 = new Catalog.Section.Entry.Variant();
                                variant3.setRemark(String.valueOf(word3_id));
                                variant3.setExtra(book_id);
                                variant3.setRating(unit_id);
                                variant3.setSpec(String.valueOf(group));
                                variant3.setWarranty(String.valueOf(sentence_id));
                                variant3.setReview("3");
                                variant3.setVariantCode(word3_tag);
                                variant3.setTzValue(word3_tz);
                                variant3.setStock(word3_stock);
                                variant3.setNote(word3_note);
                                variant3.setMaterial(word3_material);
                                variant3.setLabel(word3_label);
                                variant3.setUnit(word3_unit);
                                variant3.setComment(word3_comment);
                                variant3.setColor(word3_color);
                                variant3.setDetail(word3_detail);
                                word3_style = word3_style.replace("|","\r\n");
                                word3_style = word3_style.replace("\\","");
                                word3_style = word3_style.replace("\r\n\r\n\r\n","\r\n");
                                word3_style = word3_style.replace("\r\n\r\n","\r\n");
                                word3_style = word3_style.replace("\r\n","<br>");
                                word3_style = word3_style.replace("##","&nbsp;");
                                word3_style = word3_style.replace("<u>","<u><font color=\"#F96037\">").replace("</u>","</font></u>");
                                variant3.setStyle(word3_style);
                                variant3.setPrice(String.valueOf(word3_price));
                                variant3.size = word3_size;
                                variants.add(variant3);
                            }

                            // An empty list is stored even when no word qualified, never null.
                            entry.setVariants(variants);
                            current_section.getEntries().add(entry);
                        }

                    }

                    // After a load with at least one section, study mode is on and section 0,
                    // sentence 0 is selected without starting playback.
                    if (kewensections.size()>0){
                        if_show_jiexi=true;
                        bt5.setText("阅读模式");
                        now_playing_p_index =0;
                        current_datalist = kewensections.get(now_playing_p_index).getEntries();
                        now_playing_index=0;
                        // The adapter is created on the first load only; later loads just refresh
                        // it.
                        if (adapter ==null){
                            adapter = new SectionListAdapter(KewenList4Activity.this, kewensections);
                            myExpandableListView.setAdapter(adapter);
                        }else{
                            adapter.refresh();
                        }

                        // Returning false in every branch lets the list perform its normal expand
                        // or collapse after this handler runs.
                        myExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
                        {
                            @Override
                            public boolean onGroupClick(ExpandableListView expandableListView, android.view.View view, int i, long l) {
                                // In recording mode, tapping the playing section only pauses it
                                // and does not start anything new.
                                if (rd_ll.isShown()){
                                    if (mediaPlayer.isPlaying() && i == now_playing_p_index) {
                                        mediaPlayer.pause();
                                        if_playing = false;
                                        bt1.setText("朗读模式");
                                    }
                                    return false;
                                }

                                // Collapsing the playing section pauses playback; collapsing any
                                // other section leaves playback running.
                                if (expandableListView.isGroupExpanded(i))
                                {
                                    if (mediaPlayer.isPlaying() && i == now_playing_p_index) {
                                        mediaPlayer.pause();
                                        if_playing = false;
                                        bt1.setText("朗读模式");
                                    }
                                    return false;
                                }		else{
                                    // Expanding a collapsed section selects its first sentence and
                                    // starts it. Because now_playing_p_index was just set to i,
                                    // the equality test holds, and any running audio is paused
                                    // before playback starts.
                                    now_playing_p_index =i;
                                    current_datalist = kewensections.get(now_playing_p_index).getEntries();
                                    now_playing_index=0;
                                    if (mediaPlayer.isPlaying() && i == now_playing_p_index) {
                                        mediaPlayer.pause();
                                        if_playing = false;
                                        bt1.setText("朗读模式");
                                    }
                                    playSentenceAudio(mediaPlayer);
                                    adapter.refresh();
                                }
                                return false;
                            }
                        });

                        // Only one section stays open: expanding any group collapses all the
                        // others.
                        myExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                            @Override
                            public void onGroupExpand(int groupPosition) {
                                int groupCount = myExpandableListView.getExpandableListAdapter().getGroupCount();
                                for (int i = 0; i<groupCount; i++){
                                    if (i != groupPosition) {
                                        myExpandableListView.collapseGroup(i);
                                    }
                                }
                            }
                        });

                        // The built-in arrow is removed because getGroupView draws its own state
                        // icon.
                        myExpandableListView.setGroupIndicator(null);

                        bt_rl.setVisibility(android.view.View.VISIBLE);

                        // Expanding section 0 also fires the expand listener, which collapses any
                        // other open group.
                        if (!myExpandableListView.isGroupExpanded(0)) {
                            myExpandableListView.expandGroup(0);
                        }
                    }

                } else {
                    // A 134 reply without rows only shows a notice and leaves the list as it was.
                    ToastUtil.show( "数据整理中....");
                }
            }else {
                // Any other message code counts as a load failure and hides the reading bar.
                ToastUtil.show("读取课文数据出错");
                bt_rl.setVisibility(android.view.View.GONE);
            }
        }
    };

    /**
     * Shows a waiting dialog and uploads the WAV file with the keyword, declared as pcm. The score
     * comes back on sttHandler2, which closes the dialog.
     */
    public void stt(File wavFile,String keyword){
        dialog = showWaitDialog("评分中...",true,null);
        ApiClient.getInstance(sttHandler2).uploadAudioScore(wavFile,keyword,"pcm");
    }

    /**
     * Turns a scoring reply into a star display. Scores of 80 and above show icons 4, 5 and 6.
     * Scores from 60 to 79 show 4, 5 and 1. Anything lower, and any unknown reply code, shows 4, 1
     * and 2.
     */
    public Handler sttHandler2 = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if (dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }

            int grade = 0;
            switch (msg.what){
                case 48:
                    Ratio JpPoint = (Ratio)(msg.obj);
                    // The score is floored before tiering: 79.6 becomes 79 and lands in the middle
                    // tier, not the top one.
                    grade = (int)Math.floor(JpPoint.getValue());
                    if(grade>=80){//优
                        iv_s4.setVisibility(android.view.View.VISIBLE);
                        iv_s5.setVisibility(android.view.View.VISIBLE);
                        iv_s6.setVisibility(android.view.View.VISIBLE);
                    }else if(grade>=60){//良
                        iv_s4.setVisibility(android.view.View.VISIBLE);
                        iv_s5.setVisibility(android.view.View.VISIBLE);
                        iv_s1.setVisibility(android.view.View.VISIBLE);
                    }else {//差
                        iv_s4.setVisibility(android.view.View.VISIBLE);
                        iv_s1.setVisibility(android.view.View.VISIBLE);
                        iv_s2.setVisibility(android.view.View.VISIBLE);
                    }

                    break;
                case 500:
                    JSONArray rows = (JSONArray)(msg.obj);
                    // A missing first value falls back to "-1", which gives grade -1 and the
                    // lowest tier. A non-numeric value makes Float.parseFloat throw.
                    String numberStr = rows.optString(0, "-1");
                    float score2 = Float.parseFloat(numberStr);
                    grade = (int)Math.floor(score2);
                    if(grade>=80){//优
                        iv_s4.setVisibility(android.view.View.VISIBLE);
                        iv_s5.setVisibility(android.view.View.VISIBLE);
                        iv_s6.setVisibility(android.view.View.VISIBLE);
                    }else if(grade>=60){//良
                        iv_s4.setVisibility(android.view.View.VISIBLE);
                        iv_s5.setVisibility(android.view.View.VISIBLE);
                        iv_s1.setVisibility(android.view.View.VISIBLE);
                    }else {//差
                        iv_s4.setVisibility(android.view.View.VISIBLE);
                        iv_s1.setVisibility(android.view.View.VISIBLE);
                        iv_s2.setVisibility(android.view.View.VISIBLE);
                    }
                    break;
                // Unknown codes, including failures, are shown as the lowest tier rather than as
                // an error.
                default:
                    iv_s4.setVisibility(android.view.View.VISIBLE);
                    iv_s1.setVisibility(android.view.View.VISIBLE);
                    iv_s2.setVisibility(android.view.View.VISIBLE);
                    break;
            }

            // The score area is made visible last, after the tier icons are set. bt3 hides it
            // again on the next attempt.
            score_ll.setVisibility(android.view.View.VISIBLE);

        }
    };
}
