/*
 * Shows a unit's lesson texts as an expandable list of sections and their sentences, plays each
 * section's audio with the current sentence highlighted, and records the learner reading one
 * sentence so it can be scored remotely. onCreate asks for the section list; KewenTextHandler
 * receives it, downloads missing section audio into the app files directory, builds
 * ExPandableListViewAdapter and attaches the group and child click handlers. Playback position
 * callbacks update now_playing_p_index and now_playing_index. The adapter reads these to colour
 * the current sentence, and the record button reads them to pick the sentence to score. A
 * recording runs until its countdown ends or the button is tapped again; it is then played back
 * and posted by stt, and sttHandler2 turns the returned rate into score images.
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
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.water.amraudiorecorder.AMRAudioRecorder;
import com.quaderel.xgnyydc.BaseActivity;
import com.quaderel.xgnyydc.Player;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.http.AsyncHttpPost;
import com.quaderel.xgnyydc.util.SharedUtils;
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
 * The layout and the annotated view fields below are bound through xUtils annotations, so none of
 * these views is looked up with findViewById in this class.
 */
@ContentView(R.layout.activity_kewen_list)
public class KewenListActivity extends BaseActivity {

    @ViewInject(R.id.title_tv)
    TextView title_tv;
    @ViewInject(R.id.expandablelist)
    ExpandableListView myExpandableListView;
    /**
     * Recording panel. While it is shown, the group and child click handlers ignore taps, so list
     * selection cannot change during a recording session.
     */
    @ViewInject(R.id.rd_ll)
    LinearLayout rd_ll;
    @ViewInject(R.id.left_ll)
    LinearLayout left_ll;
    @ViewInject(R.id.bt1)
    private Button bt1;
    @ViewInject(R.id.bt2)
    private Button bt2;
    @ViewInject(R.id.bt3)
    private Button bt3;
    @ViewInject(R.id.bt4)
    private Button bt4;
    /**
     * Playback button bar. bt3 and bt4 swap it with rd_ll, and it is hidden when the server
     * answers with code -39.
     */
    @ViewInject(R.id.bt_rl)
    RelativeLayout bt_rl;
    @ViewInject(R.id.record_ib)
    private ImageView record_ib;
    @ViewInject(R.id.recordingTime)
    private TextView mRecordingTime;
    @ViewInject(R.id.textView)
    private TextView textView;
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
    @ViewInject(R.id.play_ib)
    private ImageView play_ib;
    @ViewInject(R.id.score_ll)
    private LinearLayout score_ll;


    /**
     * Book and unit ids come from the launching Intent and are sent with the section request in
     * onCreate.
     */
    private String book_id;
    private String unit_id;
    private String unit_name;
    /**
     * Section list from the server; it stays null until KewenTextHandler receives code 39, so
     * every index-based access below depends on that having happened.
     */
    ArrayList<KewenText> kewenTexts;
    KewenText kewenText;
    private ExPandableListViewAdapter adapter;
    private int play_index = 0;
    private int now_playing_index = -1;
    /**
     * Current section index (group) and sentence index (child); -1 means nothing is selected yet.
     * They are written by playback callbacks and list clicks, and read by the adapter and the
     * record button.
     */
    private int now_playing_p_index = -1;

    /**
     * Read by the adapter on every child redraw; bt2 flips it and calls flashData so visible rows
     * re-render with the translation shown or hidden.
     */
    private boolean if_show_trans = true;

    /**
     * 音频时长
     */
    private int duation = 0;

    /**
     * 记录音时间
     */
    private int mRecordTimeInterval;

    /**
     * Countdown driver for a recording. It is non-null only while a recording is in progress, and
     * resetRecording stops it and clears it.
     */
    private EasyTimer mAudioTimeLabelUpdater;
    /**
     * Its null or non-null state is what the record button uses to decide between starting a new
     * recording and stopping the current one.
     */
    private AMRAudioRecorder mRecorder;
    /**
     * File name only, built from the current time in milliseconds, so each recording gets a new
     * name inside the kewen_stt directory.
     */
    private String record_path;
    /**
     * Full path of the last finished recording, kept so play_ib can replay it later.
     */
    private String audio_path;
    /**
     * Plays back the learner's own recording. The lesson audio goes through player instead, so
     * both can exist, and each is paused before the other is used.
     */
    private MediaPlayer mPlayer;
    private Player player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_tv.setText("课文朗读");

