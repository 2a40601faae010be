/*
 * Plays a list of word cards one after another, showing each card's text and picture and reading
 * its audio a set number of times with a pause between reads. onCreate parses the list from
 * HtmlUtils.message, shows the first card and starts its audio. The completion listener on the
 * shared MediaPlayer then posts a delayed step on stepHandler, which either repeats the current
 * card or advances play_index and calls play. play_index, now_read_times and if_playing are the
 * state that this listener, play and the bt1 button all read and change. onResume reloads the read
 * count and interval from saved settings, and onDestroy clears pending steps and releases the
 * player.
 */
package com.quaderel.xgnyydc.word;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.xgnyydc.BaseActivity;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.application.MyApplication;

import java.io.File;
import java.io.IOException;
import java.util.List;

import app.ui.HtmlUtils;
import app.device.SharedPrefsUtil;
import app.word.ui.dialog.ToastUtil;
import app.word.exercise.FileEntry;
import app.data.json.JsonUtil;
import com.gyf.immersionbar.ImmersionBar;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_word_order_play)
public class WordOrderPlayActivity extends BaseActivity {
    /**
     * Zero-based; the counter label shows play_index + 1 over the list size.
     */
    private int play_index = 0;//现在要播放词卡的下标
    /**
     * Static, so the field belongs to the class rather than the instance; onDestroy releases the
     * player and sets the field back to null.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * Starts true so the first card sounds as soon as it is prepared. The pause button, the
     * settings button and the end of the list clear it, and both the prepared callback and every
     * delayed step check it before going on.
     */
    private boolean if_playing = true;//是否再播放
    /**
     * In milliseconds; onResume overwrites the default with the saved interval before any step is
     * posted.
     */
    private int time_jg = 2000;//读单词间隔时间
    /**
     * For example, with 2 each card is read twice: now_read_times goes 0 then 1, and the step
     * after the read at read_times - 1 moves on to the next card.
     */
    private int read_times = 2;//读单词遍数

    /**
     * Reset to 0 when the index advances, on resume, and when playback resumes from a pause.
     */
    private int now_read_times = 0; //现在读第几遍，从0开始
    // runs the step after each interval; a press of bt1 drops a pending one, so one chain plays
    private final Handler stepHandler = new Handler();

    /**
     * Assigned once in onCreate; it stays null when the message is empty, which the bt1 handler
     * checks before calling play.
     */
    public List<FileEntry> wordArrayList;

    @ViewInject(R.id.index_tv)
    public TextView index_tv;

    @ViewInject(R.id.title_tv)
    public TextView title_tv;

    @ViewInject(R.id.bt1)
    public Button bt1;

    @ViewInject(R.id.tv1)
    public TextView tv1;
    @ViewInject(R.id.tv2)
    public TextView tv2;
    @ViewInject(R.id.tv3)
    public TextView tv3;
    @ViewInject(R.id.iv)
    public ImageView iv;
    /**
     * Rounded corners of 5dp and the launcher icon on failure; built in onCreate and reused by
     * every picture bind in play.
     */
    public ImageOptions imageOptions;

    @ViewInject(R.id.right_tv)
    public TextView right_tv;
    @ViewInject(R.id.right_ll)
    public LinearLayout right_ll;
    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;

