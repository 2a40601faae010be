/*
 * Drives one word's pronunciation practice page: it shows the word with its phonetics and meaning,
 * plays two reference recordings, records the learner as an AMR file, sends it for scoring and
 * turns the score into up to three stars. The host calls load to pick the current Word from a
 * shared list, then initData and initView fill the views from that word and setListener wires the
 * taps. A record tap asks for microphone permission and starts the recorder and a label timer. A
 * second tap, or the timer's fourth tick, stops it, plays the take back and calls stt. Scores
 * return on sttHandler, which raises the word's star count, reports it to the server, may show a
 * trophy overlay for three seconds, and hands the list back to the activity through
 * OnReadBundleDataChangeListener.
 */
package com.quaderel.xgnyydc.word;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.water.amraudiorecorder.AMRAudioRecorder;
import com.quaderel.xgnyydc.BaseActivity;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.application.MyApplication;
import com.quaderel.xgnyydc.fragment.BaseFragment;
import com.quaderel.xgnyydc.http.AsyncHttpPost;
import com.quaderel.xgnyydc.util.SharedUtils;
import com.quaderel.xgnyydc.view.ToastMaker;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout is bound through the xUtils ContentView annotation and the views through ViewInject
 * fields, so the view fields below are filled by injection rather than by findViewById. They stay
 * null until that injection has run.
 */
@ContentView(R.layout.fragment_word_read)
public class WordReadFragment extends BaseFragment {
    /**
     * Set to the host activity in initData; it receives the whole word list each time a score
     * changes star or trophy state.
     */
    private OnReadBundleDataChangeListener onReadBundleDataChangeListener;
    @ViewInject(R.id.tv1)
    TextView tv1;
    @ViewInject(R.id.tv2)
    TextView tv2;
    @ViewInject(R.id.tv3)
    TextView tv3;
    @ViewInject(R.id.lf_ll)
    private LinearLayout lf_ll;
    @ViewInject(R.id.sc_iv)
    private ImageView sc_iv;
    @ViewInject(R.id.rt_ll)
    private LinearLayout rt_ll;

    @ViewInject(R.id.audio_iv_1)
    private ImageView audio_iv_1;

    @ViewInject(R.id.audio_iv_2)
    private ImageView audio_iv_2;

    @ViewInject(R.id.play_ib)
    private ImageView play_ib;
@ViewInject(R.id.recordingTime)
private TextView mRecordingTime;
    /**
     * Timer created fresh for each take. Its callback formats the elapsed-time label and can also
     * stop the recording on its own; resetRecording stops it and sets it to null.
     */
    private EasyTimer mAudioTimeLabelUpdater;
    /**
     * Counts timer ticks since the take began; resetRecording sets it back to 0, so each take's
     * label starts at 00:00.
     */
    private int mRecordTimeInterval;
    /**
     * Non-null only while a take is in progress, from the record tap until resetRecording. The
     * record click checks this for null to decide between starting and stopping.
     */
    private AMRAudioRecorder mRecorder;
    /**
     * Player for the learner's own take; play replaces it with a new instance on every call.
     */
    private MediaPlayer mPlayer;
    @ViewInject(R.id.textView)
    private TextView textView;
    @ViewInject(R.id.record_ib)
    private ImageView record_ib;

    @ViewInject(R.id.score_tv)
    private TextView score_tv;

    /**
     * record_path holds only a file name, built from the current time in milliseconds plus .amr.
     * audio_path is the full path the recorder reports after stopping, and both playback and
     * scoring use it.
     */
    private String record_path, audio_path;

    /**
     * Word list passed in by load. _index picks nowword from it, and the same list object is
     * handed back to the activity after changes.
     */
    List<Word> wordArrayList;
    private int _index;
    /**
     * The word being practised. The handlers change its star counts, trophy flags and favourite
     * state in place.
     */
    private Word nowword;

    @ViewInject(R.id.title_tv)
    TextView title_tv;
    @ViewInject(R.id.stiv1)
    ImageView stiv1;
    @ViewInject(R.id.stiv2)
    ImageView stiv2;
    @ViewInject(R.id.stiv3)
    ImageView stiv3;
    @ViewInject(R.id.gcjb_ll)
    private LinearLayout gcjb_ll;
    @ViewInject(R.id.mjjb_ll)
    private LinearLayout mjjb_ll;
    @ViewInject(R.id.jiangbei_rl)
    private RelativeLayout jiangbei_rl;

