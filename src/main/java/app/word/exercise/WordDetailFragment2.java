/*
 * Shows one word entry from a list inside a ViewPager page: its pronunciations, an image or a
 * video, example sentences, synonyms, word groups and study notes, plus a sentence-ordering
 * exercise. load() must run first, because initView, initData and the click listeners all read
 * nowword, wordArrayList and pos. initData fills the views and branches on myuser.isOnline: online
 * entries use server paths, while offline entries prefer a per-user cached file and otherwise fall
 * back to a proxy URL. Word audio goes through two static MediaPlayers shared by every instance of
 * this fragment, and sentence audio goes through one player per instance. API results arrive on
 * main-looper Handlers that update the favorite state or open detail dialogs.
 */
package app.word.exercise;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.util.Transformfunc;
import com.quaderel.xgnyydc.application.MyApplication;
import com.quaderel.xgnyydc.util.MyWebView;
import com.quaderel.xgnyydc.view.ListViewForScrollView;
import com.zhy.view.flowlayout.FlowLayout;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import com.gyf.immersionbar.ImmersionBar;
import app.ui.HtmlUtils;
import app.ui.Strings;
import ui.adapter.BaseListAdapter;
import app.device.SharedPrefsUtil;
import app.device.DensityUtil2;
import app.word.home.BaseFragment;
import app.network.api.ApiClient;
import com.quaderel.xgnyydc.view.InforDialog;
import app.word.ui.dialog.ToastUtil;

@ContentView(R.layout.fragment_word_detail3)
public class WordDetailFragment2 extends BaseFragment {
    /**
     * Position of the shown entry in wordArrayList. nowword is read from this index, and the title
     * shows it counted from one.
     */
    private int _index;


    /**
     * The entry being displayed. load() sets it and nearly every method reads it, so it must be
     * set before initData, initView or any click handler runs.
     */
    private FileEntry nowword;
    /**
     * Static, so every instance of this fragment shares one player. When play0 runs on one page it
     * resets whatever another page was playing through this player.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * Shared statically in the same way as mediaPlayer; play1 drives it with the second audio
     * file.
     */
    private static MediaPlayer mediaPlayer2;     //播放第二个录音
    @ViewInject(R.id.tv1)
    public TextView tv1;
    @ViewInject(R.id.tv2)
    public TextView tv2;
    @ViewInject(R.id.tv3)
    public TextView tv3;
    @ViewInject(R.id.iv)     //单词图片
    public ImageView iv;

    @ViewInject(R.id.forms_tv)
    public TextView forms_tv;
    @ViewInject(R.id.forms_ll)
    public LinearLayout forms_ll;

    @ViewInject(R.id.bianxi_tv) //辨析
    public TextView bianxi_tv;
    @ViewInject(R.id.bianxi_ll)
    public LinearLayout bianxi_ll;
    @ViewInject(R.id.dapei_tv) //搭配
    public TextView dapei_tv;
    @ViewInject(R.id.dapei_ll)
    public LinearLayout dapei_ll;
    @ViewInject(R.id.fanyici_tv) //反义词
    public TextView fanyici_tv;
    @ViewInject(R.id.fanyici_ll)
    public LinearLayout fanyici_ll;

    @ViewInject(R.id.zhuji_tv) //助记
    public TextView zhuji_tv;
    @ViewInject(R.id.zhuji_ll)
    public LinearLayout zhuji_ll;
    @ViewInject(R.id.pinxie_tv) //拼写
    public TextView pinxie_tv;
    @ViewInject(R.id.pinxie_ll)
    public LinearLayout pinxie_ll;
    @ViewInject(R.id.tongyici_tv)
    public TextView tongyici_tv;
    @ViewInject(R.id.tongyici_ll)
    public LinearLayout tongyici_ll;
    @ViewInject(R.id.tongleici_tv)
    public TextView tongleici_tv;
    @ViewInject(R.id.tongleici_ll)
    public LinearLayout tongleici_ll;
    @ViewInject(R.id.tongleici_tv2)
    public TextView tongleici_tv2;
    @ViewInject(R.id.tongleici_ll2)
    public LinearLayout tongleici_ll2;

    @ViewInject(R.id.tongleici_tv3)
    public TextView tongleici_tv3;
    @ViewInject(R.id.tongleici_ll3)
    public LinearLayout tongleici_ll3;

    @ViewInject(R.id.tongleici_show_ll)
    public FrameLayout tongleici_show_ll;
    @ViewInject(R.id.tongleici_show_ll2)
    public FrameLayout tongleici_show_ll2;
    @ViewInject(R.id.tongleici_webview)
    public MyWebView tongleici_webview;
    @ViewInject(R.id.tongleici_webview2)
    public MyWebView tongleici_webview2;
    @ViewInject(R.id.tlc_fh_bt)
    public Button tlc_fh_bt;
    @ViewInject(R.id.tlc_fh_bt2)
    public Button tlc_fh_bt2;

    @ViewInject(R.id.tongyici_show_ll)
    public FrameLayout tongyici_show_ll;
    @ViewInject(R.id.tongyici_show_tv)
    public TextView tongyici_show_tv;
    @ViewInject(R.id.tyc_fh_bt)
    public Button tyc_fh_bt;


    @ViewInject(R.id.sentence_sv)
    public ScrollView sentence_sv;
    @ViewInject(R.id.tongleici_show_tv)
    public TextView tongleici_show_tv;
    @ViewInject(R.id.tongleici_show_tv2)
    public TextView tongleici_show_tv2;


    @ViewInject(R.id.synonym_webview)
    public MyWebView synonym_webview;

    @ViewInject(R.id.iv_ll)
    public LinearLayout iv_ll;

    @ViewInject(R.id.audio_iv_1)
    private ImageView audio_iv_1;
    @ViewInject(R.id.audio_iv_2)
    private ImageView audio_iv_2;
    @ViewInject(R.id.main_sv)
    public ScrollView main_scroll;

    @ViewInject(R.id.video_view)
    public VideoView videoView;
    @ViewInject(R.id.video_ll)
    public LinearLayout video_ll;
    public MediaController controller;
    /**
     * Page position passed to load(). initData autoplays only when it is 0, setUserVisibleHint
     * autoplays only when it is above 0, and bt1 moves the pager to pos + 1. It is unboxed in
     * those comparisons, so load() must set it first.
     */
    private Integer pos;
    @ViewInject(R.id.listview)
    private ListViewForScrollView listview;


    /**
     * The whole list passed to load(), held by reference rather than copied. The favorite handlers
     * hand it back to the host activity after nowword's title changes.
     */
    public List<FileEntry> wordArrayList;
    @ViewInject(R.id.sentence_fh_bt) //返回按钮
    private TextView sentence_fh_bt;

    /**
     * Player for example sentences, owned by this instance and reused by playSentence through
     * reset().
     */
    private MediaPlayer mediaPlayer3;

    @ViewInject(R.id.zh_tv)
    private TextView zh_tv;

    @ViewInject(R.id.flowlayout)
    private FlowLayout flowlayout;
    @ViewInject(R.id.iflowlayout)
    private FlowLayout iflowlayout;
    @ViewInject(R.id.bt1)
    private Button bt1;
    @ViewInject(R.id.clear_bt)
    private Button clear_bt;
    /**
     * The pager that hosts this page; bt1 advances it.
     */
    private ViewPager pviewPager;

    /**
     * Holds the sentence in its original word order. Slot j counts as correct only when its text
     * equals keys[j].
     */
    private String[] keys;//正确答案
    /**
     * The length of this array sets how many answer slots doSentence creates; the slot order has
     * nothing to do with the shuffled order.
     */
    private String[] options;//选项
    /**
     * Each index matches the child at the same index in iflowlayout. The word buttons fill the
     * first false entry, and the slot and clear buttons set entries back to false.
     */
    private List<Boolean> ifWriteList;//定义一个用来判断目标位置有没有字的流
    /**
     * Set in initData by casting the host activity, so the activity must implement
     * DetailDataChangeListener or that cast fails.
     */
    private DetailDataChangeListener onDetailBundleDataChangeListener;

    @ViewInject(R.id.ps_iv)
    private ImageView ps_iv;


    @ViewInject(R.id.sc_iv)
    private ImageView sc_iv;

    @ViewInject(R.id.stiv1)
    public ImageView stiv1;
    @ViewInject(R.id.stiv2)
    public ImageView stiv2;
    @ViewInject(R.id.stiv3)
    public ImageView stiv3;

    @ViewInject(R.id.lf_ll)
    private LinearLayout lf_ll;

    @ViewInject(R.id.title_tv)
    public TextView title_tv;

    @ViewInject(R.id.word_ts_bt)
    private Button word_ts_bt;

    @ViewInject(R.id.tish_tv)
    private TextView tish_tv;

    /**
     * The full stripped exercise sentence, shown by word_ts_bt for three seconds as a hint.
     */
    private String tishi;

    @ViewInject(R.id.rt_ll)
    private LinearLayout rt_ll;
    /**
     * Built in initData and reused for every image bind, whether online or offline.
     */
    public ImageOptions imageOptions;

