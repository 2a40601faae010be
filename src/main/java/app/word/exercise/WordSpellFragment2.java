/*
 * Runs a spelling exercise for one word. load must supply the word list, index and unit position
 * before initView and initData read nowword. initData builds one answer slot per character of word
 * in iflowlayout and one button per distinct letter in flowlayout. ifWriteList, indexed like both
 * word and the slots, records which slots are filled. Each letter tap fills the first empty slot;
 * once every slot is filled the answer is checked, and a correct answer turns the accumulated
 * wrong_time into a star count saved through ApiClient and reported to the host activity through
 * SpellDataChangeListener.
 */
package app.word.exercise;

import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.application.MyApplication;
import com.quaderel.xgnyydc.game.GameUnitListActivity;
import com.zhy.view.flowlayout.FlowLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import app.device.SharedPrefsUtil;
import app.device.DensityUtil2;
import app.network.api.ApiClient;
import com.gyf.immersionbar.ImmersionBar;
import app.word.ui.dialog.ToastUtil;
import app.word.home.BaseFragment;

@ContentView(R.layout.fragment_word_spell)
public class WordSpellFragment2 extends BaseFragment {

    @ViewInject(R.id.title_tv)
    public TextView title_tv;

    /**
     * stiv1 to stiv3 are the three star images, which refreshStar lights in order from the first.
     */
    @ViewInject(R.id.stiv1)
    public ImageView stiv1;

    @ViewInject(R.id.stiv2)
    public ImageView stiv2;

    @ViewInject(R.id.stiv3)
    public ImageView stiv3;

    /**
     * Holds the tappable letter buttons, one per distinct non-space letter of word, in sorted
     * order.
     */
    @ViewInject(R.id.flowlayout)
    private FlowLayout flowlayout;

    /**
     * Holds the answer slots. Child i belongs to character i of word, and the index lookups in the
     * letter and clear handlers depend on that.
     */
    @ViewInject(R.id.iflowlayout)
    private FlowLayout iflowlayout;

    @ViewInject(R.id.zh_tv)
    private TextView zh_tv;

    @ViewInject(R.id.play_iv)
    private ImageView play_iv;

    @ViewInject(R.id.rt_ll)
    private LinearLayout rt_ll;

    @ViewInject(R.id.sc_iv)
    private ImageView sc_iv;

    @ViewInject(R.id.lf_ll)
    private LinearLayout lf_ll;

    @ViewInject(R.id.yx_rl)
    private RelativeLayout yx_rl;

    @ViewInject(R.id.yx_bt)
    private Button yx_bt;

    @ViewInject(R.id.clear_bt)
    private Button clear_bt;

    @ViewInject(R.id.tish_tv)
    private TextView tish_tv;

    @ViewInject(R.id.word_ts_bt)
    private Button word_ts_bt;

    @ViewInject(R.id.gcjb_ll)
    private LinearLayout gcjb_ll;

    @ViewInject(R.id.mjjb_ll)
    private LinearLayout mjjb_ll;

    /**
     * Trophy overlay. jiangbei_rl is the container, gcjb_ll shows for both popups and mjjb_ll only
     * for the full-star popup. All three are hidden again after 3000 ms.
     */
    @ViewInject(R.id.jiangbei_rl)
    private RelativeLayout jiangbei_rl;

    /**
     * 待拼写的单词
     */
    private String word;

    /**
     * Stays null when nowword has neither getCreated nor getTint, in which case play_iv is hidden.
     */
    private String word_audiourl;
    /**
     * Static, so one player is shared by every instance of this fragment and outlives any single
     * word; playAudio creates it on first use.
     */
    private static MediaPlayer mediaPlayer = null;

    /**
     * true:写过拼写 ，false:未存在的
     */
    private List<Boolean> ifWriteList;

    /**
     * Counts mismatched letters across every full check since initData ran; on a correct answer it
     * decides how many stars are given.
     */
    private int wrong_time;

    /**
     * Passed whole to OnSpellDataChanged and used for the total in the title.
     */
    public List<FileEntry> wordArrayList;

    /**
     * An element of wordArrayList, so star and flag changes made on it are visible to whoever
     * receives that list.
     */
    private FileEntry nowword;

    /**
     * 当前选中的是第几页
     */
    private int _index;

    /**
     * 当前的单词是一个单元中的第几个单词
     */
    private int position;
    /**
     * Set only by load; compared with position to decide whether the game entry shows.
     */
    private int total;

