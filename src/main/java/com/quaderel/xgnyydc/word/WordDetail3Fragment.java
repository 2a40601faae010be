/*
 * Shows one word's detail page inside a ViewPager and runs its video or picture, pronunciation,
 * example sentences, word-ordering drill and favorite toggle. load supplies the word list, the
 * index and the pager position, and must run before initData, initView and setListener, because
 * all three read nowword. initData fills every section, with two data layouts chosen by
 * myuser.m_olduser. Network replies come back on the main thread through three Handlers, which
 * update nowword, the favorite icon and the host activity. Word audio goes through two static
 * MediaPlayers shared by every instance, and sentence audio goes through one player per instance.
 */
package com.quaderel.xgnyydc.word;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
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

import com.gyf.barlibrary.ImmersionBar;
import com.quaderel.xgnyydc.BdSave;
import com.quaderel.xgnyydc.DataSave;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.adpter.SimpleBaseAdapter;
import com.quaderel.xgnyydc.application.MyApplication;
import com.quaderel.xgnyydc.fragment.BaseFragment;
import com.quaderel.xgnyydc.http.AsyncHttpPost;
import com.quaderel.xgnyydc.util.DisplayUtil;
import com.quaderel.xgnyydc.util.MyWebView;
import com.quaderel.xgnyydc.util.SharedUtils;
import com.quaderel.xgnyydc.view.InforDialog;
import com.quaderel.xgnyydc.view.ListViewForScrollView;
import com.quaderel.xgnyydc.view.ToastMaker;
import com.zhy.view.flowlayout.FlowLayout;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_word_detail3)
public class WordDetail3Fragment extends BaseFragment {
    /**
     * This player is static, so every WordDetail3Fragment instance shares it. Playing a
     * pronunciation on one page resets whatever another page was playing, and the listeners set
     * last decide which page's icon gets animated.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * Second pronunciation player, static and shared in the same way as mediaPlayer, and used only
     * by play1.
     */
    private static MediaPlayer mediaPlayer2;
    /**
     * Per-instance player for example-sentence audio; playSentence creates it on first use and
     * resets it for each later call.
     */
    private MediaPlayer mediaPlayer3;
    /**
     * Created only when initData takes the video branch and null otherwise, which is why
     * setUserVisibleHint checks it before calling show or hide.
     */
    MediaController controller;
    /**
     * Options for the word picture: a 5 dp corner radius, fit-centre scaling, and the launcher
     * icon while loading and on failure.
     */
    ImageOptions imageOptions;
    /**
     * The pager's whole word list, set by load. After each favorite change the same list reference
     * is passed to the host activity.
     */
    List<Word> wordArrayList;
    /**
     * The word this page shows, taken by load as wordArrayList.get(_index). initData rewrites its
     * synonym, summary and group fields in place, so the list the activity holds sees those
     * changes.
     */
    private Word nowword;
    private ViewPager pviewPager;
    /**
     * Taken from the host activity by a cast in initData; a host that does not implement the
     * interface makes that cast throw ClassCastException.
     */
    private OnDetailBundleDataChange3Listener onDetailBundleDataChangeListener;
    /**
     * Position of nowword in wordArrayList; it is zero-based for the lookup and shown one-based in
     * the title.
     */
    private int _index;
    /**
     * Pager position of this page. Position 0 starts its audio from initData, while later
     * positions start theirs from setUserVisibleHint; it is unboxed in those comparisons, so load
     * must set it first.
     */
    private Integer pos;
    /**
     * Which "##"-separated group the next word-group reply shows (0, 1 or 2). It is written just
     * before each request and read when similarHandler receives message 141, so a second tap
     * before the first reply arrives changes what that first reply shows.
     */
    private int m_groupitemindex;
    /**
     * Plain text of the drill sentence; the hint button shows it for three seconds.
     */
    private String tishi;
    /**
     * Slot row of the drill: one blank TextView per word, where child i pairs with keys[i] and
     * ifWriteList.get(i).
     */
    @ViewInject(R.id.iflowlayout)
    private FlowLayout iflowlayout;
    /**
     * Option buttons of the drill, one for each distinct word, in sorted order.
     */
    @ViewInject(R.id.flowlayout)
    private FlowLayout flowlayout;
    /**
     * Example sentences: textbook ones first, then additional ones.
     */
    @ViewInject(R.id.listview)
    private ListViewForScrollView listview;
    @ViewInject(R.id.audio_iv_1)
    private ImageView audio_iv_1;
    @ViewInject(R.id.audio_iv_2)
    private ImageView audio_iv_2;
    @ViewInject(R.id.zh_tv)
    private TextView zh_tv;
    @ViewInject(R.id.tv1)
    TextView tv1;
    @ViewInject(R.id.tv2)
    TextView tv2;
    @ViewInject(R.id.tv3)
    TextView tv3;
    @ViewInject(R.id.ps_iv)
    private ImageView ps_iv;
    @ViewInject(R.id.clear_bt)
    private Button clear_bt;
    @ViewInject(R.id.word_ts_bt)
    private Button word_ts_bt;
    @ViewInject(R.id.tish_tv)
    private TextView tish_tv;
    @ViewInject(R.id.bt1)
    private Button bt1;
    @ViewInject(R.id.synonym_webview)
    MyWebView synonym_webview;
    @ViewInject(R.id.iv)
    ImageView iv;
    @ViewInject(R.id.video_view)
    VideoView videoView;
    /**
     * Drill screen. It and main_scroll are shown one at a time: doSentence switches to the drill,
     * and sentence_fh_bt, lf_ll and BackKeydown switch back.
     */
    @ViewInject(R.id.sentence_sv)
    ScrollView sentence_sv;
    @ViewInject(R.id.main_sv)
    ScrollView main_scroll;
    @ViewInject(R.id.sentence_fh_bt)
    private TextView sentence_fh_bt;
    @ViewInject(R.id.title_tv)
    TextView title_tv;
    @ViewInject(R.id.rt_ll)
    private LinearLayout rt_ll;
    @ViewInject(R.id.lf_ll)
    private LinearLayout lf_ll;
    @ViewInject(R.id.bianxi_ll)
    LinearLayout bianxi_ll;
    @ViewInject(R.id.bianxi_tv)
    TextView bianxi_tv;
    @ViewInject(R.id.dapei_ll)
    LinearLayout dapei_ll;
    @ViewInject(R.id.dapei_tv)
    TextView dapei_tv;
    @ViewInject(R.id.fanyici_ll)
    LinearLayout fanyici_ll;
    @ViewInject(R.id.fanyici_tv)
    TextView fanyici_tv;
    @ViewInject(R.id.zhuji_ll)
    LinearLayout zhuji_ll;
    @ViewInject(R.id.zhuji_tv)
    TextView zhuji_tv;
    @ViewInject(R.id.pinxie_ll)
    LinearLayout pinxie_ll;
    @ViewInject(R.id.pinxie_tv)
    TextView pinxie_tv;
    @ViewInject(R.id.forms_ll)
    LinearLayout forms_ll;
    @ViewInject(R.id.forms_tv)
    TextView forms_tv;
    @ViewInject(R.id.iv_ll)
    LinearLayout iv_ll;
    @ViewInject(R.id.video_ll)
    LinearLayout video_ll;
    @ViewInject(R.id.tongleici_ll)
    LinearLayout tongleici_ll;
    @ViewInject(R.id.tongleici_tv)
    TextView tongleici_tv;
    @ViewInject(R.id.tongleici_ll2)
    LinearLayout tongleici_ll2;
    @ViewInject(R.id.tongleici_ll3)
    LinearLayout tongleici_ll3;
    @ViewInject(R.id.tongleici_tv2)
    TextView tongleici_tv2;
    @ViewInject(R.id.tongleici_tv3)
    TextView tongleici_tv3;
    @ViewInject(R.id.tongyici_ll)
    LinearLayout tongyici_ll;
    @ViewInject(R.id.tongyici_tv)
    TextView tongyici_tv;
    /**
     * Full-screen panels for word groups one and two and for the synonym summary. Each hides
     * main_scroll while open, and its return button shows main_scroll again.
     */
    @ViewInject(R.id.tongleici_show_ll)
    FrameLayout tongleici_show_ll;
    @ViewInject(R.id.tongyici_show_ll)
    FrameLayout tongyici_show_ll;
    @ViewInject(R.id.tongleici_show_ll2)
    FrameLayout tongleici_show_ll2;
    @ViewInject(R.id.tongleici_show_tv)
    TextView tongleici_show_tv;
    @ViewInject(R.id.tongyici_show_tv)
    TextView tongyici_show_tv;
    @ViewInject(R.id.tongleici_show_tv2)
    TextView tongleici_show_tv2;
    @ViewInject(R.id.tlc_fh_bt)
    Button tlc_fh_bt;
    @ViewInject(R.id.tlc_fh_bt2)
    Button tlc_fh_bt2;
    @ViewInject(R.id.tyc_fh_bt)
    Button tyc_fh_bt;
    @ViewInject(R.id.tongleici_webview)
    MyWebView tongleici_webview;
    @ViewInject(R.id.tongleici_webview2)
    MyWebView tongleici_webview2;
    /**
     * Favorite icon: one image when nowword.getIs_favorite() is "1" and another otherwise, kept in
     * step by initData and the two favorite Handlers.
     */
    @ViewInject(R.id.sc_iv)
    private ImageView sc_iv;
    /**
     * Up to three star icons, lit by refreshStar.
     */
    @ViewInject(R.id.stiv1)
    ImageView stiv1;
    @ViewInject(R.id.stiv2)
    ImageView stiv2;
    @ViewInject(R.id.stiv3)
    ImageView stiv3;
    /**
     * Main-thread handler for the similar-word and word-group replies, which are requested only in
     * the layout where myuser.m_olduser is false. Message 140 carries a JSONArray of title then
     * body; message 141 carries one string holding every group.
     */
    Handler similarHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 140) {
                    JSONArray ar = (JSONArray) msg.obj;
                    if (ar != null) {
                        // optString with a default returns an empty string instead of throwing
                        // when the array is shorter than expected.
                        String tag = ar.optString(0, "");
                        String content = ar.optString(1, "");
                        final InforDialog inforDialog = new InforDialog(getActivity(), content, "近义词辨析:" + tag, 13, null);
                        inforDialog.Show();
                    }
                } else if (msg.what == 141) {
                    JSONArray ar = (JSONArray) msg.obj;
                    if (ar != null) {
                        String tag = ar.optString(0, "");
                        // Groups are separated by "##" and each is "title|body", split at the
                        // first bar. For example, "Colors|red...##Animals|cat..." with
                        // m_groupitemindex 1 gives the title "Animals" and the body "cat...". The
                        // chosen index must exist and the group must contain "|", or this code
                        // throws.
                        String[] sn = tag.split("##");
                        String st = sn[m_groupitemindex];
                        int i = st.indexOf("|");
                        final InforDialog inforDialog = new InforDialog(getActivity(), st.substring(i + 1), st.substring(0, i), 13, null);
                        inforDialog.Show();
                    }
                }
            }
        }
    };
    /**
     * Reply to an add-favorite request. Message 43 carries a FavObj whose error 0 means success;
     * message 142 counts as success without a payload check. On success nowword is marked "1", the
     * icon switches and the host activity receives the list again.
     */
    Handler favHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 43) {
                    FavObj favObj = (FavObj) msg.obj;
                    if (favObj != null && favObj.getError() == 0) {
                        nowword.setIs_favorite("1");
                        sc_iv.setImageResource(R.mipmap.shoucang3);
                        onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
                        ToastMaker.showShortToast("已添加收藏！");
                    } else {
                        ToastMaker.showShortToast("添加收藏异常！");
                    }
                } else if (msg.what == 142) {
                    nowword.setIs_favorite("1");
                    sc_iv.setImageResource(R.mipmap.shoucang3);
                    onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
                    ToastMaker.showShortToast("已添加单词本！");
                }
            }
        }
    };
    /**
     * Mirror of favHandler for removal: message 44 with FavObj error 0, or message 142, marks
     * nowword "0". Code 142 means "added" in favHandler and "removed" here, so which handler a
     * request was given to decides how its reply is read.
     */
    Handler removefavHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 44) {
                    FavObj favObj = (FavObj) msg.obj;
                    if (favObj != null && favObj.getError() == 0) {
                        nowword.setIs_favorite("0");
                        sc_iv.setImageResource(R.mipmap.shoucang4);
                        ToastMaker.showShortToast("已取消收藏！");
                        onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
                    } else {
                        ToastMaker.showShortToast("取消收藏异常！");
                    }
                } else if (msg.what == 142) {
                    nowword.setIs_favorite("0");
                    sc_iv.setImageResource(R.mipmap.shoucang4);
                    ToastMaker.showShortToast("已取消单词本！");
                    onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
                }
            }
        }
    };
    /**
     * Drill words in their correct order; slot i counts as right when its text equals keys[i].
     */
    private String[] keys;
    /**
     * Shuffled copy of keys. Its length sets the slot count, and the slot, clear and check loops
     * all run over it.
     */
    private String[] options;
    /**
     * One flag per slot, true when the slot holds a word. It must stay the same length as options
     * and as the child count of iflowlayout, since the loops index all three by the same i.
     */
    private List<Boolean> ifWriteList;

    /**
     * Fills the page from nowword in a fixed order: header text, video or picture, first-page
     * audio, the sentence list, synonyms, word groups, the optional text sections and the favorite
     * icon. load must have run first. Each optional section is made visible only when its field is
     * non-empty.
     */
    @Override
    protected void initData() {
        onDetailBundleDataChangeListener = (OnDetailBundleDataChange3Listener) getActivity();

        imageOptions = new ImageOptions.Builder().setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();
        // The IPA text goes through DataSave.fromHtml, so it may contain markup.
        tv1.setText(nowword.getEn());
        tv2.setText(DataSave.fromHtml(nowword.getIpa()));
        if (nowword.getZh() != null) {
            tv3.setText(nowword.getZh());
        }
        // Video is used only when the word has a video name and DataSave.wcome is "1". Otherwise
        // the picture branch runs instead, so a page never sets up both.
        if (nowword.getVideo() != null && !nowword.getVideo().equals("") && DataSave.wcome.equals("1")) {
            controller = new MediaController(getActivity());
            controller.setAnchorView(videoView);
            videoView.setMediaController(controller);
            videoView.setOnCompletionListener(new MyPlayerOnCompletionListener());
            // When myuser.m_olduser is true, the URL comes from nowword.getQn() if present, else
            // the file name is appended to a fixed media base path. Otherwise the name is added as
            // a filename parameter to the word's stored URL, which is then routed through
            // MyApplication.getProxy().
            if (myuser.m_olduser) {
                if (nowword.getVideo() != null && !nowword.getVideo().equals("")) {
                    if (nowword.getQn() != null && nowword.getQn().getVideo() != null) {
                        videoView.setVideoPath(nowword.getQn().getVideo().getUrl());
                    } else {
                        videoView.setVideoPath("http://media.example/upload/word/mp4/" + nowword.getVideo());
                    }
                }
            } else {
                // Both the video name and the stored URL must be non-empty; if either is empty,
                // the video is left without a source.
                if (!"".equals(nowword.getVideo()) && !"".equals(nowword.videourl)) {
                    String u = MyApplication.getProxy().getProxyUrl(nowword.videourl + "&filename=" + nowword.getVideo());
                    videoView.setVideoPath(u);
                }
            }
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Calling start and then pause straight away leaves the video prepared but
                    // stopped rather than playing. Only the first page (pos 0) shows the
                    // controller here; later pages show it from setUserVisibleHint.
                    videoView.start();
                    videoView.requestFocus();
                    videoView.pause();
                    if (pos != null && pos == 0) {
                        controller.show();
                    }
                }
            });
            // A VideoView holds one completion listener, so this one replaces
            // MyPlayerOnCompletionListener set above; when playback ends, the controller bar is
            // shown again.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    controller.show();
                }
            });
            // Hides the picture row and shows the video row.
            iv_ll.setVisibility(View.GONE);
            video_ll.setVisibility(View.VISIBLE);
        } else {
            if (myuser.m_olduser) {
                if (nowword.getPhoto() != null && !nowword.getPhoto().equals("")) {
                    if (nowword.getQn() != null && nowword.getQn().getPhoto() != null) {
                        x.image().bind(iv, nowword.getQn().getPhoto().getUrl(), imageOptions, new CustomBitmapLoadCallBack());
                    } else {
                        x.image().bind(iv, "http://media.example/upload/word/img/" + nowword.getPhoto(), imageOptions, new CustomBitmapLoadCallBack());
                    }
                }
            } else {
                // Same proxy rule as the video: both the picture name and its stored URL must be
                // non-empty.
                if (!"".equals(nowword.getPhoto()) && !"".equals(nowword.photourl)) {
                    String u = MyApplication.getProxy().getProxyUrl(nowword.photourl + "&filename=" + nowword.getPhoto());
                    x.image().bind(iv, u, imageOptions, new CustomBitmapLoadCallBack());
                }
            }
        }
        // Only the first page starts its pronunciation here. play0 is preferred, play1 runs only
        // when there is no first audio, and each icon is hidden when its audio name is empty.
        if (pos == 0 && wordArrayList != null) {
            if (nowword.getAudio() != null && !nowword.getAudio().equals("")) {
                play0();
            } else {
                audio_iv_1.setVisibility(View.GONE);
                if (nowword.getAudio1() != null && !nowword.getAudio1().equals("")) {
                    play1();
                } else {
                    audio_iv_2.setVisibility(View.GONE);
                }
            }
            // Runs after the branch above so that the second icon is also hidden when play0 was
            // taken.
            if (nowword.getAudio1() == null || nowword.getAudio1().equals("")) {
                audio_iv_2.setVisibility(View.GONE);
            }
        }
        // Collects sentences from getTextbook, then from getAdditional. Both use "<br>" between
        // sentences and a line break between the English and the Chinese inside one sentence.
        ArrayList<WordSentence> list = new ArrayList<>();
        if (nowword.getTextbook() != null && nowword.getTextbook().length() > 0) {
            String[] lines = nowword.getTextbook().split("<br>");
            if (lines.length > 0) {
                // When myuser.m_olduser is true, only the first "<br>" piece is used (the loop
                // runs once, for i = 0), and its audio comes from the first of four sources that
                // applies.
                if (myuser.m_olduser) {
                    for (int i = 0; i < 1; i++) {
                        if (lines[i] != null && !lines[i].equals("")) {
                            WordSentence sentence = new WordSentence();
                            // Both "\r\n" and "\n" separators are accepted. A line with neither
                            // is the English alone, with an empty Chinese text.
                            if (lines[i].contains("\r\n")) {
                                sentence.setEn(lines[i].split("\r\n")[0]);
                                sentence.setZh(lines[i].split("\r\n")[1]);
                            } else if (lines[i].contains("\n")) {
                                sentence.setEn(lines[i].split("\n")[0]);
                                sentence.setZh(lines[i].split("\n")[1]);
                            } else {
                                sentence.setEn(lines[i]);
                                sentence.setZh("");
                            }
                            // Audio sources, in order: the Qn textbook audio, if its file name has
                            // no "\r\n"; else the plain audio name, cut at its first "\r\n", under
                            // the fixed media path; else a text-to-speech URL for the English
                            // text, if BdSave.sentence_token is non-empty; else none, which hides
                            // the row's play icon.
                            if (nowword.getQn() != null && nowword.getQn().getTextbook_audio() != null && nowword.getQn().getTextbook_audio().getFile() != null && !nowword.getQn().getTextbook_audio().getFile().contains("\r\n")) {
                                sentence.setUrl(nowword.getQn().getTextbook_audio().getUrl());
                            } else if (nowword.getTextbook_audio() != null && !nowword.getTextbook_audio().equals("")) {
                                if (nowword.getTextbook_audio().contains("\r\n")) {
                                    sentence.setUrl("http://media.example/upload/word/mp3/" + nowword.getTextbook_audio().split("\r\n")[0]);
                                } else {
                                    sentence.setUrl("http://media.example/upload/word/mp3/" + nowword.getTextbook_audio());
                                }
                            } else if (BdSave.sentence_token.length() > 0) {
                                // Uri.encode percent-escapes the sentence so its spaces and
                                // punctuation survive inside the tex parameter.
                                sentence.setUrl("http://tsn.baidu.com/text2audio?tex=" + Uri.encode(sentence.getEn()) + "&lan=zh&cuid=YOUR_CUID&ctp=1&per=3&tok=" + BdSave.sentence_token);
                            } else {
                                sentence.setUrl(null);
                            }
                            list.add(sentence);
                        }
                    }
                } else {
                    // Every "<br>" piece longer than three characters becomes a sentence. Audio
                    // names and URLs are paired with it by the piece's index in lines, not by its
                    // place in the list. Example: for pieces "A cat.\r\nX", "ab" and "Run.\r\nY",
                    // "ab" is skipped, but piece 2 still takes audios[2] and audiourls[2].
                    String[] audios = nowword.getTextbook_audio().split("\r\n");
                    String[] audiourls = nowword.textbook_audiourl.split("\r\n");
                    for (int i = 0; i < lines.length; i++) {
                        if (lines[i] != null && lines[i].length() > 3) {
                            WordSentence sentence = new WordSentence();
                            String[] subs = lines[i].split("\r\n");
                            // A piece with exactly two parts gives English and Chinese. A piece
                            // with one part, or with three or more, keeps only its first part as
                            // English and leaves the Chinese empty.
                            if (subs.length == 2) {
                                sentence.setEn(subs[0]);
                                sentence.setZh(subs[1]);
                            } else if (subs.length > 0) {
                                sentence.setEn(subs[0]);
                                sentence.setZh("");
                            }
                            // A URL is set only when both lists reach this index and both entries
                            // are non-empty; otherwise the sentence has no audio.
                            if (i < audios.length && i < audiourls.length && !"".equals(audios[i]) && !"".equals(audiourls[i])) {
                                String u = MyApplication.getProxy().getProxyUrl(audiourls[i] + "&filename=" + audios[i]);
                                sentence.setUrl(u);
                            }
                            list.add(sentence);
                        }
                    }
                }
            }
        }
        // Additional sentences follow the same two layouts as the textbook ones, using the
        // additional audio fields.
        if (nowword.getAdditional() != null && nowword.getAdditional().length() > 0) {
            String[] lines = nowword.getAdditional().split("<br>");
            if (lines.length > 0) {
                if (myuser.m_olduser) {
                    for (int i = 0; i < 1; i++) {
                        if (lines[i] != null && !lines[i].equals("")) {
                            WordSentence sentence = new WordSentence();
                            // This layout splits only on "\r\n", so a piece without it becomes
                            // English alone with empty Chinese.
                            String[] subs = lines[i].split("\r\n");
                            sentence.setEn(subs[0]);
                            sentence.setZh(subs.length > 1 ? subs[1] : "");
                            if (nowword.getQn() != null && nowword.getQn().getAdditional_audio() != null && nowword.getQn().getAdditional_audio().getFile() != null && !nowword.getQn().getAdditional_audio().getFile().contains("\r\n")) {
                                sentence.setUrl(nowword.getQn().getAdditional_audio().getUrl());
                            } else if (nowword.getAdditional_audio() != null && !nowword.getAdditional_audio().equals("")) {
                                if (nowword.getAdditional_audio().contains("\r\n")) {
                                    sentence.setUrl("http://media.example/upload/word/mp3/" + nowword.getAdditional_audio().split("\r\n")[0]);
                                } else {
                                    sentence.setUrl("http://media.example/upload/word/mp3/" + nowword.getAdditional_audio());
                                }
                            } else if (BdSave.sentence_token.length() > 0) {
                                sentence.setUrl("http://tsn.baidu.com/text2audio?tex=" + Uri.encode(sentence.getEn()) + "&lan=zh&cuid=YOUR_CUID&ctp=1&per=3&tok=" + BdSave.sentence_token);
                            } else {
                                sentence.setUrl(null);
                            }
                            list.add(sentence);
                        }
                    }
                } else {
                    String[] audios = nowword.getAdditional_audio().split("\r\n");
                    // A null URL list becomes "", which splits into one empty entry; the emptiness
                    // checks below then leave every sentence without a URL.
                    if (nowword.example_audiourl == null) nowword.example_audiourl = "";
                    String[] audiourls = nowword.example_audiourl.split("\r\n");
                    for (int i = 0; i < lines.length; i++) {
                        if (lines[i] != null && lines[i].length() > 3) {
                            WordSentence sentence = new WordSentence();
                            String[] subs = lines[i].split("\r\n");
                            if (subs.length == 2) {
                                sentence.setEn(subs[0]);
                                sentence.setZh(subs[1]);
                            } else if (subs.length > 0) {
                                sentence.setEn(subs[0]);
                                sentence.setZh("");
                            }
                            if (i < audios.length && i < audiourls.length && !"".equals(audios[i]) && !"".equals(audiourls[i])) {
                                String u = MyApplication.getProxy().getProxyUrl(audiourls[i] + "&filename=" + audios[i]);
                                sentence.setUrl(u);
                            }
                            list.add(sentence);
                        }
                    }
                }
            }
        }
        if (myuser.m_olduser) {
            if (nowword.getSimilar_words() != null && nowword.getSimilar_summary() != null) {
                // similar_words is "/"-separated. Each name is trimmed and added to getSynonyms
                // only if not already there, so repeats are dropped.
                String[] st = nowword.getSimilar_words().split("/");
                for (int i = 0; i < st.length; i++) {
                    if (st[i] != null) {
                        st[i] = st[i].trim();
                        if (!nowword.getSynonyms().contains(st[i])) {
                            nowword.getSynonyms().add(st[i]);
                        }
                    }
                }
                // Roman numerals Ⅰ to Ⅴ become bold headings, and Ⅱ to Ⅴ also start a new line.
                // For example, "Ⅰ big Ⅱ large" becomes bold Ⅰ, " big ", a line break, bold Ⅱ, "
                // large".
                if (nowword.getSimilar_summary().length() > 0) {
                    nowword.setSimilar_summary(nowword.getSimilar_summary().replace("Ⅰ", "<span style='font-weight:bold;font-size:16px'>Ⅰ</span>").replace("Ⅱ", "<br><span style='font-weight:bold;font-size:16px'>Ⅱ</span>").replace("Ⅲ", "<br><span style='font-weight:bold;font-size:16px'>Ⅲ</span>").replace("Ⅳ", "<br><span style='font-weight:bold;font-size:16px'>Ⅳ</span>").replace("Ⅴ", "<br><span style='font-weight:bold;font-size:16px'>Ⅴ</span>"));
                }
                // The settings allow zoom without on-screen buttons, overview-width layout and a
                // cache-first load.
                WebSettings webSettings = synonym_webview.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setUseWideViewPort(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setSupportZoom(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setDisplayZoomControls(false);
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                webSettings.setAllowFileAccess(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setLoadsImagesAutomatically(true);
                webSettings.setDefaultTextEncodingName("utf-8");
                String htmlData = "<!DOCTYPE html>\n<html>\n" + "\t<head>\n" + "\t\t<meta charset=\"utf-8\">\n" + "\t\t<meta name=\"viewport\" content=\"initial-scale=1, maximum-scale=1, user-scalable=no, width=device-width\">\n" + "\t\t<title></title>\n" + "\t\t<body>\n" + nowword.getSimilar_summary() + "<body></html>";
                try {
                    // Passing the page Base64-encoded with the "base64" encoding argument lets
                    // loadData take the UTF-8 bytes as they are; the plain form would need
                    // characters such as '#' and '%' escaped.
                    htmlData = Base64.encodeToString(htmlData.getBytes("UTF-8"), Base64.DEFAULT);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    htmlData = null;
                }
                synonym_webview.loadData(htmlData, "text/html; charset=utf-8", "base64");
            }
            // Italic tags are removed from the synonym text and the result is written back to
            // nowword. The text is split on "/" only when a slash appears after its first
            // character, so a text with no slash adds nothing to getSynonyms.
            if (nowword.getSynonym() != null && !nowword.getSynonym().equals("")) {
                String top = nowword.getSynonym().replaceAll("<i>", "").replaceAll("</i>", "");
                nowword.setSynonym(top);
                if (nowword.getSynonym().indexOf("/") > 0) {
                    String[] ts = nowword.getSynonym().split("/");
                    ArrayList<String> smallts = new ArrayList<String>();
                    for (int i = 0; i < ts.length; i++) {
                        // Only pieces longer than two characters are kept.
                        if (ts[i] != null && ts[i].length() > 2) {
                            if (ts[i].substring(0, 2) != "i>") {
                                smallts.add(ts[i]);
                            }
                        }
                    }
                    // Each kept piece is added once. A piece containing "<i>" after its start adds
                    // only the text before it.
                    for (int i = 0; i < smallts.size(); i++) {
                        if (smallts.get(i).indexOf("<i>") > 0) {
                            if (!nowword.getSynonyms().contains(smallts.get(i).split("<i>")[0])) {
                                nowword.getSynonyms().add(smallts.get(i).split("<i>")[0]);
                            }
                        } else {
                            if (!nowword.getSynonyms().contains(smallts.get(i))) {
                                nowword.getSynonyms().add(smallts.get(i));
                            }
                        }
                    }
                }
            }
            //显示近义词辨析
            if (nowword.getSynonyms().size() > 0) {
                // The label shows at most three synonyms. With four or more it shows the first two
                // plus "more;": [a, b, c, d] gives "a;b;more;", while [a, b, c] gives "a;b;c;".
                String synonymStr = "";
                if (nowword.getSynonyms().size() > 3) {
                    for (int i = 0; i < 2; i++) {
                        synonymStr += nowword.getSynonyms().get(i) + ";";
                    }
                    synonymStr += "more;";
                } else {
                    for (int i = 0; i < nowword.getSynonyms().size(); i++) {
                        synonymStr += nowword.getSynonyms().get(i) + ";";
                    }
                }
                // With no summary and more than two synonyms, the first two become the summary,
                // one per line, with the abbreviations matched below set as bold spans on new
                // lines. The WebView is then loaded the same way as above.
                if (nowword.getSimilar_summary() == null || nowword.getSimilar_summary().equals("")) {
                    if (nowword.getSynonyms().size() > 2) {
                        String synuary = "";
                        for (int i = 0; i < 2; i++) {
                            synuary += nowword.getSynonyms().get(i) + "<br>";
                        }
                        nowword.setSimilar_summary(synuary);
                        nowword.setSimilar_summary(nowword.getSimilar_summary()
                                .replaceAll("a\\.", "<br><span style='font-weight:bold;font-size:16px'>a.</span>").replaceAll("n\\.", "<br><span style='font-weight:bold;font-size:16px'>n.</span>")
                                .replaceAll("u\\.", "<br><span style='font-weight:bold;font-size:16px'>u.</span>").replaceAll("v\\.", "<br><span style='font-weight:bold;font-size:16px'>v.</span>")
                                .replaceAll("adj\\.", "<br><span style='font-weight:bold;font-size:16px'>adj.</span>").replaceAll("adv\\.", "<br><span style='font-weight:blod'>adv.</span>"));
                        WebSettings webSettings = synonym_webview.getSettings();
                        webSettings.setJavaScriptEnabled(true);
                        webSettings.setUseWideViewPort(true);
                        webSettings.setLoadWithOverviewMode(true);
                        webSettings.setSupportZoom(true);
                        webSettings.setBuiltInZoomControls(true);
                        webSettings.setDisplayZoomControls(false);
                        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                        webSettings.setAllowFileAccess(true);
                        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                        webSettings.setLoadsImagesAutomatically(true);
                        webSettings.setDefaultTextEncodingName("utf-8");
                        String htmlData = "<!DOCTYPE html>\n<html>\n" + "\t<head>\n" + "\t\t<meta charset=\"utf-8\">\n" + "\t\t<meta name=\"viewport\" content=\"initial-scale=1, maximum-scale=1, user-scalable=no, width=device-width\">\n" + "\t\t<title></title>\n" + "\t\t<body>\n" + nowword.getSimilar_summary() + "<body></html>";
                        try {
                            htmlData = Base64.encodeToString(htmlData.getBytes("UTF-8"), Base64.DEFAULT);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            htmlData = null;
                        }
                        synonym_webview.loadData(htmlData, "text/html; charset=utf-8", "base64");
                    }
                }
                tongyici_tv.setText(synonymStr);
                tongyici_ll.setVisibility(View.VISIBLE);
                // From the index of "more;" to the end, the text is drawn grey and underlined; for
                // "a;b;more;" that is characters 4 to 9. The check is > 0, so a label that begins
                // with "more;" stays plain.
                if (tongyici_tv.getText().toString().indexOf("more;") > 0) {
                    SpannableString spannableString = new SpannableString(tongyici_tv.getText().toString());
                    int selectionStart = tongyici_tv.getText().toString().indexOf("more;");
                    int selectionEnd = tongyici_tv.getText().toString().length();
                    spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new UnderlineSpan(), selectionStart, selectionEnd, 0);
                    tongyici_tv.setText(spannableString);
                }
            }
        } else {
            // The row shows when there is synonym text or a positive similarid. With an id,
            // underlined link text is appended, and tapping the label then requests the discussion
            // by that id.
            if (!"".equals(nowword.getSynonym()) || nowword.similarid > 0) {
                tongyici_ll.setVisibility(View.VISIBLE);
                if ("".equals(nowword.getSynonym()) == false) {
                    tongyici_tv.setText(Html.fromHtml(nowword.getSynonym()));
                }
                if (nowword.similarid > 0) {
                    String value = nowword.getSynonym() + "<u><font color=\"#303F9F\">(查看辨析)</font></u>";
                    tongyici_tv.setText(Html.fromHtml(value));
                }
            }
        }
        //同类词
        if (myuser.m_olduser) {
            if (nowword.getWordgroup() != null && nowword.getWordgroup().length() > 0) {
                // Groups are separated by "##" and each is "type|content". The tip lists the words
                // on the first three content lines at most: the text before "<i>", trimmed and
                // followed by "; ". Example: "Colors|red <i>n.</i> X\r\nblue <i>n.</i> Y" gives
                // type "Colors" and tip "red; blue; ".
                String[] gs = nowword.getWordgroup().split("##");
                for (int i = 0; i < gs.length; i++) {
                    WordGroupObj wordgroupobj = new WordGroupObj();
                    String type = gs[i].split("\\|")[0];
                    wordgroupobj.setType(type);
                    // Each group needs text after a "|"; otherwise index 1 of the split is out of
                    // range.
                    wordgroupobj.setContent(gs[i].split("\\|")[1]);
                    wordgroupobj.setTipword("");
                    for (int index = 0; index < wordgroupobj.getContent().split("\r\n").length; index++) {
                        if (index == 3) {
                            break;
                        }
                        // Each content line must contain "<i>"; without it, indexOf returns -1 and
                        // substring throws StringIndexOutOfBoundsException.
                        String word = wordgroupobj.getContent().split("\r\n")[index].substring(0, wordgroupobj.getContent().split("\r\n")[index].indexOf("<i>")).trim();
                        wordgroupobj.setTipword(wordgroupobj.getTipword() + word + "; ");
                    }
                    nowword.getWordGroupObjs().add(wordgroupobj);
                }
            }
            // In this layout only the first two groups get a label and a panel.
            if (nowword.getWordgroup() != null && nowword.getWordGroupObjs().size() > 0) {
                String tipword = "";
                tipword += nowword.getWordGroupObjs().get(0).getTipword();
                // The label is the tip, then the type, then ";more;", for example "red; blue;
                // Colors;more;". The grey underline runs from the first occurrence of the type to
                // the end.
                tipword += (nowword.getWordGroupObjs().get(0).getType() + ";more;");
                tongleici_tv.setText(tipword);
                tongleici_ll.setVisibility(View.VISIBLE);
                SpannableString spannableString = new SpannableString(tongleici_tv.getText().toString());
                int selectionStart = tongleici_tv.getText().toString().indexOf(nowword.getWordGroupObjs().get(0).getType());
                int selectionEnd = tongleici_tv.getText().toString().length();
                spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new UnderlineSpan(), selectionStart, selectionEnd, 0);
                tongleici_tv.setText(spannableString);
                String[] cts = nowword.getWordGroupObjs().get(0).getContent().split("\r\n");
                String value = "";
                for (int i = 0; i < cts.length; i++) {
                    // Each content line becomes a bold word followed by the rest. Because the cut
                    // is one character before "<i>", the separating space is kept: "red <i>n.</i>
                    // X" becomes "<span…>red </span> <i>n.</i> X". The group's stored content is
                    // replaced with this HTML.
                    cts[i] = "<span style='font-weight:bold;font-size:16px'>" + cts[i].substring(0, cts[i].indexOf("<i>")) + "</span>" + cts[i].substring(cts[i].indexOf("<i>") - 1, cts[i].length());
                    value += cts[i] + "<br>";
                }
                nowword.getWordGroupObjs().get(0).setContent(value);
                WebSettings webSettings = tongleici_webview.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setUseWideViewPort(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setSupportZoom(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setDisplayZoomControls(false);
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                webSettings.setAllowFileAccess(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setLoadsImagesAutomatically(true);
                webSettings.setDefaultTextEncodingName("utf-8");
                String htmlData = "<!DOCTYPE html>\n<html>\n" + "\t<head>\n" + "\t\t<meta charset=\"utf-8\">\n" + "\t\t<meta name=\"viewport\" content=\"initial-scale=1, maximum-scale=1, user-scalable=no, width=device-width\">\n" + "\t\t<title></title>\n" + "\t\t<body>\n" + nowword.getWordGroupObjs().get(0).getContent() + "<body></html>";
                try {
                    htmlData = Base64.encodeToString(htmlData.getBytes("UTF-8"), Base64.DEFAULT);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    htmlData = null;
                }
                tongleici_webview.loadData(htmlData, "text/html; charset=utf-8", "base64");
            }
            // The second group is handled like the first, with the second label, panel and
            // WebView.
            if (nowword.getWordgroup() != null && nowword.getWordGroupObjs().size() > 1) {
                String tipword = "";
                tipword += nowword.getWordGroupObjs().get(1).getTipword();
                tipword += (nowword.getWordGroupObjs().get(1).getType() + ";more;");
                tongleici_tv2.setText(tipword);
                tongleici_ll2.setVisibility(View.VISIBLE);
                SpannableString spannableString = new SpannableString(tongleici_tv2.getText().toString());
                int selectionStart = tongleici_tv2.getText().toString().indexOf(nowword.getWordGroupObjs().get(1).getType());
                int selectionEnd = tongleici_tv2.getText().toString().length();
                spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new UnderlineSpan(), selectionStart, selectionEnd, 0);
                tongleici_tv2.setText(spannableString);
                String[] cts = nowword.getWordGroupObjs().get(1).getContent().split("\r\n");
                String value = "";
                for (int i = 0; i < cts.length; i++) {
                    cts[i] = "<span style='font-weight:bold;font-size:16px'>" + cts[i].substring(0, cts[i].indexOf("<i>")) + "</span>" + cts[i].substring(cts[i].indexOf("<i>") - 1, cts[i].length());
                    value += cts[i] + "<br>";
                }
                nowword.getWordGroupObjs().get(1).setContent(value);
                WebSettings webSettings = tongleici_webview2.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setUseWideViewPort(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setSupportZoom(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setDisplayZoomControls(false);
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                webSettings.setAllowFileAccess(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setLoadsImagesAutomatically(true);
                webSettings.setDefaultTextEncodingName("utf-8");
                String htmlData = "<!DOCTYPE html>\n<html>\n" + "\t<head>\n" + "\t\t<meta charset=\"utf-8\">\n" + "\t\t<meta name=\"viewport\" content=\"initial-scale=1, maximum-scale=1, user-scalable=no, width=device-width\">\n" + "\t\t<title></title>\n" + "\t\t<body>\n" + nowword.getWordGroupObjs().get(1).getContent() + "<body></html>";
                try {
                    htmlData = Base64.encodeToString(htmlData.getBytes("UTF-8"), Base64.DEFAULT);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    htmlData = null;
                }
                tongleici_webview2.loadData(htmlData, "text/html; charset=utf-8", "base64");
            }
        } else {
            // All three rows start hidden. When wordgroupid is positive, one row is shown per "##"
            // group, up to three, each with a link suffix; the tap handlers use that id to request
            // the group body.
            tongleici_ll.setVisibility(View.GONE);
            tongleici_ll2.setVisibility(View.GONE);
            tongleici_ll3.setVisibility(View.GONE);
            if ("".equals(nowword.getWordgroup()) == false && nowword.wordgroupid > 0) {
                String[] groups = nowword.getWordgroup().split("##");
                if (groups.length > 0) {
                    tongleici_ll.setVisibility(View.VISIBLE);
                    String value = groups[0] + "<u><font color=\"#303F9F\">(点击查看)</font></u>";
                    tongleici_tv.setText(Html.fromHtml(value));
                }
                if (groups.length > 1) {
                    tongleici_ll2.setVisibility(View.VISIBLE);
                    String value = groups[1] + "<u><font color=\"#303F9F\">(点击查看)</font></u>";
                    tongleici_tv2.setText(Html.fromHtml(value));
                }
                if (groups.length > 2) {
                    tongleici_ll3.setVisibility(View.VISIBLE);
                    String value = groups[2] + "<u><font color=\"#303F9F\">(点击查看)</font></u>";
                    tongleici_tv3.setText(Html.fromHtml(value));
                }
            }
        }
        //辨析
        if (nowword.getDifference() != null && nowword.getDifference().length() > 0) {
            // Difference text is rendered as HTML. Each section below appears only when its field
            // is non-empty: collocation and forms as plain text, the others through
            // DataSave.fromHtml.
            bianxi_tv.setText(Html.fromHtml(nowword.getDifference()));
            bianxi_ll.setVisibility(View.VISIBLE);
        }
        //搭配
        if (nowword.getCollocation() != null && nowword.getCollocation().length() > 0) {
            dapei_tv.setText(nowword.getCollocation());
            dapei_ll.setVisibility(View.VISIBLE);
        }
        //反义
        if (nowword.getAntonym() != null && nowword.getAntonym().length() > 0) {
            fanyici_tv.setText(DataSave.fromHtml(nowword.getAntonym()));
            fanyici_ll.setVisibility(View.VISIBLE);
        }
        //助记
        if (nowword.getNote() != null && nowword.getNote().length() > 0) {
            zhuji_tv.setText(DataSave.fromHtml(nowword.getNote()));
            zhuji_ll.setVisibility(View.VISIBLE);
        }
        //拼写
        if (nowword.getSpelling() != null && nowword.getSpelling().length() > 0) {
            pinxie_tv.setText(DataSave.fromHtml(nowword.getSpelling()));
            pinxie_ll.setVisibility(View.VISIBLE);
        }
        //forms
        if (nowword.forms != null && nowword.forms.length() > 0) {
            forms_tv.setText(nowword.forms);
            forms_ll.setVisibility(View.VISIBLE);
        }
        //收藏
        if (nowword.getIs_favorite() != null && nowword.getIs_favorite().equals("1")) {
            sc_iv.setImageResource(R.mipmap.shoucang3);
        } else {
            // Any flag other than "1", including null, shows the not-favorite icon.
            sc_iv.setImageResource(R.mipmap.shoucang4);
        }
        // An empty sentence list still makes the list visible, with no rows.
        listview.setAdapter(new ListViewAdapter(getContext(), list));
        listview.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the word-ordering drill for one sentence and switches from main_scroll to
     * sentence_sv. A null sentence is ignored.
     */
    public void doSentence(WordSentence sentence) {
        if (sentence == null) return;
        String top = sentence.getEn();
        // Underline and italic tags are removed, so the slots and buttons hold plain words; the
        // cleaned text also becomes the hint.
        top = top.replaceAll("<u>", "").replaceAll("</u>", "");
        top = top.replace("<i>", "").replace("</i>", "").trim();
        iflowlayout.removeAllViews();
        flowlayout.removeAllViews();
        zh_tv.setText(sentence.getZh());
        tishi = top;
        // Words are split on single spaces, and keys keeps them in order for the final check.
        keys = top.split(" ");
        // Shuffling a clone keeps keys in order: Arrays.asList is backed by the cloned array, so
        // Collections.shuffle reorders only that copy.
        List<String> list = Arrays.asList(keys.clone());// 将数组转换成集合
        Collections.shuffle(list);// 随机打乱顺序
        options = list.toArray(new String[0]);//将集合转换成数组
        ifWriteList = new ArrayList<Boolean>();
        List<String> showlist = new ArrayList<String>();
        // One blank slot per word, tagged with its index; an empty slot's text is two spaces.
        for (int i = 0; i < options.length; i++) {
            ifWriteList.add(i, false);
            final TextView xxText = new TextView(getActivity());
            xxText.setTextColor(Color.parseColor("#4c8e2b"));
            xxText.setHeight(DisplayUtil.dip2px(getContext(), 38));
            xxText.setTextSize(DisplayUtil.dip2px(getContext(), 10));
            xxText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            LinearLayout.LayoutParams xlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            xlp.setMargins(5, 0, 5, 0);
            xxText.setLayoutParams(xlp);
            xxText.setBackgroundResource(R.mipmap.word_line_bg_03);
            xxText.setPadding(0, 0, 0, 5);
            xxText.setMinHeight(DisplayUtil.dip2px(getContext(), 38));
            xxText.setTag(i);
            xxText.setText("  ");
            // Tapping a slot empties it, restores its green colour and clears its flag, so the
            // next button press can fill it again.
            xxText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (xxText.getText().length() > 0) {
                        xxText.setText("  ");
                        xxText.setTextColor(Color.parseColor("#4c8e2b"));
                        ifWriteList.set((Integer) xxText.getTag(), false);
                    }
                }
            });
            iflowlayout.addView(xxText);
            // Each distinct word gets one button, which is tapped once for each occurrence.
            // Example: "the cat saw the dog" gives five slots and four buttons: cat, dog, saw and
            // the.
            if (showlist.contains(options[i]) == false) {
                showlist.add(options[i]);
            }
        }
        String[] newopts = showlist.toArray(new String[0]);
        // Buttons are sorted in String natural order, so capitalised words come before lower-case
        // ones.
        Arrays.sort(newopts);
        for (int i = 0; i < newopts.length; i++) {
            final TextView btText = new TextView(getContext());
            // The tag is the button's position in newopts and is not read back.
            btText.setTag(i);
            btText.setTextColor(Color.parseColor("#ffffff"));
            btText.setHeight(DisplayUtil.dip2px(getContext(), 38));
            btText.setTextSize(DisplayUtil.dip2px(getContext(), 8));
            btText.setText(newopts[i]);
            LinearLayout.LayoutParams xlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            xlp.setMargins(DisplayUtil.dip2px(getContext(), 4), DisplayUtil.dip2px(getContext(), 4), DisplayUtil.dip2px(getContext(), 4), DisplayUtil.dip2px(getContext(), 4));
            btText.setLayoutParams(xlp);
            btText.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
            btText.setGravity(Gravity.CENTER);
            btText.setMinWidth(DisplayUtil.dip2px(getContext(), 50));
            btText.setMinHeight(DisplayUtil.dip2px(getContext(), 38));
            btText.setPadding(DisplayUtil.dip2px(getContext(), 4), 0, DisplayUtil.dip2px(getContext(), 4), 0);
            btText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean placed = false;
                    // The word goes into the lowest-numbered free slot, which may be a slot freed
                    // earlier by a tap rather than the next one along.
                    for (int i = 0; i < ifWriteList.size(); i++) {
                        if (ifWriteList.get(i) == false) {
                            TextView text = (TextView) iflowlayout.getChildAt(i);
                            text.setText(btText.getText());
                            ifWriteList.set(i, true);
                            placed = true;
                            break;
                        }
                    }
                    // every slot was already filled, nothing to check
                    if (!placed) {
                        return;
                    }
                    // The sentence is checked only when this press filled the last free slot.
                    boolean lastone = true;
                    for (int i = 0; i < ifWriteList.size(); i++) {
                        if (ifWriteList.get(i) == false) {
                            lastone = false;
                            break;
                        }
                    }
                    //最后一项
                    if (lastone == true) {
                        boolean alltrue = true;
                        // Slot i is compared with keys[i]. Each wrong slot turns red and each
                        // right one green, and then playRightAudio or playErrorAudio is called
                        // depending on the overall result.
                        for (int i = 0; i < options.length; i++) {
                            TextView text = (TextView) iflowlayout.getChildAt(i);
                            if (text.getText().equals(keys[i]) == false) {
                                text.setTextColor(Color.RED);
                                alltrue = false;
                            } else {
                                text.setTextColor(Color.parseColor("#4c8e2b"));
                            }
                        }
                        if (alltrue == true) {
                            playRightAudio();
                        } else {
                            playErrorAudio();
                        }
                    }
                }
            });
            flowlayout.addView(btText);
        }
        // The play icon shows only when the sentence has an audio URL.
        if (sentence.getUrl() != null) {
            ps_iv.setVisibility(View.VISIBLE);
            ps_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playSentence(ps_iv, sentence.getUrl());
                }
            });
        } else {
            ps_iv.setVisibility(View.GONE);
        }
        main_scroll.setVisibility(View.GONE);
        sentence_sv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView() {
        // The title shows the one-based position over the list size after a fixed prefix; for
        // example, _index 0 in a list of 20 gives "1/20".
        title_tv.setText("单词趣背" + (_index + 1) + "/" + wordArrayList.size());
    }

    /**
     * Lights as many star icons as getItask1 returns, from 1 to 3. Any other value, including 0,
     * leaves them unchanged, and no branch turns a star off.
     */
    public void refreshStar() {
        int star = nowword.getItask1();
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

    /**
     * Wires the taps. Several handlers read nowword and myuser.m_olduser at the moment of the tap
     * rather than when wired.
     */
    @Override
    protected void setListener() {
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
                // Moves to the next page; ViewPager clamps a position past the last page to the
                // last page.
                pviewPager.setCurrentItem(pos + 1);
            }
        });
        tongyici_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old layout opens the synonym panel that initData already loaded. The new
                // layout asks the server by similarid, and the reply reaches similarHandler as
                // message 140.
                if (myuser.m_olduser == true) {
                    //近义词辨析
                    main_scroll.setVisibility(View.GONE);
                    tongyici_show_tv.setText("近义词解析");
                    tongyici_show_ll.setVisibility(View.VISIBLE);
                    tongleici_show_ll.setVisibility(View.GONE);
                } else {
                    if (nowword.similarid > 0) {
                        AsyncHttpPost.getInstance(similarHandler).getsimilar(nowword.similarid);
                    }
                }
            }
        });
        //同类词
        tongleici_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old layout shows the first group's panel, titled with its type; the label is
                // visible only when such a group exists. The new layout sets m_groupitemindex
                // before the request, so message 141 shows group 0.
                if (myuser.m_olduser == true) {
                    main_scroll.setVisibility(View.GONE);
                    tongleici_show_tv.setText(nowword.getWordGroupObjs().get(0).getType());
                    tongleici_show_ll.setVisibility(View.VISIBLE);
                    tongleici_show_ll2.setVisibility(View.GONE);
                    tongyici_show_ll.setVisibility(View.GONE);
                } else {
                    if (nowword.wordgroupid > 0) {
                        m_groupitemindex = 0;
                        AsyncHttpPost.getInstance(similarHandler).getwordgroup(nowword.wordgroupid);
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
                // Same as the first group, using group index 1 and the second panel.
                if (myuser.m_olduser == true) {
                    main_scroll.setVisibility(View.GONE);
                    tongleici_show_tv2.setText(nowword.getWordGroupObjs().get(1).getType());
                    tongleici_show_ll2.setVisibility(View.VISIBLE);
                    tongleici_show_ll.setVisibility(View.GONE);
                    tongyici_show_ll.setVisibility(View.GONE);
                } else {
                    if (nowword.wordgroupid > 0) {
                        m_groupitemindex = 1;
                        AsyncHttpPost.getInstance(similarHandler).getwordgroup(nowword.wordgroupid);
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
                // The third group exists only in the new layout, so it has no local-panel branch.
                if (nowword.wordgroupid > 0) {
                    m_groupitemindex = 2;
                    AsyncHttpPost.getInstance(similarHandler).getwordgroup(nowword.wordgroupid);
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
        // Replays the grow animation that runs when the picture finishes loading.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animator imageOne = AnimatorInflater.loadAnimator(getContext(), R.animator.small_to_big);
                iv.invalidate();
                imageOne.setTarget(iv);
                imageOne.start();
            }
        });
        rt_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads the current flag; a null flag makes the tap do nothing. The new
                // layout uses addfavorite in both directions: -1 as the third argument for
                // removal, and the word's unit id for adding. getUnit_id must parse as an int, or
                // parseInt throws NumberFormatException.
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
        // Two-step back, the same as BackKeydown: close the drill first, otherwise finish the
        // activity.
        lf_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sentence_sv.getVisibility() == View.VISIBLE) {
                    main_scroll.setVisibility(View.VISIBLE);
                    sentence_sv.setVisibility(View.GONE);
                } else {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }
        });
        clear_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties every slot and clears every flag. It relies on doSentence having run,
                // because options and ifWriteList are null before that.
                for (int i = 0; i < options.length; i++) {
                    ifWriteList.set(i, false);
                    TextView text = (TextView) iflowlayout.getChildAt(i);
                    text.setText("  ");
                    text.setTextColor(Color.parseColor("#4c8e2b"));
                }
            }
        });
        word_ts_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tish_tv.setVisibility(View.VISIBLE);
                tish_tv.setText(tishi);
                // A Handler created with no Looper binds to the calling thread's looper, here the
                // main one because this runs in a click. The hint hides after 3000 ms.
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
     * Plays the first pronunciation on the static mediaPlayer, creating it on first use and
     * reusing it afterwards. The source follows the same layout rule as the video, and the icon is
     * animated from prepare until completion.
     */
    public void play0() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                if (myuser.m_olduser) {
                    if (nowword.getQn() != null && nowword.getQn().getAudio() != null) {
                        mediaPlayer.setDataSource(nowword.getQn().getAudio().getUrl());
                    } else {
                        mediaPlayer.setDataSource("http://media.example/upload/word/mp3/" + nowword.getAudio());
                    }
                } else {
                    String u = MyApplication.getProxy().getProxyUrl(nowword.audio0url + "&filename=" + nowword.getAudio());
                    mediaPlayer.setDataSource(u);
                }
                // prepareAsync returns immediately; playback starts from the prepared callback.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer2) {
                        mediaPlayer.start();
                        audio_iv_1.setImageResource(R.mipmap.nan_gif);
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer2) {
                        audio_iv_1.setImageResource(R.mipmap.nan);
                    }
                });
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        } else {
            // reset returns the shared player to idle so setDataSource can be called again; this
            // stops whatever it was playing, even for another page.
            mediaPlayer.reset();
            try {
                if (myuser.m_olduser) {
                    if (nowword.getQn() != null && nowword.getQn().getAudio() != null) {
                        mediaPlayer.setDataSource(nowword.getQn().getAudio().getUrl());
                    } else {
                        mediaPlayer.setDataSource("http://media.example/upload/word/mp3/" + nowword.getAudio());
                    }
                } else {
                    String u = MyApplication.getProxy().getProxyUrl(nowword.audio0url + "&filename=" + nowword.getAudio());
                    mediaPlayer.setDataSource(u);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer2) {
                    mediaPlayer.start();
                    audio_iv_1.setImageResource(R.mipmap.nan_gif);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer2) {
                    audio_iv_1.setImageResource(R.mipmap.nan);
                }
            });
        }
    }

    /**
     * Mirror of play0 for the second pronunciation, using mediaPlayer2 and audio_iv_2.
     */
    public void play1() {
        if (mediaPlayer2 == null) {
            mediaPlayer2 = new MediaPlayer();
            mediaPlayer2.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                if (myuser.m_olduser) {
                    if (nowword.getQn() != null && nowword.getQn().getAudio1() != null) {
                        mediaPlayer2.setDataSource(nowword.getQn().getAudio1().getUrl());
                    } else {
                        mediaPlayer2.setDataSource("http://media.example/upload/word/mp3/" + nowword.getAudio1());
                    }
                } else {
                    String u = MyApplication.getProxy().getProxyUrl(nowword.audio1url + "&filename=" + nowword.getAudio1());
                    mediaPlayer2.setDataSource(u);
                }
                mediaPlayer2.prepareAsync();
                mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer3) {
                        mediaPlayer2.start();
                        audio_iv_2.setImageResource(R.mipmap.nv_gif);
                    }
                });
                mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer3) {
                        audio_iv_2.setImageResource(R.mipmap.nv);
                    }
                });
            } catch (IOException e4) {
                e4.printStackTrace();
            }
        } else {
            mediaPlayer2.reset();
            try {
                if (myuser.m_olduser) {
                    if (nowword.getQn() != null && nowword.getQn().getAudio1() != null) {
                        mediaPlayer2.setDataSource(nowword.getQn().getAudio1().getUrl());
                    } else {
                        mediaPlayer2.setDataSource("http://media.example/upload/word/mp3/" + nowword.getAudio1());
                    }
                } else {
                    String u = MyApplication.getProxy().getProxyUrl(nowword.audio1url + "&filename=" + nowword.getAudio1());
                    mediaPlayer2.setDataSource(u);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer2.prepareAsync();
            // Unlike play0, the reuse path here shows the animated icon straight away, before
            // preparing has finished.
            audio_iv_2.setImageResource(R.mipmap.nv_gif);
            mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer3) {
                    mediaPlayer2.start();
                    audio_iv_2.setImageResource(R.mipmap.nv_gif);
                }
            });
            mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer3) {
                    audio_iv_2.setImageResource(R.mipmap.nv);
                }
            });
        }
    }

    /**
     * Every icon ever passed to playSentence. All are set back to idle before a new sentence
     * plays, so earlier icons stop looking active.
     */
    List<ImageView> imageViews = new ArrayList<>();

    /**
     * Plays url on this page's mediaPlayer3 and animates iv from prepare until completion. The
     * listeners are replaced on each call, so they always update the most recently passed icon.
     */
    public void playSentence(ImageView iv, String url) {
        if (imageViews.contains(iv) == false) {
            imageViews.add(iv);
        }
        for (ImageView im : imageViews) {
            im.setImageResource(R.mipmap.role_play0);
        }
        if (mediaPlayer3 == null) {
            mediaPlayer3 = new MediaPlayer();
            mediaPlayer3.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mediaPlayer3.setDataSource(url);
                mediaPlayer3.prepareAsync();
                mediaPlayer3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer2) {
                        mediaPlayer3.start();
                        iv.setImageResource(R.mipmap.icon_play);
                    }
                });
                mediaPlayer3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer2) {
                        iv.setImageResource(R.mipmap.role_play0);
                    }
                });
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        } else {
            // reset stops any sentence still playing before the new one loads.
            mediaPlayer3.reset();
            try {
                mediaPlayer3.setDataSource(url);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer3.prepareAsync();
            mediaPlayer3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer2) {
                    mediaPlayer3.start();
                    iv.setImageResource(R.mipmap.icon_play);
                }
            });
            mediaPlayer3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer2) {
                    iv.setImageResource(R.mipmap.role_play0);
                }
            });
        }
    }

    @Override
    public void initImmersionBar() {
        // Sets up the status bar through ImmersionBar, with colour transform and keyboard handling
        // turned off.
        ImmersionBar.with(this).statusBarColorTransformEnable(false).keyboardEnable(false).init();
    }

    /**
     * Must be called before the fragment's views are filled. nowword is looked up by index, so an
     * index outside the list throws IndexOutOfBoundsException.
     */
    public void load(List<Word> _wordArrayList, int index, int position, ViewPager _viewPager) {
        wordArrayList = _wordArrayList;
        _index = index;
        pos = position;
        nowword = wordArrayList.get(_index);
        pviewPager = _viewPager;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Shows a long toast each time the fragment is shown again after being hidden.
        if (hidden == false) {
            ToastMaker.showLongToast(title_tv + "");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pages after the first start their audio 500 ms after becoming visible, using the same
        // rules as initData, and show the video controller if the video row is on screen. When
        // hidden, and whenever pos is 0, the controller is hidden and any playing video is paused.
        // pos must already be set, since it is unboxed here.
        if (getUserVisibleHint() && pos > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips everything when load has not run; nowword is set in the same call as
                    // wordArrayList.
                    if (wordArrayList != null) {
                        if (nowword.getAudio() != null && !nowword.getAudio().equals("")) {
                            play0();
                        } else {
                            audio_iv_1.setVisibility(View.GONE);
                            if (nowword.getAudio1() != null && !nowword.getAudio1().equals("")) {
                                play1();
                            } else {
                                audio_iv_2.setVisibility(View.GONE);
                            }
                        }
                        if (nowword.getAudio1() == null || nowword.getAudio1().equals("")) {
                            audio_iv_2.setVisibility(View.GONE);
                        }
                        if (nowword.getVideo() != null && !nowword.getVideo().equals("")) {
                            if (controller != null && video_ll.isShown()) {
                                controller.show();
                            }
                        }
                    }
                }
            }, 500);
        } else {
            if (controller != null) {
                controller.hide();
            }
            if (videoView != null && videoView.isPlaying()) {
                videoView.pause();
            }
        }
    }

    /**
     * Closes the drill if it is open; otherwise finishes the host activity, provided the fragment
     * is attached.
     */
    public void BackKeydown() {
        if (sentence_sv.getVisibility() == View.VISIBLE) {
            main_scroll.setVisibility(View.VISIBLE);
            sentence_sv.setVisibility(View.GONE);
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Implemented by the host activity, which receives the whole word list after each favorite
     * change.
     */
    public interface OnDetailBundleDataChange3Listener {
        void OnDetailDataChanged(List<Word> list);
    }

    /**
     * Empty completion listener; initData replaces it on the VideoView right after setting it.
     */
    static class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
        }

    }

    /**
     * Load callback for the word picture. Only success is handled, by playing the grow animation
     * on iv; the other callbacks are empty, so on failure the picture shows the failure drawable
     * from imageOptions.
     */
    public class CustomBitmapLoadCallBack implements org.xutils.common.Callback.ProgressCallback<android.graphics.drawable.Drawable> {
        public CustomBitmapLoadCallBack() {
        }

        @Override
        public void onSuccess(Drawable drawable) {
            Animator imageOne = AnimatorInflater.loadAnimator(getContext(), R.animator.small_to_big);
            iv.invalidate();
            imageOne.setTarget(iv);
            imageOne.start();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
        }

        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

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
     * Row adapter for the sentence list, with holders kept in TextViewTag. Each row plays its
     * audio when its English text or its icon is tapped, and opens the drill from its second icon.
     */
    private class ListViewAdapter extends SimpleBaseAdapter<WordSentence> {
        public ListViewAdapter(Context context, ArrayList<WordSentence> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextViewTag tag;
            // A new row finds its views once and stores them as the tag; a recycled row reads them
            // back from the tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.word_sentence_item, parent, false);
                TextView textView = (TextView) convertView.findViewById(R.id.tv);
                TextView textView2 = (TextView) convertView.findViewById(R.id.tv2);
                ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
                ImageView iv2 = (ImageView) convertView.findViewById(R.id.lianxi_iv);
                tag = new TextViewTag(iv, iv2, textView, textView2);
                convertView.setTag(tag);
            } else {
                tag = (TextViewTag) convertView.getTag();
            }
            final WordSentence wordsentence = datas.get(position);
            tag.textView.setText(DataSave.fromHtml(wordsentence.getEn()));
            if (TextUtils.isEmpty(wordsentence.getZh()) == false) {
                // The Chinese text goes through DataSave.fromHtml only when it contains "<";
                // otherwise it is set as plain text.
                if (wordsentence.getZh().contains("<")) {
                    tag.textView2.setText(DataSave.fromHtml(wordsentence.getZh()));
                } else {
                    tag.textView2.setText(wordsentence.getZh());
                }
            }
            // The play icon is hidden for rows that have no audio URL.
            if (wordsentence.getUrl() != null) {
                tag.image.setVisibility(View.VISIBLE);
            } else {
                tag.image.setVisibility(View.GONE);
            }
            // Final copy so the click listeners can capture the holder.
            final TextViewTag viewTag = tag;
            tag.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playSentence(viewTag.image, wordsentence.getUrl());
                }
            });
            tag.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playSentence(viewTag.image, wordsentence.getUrl());
                }
            });
            tag.image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches this page to the drill for the tapped row's sentence.
                    doSentence(wordsentence);
                }
            });
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // A row's id is its position.
            return position;
        }
    }

    /**
     * View holder for one sentence row, stored as the row's tag so a recycled row does not call
     * findViewById again.
     */
    public static class TextViewTag {
        public TextView textView, textView2;
        public ImageView image, image2;

        public TextViewTag(ImageView image, ImageView image2, TextView textView, TextView textView2) {
            this.textView = textView;
            this.textView2 = textView2;
            this.image = image;
            this.image2 = image2;
        }
    }
}
