/*
 * Runs one spelling exercise for a single Word. It shows the Chinese meaning, builds one blank
 * slot for each character of the English word and one button for each distinct letter, and checks
 * the answer once every slot is filled. load must supply the word list and position before
 * initData and initView read them. setListener wires up audio playback, the favorite toggle,
 * clearing, the hint and leaving the screen. Slot views in iflowlayout and entries in ifWriteList
 * share their indexes with the characters of word, which is how every handler maps text to views.
 */
package com.quaderel.xgnyydc.word;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.application.MyApplication;
import com.quaderel.xgnyydc.fragment.BaseFragment;
import com.quaderel.xgnyydc.http.AsyncHttpPost;
import com.quaderel.xgnyydc.util.DisplayUtil;
import com.quaderel.xgnyydc.util.SharedUtils;
import com.quaderel.xgnyydc.view.ToastMaker;
import com.zhy.view.flowlayout.FlowLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_word_spell3)
public class WordSpell3Fragment extends BaseFragment {
    /**
     * Static, so every instance of this fragment shares one player. playAudio creates it on first
     * use and resets it for each later play.
     */
    private static MediaPlayer mediaPlayer;//播放音频
    /**
     * Taken from the hosting activity in initData.
     */
    public OnSpellBundleDataChange3Listener mOnSpellBundleDataChange3Listener;
    private String word;//当前单词
    @ViewInject(R.id.play_iv)
    private ImageView play_iv;//播放按钮
    @ViewInject(R.id.zh_tv)
    private TextView zh_tv;//单词中文
    @ViewInject(R.id.sc_iv)
    private ImageView sc_iv;//收藏
    @ViewInject(R.id.rt_ll)
    private LinearLayout rt_ll;//收藏按钮
    @ViewInject(R.id.lf_ll)
    private LinearLayout lf_ll;//返回按钮
    @ViewInject(R.id.iflowlayout)
    private FlowLayout iflowlayout;//用来放书写框的
    @ViewInject(R.id.flowlayout)
    private FlowLayout flowlayout;//用来放待选择的
    @ViewInject(R.id.clear_bt)
    private Button clear_bt;//去除框中的单词
    @ViewInject(R.id.word_ts_bt)
    private Button word_ts_bt;//提示
    @ViewInject(R.id.tish_tv)
    private TextView tish_tv;//提示框
    @ViewInject(R.id.title_tv)
    TextView title_tv;
    @ViewInject(R.id.stiv1)
    ImageView stiv1;
    @ViewInject(R.id.stiv2)
    ImageView stiv2;
    @ViewInject(R.id.stiv3)
    ImageView stiv3;
    /**
     * Together with _index, gives the "n/total" position shown in the title.
     */
    List<Word> wordArrayList;
    private int _index;
    private Word nowword;
    /**
     * Holds one entry per character of word. An entry is true when its slot holds a letter or is a
     * space.
     */
    private List<Boolean> ifWriteList;
    private String word_audio;
    /**
     * Counts mismatched letters across full-answer checks. initData resets it to 0.
     */
    private int wrong_time;