    /**
     * The host activity must implement this, because initData casts getActivity to it and would
     * throw ClassCastException otherwise.
     */
    public interface SpellDataChangeListener {
        public void OnSpellDataChanged(List<FileEntry> wordList);//点中星星后，数据变化了
    }
    public SpellDataChangeListener mOnSpellBundleDataChangeListener;//点中几个星星后，更新数据的接口实例

    /**
     * Keeps light status-bar icons and does not pad the layout for system windows.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(false);
        mImmersionBar.fitsSystemWindows(false);
        mImmersionBar.init();
    }

    /**
     * Must run after load, since every step reads nowword. It picks the audio source, shows the
     * meaning, builds both flow layouts and sets the favorite icon.
     */
    @Override
    public void initData() {
        // Reset so that errors from an earlier build of this view do not lower the stars.
        wrong_time = 0;

        mOnSpellBundleDataChangeListener = (SpellDataChangeListener) getActivity();

        // getMime holds the text to spell; each loop below walks it one character at a time via
        // substring(i, i + 1).
        word = nowword.getMime();
        if(nowword.getCatalog()!=null){
            nowword.getCatalog().getValue();
            throw null;
        }else if (nowword.getCreated()!=null){//有朗读发音
            if (!myuser.isOnline) {//游客
                // Guests first look for a cached file named cacheDir + userId + "_" + name, so
                // userId 7 and a.mp3 give the path cacheDir followed by 7_a.mp3.
                word_audiourl = MyApplication.cacheDir + myuser.userId + "_"+nowword.getCreated();

                // If that file is missing, HttpProxyCacheServer.getProxyUrl wraps the remote URL
                // so playback goes through the local caching proxy.
                if (!new File(word_audiourl).exists()) {
                    HttpProxyCacheServer proxy = MyApplication.getProxy();
                    word_audiourl = proxy.getProxyUrl(nowword.ref+"&filename="+nowword.getCreated());
                }
            } else {//已注册
                // Signed-in users play straight from the server path plus the file name, without
                // the proxy.
                word_audiourl = "http://audio.example/upload/word/mp3/"+nowword.getCreated();
            }
        }else if ((nowword.getTint()==null)){
            play_iv.setVisibility(View.GONE);

        }else {
            if (!myuser.isOnline) {//游客
                word_audiourl = MyApplication.cacheDir + myuser.userId + "_"+nowword.getTint();

                if (!new File(word_audiourl).exists()) {
                    HttpProxyCacheServer proxy = MyApplication.getProxy();
                    word_audiourl = proxy.getProxyUrl(nowword.link+"&filename="+nowword.getTint());
                }
            } else {//已注册
                word_audiourl = "http://audio.example/upload/word/mp3/"+nowword.getTint();
            }
        }

        // When getKind is null, zh_tv keeps the text from the layout.
        if (nowword.getKind() != null) {//词义
            zh_tv.setText(nowword.getKind());

        }

        // ifWriteList has one Boolean per character, true meaning filled. Spaces start true, so
        // they are never offered to letter taps and never block the all-filled check.
        ifWriteList = new ArrayList<Boolean>();
        List<String> wordbb = new ArrayList<String>();
        TextView answerView;
        for (int i = 0; i < word.length(); i++) {
            // A space gets a blank fixed-width view with no underline background and no click
            // listener.
            if (word.substring(i, i + 1).contains(" ")) {
                ifWriteList.add(i, true);
                answerView = new TextView(getActivity());
                answerView.setHeight(DensityUtil2.dip2px(getContext(), 50));
                answerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                answerView.setPadding(0, 0, 0, 5);
                answerView.setMinWidth(DensityUtil2.dip2px(getContext(), 30));
                // The tag stores the character index, which the slot's click handler reads back to
                // update ifWriteList.
                answerView.setTag(i);
                answerView.setText("    ");

            } else {
                ifWriteList.add(i, false);
                answerView = new TextView(getActivity());
                answerView.setTextColor(getResources().getColor(R.color.exercisetextColor));
                answerView.setHeight(DensityUtil2.dip2px(getContext(), 50));
                answerView.setTextSize(DensityUtil2.dip2px(getContext(), 14));
                answerView.setGravity(Gravity.CENTER | Gravity.BOTTOM);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(5, 0, 5, 0);
                answerView.setLayoutParams(lp);
                answerView.setBackgroundResource(R.mipmap.word_line_bg_03);
                answerView.setPadding(0, 0, 0, 5);
                answerView.setMinHeight(DensityUtil2.dip2px(getContext(), 50));
                answerView.setTag(i);
                answerView.setText("  ");
                final TextView finalAnswerView4 = answerView;
                answerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty slots hold two spaces, so the length is 2 even when nothing was
                        // placed. The check therefore passes for every slot, and a tap resets the
                        // slot and marks it unfilled.
                        if (finalAnswerView4.getText().length() > 0) {
                            finalAnswerView4.setText("  ");
                            finalAnswerView4.setTextColor(getResources().getColor(R.color.exercisetextColor));
                            ifWriteList.set((Integer) finalAnswerView4.getTag(), false);

                        }

                    }
                });
                // Collects each letter once, in the order it first appears in word.
                if (!wordbb.contains(word.substring(i, i + 1)) && !word.substring(i, i + 1).equals(" ")) {//去重复的字母
                    wordbb.add(word.substring(i, i + 1));
                }

            }

            // Both branches add exactly one child, keeping each child's index equal to its
            // character's index in word.
            iflowlayout.addView(answerView);
        }
        String[] strings = wordbb.toArray(new String[]{});

        // For "tree" wordbb holds t, r, e, and sorting gives e, r, t. A letter that appears twice
        // gets one button, which is simply tapped twice.
        Arrays.sort(strings);//按字母排序
        for (int s = 0; s < strings.length; s++) {
            TextView letterView = new TextView(getContext());
            letterView.setTag(s);
            letterView.setTextColor(Color.parseColor("#ffffff"));
            letterView.setHeight(DensityUtil2.dip2px(getContext(), 38));
            letterView.setTextSize(DensityUtil2.dip2px(getContext(), 8f));
            letterView.setText(strings[s]);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(DensityUtil2.dip2px(getContext(), 4), DensityUtil2.dip2px(getContext(), 4), DensityUtil2.dip2px(getContext(), 4), DensityUtil2.dip2px(getContext(), 4));
            letterView.setLayoutParams(lp);
            letterView.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
            letterView.setGravity(Gravity.CENTER);
            letterView.setMinWidth(DensityUtil2.dip2px(getContext(), 50));
            letterView.setMinHeight(DensityUtil2.dip2px(getContext(), 38));
            letterView.setPadding(DensityUtil2.dip2px(getContext(), 4), 0, DensityUtil2.dip2px(getContext(), 4), 0);
            // Each tap places this button's letter, then checks the answer if that tap completed
            // the word.
            letterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView answerView;

                    boolean filled = false;
                    // Fills the leftmost slot whose flag is false, so a slot cleared by tapping is
                    // refilled before any later empty slot.
                    for (int s = 0; s < ifWriteList.size(); s++) {
                        if (!ifWriteList.get(s)) {
                            answerView = (TextView) iflowlayout.getChildAt(s);
                            answerView.setText(letterView.getText());
                            ifWriteList.set(s, true);
                            filled = true;
                            break;
                        }

                    }
                    // After all slots are filled, further taps change nothing until a slot is
                    // cleared, so a full wrong answer is not re-checked until the user edits it.
                    if (!filled) {//没有空位时不做处理
                        return;
                    }
                    // A check runs only on the tap that fills the last empty slot.
                    boolean ifWriteAll = true;
                    for (int j = 0; j < ifWriteList.size(); j++) {
                        if (!ifWriteList.get(j)) {
                            ifWriteAll = false;
                            break;
                        }
                    }
                    if (ifWriteAll) {
                        boolean ifRight = true;
                        // Every letter slot is coloured: green when its text equals the character
                        // of word at that index, red otherwise.
                        for (int i = 0; i < word.length(); i++) {
                            if (!word.substring(i, i + 1).contains(" ")) {
                                answerView = (TextView) iflowlayout.getChildAt(i);
                                if (!(answerView.getText()).equals(word.substring(i, i + 1))) {
                                    answerView.setTextColor(getResources().getColor(R.color.truered));
                                    ifRight = false;
                                    // wrong_time grows by one per mismatched slot on each full
                                    // check and is not reset by the clear button. Two wrong
                                    // letters in one attempt and one wrong letter in each of two
                                    // attempts both leave it at 2.
                                    wrong_time += 1;

                                } else {
                                    answerView.setTextColor(getResources().getColor(R.color.truegreen));
                                }

                            }
                        }
                        if (ifRight) {//写对了，播放用时的音，用时设置星数，弹窗奖杯
                            playRightAudio();
                            // Star updates are skipped entirely once the word already has 3.
                            // Otherwise 0 errors give 3 stars, 1 error gives 2 only if it had
                            // fewer, and 2 or more give 1 only if it had none, so a rating never
                            // drops.
                            if(nowword.getSortOrder() != 3){//本词之前没有过3个星
                                if (wrong_time == 0) {
                                    nowword.setSortOrder(3);
                                    nowword.setSummary("3");
                                    ToastUtil.show("恭喜您在此环节已获得三颗星!");
                                    // Online users submit through submitTask3 with the user id and
                                    // the star count as text. Others use submitWordTask with
                                    // getSummary, which was just set to the same count as a
                                    // string.
                                    if (myuser.isOnline) {
                                        ApiClient.getInstance(null).submitTask3(SharedPrefsUtil.getUserId(MyApplication.getInstance()),
                                                nowword.getTag(),nowword.getFile(),nowword.getKey(),nowword.getSortOrder()+"");
                                    }else {
                                        ApiClient.getInstance(null).submitWordTask(nowword.getFile(),nowword.getKey(),nowword.childCount+"",nowword.getSummary());
                                    }
                                    // The full-star popup needs this FileEntry's getPosition and
                                    // getLevel both equal to 3 (not the fragment's position
                                    // field), 3 stars, and getLocked still null.
                                    if (nowword.getPosition() == 3 && nowword.getLevel() == 3 && nowword.getSortOrder() == 3 && nowword.getLocked() == null) {//满星弹窗
                                        gcjb_ll.setVisibility(View.VISIBLE);
                                        mjjb_ll.setVisibility(View.VISIBLE);
                                        jiangbei_rl.setVisibility(View.VISIBLE);
                                        playTwoAudio();
                                        // new Handler() binds to the calling thread's looper. That
                                        // is the main thread here, because this runs inside a
                                        // click listener, so the delayed Runnable may touch views.
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                gcjb_ll.setVisibility(View.GONE);
                                                mjjb_ll.setVisibility(View.GONE);
                                                jiangbei_rl.setVisibility(View.GONE);
                                                // Setting locked means the full-star popup shows at
                                                // most once per FileEntry, and the host is told only
                                                // after the overlay hides.
                                                nowword.setLocked(true);
                                                mOnSpellBundleDataChangeListener.OnSpellDataChanged(wordArrayList);
                                            }
                                        },3000);


                                    }else if (nowword.getPosition() > 0 && nowword.getLevel() > 0 && nowword.getHidden() == null) {//奖杯弹窗
                                        // The single-trophy popup needs positive getPosition and
                                        // getLevel and a null getHidden; setHidden(true) after the
                                        // delay keeps it from repeating.
                                        gcjb_ll.setVisibility(View.VISIBLE);
                                        mjjb_ll.setVisibility(View.GONE);
                                        jiangbei_rl.setVisibility(View.VISIBLE);
                                        playOneAudio();
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                gcjb_ll.setVisibility(View.GONE);
                                                mjjb_ll.setVisibility(View.GONE);
                                                jiangbei_rl.setVisibility(View.GONE);
                                                nowword.setHidden(true);
                                                mOnSpellBundleDataChangeListener.OnSpellDataChanged(wordArrayList);
                                            }
                                        },3000);

                                    }else {
                                        // With no popup the host is notified at once. The two-star
                                        // and one-star branches below have no such else, so
                                        // without a popup they do not call the listener.
                                        mOnSpellBundleDataChangeListener.OnSpellDataChanged(wordArrayList);
                                    }

                                } else if (wrong_time == 1) {
                                    // Two stars are given only to a word that has fewer than two,
                                    // so a 2-star word answered again with one error stays as it
                                    // is.
                                    if(nowword.getSortOrder()<2){
                                        nowword.setSortOrder(2);
                                        nowword.setSummary("2");
                                        ToastUtil.show("恭喜您在此环节已获得两颗星!");
                                        if (myuser.isOnline) {
                                            ApiClient.getInstance(null).submitTask3(SharedPrefsUtil.getUserId(MyApplication.getInstance()),
                                                    nowword.getTag(),nowword.getFile(),nowword.getKey(),nowword.getSortOrder()+"");
                                        }else {
                                            ApiClient.getInstance(null).submitWordTask(nowword.getFile(),nowword.getKey(),nowword.childCount+"",nowword.getSummary());
                                        }
                                        if (nowword.getPosition() > 0 && nowword.getLevel() > 0 && nowword.getHidden() == null) {//奖杯弹窗
                                            gcjb_ll.setVisibility(View.VISIBLE);
                                            mjjb_ll.setVisibility(View.GONE);
                                            jiangbei_rl.setVisibility(View.VISIBLE);
                                            playOneAudio();
                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    gcjb_ll.setVisibility(View.GONE);
                                                    mjjb_ll.setVisibility(View.GONE);
                                                    jiangbei_rl.setVisibility(View.GONE);
                                                    nowword.setHidden(true);
                                                    mOnSpellBundleDataChangeListener.OnSpellDataChanged(wordArrayList);
                                                }
                                            },3000);

                                        }
                                    }

                                } else if (wrong_time > 1) {
                                    // One star is given only to a word with none yet; any earlier
                                    // rating is kept.
                                    if(nowword.getSortOrder()<1){
                                        nowword.setSortOrder(1);
                                        nowword.setSummary("1");
                                        ToastUtil.show("恭喜您在此环节已获得一颗星!");

                                        if (myuser.isOnline) {
                                            ApiClient.getInstance(null).submitTask3(SharedPrefsUtil.getUserId(MyApplication.getInstance()),
                                                    nowword.getTag(),nowword.getFile(),nowword.getKey(),nowword.getSortOrder()+"");
                                        }else {
                                            ApiClient.getInstance(null).submitWordTask(nowword.getFile(),nowword.getKey(),nowword.childCount+"",nowword.getSummary());
                                        }

                                        if (nowword.getPosition() > 0 && nowword.getLevel() > 0 && nowword.getHidden() == null) {//奖杯弹窗
                                            gcjb_ll.setVisibility(View.VISIBLE);
                                            mjjb_ll.setVisibility(View.GONE);
                                            jiangbei_rl.setVisibility(View.VISIBLE);
                                            playOneAudio();
                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    gcjb_ll.setVisibility(View.GONE);
                                                    mjjb_ll.setVisibility(View.GONE);
                                                    jiangbei_rl.setVisibility(View.GONE);
                                                    nowword.setHidden(true);
                                                    mOnSpellBundleDataChangeListener.OnSpellDataChanged(wordArrayList);
                                                }
                                            },3000);
                                        }
                                    }

                                }
                            }

                            // Runs after every correct answer, whether or not the star count
                            // changed.
                            refreshStar();
                        }else {
                            // A full but wrong answer plays the error sound. The red slots stay
                            // until the user taps them or uses the clear button.
                            playErrorAudio();
                        }

                    }

                }
            });

            flowlayout.addView(letterView);
        }
        // A getTitle of "1" marks a favorite; null or any other value shows the unfavorited icon.
        if ((nowword.getTitle() != null) && (nowword.getTitle().equals("1"))) {//已收藏
            sc_iv.setImageResource(R.mipmap.shoucang3);
        }else {
            sc_iv.setImageResource(R.mipmap.shoucang4);
        }

        // The game entry is shown only on the last word of the unit, when position is total - 1.
        if(position==total-1){
            yx_rl.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void initView() {
        // Shows the 1-based index over the list size, so _index 0 in a list of 12 reads 1/12.
        title_tv.setText("单词拼写"+(_index + 1) + "/" + wordArrayList.size());
        refreshStar();


    }
    /**
     * Must be called before the view is set up. It picks nowword at index and throws
     * IndexOutOfBoundsException for an index outside the list.
     */
    public void load(List<FileEntry> list, int index,int position,int total) {
        this.wordArrayList = list;
        this._index = index;
        nowword = list.get(index);
        this.position=position;
        this.total=total;

    }

    //显示星级
    public void refreshStar() {
        // Lights the first N star images for a getSortOrder of N from 1 to 3. Case 0 and any other
        // value change nothing, and no case switches a star back.
        switch (nowword.getSortOrder()) {
            case 0:
                break;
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

        play_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio();
            }
        });

        rt_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens while getTitle is null. "1" leads to removal and any other value
                // to adding. The reply handlers, not this click, update the title and the icon.
                if (nowword.getTitle() != null) {
                    if ((nowword.getTitle()).equals("1")) {//移除收藏
                        if (myuser.isOnline) {//已登录
                            ApiClient.getInstance(removefavHandler).removeFavorite(SharedPrefsUtil.getUserId(MyApplication.getInstance()),
                                    nowword.getTag(),nowword.getKey());

                        } else {//未登录
                            ApiClient.getInstance(removefavHandler).addWord(myuser.bookId, nowword.getKey(), -1);
                        }
                    } else {//添加收藏
                        if (myuser.isOnline) {//已登录
                            ApiClient.getInstance(favHandler).favoriteWord(SharedPrefsUtil.getUserId(MyApplication.getInstance()),
                                    nowword.getTag(),nowword.getKey());

                        } else {//未登录
                            // Integer.parseInt throws NumberFormatException here if getFile is not
                            // a decimal integer string.
                            ApiClient.getInstance(favHandler).addWord(myuser.bookId, nowword.getKey(), Integer.parseInt(nowword.getFile()));
                        }


                    }
                }
            }
        });

        lf_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check covers a tap arriving after the fragment is detached.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        yx_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(),GameUnitListActivity.class);
                startActivity(intent);
            }
        });

        // Empties every non-space slot and marks it unfilled. Space slots keep true, so letter
        // taps still skip them.
        clear_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView answerView;
                for(int i=0;i<word.length();i++) {
                    if (!word.substring(i, i + 1).contains(" ")) {
                        ifWriteList.set(i, false);
                        answerView = (TextView) iflowlayout.getChildAt(i);
                        answerView.setText("  ");
                        answerView.setTextColor(getResources().getColor(R.color.exercisetextColor));
                    }
                }
            }
        });

        // Shows the whole word in tish_tv for 3000 ms; wrong_time and the stars are left as they
        // are.
        word_ts_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tish_tv.setVisibility(View.VISIBLE);
                tish_tv.setText(word);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tish_tv.setVisibility(View.GONE);

                    }
                },3000);//3秒

            }
        });


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
    /**
     * Built on the main looper, so ApiClient replies arriving as Messages update views on the UI
     * thread.
     */
    public Handler favHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if(message!=null) {

                switch (message.what) {
                    // Code 43 counts as success only with a Counter whose getCount is 0; otherwise
                    // it shows a toast and returns. On success there is no break, so control falls
                    // into the 142 branch, which marks the word favorited.
                    case 43:
                        Counter result = (Counter) message.obj;
                        if (result != null && result.getCount() == 0) {
                        } else {
                            ToastUtil.show("添加收藏异常！");
                            return;
                        }
                    case 142:

                        nowword.setTitle("1");

                        sc_iv.setImageResource(R.mipmap.shoucang3);

                        ToastUtil.show("已添加收藏！");
                        break;
                }

            }
        }
    };
    /**
     * Code 44 clears the favorite only when the Counter count is 0 and shows a toast for either
     * outcome. Code 142 clears it unconditionally with a different toast. A title of "0" sends the
     * next rt_ll tap down the add path.
     */
    public Handler removefavHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if(message!=null) {
                String toastStr;
                switch (message.what) {
                    case 44:
                        Counter result = (Counter) message.obj;
                        if (result != null && result.getCount() == 0) {
                            nowword.setTitle("0");

                            sc_iv.setImageResource(R.mipmap.shoucang4);

                            toastStr="已取消收藏！";
                        } else {
                            toastStr="取消收藏异常！";
                        }
                        ToastUtil.show(toastStr);
                        break;
                    case 142:

                        nowword.setTitle("0");

                        sc_iv.setImageResource(R.mipmap.shoucang4);

                        ToastUtil.show("已取消单词本！");
                        break;
                }
            }
        }
    };

    /**
     * Plays word_audiourl through the static MediaPlayer, creating the player on the first call
     * and reusing it afterwards.
     */
    private void playAudio() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(word_audiourl);
                // prepareAsync returns at once. Playback starts only in onPrepared, which switches
                // the icon to icon_play, and onCompletion switches it back to role_hf0.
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
                // A failing setDataSource only logs the trace; nothing plays and the icon is
                // unchanged.
                e.printStackTrace();
            }
        } else {
            try {
                // reset puts the reused player back into the Idle state, which MediaPlayer
                // requires before setDataSource. Without it a second play would throw
                // IllegalStateException.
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
}