    /**
     * Records which word group (0, 1 or 2) an offline group request was made for. similarHandler
     * case 141 uses it to pick the matching "##" segment of the reply.
     */
    private int m_groupitemindex;
    /**
     * Every icon ever passed to playSentence. All of them are set back to the idle image before a
     * new sentence plays, so only the current row shows the playing icon.
     */
    public List<ImageView> imageViews = new ArrayList<>();
    /**
     * Back handling matches the lf_ll click: if the exercise view is open, it returns to the main
     * scroll view; otherwise it finishes the host activity, if one is attached.
     */
    public void BackKeydown(){
        if(sentence_sv.getVisibility()==View.VISIBLE){
            main_scroll.setVisibility(View.VISIBLE);
            sentence_sv.setVisibility(View.GONE);
        }
        else {
            if(getActivity()!=null){
                getActivity().finish();
            }
        }
    }

    /**
     * Builds the ordering exercise for one sentence. It creates one empty slot per word in
     * iflowlayout and one button per distinct word in flowlayout. It then grades the slots once
     * every slot is filled, and swaps the main scroll view for the exercise view.
     */
    public void doSentence(WordItem sentence) {
        if (sentence == null)
            return;

        String yuju = sentence.getAnswer().replaceAll("<u>", "").replaceAll("</u>", "")
                .replace("<i>", "").replace("</i>", "").trim();
        // Both layouts are emptied first; otherwise opening a second sentence would append to the
        // first sentence's slots and buttons.
        iflowlayout.removeAllViews();
        flowlayout.removeAllViews();
        // Shows the sentence's second line, the pronunciation field, above the exercise.
        zh_tv.setText(sentence.getPronunciation());
        tishi = yuju;
        keys = yuju.split(" ");

        // Arrays.asList is backed by the cloned array, so the shuffle reorders only the clone
        // while keys keeps the answer order.
        List<String> wordList = Arrays.asList(keys.clone());//将keys克隆到wordlist中，克隆后不受原数组的影响
        Collections.shuffle(wordList);//打乱顺序
        options = wordList.toArray(new String[0]);
        ifWriteList = new ArrayList<>();//定义一个用来判断目标位置有没有字的流
        // Collects each distinct word once, so a word that appears twice, such as "the", gets one
        // button that is tapped twice to fill two slots.
        List<String> dataList = new ArrayList<>();
        for (int i = 0; i < options.length; i++) {
            ifWriteList.add(i, false);//在每个if位置默认不填内容
            // Answer slot i. Its tag is its index, which the click handler uses to clear the
            // matching ifWriteList entry.
            final TextView textView = new TextView(getActivity());
            textView.setTextColor(getResources().getColor(R.color.exercisetextColor));
            textView.setHeight(DensityUtil2.dip2px(getContext(), 38));
            textView.setTextSize(DensityUtil2.dip2px(getContext(), 10));
            textView.setGravity(Gravity.BOTTOM | Gravity.CENTER);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(5,0,5,0);
            textView.setLayoutParams(layoutParams);
            textView.setBackgroundResource(R.mipmap.word_line_bg_03);
            textView.setPadding(0, 0, 0, 5);
            textView.setMinHeight(DensityUtil2.dip2px(getContext(), 38));
            textView.setTag(i);
            // Two spaces stand for an empty slot. Their length is above zero, so tapping an empty
            // slot simply resets it again.
            textView.setText("  ");
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a filled slot empties it, restores the neutral colour left over from
                    // grading, and clears its flag, so the next word button fills this slot again
                    // if it is the lowest empty one.
                    if (textView.getText().length() > 0 ) {
                        textView.setText("  ");
                        textView.setTextColor(getResources().getColor(R.color.exercisetextColor) );
                        ifWriteList.set((Integer) textView.getTag(), false);

                    }
                }
            });
            iflowlayout.addView(textView);
            // Only the first occurrence of a word is kept, so the button row can be shorter than
            // the slot row.
            if (!dataList.contains(options[i]))
                dataList.add(options[i]);
        }

        String[] words = dataList.toArray(new String[0]);
        // The sort uses String's natural order by character code, so capitals come first; for
        // example, "Tea" sorts before "apple" because 'T' is 84 and 'a' is 97.
        Arrays.sort(words);//将words按字母从小到大排序

        for (int i = 0; i < words.length; i++) {
            final TextView textView = new TextView(getContext());
            textView.setTag(i);
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setHeight(DensityUtil2.dip2px(getContext(), 38));
            textView.setTextSize(DensityUtil2.dip2px(getContext(), 8));
            textView.setText(words[i]);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(DensityUtil2.dip2px(getContext(), 4), DensityUtil2.dip2px(getContext(), 4), DensityUtil2.dip2px(getContext(), 4), DensityUtil2.dip2px(getContext(), 4));
            textView.setLayoutParams(layoutParams);
            textView.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
            textView.setGravity(Gravity.CENTER);
            textView.setMinWidth(DensityUtil2.dip2px(getContext(), 50));
            textView.setMinHeight(DensityUtil2.dip2px(getContext(), 38));
            textView.setPadding(DensityUtil2.dip2px(getContext(), 4), 0, DensityUtil2.dip2px(getContext(), 4), 0);

            // Each tap copies this button's word into the lowest-numbered empty slot. If every
            // slot is then filled, it grades all slots. When no slot is empty, the tap does
            // nothing.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int i = 0; i < ifWriteList.size(); i++) {
                        if (!ifWriteList.get(i)) {
                            TextView tempView = (TextView) iflowlayout.getChildAt(i);
                            tempView.setText(textView.getText());//把点击的内容赋到第一个空位
                            ifWriteList.set(i, true);//将点击的这个位置更新为已填写内容的状态

                            boolean isDone = true;//所有输入位置是否都填写单词了
                            for (int j = 0; j < ifWriteList.size(); j++) {
                                if (ifWriteList.get(j)) {
                                    continue;
                                } else {
                                    isDone = false;
                                    break;
                                }
                            }

                            if (isDone) {//如果所有输入位置都填完了，判断正确与否
                                boolean isRight = true;
                                // Each slot is compared with keys at the same index. For keys
                                // ["I","like","tea"] and slots "I","tea","like", slot 0 turns
                                // green and slots 1 and 2 turn red, so isRight is false and the
                                // error sound plays.
                                for (int j = 0; j < options.length; j++) {
                                    TextView textView1 = (TextView) iflowlayout.getChildAt(j);
                                    if (!textView1.getText().equals(keys[j])) {
                                        textView1.setTextColor(getResources().getColor(R.color.truered) );
                                        isRight = false;
                                    } else {
                                        textView1.setTextColor(getResources().getColor(R.color.truegreen));

                                    }
                                }

                                if (isRight) {
                                    playRightAudio();

                                } else {
                                    playErrorAudio();
                                }
                            }
                            // Stops after filling one slot, so a single tap never fills more than
                            // one position.
                            break;
                        }
                    }
                }
            });
            flowlayout.addView(textView);
        }
        // The play icon appears only when the sentence has an audio source; tapping it plays that
        // source through the sentence player.
        if (sentence.getWord() != null) {
            ps_iv.setVisibility(View.VISIBLE);
            ps_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playSentence(ps_iv, sentence.getWord());
                }
            });
        } else {
            ps_iv.setVisibility(View.GONE);
        }

        // Hides the detail page and shows the exercise; the back button, the back bar and
        // BackKeydown reverse this swap.
        main_scroll.setVisibility(View.GONE);
        sentence_sv.setVisibility(View.VISIBLE);

    }



    @Override
    public void initData() {

        // Needs load() to have run, because the rest of this method reads nowword. The cast needs
        // the host activity to implement DetailDataChangeListener.
        onDetailBundleDataChangeListener = ((DetailDataChangeListener) getActivity());
        // Images are drawn with 5 dp rounded corners, fitted to the view's centre, with the
        // launcher icon shown while loading and on failure.
        imageOptions = new ImageOptions.Builder().setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setLoadingDrawableId(R.mipmap.ic_launcher)// 设置等待耗时图标
                .setFailureDrawableId(R.mipmap.ic_launcher)// 设置加载失败图标
                .build();
        tv1.setText(nowword.getMime());

        tv2.setText(HtmlUtils.toSpanned(nowword.getThumbnail()));
        if(nowword.getKind()!=null)
            tv3.setText(nowword.getKind());   //词性

        // The video branch runs only for a non-VIP user whose entry names a video (getNickname)
        // and when HtmlUtils.bodyText is "1". Every other case falls to the image branch below.
        if(myuser.isVip==false && nowword.getNickname()!=null && !nowword.getNickname().equals("") && HtmlUtils.bodyText.equals("1") ) //视频
        {

            // Attaches the playback controller to the video view so that its show() calls in this
            // class appear over the video.
            controller=new MediaController(getActivity());
            controller.setAnchorView(videoView);
            videoView.setMediaController(controller);
            videoView.setOnCompletionListener(new VideoCompletionListener());

            if(myuser.isOnline) {
                if (nowword.getNickname() != null && !nowword.getNickname().equals(""))     // 有视频

                {
                    if (nowword.getCatalog() != null) {
                        nowword.getCatalog().loadVideo();
                        throw null;
                    }
                    videoView.setVideoPath("http://media.example/upload/word/mp4/" + nowword.getNickname());
                }
            }
            else {
                // The offline lookup first tries a cached file named cacheDir + userId + "_" +
                // filename; for example, user 7 and video "a.mp4" give cacheDir + "7_a.mp4". If
                // that file is missing, it streams through the application's proxy with shortName
                // + "&filename=" + the file name.
                if (!"".equals(nowword.getNickname()) && !"".equals(nowword.shortName)) {

                    String localPath = MyApplication.cacheDir + myuser.userId + "_" + nowword.getNickname();
                    File videoFile = new File(localPath);
                    if (!videoFile.exists()) {
                        localPath = MyApplication.getProxy().getProxyUrl(nowword.shortName + "&filename=" + nowword.getNickname());
                    }
                    videoView.setVideoPath(localPath);
                }
            }
            // Once prepared, the video is started and immediately paused, leaving it ready but
            // stopped. The controller is shown here only for page 0; later pages show it from
            // setUserVisibleHint.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    videoView.start();
                    videoView.requestFocus();
                    videoView.pause();
                    if(pos!=null && pos==0)
                        controller.show();
                }
            });
            // Replaces the completion listener set a few lines above, so finishing the video shows
            // the controller for a replay.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    controller.show();
                }
            });
            // Only one media area is visible: the video layout replaces the image layout.
            iv_ll.setVisibility(View.GONE);
            video_ll.setVisibility(View.VISIBLE);
        }
        else {
            // Image branch: online entries bind the image from the server's image folder by
            // getOwner().
            if(myuser.isOnline) {
                if (nowword.getOwner() != null && !nowword.getOwner().equals("")) {
                    if (nowword.getCatalog() != null) {
                        nowword.getCatalog().loadImage();
                        throw null;
                    }
                    x.image().bind(iv, "http://media.example/upload/word/img/" + nowword.getOwner(), imageOptions, new ImageLoadCallback());
                }
            }
            else {
                // Offline entries use the same cache-then-proxy lookup as the video, keyed by
                // getOwner() and label, and both values must be non-empty.
                if (!"".equals(nowword.getOwner()) && !"".equals(nowword.label)) {
                    String localPath = MyApplication.cacheDir + myuser.userId + "_" + nowword.getOwner();
                    File imageFile = new File(localPath);
                    if (!imageFile.exists()) {
                        localPath = MyApplication.getProxy().getProxyUrl(nowword.label + "&filename=" + nowword.getOwner());
                    }
                    x.image().bind(iv, localPath, imageOptions, new ImageLoadCallback());
                }
            }
        }
        //播放发音
        if(pos==0) {
            // Autoplay runs here only for page 0. The first audio (getCreated) is preferred; if it
            // is missing, its icon is hidden and the second audio (getTint) plays, if present.
            if (wordArrayList != null) {
                if (nowword.getCreated() != null && !nowword.getCreated().equals("")) {
                    play0();
                } else {
                    audio_iv_1.setVisibility(View.GONE);
                    if (nowword.getTint() != null && !nowword.getTint().equals("")) {
                        play1();
                    } else {
                        audio_iv_2.setVisibility(View.GONE);
                    }
                }
                // The second icon is hidden whenever getTint is empty, even when the first audio
                // played.
                if (nowword.getTint() == null || nowword.getTint().equals("")) {
                    audio_iv_2.setVisibility(View.GONE);
                }
            }
        }

        // Sentence rows for the list adapter: entries from getCategory come first, and entries
        // from getAuthor are appended after them.
        List<WordItem> items = new ArrayList<WordItem>();

        if(nowword.getCategory()!=null && nowword.getCategory().length()>0){   //例句
            // Entries are separated by "<br>". Online mode uses only the first entry; offline mode
            // uses every entry long enough to keep.
            String[] words =nowword.getCategory().split("<br>");

            if(words.length>0){
                if(myuser.isOnline) {
                    for (int i = 0; i < 1; i++) {                   //有例句  只取第一句
                        if (words[i] == null || words[i].equals(""))
                            continue;
                        WordItem item = new WordItem();
                        if (words[i].contains("\r\n")) {
                            item.setAnswer(words[i].split("\r\n")[0]);
                            item.setPronunciation(words[i].split("\r\n")[1]);
                        } else {
                            if (words[i].contains("\n")) {
                                item.setAnswer(words[i].split("\n")[0]);
                                item.setPronunciation(words[i].split("\n")[1]);
                            } else {
                                item.setAnswer(words[i]);
                                item.setPronunciation("");
                            }
                        }

                        if (nowword.getCatalog() != null) {
                            nowword.getCatalog().loadSentenceAudio();
                            throw null;
                        } else {
                            if (nowword.getContent() != null && !nowword.getContent().equals("")) { //有例句录音
                                if (nowword.getContent().contains("\r\n")) {
                                    // When several audio names are stored, only the first CRLF
                                    // line is used, appended to the server's audio folder.
                                    item.setWord("http://media.example/upload/word/mp3/" + nowword.getContent().split("\r\n")[0]);
                                } else {
                                    item.setWord("http://media.example/upload/word/mp3/" + nowword.getContent());
                                }
                            } else {
                                //添加语音合成链接
                                if (Strings.value.length() <= 0) {
                                    // With no synthesis token, the row gets no audio, and the
                                    // adapter hides its play icon.
                                    item.setWord(null);
                                } else {
                                    // Builds a text-to-speech request with the URL-encoded
                                    // sentence as the text and Strings.value as the token.
                                    String url = "http://tsn.baidu.com/text2audio?tex=" + Uri.encode(item.getAnswer()) + "&lan=zh&cuid=YOUR_CUID&ctp=1&per=3&tok=" + Strings.value;
                                    item.setWord(url);
                                }
                            }
                        }
                        items.add(item);
                    }
                }
                else
                {
                    // Offline audio names (getContent) and their source keys (headline) are
                    // matched to sentences by line index, so sentence i uses audios[i] and
                    // audiowords[i].
                    String[] audios = nowword.getContent().split("\r\n");
                    String[] audiowords = nowword.headline.split("\r\n");
                    for (int i = 0; i < words.length; i++) {                   //有例句
                        // Entries of three characters or fewer, such as a leftover line break, are
                        // skipped, but i still advances, so audio stays matched to the entry's
                        // position in the original split.
                        if (words[i] == null || words[i].length()<=3)
                            continue;
                        WordItem item = new WordItem();
                        String[] __strs = words[i].split("\r\n");
                        // Exactly two lines give a sentence and its translation; any other count
                        // keeps only the first line as the sentence.
                        if (__strs.length == 2) {
                            item.setAnswer(__strs[0]);
                            item.setPronunciation(__strs[1]);
                        }
                        else {
                            if (__strs.length > 0) {
                                item.setAnswer(__strs[0]);
                                item.setPronunciation("");
                            }
                        }

                        // Audio is attached only when both lists reach index i and both names are
                        // non-empty; otherwise setWord is not called for this row.
                        if (i < audios.length && i < audiowords.length) {
                            if (!"".equals(audios[i]) && !"".equals(audiowords[i])) {

                                String localPath = MyApplication.cacheDir + myuser.userId + "_" + audios[i];
                                File audioFile = new File(localPath);
                                if (!audioFile.exists()) {
                                    localPath = MyApplication.getProxy().getProxyUrl(audiowords[i] + "&filename=" + audios[i]);
                                }
                                item.setWord(localPath);
                            }
                        }

                        items.add(item);
                    }

                }
            }
        }
        if(nowword.getAuthor()!=null && nowword.getAuthor().length()>0){
            // This block handles a second source of example sentences (getAuthor). It follows
            // the same rules as the block above and appends to the same list.
            String[] words =nowword.getAuthor().split("<br>");
            if(words.length>0){
                if(myuser.isOnline) {
                    for (int i = 0; i < 1; i++) {                   //有例句  只取第一句
                        if (words[i] == null || words[i].equals(""))
                            continue;
                        WordItem item = new WordItem();
                        // Unlike the category block, online parsing here splits only on CRLF. The
                        // translation defaults to empty when there is no second line, and the
                        // audio name comes from getProvider.
                        String[] parts = words[i].split("\r\n");
                        item.setAnswer(parts[0]);
                        item.setPronunciation(parts.length > 1 ? parts[1] : "");
                        if (nowword.getCatalog() != null) {
                            nowword.getCatalog().loadSentenceAudioFallback();
                            throw null;
                        } else {
                            if (nowword.getProvider() != null && !nowword.getProvider().equals("")) { //有例句录音
                                if (nowword.getProvider().contains("\r\n")) {
                                    item.setWord("http://media.example/upload/word/mp3/" + nowword.getProvider().split("\r\n")[0]);
                                } else {
                                    item.setWord("http://media.example/upload/word/mp3/" + nowword.getProvider());
                                }
                            } else {
                                //添加语音合成链接
                                if (Strings.value.length() <= 0) {
                                    item.setWord(null);
                                } else {
                                    String url = "http://tsn.baidu.com/text2audio?tex=" + Uri.encode(item.getAnswer()) + "&lan=zh&cuid=YOUR_CUID&ctp=1&per=3&tok=" + Strings.value;
                                    item.setWord(url);
                                }
                            }
                        }
                        items.add(item);
                    }
                }
                else
                {
                    String[] audios = nowword.getProvider().split("\r\n");
                    // A null genre becomes empty, so the split gives [""]. Index 0 then fails the
                    // non-empty test, and later indexes fail the length test, so no sentence from
                    // this block gets audio.
                    if( nowword.genre==null)
                         nowword.genre="";
                    String[] audiowords = nowword.genre.split("\r\n");

                    for (int i = 0; i < words.length; i++) {                   //有例句
                        if (words[i] == null || words[i].length()<=3)
                            continue;
                        WordItem item = new WordItem();
                        String[] __strs = words[i].split("\r\n");
                        if (__strs.length == 2) {
                            item.setAnswer(__strs[0]);
                            item.setPronunciation(__strs[1]);
                        }
                        else {
                            if (__strs.length > 0) {
                                item.setAnswer(__strs[0]);
                                item.setPronunciation("");
                            }
                        }

                        if (i < audios.length && i < audiowords.length) {
                            if (!"".equals(audios[i]) && !"".equals(audiowords[i])) {

                                String localPath = MyApplication.cacheDir + myuser.userId + "_" + audios[i];
                                File audioFile = new File(localPath);
                                if (!audioFile.exists()) {
                                    localPath = MyApplication.getProxy().getProxyUrl(audiowords[i] + "&filename=" + audios[i]);
                                }
                                item.setWord(localPath);
                            }
                        }

                        items.add(item);
                    }

                }
            }
        }

        // Online synonyms: getAlias is split on "/", each piece is trimmed, and pieces are
        // appended to getTags unless already present. For example, "big / large/big" adds "big"
        // and then "large", in first-seen order.
        if (myuser.isOnline){
            // Alias and subtitle must both be non-null for this block to run.
            if(nowword.getAlias()!=null && nowword.getSubtitle()!=null )
            {

                String[]tongyici_arr= nowword.getAlias().split("/");
                for( int i = 0; i <tongyici_arr.length;i++){
                    if(tongyici_arr[i]!=null){
                       tongyici_arr[i] = tongyici_arr[i].trim();  //trim()去除字符串的空格
                       if (nowword.getTags().contains(tongyici_arr[i]))
                          continue;
                       else
                       {
                           nowword.getTags().add(tongyici_arr[i]);
                       }
                    }
                }

                if(nowword.getSubtitle().length()>0) {
                    // Each Roman numeral from Ⅰ to Ⅴ gets a bold 16px span, and every numeral
                    // after Ⅰ also gets a preceding line break, so each numbered sense starts on
                    // its own line.
                    nowword.setSubtitle(nowword.getSubtitle().replace("Ⅰ", "<span style='font-weight:bold;font-size:16px'>Ⅰ</span>").
                            replace("Ⅱ", "<br><span style='font-weight:bold;font-size:16px'>Ⅱ</span>").
                            replace("Ⅲ", "<br><span style='font-weight:bold;font-size:16px'>Ⅲ</span>").
                            replace("Ⅳ", "<br><span style='font-weight:bold;font-size:16px'>Ⅳ</span>").
                            replace("Ⅴ", "<br><span style='font-weight:bold;font-size:16px'>Ⅴ</span>"));
                }

                // The synonym page is shown in a WebView with JavaScript and file access turned
                // off, zoom allowed without on-screen controls, and cached content used before the
                // network.
                WebSettings settings = synonym_webview.getSettings();
                settings.setJavaScriptEnabled(false);
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
                settings.setSupportZoom(true);
                settings.setBuiltInZoomControls(true);
                settings.setDisplayZoomControls(false);
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //设置缓存模式
                settings.setAllowFileAccess(false); // 不允许访问文件
                settings.setJavaScriptCanOpenWindowsAutomatically(false); // 不允许通过JS打开新窗口
                settings.setLoadsImagesAutomatically(true); // 支持自动加载图片
                settings.setDefaultTextEncodingName("utf-8");//设置编码格式
                String totalHtml="<!DOCTYPE html>\n" +
                        "<html>\n" +
                        "\t<head>\n" +
                        "\t\t<meta charset=\"utf-8\">\n" +
                        "\t\t<meta name=\"viewport\" content=\"initial-scale=1, maximum-scale=1, user-scalable=no, width=device-width\">\n" +
                        "\t\t<title></title>\n" +
                        "\t\t<body>\n"+
                        nowword.getSubtitle()+
                        "<body></html>";
                byte [] encode ;
                String encodedHtml=null;
                // The page is sent as base64 of its UTF-8 bytes, so loadData's base64 mode passes
                // non-ASCII text and characters such as '#' to the WebView unchanged.
                try {
                    encode = totalHtml.getBytes("UTF-8");
                    encodedHtml = Base64.encodeToString(encode,Base64.DEFAULT);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                synonym_webview.loadData(encodedHtml,"text/html; charset=utf-8","base64");
            }

            //近义词
            //filter the html tag
            if(nowword.getPath()!=null && !nowword.getPath().equals("")){
                // Italic tags are removed from the stored path first. The path is split only when
                // a "/" appears after its first character.
                nowword.setPath(nowword.getPath().replaceAll("<i>","").replaceAll("</i>",""));
                if(nowword.getPath().indexOf("/")>0){
                    String[] pathes  = nowword.getPath().split("/");
                    List<String> path_list = new ArrayList<>();
                    for (int n = 0 ; n<pathes.length;n++){
                        // Only non-null pieces longer than two characters are kept as synonym
                        // candidates.
                        if(pathes[n]!=null && pathes[n].length()>2 && pathes[n].substring(0,2)!="i>")
                            path_list.add(pathes[n]);
                    }

                    // Each kept piece is added to the shared tag list unless already present, so
                    // tags from the alias and the path are merged without duplicates.
                    for  (int j = 0 ; j < path_list.size(); j++){
                        if(path_list.get(j).indexOf("<i>")>0 ){
                            if(nowword.getTags().contains(path_list.get(j).split("<i>")[0]))
                                continue;
                            else{
                                nowword.getTags().add(path_list.get(j).split("<i>")[0]);
                            }
                        }
                        else
                        {
                            if(nowword.getTags().contains(path_list.get(j)))
                                continue;
                            else
                            {
                                nowword.getTags().add(path_list.get(j));
                            }
                        }
                    }
                }
            }

            if(nowword.getTags().size()>0)
            {
                // The label lists up to three tags, each followed by ";". With more than three, it
                // lists the first two and then "more;"; for example, tags a, b, c, d, e give
                // "a;b;more;", and three tags give "a;b;c;".
                String tongyici ="";
                if(nowword.getTags().size()>3)
                {
                    for( int i = 0; i <2; i ++){
                        tongyici+=nowword.getTags().get(i)+";";
                    }
                    tongyici+="more;";
                }
                else {
                    for( int i = 0; i <nowword.getTags().size(); i ++){
                        tongyici+=nowword.getTags().get(i)+";";
                    }
                }
                if( (nowword.getSubtitle()==null || nowword.getSubtitle().equals("")) && nowword.getTags().size()>2)       //如果无近义词说明，则用前两个近义词作说明
                {
                    // The two tags are joined with "<br>". The part-of-speech markers "a.", "n.",
                    // "u.", "v.", "adj." and "adv." are then given spans with a line break before
                    // them, and the result is written back as the subtitle before the page is
                    // loaded.
                    String subtitle="";
                    for( int i = 0; i <2; i ++){
                        subtitle+=nowword.getTags().get(i)+"<br>";
                    }
                    nowword.setSubtitle(subtitle);
                    nowword.setSubtitle(nowword.getSubtitle().replaceAll("a\\.","<br><span style='font-weight:bold;font-size:16px'>a.</span>").
                            replaceAll("n\\.","<br><span style='font-weight:bold;font-size:16px'>n.</span>").
                            replaceAll("u\\.","<br><span style='font-weight:bold;font-size:16px'>u.</span>").
                            replaceAll("v\\.","<br><span style='font-weight:bold;font-size:16px'>v.</span>").
                            replaceAll("adj\\.","<br><span style='font-weight:bold;font-size:16px'>adj.</span>").
                            replaceAll("adv\\.","<br><span style='font-weight:blod'>adv.</span>"));

                    WebSettings settings = synonym_webview.getSettings();
                    settings.setJavaScriptEnabled(false);
                    settings.setUseWideViewPort(true);
                    settings.setLoadWithOverviewMode(true);
                    settings.setSupportZoom(true);
                    settings.setBuiltInZoomControls(true);
                    settings.setDisplayZoomControls(false);
                    settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //设置缓存模式
                    settings.setAllowFileAccess(false); // 不允许访问文件
                    settings.setJavaScriptCanOpenWindowsAutomatically(false); // 不允许通过JS打开新窗口
                    settings.setLoadsImagesAutomatically(true); // 支持自动加载图片
                    settings.setDefaultTextEncodingName("utf-8");//设置编码格式
                    String totalHtml="<!DOCTYPE html>\n" +
                            "<html>\n" +
                            "\t<head>\n" +
                            "\t\t<meta charset=\"utf-8\">\n" +
                            "\t\t<meta name=\"viewport\" content=\"initial-scale=1, maximum-scale=1, user-scalable=no, width=device-width\">\n" +
                            "\t\t<title></title>\n" +
                            "\t\t<body>\n"+
                            nowword.getSubtitle()+
                            "<body></html>";
                    byte [] encode ;
                    String encodedHtml=null;
                    try {
                        encode = totalHtml.getBytes("UTF-8");
                        encodedHtml = Base64.encodeToString(encode,Base64.DEFAULT);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    synonym_webview.loadData(encodedHtml,"text/html; charset=utf-8","base64");

                }

                tongyici_tv.setText(tongyici);
                tongyici_ll.setVisibility(View.VISIBLE);
                //设置”more“的颜色
                if (tongyici_tv.getText().toString().indexOf("more;")>0)
                {
                    // The span runs from "more;" to the end. In "a;b;more;", that is indexes 4 to
                    // 9, drawn grey and underlined.
                    SpannableString spannableString = new SpannableString(tongyici_tv.getText().toString());

                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.GRAY);

                    spannableString.setSpan(foregroundColorSpan, tongyici_tv.getText().toString().indexOf("more;"),tongyici_tv.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    UnderlineSpan underlineSpan = new UnderlineSpan();

                    spannableString.setSpan(underlineSpan, tongyici_tv.getText().toString().indexOf("more;"),tongyici_tv.getText().toString().length(), 0);
                    tongyici_tv.setText(spannableString);
                }
            }
        }else if (!"".equals(nowword.getPath()) || nowword.version > 0) {
            // Offline synonyms: the row is shown when there is a path or a synonym-analysis id
            // (version). With an id, an underlined label is appended, and tapping it requests the
            // analysis through similarHandler.
            tongyici_ll.setVisibility(View.VISIBLE);
            if (!"".equals(nowword.getPath()))     //有近义词 直接显示
            {
                tongyici_tv.setText(Html.fromHtml(nowword.getPath()));
            }
            if (nowword.version > 0)    //有近义词辨析 点击查看
            {
                tongyici_tv.setText(Html.fromHtml(nowword.getPath() + "<u><font color=\"#303F9F\">(查看辨析)</font></u>"));
            }
        }

        // Reused below to turn each group's answer lines into HTML, first for group 0 and then for
        // group 1.
        String[] tongyi_arry=null;
        if (myuser.isOnline) {
            //有同类词
            if (nowword.getAudio() != null && nowword.getAudio().length() > 0) {
                // Each group in audio is separated by "##" and has the form
                // "translation|answers". The answers hold one CRLF line per word, with the word
                // coming before "<i>".
                nowword.getChildren().clear();
                // Every group must contain a "|", since the text after it is read without a length
                // check.
                String[] words = nowword.getAudio().split("##");
                for (int i = 0; i < words.length; i++) {
                    WordItem2 wordItem = new WordItem2();
                    String[] _words =words[i].split("\\|");
                    wordItem.setTranslation(_words[0]);
                    wordItem.setAnswers(_words[1]);
                    wordItem.setImages("");
                    // The group summary is built from at most three answer lines, taking the word
                    // before "<i>" on each. For example, "cat <i>n.</i> x\r\ndog <i>n.</i> y"
                    // gives "cat; dog; ". Each of those lines must contain "<i>".
                    for (int _i =0;_i< wordItem.getAnswers().split("\r\n").length;_i++)
                    {
                        if(_i==3)      //默认显示三行
                            break;
                        wordItem.setImages(wordItem.getImages()+wordItem.getAnswers().split("\r\n")[_i].substring(0,wordItem.getAnswers().split("\r\n")[_i].indexOf("<i>")).trim()+"; ");
                    }
                    nowword.getChildren().add(wordItem);
                }
            }
            //第一词意
            if (nowword.getAudio() != null && nowword.getChildren().size() > 0) {
                // The row text becomes summary + translation + ";more;". For example, "cat; dog; "
                // and "animals" give "cat; dog; animals;more;", and the grey underline starts at
                // index 10, where the translation begins.
                tongleici_tv.setText("");
                String images=tongleici_tv.getText().toString();
                tongleici_tv.setText(images+nowword.getChildren().get(0).getImages()+nowword.getChildren().get(0).getTranslation()+";more;");
                tongleici_ll.setVisibility(View.VISIBLE);

                //设置“more; 的颜色”
                SpannableString spannableString = new SpannableString(tongleici_tv.getText().toString());

                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.GRAY);

                spannableString.setSpan(foregroundColorSpan, tongleici_tv.getText().toString().indexOf(nowword.getChildren().get(0).getTranslation()),tongleici_tv.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                UnderlineSpan underlineSpan = new UnderlineSpan();

                spannableString.setSpan(underlineSpan, tongleici_tv.getText().toString().indexOf(nowword.getChildren().get(0).getTranslation()),tongleici_tv.getText().toString().length(), 0);
                tongleici_tv.setText(spannableString);

                // Each answer line becomes a bold span holding the text before "<i>", followed by
                // the text from one character before "<i>". For example, "cat <i>n.</i> x" becomes
                // a bold "cat " followed by " <i>n.</i> x".
                tongyi_arry = nowword.getChildren().get(0).getAnswers().split("\r\n");
                String tongyi_html="";
                for (int j = 0; j < tongyi_arry.length; j++) {
                    tongyi_arry[j] = "<span style='font-weight:bold;font-size:16px'>"+tongyi_arry[j].substring(0,tongyi_arry[j].indexOf("<i>"))+"</span>"+tongyi_arry[j].substring(tongyi_arry[j].indexOf("<i>")-1,tongyi_arry[j].length());
                    tongyi_html+=tongyi_arry[j] + "<br>";
                }
                // The group's answers are replaced by the HTML built above, and the
                // tongleici_webview page shows that HTML.
                nowword.getChildren().get(0).setAnswers(tongyi_html);
                WebSettings settings = tongleici_webview.getSettings();
                settings.setJavaScriptEnabled(false);
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
                settings.setSupportZoom(true);
                settings.setBuiltInZoomControls(true);
                settings.setDisplayZoomControls(false);
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //设置缓存模式
                settings.setAllowFileAccess(false); // 不允许访问文件
                settings.setJavaScriptCanOpenWindowsAutomatically(false); // 不允许通过JS打开新窗口
                settings.setLoadsImagesAutomatically(true); // 支持自动加载图片
                settings.setDefaultTextEncodingName("utf-8");//设置编码格式
                String totalHtml="<!DOCTYPE html>\n" +
                        "<html>\n" +
                        "\t<head>\n" +
                        "\t\t<meta charset=\"utf-8\">\n" +
                        "\t\t<meta name=\"viewport\" content=\"initial-scale=1, maximum-scale=1, user-scalable=no, width=device-width\">\n" +
                        "\t\t<title></title>\n" +
                        "\t\t<body>\n"+
                        nowword.getChildren().get(0).getAnswers()+
                        "<body></html>";
                byte [] encode ;
                String encodedHtml=null;
                try {
                    encode = totalHtml.getBytes("UTF-8");
                    encodedHtml = Base64.encodeToString(encode,Base64.DEFAULT);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                tongleici_webview.loadData(encodedHtml,"text/html; charset=utf-8","base64");
            }

            //第二词意
            if (nowword.getAudio() != null && nowword.getChildren().size() > 1) {
                // Second group, handled the same way as the first but written into tongleici_tv2
                // and tongleici_webview2; it runs only when at least two groups were parsed.
                tongleici_tv2.setText("");
                String images=tongleici_tv2.getText().toString();
                tongleici_tv2.setText(images+nowword.getChildren().get(1).getImages()+nowword.getChildren().get(1).getTranslation()+";more;");
                tongleici_ll2.setVisibility(View.VISIBLE);
                //设置“more; 的颜色”
                SpannableString spannableString = new SpannableString(tongleici_tv2.getText().toString());
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.GRAY);
                spannableString.setSpan(foregroundColorSpan, tongleici_tv2.getText().toString().indexOf(nowword.getChildren().get(1).getTranslation()),tongleici_tv2.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                UnderlineSpan underlineSpan = new UnderlineSpan();
                spannableString.setSpan(underlineSpan, tongleici_tv2.getText().toString().indexOf(nowword.getChildren().get(1).getTranslation()),tongleici_tv2.getText().toString().length(), 0);
                tongleici_tv2.setText(spannableString);
                tongyi_arry = nowword.getChildren().get(1).getAnswers().split("\r\n");
                String tongyi_html="";
                for (int j = 0; j < tongyi_arry.length; j++) {
                    tongyi_arry[j] = "<span style='font-weight:bold;font-size:16px'>"+tongyi_arry[j].substring(0,tongyi_arry[j].indexOf("<i>"))+"</span>"+tongyi_arry[j].substring(tongyi_arry[j].indexOf("<i>")-1,tongyi_arry[j].length());
                    tongyi_html+=tongyi_arry[j] + "<br>";
                }
                nowword.getChildren().get(1).setAnswers(tongyi_html);
                WebSettings settings = tongleici_webview2.getSettings();
                settings.setJavaScriptEnabled(false);
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
                settings.setSupportZoom(true);
                settings.setBuiltInZoomControls(true);
                settings.setDisplayZoomControls(false);
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //设置缓存模式
                settings.setAllowFileAccess(false); // 不允许访问文件
                settings.setJavaScriptCanOpenWindowsAutomatically(false); // 不允许通过JS打开新窗口
                settings.setLoadsImagesAutomatically(true); // 支持自动加载图片
                settings.setDefaultTextEncodingName("utf-8");//设置编码格式
                String totalHtml="<!DOCTYPE html>\n" +
                        "<html>\n" +
                        "\t<head>\n" +
                        "\t\t<meta charset=\"utf-8\">\n" +
                        "\t\t<meta name=\"viewport\" content=\"initial-scale=1, maximum-scale=1, user-scalable=no, width=device-width\">\n" +
                        "\t\t<title></title>\n" +
                        "\t\t<body>\n"+
                        nowword.getChildren().get(1).getAnswers()+
                        "<body></html>";
                byte [] encode ;
                String encodedHtml=null;
                try {
                    encode = totalHtml.getBytes("UTF-8");
                    encodedHtml = Base64.encodeToString(encode,Base64.DEFAULT);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                tongleici_webview2.loadData(encodedHtml,"text/html; charset=utf-8","base64");
            }
        }
        else{
            // Offline word groups: all three rows are hidden first. Up to three "##" segments of
            // getAudio are then shown with a clickable label when a group id (revision) exists.
            // Tapping a row requests the group through similarHandler with its index.
            tongleici_ll.setVisibility(View.GONE);
            tongleici_ll2.setVisibility(View.GONE);
            tongleici_ll3.setVisibility(View.GONE);
            if(!"".equals(nowword.getAudio()) && nowword.revision>0) {
                String[] arr = nowword.getAudio().split("##");
                if(arr.length>0){
                    tongleici_ll.setVisibility(View.VISIBLE);
                    tongleici_tv.setText(Html.fromHtml(arr[0] + "<u><font color=\"#303F9F\">(点击查看)</font></u>"));
                }
                if(arr.length>1){
                    tongleici_ll2.setVisibility(View.VISIBLE);
                    tongleici_tv2.setText(Html.fromHtml(arr[1] + "<u><font color=\"#303F9F\">(点击查看)</font></u>"));
                }
                if(arr.length>2){
                    tongleici_ll3.setVisibility(View.VISIBLE);
                    tongleici_tv3.setText(Html.fromHtml(arr[2] + "<u><font color=\"#303F9F\">(点击查看)</font></u>"));
                }
            }
        }



        // Each notes section below is filled and shown only when its source text is non-empty;
        // otherwise it keeps its layout default.
        if(nowword.getNote()!=null && nowword.getNote().length()>0) //辨析
        {
            bianxi_tv.setText(Html.fromHtml(nowword.getNote()));
            bianxi_ll.setVisibility(View.VISIBLE);
        }
        if(nowword.getDescription()!=null && nowword.getDescription().length()>0) //搭配
        {

            dapei_tv.setText(nowword.getDescription());
            dapei_ll.setVisibility(View.VISIBLE);
        }
        if(nowword.getHeading()!=null && nowword.getHeading().length()>0) //反义词
        {
            fanyici_tv.setText(HtmlUtils.toSpanned(nowword.getHeading()));
            fanyici_ll.setVisibility(View.VISIBLE);
        }
        if(nowword.getText()!=null && nowword.getText().length()>0) //助记
        {
            zhuji_tv.setText(HtmlUtils.toSpanned(nowword.getText()));
            zhuji_ll.setVisibility(View.VISIBLE);
        }
        if(nowword.getBadge()!=null && nowword.getBadge().length()>0) //拼写
        {
            pinxie_tv.setText(HtmlUtils.toSpanned(nowword.getBadge()));
            pinxie_ll.setVisibility(View.VISIBLE);
        }
        String altname =nowword.altName;
        if(altname!=null && altname.length()>0) //词形
        {
            forms_tv.setText(nowword.altName);
            forms_ll.setVisibility(View.VISIBLE);
        }
        // A title of "1" marks the entry as a favorite. The rt_ll handler and the favorite
        // handlers flip it between "1" and "0".
        if(nowword.getTitle()!=null && nowword.getTitle().equals("1")){
            sc_iv.setImageResource(R.mipmap.shoucang3);
        }else {
            sc_iv.setImageResource(R.mipmap.shoucang4);
        }
        // The cast holds because items was created as an ArrayList in this method.
        listview.setAdapter(new SentenceAdapter(getContext(), (ArrayList<WordItem>) items));
        listview.setVisibility(View.VISIBLE);
    }

    @Override
    public void initImmersionBar() {
        // Uses light status-bar icons (dark font off) and leaves the navigation bar alone; init()
        // applies these settings.
        ImmersionBar statusBar = ImmersionBar.with(this);
        statusBar.statusBarDarkFont(false);
        statusBar.navigationBarEnable(false);
        statusBar.init();
    }

    @Override
    public void initView() {
        // Shows the one-based index over the list size; for example, _index 4 in a 20-item list
        // ends in "5/20". load() must run first.
        title_tv.setText("单词趣背"+(_index+1)+"/"+wordArrayList.size());
    }

    public void load(List<FileEntry> items, int index, int position, ViewPager viewPager) {    //用来传递列表内容
        wordArrayList = items;
        _index = index;
        pos = position;
        // The index must be within the list, because the entry is read here immediately. The
        // position is stored separately and may differ from the index.
        nowword = wordArrayList.get(_index);
        pviewPager = viewPager;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden == false) {
            ToastUtil.showLong(title_tv + "");
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view is laid out and sets the video height to a quarter of the screen
        // width; for example, a 1080 px wide screen gives a height of 270 px.
        videoView.post(new Runnable() {
            @Override
            public void run() {
                int width;
                int height;
                float ratio =  getResources().getDisplayMetrics().density;
                width = MyApplication.getInstance().screenWidth ;        //按屏幕宽度的四分之一计算高度
                height = width / 4;
                ViewGroup.LayoutParams para = videoView.getLayoutParams();
                para.height = height;
                videoView.setLayoutParams(para);
            }
        });

        // The word image gets the same quarter-width height as the video area, so the page keeps
        // its size whichever one is shown.
        iv.post(new Runnable() {
            @Override
            public void run() {
                int width;
                int height;
                float ratio = getResources().getDisplayMetrics().density;
                width = MyApplication.getInstance().screenWidth;        //按屏幕宽度的四分之一计算高度
                height = width / 4;
                ViewGroup.LayoutParams para = iv.getLayoutParams();
                para.height = height;
                iv.setLayoutParams(para);
            }
        });
    }

    public void refreshStar() {
        // A star count of 1, 2 or 3 fills that many stars from the left. Other values change
        // nothing, and stars already filled are never cleared here.
        int star = nowword.getPosition();
        if (star == 1) {
            stiv1.setImageResource(R.mipmap.star_1);
        } else if (star == 2) {
            stiv1.setImageResource(R.mipmap.star_1);
            stiv2.setImageResource(R.mipmap.star_1);
        } else if (star == 3) {
            stiv1.setImageResource(R.mipmap.star_1);
            stiv2.setImageResource(R.mipmap.star_1);
            stiv3.setImageResource(R.mipmap.star_1);
        }
    }

    @Override
    public void setListener() {
        // The two audio icons replay the first and second pronunciation through the shared static
        // players.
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


        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the stored page position, not the list index, to pick the next page.
                pviewPager.setCurrentItem(pos + 1);  //跳转到下一页
            }
        });

        //同义词
        tongyici_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Online mode shows the synonym page that initData already loaded into
                // synonym_webview. Offline mode requests the analysis, whose reply arrives as
                // message 140.
                if(myuser.isOnline){
                    main_scroll.setVisibility(View.GONE);
                    tongyici_show_tv.setText("近义词解析");
                    tongyici_show_ll.setVisibility(View.VISIBLE);
                    tongleici_show_ll.setVisibility(View.GONE);
                }
                else{
                    if (nowword.version>0){        //点击查看
                        ApiClient.getInstance(similarHandler).getWordSimilar(nowword.version);
                    }
                }
            }
        });
        //同类词
        tongleici_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myuser.isOnline){
                    main_scroll.setVisibility(View.GONE);
                    // Online mode shows group 0's translation in the group panel and hides the
                    // other two panels. Offline mode records index 0 and requests the group data,
                    // which arrives as message 141.
                    tongleici_show_tv.setText(nowword.getChildren().get(0).getTranslation());

                    tongleici_show_ll.setVisibility(View.VISIBLE);
                    tongleici_show_ll2.setVisibility(View.GONE);
                    tongyici_show_ll.setVisibility(View.GONE);
                }
                else{
                    if (nowword.revision>0){        //点击查看
                        m_groupitemindex = 0;
                        ApiClient.getInstance(similarHandler).getWordGroup(nowword.revision);
                    }
                }
            }
        });
        tlc_fh_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main_scroll.setVisibility(View.VISIBLE);
                tongleici_show_ll.setVisibility(View.GONE);
            }
        });
        //同类词2
        tongleici_tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myuser.isOnline){
                    main_scroll.setVisibility(View.GONE);
                    // Same as the first group row but for group 1; online mode needs at least two
                    // parsed children, which is the case whenever this row was made visible
                    // online.
                    tongleici_show_tv2.setText(nowword.getChildren().get(1).getTranslation());
                    tongleici_show_ll2.setVisibility(View.VISIBLE);
                    tongleici_show_ll.setVisibility(View.GONE);
                    tongyici_show_ll.setVisibility(View.GONE);
                }
                else{
                    if (nowword.revision>0){        //点击查看
                        m_groupitemindex = 1;
                        ApiClient.getInstance(similarHandler).getWordGroup(nowword.revision);
                    }
                }
            }
        });
        tlc_fh_bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main_scroll.setVisibility(View.VISIBLE);
                tongleici_show_ll2.setVisibility(View.GONE);
            }
        });
        //同类词3
        tongleici_tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third row is only ever shown offline, so it always goes through the group
                // request with index 2.
                if (nowword.revision>0){        //点击查看
                    m_groupitemindex = 2;
                    ApiClient.getInstance(similarHandler).getWordGroup(nowword.revision);
                }
            }
        });
        tyc_fh_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main_scroll.setVisibility(View.VISIBLE);
                tongyici_show_ll.setVisibility(View.GONE);
            }
        });

        sentence_fh_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main_scroll.setVisibility(View.VISIBLE);
                sentence_sv.setVisibility(View.GONE);
            }
        });

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replays the small-to-big animation on the word image each time it is tapped.
                Animator animator = AnimatorInflater.loadAnimator(getContext(), R.animator.small_to_big);
                iv.invalidate();
                animator.setTarget(iv);
                animator.start();
            }
        });


        rt_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens while the title is null. Online mode calls removeFavorite or
                // favoriteWord with the user id, tag and key. Offline mode calls addWord with -1
                // to remove the word, or with getFile parsed as an int to add it, so getFile must
                // hold a number. The replies go to removefavHandler or favHandler.
                if (nowword.getTitle() != null) {
                    if (nowword.getTitle().equals("1")) {    //表示收藏
                        if(myuser.isOnline) {
                            ApiClient.getInstance(removefavHandler).removeFavorite(SharedPrefsUtil.getUserId(MyApplication.getInstance()), nowword.getTag(), nowword.getKey());
                        }
                        else
                            ApiClient.getInstance(removefavHandler).addWord(myuser.bookId,nowword.getKey(),-1);
                    } else {
                        if(myuser.isOnline) {
                            ApiClient.getInstance(favHandler).favoriteWord(SharedPrefsUtil.getUserId(MyApplication.getInstance()), nowword.getTag(), nowword.getKey());
                        }else
                            ApiClient.getInstance(favHandler).addWord(myuser.bookId,nowword.getKey(),(Integer.parseInt(nowword.getFile())));
                    }
                }
            }
        });


        lf_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same behaviour as BackKeydown: the back bar closes the exercise first and
                // finishes the activity only from the main view.
                if(sentence_sv.getVisibility()==View.VISIBLE){
                    main_scroll.setVisibility(View.VISIBLE);
                    sentence_sv.setVisibility(View.GONE);
                }
                else {
                    if(getActivity()!=null){
                        getActivity().finish();
                    }
                }
            }
        });


        clear_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets every slot to empty and its neutral colour. doSentence must have run
                // first, since options and ifWriteList are set only there.
                for (int i = 0; i < options.length; i++) {
                    ifWriteList.set(i, false);
                    TextView textView1 = (TextView) iflowlayout.getChildAt(i);
                    textView1.setText("  ");
                    textView1.setTextColor(getResources().getColor(R.color.exercisetextColor));

                }
            }
        });
        word_ts_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap schedules its own hide three seconds later, so taps at 0 s and 2 s show
                // the hint until the first hide at 3 s.
                tish_tv.setVisibility(View.VISIBLE);
                tish_tv.setText(tishi);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        tish_tv.setVisibility(View.GONE);

                    }
                }, 3000);
            }
        });


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page becomes visible and is not page 0, it autoplays after 500 ms using the
        // same audio rule as initData, and it shows the video controller if the video area is on
        // screen. In any other case, it hides the controller and pauses a playing video.
        if (getUserVisibleHint() && pos > 0) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (wordArrayList != null) {
                        if (nowword.getCreated() != null && !nowword.getCreated().equals("")) {
                            play0();
                        } else {
                            audio_iv_1.setVisibility(View.GONE);
                            if (nowword.getTint() != null && !nowword.getTint().equals("")) {
                                play1();
                            } else {
                                audio_iv_2.setVisibility(View.GONE);
                            }
                        }
                        if (nowword.getTint() == null || nowword.getTint().equals("")) {
                            audio_iv_2.setVisibility(View.GONE);
                        }
                        if (nowword.getNickname() != null && !nowword.getNickname().equals("")) {
                            if (controller != null && video_ll.isShown()) {
                                controller.show();
                            }
                        }
                    }
                }
            }, 500);
        } else {
            if (controller != null)
                controller.hide();
            if (videoView != null && videoView.isPlaying()) {
                videoView.pause();
            }
        }
    }

    public static class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer videoView) {

        }
    }


    /**
     * Row views for one example sentence, cached on the row through setTag. Note that the
     * constructor takes its arguments in the order image, practice image, text, second text.
     */
    public static class SentenceViewHolder {
        public TextView textView;
        public TextView textView2;
        public ImageView imageView;     //发音
        public ImageView practiceImageView; //句子练习
        public SentenceViewHolder(ImageView imageView1,  ImageView practiceImageView1,TextView textView1, TextView textView21) {
            textView = textView1;
            textView2 = textView21;
            imageView = imageView1;
            practiceImageView = practiceImageView1;
        }
    }


    /**
     * List adapter for the example sentences. It fills each row from a WordItem and routes the
     * row's clicks to playSentence or doSentence.
     */
    public class SentenceAdapter extends BaseListAdapter<WordItem> {

        public SentenceAdapter(Context context, ArrayList<WordItem> list) {
            super(context, list);
        }
        @Override
        public long getItemId(int i) {
            // The row's position is used as its id.
            return i;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup container) {
            final SentenceViewHolder holder;
            // A new row is inflated only when there is no recycled view to reuse; a recycled row
            // reuses the holder stored in its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.word_sentence_item, container, false);
                TextView textView = convertView.findViewById(R.id.tv);
                TextView textView2 = convertView.findViewById(R.id.tv2);
                ImageView imageView = convertView.findViewById(R.id.iv);
                ImageView practiceImageView = convertView.findViewById(R.id.lianxi_iv);
                holder = new SentenceViewHolder(imageView,practiceImageView, textView,textView2);
                convertView.setTag(holder);
            } else {
                holder = (SentenceViewHolder) convertView.getTag();
            }
            final WordItem item = items.get(position);
            holder.textView.setText(HtmlUtils.toSpanned(item.getAnswer()));
            // The translation goes through the HTML converter only when it contains "<"; otherwise
            // it is set as plain text.
            if(!TextUtils.isEmpty(item.getPronunciation())){
                if(item.getPronunciation().contains("<")){
                    holder.textView2.setText(HtmlUtils.toSpanned(item.getPronunciation()));
                }
                else{
                    holder.textView2.setText(item.getPronunciation());
                }


            }
            // The play icon is shown only for rows with an audio source.
            if (item.getWord() != null) {
                holder.imageView.setVisibility(View.VISIBLE);
            } else {
                holder.imageView.setVisibility(View.GONE);
            }
            // Tapping the sentence text also plays it, but only when there is a source. The icon
            // click is not guarded, because the icon is hidden when there is no source.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.getWord() != null)
                        playSentence(holder.imageView, item.getWord());
                }
            });

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playSentence(holder.imageView, item.getWord());
                }
            });

            holder.practiceImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The practice icon opens the ordering exercise for this row's sentence.
                    doSentence(item);
                }
            });

            return convertView;
        }
    }

    /**
     * 图片加载回调
     */
    public class ImageLoadCallback implements Callback.ProgressCallback<Drawable> {

        @Override
        public void onSuccess(Drawable drawable) {
            // When an image finishes loading, the same pop animation as a tap is played on the
            // word image; the other callbacks do nothing.
            Animator animator = AnimatorInflater.loadAnimator(getContext(), R.animator.small_to_big);
            iv.invalidate();
            animator.setTarget(iv);
            animator.start();
        }


        @Override
        public void onError(Throwable throwable, boolean b) {

        }

        @Override
        public void onCancelled(Callback.CancelledException e) {
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onWaiting() {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
        }
    }
    /**
     * Implemented by the host activity, which receives the whole list after an entry's favorite
     * state changes.
     */
    public interface DetailDataChangeListener {
        void OnDetailDataChanged(List<FileEntry> wordlist);
    }

    /**
     * Plays the first pronunciation (getCreated). The first call creates the shared player, and
     * later calls reset it before setting the new source. Online mode uses the server's audio
     * folder; offline mode uses the cached file, or the proxy with ref when the file is missing.
     */
    public void play0() {

        if (mediaPlayer == null) {
            // 创建实例对象。
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            try {
                if(myuser.isOnline) {
                    if (nowword.getCatalog() != null) {
                        nowword.getCatalog().playFirstAudio();
                        throw null;
                    } else
                        mediaPlayer.setDataSource("http://media.example/upload/word/mp3/" + nowword.getCreated());
                }
                else
                {
                    String localPath=MyApplication.cacheDir+ myuser.userId+"_"+nowword.getCreated();
                    File audioFile = new File(localPath);

                    if(!audioFile.exists())
                    {
                        localPath= MyApplication.getProxy().getProxyUrl(nowword.ref+"&filename="+nowword.getCreated());
                    }
                    mediaPlayer.setDataSource(localPath);
                }
                // The prepared callback runs later on this thread's looper, so registering the
                // listeners just after prepareAsync still catches it.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        player.start();
                        // The animated icon is shown while the audio plays, and the completion
                        // listener restores the still icon.
                        audio_iv_1.setImageResource(R.mipmap.nan_gif);
                    }
                });

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        audio_iv_1.setImageResource(R.mipmap.nan);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else{
            // reset() returns a used player to its idle state, which setDataSource needs before it
            // can accept a new source.
            mediaPlayer.reset();

            try {
                if(myuser.isOnline) {
                    if (nowword.getCatalog() != null) {
                        nowword.getCatalog().playFirstAudio();
                        throw null;
                    } else
                        mediaPlayer.setDataSource("http://media.example/upload/word/mp3/" + nowword.getCreated());
                }
                else
                {
                    String localPath=MyApplication.cacheDir+ myuser.userId+"_"+nowword.getCreated();
                    File audioFile = new File(localPath);

                    if(!audioFile.exists())
                       localPath= MyApplication.getProxy().getProxyUrl(nowword.ref+"&filename="+nowword.getCreated());
                    mediaPlayer.setDataSource(localPath);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // If the source could not be set, the method stops here, since preparing a player
                // without a source would fail.
                return;
            }
            mediaPlayer.prepareAsync();

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer player) {
                    player.start();
                    audio_iv_1.setImageResource(R.mipmap.nan_gif);

                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    audio_iv_1.setImageResource(R.mipmap.nan);
                }
            });
        }
    }

    /**
     * Plays the second pronunciation (getTint) through the second shared player. Its source lookup
     * is the same as play0's, except that the offline proxy key comes from link.
     */
    public void play1() {

        if (mediaPlayer2 == null) {
            // 创建实例对象。
            mediaPlayer2 = new MediaPlayer();
            mediaPlayer2.setAudioStreamType(AudioManager.STREAM_MUSIC);

            try {
                if(myuser.isOnline) {
                    if (nowword.getCatalog() != null) {
                        nowword.getCatalog().playSecondAudio();
                        throw null;
                    } else
                        mediaPlayer2.setDataSource("http://media.example/upload/word/mp3/" + nowword.getTint());
                }else
                {
                    String localPath=MyApplication.cacheDir+ myuser.userId+"_"+nowword.getTint();
                    File audioFile = new File(localPath);

                    if(!audioFile.exists())
                        localPath= MyApplication.getProxy().getProxyUrl(nowword.link+"&filename="+nowword.getTint());
                    mediaPlayer2.setDataSource(localPath);
                }
                mediaPlayer2.prepareAsync();
                mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        player.start();
                        audio_iv_2.setImageResource(R.mipmap.nv_gif);
                    }
                });

                mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        audio_iv_2.setImageResource(R.mipmap.nv);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else{
            mediaPlayer2.reset();

            try {
                if(myuser.isOnline) {
                    if (nowword.getCatalog() != null) {
                        nowword.getCatalog().playSecondAudio();
                        throw null;
                    } else
                        mediaPlayer2.setDataSource("http://media.example/upload/word/mp3/" + nowword.getTint());
                }else
                {
                    String localPath=MyApplication.cacheDir+ myuser.userId+"_"+nowword.getTint();
                    File audioFile = new File(localPath);

                    if(!audioFile.exists())
                        localPath= MyApplication.getProxy().getProxyUrl(nowword.link+"&filename="+nowword.getTint());
                    mediaPlayer2.setDataSource(localPath);
                }

            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            mediaPlayer2.prepareAsync();
            // On repeat calls, the animated icon is set at once, before preparation ends, and set
            // again when playback starts.
            audio_iv_2.setImageResource(R.mipmap.nv_gif);
            mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer player) {
                    player.start();
                    audio_iv_2.setImageResource(R.mipmap.nv_gif);
                }
            });

            mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    audio_iv_2.setImageResource(R.mipmap.nv);
                }
            });
        }
    }

    /**
     * Plays one sentence's audio through this fragment's own player. Every icon used so far is
     * reset to idle first, and the given icon switches to the playing image once playback starts.
     */
    public void playSentence(final ImageView imageView, String word) {
        if(!imageViews.contains(imageView)){
            imageViews.add(imageView);
        }
        for (ImageView view : imageViews)
            view.setImageResource(R.mipmap.role_play0);

        if (mediaPlayer3 == null) {
            // 创建实例对象。
            mediaPlayer3 = new MediaPlayer();
            mediaPlayer3.setAudioStreamType(AudioManager.STREAM_MUSIC);

            try {
                mediaPlayer3.setDataSource(word);
                mediaPlayer3.prepareAsync();
                mediaPlayer3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        player.start();
                        imageView.setImageResource(R.mipmap.icon_play);
                    }
                });

                mediaPlayer3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        imageView.setImageResource(R.mipmap.role_play0);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Any sentence already playing is stopped by reset() before the new source is set, so
            // only one sentence plays at a time.
            mediaPlayer3.reset();

            try {

                mediaPlayer3.setDataSource(word);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            mediaPlayer3.prepareAsync();
            mediaPlayer3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer player) {
                    player.start();
                    imageView.setImageResource(R.mipmap.icon_play);
                }
            });

            mediaPlayer3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    imageView.setImageResource(R.mipmap.role_play0);
                }
            });
        }

    }

    /**
     * Receives favorite-add results on the main thread. Message 43 is the online reply and counts
     * as success only when its Counter's count is 0. Message 142 is the offline word-book reply.
     * Both mark the title "1", switch the icon and notify the host activity.
     */
    public Handler favHandler =new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(msg!=null){
                switch (msg.what){
                    case 43:
                    {
                        Counter result=(Counter) msg.obj;
                        if(result!=null&&result.getCount()==0){
                            nowword.setTitle("1");
                            sc_iv.setImageResource(R.mipmap.shoucang3);
                            onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
                            ToastUtil.show("已添加收藏！");
                        }
                        else{
                            ToastUtil.show("添加收藏异常！");
                        }
                        break;
                    }
                    case 142:   //添加到单词本
                    {
                        nowword.setTitle("1");
                        sc_iv.setImageResource(R.mipmap.shoucang3);
                        onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
                        ToastUtil.show("已添加单词本！");
                        break;
                    }
                }

            }

        }
    };




    /**
     * Receives favorite-remove results. Message 44 succeeds when its count is 0, and message 142
     * is the offline reply; both set the title to "0". A failed 44 and any other message return
     * early, so the activity is notified only after a successful removal.
     */
    public Handler removefavHandler =new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(msg!=null) {
                switch (msg.what) {
                    case 44: {
                        Counter result = (Counter) msg.obj;
                        if (result != null && result.getCount() == 0) {
                            nowword.setTitle("0");
                            sc_iv.setImageResource(R.mipmap.shoucang4);
                            ToastUtil.show("已取消收藏！");
                            break;
                        } else {
                            ToastUtil.show("取消收藏异常！");
                            return;
                        }
                    }
                    case 142:   //从单词本移除
                    {
                        nowword.setTitle("0");
                        sc_iv.setImageResource(R.mipmap.shoucang4);
                        ToastUtil.show("已取消单词本！");
                        break;
                    }
                    default:
                        return;
                }


                onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);

            }

        }
    };

    public Handler similarHandler =new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(msg!=null) {
                switch (msg.what) {
                    // Message 140 holds [word, key]. The key is passed to InforDialog with a title
                    // built from the word.
                    case 140:
                    {
                        // A null reply is ignored. Missing array entries become empty strings
                        // through optString's default.
                        JSONArray jsonArray = (JSONArray) msg.obj;
                        if (jsonArray == null)
                            return;

                        String title = jsonArray.optString(0, "");
                        String content = jsonArray.optString(1, "");
                        new InforDialog(getActivity(), content, "近义词辨析:" + title, Transformfunc.DLG_REQ_WORDDETAIL, null).Show();
                        break;
                    }
                    case 141:{
                                JSONArray jsonArray = (JSONArray) msg.obj;
                                if (jsonArray == null)
                                    return;

                                // The reply's first string is split on "##", and the segment at
                                // m_groupitemindex is used. Text before its first "|" is the title
                                // and text after it is the content; for example, "A|x##Colors|red"
                                // with index 1 gives the title "Colors" and the content "red".
                                String[] result = jsonArray.optString(0, "").split("##");
                                String title = result[m_groupitemindex].substring(0,result[m_groupitemindex].indexOf("|"));

                                String content = result[m_groupitemindex].substring(result[m_groupitemindex].indexOf("|")+1);
                                new InforDialog(getActivity(), content, title, Transformfunc.DLG_REQ_WORDDETAIL, null).Show();
                    }
                }
            }
        }
    };
}