    @Override
    protected void initData() {
        wrong_time = 0;
        // The hosting activity must implement OnSpellBundleDataChange3Listener, or this cast
        // throws ClassCastException.
        mOnSpellBundleDataChange3Listener = (OnSpellBundleDataChange3Listener) getActivity();
        word = nowword.getEn();
        // Audio source priority is the qn audio URL, then audio, then audio1. Old users get a
        // direct path; others go through the application proxy with the file name appended. With
        // no source the play button is hidden and word_audio stays null.
        if (nowword.getQn() != null && nowword.getQn().getAudio() != null) {
            word_audio = nowword.getQn().getAudio().getUrl();
        } else {
            if (nowword.getAudio() != null) {
                if (myuser.m_olduser) {
                    word_audio = "http://audio.example/upload/word/mp3/" + nowword.getAudio();
                } else {
                    word_audio = MyApplication.getProxy().getProxyUrl(nowword.audio0url + "&filename=" + nowword.getAudio());
                }
            } else {
                if (nowword.getAudio1() != null) {
                    if (myuser.m_olduser) {
                        word_audio = "http://audio.example/upload/word/mp3/" + nowword.getAudio1();
                    } else {
                        word_audio = MyApplication.getProxy().getProxyUrl(nowword.audio1url + "&filename=" + nowword.getAudio1());
                    }
                } else {
                    play_iv.setVisibility(View.GONE);
                }
            }
        }
        if (nowword.getZh() != null) {
            zh_tv.setText(nowword.getZh());
        }
        ifWriteList = new ArrayList<>();
        List<String> wordEvery = new ArrayList<>();
        for (int i = 0; i < word.length(); i++) {
            // A space gets a borderless placeholder marked filled from the start, so the
            // completeness check and letter taps skip it. For example, "ice cream" gives nine
            // slots, and index 3 starts as true.
            if (word.substring(i, i + 1).contains(" ")) {
                ifWriteList.add(i, true);
                TextView textView = new TextView(getActivity());
                textView.setHeight(DisplayUtil.dip2px(getContext(), 50));
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setPadding(0, 0, 0, 5);
                textView.setMinWidth(DisplayUtil.dip2px(getContext(), 30));
                textView.setTag(i);
                textView.setText("    ");
                iflowlayout.addView(textView);
            } else {
                ifWriteList.add(i, false);
                final TextView textView = new TextView(getActivity());
                textView.setTextColor(Color.parseColor("#4c8e2b"));
                textView.setHeight(DisplayUtil.dip2px(getContext(), 50));
                textView.setTextSize(DisplayUtil.dip2px(getContext(), 14));
                textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params1.setMargins(5, 0, 5, 0);
                textView.setLayoutParams(params1);
                textView.setBackgroundResource(R.mipmap.word_line_bg_03);
                textView.setPadding(0, 0, 0, 5);
                textView.setMinHeight(DisplayUtil.dip2px(getContext(), 50));
                // The tag is the character index, so the click handler can clear the matching
                // ifWriteList entry.
                textView.setTag(i);
                textView.setText("  ");
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a slot blanks it and marks it unfilled. Letter taps always fill
                        // the lowest unfilled index, so the next tap can fill this slot again.
                        if (textView.getText().length() > 0) {
                            textView.setText("  ");
                            textView.setTextColor(Color.parseColor("#4c8e2b"));
                            ifWriteList.set((Integer) textView.getTag(), false);
                        }
                    }
                });
                iflowlayout.addView(textView);
            }
            // Collects distinct non-space characters. A repeated letter gets one button, which can
            // be tapped as many times as needed.
            if (!wordEvery.contains(word.substring(i, i + 1)) && !word.substring(i, i + 1).equals(" ")) {
                wordEvery.add(word.substring(i, i + 1));
            }
        }
        String[] strwordeves = (String[]) wordEvery.toArray(new String[0]);
        // Buttons appear in character order, not word order; "ice cream" gives a, c, e, i, m, r.
        // String sorting is case-sensitive, so uppercase letters come before lowercase ones.
        Arrays.sort(strwordeves);
        for (int i = 0; i < strwordeves.length; i++) {
            TextView btText = new TextView(getContext());
            btText.setTag(i);
            btText.setTextColor(Color.parseColor("#ffffff"));
            btText.setHeight(DisplayUtil.dip2px(getContext(), 38));
            btText.setTextSize(DisplayUtil.dip2px(getContext(), 8));
            btText.setText(strwordeves[i]);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(DisplayUtil.dip2px(getContext(), 4), DisplayUtil.dip2px(getContext(), 4), DisplayUtil.dip2px(getContext(), 4), DisplayUtil.dip2px(getContext(), 4));
            btText.setLayoutParams(params);
            btText.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
            btText.setGravity(Gravity.CENTER);
            btText.setMinWidth(DisplayUtil.dip2px(getContext(), 50));
            btText.setMinHeight(DisplayUtil.dip2px(getContext(), 38));
            btText.setPadding(DisplayUtil.dip2px(getContext(), 4), 0, DisplayUtil.dip2px(getContext(), 4), 0);
            btText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Writes the button's letter into the lowest-index unfilled slot. When every
                    // slot is already filled, no entry matches and the tap does nothing.
                    for (int i = 0; i < ifWriteList.size(); i++) {
                        if (!ifWriteList.get(i)) {
                            ((TextView) iflowlayout.getChildAt(i)).setText(btText.getText());
                            ifWriteList.set(i, true);
                            boolean ifok = true;
                            for (int j = 0; j < ifWriteList.size(); j++) {
                                if (!ifWriteList.get(j)) {
                                    ifok = false;
                                    break;
                                }
                            }
                            // Once no slot is unfilled, each letter slot is compared with its
                            // character of word. Mismatches turn red and each adds one to
                            // wrong_time; matches go back to green. Entering "cot" for "cat" marks
                            // only the middle slot red, adds 1 to wrong_time and plays the error
                            // sound.
                            if (ifok) {
                                boolean ifright = true;
                                for (int j = 0; j < word.length(); j++) {
                                    if (!word.substring(j, j + 1).contains(" ")) {
                                        TextView textView = (TextView) iflowlayout.getChildAt(j);
                                        if (!textView.getText().equals(word.substring(j, j + 1))) {
                                            textView.setTextColor(Color.RED);
                                            ifright = false;
                                            wrong_time = wrong_time+1;
                                        } else {
                                            textView.setTextColor(Color.parseColor("#4c8e2b"));
                                        }
                                    }
                                }
                                if (ifright) {
                                    playRightAudio();
                                } else {
                                    playErrorAudio();
                                }
                            }
                            // Stops after the first unfilled slot, so one tap fills exactly one
                            // slot.
                            break;
                        }
                    }
                }
            });
            flowlayout.addView(btText);
        }
        // Only the string "1" shows the favorited icon; any other value, null included, shows the
        // other one.
        if (nowword.getIs_favorite() != null && nowword.getIs_favorite().equals("1")) {
            sc_iv.setImageResource(R.mipmap.shoucang3);
        } else {
            sc_iv.setImageResource(R.mipmap.shoucang4);
        }

    }

    @Override
    protected void initView() {
        // For _index 0 in a list of 20 words this reads "单词拼写1/20".
        title_tv.setText("单词拼写" + (_index + 1) + "/" + wordArrayList.size());
    }

    /**
     * An itask3 of 1 to 3 lights that many stars. Any other value leaves the images unchanged, and
     * stars lit earlier are never switched back.
     */
    public void refreshStar() {
        int itask1 = nowword.getItask3();
        if (itask1 == 1) {
            stiv1.setImageResource(R.mipmap.star_1);
        } else if (itask1 == 2) {
            stiv1.setImageResource(R.mipmap.star_1);
            stiv2.setImageResource(R.mipmap.star_1);
        } else if (itask1 == 3) {
            stiv1.setImageResource(R.mipmap.star_1);
            stiv2.setImageResource(R.mipmap.star_1);
            stiv3.setImageResource(R.mipmap.star_1);
        }
    }


    @Override
    protected void setListener() {
        play_iv.setOnClickListener(new View.OnClickListener() {//发音
            @Override
            public void onClick(View view) {
                playAudio();
            }
        });
        rt_ll.setOnClickListener(new View.OnClickListener() {//收藏按钮
            @Override
            public void onClick(View view) {
                // A null flag does nothing, "1" sends a removal and anything else sends an add.
                // Old users call with user id, book id and word id. Others use addfavorite with -1
                // to remove, or with the unit id parsed as an int to add. Replies arrive on
                // removefavHandler or favHandler.
                if (nowword.getIs_favorite() != null) {
                    if (nowword.getIs_favorite().equals("1")) {
                        if (myuser.m_olduser) {
                            AsyncHttpPost.getInstance(removefavHandler).remove_favorite(SharedUtils.getUserId(MyApplication.getInstance()), nowword.getBook_id(), nowword.getWord_id());
                        } else {
                            AsyncHttpPost.getInstance(removefavHandler).addfavorite(myuser.m_CurBookid, nowword.getWord_id(), -1);
                        }
                    } else {
                        if (myuser.m_olduser) {
                            AsyncHttpPost.getInstance(favHandler).favorite(SharedUtils.getUserId(MyApplication.getInstance()), nowword.getBook_id(), nowword.getWord_id());
                        } else {
                            AsyncHttpPost.getInstance(favHandler).addfavorite(myuser.m_CurBookid, nowword.getWord_id(), Integer.parseInt(nowword.getUnit_id()));
                        }
                    }
                }
            }
        });
        lf_ll.setOnClickListener(new View.OnClickListener() {//返回按钮
            @Override
            public void onClick(View view) {
                if (getActivity() != null)
                    getActivity().finish();
            }
        });
        clear_bt.setOnClickListener(new View.OnClickListener() {//去除框中的单词
            @Override
            public void onClick(View view) {
                // Resets every non-space slot to blank and green. Space slots keep their true
                // entry, so they stay skipped.
                for (int i = 0; i < word.length(); i++) {
                    if (!word.substring(i, i + 1).contains(" ")) {
                        ifWriteList.set(i, false);
                        TextView textView = (TextView) iflowlayout.getChildAt(i);
                        textView.setText("  ");
                        textView.setTextColor(Color.parseColor("#4c8e2b"));
                    }
                }
            }
        });
        word_ts_bt.setOnClickListener(new View.OnClickListener() {//查看答案
            @Override
            public void onClick(View view) {
                // Shows the whole word for 3000 ms and then hides it again.
                tish_tv.setVisibility(View.VISIBLE);
                tish_tv.setText(word);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tish_tv.setVisibility(View.GONE);
                    }
                }, 3000);//3秒后执行Runnable中的run方法
            }
        });
    }

    /**
     * MediaPlayer accepts a data source only in the Idle state, so a reused player is reset first.
     * prepareAsync returns before the audio is ready, so playback starts in onPrepared, which
     * switches the icon to icon_play; completion switches it back to role_hf0. An IOException from
     * setDataSource is printed and nothing plays.
     */
    private void playAudio() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(word_audio);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        play_iv.setImageResource(R.mipmap.icon_play);
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        play_iv.setImageResource(R.mipmap.role_hf0);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(word_audio);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        play_iv.setImageResource(R.mipmap.icon_play);
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        play_iv.setImageResource(R.mipmap.role_hf0);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the main looper, so it can update views directly. Code 43 carries a FavObj, and an
     * error of 0 counts as success. Code 142 marks the word favorited without looking at the
     * payload.
     */
    Handler favHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message != null) {
                if (message.what == 43) {
                    FavObj obj = (FavObj) message.obj;
                    if (obj != null && obj.getError() == 0) {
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
     * Mirrors favHandler for removal. Code 44 carries a FavObj checked for error 0, and code 142
     * clears the flag to "0" unconditionally.
     */
    Handler removefavHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message != null) {
                if (message.what == 44) {
                    FavObj obj = (FavObj) message.obj;
                    if (obj != null && obj.getError() == 0) {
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
        // Keeps the status bar color untransformed and leaves keyboard handling to the fragment
        // itself.
        ImmersionBar.with(this)
                .statusBarColorTransformEnable(false)
                .keyboardEnable(false)
                .init();
    }

    /**
     * Must be called before the view setup methods, which read nowword and wordArrayList without
     * null checks. index must be valid for worlist, or get throws IndexOutOfBoundsException.
     */
    public void load(List<Word> worlist, int index){
        wordArrayList=worlist;
        _index=index;
        nowword=worlist.get(index);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Callback through which a changed word list is handed back to the host activity.
     */
    public interface OnSpellBundleDataChange3Listener {
        void OnSpellDataChanged(List<Word> listdata);
    }
}