    /**
     * Sets up the status bar through ImmersionBar, with colour transform and keyboard adjustment
     * both turned off.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColorTransformEnable(false)
                .keyboardEnable(false)
                .init();
    }

    /**
     * Reads nowword, so load must have been called before this runs. The host activity must
     * implement OnReadBundleDataChangeListener, or the cast throws ClassCastException.
     */
    @Override
    protected void initData() {
        onReadBundleDataChangeListener = (OnReadBundleDataChangeListener)getActivity();

        // The English text is always set. The phonetic and Chinese views keep their layout text
        // when those fields are null.
        tv1.setText(nowword.getEn());
        if (nowword.getIpa() != null)
            tv2.setText(nowword.getIpa());
        if (nowword.getZh() != null)
            tv3.setText(nowword.getZh());
        // A reference-audio button is hidden when its file name is null or empty, so its play
        // method can't be reached from that button.
        if(nowword.getAudio()==null||nowword.getAudio().equals(""))
            audio_iv_1.setVisibility(View.GONE);
        if(nowword.getAudio1()==null||nowword.getAudio1().equals(""))
            audio_iv_2.setVisibility(View.GONE);

        // The favourite area starts INVISIBLE, which keeps its space in the layout, unlike GONE.
        rt_ll.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initView() {
        // The title shows a 1-based position: for example, _index 0 in a list of 10 words gives
        // 1/10.
        title_tv.setText("单词发音"+(_index + 1) + "/" + wordArrayList.size());


            refreshStar();
    }

    /**
     * Lights the first N star images with star_1, where N is itask2 from 1 to 3. For 0 or any
     * other value no image changes, and nothing here switches a lit star back.
     */
    public void refreshStar(){
        int task2 = nowword.getItask2();

        if (task2 == 1)
            stiv1.setImageResource(R.mipmap.star_1);
        else if (task2 == 2) {
            stiv1.setImageResource(R.mipmap.star_1);
            stiv2.setImageResource(R.mipmap.star_1);
        } else if (task2 == 3) {
            stiv1.setImageResource(R.mipmap.star_1);
            stiv2.setImageResource(R.mipmap.star_1);
            stiv3.setImageResource(R.mipmap.star_1);
        }
    }
    @Override
    protected void setListener() {
        // Both reference buttons replay from the start on every tap, because play0 and play1 reset
        // their player and set the source again.
        audio_iv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    play0();
            }
        });
        audio_iv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    play1();
            }
        });
        record_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission goes through the host BaseActivity with request code 1. The callback
                // checks the same code and looks only at the first grant result, which belongs to
                // RECORD_AUDIO, the single permission asked for.
                BaseActivity mact=(BaseActivity)getActivity();
                if(mact!=null) {
                    mact.requestPermission(1, new BaseActivity.AndroidBasePermissionListener() {
                        @Override
                        public void permissionResult(int requestCode, int[] grantResults) {
                            if (requestCode == 1) {
                                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                    // A null recorder means idle, so this tap starts a take;
                                    // otherwise the else branch treats the tap as a stop.
                                    if (mRecorder == null) {
                                        // The replay button stays hidden during the take; stt or
                                        // sttHandler shows it again.
                                        play_ib.setVisibility(View.GONE);
                                        textView.setText("Recording");
                                        score_tv.setText("得分？");
                                        // Taking the name from epoch milliseconds gives separate
                                        // takes distinct file names.
                                        record_path = new Date().getTime() + ".amr";

                                        // Clears any leftover timer and zeroes the counter and
                                        // label before the new recorder and timer are assigned.
                                        // Calling it after them would throw both away, since it
                                        // sets both fields to null.
                                        resetRecording();
                                       // Takes are kept in a wtrecorder folder under the app's
                                       // private files directory; mkdirs creates it on first use.
                                       String recordPath = MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/wtrecorder/";

                                        File recordpathfile = new File(recordPath);
                                        if (!recordpathfile.exists()) {//如果不存在
                                            recordpathfile.mkdirs();
                                        }
                                        mRecorder = new AMRAudioRecorder(recordPath,
                                                record_path);
                                        mRecorder.start();
                                        record_ib.setImageResource(R.mipmap.icon_play);
                                        // The callback runs once per tick of a timer built with
                                        // 1000. It writes the label before increasing the counter,
                                        // so the first tick shows 00:00.
                                        mAudioTimeLabelUpdater = new EasyTimer(1000, new EasyTimer.CallBack() {
                                            @Override
                                            public void execute() {
                                                // seconds elapsed before this tick
                                                int elapsed = mRecordTimeInterval;
                                                // The tick count is split into minutes and seconds,
                                                // each padded to two digits; for example, 75 gives
                                                // 01:15.
                                                int min = elapsed / (60 / 1);
                                                int sec = elapsed % (60 / 1);
                                                String minString = (min < 10 ? ("0" + min) : (min + ""));
                                                String secString = (sec < 10 ? ("0" + sec) : (sec + ""));
                                                mRecordingTime
                                                        .setText(minString + ":" + secString);
                                                mRecordTimeInterval++;
                                                // Auto-stop: the tick that sees 3 is the fourth one,
                                                // labelled 00:03. It stops the take only if the
                                                // recorder still reports recording.
                                                if (elapsed == 3)
                                                    if (mRecorder.isRecording()) {
                                                        textView.setText("Stop");
                                                        record_ib.setImageResource(R.mipmap.role_record0);

                                                        // The order matters. The timer and recorder stop
                                                        // first, the path is read while mRecorder is still
                                                        // set, and resetRecording runs last because it sets
                                                        // mRecorder to null.
                                                        mAudioTimeLabelUpdater.stop();
                                                        mRecorder.stop();
                                                        audio_path = mRecorder.getAudioFilePath();
                                                        // The take is played back at once and then sent for
                                                        // scoring against the word's English spelling. play
                                                        // prepares synchronously, so stt starts only after
                                                        // preparation returns.
                                                        play(audio_path);
                                                        File audioFile = new File(audio_path);
                                                        stt(audioFile, nowword.getEn());

                                                        resetRecording();
                                                    }
                                            }
                                        });
                                    } else {
                                        // Manual stop on the second tap, using the same sequence
                                        // as the auto-stop.
                                        if (mRecorder.isRecording()) {
                                            textView.setText("Stop");
                                            record_ib.setImageResource(R.mipmap.role_record0);

                                            mAudioTimeLabelUpdater.stop();
                                            mRecorder.stop();
                                            audio_path = mRecorder.getAudioFilePath();
                                            play(audio_path);
                                            File audioFile = new File(audio_path);
                                            stt(audioFile, nowword.getEn());

                                            resetRecording();
                                        }
                                    }
                                } else {
                                    // If the grant results are denied or empty, recording is not
                                    // touched and only a toast appears.
                                    Toast.makeText(mact, "没有录音权限，无法录音。", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }, Manifest.permission.RECORD_AUDIO);
                }
            }
        });
        // Replays the last take from audio_path; play creates a new player on each tap.
        play_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(audio_path);
            }
        });
        rt_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null favourite state makes the tap do nothing; "1" removes the favourite and
                // any other value adds it. myuser.m_olduser picks between two server APIs. The
                // other API uses addfavorite for both directions, passing -1 as the last argument
                // on removal and the word's numeric unit id on adding.
                if(nowword.getIs_favorite()!=null) {
                    if (nowword.getIs_favorite().equals("1")) {
                        if(myuser.m_olduser) {
                            AsyncHttpPost.getInstance(removefavHandler).remove_favorite(SharedUtils.getUserId(getActivity()), nowword.getBook_id(), nowword.getWord_id());
                        }
                        else {
                            AsyncHttpPost.getInstance(removefavHandler).addfavorite(myuser.m_CurBookid, nowword.getWord_id(), -1);
                        }

                    } else {
                        if(myuser.m_olduser) {
                            AsyncHttpPost.getInstance(favHandler).favorite(SharedUtils.getUserId(getActivity()), nowword.getBook_id(), nowword.getWord_id());
                        }
                        else {
                            AsyncHttpPost.getInstance(favHandler).addfavorite(myuser.m_CurBookid, nowword.getWord_id(), Integer.parseInt(nowword.getUnit_id()));
                        }

                    }
                }
            }
        });
        lf_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null)
                    getActivity().finish();
            }
        });
    }

    /**
     * Add-favourite results arrive on the main looper. Code 43 carries a FavObj and succeeds only
     * when its error is 0. Code 142 counts as success without looking at msg.obj, and other codes
     * are ignored.
     */
    Handler favHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null)
                return;

            if (msg.what== 43) {
                FavObj obj = (FavObj)msg.obj;
                if (obj!=null&&obj.getError()==0) {
                    nowword.setIs_favorite("1");
                    sc_iv.setImageResource(R.mipmap.shoucang3);
                    ToastMaker.showShortToast("已添加收藏！");

                }else {
                    ToastMaker.showShortToast("添加收藏异常！");

                }
            }else if (msg.what== 142) {
                nowword.setIs_favorite("1");
                sc_iv.setImageResource(R.mipmap.shoucang3);
                ToastMaker.showShortToast("已添加收藏！");

            }

        }
    };
    /**
     * Mirrors favHandler for removal: code 44 with FavObj error 0, or code 142, marks the word as
     * not a favourite and switches the icon to shoucang4.
     */
    Handler removefavHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null)
                return;
            if (msg.what== 44) {
                FavObj obj = (FavObj)msg.obj;
                if (obj!=null&&obj.getError()==0) {
                    nowword.setIs_favorite("0");
                    sc_iv.setImageResource(R.mipmap.shoucang4);
                    ToastMaker.showShortToast("已取消收藏！");

                }else {
                    ToastMaker.showShortToast("取消收藏异常！");

                }
            } else if (msg.what== 142) {
                nowword.setIs_favorite("0");
                sc_iv.setImageResource(R.mipmap.shoucang4);
                ToastMaker.showShortToast("已取消收藏！");

            }

        }
    };
    /**
     * Static, so every instance of this fragment shares one player. play0 creates it on its first
     * call and reuses it afterwards.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * Plays the first reference audio. The source is the Qn audio URL when present; otherwise a
     * fixed server path plus getAudio() for old users; otherwise a URL from the application's
     * proxy, built from audio0url with a filename parameter. The icon turns animated when playback
     * starts and switches back when it completes.
     */
    public void play0(){

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                if(nowword.getQn()!=null&&nowword.getQn().getAudio()!=null){
                    mediaPlayer.setDataSource(nowword.getQn().getAudio().getUrl());
                }
                else if (myuser.m_olduser) {
                    mediaPlayer.setDataSource("http://cz.vocab.example/upload/word/mp3/" + nowword.getAudio());
                }
                else {
                    String proxyUrl= MyApplication.getProxy().getProxyUrl(nowword.audio0url+"&filename="+nowword.getAudio());
                    mediaPlayer.setDataSource(proxyUrl);
                }
                // prepareAsync returns at once and reports readiness through onPrepared, which
                // starts playback.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer player) {
                        player.start();
                        audio_iv_1.setImageResource(R.mipmap.nan_gif);
                    }
                });

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        audio_iv_1.setImageResource(R.mipmap.nan);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // reset() puts the reused player back into the idle state, the only state in which
            // setDataSource is valid.
            mediaPlayer.reset();
            try {
                if(nowword.getQn()!=null&&nowword.getQn().getAudio()!=null)
                    mediaPlayer.setDataSource(nowword.getQn().getAudio().getUrl());

                else if (myuser.m_olduser) {
                    mediaPlayer.setDataSource("http://cz.vocab.example/upload/word/mp3/" + nowword.getAudio());
                }
                else{
                    String proxyUrl= MyApplication.getProxy().getProxyUrl(nowword.audio0url+"&filename="+nowword.getAudio());
                    mediaPlayer.setDataSource(proxyUrl);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // In this branch, prepareAsync runs outside the try block. An IOException from
            // setDataSource is printed and returns before it.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer player) {
                    player.start();
                    audio_iv_1.setImageResource(R.mipmap.nan_gif);
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    audio_iv_1.setImageResource(R.mipmap.nan);
                }
            });
        }
    }
    /**
     * A second static player, kept apart so the two reference clips don't share player state.
     */
    private static MediaPlayer mediaPlayer2;
    /**
     * Uses the same source order and icon handling as play0, but with the second audio fields,
     * audio1url and the audio_iv_2 button with its nv images.
     */
    public void play1(){
        if (mediaPlayer2 == null) {
            mediaPlayer2 = new MediaPlayer();
            mediaPlayer2.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                if(nowword.getQn()!=null&&nowword.getQn().getAudio1()!=null)
                    mediaPlayer2.setDataSource(nowword.getQn().getAudio1().getUrl());
                else
                if (myuser.m_olduser) {
                    mediaPlayer2.setDataSource("http://cz.vocab.example/upload/word/mp3/" + nowword.getAudio1());
                }
                else{
                    String proxyUrl= MyApplication.getProxy().getProxyUrl(nowword.audio1url+"&filename="+nowword.getAudio1());
                    mediaPlayer2.setDataSource(proxyUrl);
                }
                mediaPlayer2.prepareAsync();
                mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer player) {
                        player.start();
                        audio_iv_2.setImageResource(R.mipmap.nv_gif);
                    }
                });

                mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        audio_iv_2.setImageResource(R.mipmap.nv);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mediaPlayer2.reset();
            try {
                if(nowword.getQn()!=null&&nowword.getQn().getAudio1()!=null)
                    mediaPlayer2.setDataSource(nowword.getQn().getAudio1().getUrl());
                else if (myuser.m_olduser) {
                    mediaPlayer2.setDataSource("http://cz.vocab.example/upload/word/mp3/" + nowword.getAudio1());
                }
                else{
                    String proxyUrl= MyApplication.getProxy().getProxyUrl(nowword.audio1url+"&filename="+nowword.getAudio1());
                    mediaPlayer2.setDataSource(proxyUrl);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer2.prepareAsync();
            mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer player) {
                    player.start();
                    audio_iv_2.setImageResource(R.mipmap.nv_gif);
                }
            });
            mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    audio_iv_2.setImageResource(R.mipmap.nv);
                }
            });
        }
    }

    /**
     * Puts recording back to idle. It stops the timer and recorder and drops both, so the next
     * record tap starts a new take, then sets the counter to 0, the label to 00:00 and the record
     * icon to its idle image. Each stop is skipped when its object is already null.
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
        mRecordTimeInterval = 0;
        mRecordingTime.setText("00:00");
        record_ib.setImageResource(R.mipmap.role_record0);
    }
    /**
     * Plays a local file with a fresh player. prepare() blocks until the player is ready and
     * start() follows right after. The completion listener restores role_hf0 when playback ends,
     * and any exception is printed and swallowed.
     */
    private void play(String url) {
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(url);
            mPlayer.prepare();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    play_ib.setImageResource(R.mipmap.icon_play);
                }
            });
            mPlayer.start();
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    play_ib.setImageResource(R.mipmap.role_hf0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Receives scoring results on the main looper and first dismisses the wait dialog opened by
     * stt. Code 48 carries an Stt object and code 500 a JSONArray whose first element is the
     * score; any other code shows an error toast. Both success paths use the same star rules and
     * differ only in the server call that records the new count.
     */
    Handler sttHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            dialog.dismiss();
            if (msg.what==48){
                Stt stt=(Stt)msg.obj;
                double trate=stt.getRate();
                // The rate is floored to an integer before banding: for example, 79.9 becomes 79,
                // which falls in the two-star band.
                int iscore= (int) Math.floor(trate);
                score_tv.setText("得分"+iscore);

                // A word already at three stars is not re-graded. The bands are: 80 and up gives
                // 3; 60 to 79 gives 2 if the word has fewer; 30 to 59 gives 1 if it has none;
                // below 30 changes nothing. Stars therefore never go down.
                if(nowword.getItask2()!=3){
                    if (iscore >= 80) {
                        // The int and String forms of the star count are updated together.
                        nowword.setItask2(3);
                        nowword.setTask2("3");
                        ToastMaker.showShortToast(
                                "恭喜您在此环节已获得三颗星!");
                        // Reports the new count with the user, book, unit and word ids; no handler
                        // from this fragment is passed.
                        AsyncHttpPost.getInstance(null).user_completed_task2(SharedUtils.getUserId(MyApplication.getInstance()),
                                nowword.getBook_id(), nowword.getUnit_id(), nowword.getWord_id(),nowword.getItask2() + "");


                        // Big trophy: if all three tasks are at three stars and the second trophy
                        // flag is still null, both trophy rows show and the two-clip sound plays.
                        // After 3000 ms they hide, the flag is set so this never repeats, and the
                        // activity is notified.
                        if (nowword.getItask1() == 3
                                && nowword.getItask2() == 3
                                && nowword.getItask3() == 3
                                && nowword.getIf_show_jiangbei2()==null) // 显示卡片
                        {
                                gcjb_ll.setVisibility(View.VISIBLE);
                                mjjb_ll.setVisibility(View.VISIBLE);
                                jiangbei_rl.setVisibility(View.VISIBLE);
                                playTwoAudio();

                                // new Handler() binds to the current thread's looper, which is the
                                // main looper because this runs inside sttHandler.
                                new Handler().postDelayed(new Runnable() {
                                    @Override public void run() {
                                        gcjb_ll.setVisibility(View.GONE);
                                        mjjb_ll.setVisibility(View.GONE);
                                        jiangbei_rl.setVisibility(View.GONE);
                                        nowword.setIf_show_jiangbei2(true);
                                        onReadBundleDataChangeListener.OnReadDataChanged(wordArrayList);
                                    }
                                }, 3000);
                        }
                        else if(nowword.getItask1()>0&&nowword.getItask3()>0
                                &&nowword.getIf_show_jiangbei1()==null)// 显示卡片
                        {
                                gcjb_ll.setVisibility(View.VISIBLE);
                                mjjb_ll.setVisibility(View.GONE);
                                jiangbei_rl.setVisibility(View.VISIBLE);
                                playOneAudio();

                                new Handler().postDelayed(new Runnable() {
                                    @Override public void run() {
                                        gcjb_ll.setVisibility(View.GONE);
                                        mjjb_ll.setVisibility(View.GONE);
                                        jiangbei_rl.setVisibility(View.GONE);
                                        nowword.setIf_show_jiangbei1(true);
                                        onReadBundleDataChangeListener.OnReadDataChanged(wordArrayList);
                                    }
                                }, 3000);
                        }
                        else
                            onReadBundleDataChangeListener.OnReadDataChanged(wordArrayList);
                    } else if (iscore >= 60) {
                        // In the 60 to 79 band the activity is notified only from the delayed
                        // trophy runnable, so no notification goes out when no trophy is shown.
                        if (nowword.getItask2() < 2) {
                            nowword.setItask2(2);
                            nowword.setTask2("2");
                            ToastMaker.showShortToast(
                                    "恭喜您在此环节已获得两颗星!");
                            AsyncHttpPost.getInstance(null).user_completed_task2(SharedUtils.getUserId(MyApplication.getInstance()),
                                    nowword.getBook_id(), nowword.getUnit_id(), nowword.getWord_id(),nowword.getItask2() + "");


                            if(nowword.getItask1()>0&&nowword.getItask3()>0) // 显示卡片
                            {
                                if(nowword.getIf_show_jiangbei1()==null){
                                    gcjb_ll.setVisibility(View.VISIBLE);
                                    mjjb_ll.setVisibility(View.GONE);
                                    jiangbei_rl.setVisibility(View.VISIBLE);
                                    playOneAudio();

                                    new Handler().postDelayed(new Runnable() {
                                        @Override public void run() {
                                            gcjb_ll.setVisibility(View.GONE);
                                            mjjb_ll.setVisibility(View.GONE);
                                            jiangbei_rl.setVisibility(View.GONE);
                                            nowword.setIf_show_jiangbei1(true);
                                            onReadBundleDataChangeListener.OnReadDataChanged(wordArrayList);
                                        }
                                    }, 3000);
                                }
                            }
                        }
                    } else if (iscore >= 30) {
                        // The 30 to 59 band follows the same pattern with one star.
                        if (nowword.getItask2() < 1) {

                            nowword.setItask2(1);
                            nowword.setTask2("1");
                            ToastMaker.showShortToast(
                                    "恭喜您在此环节已获得一颗星!");
                            AsyncHttpPost.getInstance(null).user_completed_task2(SharedUtils.getUserId(MyApplication.getInstance()),
                                    nowword.getBook_id(), nowword.getUnit_id(), nowword.getWord_id(),nowword.getItask2() + "");

                            if(nowword.getItask1()>0&&nowword.getItask3()>0) // 显示卡片
                            {
                                if(nowword.getIf_show_jiangbei1()==null){
                                    gcjb_ll.setVisibility(View.VISIBLE);
                                    mjjb_ll.setVisibility(View.GONE);
                                    jiangbei_rl.setVisibility(View.VISIBLE);
                                    playOneAudio();

                                    new Handler().postDelayed(new Runnable() {
                                        @Override public void run() {
                                            gcjb_ll.setVisibility(View.GONE);
                                            mjjb_ll.setVisibility(View.GONE);
                                            jiangbei_rl.setVisibility(View.GONE);
                                            nowword.setIf_show_jiangbei1(true);
                                            onReadBundleDataChangeListener.OnReadDataChanged(wordArrayList);
                                        }
                                    }, 3000);
                                }
                            }
                        }
                    }
                }

                // Stars are redrawn and the replay button shown whether or not the count changed.
                refreshStar();
                play_ib.setVisibility(View.VISIBLE);
            }
            else if(msg.what==500)
            {
                // This path scores from the first array element. A missing element defaults to
                // "-1", which floors to -1 and changes no stars.
                JSONArray jsonArray=(JSONArray)msg.obj;

                int iscore= (int) Math.floor(Float.parseFloat(jsonArray.optString(0,"-1")));
                score_tv.setText("得分"+iscore);

                if(nowword.getItask2()!=3){
                    if (iscore >= 80) {
                        nowword.setItask2(3);
                        nowword.setTask2("3");
                        ToastMaker.showShortToast(
                                "恭喜您在此环节已获得三颗星!");
                        // Records progress with the unit, word, exercount and star string instead
                        // of the user and book ids used by the 48 path.
                        AsyncHttpPost.getInstance(null).completed_task2(nowword.getUnit_id(),
                                nowword.getWord_id(), String.valueOf(nowword.exercount), nowword.getTask2());


                        if (nowword.getItask1() == 3
                                && nowword.getItask2() == 3
                                && nowword.getItask3() == 3
                                && nowword.getIf_show_jiangbei2()==null) // 显示卡片
                        {
                                gcjb_ll.setVisibility(View.VISIBLE);
                                mjjb_ll.setVisibility(View.VISIBLE);
                                jiangbei_rl.setVisibility(View.VISIBLE);
                                playTwoAudio();

                                new Handler().postDelayed(new Runnable() {
                                    @Override public void run() {
                                        gcjb_ll.setVisibility(View.GONE);
                                        mjjb_ll.setVisibility(View.GONE);
                                        jiangbei_rl.setVisibility(View.GONE);
                                        nowword.setIf_show_jiangbei2(true);
                                        onReadBundleDataChangeListener.OnReadDataChanged(wordArrayList);
                                    }
                                }, 3000);
                        }
                        else if(nowword.getItask1()>0&&nowword.getItask3()>0
                                &&nowword.getIf_show_jiangbei1()==null) // 显示卡片
                        {
                                gcjb_ll.setVisibility(View.VISIBLE);
                                mjjb_ll.setVisibility(View.GONE);
                                jiangbei_rl.setVisibility(View.VISIBLE);
                                playOneAudio();

                                new Handler().postDelayed(new Runnable() {
                                    @Override public void run() {
                                        gcjb_ll.setVisibility(View.GONE);
                                        mjjb_ll.setVisibility(View.GONE);
                                        jiangbei_rl.setVisibility(View.GONE);
                                        nowword.setIf_show_jiangbei1(true);
                                        onReadBundleDataChangeListener.OnReadDataChanged(wordArrayList);
                                    }
                                }, 3000);
                        }
                        else
                        onReadBundleDataChangeListener.OnReadDataChanged(wordArrayList);
                    } else if (iscore >= 60) {
                        if (nowword.getItask2() < 2) {
                            nowword.setItask2(2);
                            nowword.setTask2("2");
                            ToastMaker.showShortToast(
                                    "恭喜您在此环节已获得两颗星!");
                            AsyncHttpPost.getInstance(null).completed_task2(nowword.getUnit_id(),
                                    nowword.getWord_id(), String.valueOf(nowword.exercount), nowword.getTask2());

                            if(nowword.getItask1()>0&&nowword.getItask3()>0) // 显示卡片
                            {
                                if(nowword.getIf_show_jiangbei1()==null){
                                    gcjb_ll.setVisibility(View.VISIBLE);
                                    mjjb_ll.setVisibility(View.GONE);
                                    jiangbei_rl.setVisibility(View.VISIBLE);
                                    playOneAudio();

                                    new Handler().postDelayed(new Runnable() {
                                        @Override public void run() {
                                            gcjb_ll.setVisibility(View.GONE);
                                            mjjb_ll.setVisibility(View.GONE);
                                            jiangbei_rl.setVisibility(View.GONE);
                                            nowword.setIf_show_jiangbei1(true);
                                            onReadBundleDataChangeListener.OnReadDataChanged(wordArrayList);
                                        }
                                    }, 3000);
                                }
                            }
                        }
                    } else if (iscore >= 30) {
                        if (nowword.getItask2() < 1) {

                            nowword.setItask2(1);
                            nowword.setTask2("1");
                            ToastMaker.showShortToast(
                                    "恭喜您在此环节已获得一颗星!");
                            AsyncHttpPost.getInstance(null).completed_task2(nowword.getUnit_id(),
                                    nowword.getWord_id(), String.valueOf(nowword.exercount), nowword.getTask2());

                            if(nowword.getItask1()>0&&nowword.getItask3()>0) // 显示卡片
                            {
                                if(nowword.getIf_show_jiangbei1()==null){
                                    gcjb_ll.setVisibility(View.VISIBLE);
                                    mjjb_ll.setVisibility(View.GONE);
                                    jiangbei_rl.setVisibility(View.VISIBLE);
                                    playOneAudio();

                                    new Handler().postDelayed(new Runnable() {
                                        @Override public void run() {
                                            gcjb_ll.setVisibility(View.GONE);
                                            mjjb_ll.setVisibility(View.GONE);
                                            jiangbei_rl.setVisibility(View.GONE);
                                            nowword.setIf_show_jiangbei1(true);
                                            onReadBundleDataChangeListener.OnReadDataChanged(wordArrayList);
                                        }
                                    }, 3000);
                                }
                            }
                        }
                    }
                }

                refreshStar();
                play_ib.setVisibility(View.VISIBLE);
            } else {
                // Any other message code means scoring failed; the replay button is still shown
                // again.
                ToastMaker.showShortToast("语音评分出错。");
                play_ib.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Opens a wait dialog, stored in dialog so sttHandler can dismiss it, then sends the take for
     * scoring against the expected text. Old users get a multipart POST through stt2 with the
     * audio file, the text and format amr; the rest go through audioscore. Both deliver their
     * results to sttHandler.
     */
    public void stt(File audio, String en){
        dialog = showWaitDialog("评分中...", true, null);
        if(myuser.m_olduser) {
            RequestParams params = new RequestParams();
            params.setUri("http://xx.vocab.example/index.php/api/stt");
            params.setMultipart(true);

            // 只有上传文件时使用multipart表单,否则上传原始文件流.
            params.addBodyParameter("audio", audio);
            params.addBodyParameter("text", en);
            params.addBodyParameter("format", "amr");

            AsyncHttpPost.getInstance(sttHandler).stt2(getActivity(), params);
        }
        else{
            AsyncHttpPost.getInstance(sttHandler).audioscore(audio, en);
        }
        // The replay button appears as soon as the request is sent, before any score arrives.
        play_ib.setVisibility(View.VISIBLE);
    }


    /**
     * When the fragment stops being the visible page during a take, recording stops and its state
     * is reset without playback or scoring. audio_path keeps its earlier value.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!getUserVisibleHint()) {
            if (mRecorder != null)
                if (mRecorder.isRecording())
                    if (mAudioTimeLabelUpdater != null) {
                        textView.setText("Stop");
                        record_ib.setImageResource(R.mipmap.role_record0);

                        mAudioTimeLabelUpdater.stop();
                        mRecorder.stop();

                        resetRecording();
                    }
        }
    }

    /**
     * Must run before initData and initView. It picks the word by position, and List.get throws
     * IndexOutOfBoundsException for a position outside the list.
     */
    public void load(List<Word> data, int position) {
        wordArrayList=data;
        this._index=position;
        nowword=wordArrayList.get(_index);
    }

    //Activity中实现的回调方法,用于通知Activity数据已更改
    public interface OnReadBundleDataChangeListener{
        /**
         * Called with the same list that was given to load, after nowword's stars or trophy flags
         * have changed.
         */
        void OnReadDataChanged(List<Word> words);
    }

}