    /**
     * Lays the toolbar out below the status bar and uses dark status-bar icons.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.titleBar(R.id.toolbar);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.init();
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_tv.setText("单词趣背");
        right_tv.setText("跟读设置");
        right_ll.setVisibility(View.VISIBLE);

        imageOptions = new ImageOptions.Builder()
                .setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();

        // The word list comes in as a JSON string on HtmlUtils.message. When it is null or empty,
        // the method returns after the toast, before the media player is created.
        String res = HtmlUtils.message;
        if (res == null || res.equals("")) {
            ToastUtil.show("数据错误！");
            return;
        }
        // A list that parses to zero words also returns after the toast, before any of the
        // get(play_index) calls below.
        wordArrayList = JsonUtil.parseList(res, FileEntry.class);
        if (wordArrayList == null || wordArrayList.isEmpty()) {
            ToastUtil.show("数据错误！");
            return;
        }
        // Starts at 1/size because play_index is still 0 here.
        index_tv.setText("1/" + wordArrayList.size());

        // Created only once the list is known to be non-empty, so the early returns above leave it
        // null, and onResume and onDestroy both check for that.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // tv2 and tv3 are set only when their values are non-null, so otherwise they keep the
        // layout's text.
        tv1.setText(wordArrayList.get(play_index).getMime());
        if (wordArrayList.get(play_index).getThumbnail() != null) {
            tv2.setText(wordArrayList.get(play_index).getThumbnail());
        }

        if (wordArrayList.get(play_index).getKind() != null) {
            tv3.setText(wordArrayList.get(play_index).getKind());
        }
        //图片加载
        if (myuser.isOnline) {
            // Index 0 is used directly, the same card as play_index at this point; online, the
            // picture is bound from the remote image path plus getOwner.
            x.image().bind(iv, "http://media.example/upload/word/img/"+wordArrayList.get(0).getOwner(), imageOptions, null);
        } else {
            // Offline, the local cache file name is cacheDir + userId + "_" + owner; when that
            // file does not exist, a proxy URL built from label and the file name is used instead.
            String fileName = MyApplication.cacheDir+myuser.userId+"_"+wordArrayList.get(0).getOwner();
            boolean ifExist=new File(fileName).exists();
            if(!ifExist){
                fileName=MyApplication.getProxy().getProxyUrl(wordArrayList.get(0).label+"&filename="+wordArrayList.get(0).getOwner());
            }
            x.image().bind(iv, fileName, imageOptions, null);
        }

        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            try {
                // getCreated is the first choice of audio source and getTint the fallback; each
                // must be non-null and non-empty.
                if (wordArrayList.get(play_index).getCreated() != null && !wordArrayList.get(play_index).getCreated().equals("")) {
                    if (wordArrayList.get(play_index).getCatalog() != null) {
                        wordArrayList.get(play_index).getCatalog().play();
                        throw null;
                    } else {
                        if (myuser.isOnline) {
                            mediaPlayer.setDataSource("http://media.example/upload/word/mp3/" + wordArrayList.get(play_index).getCreated());
                        } else {
                            String fileName = MyApplication.cacheDir+myuser.userId+"_"+wordArrayList.get(play_index).getCreated();
                            boolean ifExist=new File(fileName).exists();
                            if(!ifExist){
                                fileName=MyApplication.getProxy().getProxyUrl(wordArrayList.get(play_index).ref+"&filename="+wordArrayList.get(play_index).getCreated());
                            }
                            mediaPlayer.setDataSource(fileName);
                        }
                        // prepareAsync prepares the player off the main thread; the prepared
                        // callback starts the audio only if if_playing is still true, so a pause
                        // pressed during loading keeps it silent.
                        mediaPlayer.prepareAsync();
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                if (if_playing) {
                                    mediaPlayer.start();
                                }
                            }
                        });
                    }

                } else if (wordArrayList.get(play_index).getTint() != null && !wordArrayList.get(play_index).getTint().equals("")) {
                    if (wordArrayList.get(play_index).getCatalog() != null) {
                        wordArrayList.get(play_index).getCatalog().playAudio();
                        throw null;
                    } else {
                        if (myuser.isOnline) {
                            mediaPlayer.setDataSource("http://media.example/upload/word/mp3/" + wordArrayList.get(play_index).getTint());
                        } else {
                            String fileName = MyApplication.cacheDir+myuser.userId+"_"+wordArrayList.get(play_index).getTint();
                            boolean ifExist=new File(fileName).exists();
                            if(!ifExist){
                                fileName=MyApplication.getProxy().getProxyUrl(wordArrayList.get(play_index).link+"&filename="+wordArrayList.get(play_index).getTint());
                            }
                            mediaPlayer.setDataSource(fileName);
                        }
                        mediaPlayer.prepareAsync();
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                if (if_playing) {
                                    mediaPlayer.start();
                                }
                            }
                        });
                    }
                } else {
                    // With no audio field the method returns before the completion listener is
                    // set, so nothing advances the list on its own.
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Drives the whole sequence: every finished read lands here and decides whether to
            // post a step, and with which outcome.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mMediaPlayer) {
                    //单词播放完成回调，在播放下一单词
                    if (play_index < wordArrayList.size() - 1) {
                        // Branch for any card before the last one.
                        if (if_playing == false) {
                            return;
                        } else {
                            // The pause between reads is a message posted time_jg milliseconds
                            // ahead on the main thread, which stays free meanwhile. The default
                            // is 2000, and onResume reloads it from settings.
                            stepHandler.postDelayed(new Runnable() { public void run() {
                            // if_playing is checked again after the interval, so a pause pressed
                            // during the interval stops the next read.
                            if (if_playing == false) {
                                return;
                            } else {
                                // Worked example with read_times 2: the first completion finds 0,
                                // which is below 1, so it becomes 1 and the same card plays again;
                                // the second finds 1, which is at least 1, so play_index advances
                                // and the count goes back to 0.
                                if (now_read_times >= read_times - 1) {
                                    play_index++;
                                    now_read_times = 0;
                                } else {
                                    now_read_times++;
                                }
                                // Reloads the text, picture and audio for the current index,
                                // whether it is a new card or a repeat.
                                play(mMediaPlayer);
                            }
                            } }, time_jg);
                        }
                    } else if (play_index == wordArrayList.size() - 1) {
                        // Last card: once its final read is done the list stops instead of
                        // advancing.
                        if (if_playing == false) {
                            return;
                        } else {
                            stepHandler.postDelayed(new Runnable() { public void run() {
                            if (if_playing == false) {
                                return;
                            } else {
                                // Marks the sequence finished and turns bt1 into the replay
                                // button, which restarts from index 0.
                                if (now_read_times >= read_times - 1) {//说明播完了
                                    if_playing = false;
                                    bt1.setText("重放");
                                    return;
                                } else {//再跳回头
                                    now_read_times++;
                                }
                                play(mMediaPlayer);
                            }
                            } }, time_jg);
                        }
                    } else {
                        // Reached only when play_index is past the last card; it leaves the
                        // activity stopped with bt1 offering replay.
                        if_playing = false;
                        bt1.setText("重放");
                    }
                }
            });

        }
    }

    /**
     * Runs when the activity goes away, either through the back control's finish or by the system.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pending steps are removed first so none can call play on the player after it is
        // released.
        stepHandler.removeCallbacksAndMessages(null);
        // Playback is paused on destroy only while audio is actually sounding. The player is then
        // released whatever its state.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if_playing = false;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Also runs on return from the settings screen; the pause here keeps playback stopped until
     * bt1 is pressed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if_playing = false;
        }

        // The read count and interval come from saved settings, and the count resets so the new
        // read count applies from the first read of the current card.
        read_times = SharedPrefsUtil.getWordReadBatch(this);
        time_jg = SharedPrefsUtil.getWordReadInterval(this);
        now_read_times = 0;
    }


    /**
     * Shows the card at play_index, updates its picture, then resets the player and prepares the
     * card's audio. It never calls start; starting is left to the prepared callback, which checks
     * if_playing. Callers must have a non-null list and an index within range.
     */
    public void play(MediaPlayer mMediaPlayer) {
        index_tv.setText((play_index + 1) + "/" + wordArrayList.size());
        tv1.setText(wordArrayList.get(play_index).getMime());
        // Unlike onCreate, tv2 and tv3 are set even when the value is null.
        tv2.setText(wordArrayList.get(play_index).getThumbnail());
        tv3.setText(wordArrayList.get(play_index).getKind());
        //图片加载
        String fileName;
        // The picture changes only when getOwner is non-empty; otherwise the previous card's
        // picture stays on screen.
        if (wordArrayList.get(play_index).getOwner() != null && !wordArrayList.get(play_index).getOwner().equals("")) {
            if (wordArrayList.get(play_index).getCatalog() != null) {
                wordArrayList.get(play_index).getCatalog().release();
                throw null;
            } else {
                if (myuser.isOnline) {
                    x.image().bind(iv, "http://media.example/upload/word/img/" + wordArrayList.get(play_index).getOwner(), imageOptions, null);
                } else {
                    fileName=MyApplication.cacheDir+myuser.userId+"_"+wordArrayList.get(play_index).getOwner();
                    boolean ifExist=new File(fileName).exists();
                    if(!ifExist){
                        fileName=MyApplication.getProxy().getProxyUrl(wordArrayList.get(play_index).label+"&filename="+wordArrayList.get(play_index).getOwner());
                    }
                    x.image().bind(iv, fileName, imageOptions, null);
                }
            }

        }
        //创造环境，只改变资源，然后重新加载
        if (wordArrayList.get(play_index).getCreated() != null && !wordArrayList.get(play_index).getCreated().equals("")) {
            // Uses the same source order as onCreate. reset returns the player to idle so a new
            // data source can be set after the last read.
            try {
                //创造环境，只改变资源，然后重新加载
                mMediaPlayer.reset();
                //设置播放参数
                if (wordArrayList.get(play_index).getCatalog() != null) {
                    wordArrayList.get(play_index).getCatalog().play();
                    throw null;
                } else {
                    if (myuser.isOnline) {
                        mMediaPlayer.setDataSource("http://media.example/upload/word/mp3/" + wordArrayList.get(play_index).getCreated());
                    } else {
                        fileName=MyApplication.cacheDir+myuser.userId+"_"+wordArrayList.get(play_index).getCreated();
                        boolean ifExist=new File(fileName).exists();
                        if(!ifExist){
                            fileName=MyApplication.getProxy().getProxyUrl(wordArrayList.get(play_index).ref+"&filename="+wordArrayList.get(play_index).getCreated());
                        }
                        mMediaPlayer.setDataSource(fileName);
                    }
                    // Returns at once; the read starts in the prepared callback and ends in the
                    // completion listener, which keeps the chain going.
                    mMediaPlayer.prepareAsync();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (wordArrayList.get(play_index).getTint() != null && !wordArrayList.get(play_index).getTint().equals("")) {
            // Fallback to getTint. If neither field is set the player is not reset and no audio is
            // prepared, so no completion arrives and the chain halts at this card.
            try {
                //创造环境，只改变资源，然后重新加载
                mMediaPlayer.reset();
                //设置播放参数
                if (wordArrayList.get(play_index).getCatalog() != null) {
                    wordArrayList.get(play_index).getCatalog().playAudio();
                    throw null;
                } else {
                    if (myuser.isOnline) {
                        mMediaPlayer.setDataSource("http://media.example/upload/word/mp3/" + wordArrayList.get(play_index).getTint());
                    } else {
                        fileName=MyApplication.cacheDir+myuser.userId+"_"+wordArrayList.get(play_index).getTint();
                        boolean ifExist=new File(fileName).exists();
                        if(!ifExist){
                            fileName=MyApplication.getProxy().getProxyUrl(wordArrayList.get(play_index).link+"&filename="+wordArrayList.get(play_index).getTint());
                        }
                        mMediaPlayer.setDataSource(fileName);
                    }
                    mMediaPlayer.prepareAsync();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Wires the play/pause/replay button, the settings entry and the back control.
     */
    @Override
    public void setListener() {
        super.setListener();

        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops any pending step first, so a press during the interval never leaves two
                // chains running at once.
                stepHandler.removeCallbacksAndMessages(null);
                // Guards the case where onCreate returned early and no list or player exists.
                if (wordArrayList == null || wordArrayList.isEmpty()) {
                    return;
                }
                // The replay label appears only after the list ends, so this restarts from the
                // first card.
                if (bt1.getText().toString().equals("重放")) {
                    play_index = 0;
                    play(mediaPlayer);
                    bt1.setText("暂停");
                    if_playing = true;
                } else {
                    // Resuming from a pause plays the current card again from its start, with the
                    // read count set back to 0.
                    if (if_playing == false) {
                        if_playing = true;
                        bt1.setText("暂停");
                        play(mediaPlayer);
                        now_read_times = 0;
                    } else {
                        // Pausing only clears the flag and changes the label: the current read
                        // finishes, and the completion listener then returns without posting the
                        // next step.
                        if_playing = false;
                        bt1.setText("播放");
                    }
                }
            }
        });
        // Playback is stopped and the player paused before the settings screen opens; onResume
        // then loads the new values when the user comes back.
        right_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if_playing = false;
                bt1.setText("播放");
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
                Intent it = new Intent(WordOrderPlayActivity.this, WordRdSettingsActivity.class);
                startActivity(it);
            }
        });
        // finish leads to onDestroy, which clears pending steps and releases the player.
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
