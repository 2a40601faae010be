/*
 * Shows one word from a list for pronunciation practice: its spelling, phonetics and translation,
 * two optional reference recordings, a recorder for the learner's attempt, and a favorite toggle.
 * load() must run before the view setup methods, because initView() and initData() read the list
 * and current word it stores. A record click starts an AMR recording and a once-per-tick timer,
 * and a second click or the fourth tick stops it. Stopping replays the file and sends it to a
 * scoring request. Replies from scoring and favorite requests come back through the three
 * main-looper handlers, which update the labels and the word's favorite flag.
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

@ContentView(R.layout.fragment_word_read3)
public class WordRead3Fragment extends BaseFragment {

    @ViewInject(R.id.lf_ll)
    private LinearLayout lf_ll;
    @ViewInject(R.id.rt_ll)
    private LinearLayout rt_ll;
    @ViewInject(R.id.title_tv)
    TextView title_tv;
    @ViewInject(R.id.textView)
    private TextView textView;
    @ViewInject(R.id.tv1)
    TextView tv1;
    @ViewInject(R.id.tv2)
    TextView tv2;
    @ViewInject(R.id.tv3)
    TextView tv3;
    @ViewInject(R.id.stiv1)
    ImageView stiv1;
    @ViewInject(R.id.stiv2)
    ImageView stiv2;
    @ViewInject(R.id.stiv3)
    ImageView stiv3;
    @ViewInject(R.id.record_ib)
    private ImageView record_ib;
    @ViewInject(R.id.play_ib)
    private ImageView play_ib;
    @ViewInject(R.id.score_tv)
    private TextView score_tv;
    @ViewInject(R.id.sc_iv)
    private ImageView sc_iv;
    @ViewInject(R.id.audio_iv_1)
    private ImageView audio_iv_1;
    @ViewInject(R.id.audio_iv_2)
    private ImageView audio_iv_2;
    @ViewInject(R.id.recordingTime)
    private TextView mRecordingTime;

    /**
     * Ticking label updater for the recording. resetRecording() and both stop paths stop it, and
     * it is nulled together with mRecorder.
     */
    private EasyTimer mAudioTimeLabelUpdater;
    /**
     * A non-null recorder means a session has started, so the record click stops it instead of
     * starting a new one. resetRecording() nulls it again after each stop.
     */
    private AMRAudioRecorder mRecorder;
    /**
     * Seconds elapsed in the current recording, advanced once per timer tick and zeroed by
     * resetRecording().
     */
    private int mRecordTimeInterval;
    private MediaPlayer mPlayer;
    /**
     * record_path is only the file name handed to the recorder; audio_path is the full path the
     * recorder reports after stopping, and it is what play_ib replays.
     */
    private String record_path, audio_path;
    /**
     * Static, so one player per reference voice is shared by every instance of this fragment and
     * reused across clicks.
     */
    private static MediaPlayer mediaPlayer;
    private static MediaPlayer mediaPlayer2;

    private int _index;
    private Word nowword;
    List<Word> wordArrayList;

    @Override
    protected void initData() {
        // The translation is optional; when it is null, tv3 keeps whatever text the layout gave
        // it.
        tv1.setText(nowword.getEn());
        tv2.setText(nowword.getIpa());
        if (nowword.getZh() != null)
            tv3.setText(nowword.getZh());
        // A speaker icon is hidden when its audio name is null or empty, so play0() and play1()
        // are only reachable for words that name a file.
        if (nowword.getAudio() == null || nowword.getAudio().equals("")) {
            audio_iv_1.setVisibility(View.GONE);
        }
        if (nowword.getAudio1() == null || nowword.getAudio1().equals("")) {
            audio_iv_2.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE, so the favorite area keeps its layout space.
        rt_ll.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initView() {
        // The position is shown one-based: index 0 in a list of 10 words gives "1/10".
        title_tv.setText("单词发音" + (_index + 1) + "/" + wordArrayList.size());
    }

    public void refreshStar() {
        // The count lights that many stars in order, from 1 to 3. Any other value, including 0,
        // leaves all three images as they already are and does not switch lit stars back off.
        int i = nowword.getItask2();
        if (i == 1) {
            stiv1.setImageResource(R.mipmap.star_1);
        } else if (i == 2) {
            stiv1.setImageResource(R.mipmap.star_1);
            stiv2.setImageResource(R.mipmap.star_1);
        } else if (i == 3) {
            stiv1.setImageResource(R.mipmap.star_1);
            stiv2.setImageResource(R.mipmap.star_1);
            stiv3.setImageResource(R.mipmap.star_1);
        }
    }

    @Override
    protected void setListener() {
        audio_iv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play0();
            }
        });
        audio_iv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play1();
            }
        });
        record_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The recorder only runs after RECORD_AUDIO is granted through the host activity's
                // request code 1; the result callback ignores other request codes.
                BaseActivity mact = (BaseActivity) getActivity();
                if (mact != null) {
                    mact.requestPermission(1, new BaseActivity.AndroidBasePermissionListener() {
                        @Override
                        public void permissionResult(int requestCode, int[] grantResults) {
                            if (requestCode == 1) {
                                // An empty result array counts as a denial and shows the
                                // no-permission toast.
                                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                    if (mRecorder == null) {
                                        play_ib.setVisibility(View.GONE);
                                        textView.setText("Recording");
                                        score_tv.setText("得分？");
                                        // The current time in milliseconds names the file, so
                                        // every take gets a new .amr file instead of overwriting
                                        // the previous one.
                                        record_path = new Date().getTime() + ".amr";
                                        // Clears any leftover timer and zeroes the counter before
                                        // the new session. It runs before the icon change below
                                        // because it sets the record icon back to its idle image.
                                        resetRecording();
                                        // Recordings go to a wtrecorder folder under the app's
                                        // private files directory, which is created on first use.
                                        String dir = MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/wtrecorder/";
                                        File d = new File(dir);
                                        if (!d.exists()) {
                                            d.mkdirs();
                                        }
                                        mRecorder = new AMRAudioRecorder(dir, record_path);
                                        mRecorder.start();
                                        record_ib.setImageResource(R.mipmap.icon_play);
                                        mAudioTimeLabelUpdater = new EasyTimer(1 * 1000, new EasyTimer.CallBack() {
                                            @Override
                                            public void execute() {
                                                // The value is read before the increment, so the
                                                // label shows the seconds completed so far. For
                                                // example, 75 gives 1 minute and 15 seconds, shown
                                                // as "01:15".
                                                int nCurrentInterval = mRecordTimeInterval;
                                                int nMins = nCurrentInterval / 60;
                                                int nSecs = nCurrentInterval % 60;
                                                String szMinutes = (nMins < 10 ? "0" : "") + nMins;
                                                String szSeconds = (nSecs < 10 ? "0" : "") + nSecs;
                                                mRecordingTime.setText(szMinutes + ":" + szSeconds);
                                                mRecordTimeInterval++;
                                                // recording stops automatically after the fourth tick
                                                if (nCurrentInterval == 3) {
                                                    // The recorder may already have been stopped by a
                                                    // manual click; the check keeps a late tick from
                                                    // stopping it and scoring the take a second time.
                                                    if (mRecorder.isRecording()) {
                                                        textView.setText("Stop");
                                                        record_ib.setImageResource(R.mipmap.role_record0);
                                                        mAudioTimeLabelUpdater.stop();
                                                        mRecorder.stop();
                                                        // The stop sequence matches the manual branch below:
                                                        // stop the timer, then the recorder, read the file
                                                        // path, replay it, submit it for scoring, and
                                                        // finally reset so the next click starts a fresh
                                                        // session.
                                                        audio_path = mRecorder.getAudioFilePath();
                                                        play(audio_path);
                                                        File file = new File(audio_path);
                                                        stt(file, nowword.getEn());
                                                        resetRecording();
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        // With a session open, this click is the manual stop. If
                                        // the recorder is no longer recording, nothing happens.
                                        if (mRecorder.isRecording()) {
                                            textView.setText("Stop");
                                            record_ib.setImageResource(R.mipmap.role_record0);
                                            mAudioTimeLabelUpdater.stop();
                                            mRecorder.stop();
                                            audio_path = mRecorder.getAudioFilePath();
                                            play(audio_path);
                                            File file = new File(audio_path);
                                            stt(file, nowword.getEn());
                                            resetRecording();
                                        }
                                    }
                                } else {
                                    Toast.makeText(mact, "没有录音权限，无法录音。", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }, Manifest.permission.RECORD_AUDIO);
                }
            }
        });
        play_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play(audio_path);
            }
        });
        rt_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null flag means the favorite state is unknown, and the click does nothing. "1"
                // removes the favorite; any other value adds it.
                if(nowword.getIs_favorite()!=null) {
                    if (nowword.getIs_favorite().equals("1")) {
                        if (myuser.m_olduser) {
                            AsyncHttpPost.getInstance(removefavHandler).remove_favorite(SharedUtils.getUserId(MyApplication.getInstance()), nowword.getBook_id(), nowword.getWord_id());
                        } else {
                            // The same call serves both directions: -1 as the third argument is
                            // the removal form, and addition below passes the word's unit id
                            // instead.
                            AsyncHttpPost.getInstance(removefavHandler).addfavorite(myuser.m_CurBookid, nowword.getWord_id(), -1);
                        }
                    } else {
                        if (myuser.m_olduser) {
                            AsyncHttpPost.getInstance(favHandler).favorite(SharedUtils.getUserId(MyApplication.getInstance()), nowword.getBook_id(), nowword.getWord_id());
                        } else {
                            // Integer.parseInt throws NumberFormatException if the unit id is not
                            // a plain integer.
                            AsyncHttpPost.getInstance(favHandler).addfavorite(myuser.m_CurBookid, nowword.getWord_id(), Integer.parseInt(nowword.getUnit_id()));
                        }
                    }
                }
            }
        });
        lf_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null)
                    getActivity().finish();
            }
        });
    }

    public void play0() {
        // The first call creates the player and sets the music stream. Later calls reset() the
        // same static player so it can take a new data source.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); //设置要播放的音频类型
            try {
                // Source order: first the audio URL attached to getQn() when present. If there is
                // none, old users get a fixed media address plus the file name, and other users
                // get a local proxy URL built from audio0url and the file name.
                if (nowword.getQn() != null && nowword.getQn().getAudio() != null) {
                    mediaPlayer.setDataSource(nowword.getQn().getAudio().getUrl());
                } else {
                    if (myuser.m_olduser) {
                        mediaPlayer.setDataSource("http://media.vocab.example/upload/word/mp3/" + nowword.getAudio()); //指定音频文件路径
                    } else {
                        final String proxyUrl = MyApplication.getProxy().getProxyUrl(nowword.audio0url + "&filename=" + nowword.getAudio()); //指定音频文件路径
                        mediaPlayer.setDataSource(proxyUrl);
                    }
                }
                mediaPlayer.prepareAsync(); //让MediaPlayer进入到准备状态
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // Playback starts only once asynchronous preparation finishes. The icon
                        // switches to its animated image while playing and back in onCompletion.
                        mediaPlayer.start();
                        audio_iv_1.setImageResource(R.mipmap.nan_gif);
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        audio_iv_1.setImageResource(R.mipmap.nan);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mediaPlayer.reset();//重置为初始状态
            try {
                if (nowword.getQn() != null && nowword.getQn().getAudio() != null) {
                    mediaPlayer.setDataSource(nowword.getQn().getAudio().getUrl());
                } else {
                    if (myuser.m_olduser) {
                        mediaPlayer.setDataSource("http://media.vocab.example/upload/word/mp3/" + nowword.getAudio());//指定音频文件路径
                    } else {
                        final String proxyUrl = MyApplication.getProxy().getProxyUrl(nowword.audio0url + "&filename=" + nowword.getAudio()); //指定音频文件路径
                        mediaPlayer.setDataSource(proxyUrl);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Returns before prepareAsync, so a source that fails to load leaves the reset
                // player idle and unprepared.
                return;
            }
            mediaPlayer.prepareAsync(); //让MediaPlayer进入到准备状态
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                    audio_iv_1.setImageResource(R.mipmap.nan_gif);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    audio_iv_1.setImageResource(R.mipmap.nan);
                }
            });
        }
    }

    /**
     * Tears down the timer and recorder, nulling both so the record click sees no open session,
     * then zeroes the counter, shows "00:00" and restores the idle record icon. It is safe to call
     * when either is already null.
     */
    private void resetRecording() {
        if (mAudioTimeLabelUpdater != null) {
            mAudioTimeLabelUpdater.stop();
            mAudioTimeLabelUpdater = null;
        }
        if (mRecorder != null) {
            // In the stop paths this is a second stop on a recorder that has already stopped; its
            // job here is releasing the reference.
            mRecorder.stop();
            mRecorder = null;
        }
        mRecordTimeInterval = 0;
        mRecordingTime.setText("00:00");
        record_ib.setImageResource(R.mipmap.role_record0);
    }

    /**
     * Replays the learner's own recording. Each call builds a new MediaPlayer, prepares it
     * synchronously from the local path and starts it at once. Any exception, for example from a
     * path that has not been set yet, is printed and nothing plays.
     */
    private void play(String path) {
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(path);
            mPlayer.prepare();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    play_ib.setImageResource(R.mipmap.icon_play);
                }
            });
            mPlayer.start();
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    play_ib.setImageResource(R.mipmap.role_hf0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the scoring reply on the main thread, closes the wait dialog for every reply, and
     * always shows play_ib again so the take can be replayed.
     */
    Handler sttHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message message) {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            if (message.what == 48) {
                Stt object = (Stt) message.obj;
                // Scores are floored, not rounded: 87.9 shows as 87.
                int rate = (int) Math.floor(object.getRate());
                score_tv.setText("得分" + rate);
                play_ib.setVisibility(View.VISIBLE);
            } else if (message.what == 500) {
                JSONArray qdata = (JSONArray) message.obj;
                // Takes the first element of the array as the score. A missing element falls back
                // to "-1" and shows -1, while a non-numeric element makes parseFloat throw
                // NumberFormatException.
                float rawScore = Float.parseFloat(qdata.optString(0, "-1"));
                int rate = (int) Math.floor(rawScore);
                score_tv.setText("得分" + rate);
                play_ib.setVisibility(View.VISIBLE);
            } else {
                // Any other message code is treated as a scoring failure and only shows a toast.
                ToastMaker.showShortToast("语音评分出错。");
                play_ib.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Uploads the recorded file together with the expected word text. The wait dialog opened here
     * is closed by sttHandler when the reply arrives.
     */
    public void stt(File file, String en) {
        dialog = showWaitDialog("评分中...", true, null);
        if (myuser.m_olduser) {
            // Old users send a multipart form with the fields audio, text and format=amr. Other
            // users go through audioscore; both paths reply to sttHandler.
            RequestParams params = new RequestParams();
            params.setUri("http://api.vocab.example/index.php/api/stt");
            params.setMultipart(true);
            params.addBodyParameter("audio", file);
            params.addBodyParameter("text", en);
            params.addBodyParameter("format", "amr");
            AsyncHttpPost.getInstance(sttHandler).stt2(getActivity(), params);
        } else {
            AsyncHttpPost.getInstance(sttHandler).audioscore(file, en);
        }
        play_ib.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of play0() for the second reference recording: it uses its own static player, the
     * audio1 fields and the second icon pair.
     */
    public void play1() {
        if (mediaPlayer2 == null) {
            mediaPlayer2 = new MediaPlayer();
            mediaPlayer2.setAudioStreamType(AudioManager.STREAM_MUSIC); //设置要播放的音频类型
            try {
                if (nowword.getQn() != null && nowword.getQn().getAudio1() != null) {
                    mediaPlayer2.setDataSource(nowword.getQn().getAudio1().getUrl());
                } else {
                    if (myuser.m_olduser) {
                        mediaPlayer2.setDataSource("http://media.vocab.example/upload/word/mp3/" + nowword.getAudio1()); //指定音频文件路径
                    } else {
                        final String proxyUrl = MyApplication.getProxy().getProxyUrl(nowword.audio1url + "&filename=" + nowword.getAudio1()); //指定音频文件路径
                        mediaPlayer2.setDataSource(proxyUrl);
                    }
                }
                mediaPlayer2.prepareAsync(); //让MediaPlayer进入到准备状态
                mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                        audio_iv_2.setImageResource(R.mipmap.nv_gif);
                    }
                });
                mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        audio_iv_2.setImageResource(R.mipmap.nv);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mediaPlayer2.reset();//重置为初始状态
            try {
                if (nowword.getQn() != null && nowword.getQn().getAudio1() != null) {
                    mediaPlayer2.setDataSource(nowword.getQn().getAudio1().getUrl());
                } else {
                    if (myuser.m_olduser) {
                        mediaPlayer2.setDataSource("http://media.vocab.example/upload/word/mp3/" + nowword.getAudio1());//指定音频文件路径
                    } else {
                        final String proxyUrl = MyApplication.getProxy().getProxyUrl(nowword.audio1url + "&filename=" + nowword.getAudio1()); //指定音频文件路径
                        mediaPlayer2.setDataSource(proxyUrl);
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            mediaPlayer2.prepareAsync(); //让MediaPlayer进入到准备状态
            mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                    audio_iv_2.setImageResource(R.mipmap.nv_gif);
                }
            });
            mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    audio_iv_2.setImageResource(R.mipmap.nv);
                }
            });
        }
    }

    /**
     * Code 43 carries a FavObj and counts as success only when its error is 0. Code 142 marks the
     * word as a favorite without any check. Both successes store "1", so the next rt_ll click
     * takes the removal path.
     */
    Handler favHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message != null) {
                if (message.what == 43) {
                    FavObj workup = (FavObj) message.obj;
                    if (workup != null && workup.getError() == 0) {
                        nowword.setIs_favorite("1");
                        sc_iv.setImageResource(R.mipmap.shoucang3);
                        ToastMaker.showShortToast("已添加收藏！");
                    } else {
                        ToastMaker.showShortToast("添加收藏异常！");
                    }
                } else if (message.what == 142) {
                    nowword.setIs_favorite("1");
                    sc_iv.setImageResource(R.mipmap.shoucang3);
                    ToastMaker.showShortToast("已添加单词本！");
                }
            }
        }
    };

    /**
     * Counterpart of favHandler for removal: code 44 needs a FavObj with error 0, code 142
     * succeeds unconditionally, and both store "0" and show the empty favorite icon.
     */
    Handler removefavHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message != null) {
                if (message.what == 44) {
                    FavObj workup = (FavObj) message.obj;
                    if (workup != null && workup.getError() == 0) {
                        nowword.setIs_favorite("0");
                        sc_iv.setImageResource(R.mipmap.shoucang4);
                        ToastMaker.showShortToast("已取消收藏！");
                    } else {
                        ToastMaker.showShortToast("取消收藏异常！");
                    }
                } else if (message.what == 142) {
                    nowword.setIs_favorite("0");
                    sc_iv.setImageResource(R.mipmap.shoucang4);
                    ToastMaker.showShortToast("已取消单词本！");
                }
            }
        }
    };

    @Override
    public void initImmersionBar() {
        // Status bar set up with colour transformation and keyboard adjustment both turned off.
        ImmersionBar.with(this)
                .statusBarColorTransformEnable(false)
                .keyboardEnable(false)
                .init();
    }

    /**
     * Must be called before the fragment's view methods run. The index must lie within the list,
     * or get() throws IndexOutOfBoundsException. The list is kept as passed, for the position
     * shown in the title.
     */
    public void load(List<Word> wordArrayList, int index) {
        this.wordArrayList = wordArrayList;
        _index = index;
        nowword = wordArrayList.get(index);
    }

    /**
     * Callback type for passing an updated word list.
     */
    public interface OnReadBundleDataChange3Listener {
        void OnReadDataChanged(List<Word> wordArrayList);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving the page mid-recording stops and discards the take. Unlike the other stop paths,
        // nothing is replayed or scored, and audio_path keeps its earlier value.
        if (!getUserVisibleHint()) {
            if (mRecorder != null && mRecorder.isRecording()) {
                // A recording is only stopped here when its timer also exists; resetRecording()
                // then nulls both so returning to the page starts clean.
                if (mAudioTimeLabelUpdater != null) {
                    textView.setText("Stop");
                    record_ib.setImageResource(R.mipmap.role_record0);
                    mAudioTimeLabelUpdater.stop();
                    mRecorder.stop();
                    resetRecording();
                }
            }
        }
    }
}
