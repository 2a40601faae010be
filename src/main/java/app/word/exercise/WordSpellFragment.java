/*
 * Runs a spelling exercise for one word. The screen shows the word's meaning, one blank slot per
 * character of the word, and one button for each distinct non-space character in sorted order.
 * Tapping a letter fills the leftmost empty slot; once every slot is filled, each slot turns green
 * or red and the right or error sound plays. load must run before initData and initView, since
 * both read nowword, _index and wordArrayList. ifWriteList and the children of iflowlayout are
 * kept index-aligned with the characters of word, and two main-looper Handlers apply the results
 * of favorite requests to nowword and the star icon.
 */
package app.word.exercise;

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
import android.widget.TextView;

import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.application.MyApplication;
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
import app.word.ui.dialog.ToastUtil;
import app.word.home.BaseFragment;
import com.gyf.immersionbar.ImmersionBar;

/**
 * The xUtils annotations inflate this layout and bind each ViewInject field below to the view with
 * the matching id.
 */
@ContentView(R.layout.fragment_word_spell3)
public class WordSpellFragment extends BaseFragment {


    @ViewInject(R.id.flowlayout)
    private FlowLayout flowlayout;
    @ViewInject(R.id.iflowlayout)
    private FlowLayout iflowlayout;
    @ViewInject(R.id.rt_ll)
    private LinearLayout rt_ll;
    @ViewInject(R.id.lf_ll)
    private LinearLayout lf_ll;
    @ViewInject(R.id.clear_bt)
    private Button clear_bt;
    @ViewInject(R.id.sc_iv)
    private ImageView sc_iv;
    @ViewInject(R.id.play_iv)
    private ImageView play_iv;
    @ViewInject(R.id.zh_tv)
    private TextView zh_tv;
    @ViewInject(R.id.tish_tv)
    private TextView tish_tv;
    @ViewInject(R.id.word_ts_bt)
    private Button word_ts_bt;
    @ViewInject(R.id.stiv1)
    public ImageView stiv1;
    @ViewInject(R.id.stiv2)
    public ImageView stiv2;
    @ViewInject(R.id.stiv3)
    public ImageView stiv3;
    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    /**
     * The whole exercise list; it is used only for the total count in the title.
     */
    public List<FileEntry> wordArrayList;
    /**
     * Assigned in initData by casting the hosting activity, so that activity must implement
     * SpellDataChangeListener or the cast throws ClassCastException.
     */
    public SpellDataChangeListener mOnSpellBundleDataChange3Listener;


    // 加载wordData
    private FileEntry nowword;
    /**
     * The text to spell, taken from nowword.getMime(); character k corresponds to child k of
     * iflowlayout and entry k of ifWriteList.
     */
    private String word;
    private int _index;
    private String word_audio;
    /**
     * Entry k is true when slot k is filled or is a space, so letter taps and completion checks
     * skip spaces.
     */
    private List<Boolean> ifWriteList;
    /**
     * Grows by one for every wrong slot on every fully filled attempt, and is reset only in
     * initData; for example, two wrong letters on two attempts add four.
     */
    private int wrong_time;
    /**
     * Static, so every instance of this fragment shares one player; playing from one page resets
     * playback started from another.
     */
    private static MediaPlayer mediaPlayer = null;