        Intent intent = getIntent();
        book_id = intent.getStringExtra("book_id");
        unit_id = intent.getStringExtra("unit_id");
        unit_name = intent.getStringExtra("unit_name");
        if (unit_name != null && !unit_name.equals(""))
            title_tv.setText(unit_name);

        // Requests the unit's sections for the signed-in user. The reply is delivered to
        // KewenTextHandler, which acts on message codes 39 and -39.
        AsyncHttpPost.getInstance(KewenTextHandler).get_diandu_sections(SharedUtils.getUserId(KewenListActivity.this), book_id, unit_id);

        /*
         * 音频播放
         * */
        player = new Player(true);

        player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });

        // When a section's audio ends, only the button label is reset; the selection indices keep
        // their last values, so the next bt1 tap resumes from the last highlighted sentence.
        player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                bt1.setText("开始播放");
            }
        });

        //        实时更新进度回调
        player.setOnMediaPlayTimeUpdater(new Player.OnMediaPlayTimeUpdater() {
            // Maps the playback position to a sentence. Sentence i is current when its start is at
            // or before the position and the next start is later; the last sentence matches only
            // once the position is past its start. Example: starts 0, 3.5 and 7 s. At 5000 ms, i=1
            // matches because 5000 lies in 3500..6999. At 8000 ms, the last entry matches because
            // 8000 > 7000. At exactly 7000 ms nothing changes until the position moves past that
            // start.
            @Override
            public void timeUpdater(int currentPosition, int totalDuration) {
                // Both indices must be set. Until a section is chosen there is no sentence list to
                // scan, and kewenTexts may still be null.
                if (now_playing_p_index > -1 && now_playing_index > -1) {
                    for (int i = 0; i < kewenTexts.get(now_playing_p_index).getDatalist().size(); i++) {

                        if (i < kewenTexts.get(now_playing_p_index).getDatalist().size() - 1) {
                            if (currentPosition >= kewenTexts.get(now_playing_p_index).getDatalist().get(i).getTime_start() * 1000
                                    && currentPosition < kewenTexts.get(now_playing_p_index).getDatalist().get(i + 1).getTime_start() * 1000
                                    ) {
                                now_playing_index = i;
                                texttv.setText(kewenTexts.get(now_playing_p_index).getDatalist().get(i).getSubtitle());
                                // Moving to a new sentence clears the score images and the replay
                                // button, because they belong to the previous sentence's
                                // recording.
                                score_ll.setVisibility(View.GONE);
                                iv_s4.setVisibility(View.GONE);
                                iv_s5.setVisibility(View.GONE);
                                iv_s6.setVisibility(View.GONE);
                                iv_s1.setVisibility(View.GONE);
                                iv_s2.setVisibility(View.GONE);
                                play_ib.setVisibility(View.GONE);
                                // Redraws the list so the red highlight follows the new
                                // now_playing_index. The return stops the scan at the first match.
                                adapter.flashData(kewenTexts);
                                return;
                            }
                        } else if (i == kewenTexts.get(now_playing_p_index).getDatalist().size() - 1
                                && currentPosition > kewenTexts.get(now_playing_p_index).getDatalist().get(i).getTime_start() * 1000
                                ) {
                            now_playing_index = i;
                            texttv.setText(kewenTexts.get(now_playing_p_index).getDatalist().get(i).getSubtitle());
                            score_ll.setVisibility(View.GONE);
                            iv_s4.setVisibility(View.GONE);
                            iv_s5.setVisibility(View.GONE);
                            iv_s6.setVisibility(View.GONE);
                            iv_s1.setVisibility(View.GONE);
                            iv_s2.setVisibility(View.GONE);
                            play_ib.setVisibility(View.GONE);
                            adapter.flashData(kewenTexts);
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
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // This one button both starts and pauses, deciding by the lesson player's state rather
            // than by its label.
            if (!player.mediaPlayer.isPlaying()) {
                // With no selection yet, playback starts at the first sentence of the first
                // section.
                if (now_playing_p_index <= -1 || now_playing_index <= -1) {
                    now_playing_p_index = 0;
                    now_playing_index = 0;
                }
                myExpandableListView.expandGroup(now_playing_p_index);
                File file;
                // Audio source preference: the downloaded copy in the files directory, then the
                // section's qn mp3 URL, then the fixed upload URL joined with the mp3 name. The
                // local copy is used only if it exists and its canonical path stays inside the
                // files directory.
                file = new File(getApplicationContext().getFilesDir() + "/" + kewenTexts.get(now_playing_p_index).getMp3());
                if (file.exists() && isInsideFilesDir(file))
                    player.playUrl2(file.getPath());
                else if (kewenTexts.get(now_playing_p_index).getQn() != null
                        && kewenTexts.get(now_playing_p_index).getQn().getMp3() != null)
                    player.playUrl2(kewenTexts.get(now_playing_p_index).getQn().getMp3().getUrl());
                else
                    player.playUrl2("http://cz.lessons.example/upload/diandu/mp3/" + kewenTexts.get(now_playing_p_index).getMp3());

                // Seeks to the selected sentence's start in milliseconds. time_start is multiplied
                // by 1000 and truncated, so a start of 3.5 gives 3500.
                player.mediaPlayer.seekTo(new Double(kewenTexts.get(now_playing_p_index).getDatalist().get(now_playing_index).getTime_start() * 1000).intValue());
                if (!player.mediaPlayer.isPlaying()) {
                    player.mediaPlayer.start();
                    bt1.setText("暂停播放");
                }
                adapter.flashData(kewenTexts);
            } else {
                player.mediaPlayer.pause();
                bt1.setText("开始播放");
                Log.e("error","2222222");
            }

            }
        });

        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the translation flag and redraws. The label always names the action the
                // next tap will perform.
                if (if_show_trans) {
                    if_show_trans = false;
                    adapter.flashData(kewenTexts);
                    bt2.setText("显示翻译");
                } else {
                    if_show_trans = true;
                    adapter.flashData(kewenTexts);
                    bt2.setText("关闭翻译");
                }

            }
        });

        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switching to the recording panel pauses the lesson audio so it does not play
                // over the recording.
                bt_rl.setVisibility(View.GONE);
                rd_ll.setVisibility(View.VISIBLE);
                if (player.mediaPlayer.isPlaying()) {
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
                // Leaving the recording panel also stops any recording in progress and clears its
                // countdown, so no scoring runs after the user has left the panel.
                resetRecording();
            }
        });
        record_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording needs a selected sentence, because its text is sent with the audio for
                // scoring; otherwise only a prompt is shown.
                if (now_playing_p_index > -1 && now_playing_index > -1) {
                    if (player.mediaPlayer.isPlaying()) {
                        player.mediaPlayer.pause();
                        bt1.setText("开始播放");
                        Log.e("error","44444444");
                    }

                    // A replay of an earlier recording is paused as well, so the microphone does
                    // not pick up playback.
                    if (mPlayer != null && mPlayer.isPlaying()) {
                        mPlayer.pause();
                        play_ib.setImageResource(R.mipmap.role_hf0);
                    }

                    // Request code 1 is checked in the callback. The first grant result must be
                    // PERMISSION_GRANTED before anything is recorded.
                    KewenListActivity.this.requestPermission(1, new AndroidBasePermissionListener() {
                        @Override
                        public void permissionResult(int requestCode, int[] grantResults) {
                            if (requestCode == 1) {
                                if (grantResults.length > 0 && grantResults[0] ==
                                        PackageManager.PERMISSION_GRANTED) {
                                    // A null mRecorder means no recording is running, so this tap
                                    // starts one; otherwise the else branch stops the current
                                    // recording and scores it.
                                    if (mRecorder == null) {

                                        play_ib.setVisibility(View.GONE);
                                        textView.setVisibility(View.VISIBLE);
                                        textView.setText("Recording");
                                        mRecordingTime.setVisibility(View.VISIBLE);

                                        // Hides every score image left over from the previous
                                        // attempt before the new recording starts.
                                        score_ll.setVisibility(View.GONE);
                                        iv_s1.setVisibility(View.GONE);
                                        iv_s2.setVisibility(View.GONE);
                                        iv_s3.setVisibility(View.GONE);
                                        iv_s4.setVisibility(View.GONE);
                                        iv_s5.setVisibility(View.GONE);
                                        iv_s6.setVisibility(View.GONE);

                                        record_path = new Date().getTime() + ".amr";
                                        // Runs before the new recorder is created, clearing any
                                        // old timer or recorder and resetting the time label to
                                        // 00:00.
                                        resetRecording();

                                        mRecordTimeInterval = duation / 1000;

                                        // Recording length in seconds is the gap to the next
                                        // sentence start plus 2; for the last sentence it is the
                                        // rest of the track plus 2. Example: current start 8.0 s,
                                        // next 12.5 s gives 4500 ms, integer-divided to 4, plus 2
                                        // gives 6. For the last sentence, a 60000 ms track
                                        // starting at 55.0 s gives 5 + 2 = 7.
                                        if (now_playing_index < (kewenTexts.get(now_playing_p_index).getDatalist().size() - 1)) {
                                            mRecordTimeInterval = new Double(kewenTexts.get(now_playing_p_index).getDatalist().get(now_playing_index + 1).getTime_start() * 1000
                                                    - kewenTexts.get(now_playing_p_index).getDatalist().get(now_playing_index).getTime_start() * 1000).intValue() / 1000 + 2;
                                        } else {
                                            mRecordTimeInterval = new Double(player.mediaPlayer.getDuration()
                                                    - kewenTexts.get(now_playing_p_index).getDatalist().get(now_playing_index).getTime_start() * 1000).intValue() / 1000 + 2;
                                        }

                                        String a_filePath;
                                        // Recordings go into a kewen_stt subdirectory of the app
                                        // files directory, which is created on first use.
                                        a_filePath = getApplicationContext().getFilesDir().getAbsolutePath() + "/kewen_stt/";
                                        File file = new File(a_filePath);
                                        if (!file.exists()) {
                                            file.mkdirs();
                                        }
                                        mRecorder = new AMRAudioRecorder(a_filePath, record_path);
                                        mRecorder.start();

                                        record_ib.setImageResource(R.mipmap.icon_play);
                                        // Counts down on each timer callback and shows the
                                        // remaining time as MM:SS. When the count reaches -1 the
                                        // recording is stopped automatically, with the same steps
                                        // as a second tap on the button.
                                        mAudioTimeLabelUpdater = new EasyTimer(1000L, new EasyTimer.CallBack() {
                                            @Override
                                            public void execute() {

                                                // The value is captured before the decrement, so the
                                                // label shows the count for this tick. Example: 75
                                                // gives MM 1 and SS 15, shown as 01:15. For an
                                                // interval of 6 the ticks read 6 down to 0 and then
                                                // -1, which stops the recording on the eighth tick.
                                                int i = mRecordTimeInterval;
                                                int MM = i / 60;
                                                int SS = i % 60;
                                                String m = (MM < 10) ? "0" + MM : MM + "";
                                                String s = (SS < 10) ? "0" + SS : SS + "";
                                                mRecordingTime.setText(m + ":" + s);

                                                mRecordTimeInterval--;

                                                if (i == -1) {
                                                    // Checks that the recorder is still running, so the
                                                    // stop steps run once even if the timer fires again.
                                                    if (mRecorder.isRecording()) {
                                                        textView.setText("Stop");
                                                        textView.setVisibility(View.GONE);
                                                        mRecordingTime.setVisibility(View.GONE);
                                                        record_ib.setImageResource(R.mipmap.role_record0);
                                                        // The timer is stopped before the recorder, so no
                                                        // further tick can repeat the stop. The path is read
                                                        // only after stop, once the file is complete.
                                                        mAudioTimeLabelUpdater.stop();
                                                        mRecorder.stop();
                                                        audio_path = mRecorder.getAudioFilePath();

                                                        // The finished recording is played back at once and
                                                        // also sent for scoring together with the selected
                                                        // sentence's subtitle as the expected text.
                                                        play(audio_path);

                                                        File file = new File(audio_path);
                                                        stt(file, kewenTexts.get(now_playing_p_index).getDatalist().get(now_playing_index).getSubtitle());

                                                        // Clears mRecorder and the timer so that the next
                                                        // tap on the record button starts a new recording.
                                                        resetRecording();
                                                    }

                                                }

                                            }
                                        });
                                    } else {

                                        // Manual stop: the same order as the automatic stop,
                                        // ending the countdown early.
                                        if (mRecorder.isRecording()) {
                                            textView.setText("Stop");
                                            textView.setVisibility(View.GONE);
                                            mRecordingTime.setVisibility(View.GONE);
                                            record_ib.setImageResource(R.mipmap.role_record0);
                                            mAudioTimeLabelUpdater.stop();
                                            mRecorder.stop();
                                            audio_path = mRecorder.getAudioFilePath();

                                            play(audio_path);

                                            File file = new File(audio_path);
                                            stt(file, kewenTexts.get(now_playing_p_index).getDatalist().get(now_playing_index).getSubtitle());

                                            resetRecording();
                                        }
                                    }

                                } else {
                                    Toast.makeText(KewenListActivity.this, "没有录音权限，无法录音。", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }, Manifest.permission.RECORD_AUDIO);
                } else {
                    ToastMaker.showShortToast("请选择要发音评测的句子！");
                }
            }
        });

        play_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the learner-recording player. A position above 0 means it was paused
                // mid-way, so it resumes; at position 0 play() rebuilds the player from audio_path
                // and starts it from the beginning.
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    play_ib.setImageResource(R.mipmap.role_hf0);
                } else {
                    if (mPlayer.getCurrentPosition() > 0) {
                        mPlayer.start();
                        play_ib.setImageResource(R.mipmap.icon_play);
                    } else {
                        play(audio_path);
                    }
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
     * Compares canonical paths, which resolve ".." and symbolic links, against the files directory
     * plus a separator. The separator keeps a sibling such as files2 from matching the prefix of
     * files. Example: a name of ../x.mp3 resolves outside the directory and returns false. Any
     * IOException while resolving also gives false.
     */
    private boolean isInsideFilesDir(File file) {
        try {
            String base = getApplicationContext().getFilesDir().getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Stops and clears both the countdown and the recorder, then resets the time label and the
     * record icon. Every field is checked for null first, so calling this when nothing is running
     * is harmless.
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

    /**
     * Each call releases the previous MediaPlayer and builds a new one. prepare() runs
     * synchronously before start(), so playback begins before this method returns. If anything
     * throws, the exception is printed and mPlayer stays as the new player that never started.
     */
    private void play(String FilePath) {

        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(FilePath);

            mPlayer.prepare();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    play_ib.setVisibility(View.VISIBLE);
                    play_ib.setImageResource(R.mipmap.icon_play);
                }
            });

            mPlayer.start();



            // 设置监听回调
            mPlayer.setOnCompletionListener(
                    new MediaPlayer.OnCompletionListener() {
                        /**
                         * 播放完毕
                         *
                         * @param mp
                         */
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // When playback finishes, the replay button is shown with its idle
                            // icon, so play_ib can start the recording again.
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
        ImmersionBar.with(this)
                .titleBar(R.id.toolbar)
                .keyboardEnable(true)
                .init();

    }

    /**
     * Receives the section list request's reply on the main thread. Code 39 carries the list in
     * msg.obj, and code -39 shows a notice and hides the button bar. The click listeners are
     * installed again on every successful reply.
     */
    Handler KewenTextHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 39) {
                    kewenTexts = (ArrayList<KewenText>) msg.obj;

                    if (kewenTexts != null && kewenTexts.size() > 0) {


                        // Downloads each section's audio that is missing from the files directory,
                        // using the qn mp3 URL if present and otherwise the fixed upload URL. A
                        // target whose path resolves outside the files directory is skipped and is
                        // streamed from the network at play time instead.
                        for (int i = 0; i < kewenTexts.size(); i++) {
                            String path = getApplicationContext().getFilesDir() + "/" + kewenTexts.get(i).getMp3();

                            File f = new File(path);
                            if (!f.exists() && isInsideFilesDir(f)) {
                                if (kewenTexts.get(i).getQn() != null
                                        && kewenTexts.get(i).getQn().getMp3() != null)
                                    downloadFile(kewenTexts.get(i).getQn().getMp3().getUrl(), getApplicationContext().getFilesDir() + "/" + kewenTexts.get(i).getMp3());
                                else
                                    downloadFile("http://cz.lessons.example/upload/diandu/mp3/" + kewenTexts.get(i).getMp3(), getApplicationContext().getFilesDir() + "/" + kewenTexts.get(i).getMp3());
                            }

                        }


                        // The adapter is created once and only refreshed afterwards, so a later
                        // reply keeps the same adapter on the list.
                        if (adapter == null) {
                            adapter = new ExPandableListViewAdapter(KewenListActivity.this, kewenTexts);
                            myExpandableListView.setAdapter(adapter);
                        } else {
                            adapter.flashData(kewenTexts);
                        }


                        // Group taps are handled only while the recording panel is hidden. Tapping
                        // an already expanded group (which collapses it) pauses playback only if
                        // it is the playing group. Tapping a collapsed group selects its first
                        // sentence, loads the section audio and starts from there. Returning false
                        // keeps the list's own expand and collapse behaviour.
                        myExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                            @Override
                            public boolean onGroupClick(ExpandableListView parent, View clickedView, int groupPosition, long id) {
                                //返回true表示此事件已被处理，不再继续传播
                                if (!rd_ll.isShown()) {
                                    if (parent.isGroupExpanded(groupPosition)) {
                                        if (player.mediaPlayer.isPlaying()) {
                                            if (groupPosition == now_playing_p_index) {
                                                player.mediaPlayer.pause();
                                                bt1.setText("开始播放");
                                                Log.e("error","555555555");
                                            }
                                        }

                                    } else {
                                        now_playing_p_index = groupPosition;
                                        now_playing_index = 0;
                                        File file;
                                        file = new File(getApplicationContext().getFilesDir() + "/" + kewenTexts.get(now_playing_p_index).getMp3());
                                        if (file.exists() && isInsideFilesDir(file))
                                            player.playUrl2(file.getPath());
                                        else if (kewenTexts.get(now_playing_p_index).getQn() != null
                                                && kewenTexts.get(now_playing_p_index).getQn().getMp3() != null)
                                            player.playUrl2(kewenTexts.get(now_playing_p_index).getQn().getMp3().getUrl());
                                        else
                                            player.playUrl2("http://cz.lessons.example/upload/diandu/mp3/" + kewenTexts.get(now_playing_p_index).getMp3());

                                        player.mediaPlayer.seekTo(new Double(kewenTexts.get(groupPosition).getDatalist().get(now_playing_index).getTime_start() * 1000).intValue());
                                        if (!player.mediaPlayer.isPlaying()) {
                                            player.mediaPlayer.start();
                                            bt1.setText("暂停播放");
                                        }
                                        adapter.flashData(kewenTexts);

                                    }
                                }
                                return false;
                            }
                        });
                        // Child taps select that sentence. A sentence in a different section
                        // reloads that section's audio before seeking; one in the current section
                        // only seeks within the loaded audio.
                        myExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                            @Override
                            public boolean onChildClick(ExpandableListView parent,
                                                        View v, int groupPosition, int childPosition, long id) {

                                if (!rd_ll.isShown()) {
                                    if (now_playing_p_index != groupPosition) {
                                        now_playing_p_index = groupPosition;
                                        now_playing_index = childPosition;

                                        File file;
                                        file = new File(getApplicationContext().getFilesDir() + "/" + kewenTexts.get(now_playing_p_index).getMp3());
                                        if (file.exists() && isInsideFilesDir(file))
                                            player.playUrl2(file.getPath());
                                        else if (kewenTexts.get(now_playing_p_index).getQn() != null
                                                && kewenTexts.get(now_playing_p_index).getQn().getMp3() != null)
                                            player.playUrl2(kewenTexts.get(now_playing_p_index).getQn().getMp3().getUrl());
                                        else
                                            player.playUrl2("http://cz.lessons.example/upload/diandu/mp3/" + kewenTexts.get(now_playing_p_index).getMp3());

                                        player.mediaPlayer.seekTo(new Double(kewenTexts.get(groupPosition).getDatalist().get(childPosition).getTime_start() * 1000).intValue());
                                        if (!player.mediaPlayer.isPlaying()) {
                                            player.mediaPlayer.start();
                                            bt1.setText("暂停播放");
                                        }
                                        adapter.flashData(kewenTexts);
                                    } else {
                                        now_playing_index = childPosition;
                                        player.mediaPlayer.seekTo(new Double(kewenTexts.get(groupPosition).getDatalist().get(childPosition).getTime_start() * 1000).intValue());
                                        if (!player.mediaPlayer.isPlaying()) {
                                            player.mediaPlayer.start();
                                            bt1.setText("暂停播放");
                                        }
                                        adapter.flashData(kewenTexts);
                                    }
                                }

                                return false;
                            }
                        });


                        // A null group indicator removes the list's built-in arrow; getGroupView
                        // shows its own group_state image instead.
                        myExpandableListView.setGroupIndicator(null);
                        bt_rl.setVisibility(View.VISIBLE);
                    }
                } else if (msg.what == -39) {
                    ToastMaker.showShortToast("内容整理中");
                    bt_rl.setVisibility(View.GONE);
                }
            }


        }
    };

    /**
     * Receives the scoring reply. It dismisses the dialog opened by stt first, whatever the
     * result.
     */
    Handler sttHandler2 = new Handler() {
        public void handleMessage(Message msg) {
            dialog.dismiss();
            if (msg.what == 48) {
                Stt stt = (Stt) msg.obj;
                // The rate is floored before banding: 80 and above shows iv_s4, iv_s5 and iv_s6;
                // 60 to 79 shows iv_s4, iv_s5 and iv_s1; below 60 shows iv_s4, iv_s1 and iv_s2.
                // Example: a rate of 79.6 floors to 79 and falls in the middle band.
                int num = (int) Math.floor(stt.getRate());
                if (num >= 80) {
                    iv_s4.setVisibility(View.VISIBLE);
                    iv_s5.setVisibility(View.VISIBLE);
                    iv_s6.setVisibility(View.VISIBLE);
                } else if (num >= 60 && num < 80) {
                    iv_s4.setVisibility(View.VISIBLE);
                    iv_s5.setVisibility(View.VISIBLE);
                    iv_s1.setVisibility(View.VISIBLE);
                } else if (num < 60) {
                    iv_s4.setVisibility(View.VISIBLE);
                    iv_s1.setVisibility(View.VISIBLE);
                    iv_s2.setVisibility(View.VISIBLE);
                } else {
                    iv_s4.setVisibility(View.VISIBLE);
                    iv_s1.setVisibility(View.VISIBLE);
                    iv_s2.setVisibility(View.VISIBLE);
                }
                score_ll.setVisibility(View.VISIBLE);

            } else if (msg.what == -48) {
                // On a -48 reply the lowest-band images are shown, the same set as a rate below
                // 60.
                iv_s4.setVisibility(View.VISIBLE);
                iv_s1.setVisibility(View.VISIBLE);
                iv_s2.setVisibility(View.VISIBLE);
                score_ll.setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * Groups are sections (KewenText) and children are their sentence entries. It reads the
     * activity's selection indices and translation flag directly, so the activity calls flashData
     * after changing any of them to repaint.
     */
    public class ExPandableListViewAdapter extends BaseExpandableListAdapter {

        private LayoutInflater mInflater;
        private Context context;
        /**
         * Holds the same list object the activity passes in; it is replaced by each flashData
         * call.
         */
        private ArrayList<KewenText> data_list = new ArrayList<>();

        public ExPandableListViewAdapter(Context context, ArrayList<KewenText> data_list) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
            this.data_list = data_list;
        }

        public void flashData(ArrayList<KewenText> data_list) {
            this.data_list = data_list;
            notifyDataSetChanged();

        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return data_list.get(groupPosition).getDatalist().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Reuses row views through the holder tag. The subtitle and translation text are set on
         * every call, because a recycled row may still show another sentence.
         */
        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            HolderView holder;
            if (convertView == null) {
                holder = new HolderView();
                convertView = mInflater.inflate(R.layout.word_list_item, parent, false);
                holder.textView = (TextView) convertView.findViewById(R.id.tv);
                holder.textView2 = (TextView) convertView.findViewById(R.id.tv2);
                holder.textView3 = (TextView) convertView.findViewById(R.id.tv3);

                convertView.setTag(holder);
            } else {
                holder = (HolderView) convertView.getTag();
            }

            holder.textView.setText(data_list.get(groupPosition).getDatalist().get(childPosition).getSubtitle());
            holder.textView3.setText(data_list.get(groupPosition).getDatalist().get(childPosition).getSubtitlecn());
            if (if_show_trans) {
                holder.textView3.setVisibility(View.VISIBLE);
            } else {
                holder.textView3.setVisibility(View.GONE);
            }

            // Only the row whose group and child both match the current selection is red; all
            // other rows are reset to black, since recycled views keep their old colour.
            if (now_playing_index != -1 && now_playing_index == childPosition
                    && now_playing_p_index == groupPosition) {
                holder.textView.setTextColor(Color.RED);
            } else {
                holder.textView.setTextColor(Color.BLACK);
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return data_list.get(groupPosition).getDatalist().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return data_list.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return data_list.size();
        }

        /**
         * Ids are plain positions. hasStableIds returns true, which holds only while the section
         * list is not reordered between refreshes.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            HodlerViewFather groupHolder;
            if (convertView == null) {
                groupHolder = new HodlerViewFather();
                convertView = mInflater.inflate(R.layout.activity_main_father, parent, false);
                groupHolder.titlev = (TextView) convertView.findViewById(R.id.alarm_clock_father_tv);
                groupHolder.group_state = (ImageView) convertView.findViewById(R.id.group_state);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (HodlerViewFather) convertView.getTag();
            }
            if (isExpanded)//ture is Expanded or false is not isExpanded
            {
                groupHolder.group_state.setImageResource(R.drawable.group_down);
            } else {
                groupHolder.group_state.setImageResource(R.drawable.group_up);
            }
            groupHolder.titlev.setText(data_list.get(groupPosition).getName());

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private class HodlerViewFather {
            TextView titlev;
            ImageView group_state;
        }

        private class HolderView {
            public String wordId;
            public TextView textView;
            public TextView textView3;
            public TextView textView2;
        }
    }

    /**
     * Downloads one file to savePath with xUtils. Auto-rename is off so the file keeps exactly the
     * name that the exists checks look for, and auto-resume continues a partial download. Each
     * call opens a wait dialog in the shared dialog field, and success, error and cancel all
     * dismiss it.
     */
    private void downloadFile(String url, String savePath) {
        dialog = showWaitDialog("数据加载中...", false, null);

        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(savePath);
        Log.e("setSaveFilePath", "onSuccess==" + savePath);
        params.setCancelFast(true);
        params.setAutoRename(false);
        params.setAutoResume(true);
        params.setExecutor(new PriorityExecutor(2, true));
        x.http().get(params, new Callback.ProgressCallback<File>() {

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(File result) {
                dialog.dismiss();
                Log.e("TAG", "onSuccess==" + result.toString());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialog.dismiss();
                Log.e("TAG", "onError==" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                dialog.dismiss();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }
        });
    }

    /**
     * Posts a multipart form with the recorded audio, the expected sentence text and its format.
     * The reply is delivered to sttHandler2, which closes the wait dialog opened here.
     */
    public void stt(File file, String text) {
        dialog = showWaitDialog("评分中...", true, null);
        RequestParams params = new RequestParams();
        params.setUri("http://xx.lessons.example/index.php/api/stt");
        params.setMultipart(true);
        params.addBodyParameter("audio", file);
        params.addBodyParameter("text", text);
        params.addBodyParameter("format", "amr");
        AsyncHttpPost.getInstance(sttHandler2).stt2(KewenListActivity.this, params);
    }

    /**
     * Releases the lesson and recording players and stops any recording and countdown, so they do not keep running
     * after the screen closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (player.mediaPlayer.isPlaying()) {
            player.mediaPlayer.pause();
        }
        // player is created in onCreate, so it is released without a null check; mPlayer exists
        // only after a recording has been played back.
        player.mediaPlayer.release();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }

        resetRecording();

    }

}
