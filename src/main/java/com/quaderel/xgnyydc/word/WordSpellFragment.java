/*
 * Runs one word-spelling page. It shows the word's Chinese meaning, builds one blank slot per
 * character of the English word and one button per distinct letter, and grades the answer once
 * every slot is filled. load() must run before initData and initView, because both read nowword
 * and wordArrayList. Wrong letters add up in wrong_time, which picks a star level that can only
 * rise; the level is then sent to the server, may trigger a timed trophy display, and on some
 * paths is passed to the host activity through OnSpellBundleDataChangeListener. The page also
 * handles pronunciation playback, toggling favorites through two main-thread Handlers, a timed
 * hint and clearing the slots.
 */
package com.quaderel.xgnyydc.word;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.application.MyApplication;
import com.quaderel.xgnyydc.fragment.BaseFragment;
import com.quaderel.xgnyydc.game.GameUnitListActivity;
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

/**
 * 单词拼写
 */
@ContentView(R.layout.fragment_word_spell)
public class WordSpellFragment extends BaseFragment {

    /**
     * English spelling of nowword, copied in initData; every slot, grading and hint step indexes
     * into it one character at a time.
     */
    private String word;
    /**
     * Parallel to word and to the children of iflowlayout: entry i is true once slot i holds a
     * letter, or when character i is a space, so spaces never take input and never block the
     * all-filled check.
     */
    private List<Boolean> ifWriteList;
    @ViewInject(R.id.flowlayout)
    private FlowLayout flowlayout;
    @ViewInject(R.id.play_iv)
    private ImageView play_iv;
    @ViewInject(R.id.lf_ll)
    private LinearLayout lf_ll;
    @ViewInject(R.id.sc_iv)
    private ImageView sc_iv;
    @ViewInject(R.id.rt_ll)
    private LinearLayout rt_ll;
    @ViewInject(R.id.clear_bt)
    private Button clear_bt;

    /**
     * Static, so one player is shared by every instance of this fragment; playAudio creates it
     * once and resets it on later calls.
     */
    private static MediaPlayer mediaPlayer;
    private String word_audiourl;
    @ViewInject(R.id.zh_tv)
    private TextView zh_tv;
    @ViewInject(R.id.yx_rl)
    private RelativeLayout yx_rl;
    @ViewInject(R.id.yx_bt)
    private Button yx_bt;

    /**
     * Zero-based position of nowword in wordArrayList, set by load() and shown one-based in the
     * title.
     */
    private int _index;
    List<Word> wordArrayList;

    private Word nowword;
    @ViewInject(R.id.iflowlayout)
    private FlowLayout iflowlayout;

    /**
     * summ and poos come straight from load(); initData only compares them to decide whether yx_rl
     * is shown.
     */
    private int summ;
    private int poos;

    @ViewInject(R.id.jiangbei_rl)
    private RelativeLayout jiangbei_rl;
    @ViewInject(R.id.gcjb_ll)
    private LinearLayout gcjb_ll;
    @ViewInject(R.id.mjjb_ll)
    private LinearLayout mjjb_ll;
    @ViewInject(R.id.tish_tv)
    private TextView tish_tv;
    @ViewInject(R.id.word_ts_bt)
    private Button word_ts_bt;
    @ViewInject(R.id.title_tv)
    TextView title_tv;
    /**
     * Counts wrong letters across all graded attempts on this word, not wrong attempts; it is
     * reset only in initData and picks the star level on a correct answer.
     */
    private int wrong_time;

    /**
     * Filled in initData by casting the host activity, so the activity must implement this
     * interface or the cast throws ClassCastException.
     */
    public OnSpellBundleDataChangeListener mOnSpellBundleDataChangeListener;

    public interface OnSpellBundleDataChangeListener {
        void OnSpellDataChanged(List<Word> wordArrayList);
    }