    /**
     * The first call creates the player and later calls reset it. Preparation is asynchronous, so
     * playback starts in onPrepared, which also swaps in the playing icon; onCompletion restores
     * the idle icon. If setDataSource throws IOException, the trace is printed and nothing plays.
     */
    private void playAudio(){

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
            // reset returns the player to the idle state, which is required before setDataSource
            // can be called again; the listeners are then attached again.
            mediaPlayer.reset();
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
        }
    }

    /**
     * Requires that load has already set nowword and that getMime() returns non-null text, because
     * word.length() drives both loops below.
     */
    @Override
    public void initData() {

        wrong_time = 0;
        mOnSpellBundleDataChange3Listener = (SpellDataChangeListener)getActivity();
        word = nowword.getMime();

        if (nowword.getCatalog() != null) {
            nowword.getCatalog().resolve();
        }

        // A file name from getCreated is preferred over one from getTint. Online users stream from
        // the fixed upload path. Offline users use a cached file named cacheDir + userId + "_" +
        // name when it exists, and otherwise a proxy URL built from ref or link plus "&filename="
        // and the name. For example, user 7 with name "a.mp3" looks for cacheDir + "7_a.mp3", so
        // cacheDir must end with a path separator.
        if (nowword.getCreated() != null) {
            if (myuser.isOnline ) { // 在线用户
                word_audio = "http://audio.example/upload/word/mp3/" + nowword.getCreated();
            }else {                // 离线用户
                String filePath = MyApplication.cacheDir  + myuser.userId +"_"+ nowword.getCreated();
                File audioFile = new File(filePath);
                if (audioFile.exists()){ // 有本地文件
                    word_audio = filePath;
                }else{                   // 无本地文件
                    word_audio =  MyApplication.getProxy().getProxyUrl(nowword.ref + "&filename=" + nowword.getCreated());
                }
            }
        }else {
            if (nowword.getTint() != null){
                if (myuser.isOnline ) { // 在线用户
                    word_audio = "http://audio.example/upload/word/mp3/" + nowword.getTint();
                }else {                // 离线用户
                    String filePath = MyApplication.cacheDir  + myuser.userId +"_"+ nowword.getTint();
                    File audioFile = new File(filePath);
                    if (audioFile.exists()){ // 有本地文件
                        word_audio = filePath;
                    }else{                   // 无本地文件
                        word_audio =  MyApplication.getProxy().getProxyUrl(nowword.link + "&filename=" + nowword.getTint());
                    }
                }
            }else {
                // With no audio file name, word_audio stays unset and the play button is hidden,
                // so playAudio cannot be reached.
                play_iv.setVisibility(View.GONE);
            }
        }

        if (nowword.getKind() != null){
            zh_tv.setText(nowword.getKind());
        }

        ifWriteList = new ArrayList<>();

        // Collects each distinct non-space character once; "apple" yields a, p, l, e.
        List<String> letterList = new ArrayList<>();
        // 根据单词字母个数设置填写格
        for (int i = 0; i < word.length(); i++) {
            // A space gets a blank, unclickable gap marked as already filled, which keeps child
            // indexes aligned with character indexes.
            if (word.substring(i, i + 1).contains(" ")) {
                ifWriteList.add(i, true);
                TextView mTv_letter = new TextView(getActivity());
                mTv_letter.setHeight(DensityUtil2.dip2px(getContext(),50f));
                mTv_letter.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                mTv_letter.setPadding(0, 0, 0, 5);
                mTv_letter.setMinWidth(DensityUtil2.dip2px(getContext(),30f));
                mTv_letter.setTag(i);
                mTv_letter.setText("    ");
                iflowlayout.addView(mTv_letter);
            } else {
                // A letter slot starts as the two-space placeholder and is marked empty.
                ifWriteList.add(i, false);
                final TextView mTv_letter = new TextView(getActivity());
                mTv_letter.setTextColor(getResources().getColor(  R.color.exercisetextColor));
                mTv_letter.setHeight(DensityUtil2.dip2px(getContext(),50f));
                mTv_letter.setTextSize(DensityUtil2.dip2px(getContext(),14f));
                mTv_letter.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                LinearLayout.LayoutParams pms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                pms.setMargins(5, 0, 5, 0);
                mTv_letter.setLayoutParams(pms);
                mTv_letter.setBackgroundResource(R.mipmap.word_line_bg_03);
                mTv_letter.setPadding(0, 0, 0, 5);
                mTv_letter.setMinHeight(DensityUtil2.dip2px(getContext(),50f));
                mTv_letter.setTag(i);
                mTv_letter.setText("  ");
                iflowlayout.addView(mTv_letter);
                mTv_letter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a slot clears it back to the placeholder, restores the default
                        // color and marks it empty, so the next letter tap refills it.
                        if (mTv_letter.getText().length() > 0){
                           mTv_letter.setText("  ");
                            mTv_letter.setTextColor(getResources().getColor(  R.color.exercisetextColor));
                           ifWriteList.set((int)mTv_letter.getTag(),false);
                        }

                    }
                });
            }

            if (!letterList.contains(word.substring(i,i+1))&&!word.substring(i,i+1).equals(" ")){
                letterList.add(word.substring(i,i+1));
            }
        }


        // Sorted by String order, so uppercase letters come before lowercase ones; the a, p, l, e
        // from "apple" become a, e, l, p.
        String[] letters = letterList.toArray(new String[0]);
        Arrays.sort(letters);
        for (int j = 0; j < (letters.length); j++) {
            final TextView letterView = new TextView(getContext());
            letterView.setTag(j);
            letterView.setTextColor(Color.parseColor("#ffffff"));
            letterView.setHeight(DensityUtil2.dip2px(getContext(), 38f));
            letterView.setTextSize(DensityUtil2.dip2px(getContext(), 8f));
            letterView.setText(letters[j]);
            LinearLayout.LayoutParams pms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            pms.setMargins(DensityUtil2.dip2px(getContext(), 4f), DensityUtil2.dip2px(getContext(), 4f), DensityUtil2.dip2px(getContext(), 4f), DensityUtil2.dip2px(getContext(), 4f));
            letterView.setLayoutParams(pms);
            letterView.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
            letterView.setGravity(Gravity.CENTER);
            letterView.setMinWidth(DensityUtil2.dip2px(getContext(), 50f));
            letterView.setMinHeight(DensityUtil2.dip2px(getContext(), 38f));
            letterView.setPadding(DensityUtil2.dip2px(getContext(), 4f), 0, DensityUtil2.dip2px(getContext(), 4f), 0);
            letterView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The scan starts at index 0, so each tap fills the leftmost empty slot,
                    // including one that was emptied by tapping it earlier.
                    for (int i = 0; i < ifWriteList.size(); i++) {
                        if (!ifWriteList.get(i)) {
                            TextView mTv_letter_i = (TextView)iflowlayout.getChildAt(i);
                            mTv_letter_i.setText(letterView.getText());
                            ifWriteList.set(i,true);
                            // The answer is graded only when no slot is left empty; a partly
                            // filled word gives no feedback.
                            boolean ifWriteAll = true;
                            for (int k = 0; k < ifWriteList.size();k++){
                                if ((!ifWriteList.get(k))){
                                    ifWriteAll = false;
                                    break;
                                }
                            }
                            if (ifWriteAll){
                                boolean ifRight = true;

                                // Compares each non-space slot's text with the character at the
                                // same index, colors it green or red, and counts the misses.
                                // Graded slots stay filled until they are cleared, so the next
                                // attempt needs the clear button or taps on slots.
                                for (int k = 0; k < word.length(); k++) {
                                    if (!word.substring(k, k + 1).contains(" ")) {
                                        TextView mTv_letter_k = (TextView)iflowlayout.getChildAt(k);
                                        if (!mTv_letter_k.getText().equals(word.substring(k, k + 1))) {
                                            ifRight = false;
                                            mTv_letter_k.setTextColor(getResources().getColor(  R.color.truered));
                                            wrong_time = wrong_time +1;
                                        }else {
                                            mTv_letter_k.setTextColor(getResources().getColor(  R.color.truegreen));
                                        }
                                    }
                                }

                                if (ifRight){
                                    playRightAudio();
                                }else{
                                    playErrorAudio();
                                }
                            }
                            // Stops after filling one slot, so each tap places exactly one letter;
                            // when every slot is already filled, a tap changes nothing.
                            break;
                        }
                    }


                }

            });

            flowlayout.addView(letterView);

        }


        // A title of "1" marks the word as a favorite; this choice of icon matches the toggle
        // logic in setListener.
        if (nowword.getTitle() != null&&nowword.getTitle().equals("1")){
            sc_iv.setImageResource(R.mipmap.shoucang3);
        }else {
            sc_iv.setImageResource(R.mipmap.shoucang4);
        }
    }


    @Override
    public void initImmersionBar() {
        // Sets light status bar text and light navigation icons for this page.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.init();
    }

    @Override
    public void initView() {
        // Shows a 1-based position, so _index 0 in a list of 10 reads "单词拼写1/10".
        title_tv.setText("单词拼写"+(_index+1)+"/"+wordArrayList.size());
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
            public void onClick(View v) {
                // Toggles the favorite state. Online users call the favorite or unfavorite API
                // with the stored user id, the word's tag and its key. Offline users call addWord
                // with the book id, passing -1 to remove, or getFile parsed as an int to add,
                // which throws NumberFormatException if it is not numeric. A null title does
                // nothing.
                if (nowword.getTitle()!=null){
                    if (nowword.getTitle().equals("1") ){
                        if (myuser.isOnline) {
                            ApiClient.getInstance(removefavHandler).removeFavorite(SharedPrefsUtil.getUserId(MyApplication.getInstance()), nowword.getTag(), nowword.getKey());
                        }else {
                            ApiClient.getInstance(removefavHandler).addWord(myuser.bookId, nowword.getKey(), -1);
                        }
                    }else {
                        if (myuser.isOnline) {
                            ApiClient.getInstance(favHandler).favoriteWord(SharedPrefsUtil.getUserId(MyApplication.getInstance()), nowword.getTag(), nowword.getKey());
                        }else {
                            ApiClient.getInstance(favHandler).addWord(myuser.bookId, nowword.getKey(), Integer.parseInt(nowword.getFile()));
                        }
                    }
                }
            }
        });


        // The back area closes the hosting activity, if one is still attached.
        lf_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null){
                    getActivity().finish();
                }
            }
        });

        clear_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties every letter slot and resets its color; space gaps stay marked filled,
                // and wrong_time is not reset.
                for(int k = 0; k<word.length();k++){
                        if (!word.substring(k, k + 1).contains(" ")){
                            ifWriteList.set(k,false);
                            TextView mTv_letter_k = (TextView)iflowlayout.getChildAt(k);
                            mTv_letter_k.setText("  ");
                            mTv_letter_k.setTextColor(getResources().getColor(  R.color.exercisetextColor));
                        }
                }
            }
        });


        word_ts_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reveals the whole word for three seconds; the Handler is created on the click's
                // thread, the main thread, so hiding the hint runs there too.
                tish_tv.setVisibility(View.VISIBLE);
                tish_tv.setText(word);
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    public void run() {
                        tish_tv.setVisibility(View.GONE);
                    }
                };
                handler.postDelayed(runnable, 3000);
            }
        });


    }

    /**
     * Must be called before the fragment builds its views; a numIndex outside the list throws
     * IndexOutOfBoundsException.
     */
    public void load(List<FileEntry> wordData, int numIndex) {
        wordArrayList = wordData;
        _index = numIndex;
        nowword = wordData.get(numIndex);
    }


    /**
     * Lights as many stars as getSortOrder gives, from 1 to 3; any other value changes nothing,
     * and stars are never switched back off here.
     */
    public void refreshStar() {
        int star = nowword.getSortOrder();
        switch (star) {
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

    /**
     * 添加收藏
     */
    public Handler favHandler = new Handler(Looper.getMainLooper()) {
        // Result code 43 carries a Counter, and only a non-null Counter with count 0 counts as
        // success; code 142 counts as success of the word-book path. Either success sets the title
        // to "1" and shows the filled icon. Other codes leave strMsg empty, so no toast appears.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 处理收藏
            if (msg != null) {
                String strMsg = "";
                switch (msg.what) {
                    case 43:
                        Counter counter = (Counter) msg.obj;
                        if (counter != null && counter.getCount() == 0) {
                            nowword.setTitle("1");
                            sc_iv.setImageResource(R.mipmap.shoucang3);
                            strMsg = "已添加收藏！";
                        } else {
                            strMsg = "添加收藏异常！";
                        }
                        break;
                    case 142:
                        nowword.setTitle("1");
                        sc_iv.setImageResource(R.mipmap.shoucang3);
                        strMsg = "已添加单词本！";
                        break;
                }

                if (!strMsg.isEmpty()) {
                    ToastUtil.show(strMsg);
                }

            }

        }

    };

    /**
     * 取消收藏
     */
    public Handler removefavHandler = new Handler(Looper.getMainLooper()) {
        // Mirrors the add handler with code 44 for the online path and code 142 for the word-book
        // path; success sets the title to "0" and shows the empty icon, so the next tap adds the
        // word again.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 处理收藏
            if (msg != null) {
                String strMsg = "";
                switch (msg.what) {
                    case 44:
                        Counter counter = (Counter) msg.obj;
                        if (counter != null && counter.getCount() == 0) {
                            nowword.setTitle("0");
                            sc_iv.setImageResource(R.mipmap.shoucang4);
                            strMsg = "已取消收藏！";
                        } else {
                            strMsg = "取消收藏异常！";
                        }
                        break;
                    case 142:
                        nowword.setTitle("0");
                        sc_iv.setImageResource(R.mipmap.shoucang4);
                        strMsg = "已取消单词本！";
                        break;
                }

                if (!strMsg.isEmpty()) {
                    ToastUtil.show(strMsg);
                }

            }
        }

    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * Declares no methods; it only marks the activity type that initData casts the host to.
     */
    public interface SpellDataChangeListener {
    }

}
