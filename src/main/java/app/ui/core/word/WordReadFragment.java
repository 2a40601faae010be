/*
 * Shows one entry of a word list and scores the user's spoken attempt at it. load picks the entry,
 * which initData and initView then display. The two speaker icons play reference clips, and
 * record_ib records through AudioRecorder, converts the capture to WAV on the recording thread,
 * replays it and sends it to stt. Scoring replies reach sttHandler, which turns the score into a
 * star level that only rises, reports it, briefly shows the reward views and hands the list back
 * to the host activity through ReadBundleDataChangeListener. The favourite toggle works the same
 * way through favHandler and removefavHandler, with the entry's title carrying the favourite flag.
 */
package app.ui.core.word;

import android.Manifest;
import android.content.Context;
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

import com.quaderel.xgnyydc.BaseActivity;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.application.MyApplication;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import com.gyf.immersionbar.ImmersionBar;

import org.json.JSONArray;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import app.device.SharedPrefsUtil;
import app.device.AudioRecorder;
import app.device.DeviceUtils;
import app.network.api.ApiClient;
import app.word.ui.dialog.ToastUtil;
import app.word.home.BaseFragment;
import app.word.exercise.CountdownTimer;
import app.word.exercise.Counter;
import app.word.exercise.FileEntry;
import app.word.exercise.Ratio;

