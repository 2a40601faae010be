/*
 * Shows one word from a list as a page: its spelling, phonetics, meaning, a video or an image, two
 * pronunciation clips, example sentences and optional panels for synonyms, word groups,
 * differences, collocations, antonyms, notes, spelling and word forms. load() must run before
 * initView() and initData(), because both read nowword and wordArrayList. Most content has two
 * source paths chosen by myuser.m_olduser: fixed media hosts and preloaded text for one, proxied
 * URLs and server requests for the other. A sentence-ordering exercise raises the word's first
 * task counter, reports it to the server and hands the mutated list back to the hosting activity
 * through OnDetailBundleDataChangeListener.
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
import android.text.SpannableString;
import android.text.Spanned;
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
import android.widget.RelativeLayout;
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
import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_word_detail)
public class WordDetailFragment extends BaseFragment {
    /**
     * Index of the shown word inside wordArrayList, set by load(); the title shows it one-based,
     * so index 4 in a list of 20 reads "5/20".
     */
    private int _index;
    /**
     * Page position passed to load(). It is unboxed in comparisons, so it must be set before
     * initData() or setUserVisibleHint() runs. Position 0 autoplays from initData(); later
     * positions autoplay from setUserVisibleHint(). The exercise also reads a row position as its
     * star rule.
     */
    private Integer pos;
    /**
     * The whole word list this page belongs to. It is passed unchanged to the listener after every
     * change to nowword, so the host sees the edits through the shared element objects.
     */
    List<Word> wordArrayList;
    /**
     * The word shown here, taken from wordArrayList by load(). Many steps mutate it in place:
     * favourite flag, task counters, synonym list, summary HTML, word group content and trophy
     * flags.
     */
    private Word nowword;
    /**
     * Pager that bt1 advances to pos + 1.
     */
    private ViewPager pviewPager;
    @ViewInject(R.id.title_tv)
    TextView title_tv;
    @ViewInject(R.id.main_sv)
    ScrollView main_scroll;
    @ViewInject(R.id.tongleici_ll)
    LinearLayout tongleici_ll;
    @ViewInject(R.id.stiv1)
    ImageView stiv1;
    @ViewInject(R.id.stiv2)
    ImageView stiv2;
    @ViewInject(R.id.stiv3)
    ImageView stiv3;
    @ViewInject(R.id.bianxi_ll)
    LinearLayout bianxi_ll;
    @ViewInject(R.id.dapei_ll)
    LinearLayout dapei_ll;
    @ViewInject(R.id.fanyici_ll)
    LinearLayout fanyici_ll;
    @ViewInject(R.id.zhuji_ll)
    LinearLayout zhuji_ll;
    @ViewInject(R.id.pinxie_ll)
    LinearLayout pinxie_ll;
    @ViewInject(R.id.forms_ll)
    LinearLayout forms_ll;
    @ViewInject(R.id.bianxi_tv)
    TextView bianxi_tv;
    @ViewInject(R.id.dapei_tv)
    TextView dapei_tv;
    @ViewInject(R.id.fanyici_tv)
    TextView fanyici_tv;
    @ViewInject(R.id.zhuji_tv)
    TextView zhuji_tv;
    @ViewInject(R.id.pinxie_tv)
    TextView pinxie_tv;
    @ViewInject(R.id.forms_tv)
    TextView forms_tv;
    @ViewInject(R.id.lf_ll)
    private LinearLayout lf_ll;
    @ViewInject(R.id.rt_ll)
    private LinearLayout rt_ll;
    @ViewInject(R.id.sc_iv)
    private ImageView sc_iv;
    @ViewInject(R.id.ps_iv)
    private ImageView ps_iv;
    @ViewInject(R.id.tv1)
    TextView tv1;
    @ViewInject(R.id.tv2)
    TextView tv2;
    @ViewInject(R.id.tv3)
    TextView tv3;

    @ViewInject(R.id.word_ts_bt)
    private Button word_ts_bt;
    @ViewInject(R.id.jiangbei_rl)
    private RelativeLayout jiangbei_rl;
    @ViewInject(R.id.gcjb_ll)
    private LinearLayout gcjb_ll;
    @ViewInject(R.id.mjjb_ll)
    private LinearLayout mjjb_ll;
    @ViewInject(R.id.tish_tv)
    private TextView tish_tv;
    /**
     * Full sentence of the current exercise, shown for three seconds by the hint button.
     */
    private String tishi;
    /**
     * Sentence words in their correct order; blank i is right only when its text equals keys[i].
     */
    private String[] keys;
    /**
     * The same words shuffled. Its length is the number of blanks, and clear_bt loops over it, so
     * doSentence() must have run before the clear button is pressed.
     */
    private String[] options;
    /**
     * One flag per blank, true once a word has been placed there; a word button fills the first
     * index still false.
     */
    private List<Boolean> ifWriteList;

    @ViewInject(R.id.tongleici_webview)
    MyWebView tongleici_webview;
    @ViewInject(R.id.tongleici_tv2)
    TextView tongleici_tv2;
    @ViewInject(R.id.tongleici_webview2)
    MyWebView tongleici_webview2;
    @ViewInject(R.id.tongleici_tv3)
    TextView tongleici_tv3;
    @ViewInject(R.id.tongleici_show_ll)
    FrameLayout tongleici_show_ll;
    @ViewInject(R.id.tongleici_show_ll2)
    FrameLayout tongleici_show_ll2;
    @ViewInject(R.id.tongleici_tv)
    TextView tongleici_tv;
    @ViewInject(R.id.tlc_fh_bt)
    Button tlc_fh_bt;
    @ViewInject(R.id.tlc_fh_bt2)
    Button tlc_fh_bt2;
    @ViewInject(R.id.tyc_fh_bt)
    Button tyc_fh_bt;
    @ViewInject(R.id.tongleici_show_tv)
    TextView tongleici_show_tv;
    @ViewInject(R.id.tongleici_show_tv2)
    TextView tongleici_show_tv2;
    @ViewInject(R.id.tongyici_tv)
    TextView tongyici_tv;
    @ViewInject(R.id.tongyici_ll)
    LinearLayout tongyici_ll;
    @ViewInject(R.id.synonym_webview)
    MyWebView synonym_webview;
    @ViewInject(R.id.tongyici_show_ll)
    FrameLayout tongyici_show_ll;
    @ViewInject(R.id.tongyici_show_tv)
    TextView tongyici_show_tv;
    @ViewInject(R.id.tongleici_ll2)
    LinearLayout tongleici_ll2;
    @ViewInject(R.id.tongleici_ll3)
    LinearLayout tongleici_ll3;
    /**
     * Which row (0, 1 or 2) of the word group the next server response should open; set just
     * before each request and read by similarHandler.
     */
    private int m_groupitemindex;
    /**
     * Static, so every instance of this fragment shares one player for the first pronunciation
     * clip; starting it on one page resets whatever it was playing for another.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * Static player for the second pronunciation clip, shared the same way as mediaPlayer.
     */
    private static MediaPlayer mediaPlayer2;
    /**
     * Per-instance player for example sentence audio, created on first use by playSentence().
     */
    private MediaPlayer mediaPlayer3;
    @ViewInject(R.id.audio_iv_1)
    private ImageView audio_iv_1;
    @ViewInject(R.id.audio_iv_2)
    private ImageView audio_iv_2;

    @ViewInject(R.id.iv)
    ImageView iv;
    @ViewInject(R.id.iv_ll)
    LinearLayout iv_ll;
    @ViewInject(R.id.video_ll)
    LinearLayout video_ll;
    /**
     * Video controls anchored to videoView; created only when the word has a video, so other code
     * checks it for null.
     */
    MediaController controller;
    @ViewInject(R.id.video_view)
    VideoView videoView;

    @ViewInject(R.id.sentence_sv)
    ScrollView sentence_sv;
    @ViewInject(R.id.sentence_fh_bt)
    private TextView sentence_fh_bt;
    @ViewInject(R.id.listview)
    private ListViewForScrollView listview;

    @ViewInject(R.id.zh_tv)
    private TextView zh_tv;
    @ViewInject(R.id.iflowlayout)
    private FlowLayout iflowlayout;
    @ViewInject(R.id.clear_bt)
    private Button clear_bt;
    @ViewInject(R.id.flowlayout)
    private FlowLayout flowlayout;
    @ViewInject(R.id.bt1)
    private Button bt1;
    /**
     * The host activity, cast in initData(); notified after every change to the word's favourite,
     * task or trophy state.
     */
    private OnDetailBundleDataChangeListener onDetailBundleDataChangeListener;

    /**
     * Image load options built in initData(): rounded corners, fit-centre, and the launcher icon
     * while loading and on failure.
     */
    ImageOptions imageOptions;
    /**
     * Receives the add-favourite result on the main thread. Code 43 carries a FavObj and counts as
     * success only when it is non-null with error 0; code 142 counts as success with no payload.
     * On success the flag becomes "1", the filled icon is shown, the host is notified and a toast
     * confirms; any failure only shows an error toast.
     */
    Handler favHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 43) {
                    FavObj resultobj = (FavObj) msg.obj;
                    if(resultobj != null && resultobj.getError() == 0){
                        nowword.setIs_favorite("1");
                        sc_iv.setImageResource(R.mipmap.shoucang3);
                        onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
                        ToastMaker.showShortToast("已添加收藏！");
                    }else
                        ToastMaker.showShortToast("添加收藏异常！");
                }else if(msg.what == 142)
                {
                    nowword.setIs_favorite("1");
                    sc_iv.setImageResource(R.mipmap.shoucang3);
                    onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
                    ToastMaker.showShortToast("已添加收藏！");
                }
            }
        }
    };
    /**
     * Mirror of favHandler for removal: code 44 with a FavObj of error 0, or code 142, sets the
     * flag to "0", shows the empty icon, toasts and notifies the host.
     */
    Handler removefavHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 44) {
                    FavObj resultobj = (FavObj) msg.obj;
                    if(resultobj != null && resultobj.getError() == 0){
                        nowword.setIs_favorite("0");
                        sc_iv.setImageResource(R.mipmap.shoucang4);
                        ToastMaker.showShortToast("已取消收藏！");
                        onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
                    }
                    else
                        ToastMaker.showShortToast("取消收藏异常！");
                }else if(msg.what == 142)
                {
                    nowword.setIs_favorite("0");
                    sc_iv.setImageResource(R.mipmap.shoucang4);
                    ToastMaker.showShortToast("已取消收藏！");
                    onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
                }
            }
        }
    };

    /**
     * Every play icon ever passed to playSentence(), kept so all of them can be reset to the idle
     * image before a new clip starts.
     */
    List<ImageView> imageViews = new ArrayList<>();
    /**
     * Sentences built from the word's textbook and additional examples; rebuilt on each initData()
     * and shown in the list.
     */
    private ArrayList<WordSentence> wordSentenceList;

    /**
     * Fills every section of the page from nowword. It picks video or image, autoplays audio on
     * the first page, builds the sentence list, synonym and word-group panels and the simpler text
     * sections, sets the favourite and star icons, and finally either shows the sentence list or,
     * when there are no sentences, marks the first task complete.
     */
    @Override
    protected void initData() {
        // The host activity must implement the listener; otherwise this cast throws
        // ClassCastException.
        onDetailBundleDataChangeListener = (OnDetailBundleDataChangeListener) getActivity();

        imageOptions = new ImageOptions.Builder().setRadius(DensityUtil.dip2px(5)).setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setLoadingDrawableId(R.mipmap.ic_launcher).setFailureDrawableId(R.mipmap.ic_launcher)
                .build();

        tv1.setText(nowword.getEn());
        // Phonetics are HTML, so they go through DataSave.fromHtml; the English text above is set
        // as plain text.
        tv2.setText(DataSave.fromHtml(nowword.getIpa()));
        if (nowword.getZh() != null)
            tv3.setText(nowword.getZh());

        wordSentenceList = new ArrayList<>();

        // A non-empty video name wins over the photo: only one of iv_ll and video_ll ends up
        // visible.
        if (nowword.getVideo() != null && !nowword.getVideo().equals("")) {
            controller = new MediaController(getActivity());
            controller.setAnchorView(videoView);
            videoView.setMediaController(controller);
            // This listener is replaced by the one set a few steps below, since a VideoView keeps
            // only the last completion listener.
            videoView.setOnCompletionListener(new MyPlayerOnCompletionListener());

            if (nowword.getVideo() != null && !nowword.getVideo().equals("")) {
                // Source order: a URL from getQn() when it has a video entry; else, for old users,
                // the fixed media host plus the file name; else a proxy URL built from videourl +
                // "&filename=" + name. For videourl "u" and video "a.mp4" the proxy receives
                // "u&filename=a.mp4".
                if (nowword.getQn() != null && nowword.getQn().getVideo() != null) {
                    videoView.setVideoPath(nowword.getQn().getVideo().getUrl());
                } else {
                    if (myuser.m_olduser) {
                        videoView.setVideoPath("http://media.vocab.example/upload/word/mp4/" + nowword.getVideo());
                    } else {
                        String url = MyApplication.getProxy().getProxyUrl(nowword.videourl + "&filename=" + nowword.getVideo());
                        videoView.setVideoPath(url);
                    }
                }
            }

            // Starting and pausing right away leaves the video prepared and paused at its start
            // instead of playing. Only page 0 shows the controls here; other pages show them from
            // setUserVisibleHint() when they become visible.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    videoView.start();
                    videoView.requestFocus();
                    videoView.pause();

                    if (pos != null && pos == 0) {
                        controller.show();
                    }
                }
            });
            // After playback ends the controls come back so the user can replay.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    controller.show();
                }
            });
            iv_ll.setVisibility(View.GONE);
            video_ll.setVisibility(View.VISIBLE);
        } else {
            // Without a video, the photo follows the same source order as the video; an empty
            // photo name leaves the image untouched. CustomBitmapLoadCallBack animates the image
            // once it loads.
            if (nowword.getPhoto() != null && !nowword.getPhoto().equals("")) {
                if(nowword.getQn()!=null&&nowword.getQn().getPhoto()!=null){
                    x.image().bind(iv, nowword.getQn().getPhoto().getUrl(),imageOptions,new CustomBitmapLoadCallBack());
                }
                else {
                    if (myuser.m_olduser) {
                        x.image().bind(iv, "http://media.vocab.example/upload/word/img/" + nowword.getPhoto(), imageOptions,new CustomBitmapLoadCallBack());
                    } else {
                        String url = MyApplication.getProxy().getProxyUrl(nowword.photourl + "&filename=" + nowword.getPhoto());
                        x.image().bind(iv, url, imageOptions,new CustomBitmapLoadCallBack());
                    }
                }
            }
        }


        // Only page 0 autoplays here. With a first clip, play0() runs alone; without one, its icon
        // is hidden and play1() runs if a second clip exists, else that icon is hidden too.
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

            // Separately from autoplay, the second icon is hidden whenever there is no second
            // clip, so a word with both clips missing ends with both icons gone.
            if (nowword.getAudio1() == null || nowword.getAudio1().equals("")) {
                audio_iv_2.setVisibility(View.GONE);
            }
        }

        // Textbook examples are separated by "<br>"; each piece holds English, a line break, then
        // the translation.
        if (nowword.getTextbook() != null && nowword.getTextbook().length() > 0) {
            String[] textbooks = nowword.getTextbook().split("<br>");
            if (textbooks.length > 0) {
                if (myuser.m_olduser) {
                    // Old users take only the first sentence. A sentence with no line break is
                    // the English alone, with an empty Chinese text.
                    for (int i = 0; i < 1; i++) {
                        if (textbooks[i] != null && !textbooks[i].equals("")) {
                            WordSentence wordsentence = new WordSentence();
                            // "\r\n" is tested before "\n" because any "\r\n" also contains "\n";
                            // splitting on "\n" first would leave a trailing carriage return on
                            // the English text.
                            if (textbooks[i].contains("\r\n")) {
                                wordsentence.setEn(textbooks[i].split("\r\n")[0]);
                                wordsentence.setZh(textbooks[i].split("\r\n")[1]);
                            } else if (textbooks[i].contains("\n")) {
                                wordsentence.setEn(textbooks[i].split("\n")[0]);
                                wordsentence.setZh(textbooks[i].split("\n")[1]);
                            } else {
                                wordsentence.setEn(textbooks[i]);
                                wordsentence.setZh("");
                            }
                            // Audio source order: the getQn() textbook audio when its file name
                            // holds no line break; else the word's textbook_audio on the fixed
                            // host, taking only the first line when several are listed; else a
                            // text-to-speech URL for the English text when a token is present;
                            // else null, which hides the play icon in the list.
                            if (nowword.getQn() != null && nowword.getQn().getTextbook_audio() != null && nowword.getQn().getTextbook_audio().getFile() != null && !nowword.getQn().getTextbook_audio().getFile().contains("\r\n")) {
                                wordsentence.setUrl(nowword.getQn().getTextbook_audio().getUrl());
                            } else {
                                if (nowword.getTextbook_audio() != null && !nowword.getTextbook_audio().equals("")) {
                                    if (nowword.getTextbook_audio().contains("\r\n")) {
                                        wordsentence.setUrl("http://media.vocab.example/upload/word/mp3/" + nowword.getTextbook_audio().split("\r\n")[0]);
                                    } else {
                                        wordsentence.setUrl("http://media.vocab.example/upload/word/mp3/" + nowword.getTextbook_audio());
                                    }
                                } else {
                                    if (BdSave.sentence_token.length() > 0) {
                                        // The English sentence is URL-encoded with Uri.encode so
                                        // spaces and punctuation survive as the tex query value.
                                        wordsentence.setUrl("http://tsn.baidu.com/text2audio?tex=" + Uri.encode(wordsentence.getEn()) + "&lan=zh&cuid=YOUR_CUID&ctp=1&per=3&tok=" + BdSave.sentence_token);
                                    } else {
                                        wordsentence.setUrl(null);
                                    }
                                }
                            }
                            wordSentenceList.add(wordsentence);
                        }
                    }
                } else {
                    // New users get every piece, with audio names and base URLs in two
                    // line-separated lists matched by index. A missing textbook_audio becomes an
                    // empty array, so no sentence gets a URL.
                    String[] textbook_audios = nowword.getTextbook_audio() == null ? new String[0] : nowword.getTextbook_audio().split("\r\n");
                    String[] textbook_audiourls = nowword.textbook_audiourl.split("\r\n");
                    for (int i = 0; i < textbooks.length; i++) {
                        // Pieces of three characters or fewer are skipped, but i still counts
                        // them, so audio stays paired with the piece index. With pieces ["ab", "Hi
                        // there\r\nx"] the second sentence takes audio entry 1.
                        if (textbooks[i] != null && textbooks[i].length() > 3) {
                            WordSentence wordsentence = new WordSentence();
                            String[] sentencedetail = textbooks[i].split("\r\n");
                            // Exactly two lines give English and translation. One line or three or
                            // more give only the first line as English and an empty translation,
                            // so extra lines are dropped.
                            if (sentencedetail.length == 2) {
                                wordsentence.setEn(sentencedetail[0]);
                                wordsentence.setZh(sentencedetail[1]);
                            } else {
                                if (sentencedetail.length > 0) {
                                    wordsentence.setEn(sentencedetail[0]);
                                    wordsentence.setZh("");
                                }
                            }
                            // A URL is set only when both lists have entry i and neither is empty;
                            // otherwise the sentence has no URL and its play icon stays hidden.
                            if (i < textbook_audios.length && i < textbook_audiourls.length && !"".equals(textbook_audios[i]) && !"".equals(textbook_audiourls[i])) {
                                wordsentence.setUrl(MyApplication.getProxy().getProxyUrl(textbook_audiourls[i] + "&filename=" + textbook_audios[i]));
                            }
                            wordSentenceList.add(wordsentence);
                        }
                    }
                }
            }
        }

        // Additional examples follow the same format and source rules as textbook examples and are
        // appended after them, so list positions count textbook sentences first.
        if (nowword.getAdditional() != null && nowword.getAdditional().length() > 0) {
            String[] additionals = nowword.getAdditional().split("<br>");
            if (additionals.length > 0) {
                if (myuser.m_olduser) {
                    for (int i = 0; i < 1; i++) {
                        if (additionals[i] != null && !additionals[i].equals("")) {
                            WordSentence wordsentence = new WordSentence();
                            wordsentence.setEn(additionals[i].split("\r\n")[0]);
                            // The translation is guarded by the split length, so an additional
                            // example with no line break gets an empty translation instead of
                            // failing.
                            wordsentence.setZh(additionals[i].split("\r\n").length > 1 ? additionals[i].split("\r\n")[1] : "");
                            if (nowword.getQn() != null && nowword.getQn().getAdditional_audio() != null && nowword.getQn().getAdditional_audio().getFile() != null && !nowword.getQn().getAdditional_audio().getFile().contains("\r\n")) {
                                wordsentence.setUrl(nowword.getQn().getAdditional_audio().getUrl());
                            } else {
                                if (nowword.getAdditional_audio() != null && !nowword.getAdditional_audio().equals("")) {
                                    if (nowword.getAdditional_audio().contains("\r\n")) {
                                        wordsentence.setUrl("http://media.vocab.example/upload/word/mp3/" + nowword.getAdditional_audio().split("\r\n")[0]);
                                    } else {
                                        wordsentence.setUrl("http://media.vocab.example/upload/word/mp3/" + nowword.getAdditional_audio());
                                    }
                                } else {
                                    if (BdSave.sentence_token.length() > 0) {
                                        wordsentence.setUrl("http://tsn.baidu.com/text2audio?tex=" + Uri.encode(wordsentence.getEn()) + "&lan=zh&cuid=YOUR_CUID&ctp=1&per=3&tok=" + BdSave.sentence_token);
                                    } else {
                                        wordsentence.setUrl(null);
                                    }
                                }
                            }
                            wordSentenceList.add(wordsentence);
                        }
                    }
                } else {
                    String[] additional_audios = nowword.getAdditional_audio() == null ? new String[0] : nowword.getAdditional_audio().split("\r\n");
                    // A null example_audiourl is replaced with "" so the split yields [""], which
                    // the empty-string check then rejects for every sentence.
                    if (nowword.example_audiourl == null)
                        nowword.example_audiourl = "";
                    String[] additianl_audiourls = nowword.example_audiourl.split("\r\n");
                    for (int i = 0; i < additionals.length; i++) {
                        if (additionals[i] != null && additionals[i].length() > 3) {
                            WordSentence wordsentence = new WordSentence();
                            String[] sentencedetail = additionals[i].split("\r\n");
                            if (sentencedetail.length == 2) {
                                wordsentence.setEn(sentencedetail[0]);
                                wordsentence.setZh(sentencedetail[1]);
                            } else {
                                if (sentencedetail.length > 0) {
                                    wordsentence.setEn(sentencedetail[0]);
                                    wordsentence.setZh("");
                                }
                            }
                            if (i < additional_audios.length && i < additianl_audiourls.length && !"".equals(additional_audios[i]) && !"".equals(additianl_audiourls[i])) {
                                wordsentence.setUrl(MyApplication.getProxy().getProxyUrl(additianl_audiourls[i] + "&filename=" + additional_audios[i]));
                            }
                            wordSentenceList.add(wordsentence);
                        }
                    }
                }
            }
        }

        // Old users: synonyms come from similar_words split on "/", each trimmed and added to the
        // word's synonym list only if not already present, so repeated initData() calls do not
        // duplicate entries.
        if (myuser.m_olduser) {
            if (nowword.getSimilar_words() != null && nowword.getSimilar_summary() != null) {
                String[] synonyms = nowword.getSimilar_words().split("/");
                for (int i = 0; i < synonyms.length; i++) {
                    if (synonyms[i] != null) {
                        synonyms[i] = synonyms[i].trim();
                        if (!nowword.getSynonyms().contains(synonyms[i])) {
                            nowword.getSynonyms().add(synonyms[i]);
                        }
                    }
                }

                if (nowword.getSimilar_summary().length() > 0) {
                    String summary = "";
                    summary = nowword.getSimilar_summary();
                    summary = summary.replace("Ⅰ", "<span style='font-weight:bold;font-size:16px'>Ⅰ</span>");
                    summary = summary.replace("Ⅱ", "<br><span style='font-weight:bold;font-size:16px'>Ⅱ</span>");
                    summary = summary.replace("Ⅲ", "<br><span style='font-weight:bold;font-size:16px'>Ⅲ</span>");
                    summary = summary.replace("Ⅳ", "<br><span style='font-weight:bold;font-size:16px'>Ⅳ</span>");
                    summary = summary.replace("Ⅴ", "<br><span style='font-weight:bold;font-size:16px'>Ⅴ</span>");
                    nowword.setSimilar_summary(summary);
                }

                // All WebViews on this page use the same settings: JavaScript on, wide viewport
                // with overview mode, zoom without on-screen controls, cached content before
                // network, file access and UTF-8 text.
                WebSettings webSettings = synonym_webview.getSettings();//增加和设置wibview支持js脚本
                webSettings.setJavaScriptEnabled(true);
                webSettings.setUseWideViewPort(true);//将改变网页的大小以适应视图。
                webSettings.setLoadWithOverviewMode(true);

                webSettings.setSupportZoom(true);
                webSettings.setBuiltInZoomControls(true);

                webSettings.setDisplayZoomControls(false);

                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                webSettings.setAllowFileAccess(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setLoadsImagesAutomatically(true);//加载图片
                webSettings.setDefaultTextEncodingName("utf-8");//设置字符集编码

                // Wraps the summary in a minimal UTF-8 page with a device-width viewport so the
                // text fits the view.
                String html = "<!DOCTYPE html>\n" +
                        "<html>\n" +
                        "\t<head>\n" +
                        "\t\t<meta charset=\"utf-8\">\n" +
                        "\t\t<meta name=\"viewport\" content=\"initial-scale=1, maximum-scale=1, user-scalable=no, width=device-width\">\n" +
                        "\t\t<title></title>\n" +
                        "\t\t<body>\n" +
                        nowword.getSimilar_summary() +
                        "<body></html>";
                // Base64 with "base64" as the encoding lets loadData take the markup as is, so
                // characters such as '#' and '%' in the text are not read as URL syntax. UTF-8 is
                // always supported, so the catch is not reached in practice.
                String data = null;
                try {
                    data = Base64.encodeToString(html.getBytes("UTF-8"), Base64.DEFAULT);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                synonym_webview.loadData(data, "text/html; charset=utf-8", "base64");
            }

            // Old users also read the synonym field: italic tags are removed first and the cleaned
            // text is stored back. It is split only when a "/" appears after the first character.
            if (nowword.getSynonym() != null && !nowword.getSynonym().equals("")) {
                String synonym = nowword.getSynonym();
                synonym = synonym.replaceAll("<i>", "");
                synonym = synonym.replaceAll("</i>", "");
                nowword.setSynonym(synonym);
                if (nowword.getSynonym().indexOf("/") > 0) {
                    String[] synonyms = nowword.getSynonym().split("/");
                    ArrayList<String> newsynonyms = new ArrayList<>();
                    // Pieces longer than two characters are kept, then each is added to the
                    // synonym list unless already present.
                    for (int i = 0; i < synonyms.length; i++) {
                        if (synonyms[i] != null && synonyms[i].length() > 2 && synonyms[i].substring(0, 2) != "i>") {
                            newsynonyms.add(synonyms[i]);
                        }
                    }
                    for (int i = 0; i < newsynonyms.size(); i++) {
                        if (newsynonyms.get(i).indexOf("<i>") > 0) {
                            if (!nowword.getSynonyms().contains(newsynonyms.get(i).split("<i>")[0])) {
                                nowword.getSynonyms().add(newsynonyms.get(i).split("<i>")[0]);
                            }
                        } else if (!nowword.getSynonyms().contains(newsynonyms.get(i))) {
                            nowword.getSynonyms().add(newsynonyms.get(i));
                        }
                    }
                }
            }
            // Builds the short synonym line: up to two synonyms each followed by ";", then "more;"
            // when there are more than two. For [a, b, c] the line reads "a;b;more;"; for [a] it
            // reads "a;".
            if (nowword.getSynonyms().size() > 0) {
                String ss = "";
                if (nowword.getSynonyms().size() > 2) {
                    for (int i = 0; i < 2; i++) {
                        ss += nowword.getSynonyms().get(i) + ";";
                    }
                    ss += "more;";
                } else {
                    for (int i = 0; i < nowword.getSynonyms().size(); i++) {
                        ss += nowword.getSynonyms().get(i) + ";";
                    }
                }
                // With no summary and more than two synonyms, a summary is made from all synonyms,
                // one per line, and the part-of-speech abbreviations get bold markers with a
                // preceding line break before it goes into the same WebView.
                if ((nowword.getSimilar_summary() == null || nowword.getSimilar_summary().equals("")) && nowword.getSynonyms().size() > 2) {
                    //让同义词超过2用同义词的处理方式
                    String similar_summary = "";
                    for (int i = 0; i < nowword.getSynonyms().size(); i++) {
                        similar_summary += nowword.getSynonyms().get(i) + "<br>";
                    }
                    nowword.setSimilar_summary(similar_summary);

                    similar_summary = similar_summary.replaceAll("a\\.", "<br><span style='font-weight:bold;font-size:16px'>a.</span>");
                    similar_summary = similar_summary.replaceAll("n\\.", "<br><span style='font-weight:bold;font-size:16px'>n.</span>");
                    similar_summary = similar_summary.replaceAll("u\\.", "<br><span style='font-weight:bold;font-size:16px'>u.</span>");
                    similar_summary = similar_summary.replaceAll("v\\.", "<br><span style='font-weight:bold;font-size:16px'>v.</span>");
                    similar_summary = similar_summary.replaceAll("adj\\.", "<br><span style='font-weight:bold;font-size:16px'>adj.</span>");
                    similar_summary = similar_summary.replaceAll("adv\\.", "<br><span style='font-weight:blod'>adv.</span>");

                    nowword.setSimilar_summary(similar_summary);

                    WebSettings webSettings = synonym_webview.getSettings();//增加和设置wibview支持js脚本
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setUseWideViewPort(true);//将改变网页的大小以适应视图。
                    webSettings.setLoadWithOverviewMode(true);

                    webSettings.setSupportZoom(true);
                    webSettings.setBuiltInZoomControls(true);
                    webSettings.setDisplayZoomControls(false);

                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    webSettings.setAllowFileAccess(true);//设置在WebView内部是否允许访问文件
                    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                    webSettings.setLoadsImagesAutomatically(true);//加载图片
                    webSettings.setDefaultTextEncodingName("utf-8");//设置字符集编码

                    String html = "<!DOCTYPE html>\n" +
                            "<html>\n" +
                            "\t<head>\n" +
                            "\t\t<meta charset=\"utf-8\">\n" +
                            "\t\t<meta name=\"viewport\" content=\"initial-scale=1, maximum-scale=1, user-scalable=no, width=device-width\">\n" +
                            "\t\t<title></title>\n" +
                            "\t\t<body>\n" +
                            nowword.getSimilar_summary() +
                            "<body></html>";
                    String data = null;
                    try {
                        data = Base64.encodeToString(html.getBytes("UTF-8"), Base64.DEFAULT);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    synonym_webview.loadData(data, "text/html; charset=utf-8", "base64");
                }
                tongyici_tv.setText(ss);
                tongyici_ll.setVisibility(View.VISIBLE);
                // The "more;" tail is drawn grey and underlined as a cue that tapping shows the
                // full list; its index is always past the first synonym, so the test is greater
                // than zero.
                if (tongyici_tv.getText().toString().indexOf("more;") > 0) {
                    SpannableString spanText = new SpannableString(tongyici_tv.getText().toString());
                    int start = tongyici_tv.getText().toString().indexOf("more;");
                    int end = tongyici_tv.getText().toString().length();
                    spanText.setSpan(new ForegroundColorSpan(Color.GRAY), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new UnderlineSpan(), start, end, 0);
                    tongyici_tv.setText(spanText);
                }
            }

        } else if (!TextUtils.isEmpty(nowword.getSynonym()) || nowword.similarid > 0) {
            tongyici_ll.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(nowword.getSynonym()))
                tongyici_tv.setText(Html.fromHtml(nowword.getSynonym()));
            if (nowword.similarid > 0) {
                String content = nowword.getSynonym() + "<u><font color=\"#303F9F\">(查看辨析)</font></u>";
                tongyici_tv.setText(Html.fromHtml(content));
            }
        }
        // Old users: word groups are "##"-separated, each "type|content", with content lines
        // holding a word, then "<i>", then its meaning. Every content line needs "<i>", since its
        // index bounds the substring.
        if (myuser.m_olduser) {


            if (nowword.getWordgroup() != null && nowword.getWordgroup().length() > 0) {
                String[] groups = nowword.getWordgroup().split("##");
                for (int i = 0; i < groups.length; i++) {
                    WordGroupObj beanObj = new WordGroupObj();
                    beanObj.setType(groups[i].split("\\|")[0]);
                    beanObj.setContent(groups[i].split("\\|")[1]);

                    // The tip word joins the words before "<i>" from at most the first three
                    // lines, each trimmed and followed by "; ". For content "run <i>x</i>\r\nwalk
                    // <i>y</i>" the tip is "run; walk; ".
                    beanObj.setTipword("");
                    for (int j = 0; j < beanObj.getContent().split("\r\n").length; j++) {
                        if (j == 3) break;
                        String temp = beanObj.getContent().split("\r\n")[j].substring(0, beanObj.getContent().split("\r\n")[j].indexOf("<i>")).trim();
                        beanObj.setTipword(beanObj.getTipword() + temp + "; ");
                    }
                    nowword.getWordGroupObjs().add(beanObj);
                }
            }
            // The first group row shows tip words, its type and ";more;", with everything from the
            // type onward grey and underlined. Groups are appended to the word's list on each
            // call, so index 0 is always the first group parsed.
            if (nowword.getWordgroup() != null && nowword.getWordGroupObjs().size() > 0) {
                String tlc = "";
                tlc += nowword.getWordGroupObjs().get(0).getTipword();
                tlc += nowword.getWordGroupObjs().get(0).getType() + ";more;";
                tongleici_tv.setText(tlc);
                tongleici_ll.setVisibility(View.VISIBLE);
                SpannableString spanText = new SpannableString(tongleici_tv.getText().toString());
                int start = tongleici_tv.getText().toString().indexOf(nowword.getWordGroupObjs().get(0).getType());
                int end = tongleici_tv.getText().toString().length();
                spanText.setSpan(new ForegroundColorSpan(Color.GRAY), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanText.setSpan(new UnderlineSpan(), start, end, 0);
                tongleici_tv.setText(spanText);

                String[] wordgrougcontentrows = nowword.getWordGroupObjs().get(0).getContent().split("\r\n");
                String wordcontentString = "";
                for (int i = 0; i < wordgrougcontentrows.length; i++) {
                    // Each line is rebuilt as a bold span of the text before "<i>" followed by the
                    // rest starting one character earlier. For "run <i>x</i>" that gives the bold
                    // span "run " followed by " <i>x</i>".
                    wordgrougcontentrows[i] = "<span style='font-weight:bold;font-size:16px'>" + wordgrougcontentrows[i].substring(0, wordgrougcontentrows[i].indexOf("<i>")) + "</span>" + wordgrougcontentrows[i].substring(wordgrougcontentrows[i].indexOf("<i>") - 1, wordgrougcontentrows[i].length());
                    wordcontentString += wordgrougcontentrows[i] + "<br>";
                }
                // The formatted HTML replaces the group's raw content, and the first row's WebView
                // shows it.
                nowword.getWordGroupObjs().get(0).setContent(wordcontentString);

                WebSettings webSettings = tongleici_webview.getSettings();//增加和设置wibview支持js脚本
                webSettings.setJavaScriptEnabled(true);
                webSettings.setUseWideViewPort(true);//将改变网页的大小以适应视图。
                webSettings.setLoadWithOverviewMode(true);

                webSettings.setSupportZoom(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setDisplayZoomControls(false);

                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                webSettings.setAllowFileAccess(true);//设置在WebView内部是否允许访问文件
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setLoadsImagesAutomatically(true);//加载图片
                webSettings.setDefaultTextEncodingName("utf-8");//设置字符集编码

                String html = "<!DOCTYPE html>\n" +
                        "<html>\n" +
                        "\t<head>\n" +
                        "\t\t<meta charset=\"utf-8\">\n" +
                        "\t\t<meta name=\"viewport\" content=\"initial-scale=1, maximum-scale=1, user-scalable=no, width=device-width\">\n" +
                        "\t\t<title></title>\n" +
                        "\t\t<body>\n" +
                        nowword.getWordGroupObjs().get(0).getContent() +
                        "<body></html>";
                String data = null;
                try {
                    data = Base64.encodeToString(html.getBytes("UTF-8"), Base64.DEFAULT);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                tongleici_webview.loadData(data, "text/html; charset=utf-8", "base64");
            }

            // The second group, when present, gets the same treatment in the second row and
            // WebView; old users never see a third row.
            if (nowword.getWordgroup() != null && nowword.getWordGroupObjs().size() > 1) {
                String tlc = "";
                tlc += nowword.getWordGroupObjs().get(1).getTipword();
                tlc += nowword.getWordGroupObjs().get(1).getType() + ";more;";
                tongleici_tv2.setText(tlc);
                tongleici_ll2.setVisibility(View.VISIBLE);
                SpannableString spanText = new SpannableString(tongleici_tv2.getText().toString());
                int start = tongleici_tv2.getText().toString().indexOf(nowword.getWordGroupObjs().get(1).getType());
                int end = tongleici_tv2.getText().toString().length();
                spanText.setSpan(new ForegroundColorSpan(Color.GRAY), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanText.setSpan(new UnderlineSpan(), start, end, 0);
                tongleici_tv2.setText(spanText);

                String[] wordgrougcontentrows = nowword.getWordGroupObjs().get(1).getContent().split("\r\n");
                String wordcontentString = "";
                for (int i = 0; i < wordgrougcontentrows.length; i++) {
                    wordgrougcontentrows[i] = "<span style='font-weight:bold;font-size:16px'>" + wordgrougcontentrows[i].substring(0, wordgrougcontentrows[i].indexOf("<i>")) + "</span>" + wordgrougcontentrows[i].substring(wordgrougcontentrows[i].indexOf("<i>") - 1, wordgrougcontentrows[i].length());
                    wordcontentString += wordgrougcontentrows[i] + "<br>";
                }
                nowword.getWordGroupObjs().get(1).setContent(wordcontentString);

                WebSettings webSettings = tongleici_webview2.getSettings();//增加和设置wibview支持js脚本
                webSettings.setJavaScriptEnabled(true);
                webSettings.setUseWideViewPort(true);//将改变网页的大小以适应视图。
                webSettings.setLoadWithOverviewMode(true);

                webSettings.setSupportZoom(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setDisplayZoomControls(false);

                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                webSettings.setAllowFileAccess(true);//设置在WebView内部是否允许访问文件
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setLoadsImagesAutomatically(true);//加载图片
                webSettings.setDefaultTextEncodingName("utf-8");//设置字符集编码

                String html = "<!DOCTYPE html>\n" +
                        "<html>\n" +
                        "\t<head>\n" +
                        "\t\t<meta charset=\"utf-8\">\n" +
                        "\t\t<meta name=\"viewport\" content=\"initial-scale=1, maximum-scale=1, user-scalable=no, width=device-width\">\n" +
                        "\t\t<title></title>\n" +
                        "\t\t<body>\n" +
                        nowword.getWordGroupObjs().get(1).getContent() +
                        "<body></html>";
                String data = null;
                try {
                    data = Base64.encodeToString(html.getBytes("UTF-8"), Base64.DEFAULT);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                tongleici_webview2.loadData(data, "text/html; charset=utf-8", "base64");
            }
        } else {
            tongleici_ll.setVisibility(View.GONE);
            tongleici_ll2.setVisibility(View.GONE);
            tongleici_ll3.setVisibility(View.GONE);
            if (!"".equals(nowword.getWordgroup()) && nowword.wordgroupid > 0) {
                String[] rows = nowword.getWordgroup().split("##");
                if (rows.length > 0) {
                    tongleici_ll.setVisibility(View.VISIBLE);
                    String content = rows[0] + "<u><font color=\"#303F9F\">(点击查看)</font></u>";
                    tongleici_tv.setText(Html.fromHtml(content));
                }
                if (rows.length > 1) {
                    tongleici_ll2.setVisibility(View.VISIBLE);
                    String content = rows[1] + "<u><font color=\"#303F9F\">(点击查看)</font></u>";
                    tongleici_tv2.setText(Html.fromHtml(content));
                }
                if (rows.length > 2) {
                    tongleici_ll3.setVisibility(View.VISIBLE);
                    String content = rows[2] + "<u><font color=\"#303F9F\">(点击查看)</font></u>";
                    tongleici_tv3.setText(Html.fromHtml(content));
                }
            }

        }

        // The remaining sections stay hidden unless their text is non-empty; collocation and word
        // forms are plain text, the others HTML.
        if (nowword.getDifference() != null && nowword.getDifference().length() > 0) {
            bianxi_tv.setText(Html.fromHtml(nowword.getDifference()));
            bianxi_ll.setVisibility(View.VISIBLE);
        }
        if (nowword.getCollocation() != null && nowword.getCollocation().length() > 0) {
            dapei_tv.setText(nowword.getCollocation());
            dapei_ll.setVisibility(View.VISIBLE);
        }
        if (nowword.getAntonym() != null && nowword.getAntonym().length() > 0) {
            fanyici_tv.setText(DataSave.fromHtml(nowword.getAntonym()));
            fanyici_ll.setVisibility(View.VISIBLE);
        }
        if (nowword.getNote() != null && nowword.getNote().length() > 0) {
            zhuji_tv.setText(DataSave.fromHtml(nowword.getNote()));
            zhuji_ll.setVisibility(View.VISIBLE);
        }
        if (nowword.getSpelling() != null && nowword.getSpelling().length() > 0) {
            pinxie_tv.setText(DataSave.fromHtml(nowword.getSpelling()));
            pinxie_ll.setVisibility(View.VISIBLE);
        }
        if (nowword.forms != null && nowword.forms.length() > 0) {
            forms_tv.setText(nowword.forms);
            forms_ll.setVisibility(View.VISIBLE);
        }

        // Only the exact value "1" counts as a favourite; null or any other value shows the empty
        // icon.
        if (nowword.getIs_favorite() != null && nowword.getIs_favorite().equals("1")) {
            sc_iv.setImageResource(R.mipmap.shoucang3);
        } else {
            sc_iv.setImageResource(R.mipmap.shoucang4);
        }

        refreshStar();


        // Sentences fill the list. With none and a first task still at 0, the task is set to three
        // stars, reported to the server through the old-user or new-user call, and the host
        // notified, so the word is not left unscored.
        if (wordSentenceList.size() > 0) {
            listview.setAdapter(new ListViewAdapter(getContext(), wordSentenceList));
            listview.setVisibility(View.VISIBLE);
        } else {
            if (nowword.getItask1() == 0) {
                nowword.setItask1(3);
                nowword.setTask1(nowword.getItask1() + "");
                if (myuser.m_olduser) {
                    AsyncHttpPost.getInstance(null).user_completed_task1(SharedUtils.getUserId(MyApplication.getInstance()), nowword.getBook_id(), nowword.getUnit_id(), nowword.getWord_id(), nowword.getTask1());
                } else {
                    AsyncHttpPost.getInstance(null).completed_task1(nowword.getUnit_id(),  nowword.getWord_id(), nowword.exercount + "", nowword.getTask1());
                }
                onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
            }
        }
    }


    /**
     * Builds the word-ordering exercise for one sentence and switches from the main page to the
     * exercise page. Blanks go in iflowlayout and word buttons in flowlayout; position is the row
     * index in the sentence list and decides how many stars a correct answer earns. A sentence
     * with null English is ignored.
     */
    public void doSentence(final WordSentence wordsentence, final int position) {
        if (wordsentence.getEn() == null)
            return;
        // Underline and italic tags are stripped so the words compare as plain text; the sentence
        // is then split on single spaces, so punctuation stays attached to its word.
        String sentence = wordsentence.getEn().replaceAll("<u>","").replaceAll("</u>","").replace("<i>", "").replace("</i>", "").trim();
        iflowlayout.removeAllViews();
        flowlayout.removeAllViews();
        zh_tv.setText(wordsentence.getZh());
        tishi = sentence;
        // keys keeps the correct order. Arrays.asList is backed by the options array, so the
        // shuffle reorders it in place; toArray then gives a fresh shuffled array.
        keys = sentence.split(" ").clone();
        options = keys.clone();
        List<String> list = Arrays.asList(options);
        Collections.shuffle(list);
        options = list.toArray(new String[0]);

        ifWriteList = new ArrayList<Boolean>();
        List<String> wordlist = new ArrayList<>();

        // One blank per word, each tagged with its index and holding two spaces, which keeps it
        // visibly wide and never empty.
        for (int i = 0; i < options.length; i++) {
            ifWriteList.add(i, false);

            final TextView xxText = new TextView(getActivity());
            xxText.setTextColor(Color.parseColor("#4c8e2b"));
            xxText.setHeight(DisplayUtil.dip2px(getContext(), 40));
            xxText.setTextSize(DisplayUtil.dip2px(getContext(), 10));
            xxText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(5, 0, 5, 0);
            xxText.setLayoutParams(lp);
            xxText.setBackgroundResource(R.mipmap.word_line_bg_03);
            xxText.setPadding(0, 0, 0, 5);
            xxText.setMinHeight(DisplayUtil.dip2px(getContext(), 38));

            xxText.setTag(i);
            xxText.setText("  ");
            xxText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Because a blank always holds at least two spaces, tapping any blank clears
                    // it back to empty and frees its slot for the next word.
                    if (xxText.getText().length() > 0) {
                        xxText.setText("  ");
                        xxText.setTextColor(Color.parseColor("#4c8e2b"));
                        ifWriteList.set((int) xxText.getTag(), false);
                    }
                }
            });
            iflowlayout.addView(xxText);
            // Buttons are made only for distinct words, so a word appearing twice gets one button
            // that can be pressed twice.
            if (!wordlist.contains(options[i]))
                wordlist.add(options[i]);
        }

        String[] wordtexts = wordlist.toArray(new String[0]);
        // The distinct words are sorted alphabetically, so button order never reveals the sentence
        // order.
        Arrays.sort(wordtexts);
        for (int i = 0; i < wordtexts.length; i++) {
            final TextView btText = new TextView(getContext());
            btText.setTag(i);
            btText.setTextColor(Color.parseColor("#ffffff"));
            btText.setHeight(DisplayUtil.dip2px(getContext(), 38));
            btText.setTextSize(DisplayUtil.dip2px(getContext(), 8));
            btText.setText(wordtexts[i]);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(DisplayUtil.dip2px(getContext(), 4), DisplayUtil.dip2px(getContext(), 4), DisplayUtil.dip2px(getContext(), 4), DisplayUtil.dip2px(getContext(), 4));
            btText.setLayoutParams(lp);
            btText.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
            btText.setGravity(Gravity.CENTER);
            btText.setMinWidth(DisplayUtil.dip2px(getContext(), 50));
            btText.setMinHeight(DisplayUtil.dip2px(getContext(), 38));

            btText.setPadding(DisplayUtil.dip2px(getContext(), 4), 0, DisplayUtil.dip2px(getContext(), 4), 0);

            btText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A word button fills the first free blank, earliest index first, then checks
                    // whether every blank is now filled.
                    for (int i = 0; i < ifWriteList.size(); i++) {
                        if (!ifWriteList.get(i)) {
                            TextView textView = (TextView) iflowlayout.getChildAt(i);
                            textView.setText(btText.getText());
                            ifWriteList.set(i, true);

                            boolean isfull = true;
                            for (int j = 0; j < ifWriteList.size(); j++) {
                                if (!ifWriteList.get(j)) {
                                    isfull = false;
                                    break;
                                }
                            }
                            // Once full, each blank is compared with keys at the same index: wrong
                            // ones turn red, right ones green. All must match for a correct
                            // answer.
                            if (isfull) {
                                boolean isright = true;
                                for (int j = 0; j < options.length; j++) {
                                    TextView cildTextView = (TextView) iflowlayout.getChildAt(j);
                                    if (!cildTextView.getText().equals(keys[j])) {
                                        isright = false;
                                        cildTextView.setTextColor(Color.RED);
                                    } else {
                                        cildTextView.setTextColor(Color.parseColor("#4c8e2b"));
                                    }
                                }
                                if (isright) {
                                    playRightAudio();
                                    // Row 0 with only one sentence awards all three stars at once,
                                    // whatever the counter held, then reports it and checks for
                                    // trophies.
                                    if(position == 0) {
                                        if (wordSentenceList.size() == 1) {
                                            nowword.setItask1(3);
                                            nowword.setTask1(nowword.getItask1() + "");
                                            refreshStar();

                                            if (myuser.m_olduser) {
                                                AsyncHttpPost.getInstance(null).user_completed_task1(SharedUtils.getUserId(MyApplication.getInstance()), nowword.getBook_id(), nowword.getUnit_id(), nowword.getWord_id(), nowword.getTask1());
                                            } else {
                                                AsyncHttpPost.getInstance(null).completed_task1(nowword.getUnit_id(),  nowword.getWord_id(), nowword.exercount + "", nowword.getTask1());
                                            }

                                            ToastMaker.showShortToast("恭喜您在此环节获得三颗星");
                                            // A trophy shows only once: with all three tasks at 3
                                            // and no earlier double trophy, both trophy panels
                                            // show for 3000 ms, then the flag is set and the host
                                            // notified.
                                            if (nowword.getItask1() == 3 && nowword.getItask2() == 3 && nowword.getItask3() == 3  && nowword.getIf_show_jiangbei2()==null) {
                                                gcjb_ll.setVisibility(View.VISIBLE);
                                                mjjb_ll.setVisibility(View.VISIBLE);
                                                jiangbei_rl.setVisibility(View.VISIBLE);
                                                playTwoAudio();
                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        gcjb_ll.setVisibility(View.GONE);
                                                        mjjb_ll.setVisibility(View.GONE);
                                                        jiangbei_rl.setVisibility(View.GONE);
                                                        nowword.setIf_show_jiangbei2(true);
                                                        onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
                                                    }
                                                }, 3000);
                                            } else {
                                                    // Otherwise, when the other two tasks have any stars
                                                    // and no single trophy was shown, one trophy panel
                                                    // shows for 3000 ms; in every other case the host is
                                                    // only notified.
                                                    if(nowword.getItask2()>0&&nowword.getItask3()>0&&nowword.getIf_show_jiangbei1()==null){
                                                        gcjb_ll.setVisibility(View.VISIBLE);
                                                        mjjb_ll.setVisibility(View.GONE);
                                                        jiangbei_rl.setVisibility(View.VISIBLE);
                                                        playOneAudio();
                                                        new Handler().postDelayed(new Runnable() {
                                                            public void run() {
                                                                gcjb_ll.setVisibility(View.GONE);
                                                                mjjb_ll.setVisibility(View.GONE);
                                                                jiangbei_rl.setVisibility(View.GONE);
                                                                nowword.setIf_show_jiangbei1(true);
                                                                onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
                                                            }
                                                        }, 3000);
                                                    }
                                                    else
                                                        onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
                                            }
                                        } else {
                                            // Row 0 in a longer list adds one star only from 0 or
                                            // 2. From 0 it gives 1, and row 1 then adds two to
                                            // reach 3; from 2, reached through row 1 first, it
                                            // gives 3. A repeat on the same row changes nothing.
                                            if (nowword.getItask1() == 0 || nowword.getItask1() == 2) {
                                                nowword.setItask1(nowword.getItask1() + 1);
                                                nowword.setTask1(nowword.getItask1() + "");

                                                refreshStar();
                                                if (myuser.m_olduser) {
                                                    AsyncHttpPost.getInstance(null).user_completed_task1(SharedUtils.getUserId(MyApplication.getInstance()), nowword.getBook_id(), nowword.getUnit_id(), nowword.getWord_id(), nowword.getTask1());
                                                } else {
                                                    AsyncHttpPost.getInstance(null).completed_task1(nowword.getUnit_id(),  nowword.getWord_id(), nowword.exercount + "", nowword.getTask1());
                                                }

                                                ToastMaker.showShortToast("恭喜您在此环节又获得一颗星！");
                                                if (nowword.getItask1() == 3 && nowword.getItask2() == 3 && nowword.getItask3() == 3 && nowword.getIf_show_jiangbei2()==null) {
                                                    gcjb_ll.setVisibility(View.VISIBLE);
                                                    mjjb_ll.setVisibility(View.VISIBLE);
                                                    jiangbei_rl.setVisibility(View.VISIBLE);
                                                    playTwoAudio();
                                                    new Handler().postDelayed(new Runnable() {
                                                        public void run() {
                                                            gcjb_ll.setVisibility(View.GONE);
                                                            mjjb_ll.setVisibility(View.GONE);
                                                            jiangbei_rl.setVisibility(View.GONE);
                                                            nowword.setIf_show_jiangbei2(true);
                                                            onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
                                                        }
                                                    }, 3000);
                                                } else {
                                                    if(nowword.getItask2()>0&&nowword.getItask3()>0&&nowword.getIf_show_jiangbei1()==null) {
                                                        gcjb_ll.setVisibility(View.VISIBLE);
                                                        mjjb_ll.setVisibility(View.GONE);
                                                        jiangbei_rl.setVisibility(View.VISIBLE);
                                                        playOneAudio();
                                                        new Handler().postDelayed(new Runnable() {
                                                            public void run() {
                                                                gcjb_ll.setVisibility(View.GONE);
                                                                mjjb_ll.setVisibility(View.GONE);
                                                                jiangbei_rl.setVisibility(View.GONE);
                                                                nowword.setIf_show_jiangbei1(true);
                                                                onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
                                                            }
                                                        }, 3000);
                                                    }
                                                    else {
                                                        onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    else if(position ==1)
                                    {
                                        // Row 1 adds two stars only from 0 or 1, giving 2 or 3.
                                        // Rows beyond 1 play the right-answer sound but never
                                        // change stars.
                                        if (nowword.getItask1() == 0 || nowword.getItask1() == 1 ) {
                                            nowword.setItask1(nowword.getItask1()+2);
                                            nowword.setTask1(nowword.getItask1() + "");

                                            refreshStar();

                                            if (myuser.m_olduser) {
                                                AsyncHttpPost.getInstance(null).user_completed_task1(SharedUtils.getUserId(MyApplication.getInstance()), nowword.getBook_id(), nowword.getUnit_id(), nowword.getWord_id(), nowword.getTask1());
                                            } else {
                                                AsyncHttpPost.getInstance(null).completed_task1(nowword.getUnit_id(), nowword.getWord_id(), nowword.exercount + "", nowword.getTask1());
                                            }

                                            ToastMaker.showShortToast("恭喜您在此环节又获得两颗星！");
                                            if (nowword.getItask1() == 3 && nowword.getItask2() == 3 && nowword.getItask3() == 3 && nowword.getIf_show_jiangbei2()==null) {
                                                gcjb_ll.setVisibility(View.VISIBLE);
                                                mjjb_ll.setVisibility(View.VISIBLE);
                                                playTwoAudio();
                                                jiangbei_rl.setVisibility(View.VISIBLE);
                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        gcjb_ll.setVisibility(View.GONE);
                                                        mjjb_ll.setVisibility(View.GONE);
                                                        jiangbei_rl.setVisibility(View.GONE);
                                                        nowword.setIf_show_jiangbei2(true);
                                                        onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
                                                    }
                                                }, 3000);
                                            } else {
                                                if(nowword.getItask2()>0&&nowword.getItask3()>0&&nowword.getIf_show_jiangbei1()==null){
                                                    gcjb_ll.setVisibility(View.VISIBLE);
                                                    jiangbei_rl.setVisibility(View.VISIBLE);
                                                    mjjb_ll.setVisibility(View.GONE);
                                                    playOneAudio();
                                                    new Handler().postDelayed(new Runnable() {
                                                        public void run() {
                                                            gcjb_ll.setVisibility(View.GONE);
                                                            mjjb_ll.setVisibility(View.GONE);
                                                            jiangbei_rl.setVisibility(View.GONE);
                                                            nowword.setIf_show_jiangbei1(true);
                                                            onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
                                                        }
                                                    }, 3000);
                                                }
                                                else {
                                                    onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
                                                }
                                            }
                                        }
                                    }
                                }
                                else {
                                    // A wrong full answer only plays the error sound; the red
                                    // blanks can be tapped to clear and retry.
                                    playErrorAudio();
                                }
                            }
                            // Returning after one blank is filled means each tap places exactly
                            // one word.
                            return;
                        }
                    }
                }
            });
            flowlayout.addView(btText);
        }

        // The play icon on the exercise page replays this sentence's audio, reusing the sentence
        // player and its icon list.
        ps_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSentence(ps_iv, wordsentence.getUrl());
            }
        });

        // The main page and the exercise page swap visibility; the back button and BackKeydown()
        // swap them back.
        main_scroll.setVisibility(View.GONE);
        sentence_sv.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the title to the one-based position and total count, and copies the string task values
     * into the integer counters when a counter is still 0. A non-numeric string makes parseInt
     * throw.
     */
    @Override
    protected void initView() {
        title_tv.setText("单词趣背" + (_index + 1) + "/" + wordArrayList.size());
        if (nowword.getTask1() != null && nowword.getItask1() == 0)
            nowword.setItask1(Integer.parseInt(nowword.getTask1()));
        if (nowword.getTask2() != null && nowword.getItask2() == 0)
            nowword.setItask2(Integer.parseInt(nowword.getTask2()));
        if (nowword.getTask3() != null && nowword.getItask3() == 0)
            nowword.setItask3(Integer.parseInt(nowword.getTask3()));

        refreshStar();
    }

    /**
     * Lights as many stars as the first task counter holds. It only sets images, so 0 or a value
     * outside 1 to 3 leaves the stars as they were.
     */
    public void refreshStar() {
        switch (nowword.getItask1()) {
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
     * Wires all click handlers. Most buttons swap which panel is visible, since the main scroll
     * view and the detail panels share the same space.
     */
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
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves the pager to the next page; past the last page the pager itself decides
                // what happens.
                pviewPager.setCurrentItem(pos + 1);
            }
        });
        tongyici_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Old users already have the comparison loaded, so the panel is just shown; new
                // users request it, and similarHandler opens a dialog on code 140.
                if (myuser.m_olduser) {
                    main_scroll.setVisibility(View.GONE);
                    tongyici_show_tv.setText("近义词辨析");
                    tongyici_show_ll.setVisibility(View.VISIBLE);
                    tongleici_show_ll.setVisibility(View.GONE);
                } else {
                    if (nowword.similarid > 0) {
                        AsyncHttpPost.getInstance(similarHandler).getsimilar(nowword.similarid);
                    }
                }
            }
        });
        tongleici_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Old users show the first group's preloaded panel under its type title and hide
                // the other panels; new users set the row index and request the groups, answered
                // with code 141.
                if (myuser.m_olduser) {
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
        tongleici_tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the first row but for group index 1, using the second preloaded panel.
                if (myuser.m_olduser) {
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
        // The third row is only shown for new users, so it has only the server path.
        tongleici_tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animator set = AnimatorInflater.loadAnimator(getContext(), R.animator.small_to_big);
                iv.invalidate();
                set.setTarget(iv);
                set.start();
            }
        });
        // Toggles the favourite. A null flag does nothing. Old users call separate add and remove
        // endpoints; new users call addfavorite with -1 in place of the unit id to remove, or the
        // parsed unit id to add, which throws if the id is not numeric.
        rt_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nowword.getIs_favorite() == null)
                    return;

                if (nowword.getIs_favorite().equals("1")) {
                    if (myuser.m_olduser) {
                        AsyncHttpPost.getInstance(removefavHandler).remove_favorite(SharedUtils.getUserId(MyApplication.getInstance()), nowword.getBook_id(), nowword.getWord_id());
                    } else {
                        AsyncHttpPost.getInstance(removefavHandler).addfavorite(myuser.m_CurBookid,nowword.getWord_id(),-1);
                    }
                } else {
                    if (myuser.m_olduser) {
                        AsyncHttpPost.getInstance(favHandler).favorite(SharedUtils.getUserId(MyApplication.getInstance()), nowword.getBook_id(), nowword.getWord_id());
                    } else {
                        AsyncHttpPost.getInstance(favHandler).addfavorite(myuser.m_CurBookid,nowword.getWord_id(),Integer.parseInt( nowword.getUnit_id()));
                    }
                }
            }
        });
        lf_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back control first leaves the exercise page; from the main page it finishes
                // the activity.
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
            public void onClick(View view) {
                // Empties every blank and clears every flag; this needs a prior doSentence() call,
                // since options and ifWriteList are set there.
                for (int i = 0; i < options.length; i++) {
                    ifWriteList.set(i, false);
                    final TextView textView = (TextView) iflowlayout.getChildAt(i);
                    textView.setText("  ");
                    textView.setTextColor(Color.parseColor("#4c8e2b"));
                }
            }
        });
        word_ts_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the full sentence as a hint, then hides it after 3000 ms.
                tish_tv.setVisibility(View.VISIBLE);
                tish_tv.setText(tishi);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        tish_tv.setVisibility(View.GONE);
                    }
                }, 3000);
            }
        });
    }

    /**
     * Plays the first pronunciation clip. The shared static player is created on first use; later
     * calls reset it to idle so a new source can be set. Source order matches the video: a getQn()
     * URL, then the fixed host for old users, then a proxy URL. The icon animates from prepare
     * until completion.
     */
    public void play0() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                if (nowword.getQn() != null && nowword.getQn().getAudio() != null) {
                    mediaPlayer.setDataSource(nowword.getQn().getAudio().getUrl());
                } else {
                    if (myuser.m_olduser) {
                        mediaPlayer.setDataSource("http://media.vocab.example/upload/word/mp3/" + nowword.getAudio());
                    } else {
                        String url = MyApplication.getProxy().getProxyUrl(nowword.audio0url + "&filename=" + nowword.getAudio());
                        mediaPlayer.setDataSource(url);
                    }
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
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // The reset also stops anything this shared player was playing for another page.
            mediaPlayer.reset();

            try {
                if (nowword.getQn() != null && nowword.getQn().getAudio() != null) {
                    mediaPlayer.setDataSource(nowword.getQn().getAudio().getUrl());
                } else {
                    if (myuser.m_olduser) {
                        mediaPlayer.setDataSource("http://media.vocab.example/upload/word/mp3/" + nowword.getAudio());
                    } else {
                        String url = MyApplication.getProxy().getProxyUrl(nowword.audio0url + "&filename=" + nowword.getAudio());
                        mediaPlayer.setDataSource(url);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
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
     * Same as play0() for the second clip, its own static player and the second icon.
     */
    public void play1() {
        if (mediaPlayer2 == null) {
            mediaPlayer2 = new MediaPlayer();
            mediaPlayer2.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                if (nowword.getQn() != null && nowword.getQn().getAudio1() != null) {
                    mediaPlayer2.setDataSource(nowword.getQn().getAudio1().getUrl());
                } else {
                    if (myuser.m_olduser) {
                        mediaPlayer2.setDataSource("http://media.vocab.example/upload/word/mp3/" + nowword.getAudio1());
                    } else {
                        String url = MyApplication.getProxy().getProxyUrl(nowword.audio1url + "&filename=" + nowword.getAudio1());
                        mediaPlayer2.setDataSource(url);
                    }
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
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mediaPlayer2.reset();
            try {

                if (nowword.getQn() != null && nowword.getQn().getAudio1() != null) {
                    mediaPlayer2.setDataSource(nowword.getQn().getAudio1().getUrl());
                } else {
                    if (myuser.m_olduser) {
                        mediaPlayer2.setDataSource("http://media.vocab.example/upload/word/mp3/" + nowword.getAudio1());
                    } else {
                        String url = MyApplication.getProxy().getProxyUrl(nowword.audio1url + "&filename=" + nowword.getAudio1());
                        mediaPlayer2.setDataSource(url);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer2.prepareAsync();
            // On this path the animated icon is shown as soon as preparation starts, not only once
            // playback begins.
            audio_iv_2.setImageResource(R.mipmap.nv_gif);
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

    /**
     * Plays one sentence clip on the per-instance player. Every known play icon is reset first, so
     * only the icon of the sentence now playing switches to the playing image; it goes back to
     * idle on completion.
     */
    public void playSentence(final ImageView iv, String url) {
        if (!imageViews.contains(iv))
            imageViews.add(iv);
        for (ImageView imageView : imageViews) {
            imageView.setImageResource(R.mipmap.role_play0);
        }
        if (mediaPlayer3 == null) {
            mediaPlayer3 = new MediaPlayer();
            mediaPlayer3.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mediaPlayer3.setDataSource(url);
                mediaPlayer3.prepareAsync();
                mediaPlayer3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        iv.setImageResource(R.mipmap.icon_play);
                    }
                });
                mediaPlayer3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        iv.setImageResource(R.mipmap.role_play0);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mediaPlayer3.reset();
            try {
                mediaPlayer3.setDataSource(url);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer3.prepareAsync();
            mediaPlayer3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    iv.setImageResource(R.mipmap.icon_play);
                }
            });
            mediaPlayer3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    iv.setImageResource(R.mipmap.role_play0);
                }
            });
        }
    }

    /**
     * Sets up the status bar without colour transformation or keyboard adjustment.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColorTransformEnable(false)
                .keyboardEnable(false).init();
    }

    /**
     * Must run before the fragment builds its views. It stores the list, index, page position and
     * pager, and takes nowword as the list element at index, so edits to nowword appear in the
     * list.
     */
    public void load(List<Word> bean, int index, int position, ViewPager viewPager) {
        wordArrayList = bean;
        _index = index;
        pos = position;
        nowword = wordArrayList.get(_index);
        pviewPager = viewPager;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // When the fragment is shown again, shows a long toast with the string form of the
            // title_tv view object itself, not its text.
            ToastMaker.showLongToast("" + title_tv);
        }
    }

    /**
     * Pages after the first autoplay here, 500 ms after becoming visible, using the same audio
     * rules as initData(), and show the video controls if the video area is on screen.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(getUserVisibleHint()&&pos>0){
            new Handler().postDelayed(new Runnable() {
                public void run() {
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
        }
        else {

            // Any other case, including page 0 while visible, hides the controls and pauses a
            // playing video; a null first task defaults to "0".
            if (controller != null) {
                controller.hide();
            }
            if (videoView != null && videoView.isPlaying()) {
                videoView.pause();
            }
            if(nowword.getTask1()==null)
            {
                nowword.setTask1("0");
            }
        }
    }

    /**
     * Image load callback for the word photo; only onSuccess acts, running the small_to_big
     * animator on iv, the same one used when the image is tapped.
     */
    public class CustomBitmapLoadCallBack implements Callback.ProgressCallback<Drawable>
    {

        @Override
        public void onWaiting()
        {

        }

        @Override
        public void onStarted()
        {

        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading)
        {

        }
        @Override
        public void onSuccess(Drawable result)
        {
            Animator set = AnimatorInflater.loadAnimator(getContext(), R.animator.small_to_big);
            iv.invalidate();
            set.setTarget(iv);
            set.start();
        }
        @Override
        public void onError(Throwable ex, boolean isOnCallback)
        {

        }
        @Override
        public void onCancelled(Callback.CancelledException cex)
        {

        }
        @Override
        public void onFinished()
        {

        }
    }


    /**
     * Implemented by the host activity, which receives the whole word list after any change to the
     * current word's favourite, task or trophy state.
     */
    public interface OnDetailBundleDataChangeListener {
        public void OnDetailDataChanged(List<Word> bean);
    }


    /**
     * Row holder for the sentence list: English and translation text, the play icon and the
     * exercise icon.
     */
    public static class TextViewTag {
        public TextView textView;
        public TextView textView2;
        public ImageView image;
        public ImageView image2;

        public TextViewTag(ImageView image, ImageView image2, TextView textView, TextView textView2) {
            this.textView = textView;
            this.textView2 = textView2;
            this.image = image;
            this.image2 = image2;
        }
    }

    /**
     * Lists sentences with their translations, audio and exercise buttons; the row position passed
     * to doSentence() decides the star rule.
     */
    private class ListViewAdapter extends SimpleBaseAdapter<WordSentence> {
        public ListViewAdapter(Context context, ArrayList<WordSentence> list) {
            super(context, list);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final TextViewTag viewHolder;
            // New rows are inflated and given a holder; recycled rows reuse the holder stored in
            // their tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.word_sentence_item, parent, false);

                TextView textView = (TextView) convertView.findViewById(R.id.tv);
                TextView textView2 = (TextView) convertView.findViewById(R.id.tv2);
                ImageView imageView = (ImageView) convertView
                        .findViewById(R.id.iv);
                ImageView imageView2 = (ImageView) convertView
                        .findViewById(R.id.lianxi_iv);
                viewHolder = new TextViewTag(imageView, imageView2, textView, textView2);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (TextViewTag) convertView.getTag();
            }
            final WordSentence wordsentence = datas.get(position);
            viewHolder.textView.setText(DataSave.fromHtml(wordsentence.getEn()));

            // Translations containing "<" are treated as HTML; others are set as plain text.
            if (!TextUtils.isEmpty(wordsentence.getZh())) {
                if (wordsentence.getZh().contains("<")) {
                    viewHolder.textView2.setText(DataSave.fromHtml(wordsentence.getZh()));
                } else {
                    viewHolder.textView2.setText(wordsentence.getZh());
                }
            }

            // The play icon shows only for sentences with an audio URL.
            if(wordsentence.getUrl()!=null)
            {
                viewHolder.image.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.image.setVisibility(View.GONE);
            }

            // Tapping the English text plays only when a URL exists, whereas the icon tap relies
            // on the icon being hidden when there is none.
            viewHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (wordsentence.getUrl() != null)
                        playSentence(viewHolder.image, wordsentence.getUrl());
                }
            });
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playSentence(viewHolder.image, wordsentence.getUrl());
                }
            });
            // The exercise icon opens the ordering exercise for this row.
            viewHolder.image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSentence(wordsentence,position);
                }
            });
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Back-key handling called from outside: it closes the exercise page if open, otherwise
     * finishes the activity, the same as the back control.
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
     * Shows server results in a dialog. Code 140 carries a JSON array of title then body for the
     * synonym comparison; code 141 carries the whole "##"-separated word group string as element
     * 0.
     */
    Handler similarHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg != null) {
                        if (msg.what == 140) {
                            JSONArray jsonArray = (JSONArray) msg.obj;
                            if(jsonArray != null)
                            {
                                String title =  jsonArray.optString(0,"");
                                String value = jsonArray.optString(1,"");
                                InforDialog inforDialog = new InforDialog(getActivity(), value, "近义词辨析:"+title, 13, null);
                                inforDialog.Show();
                            }

                        }else if (msg.what == 141) {
                            JSONArray jsonArray = (JSONArray) msg.obj;
                            if(jsonArray != null)
                            {
                                String wordgroups = jsonArray.optString(0,"");
                                String[] test = wordgroups.split("##");
                                // The row chosen by m_groupitemindex is split at its first "|"
                                // into title and body; "verbs|run <i>x</i>" gives the title
                                // "verbs". Each row must contain "|", since its index bounds the
                                // substring.
                                String content = test[m_groupitemindex];

                                int index = content.indexOf("|");
                                String title = content.substring(0,index);
                                String value = content.substring(index+1);

                                InforDialog inforDialog = new InforDialog(getActivity(), value, title, 13, null);
                                inforDialog.Show();
                            }
                        }
                    }
                }
            };



    /**
     * Completion listener that does nothing; the video's completion listener set afterwards
     * replaces it.
     */
    static class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {

        }
    }
}