    /**
     * Builds the whole exercise from nowword: audio URL, meaning text, answer slots, letter
     * buttons, favorite icon and the yx_rl visibility.
     */
    @Override
    protected void initData() {
        wrong_time=0;
        mOnSpellBundleDataChangeListener=(OnSpellBundleDataChangeListener) getActivity();
        word = nowword.getEn();
        // Chooses the audio source in priority order: the qn audio URL as given, then audio, then
        // audio1. For audio and audio1, old users get a fixed base URL plus the file name, and
        // other users get the file-specific URL run through the application proxy.
        if (nowword.getQn() != null && nowword.getQn().getAudio() != null) {
            word_audiourl = nowword.getQn().getAudio().getUrl();
        } else if (nowword.getAudio() != null) {
            if (myuser.m_olduser) {
                word_audiourl = "http://audio.example/upload/word/mp3/" + nowword.getAudio();
            } else {
                String mUrl = nowword.audio0url + "&filename=" + nowword.getAudio();
                word_audiourl = MyApplication.getProxy().getProxyUrl(mUrl);
            }
        } else if (nowword.getAudio1() != null) {
            if (myuser.m_olduser) {
                word_audiourl = "http://audio.example/upload/word/mp3/" + nowword.getAudio1();
            } else {
                String mUrl = nowword.audio1url + "&filename=" + nowword.getAudio1();
                word_audiourl = MyApplication.getProxy().getProxyUrl(mUrl);
            }
        } else {
            // With no audio of any kind the play button is hidden, so playAudio cannot be reached
            // through it.
            play_iv.setVisibility(View.GONE);
        }
        if (nowword.getZh() != null) {
            zh_tv.setText(nowword.getZh());
        }
        // One slot view is added to iflowlayout per character in order, so child index, tag and
        // ifWriteList index all equal the character index in word.
        ifWriteList = new ArrayList<>();
        final List<String> stringList = new ArrayList<>();
        for (int i = 0; i < word.length(); i++) {
            if (word.substring(i, i + 1).contains(" ")) {
                // A space gets a plain text gap marked as already written; it has no click
                // listener and keeps no letter.
                ifWriteList.add(i, true);
                TextView tv_item = new TextView(getActivity());
                tv_item.setHeight(DisplayUtil.dip2px(getContext(), 50));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                tv_item.setLayoutParams(lp);
                tv_item.setPadding(0, 0, 0, 5);
                tv_item.setMinWidth(DisplayUtil.dip2px(getContext(), 30));
                tv_item.setTag(i);
                tv_item.setText("    ");
                iflowlayout.addView(tv_item);
            } else {
                // A letter position starts empty: its text is two spaces and its list entry is
                // false.
                ifWriteList.add(i, false);
                final TextView tv_item = new TextView(getActivity());
                tv_item.setTextColor(Color.parseColor("#4c8e2b"));
                tv_item.setHeight(DisplayUtil.dip2px(getContext(), 50));
                tv_item.setTextSize(DisplayUtil.dip2px(getContext(), 14));
                tv_item.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(5, 0, 5, 0);
                tv_item.setLayoutParams(lp);
                tv_item.setBackgroundResource(R.mipmap.word_line_bg_03);
                tv_item.setPadding(0, 0, 0, 5);
                tv_item.setMinHeight(DisplayUtil.dip2px(getContext(), 50));
                tv_item.setTag(i);
                tv_item.setText("  ");
                tv_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The blank text "  " also has length 2, so this test always passes and
                        // any tap clears the slot and frees it for the next letter button.
                        if (tv_item.getText().length() > 0) {
                            tv_item.setText("  ");
                            tv_item.setTextColor(Color.parseColor("#4c8e2b"));
                            ifWriteList.set((int) tv_item.getTag(), false);
                        }
                    }
                });
                iflowlayout.addView(tv_item);
            }
            // Collects each distinct character once, case-sensitive, skipping spaces; for "apple"
            // the list becomes a, p, l, e.
            if (!stringList.contains(word.substring(i, i + 1)) && !word.substring(i, i + 1).equals(" ")) {
                stringList.add(word.substring(i, i + 1));
            }
        }
        String[] stringArray = stringList.toArray(new String[0]);
        // Natural String order puts uppercase before lowercase, so "apple" gives buttons a, e, l,
        // p, and "Tom" gives T, m, o. Button order therefore never reveals the spelling.
        Arrays.sort(stringArray);
        for (int i = 0; i < stringArray.length; i++) {
            final TextView result_bt = new TextView(getContext());
            result_bt.setTag(i);
            result_bt.setTextColor(Color.parseColor("#ffffff"));
            result_bt.setHeight(DisplayUtil.dip2px(getContext(), 38));
            result_bt.setTextSize(DisplayUtil.dip2px(getContext(), 8));
            result_bt.setText(stringArray[i]);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(DisplayUtil.dip2px(getContext(), 4), DisplayUtil.dip2px(getContext(), 4), DisplayUtil.dip2px(getContext(), 4), DisplayUtil.dip2px(getContext(), 4));
            result_bt.setLayoutParams(lp);
            result_bt.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
            result_bt.setGravity(Gravity.CENTER);
            result_bt.setMinWidth(DisplayUtil.dip2px(getContext(), 50));
            result_bt.setMinHeight(DisplayUtil.dip2px(getContext(), 38));
            result_bt.setPadding(DisplayUtil.dip2px(getContext(), 4), 0, DisplayUtil.dip2px(getContext(), 4), 0);
            // A letter button can be pressed any number of times, because the same letter may be
            // needed in several slots.
            result_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fills only the leftmost free slot with this button's letter, then breaks
                    // out, so each press places exactly one letter. If no slot is free the press
                    // does nothing.
                    for (int i = 0; i < ifWriteList.size(); i++) {
                        if (ifWriteList.get(i) == false) {
                            TextView tv = (TextView) iflowlayout.getChildAt(i);
                            tv.setText(result_bt.getText());
                            ifWriteList.set(i, true);
                            // Grading starts only when no entry in ifWriteList is still false,
                            // which means every non-space slot holds a letter.
                            boolean ifall = true;
                            for (int o = 0; o < ifWriteList.size(); o++) {
                                if (ifWriteList.get(o) == false) {
                                    ifall = false;
                                    break;
                                }
                            }
                            if (ifall == true) {
                                boolean allright = true;
                                // Spaces are skipped. Each other slot is compared with its
                                // character and turned red if wrong, green if right. Every wrong
                                // slot adds one to wrong_time, so "cat" typed as "cta" adds 2.
                                for (int k = 0; k < word.length(); k++) {
                                    if (word.substring(k, k + 1).contains(" ")) {

                                    } else {
                                        TextView tv1 = (TextView) iflowlayout.getChildAt(k);
                                        if (!tv1.getText().equals(word.substring(k, k + 1))) {
                                            tv1.setTextColor(Color.RED);
                                            allright = false;
                                            wrong_time=wrong_time+1;
                                        } else {
                                            tv1.setTextColor(Color.parseColor("#4c8e2b"));
                                        }
                                    }
                                }
                                // On a correct answer the star level is chosen from wrong_time: 0
                                // gives 3 stars, 1 gives 2, more gives 1. Each branch writes only
                                // if the new level is higher than the stored one, so stars never
                                // drop. A word already at 3 stars skips reporting and trophies
                                // entirely.
                                if (allright) {
                                    playRightAudio();
                                    if(nowword.getItask3()==3){
                                    }else{
                                        if(wrong_time==0){
                                            nowword.setItask3(3);
                                            nowword.setTask3("3");
                                            ToastMaker.showShortToast("恭喜您在此环节已获得三颗星!");
                                            if(myuser.m_olduser){
                                                // Old users report through user_completed_task3 with
                                                // the user id and book id; other users use
                                                // completed_task3 with exercount and the string form
                                                // of the star level.
                                                AsyncHttpPost.getInstance(null).user_completed_task3(SharedUtils.getUserId(MyApplication.getInstance()),nowword.getBook_id(),nowword.getUnit_id(),nowword.getWord_id(),""+nowword.getItask3());
                                            }else {
                                                AsyncHttpPost.getInstance(null).completed_task3(nowword.getUnit_id(),nowword.getWord_id(),String.valueOf(nowword.exercount),nowword.getTask3());
                                            }
                                            //获得了三颗星，先检查是否已有大小奖杯。再判断奖杯显示哪一个
                                            if(nowword.getItask1()==3&&nowword.getItask2()==3&&nowword.getItask3()==3&&nowword.getIf_show_jiangbei2()==null){
                                                //为3则显示大奖杯，否则不显示
                                                gcjb_ll.setVisibility(View.VISIBLE);
                                                mjjb_ll.setVisibility(View.VISIBLE);
                                                jiangbei_rl.setVisibility(View.VISIBLE);
                                                playTwoAudio();
                                                // Big trophy path: all three tasks have 3 stars and
                                                // the big trophy has not been shown. Both trophy
                                                // views show for 3 seconds, then are hidden, the
                                                // flag is set so it won't repeat, and the host is
                                                // told about the changed list.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        gcjb_ll.setVisibility(View.GONE);
                                                        mjjb_ll.setVisibility(View.GONE);
                                                        jiangbei_rl.setVisibility(View.GONE);
                                                        nowword.setIf_show_jiangbei2(true);
                                                        mOnSpellBundleDataChangeListener.OnSpellDataChanged(wordArrayList);
                                                    }
                                                }, 3000);
                                            }else if(nowword.getItask1()>0&&nowword.getItask2()>0&&nowword.getIf_show_jiangbei1()==null){
                                                // Small trophy path: tasks 1 and 2 both have at
                                                // least one star and the small trophy has not been
                                                // shown yet. Only gcjb_ll shows, for 3 seconds.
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
                                                        nowword.setIf_show_jiangbei1(true);
                                                        mOnSpellBundleDataChangeListener.OnSpellDataChanged(wordArrayList);
                                                    }
                                                }, 3000);
                                            }else{
                                                // No trophy is due, so the host is notified at once
                                                // instead of after the 3-second display.
                                                mOnSpellBundleDataChangeListener.OnSpellDataChanged(wordArrayList);
                                            }
                                        }else if(wrong_time==1){
                                            // The 2-star path needs the stored level below 2. The
                                            // host is notified only when the small trophy is shown
                                            // here, not otherwise.
                                            if(nowword.getItask3()<2){
                                                nowword.setItask3(2);
                                                nowword.setTask3("2");
                                                ToastMaker.showShortToast("恭喜您在此环节已获得两颗星!");
                                                if(myuser.m_olduser){
                                                    AsyncHttpPost.getInstance(null).user_completed_task3(SharedUtils.getUserId(MyApplication.getInstance()),nowword.getBook_id(),nowword.getUnit_id(),nowword.getWord_id(),""+nowword.getItask3());
                                                }else {
                                                    AsyncHttpPost.getInstance(null).completed_task3(nowword.getUnit_id(),nowword.getWord_id(),String.valueOf(nowword.exercount),nowword.getTask3());
                                                }
                                                //获得了两颗星，需要检测是否之前已有两个小奖杯，
                                                if(nowword.getItask1()>0&&nowword.getItask2()>0&&nowword.getIf_show_jiangbei1()==null){
                                                    //之前没有了，才显示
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
                                                            nowword.setIf_show_jiangbei1(true);
                                                            mOnSpellBundleDataChangeListener.OnSpellDataChanged(wordArrayList);
                                                        }
                                                    }, 3000);
                                                }
                                            }
                                        }else if(wrong_time>1){
                                            // The 1-star path needs the stored level below 1 (no
                                            // stars yet). As with 2 stars, the host hears of the
                                            // change only through the small trophy path.
                                            if(nowword.getItask3()<1){
                                                nowword.setItask3(1);
                                                nowword.setTask3("1");
                                                ToastMaker.showShortToast("恭喜您在此环节已获得一颗星!");
                                                if(myuser.m_olduser){
                                                    AsyncHttpPost.getInstance(null).user_completed_task3(SharedUtils.getUserId(MyApplication.getInstance()),nowword.getBook_id(),nowword.getUnit_id(),nowword.getWord_id(),""+nowword.getItask3());
                                                }else {
                                                    AsyncHttpPost.getInstance(null).completed_task3(nowword.getUnit_id(),nowword.getWord_id(),String.valueOf(nowword.exercount),nowword.getTask3());
                                                }
                                                //获得了一颗星，需要检测是否之前已有两个小奖杯，
                                                if(nowword.getItask1()>0&&nowword.getItask2()>0&&nowword.getIf_show_jiangbei1()==null){
                                                    //之前没有了，才显示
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
                                                            nowword.setIf_show_jiangbei1(true);
                                                            mOnSpellBundleDataChangeListener.OnSpellDataChanged(wordArrayList);
                                                        }
                                                    }, 3000);
                                                }
                                            }
                                        }
                                    }
                                    // Runs after every correct answer, even when no star level
                                    // changed; it only fills stars, so it matches the stored
                                    // level.
                                    refreshStar();
                                } else {
                                    // A wrong answer leaves the letters in place, with wrong ones
                                    // red. The user must tap slots or press clear to try again,
                                    // and wrong_time keeps its count.
                                    playErrorAudio();
                                }
                            }
                            break;
                        }
                    }
                }
            });
            flowlayout.addView(result_bt);
        }

        // The favorite flag is a string: "1" shows the filled icon; null or any other value shows
        // the empty one.
        if (nowword.getIs_favorite() != null) {
            if (nowword.getIs_favorite().equals("1")) {
                sc_iv.setImageResource(R.mipmap.shoucang3);
            } else {
                sc_iv.setImageResource(R.mipmap.shoucang4);
            }
        } else {
            sc_iv.setImageResource(R.mipmap.shoucang4);
        }
        // yx_rl is shown only when poos equals summ - 1, for example poos 9 with summ 10.
        if (poos == summ - 1) {
            yx_rl.setVisibility(View.VISIBLE);
        }
    }

    @ViewInject(R.id.stiv1)
    ImageView stiv1;
    @ViewInject(R.id.stiv2)
    ImageView stiv2;
    @ViewInject(R.id.stiv3)
    ImageView stiv3;

    @Override
    protected void initView() {
        // Title shows the one-based position over the list size; _index 0 in a list of 5 reads
        // "单词拼写1/5".
        title_tv.setText("单词拼写"+(_index+1)+"/"+wordArrayList.size());
        refreshStar();
    }

    public void refreshStar(){
        // Sets the first starlevel star images to the filled image. It never sets them back, so
        // level 0 or any value outside 1 to 3 leaves the images as they are.
        int starlevel=nowword.getItask3();

        if(starlevel==1){
            stiv1.setImageResource(R.mipmap.star_1);
        }else if(starlevel==2){
            stiv1.setImageResource(R.mipmap.star_1);
            stiv2.setImageResource(R.mipmap.star_1);
        }else if(starlevel==3){
            stiv1.setImageResource(R.mipmap.star_1);
            stiv2.setImageResource(R.mipmap.star_1);
            stiv3.setImageResource(R.mipmap.star_1);
        }
    }


    @Override
    protected void setListener() {
        play_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio();
            }
        });
        rt_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The toggle does nothing when the favorite flag is null. The request result comes
                // back through removefavHandler or favHandler, which update the flag and icon.
                if(nowword.getIs_favorite()!=null){
                    if (nowword.getIs_favorite().equals("1")) {
                        if(myuser.m_olduser){
                            AsyncHttpPost.getInstance(removefavHandler).remove_favorite(SharedUtils.getUserId(MyApplication.getInstance()),nowword.getBook_id(),nowword.getWord_id());
                        }else {
                            // Non-old users use addfavorite for both directions: -1 as the last
                            // argument removes, and the unit id parsed as an int adds. A unit id
                            // that is not numeric makes Integer.parseInt throw
                            // NumberFormatException.
                            AsyncHttpPost.getInstance(removefavHandler).addfavorite(myuser.m_CurBookid,nowword.getWord_id(),-1);
                        }
                    } else {
                        if(myuser.m_olduser){
                            AsyncHttpPost.getInstance(favHandler).favorite(SharedUtils.getUserId(MyApplication.getInstance()),nowword.getBook_id(),nowword.getWord_id());
                        }else {
                            AsyncHttpPost.getInstance(favHandler).addfavorite(myuser.m_CurBookid,nowword.getWord_id(),Integer.parseInt(nowword.getUnit_id()));
                        }
                    }
                }
            }
        });
        lf_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // getActivity() is null once the fragment is detached, so the check avoids a
                // NullPointerException on a late tap.
                if(getActivity()!=null){
                    getActivity().finish();
                }
            }
        });
        yx_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent=new Intent(getContext(), GameUnitListActivity.class);
                startActivity(intent);
            }
        });
        clear_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only letter slots; space slots stay marked as written so they never take
                // a letter.
                for (int i = 0; i < word.length(); i++) {
                    if (!word.substring(i, i + 1).contains(" ")) {
                        ifWriteList.set(i, false);
                        TextView tv = (TextView) iflowlayout.getChildAt(i);
                        tv.setText("  ");
                        tv.setTextColor(Color.parseColor("#4c8e2b"));
                    }

                }
            }
        });
        word_ts_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the full word as a hint for 3 seconds. Using the hint does not change
                // wrong_time, so it does not affect the stars.
                tish_tv.setVisibility(View.VISIBLE);
                tish_tv.setText(word);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tish_tv.setVisibility(View.GONE);
                    }
                }, 3000);
            }
        });
    }

    /**
     * Plays word_audiourl asynchronously: the player starts inside onPrepared, the icon switches
     * to icon_play when playback begins and back to role_hf0 on completion. An IOException from
     * setDataSource is only printed.
     */
    private void playAudio() {
        // First call creates the shared player. Later calls reset() it first, because
        // setDataSource may only be called on a player in its idle state.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(word_audiourl);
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
                mediaPlayer.setDataSource(word_audiourl);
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

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColorTransformEnable(false)
                .keyboardEnable(false)
                .init();
    }

    /**
     * Must be called before the fragment's views are set up: initData and initView read nowword
     * and wordArrayList with no null check. nowword is data.get(pos), so pos must be a valid index
     * into data.
     */
    public void load(List<Word> data, int pos, int poos, int summ) {
        wordArrayList=data;
        _index=pos;
        nowword = data.get(pos);
        this.poos = poos;
        this.summ = summ;
    }


    /**
     * Adds nothing beyond the superclass; visibility changes do not touch the exercise state.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Bound to the main looper so its UI updates run on the main thread whatever thread posts the
     * result. What 43 carries a FavObj and counts as success only when getError() is 0. What 142
     * counts as success without reading msg.obj.
     */
    Handler favHandler = new Handler(Looper.getMainLooper()) {//被收藏单词，根据答案是否收藏了，来更新收藏按钮
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if(msg.what== 43) {
                    FavObj favObj = (FavObj) msg.obj;
                    if (favObj != null && favObj.getError() == 0) { //成功了
                        nowword.setIs_favorite("1");
                        sc_iv.setImageResource(R.mipmap.shoucang3);
                        ToastMaker.showShortToast("已添加收藏！");
                    } else {
                        ToastMaker.showShortToast("添加收藏异常！");
                    }
                }else if(msg.what==142) {
                    nowword.setIs_favorite("1");
                    sc_iv.setImageResource(R.mipmap.shoucang3);
                    ToastMaker.showShortToast("已添加收藏！");
                }
            }
        }

    };

    /**
     * Mirror of favHandler for removal: what 44 checks the FavObj error code, what 142 is taken as
     * success. On success the flag becomes "0" and the empty icon is shown.
     */
    Handler removefavHandler = new Handler(Looper.getMainLooper()) {//取消收藏单词，根据答案是否收藏了，来更新收藏按钮
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if(msg.what== 44) {
                    FavObj favObj = (FavObj) msg.obj;
                    if (favObj != null && favObj.getError() == 0) { //成功了
                        nowword.setIs_favorite("0");
                        sc_iv.setImageResource(R.mipmap.shoucang4);
                        ToastMaker.showShortToast("已取消收藏！");
                    } else {
                        ToastMaker.showShortToast("取消收藏异常！");
                    }
                }else if(msg.what==142) {
                    nowword.setIs_favorite("0");
                    sc_iv.setImageResource(R.mipmap.shoucang4);
                    ToastMaker.showShortToast("已取消单词本！");
                }
            }
        }

    };
}