@ContentView(R.layout.fragment_word_read)
public class WordReadFragment extends BaseFragment {
    /**
     * The whole list as given to load; it goes back to the host after a reward so that the changed
     * entry travels with it.
     */
    public List<FileEntry> wordArrayList;
    /**
     * The three star images, which refreshStar fills in order up to the entry's level.
     */
    @ViewInject(R.id.stiv1)
    public ImageView stiv1;
    @ViewInject(R.id.stiv2)
    public ImageView stiv2;
    @ViewInject(R.id.stiv3)
    public ImageView stiv3;
    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    @ViewInject(R.id.tv1)
    public TextView tv1;
    @ViewInject(R.id.tv2)
    public TextView tv2;
    @ViewInject(R.id.tv3)
    public TextView tv3;
    /**
     * Built on the main looper, so replies may touch views whatever thread posts them.
     */
    public Handler favHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    // A Counter whose count is 0 is the success reply; any other count, or no
                    // Counter, shows the error toast and leaves the entry unchanged.
                    case 43:
                        Counter wr = (Counter) msg.obj;
                        if (wr == null || wr.getCount() != 0) {
                            ToastUtil.show("添加收藏异常！");
                            return;
                        }
                        // falls through on success
                    case 142:
                        // Title "1" marks the entry as a favourite, and the rt_ll click reads it
                        // to choose remove over add. Message 142 arrives here without any Counter
                        // check.
                        nowword.setTitle("1");
                        sc_iv.setImageResource(R.mipmap.shoucang3);
                        ToastUtil.show("已添加收藏！");
                        return;
                }

            }
        }
    };
    @ViewInject(R.id.sc_iv)
    private ImageView sc_iv;
    public Handler removefavHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    // The success rule is the same as in favHandler; after it the flag goes back
                    // to "0".
                    case 44:
                        Counter wr = (Counter) msg.obj;
                        if (wr == null || wr.getCount() != 0) {
                            ToastUtil.show("取消收藏异常！");
                            return;
                        }
                        // falls through on success
                    case 142:
                        nowword.setTitle("0");
                        sc_iv.setImageResource(R.mipmap.shoucang4);
                        ToastUtil.show("已取消收藏！");
                        return;
                }

            }
        }
    };
    public Handler sttHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed first for every message, unknown codes included, so the wait dialog opened
            // by stt always closes.
            dialog.dismiss();
            switch (msg.what) {
                // The Ratio value is floored to a whole score, so 79.6 gives 79 and misses three
                // stars.
                case 48:
                    Ratio strr = (Ratio) msg.obj;
                    int sc = (int) Math.floor(strr.getValue());
                    score_tv.setText("得分" + sc);

                    // At three stars the score is only displayed. Below that the thresholds are
                    // 80, 60 and 30, and each branch only raises the level: 85 after two stars
                    // gives three, while 65 after two stars changes nothing.
                    if (nowword.getLevel() != 3) {
                        if (sc >= 80) {
                            nowword.setLevel(3);
                            nowword.setHint("3");
                            ToastUtil.show("恭喜您在此环节已获得三颗星!");
                            // Reported only when the level actually rises, after setLevel and
                            // setHint, so the new level is the one sent.
                            ApiClient.getInstance(null).submitTask2(
                                    SharedPrefsUtil.getUserId(MyApplication.getInstance()),
                                    nowword.getTag(),
                                    nowword.getFile(),
                                    nowword.getKey(), "" + nowword.getLevel());
                            // The two-cup reward needs position, level and sort order all equal to
                            // 3 and no earlier locked mark. Setting locked to true after the
                            // display keeps the reward from showing again for this entry.
                            if (nowword.getPosition() == 3 && nowword.getLevel() == 3 && nowword.getSortOrder() == 3 && nowword.getLocked() == null) {
                                gcjb_ll.setVisibility(View.VISIBLE);
                                mjjb_ll.setVisibility(View.VISIBLE);
                                jiangbei_rl.setVisibility(View.VISIBLE);
                                playTwoAudio();
                                // The reward views stay up for 3000 ms, and the host is told only
                                // after they hide, so it sees the locked or hidden mark.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        gcjb_ll.setVisibility(View.GONE);
                                        mjjb_ll.setVisibility(View.GONE);
                                        jiangbei_rl.setVisibility(View.GONE);
                                        nowword.setLocked(true);
                                        onReadBundleDataChangeListener.OnReadDataChanged(wordArrayList);
                                    }
                                }, 3000);
                            } else if (nowword.getPosition() > 0 && nowword.getSortOrder() > 0 && nowword.getHidden() == null) {
                                gcjb_ll.setVisibility(View.VISIBLE);
                                mjjb_ll.setVisibility(View.GONE);
                                jiangbei_rl.setVisibility(View.VISIBLE);
                                playOneAudio();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        gcjb_ll.setVisibility(View.GONE);
                                        mjjb_ll.setVisibility(View.GONE);
                                        jiangbei_rl.setVisibility(View.GONE);
                                        nowword.setHidden(true);
                                        onReadBundleDataChangeListener.OnReadDataChanged(wordArrayList);
                                    }
                                }, 3000);
                            } else {
                                // There is no reward to show, so the host is told at once.
                                onReadBundleDataChangeListener.OnReadDataChanged(wordArrayList);
                            }
                        } else if (sc >= 60) {
                            // Unlike the three-star branch, this branch and the one-star branch
                            // call OnReadDataChanged only from the delayed reward task; a raised
                            // level with no reward makes no call here.
                            if (nowword.getLevel() < 2) {
                                nowword.setLevel(2);
                                nowword.setHint("2");
                                ToastUtil.show("恭喜您在此环节已获得两颗星!");
                                ApiClient.getInstance(null).submitTask2(
                                        SharedPrefsUtil.getUserId(MyApplication.getInstance()),
                                        nowword.getTag(),
                                        nowword.getFile(),
                                        nowword.getKey(), "" + nowword.getLevel());
                                // The two-star and one-star branches can show only the single
                                // reward, never the two-cup one.
                                if (nowword.getPosition() > 0 && nowword.getSortOrder() > 0 && nowword.getHidden() == null) {
                                    gcjb_ll.setVisibility(View.VISIBLE);
                                    mjjb_ll.setVisibility(View.GONE);
                                    jiangbei_rl.setVisibility(View.VISIBLE);
                                    playOneAudio();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            gcjb_ll.setVisibility(View.GONE);
                                            mjjb_ll.setVisibility(View.GONE);
                                            jiangbei_rl.setVisibility(View.GONE);
                                            nowword.setHidden(true);
                                            onReadBundleDataChangeListener.OnReadDataChanged(wordArrayList);
                                        }
                                    }, 3000);
                                }
                            }
                        } else if (sc >= 30 && nowword.getLevel() < 1) {
                            // Reached only for scores from 30 to 59 on an entry still at level 0,
                            // so 45 on a fresh entry gives one star.
                            nowword.setLevel(1);
                            nowword.setHint("1");
                            ToastUtil.show("恭喜您在此环节已获得一颗星!");
                            ApiClient.getInstance(null).submitTask2(
                                    SharedPrefsUtil.getUserId(MyApplication.getInstance()),
                                    nowword.getTag(),
                                    nowword.getFile(),
                                    nowword.getKey(), "" + nowword.getLevel());
                            if (nowword.getPosition() > 0 && nowword.getSortOrder() > 0 && nowword.getHidden() == null) {
                                gcjb_ll.setVisibility(View.VISIBLE);
                                mjjb_ll.setVisibility(View.GONE);
                                jiangbei_rl.setVisibility(View.VISIBLE);
                                playOneAudio();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        gcjb_ll.setVisibility(View.GONE);
                                        mjjb_ll.setVisibility(View.GONE);
                                        jiangbei_rl.setVisibility(View.GONE);
                                        nowword.setHidden(true);
                                        onReadBundleDataChangeListener.OnReadDataChanged(wordArrayList);
                                    }
                                }, 3000);
                            }
                        }
                    }
                    // Star images only ever change to filled, which fits a level that only rises
                    // here.
                    refreshStar();
                    break;
                case 500:
                    // The first array element is read as a string, with "-1" when it is absent,
                    // then parsed and floored. ["85.5"] gives 85 and three stars, while a missing
                    // element gives -1 and no star.
                    JSONArray strr2 = (JSONArray) msg.obj;
                    int sc2 = (int) Math.floor(Float.parseFloat(strr2.optString(0,"-1")));
                    score_tv.setText("得分" + sc2);
                    if (nowword.getLevel() != 3) {
                        if (sc2 >= 80) {
                            nowword.setLevel(3);
                            nowword.setHint("3");
                            ToastUtil.show("恭喜您在此环节已获得三颗星!");
                            // The offline path reports progress through submitReadTask with the
                            // unit and word ids, the exercise count and the level, not through
                            // submitTask2 with the token and level.
                            ApiClient.getInstance(null).submitReadTask(
                                    nowword.getFile(),
                                    nowword.getKey(),
                                    String.valueOf(nowword.childCount),
                                    nowword.getHint());
                            // The reward rules are the same as for the Ratio reply.
                            if (nowword.getPosition() == 3 && nowword.getLevel() == 3 && nowword.getSortOrder() == 3 && nowword.getLocked() == null) {
                                gcjb_ll.setVisibility(View.VISIBLE);
                                mjjb_ll.setVisibility(View.VISIBLE);
                                jiangbei_rl.setVisibility(View.VISIBLE);
                                playTwoAudio();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        gcjb_ll.setVisibility(View.GONE);
                                        mjjb_ll.setVisibility(View.GONE);
                                        jiangbei_rl.setVisibility(View.GONE);
                                        nowword.setLocked(true);
                                        onReadBundleDataChangeListener.OnReadDataChanged(wordArrayList);
                                    }
                                }, 3000);
                            } else if (nowword.getPosition() > 0 && nowword.getSortOrder() > 0 && nowword.getHidden() == null) {
                                gcjb_ll.setVisibility(View.VISIBLE);
                                mjjb_ll.setVisibility(View.GONE);
                                jiangbei_rl.setVisibility(View.VISIBLE);
                                playOneAudio();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        gcjb_ll.setVisibility(View.GONE);
                                        mjjb_ll.setVisibility(View.GONE);
                                        jiangbei_rl.setVisibility(View.GONE);
                                        nowword.setHidden(true);
                                        onReadBundleDataChangeListener.OnReadDataChanged(wordArrayList);
                                    }
                                }, 3000);
                            } else {
                                onReadBundleDataChangeListener.OnReadDataChanged(wordArrayList);
                            }
                        } else if (sc2 >= 60) {
                            if (nowword.getLevel() < 2) {
                                nowword.setLevel(2);
                                nowword.setHint("2");
                                ToastUtil.show("恭喜您在此环节已获得两颗星!");
                                ApiClient.getInstance(null).submitReadTask(
                                        nowword.getFile(),
                                        nowword.getKey(),
                                        String.valueOf(nowword.childCount),
                                        nowword.getHint());
                                if (nowword.getPosition() > 0 && nowword.getSortOrder() > 0 && nowword.getHidden() == null) {
                                    gcjb_ll.setVisibility(View.VISIBLE);
                                    mjjb_ll.setVisibility(View.GONE);
                                    jiangbei_rl.setVisibility(View.VISIBLE);
                                    playOneAudio();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            gcjb_ll.setVisibility(View.GONE);
                                            mjjb_ll.setVisibility(View.GONE);
                                            jiangbei_rl.setVisibility(View.GONE);
                                            nowword.setHidden(true);
                                            onReadBundleDataChangeListener.OnReadDataChanged(wordArrayList);
                                        }
                                    }, 3000);
                                }
                            }
                        } else if (sc2 >= 30 && nowword.getLevel() < 1) {
                            nowword.setLevel(1);
                            nowword.setHint("1");
                            ToastUtil.show("恭喜您在此环节已获得一颗星!");
                            ApiClient.getInstance(null).submitReadTask(
                                    nowword.getFile(),
                                    nowword.getKey(),
                                    String.valueOf(nowword.childCount),
                                    nowword.getHint());
                            if (nowword.getPosition() > 0 && nowword.getSortOrder() > 0 && nowword.getHidden() == null) {
                                gcjb_ll.setVisibility(View.VISIBLE);
                                mjjb_ll.setVisibility(View.GONE);
                                jiangbei_rl.setVisibility(View.VISIBLE);
                                playOneAudio();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        gcjb_ll.setVisibility(View.GONE);
                                        mjjb_ll.setVisibility(View.GONE);
                                        jiangbei_rl.setVisibility(View.GONE);
                                        nowword.setHidden(true);
                                        onReadBundleDataChangeListener.OnReadDataChanged(wordArrayList);
                                    }
                                }, 3000);
                            }
                        }
                    }
                    refreshStar();
                    break;
                // Any other code counts as a scoring failure, and the level stays as it was.
                default:
                    ToastUtil.show("语音评分出错。");
                    break;
            }
            // Runs after every case, so the user can replay the recording whatever the outcome.
            play_ib.setVisibility(View.VISIBLE);
        }
    };
    /**
     * The entry's position in wordArrayList, shown one-based in the title.
     */
    private int _index;
    @ViewInject(R.id.rt_ll)
    private LinearLayout rt_ll;
    @ViewInject(R.id.score_tv)
    private TextView score_tv;
    @ViewInject(R.id.lf_ll)
    private LinearLayout lf_ll;
    @ViewInject(R.id.gcjb_ll)
    private LinearLayout gcjb_ll;
    @ViewInject(R.id.mjjb_ll)
    private LinearLayout mjjb_ll;
    @ViewInject(R.id.play_ib)
    private ImageView play_ib;
    @ViewInject(R.id.audio_iv_1)
    private ImageView audio_iv_1;
    @ViewInject(R.id.audio_iv_2)
    private ImageView audio_iv_2;
    @ViewInject(R.id.textView)
    private TextView textView;
    @ViewInject(R.id.recordingTime)
    private TextView mRecordingTime;
    @ViewInject(R.id.record_ib)
    private ImageView record_ib;
    @ViewInject(R.id.jiangbei_rl)
    private RelativeLayout jiangbei_rl;
    /**
     * The host activity, cast in initData; a host that doesn't implement the interface makes that
     * cast throw.
     */
    private ReadBundleDataChangeListener onReadBundleDataChangeListener;
    /**
     * Non-null from the start of a recording until resetRecording or onDestroy drops it.
     */
    private AudioRecorder m_wavRecorder;
    private FileEntry nowword;
    /**
     * Non-null only while a recording's timer exists; setUserVisibleHint uses that to tell that a
     * recording is under way.
     */
    private CountdownTimer mAudioTimeLabelUpdater;
    /**
     * Counts ticks since the recording started; onTick shows the count as mm:ss and stops the
     * recording on the tick where it reads 5.
     */
    private int mRecordTimeInterval;
    private MediaPlayer mPlayer;
    private String record_path;
    /**
     * Path of the latest WAV. It is set on the recording thread in onRecordFinished and replayed
     * by play_ib.
     */
    private String audio_path;
    /**
     * Static, so each clip has one player shared by every instance of this fragment, and it
     * outlives them. play0 and play1 set the listeners again on each call, so only the calling
     * page's icon changes.
     */
    private static MediaPlayer mediaPlayer;
    private static MediaPlayer mediaPlayer2;


    @Override
    public void initImmersionBar() {
        // Both the status bar colour transform and the keyboard adjustment are turned off for this
        // page.
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarColorTransformEnable(false);
        mImmersionBar.keyboardEnable(false);
        mImmersionBar.init();
    }

    @Override
    public void initData() {
        // Cast here, so load must already have run and the activity must implement
        // ReadBundleDataChangeListener.
        onReadBundleDataChangeListener = (ReadBundleDataChangeListener) getActivity();
        // The same text is sent to stt as the expected text for scoring.
        tv1.setText(nowword.getMime());
        if (nowword.getThumbnail() != null) tv2.setText(nowword.getThumbnail());
        if (nowword.getKind() != null) tv3.setText(nowword.getKind());
        // A speaker icon is hidden when its clip name is null or empty, so such a page offers no
        // icon to tap.
        if (nowword.getCreated() == null || nowword.getCreated().equals(""))
            audio_iv_1.setVisibility(View.GONE);
        if (nowword.getTint() == null || nowword.getTint().equals(""))
            audio_iv_2.setVisibility(View.GONE);
        // The favourite toggle starts out hidden.
        rt_ll.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initView() {
        // With _index 0 in a list of 12 entries this reads 单词发音1/12.
        title_tv.setText("单词发音" + (_index + 1) + "/" + wordArrayList.size());
        refreshStar();
    }

    /**
     * Level 0, or any value outside 1 to 3, leaves the layout's own images in place.
     */
    public void refreshStar() {
        switch (nowword.getLevel()) {
            case 1:
                stiv1.setImageResource(R.mipmap.star_1);
                break;
            case 2:
                stiv1.setImageResource(R.mipmap.star_1);
                stiv2.setImageResource(R.mipmap.star_1);
                break;
            case 3:
                stiv1.setImageResource(R.mipmap.star_1);
                stiv2.setImageResource(R.mipmap.star_1);
                stiv3.setImageResource(R.mipmap.star_1);
                break;
        }
    }

    @Override
    public void setListener() {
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

        // Each tap asks for RECORD_AUDIO with request code 1, and the callback ignores any other
        // code.
        record_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final BaseActivity activity = (BaseActivity) getActivity();
                if (activity != null) {
                    activity.requestPermission(1, new BaseActivity.PermissionCallback() {
                        @Override
                        public void onPermissionResult(int requestCode, int[] grantResults) {
                            if (requestCode == 1) {
                                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                    // 处理权限申请成功的逻辑
                                    Context content = getContext();
                                    if (content == null) return;

                                    //按下
                                    if (m_wavRecorder != null && m_wavRecorder.getStatus() == AudioRecorder.RecorderStatus.STATUS_START) {
                                        textView.setText("Stop");
                                        mAudioTimeLabelUpdater.cancel();
                                        m_wavRecorder.stop();
                                    } else {
                                        // Clears any earlier timer and recorder before the new
                                        // recording begins.
                                        resetRecording();
                                        m_wavRecorder = AudioRecorder.create();
                                        play_ib.setVisibility(View.GONE);
                                        textView.setText("Recording");
                                        score_tv.setText("得分？");

                                        // The millisecond timestamp gives each recording its own
                                        // basePath under the app's files directory, and mkdirs
                                        // creates wtrecorder on first use.
                                        final String fn = String.valueOf(new Date().getTime());
                                        final String recorderPath = MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/wtrecorder/";
                                        File dir = new File(recorderPath);
                                        if (!dir.exists()) {
                                            dir.mkdirs();
                                        }
                                        final String basePath = dir.getAbsolutePath() + "/" + fn;
                                        m_wavRecorder.startRecording(getContext(), basePath, new AudioRecorder.RecorderCallback() {
                                            @Override
                                            public void onRecordFinished() {

                                                // Runs on AudioRecorder's recording thread; if the
                                                // fragment has already left its activity, the
                                                // capture is dropped.
                                                if (getActivity() == null) return;
                                                final String pcmPath = basePath + "_out.pcm";
                                                final String wavPath = basePath + ".wav";
                                                audio_path = wavPath;
                                                // The WAV conversion stays on the recording thread,
                                                // off the UI thread.
                                                DeviceUtils.convertPcmToWav(pcmPath, wavPath, true);
                                                // onRecordFinished may run off the main thread, so
                                                // playback, scoring and the view reset go through
                                                // runOnUiThread.
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        File file = new File(wavPath);
                                                        // Only a WAV that exists is replayed and scored, but
                                                        // the state is reset either way.
                                                        if (file.exists()) {
                                                            play(audio_path);
                                                            stt(file, nowword.getMime());
                                                        }
                                                        resetRecording();
                                                    }
                                                });

                                            }
                                        });
                                        // The button shows icon_play while recording, and
                                        // resetRecording puts role_record0 back.
                                        record_ib.setImageResource(R.mipmap.icon_play);
                                        // Initialize the timer to keep track of the recording length.
                                        mAudioTimeLabelUpdater = new CountdownTimer(1000, new CountdownTimer.TickListener() {
                                            @Override
                                            public void onTick() {
                                                // The displayed value is read before the increment,
                                                // so 65 shows 01:05 and the check below tests that
                                                // same value.
                                                int elapsed = mRecordTimeInterval;
                                                int mins = elapsed / 60;
                                                int secs = elapsed % 60;

                                                final String minsLabel = (mins < 10) ? ("0" + mins) : ("" + mins);
                                                final String secsLabel = (secs < 10) ? ("0" + secs) : ("" + secs);
                                                mRecordingTime.setText(minsLabel + ":" + secsLabel);

                                                mRecordTimeInterval++;
                                                // On the tick that shows 00:05 the recording stops
                                                // by itself, exactly as a second tap would stop it.
                                                if (elapsed == 5) {
                                                    Context content = getContext();
                                                    if (content == null) return;

                                                    if (m_wavRecorder != null) {
                                                        try {
                                                            if (m_wavRecorder.getStatus() == AudioRecorder.RecorderStatus.STATUS_START) {
                                                                textView.setText("Stop");
                                                                mAudioTimeLabelUpdater.cancel();
                                                                m_wavRecorder.stop();
                                                            }
                                                        } catch (IllegalStateException e) {
                                                            // 处理异常
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    // Permission was denied, so nothing is recorded.
                                    Toast.makeText(activity, "没有录音权限，无法录音。", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }, Manifest.permission.RECORD_AUDIO);
                }
            }
        });

        // Replays the last recording. play catches every exception, so a tap before any recording
        // only prints a trace.
        play_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(audio_path);
            }
        });

        // A null title makes the tap do nothing; "1" removes the favourite and anything else adds
        // it.
        rt_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nowword.getTitle() != null) {
                    if (nowword.getTitle().equals("1")) {
                        // Online requests carry the login token and book id. Offline ones use the
                        // book id and addWord, where -1 means remove and a unit id means add.
                        if (myuser.isOnline) {
                            ApiClient.getInstance(removefavHandler).removeFavorite(
                                    SharedPrefsUtil.getUserId(getActivity()),
                                    nowword.getTag(),
                                    nowword.getKey());
                        } else
                            ApiClient.getInstance(removefavHandler).addWord(myuser.bookId, nowword.getKey(), -1);
                    } else {
                        // The offline add parses getFile as an integer unit id, so a non-numeric
                        // value throws here.
                        if (myuser.isOnline) {
                            ApiClient.getInstance(favHandler).favoriteWord(
                                    SharedPrefsUtil.getUserId(getActivity()),
                                    nowword.getTag(),
                                    nowword.getKey());
                        } else
                            ApiClient.getInstance(favHandler).addWord(myuser.bookId, nowword.getKey(), Integer.parseInt(nowword.getFile()));
                    }
                }
            }
        });

        lf_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole host activity, not just this page.
                if (getActivity() != null)
                    getActivity().finish();
            }
        });

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page stops being visible, a running recording is cancelled and its recorder
        // released. No onRecordFinished scoring follows, because resetRecording drops the recorder.
        if (!getUserVisibleHint()) {
            // The timer is non-null only between the start of a recording and its reset, so an
            // idle page that is turned away is left alone.
            if (mAudioTimeLabelUpdater != null) {
                textView.setText("Stop");
                record_ib.setImageResource(R.mipmap.role_record0);
                mAudioTimeLabelUpdater.cancel();
                resetRecording();
            }
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the microphone if the fragment is destroyed while it still holds a recorder.
        if (m_wavRecorder != null) {
            m_wavRecorder.release();
            m_wavRecorder = null;
        }

    }


    /**
     * Each call makes a new player and prepares it synchronously before start; any failure, such
     * as a null or missing path, is caught and only printed.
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
                public void onCompletion(MediaPlayer mediaPlayer) {
                    play_ib.setImageResource(R.mipmap.role_hf0);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //录音相关

    private void resetRecording() {
        // Stop the timer if it is still running.
        if (mAudioTimeLabelUpdater != null) {
            mAudioTimeLabelUpdater.cancel();
            mAudioTimeLabelUpdater = null;
        }

        // Release the recorder object.
        if (m_wavRecorder != null) {
            // Also called after a finished recording, when the recorder's own thread has already
            // released it; the second release then does nothing.
            m_wavRecorder.release();
            m_wavRecorder = null;
        }

        // Reset the states.
        mRecordTimeInterval = 0;
        // Back to the idle display, showing 00:00 and the role_record0 icon.
        mRecordingTime.setText("00:00");
        record_ib.setImageResource(R.mipmap.role_record0);

    }

    /**
     * Must run before the views are set up, since initData, initView and every handler read
     * nowword; an index outside the list throws.
     */
    public void load(List<FileEntry> wordArrayList, int _index) {
        this.wordArrayList = wordArrayList;
        this._index = _index;
        this.nowword = wordArrayList.get(_index);
    }

    /**
     * The text parameter carries the expected word text, which the scorer compares
     * against. The reply arrives on sttHandler.
     */
    public void stt(File file, String text) {
        // The wait dialog is kept in dialog, and sttHandler closes it when any reply arrives.
        dialog = showWaitDialog("评分中...", true, null);
        // Both paths reply to sttHandler. The online one posts a multipart form that carries the
        // audio file and the expected text.
        if (myuser.isOnline) {

            RequestParams requestParams = new RequestParams();
            requestParams.setUri("http://xx.lesson.example/index.php/api/stt");
            requestParams.setMultipart(true);
            requestParams.addBodyParameter("audio", file);
            requestParams.addBodyParameter("text", text);//录音内容
            requestParams.addBodyParameter("format", "amr");//格式

            ApiClient.getInstance(sttHandler).postForm(getActivity(), requestParams);
        } else
            ApiClient.getInstance(sttHandler).uploadAudioScore(file, text, "pcm");

        // The replay button shows as soon as the request has gone out.
        play_ib.setVisibility(View.VISIBLE);
    }

    /**
     * Plays the male reference clip. With a catalog, the catalog plays it and mediaPlayer is left
     * alone. Without one, the online path streams by clip name; the offline path uses the cached
     * file cacheDir + userId + "_" + name or, when that file is missing, a proxy URL built from
     * ref.
     */
    public void play0() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                if (nowword.getCatalog() == null) {
                    if (myuser.isOnline) {
                        mediaPlayer.setDataSource("http://cz.lesson.example/upload/word/mp3/" + nowword.getCreated());
                    } else {
                        // With userId 7 and clip name a.mp3, this looks for cacheDir followed by
                        // 7_a.mp3.
                        String fileName = MyApplication.cacheDir + myuser.userId + "_" + nowword.getCreated();
                        File isFile = new File(fileName);
                        if (!isFile.exists()) {
                            fileName = MyApplication.getProxy().getProxyUrl(nowword.ref + "&filename=" + nowword.getCreated());

                        }
                        mediaPlayer.setDataSource(fileName);

                    }
                    // Prepares asynchronously; playback and the animated icon start in onPrepared,
                    // and onCompletion restores the still icon.
                    mediaPlayer.prepareAsync();

                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                            audio_iv_1.setImageResource(R.mipmap.nan_gif);

                        }
                    });
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            audio_iv_1.setImageResource(R.mipmap.nan);
                        }
                    });
                } else
                    nowword.getCatalog().playMaleAudio();

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            // reset returns the shared player to idle so that a new data source can be set.
            mediaPlayer.reset();
            try {
                if (nowword.getCatalog() == null) {
                    if (myuser.isOnline) {
                        mediaPlayer.setDataSource("http://cz.lesson.example/upload/word/mp3/" + nowword.getCreated());
                    } else {
                        String fileName = MyApplication.cacheDir + myuser.userId + "_" + nowword.getCreated();
                        File isFile = new File(fileName);
                        if (!isFile.exists()) {
                            fileName = MyApplication.getProxy().getProxyUrl(nowword.ref + "&filename=" + nowword.getCreated());

                        }
                        mediaPlayer.setDataSource(fileName);

                    }
                } else {
                    nowword.getCatalog().playMaleAudio();
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A failed setDataSource returns before prepareAsync, and the next tap resets the
                // player again.
                return;
            }
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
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
     * Female counterpart of play0, using getTint, link, mediaPlayer2, audio_iv_2 and the catalog's
     * playFemaleAudio.
     */
    public void play1() {
        if (mediaPlayer2 == null) {
            mediaPlayer2 = new MediaPlayer();
            mediaPlayer2.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                if (nowword.getCatalog() == null) {
                    if (myuser.isOnline) {
                        mediaPlayer2.setDataSource("http://cz.lesson.example/upload/word/mp3/" + nowword.getTint());
                    } else {
                        String fileName = MyApplication.cacheDir + myuser.userId + "_" + nowword.getTint();
                        File isFile = new File(fileName);
                        if (!isFile.exists()) {
                            fileName = MyApplication.getProxy().getProxyUrl(nowword.link + "&filename=" + nowword.getTint());

                        }
                        mediaPlayer2.setDataSource(fileName);

                    }
                    mediaPlayer2.prepareAsync();

                    mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                            audio_iv_2.setImageResource(R.mipmap.nv_gif);

                        }
                    });
                    mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            audio_iv_2.setImageResource(R.mipmap.nv);
                        }
                    });
                } else
                    nowword.getCatalog().playFemaleAudio();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // The same reset-and-reuse path as play0 takes on the second shared player.
            mediaPlayer2.reset();
            try {
                if (nowword.getCatalog() == null) {
                    if (myuser.isOnline) {
                        mediaPlayer2.setDataSource("http://cz.lesson.example/upload/word/mp3/" + nowword.getTint());
                    } else {
                        String fileName = MyApplication.cacheDir + myuser.userId + "_" + nowword.getTint();
                        File isFile = new File(fileName);
                        if (!isFile.exists()) {
                            fileName = MyApplication.getProxy().getProxyUrl(nowword.link + "&filename=" + nowword.getTint());

                        }
                        mediaPlayer2.setDataSource(fileName);

                    }
                } else {
                    nowword.getCatalog().playFemaleAudio();
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            mediaPlayer2.prepareAsync();
            mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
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

    //传递消息
    public interface ReadBundleDataChangeListener {
        /**
         * Receives the whole list after a reward, with the changed entry's level, hint and locked
         * or hidden mark.
         */
        public void OnReadDataChanged(List<FileEntry> wordArrayList);
    }


}
