/*
 * Shows one FileEntry from a shared list as a detail page. The page holds its text sections, an
 * image or a video, two pronunciation clips, example sentences, related-word panels, and a
 * word-ordering exercise that awards stars. load must run first, because the overridden initView,
 * initData and setListener all read nowword, wordArrayList and pos. Almost every section branches
 * on myuser.isOnline. Online builds media-server URLs and fills web views with HTML at once.
 * Offline uses cached files or proxy URLs, and fetches comparison texts on tap through ApiClient
 * and a main-looper Handler. Star and favorite changes are written into nowword, which is the same
 * object held in wordArrayList, and reported through DetailDataListener.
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
import android.view.View.OnClickListener;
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
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import app.word.home.BaseFragment;
import app.network.api.ApiClient;
import app.device.SharedPrefsUtil;
import app.device.DensityUtil2;
import app.ui.HtmlUtils;
import app.ui.Strings;
import ui.adapter.BaseListAdapter;
import app.word.ui.dialog.ToastUtil;
import com.quaderel.xgnyydc.view.InforDialog;
import com.gyf.immersionbar.ImmersionBar;

@ContentView(R.layout.fragment_word_detail)
public class WordDetailFragment extends BaseFragment {
	/**
	 * tv1, tv2 and tv3 receive getMime, getThumbnail rendered as HTML, and getKind of nowword in
	 * initData. tv3 keeps its layout text when getKind is null.
	 */
	@ViewInject(R.id.tv1)
	public TextView tv1;
	@ViewInject(R.id.tv2)
	public TextView tv2;
	@ViewInject(R.id.tv3)
	public TextView tv3;
	/**
	 * Each *_tv and *_ll pair below is a label and its container. initData fills the label and
	 * makes the container visible only when the matching FileEntry value has content.
	 */
	@ViewInject(R.id.tongyici_tv)
	public TextView tongyici_tv;
	@ViewInject(R.id.tongyici_ll)
	public LinearLayout tongyici_ll;
	@ViewInject(R.id.bianxi_tv)
	public TextView bianxi_tv;
	@ViewInject(R.id.bianxi_ll)
	public LinearLayout bianxi_ll;
	/**
	 * Receives base64-encoded HTML built from getSubtitle, or from the tag list, in the online
	 * branch of initData. tongyici_tv swaps it into view through tongyici_show_ll.
	 */
	@ViewInject(R.id.synonym_webview)
	public MyWebView synonym_webview;
	@ViewInject(R.id.dapei_tv)
	public TextView dapei_tv;
	@ViewInject(R.id.dapei_ll)
	public LinearLayout dapei_ll;
	@ViewInject(R.id.fanyici_tv)
	public TextView fanyici_tv;
	@ViewInject(R.id.fanyici_ll)
	public LinearLayout fanyici_ll;
	@ViewInject(R.id.zhuji_tv)
	public TextView zhuji_tv;
	@ViewInject(R.id.zhuji_ll)
	public LinearLayout zhuji_ll;
	@ViewInject(R.id.pinxie_tv)
	public TextView pinxie_tv;
	@ViewInject(R.id.pinxie_ll)
	public LinearLayout pinxie_ll;
	@ViewInject(R.id.forms_tv)
	public TextView forms_tv;
	@ViewInject(R.id.forms_ll)
	public LinearLayout forms_ll;
	/**
	 * Lit by refreshStar from nowword.getPosition(): position 1 lights stiv1, 2 lights stiv1 and
	 * stiv2, 3 lights all three.
	 */
	@ViewInject(R.id.stiv1)
	public ImageView stiv1;
	@ViewInject(R.id.stiv2)
	public ImageView stiv2;
	@ViewInject(R.id.stiv3)
	public ImageView stiv3;
	/**
	 * The *_show_ll panels replace main_scroll when a related-word label is tapped online. The
	 * matching *_fh_bt button below restores main_scroll and hides the panel.
	 */
	@ViewInject(R.id.tongleici_show_ll)
	public FrameLayout tongleici_show_ll;
	@ViewInject(R.id.tongleici_ll3)
	public LinearLayout tongleici_ll3;
	/**
	 * Holds the first getAudio group online, with the same WebSettings and base64 page pattern
	 * used for synonym_webview.
	 */
	@ViewInject(R.id.tongleici_webview)
	public MyWebView tongleici_webview;
	@ViewInject(R.id.tongleici_show_tv)
	public TextView tongleici_show_tv;
	@ViewInject(R.id.tongleici_ll2)
	public LinearLayout tongleici_ll2;
	@ViewInject(R.id.tongleici_tv)
	public TextView tongleici_tv;
	@ViewInject(R.id.tongleici_ll)
	public LinearLayout tongleici_ll;
	@ViewInject(R.id.tongleici_tv2)
	public TextView tongleici_tv2;
	@ViewInject(R.id.tongleici_tv3)
	public TextView tongleici_tv3;
	/**
	 * Second getAudio group online, shown through tongleici_show_ll2.
	 */
	@ViewInject(R.id.tongleici_webview2)
	public MyWebView tongleici_webview2;
	@ViewInject(R.id.tongleici_show_tv2)
	public TextView tongleici_show_tv2;


	@ViewInject(R.id.tongleici_show_ll2)
	public FrameLayout tongleici_show_ll2;
	@ViewInject(R.id.tongyici_show_ll)
	public FrameLayout tongyici_show_ll;
	@ViewInject(R.id.tongyici_show_tv)
	public TextView tongyici_show_tv;
	@ViewInject(R.id.tlc_fh_bt)
	public Button tlc_fh_bt;
	@ViewInject(R.id.tlc_fh_bt2)
	public Button tlc_fh_bt2;
	@ViewInject(R.id.tyc_fh_bt)
	public Button tyc_fh_bt;
	/**
	 * Used instead of iv only in the video branch of initData. onViewCreated sets its height from
	 * screenHeight after layout.
	 */
	@ViewInject(R.id.video_view)
	public VideoView videoView;
	@ViewInject(R.id.video_ll)
	public LinearLayout video_ll;
	@ViewInject(R.id.iv_ll)
	public LinearLayout iv_ll;
	@ViewInject(R.id.iv)
	public ImageView iv;
	@ViewInject(R.id.title_tv)
	public TextView title_tv;
	/**
	 * Moves pviewPager to pos + 1, so it relies on pos being the page index of this fragment.
	 */
	@ViewInject(R.id.bt1)
	private Button bt1;
	/**
	 * gcjb_ll, mjjb_ll and jiangbei_rl form the reward popup. doSentence shows them for three
	 * seconds when a correct answer meets a reward condition.
	 */
	@ViewInject(R.id.gcjb_ll)
	private LinearLayout gcjb_ll;
	@ViewInject(R.id.mjjb_ll)
	private LinearLayout mjjb_ll;
	/**
	 * Tapped to replay play0 and play1. initData and setUserVisibleHint hide them when the clip
	 * name they would play is empty.
	 */
	@ViewInject(R.id.audio_iv_1)
	private ImageView audio_iv_1;
	@ViewInject(R.id.audio_iv_2)
	private ImageView audio_iv_2;
	/**
	 * Page index given to load. Value 0 makes initData autoplay and show the video controller on
	 * prepare; larger values leave autoplay to setUserVisibleHint. Unboxed in several places, so
	 * it must be set before initData runs.
	 */
	private Integer pos;
	private ViewPager pviewPager;
	/**
	 * Per-fragment player for sentence audio. playSentence creates it on first use and resets it
	 * on each later use.
	 */
	private MediaPlayer mediaPlayer3;
	@ViewInject(R.id.sentence_fh_bt)
	private TextView sentence_fh_bt;
	/**
	 * Created only in the video branch of initData and null otherwise, so setUserVisibleHint
	 * checks it before use.
	 */
	public MediaController controller;

	/**
	 * Binds wordSentenceList rows. Each row shows the answer as HTML and the pronunciation as its
	 * translation, plus an audio icon shown only when getWord holds a source. Text and icon taps
	 * play getWord through playSentence. The practice icon opens doSentence with the row index,
	 * and that index decides how many stars a correct answer earns.
	 */
	public class SentenceAdapter extends BaseListAdapter<WordItem> {

		public SentenceAdapter(Context context, ArrayList<WordItem> works) {
			super(context, works);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			final SentenceViewHolder holder;
			// A recycled row keeps its SentenceViewHolder in the tag, so the four findViewById
			// lookups run only when a row is first inflated.
			if (view == null) {
				view = inflater.inflate(
						R.layout.word_sentence_item, viewGroup, false);
				TextView sentenceText = view.findViewById(R.id.tv);
				TextView translationText = view.findViewById(R.id.tv2);
				ImageView audioIcon = view.findViewById(R.id.iv);
				ImageView practiceIcon = view.findViewById(R.id.lianxi_iv);
				holder = new SentenceViewHolder(audioIcon, practiceIcon, sentenceText, translationText);
				view.setTag(holder);
			} else {
				holder = (SentenceViewHolder) view.getTag();
			}

			// items is the list handed to the BaseListAdapter constructor, here wordSentenceList.
			final WordItem one = items.get(i);
			holder.sentenceText.setText(HtmlUtils.toSpanned(one.getAnswer()));

			// A pronunciation containing '<' is rendered as HTML, anything else as plain text. An
			// empty value sets nothing.
			if (!TextUtils.isEmpty(one.getPronunciation())) {
				if (one.getPronunciation().contains("<"))
					holder.translationText.setText(HtmlUtils.toSpanned(one.getPronunciation()));
				else
					holder.translationText.setText(one.getPronunciation());
			}
			// A null getWord means initData found no audio source, so the icon is hidden.
			if (one.getWord() != null) {
				holder.audioIcon.setVisibility(View.VISIBLE);
			} else {
				holder.audioIcon.setVisibility(View.GONE);
			}
			holder.sentenceText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The text tap is ignored without a source. The icon tap below has no such
					// check, but the icon is gone in that case.
					if (one.getWord() != null)
						playSentence(holder.audioIcon, one.getWord());
				}
			});
			holder.audioIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					playSentence(holder.audioIcon, one.getWord());
				}
			});
			holder.practiceIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// i is the row position: row 0 can add one star, row 1 two, later rows none.
					doSentence(one,i);
				}
			});
			return view;
		}
	}

	/**
	 * Holds the four child views of one sentence row so getView can rebind a recycled row without
	 * lookups.
	 */
	public static class SentenceViewHolder {
		public TextView sentenceText;
		public TextView translationText;
		public ImageView audioIcon;
		public ImageView practiceIcon;
		/**
		 * Argument order differs from field order: icons first, then the two text views.
		 */
		public SentenceViewHolder(ImageView audioIcon, ImageView practiceIcon, TextView sentenceText, TextView translationText) {
			this.sentenceText = sentenceText;
			this.translationText = translationText;
			this.audioIcon = audioIcon;
			this.practiceIcon = practiceIcon;
		}
	}

	/**
	 * Animates iv with small_to_big once its image has loaded. Every other callback is empty, so
	 * errors, cancels and progress change nothing here.
	 */
	public class ImageLoadCallback implements org.xutils.common.Callback.ProgressCallback<Drawable> {

		@Override
		public void onSuccess(Drawable result) {
			// Same animation as the iv click in setListener, run here automatically after a
			// successful load.
			Animator animator = AnimatorInflater.loadAnimator(getContext(), R.animator.small_to_big);
			iv.invalidate();
			animator.setTarget(iv);
			animator.start();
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
	 * Receives a SentenceAdapter at the end of initData only when wordSentenceList has rows;
	 * otherwise it stays as the layout left it.
	 */
	@ViewInject(R.id.listview)
	private ListViewForScrollView listview;
	/**
	 * Taken from wordArrayList at _index in load. It is the same object, so setPosition, setTitle
	 * and similar calls change the list that OnDetailDataChanged later receives.
	 */
	private FileEntry nowword;
	private int _index;
	/**
	 * Picks which '##' group of the offline word-group reply similarHandler shows. The three
	 * related-word labels set it to 0, 1 or 2 before each request.
	 */
	private int m_groupitemindex;
	public List<FileEntry> wordArrayList;
	/**
	 * Set in initData by casting getActivity(). The host must implement DetailDataListener, or
	 * that cast throws ClassCastException.
	 */
	private DetailDataListener onDetailBundleDataChangeListener;
	/**
	 * A completion listener that does nothing. initData installs it and then replaces it with a
	 * listener that shows the controller.
	 */
	public static class EmptyCompletionListener implements MediaPlayer.OnCompletionListener {

		@Override
		public void onCompletion(MediaPlayer mp) {

		}
	}

	/**
	 * Back first closes the sentence exercise and restores main_scroll. Only when the exercise is
	 * not showing does it finish the activity. lf_ll's click runs the same steps.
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
	 * Created on the main looper, so handleMessage runs on the UI thread whatever thread posts the
	 * reply, and it may touch sc_iv and show toasts.
	 */
	public Handler favHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
					// Message 43 carries a Counter. Only a non-null result with count 0 is treated
					// as success: title becomes "1", sc_iv switches to shoucang3, and the list is
					// reported. Any other result shows the second toast and changes nothing.
					case 43:
						Counter result = (Counter) msg.obj;
						if (result != null && result.getCount() == 0) {
							nowword.setTitle("1");
							sc_iv.setImageResource(R.mipmap.shoucang3);
							onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
							ToastUtil.show("已添加收藏！");
						} else {
							ToastUtil.show("添加收藏异常！");
						}
						break;
					// Message 142 is handled as success without looking at msg.obj, with the same
					// updates as a successful 43.
					case 142:
						nowword.setTitle("1");
						sc_iv.setImageResource(R.mipmap.shoucang3);
						onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
						ToastUtil.show("已添加收藏！");
						break;
				}
			}
		}
	};
	/**
	 * Counterpart of favHandler for the removal path. Success sets title to "0" and sc_iv to
	 * shoucang4. Message 44 checks the Counter for count 0, while 142 is taken as success
	 * directly.
	 */
	public Handler removefavHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
					case 44:
						Counter result = (Counter) msg.obj;
						if (result != null && result.getCount() == 0) {
							nowword.setTitle("0");
							sc_iv.setImageResource(R.mipmap.shoucang4);
							ToastUtil.show("已取消收藏！");
							onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
						} else {
							ToastUtil.show("取消收藏异常！");
						}
						break;
					case 142:
						nowword.setTitle("0");
						sc_iv.setImageResource(R.mipmap.shoucang4);
						ToastUtil.show("已取消收藏！");
						onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
						break;
				}
			}
		}
	};
	/**
	 * Shows replies to the offline getWordSimilar and getWordGroup requests made from setListener
	 * in an InforDialog, on the main thread.
	 */
	public Handler similarHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
					// Message 140 carries a JSONArray. Element 0 becomes the dialog title after a
					// fixed prefix, and element 1 the content; a missing element reads as an empty
					// string.
					case 140:
						if (msg.obj != null) {
							JSONArray array = (JSONArray) msg.obj;
							if (array == null)
								return;
							String title = array.optString(0, "");
							String content = array.optString(1, "");
							InforDialog infoDialog = new InforDialog(getActivity(), content, "近义词辨析:" + title, Transformfunc.DLG_REQ_WORDDETAIL, null);
							infoDialog.Show();
						}
						break;
					// Message 141: element 0 holds groups separated by '##', each written
					// 'title|content'. m_groupitemindex picks the group, and the first '|' splits
					// it. Example: "A|x##B|y" with index 1 gives title "B" and content "y". The
					// reply must have more groups than the index, and each chosen group must
					// contain '|'.
					case 141:
						if (msg.obj != null) {
							JSONArray array = (JSONArray) msg.obj;
							if (array == null)
								return;
							String group = array.optString(0, "");
							group = group.split("##")[m_groupitemindex];
							int bar = group.indexOf("|");
							String title = group.substring(0, bar);
							String content = group.substring(bar + 1);
							InforDialog infoDialog = new InforDialog(getActivity(), content, title, Transformfunc.DLG_REQ_WORDDETAIL, null);
							infoDialog.Show();
						}
						break;
				}
			}
		}
	};

	/**
	 * Fills every section from nowword in a fixed order. It does the image or video, then
	 * autoplay, sentence rows, synonyms, related-word groups, text sections, favorite icon and
	 * stars, and ends with the sentence list. wordSentenceList is rebuilt here from scratch, so
	 * rows gathered in the two sentence blocks are attached only at the end.
	 */
	@Override
	public void initData() {
		// The host activity must implement DetailDataListener before any handler or exercise
		// callback reports a change.
		onDetailBundleDataChangeListener = (DetailDataListener) getActivity();
		// Shared by the online and offline image binds below: corner radius of 5 dp, fit-center
		// scaling, and the launcher icon while loading or on failure.
		imageOptions = new ImageOptions.Builder()
				.setRadius(DensityUtil.dip2px(5))
				.setImageScaleType(ImageView.ScaleType.FIT_CENTER)
				.setLoadingDrawableId(R.mipmap.ic_launcher)//加载中默认显示图片
				.setFailureDrawableId(R.mipmap.ic_launcher)//加载失败后默认显示图片
				.build();//构建完成
		// getThumbnail may contain markup, so it goes through HtmlUtils.toSpanned; getMime is set
		// as plain text.
		tv1.setText(nowword.getMime());
		tv2.setText(HtmlUtils.toSpanned(nowword.getThumbnail()));
		if(nowword.getKind()!=null)
			tv3.setText(nowword.getKind());
		wordSentenceList = new ArrayList<>();
		// The image branch runs for VIP users, or when getNickname is empty. The else branch,
		// which plays getNickname as video, is reached only by non-VIP users with a non-empty
		// nickname.
		if (myuser.isVip || nowword.getNickname() == null || nowword.getNickname().equals("")) {
			// Nothing is shown in the image branch when getOwner is empty.
			if (nowword.getOwner() != null && !nowword.getOwner().equals("")) {
				if (nowword.getCatalog() != null) {
					nowword.getCatalog().load();
					throw new NullPointerException();
				} else {
					// Online, the image is taken from the media server's image folder by its owner
					// name.
					if (myuser.isOnline) {
						x.image().bind(iv, "http://media.example/upload/word/img/" + nowword.getOwner(), imageOptions, new ImageLoadCallback());
					} else {
						// A local cached file, named cacheDir + userId + "_" + name, is used
						// first. If it is absent, the proxy URL is used with "&filename=" and the
						// name appended.
						String filename = MyApplication.cacheDir + myuser.userId + "_" + nowword.getOwner();
						if (!new File(filename).exists()) {
							filename = MyApplication.getProxy().getProxyUrl(nowword.label + "&filename=" + nowword.getOwner());
						}
						x.image().bind(iv, filename, imageOptions, new ImageLoadCallback());
					}
				}
			}
		} else {
			// The controller is anchored to videoView so its bar appears over the video when
			// shown.
			controller = new MediaController(getActivity());
			controller.setAnchorView(videoView);
			videoView.setMediaController(controller);
			videoView.setOnCompletionListener(new EmptyCompletionListener());
			// Chooses the video source the same way as the image: online from the media server's
			// video folder, offline the cached file first, then a proxy URL built from shortName.
			if (nowword.getNickname() != null && !nowword.getNickname().equals("")) {
				if (nowword.getCatalog() != null) {
					nowword.getCatalog().loadVideo();
					throw new NullPointerException();
				} else {
					if (myuser.isOnline) {
						videoView.setVideoPath("http://media.example/upload/word/mp4/" + nowword.getNickname());
					} else {
						String filename = MyApplication.cacheDir + myuser.userId + "_" + nowword.getNickname();
						if (!new File(filename).exists()) {
							filename = MyApplication.getProxy().getProxyUrl(nowword.shortName + "&filename=" + nowword.getNickname());
						}
						videoView.setVideoPath(filename);
					}
				}
			}
			// On prepare the video is started, focused and paused straight away, so it waits for
			// the user. Only page 0 shows the controller here; other pages show it from
			// setUserVisibleHint.
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					videoView.start();
					videoView.requestFocus();
					videoView.pause();
					if (pos != null) {
						if (pos == 0)
							controller.show();
					}
				}
			});
			// Replaces the EmptyCompletionListener set above, since only the last listener is
			// kept, so the controller comes back when playback ends.
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					controller.show();
				}
			});
			// Only the video branch swaps the sections. The image branch keeps the layout's
			// default visibility.
			iv_ll.setVisibility(View.GONE);
			video_ll.setVisibility(View.VISIBLE);
		}
		// Autoplay for the first page. A non-empty getCreated plays through play0. Without it the
		// first button hides, and a non-empty getTint plays through play1 instead. Without either,
		// both buttons hide.
		if (pos == 0 && wordArrayList != null) {
			if (nowword.getCreated() != null && !nowword.getCreated().equals("")) {
				play0();
			} else {
				audio_iv_1.setVisibility(View.GONE);
				if (nowword.getTint() != null && !nowword.getTint().equals(""))
					play1();
				else
					audio_iv_2.setVisibility(View.GONE);
			}
			// Hides the second button whenever getTint is empty, including after play0 has
			// started.
			if (nowword.getTint() == null || nowword.getTint().equals(""))
				audio_iv_2.setVisibility(View.GONE);
		}
		if (nowword.getCategory() != null && nowword.getCategory().length() > 0) {
			String[] ss = nowword.getCategory().split("<br>");
			String filename;
			if (ss.length > 0) {
				if(myuser.isOnline){
					// When logged in, only the first entry is used. An entry without a line
					// separator is the sentence alone, with an empty translation.
					for (int i = 0; i < 1; i++) {
						if (ss[i] != null && !ss[i].equals("")) {
							WordItem one = new WordItem();
							// "\r\n" is tested before "\n", because splitting a "\r\n" entry on
							// "\n" would leave a trailing "\r" on the answer.
							if (ss[i].contains("\r\n")) {
								one.setAnswer(ss[i].split("\r\n")[0]);
								one.setPronunciation(ss[i].split("\r\n")[1]);
							} else if (ss[i].contains("\n")) {
								one.setAnswer(ss[i].split("\n")[0]);
								one.setPronunciation(ss[i].split("\n")[1]);
							} else {
								one.setAnswer(ss[i]);
								one.setPronunciation("");
							}
							// Audio source priority for the online row: first the first line of
							// getContent as an mp3 on the media server. Next, when Strings.value
							// is non-empty, a text-to-speech request for the URI-encoded answer.
							// Otherwise null, which hides the row's audio icon.
							if (nowword.getCatalog() != null) {
								nowword.getCatalog().pause();
								throw new NullPointerException();
							} else if (nowword.getContent() != null && !nowword.getContent().equals("")) {
								if (nowword.getContent().contains("\r\n"))
									one.setWord("http://media.example/upload/word/mp3/" + nowword.getContent().split("\r\n")[0]);
								else
									one.setWord("http://media.example/upload/word/mp3/" + nowword.getContent());
							} else if (Strings.value.length() > 0) {
								one.setWord("http://tsn.baidu.com/text2audio?tex=" + Uri.encode(one.getAnswer()) + "&lan=zh&cuid=YOUR_CUID&ctp=1&per=3&tok=" + Strings.value);
							} else {
								one.setWord(null);
							}
							wordSentenceList.add(one);
						}
					}
				}else {
					// Offline, line i of getContent names the cached file and line i of headline
					// gives its proxy path for sentence i. An entry of three characters or fewer
					// is skipped, but i still advances. So files line up with the "<br>" pieces,
					// not with the kept rows. Example: ["", "Hi you\r\n.."] skips index 0 and
					// pairs index 1 with filenames[1].
					String[] filenames = nowword.getContent().split("\r\n");
					String[] filepaths = nowword.headline.split("\r\n");
					for (int i = 0; i < ss.length; i++) {
						if (ss[i] != null && ss[i].length() > 3) {
							WordItem one = new WordItem();
							String[] ss2 = ss[i].split("\r\n");
							// With exactly two lines both parts are used. With three or more lines
							// only the first is kept and the translation is left empty.
							if (ss2.length == 2) {
								one.setAnswer(ss2[0]);
								one.setPronunciation(ss2[1]);
							} else if (ss2.length > 0) {
								one.setAnswer(ss2[0]);
								one.setPronunciation("");
							}
							// A row gets no audio, so getWord stays null, when either list is too
							// short or either entry is empty. The cached file wins over the proxy
							// URL when it exists.
							if (i < filenames.length && i < filepaths.length && !"".equals(filenames[i]) && !"".equals(filepaths[i])) {
								filename = MyApplication.cacheDir + myuser.userId + "_" + filenames[i];
								if (!new File(filename).exists()) {
									filename = MyApplication.getProxy().getProxyUrl(filepaths[i] + "&filename=" + filenames[i]);
								}
								one.setWord(filename);
							}
							wordSentenceList.add(one);
						}
					}
				}
			}
		}
		// getAuthor is a second sentence source, parsed like getCategory, with getProvider giving
		// the audio names and genre the proxy paths. Its rows are appended after the category
		// rows, so row indices passed to doSentence count across both sources.
		if (nowword.getAuthor() != null && nowword.getAuthor().length() > 0) {
			String[] ss = nowword.getAuthor().split("<br>");
			String filename;
			if (ss.length > 0) {
				if(myuser.isOnline){
					for (int i = 0; i < 1; i++) {
						if (ss[i] != null && !ss[i].equals("")) {
							WordItem one = new WordItem();
							// When logged in, an entry without "\r\n" gets an empty translation.
							String[] parts = ss[i].split("\r\n");
							one.setAnswer(parts[0]);
							one.setPronunciation(parts.length > 1 ? parts[1] : "");
							// Same source priority as the category rows, with getProvider in place
							// of getContent.
							if (nowword.getCatalog() != null) {
								nowword.getCatalog().reset();
								throw new NullPointerException();
							} else if(nowword.getProvider()!=null&&!nowword.getProvider().equals("")){
								if(nowword.getProvider().contains("\r\n"))
									one.setWord("http://media.example/upload/word/mp3/"+nowword.getProvider().split("\r\n")[0]);
								else
									one.setWord("http://media.example/upload/word/mp3/"+nowword.getProvider());
							} else if (Strings.value.length() > 0) {
								one.setWord("http://tsn.baidu.com/text2audio?tex=" + Uri.encode(one.getAnswer()) + "&lan=zh&cuid=YOUR_CUID&ctp=1&per=3&tok=" + Strings.value);
							} else {
								one.setWord(null);
							}
							wordSentenceList.add(one);
						}
					}
				}else {
					String[] filenames = nowword.getProvider().split("\r\n");
					// genre may be null and is replaced with an empty string before splitting.
					// "".split gives [""], so the empty-path check below then leaves every row
					// without audio.
					if (nowword.genre == null)
						nowword.genre = "";
					String[] filepaths = nowword.genre.split("\r\n");

					for (int i = 0; i < ss.length; i++) {
						if (ss[i] != null && ss[i].length() > 3) {
							WordItem one = new WordItem();
							String[] ss2 = ss[i].split("\r\n");
							if (ss2.length == 2) {
								one.setAnswer(ss2[0]);
								one.setPronunciation(ss2[1]);
							} else if (ss2.length > 0) {
								one.setAnswer(ss2[0]);
								one.setPronunciation("");
							}
							if (i < filenames.length && i < filepaths.length && !"".equals(filenames[i]) && !"".equals(filepaths[i])) {
								filename = MyApplication.cacheDir + myuser.userId + "_" + filenames[i];
								if (!new File(filename).exists()) {
									filename = MyApplication.getProxy().getProxyUrl(filepaths[i] + "&filename=" + filenames[i]);
								}
								one.setWord(filename);
							}
							wordSentenceList.add(one);
						}
					}
				}
			}
		}
		// Online, the synonym section is assembled from getAlias, getSubtitle and getPath into
		// getTags and synonym_webview. Offline shows getPath as HTML instead, and may append a
		// comparison link.
		if (myuser.isOnline) {
			if (nowword.getAlias() != null && nowword.getSubtitle() != null) {
				// Alias pieces are split on '/', trimmed, and appended to getTags only if not
				// already present, so repeats across alias and path appear once.
				String[] tongyici = nowword.getAlias().split("/");
				for (int i = 0; i < tongyici.length; i++) {
					if (tongyici[i] != null) {
						tongyici[i] = tongyici[i].trim();
						if (!nowword.getTags().contains(tongyici[i]))
							nowword.getTags().add(tongyici[i]);
					}
				}
				if (nowword.getSubtitle().length() > 0) {
					nowword.setSubtitle(nowword.getSubtitle().replace(
							"\u2160",
							"<span style='font-weight:bold;font-size:16px'>\u2160</span>").replace(
							"\u2161",
							"<br><span style='font-weight:bold;font-size:16px'>\u2161</span>").replace(
							"\u2162",
							"<br><span style='font-weight:bold;font-size:16px'>\u2162</span>").replace(
							"\u2163",
							"<br><span style='font-weight:bold;font-size:16px'>\u2163</span>").replace(
							"\u2164",
							"<br><span style='font-weight:bold;font-size:16px'>\u2164</span>"));

				}
				WebSettings setting = synonym_webview.getSettings();
				setting.setJavaScriptEnabled(true);// 设置支持Javascript
				setting.setUseWideViewPort(true);// 将图片调整到适合webview的大小
				setting.setLoadWithOverviewMode(true);// 适应屏幕
				setting.setSupportZoom(true);// 设置支持缩放
				setting.setBuiltInZoomControls(true);// 设置显示缩放按钮
				setting.setDisplayZoomControls(false);// 是否隐藏原声缩放控件
				// Cached copies are used whenever present, and the network only when no cache
				// entry exists.
				setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				setting.setAllowFileAccess(true);
				setting.setJavaScriptCanOpenWindowsAutomatically(true);
				setting.setLoadsImagesAutomatically(true);
				setting.setDefaultTextEncodingName("utf-8");
				// Wraps the subtitle in a minimal HTML document with a device-width viewport. It
				// is sent base64-encoded, so '#', '%' and non-ASCII text inside the content reach
				// the web view unaltered.
				String jsPlay = "<!DOCTYPE html>\n" +
						"<html>\n" +
						"\t<head>\n" +
						"\t\t<meta charset=\"utf-8\">\n" +
						"\t\t<meta name=\"viewport\" content=\"initial-scale=1, maximum-scale=1, user-scalable=no, width=device-width\">\n" +
						"\t\t<title></title>\n" +
						"\t\t<body>\n" +
						nowword.getSubtitle() + "<body></html>";
				String html = null;
				// Java requires every runtime to support UTF-8, so the catch does not run in
				// practice and html is always set.
				try {
					html = Base64.encodeToString(jsPlay.getBytes("UTF-8"), Base64.DEFAULT);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				synonym_webview.loadData(html, "text/html; charset=utf-8", "base64");
			}
			// Italic tags are removed, and the cleaned path is stored back into nowword.
			if (nowword.getPath() != null && !nowword.getPath().equals("")) {
				String s = nowword.getPath().replaceAll("<i>", "").replaceAll("</i>", "");
				nowword.setPath(s);
				// Splitting happens only when the first '/' is past position 0. Pieces longer than
				// two characters are added to getTags when new. Example: "big/large/ok" adds "big"
				// and "large" but drops "ok".
				if (nowword.getPath().indexOf("/") > 0) {
					String[] ss = nowword.getPath().split("/");
					ArrayList<String> n = new ArrayList<>();
					for (int i = 0; i < ss.length; i++) {
						if (ss[i] != null) {
							if (ss[i].length() > 2 && ss[i].substring(0, 2) != "i>")
								n.add(ss[i]);
						}
					}
					for (int i = 0; i < n.size(); i++) {
						if (n.get(i).indexOf("<i>") > 0) {
							if (!nowword.getTags().contains(n.get(i).split("<i>")[0])) {
								nowword.getTags().add(n.get(i).split("<i>")[0]);
							}
						} else if (!nowword.getTags().contains(n.get(i)))
							nowword.getTags().add(n.get(i));
					}
				}
			}
			// The label lists at most two tags and then "more;". Example: tags [a, b, c] give
			// "a;b;more;", and tags [a, b] give "a;b;".
			if (nowword.getTags().size() > 0) {
				String s = "";
				if (nowword.getTags().size() > 2) {
					for (int i = 0; i < 2; i++) {
						s += nowword.getTags().get(i) + ";";
					}
					s += "more;";
				} else {
					for (int i = 0; i < nowword.getTags().size(); i++) {
						s += nowword.getTags().get(i) + ";";
					}
				}
				// With no subtitle and more than two tags, every tag joined by "<br>" becomes the
				// subtitle. Part-of-speech markers such as "n." and "v." are bolded on a new line,
				// and the page goes into synonym_webview, so tapping "more;" has content to show.
				if (nowword.getSubtitle() == null || nowword.getSubtitle().equals("")) {
					if (nowword.getTags().size() > 2) {
						String as = "";
						for (int i = 0; i < nowword.getTags().size(); i++) {
							as += nowword.getTags().get(i) + "<br>";
						}
						nowword.setSubtitle(as);
						nowword.setSubtitle(nowword.getSubtitle().replaceAll("a\\.",
								"<br><span style='font-weight:bold;font-size:16px'>a.</span>").replaceAll("n\\.",
								"<br><span style='font-weight:bold;font-size:16px'>n.</span>").replaceAll("u\\.",
								"<br><span style='font-weight:bold;font-size:16px'>u.</span>").replaceAll("v\\.",
								"<br><span style='font-weight:bold;font-size:16px'>v.</span>").replaceAll("adj\\.",
								"<br><span style='font-weight:bold;font-size:16px'>adj.</span>").replaceAll("adv\\.",
								"<br><span style='font-weight:blod'>adv.</span>"));
						WebSettings setting = synonym_webview.getSettings();
						setting.setJavaScriptEnabled(true);// 设置支持Javascript
						setting.setUseWideViewPort(true);// 将图片调整到适合webview的大小
						setting.setLoadWithOverviewMode(true);// 适应屏幕
						setting.setSupportZoom(true);// 设置支持缩放
						setting.setBuiltInZoomControls(true);// 设置显示缩放按钮
						setting.setDisplayZoomControls(false);// 是否隐藏原声缩放控件
						setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
						setting.setAllowFileAccess(true);
						setting.setJavaScriptCanOpenWindowsAutomatically(true);
						setting.setLoadsImagesAutomatically(true);
						setting.setDefaultTextEncodingName("utf-8");
						String jsPlay = "<!DOCTYPE html>\n" +
								"<html>\n" +
								"\t<head>\n" +
								"\t\t<meta charset=\"utf-8\">\n" +
								"\t\t<meta name=\"viewport\" content=\"initial-scale=1, maximum-scale=1, user-scalable=no, width=device-width\">\n" +
								"\t\t<title></title>\n" +
								"\t\t<body>\n" +
								nowword.getSubtitle() + "<body></html>";
						String html = null;
						try {
							html = Base64.encodeToString(jsPlay.getBytes("UTF-8"), Base64.DEFAULT);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						synonym_webview.loadData(html, "text/html; charset=utf-8", "base64");
					}
				}
				tongyici_tv.setText(s);
				tongyici_ll.setVisibility(View.VISIBLE);
				// "more;" is found only past position 0. From there to the end the text is greyed
				// and underlined to mark it as tappable.
				if (tongyici_tv.getText().toString().indexOf("more;") > 0) {
					SpannableString spannableString = new SpannableString(tongyici_tv.getText().toString());
					int interestStart = tongyici_tv.getText().toString().indexOf("more;");
					int interestEnd = tongyici_tv.getText().toString().length();
					spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), interestStart, interestEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					spannableString.setSpan(new UnderlineSpan(), interestStart, interestEnd, 0);
					tongyici_tv.setText(spannableString);
				}
			}
		} else if (!"".equals(nowword.getPath())||nowword.version>0) {
			tongyici_ll.setVisibility(View.VISIBLE);
			if (!"".equals(nowword.getPath()))
				tongyici_tv.setText(Html.fromHtml(nowword.getPath()));
			if (nowword.version > 0) {
				String s = nowword.getPath() + "<u><font color=\"#303F9F\">(查看辨析)</font></u>";
				tongyici_tv.setText(Html.fromHtml(s));
			}
		}
		// Online, getAudio holds groups separated by "##", each written "translation|answers",
		// with one answer per line and "<i>" ending the word part. For each group, the word parts
		// of up to three lines form the preview. Example: "T|go <i>x\r\nrun <i>y" gives images
		// "go; run; ". Every group needs a '|', and every previewed line needs "<i>".
		if (myuser.isOnline) {
			if (nowword.getAudio() != null && nowword.getAudio().length() > 0) {
				String as[] = nowword.getAudio().split("##");
				for (int i = 0; i < as.length; i++) {
					WordItem2 one = new WordItem2();
					one.setTranslation(as[i].split("\\|")[0]);
					one.setAnswers(as[i].split("\\|")[1]);
					one.setImages("");
					for (int j = 0; j < one.getAnswers().split("\r\n").length; j++) {
						if (j == 3)
							break;
						one.setImages(one.getImages() + one.getAnswers().split("\r\n")[j].substring(0, one.getAnswers().split("\r\n")[j].indexOf("<i>")).trim() + "; ");
					}
					// Groups are appended to getChildren, which later code reads by index 0 and 1.
					nowword.getChildren().add(one);
				}
			}
			// The first group fills tongleici_tv as preview, then translation, then ";more;". Grey
			// underline runs from the translation to the end, and the group's lines are rebuilt as
			// HTML for tongleici_webview.
			if (nowword.getAudio() != null && nowword.getChildren().size() > 0) {
				String ss = "" + nowword.getChildren().get(0).getImages();
				ss += nowword.getChildren().get(0).getTranslation() + ";more;";

				tongleici_tv.setText(ss);
				tongleici_ll.setVisibility(View.VISIBLE);
				SpannableString spannableString = new SpannableString(tongleici_tv.getText().toString());
				int i1 = tongleici_tv.getText().toString().indexOf(nowword.getChildren().get(0).getTranslation());
				int i2 = tongleici_tv.getText().toString().length();
				spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), i1, i2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new UnderlineSpan(), i1, i2, 0);
				tongleici_tv.setText(spannableString);
				String[] as = nowword.getChildren().get(0).getAnswers().split("\r\n");
				String sss = "";
				for (int i = 0; i < as.length; i++) {
					// Each line becomes the bold word part, followed by the rest starting one
					// character before "<i>", so the separating space is kept. Example: "go <i>x"
					// gives the bold span "go " then " <i>x". Each line must have "<i>" past
					// position 0.
					as[i] = "<span style='font-weight:bold;font-size:16px'>" + as[i].substring(0, as[i].indexOf("<i>")) + "</span>" + as[i].substring(as[i].indexOf("<i>") - 1, as[i].length());
					sss += as[i] + "<br>";
				}
				// The stored answers are replaced by the HTML version that tongleici_webview
				// loads.
				nowword.getChildren().get(0).setAnswers(sss);
				WebSettings setting = tongleici_webview.getSettings();
				setting.setJavaScriptEnabled(true);// 设置支持Javascript
				setting.setUseWideViewPort(true);// 将图片调整到适合webview的大小
				setting.setLoadWithOverviewMode(true);// 适应屏幕
				setting.setSupportZoom(true);// 设置支持缩放
				setting.setBuiltInZoomControls(true);// 设置显示缩放按钮
				setting.setDisplayZoomControls(false);// 是否隐藏原声缩放控件
				setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				setting.setAllowFileAccess(true);
				setting.setJavaScriptCanOpenWindowsAutomatically(true);
				setting.setLoadsImagesAutomatically(true);
				setting.setDefaultTextEncodingName("utf-8");
				String jsPlay = "<!DOCTYPE html>\n" +
						"<html>\n" +
						"\t<head>\n" +
						"\t\t<meta charset=\"utf-8\">\n" +
						"\t\t<meta name=\"viewport\" content=\"initial-scale=1, maximum-scale=1, user-scalable=no, width=device-width\">\n" +
						"\t\t<title></title>\n" +
						"\t\t<body>\n" +
						nowword.getChildren().get(0).getAnswers() + "<body></html>";
				String html = null;
				try {
					html = Base64.encodeToString(jsPlay.getBytes("UTF-8"), Base64.DEFAULT);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				tongleici_webview.loadData(html, "text/html; charset=utf-8", "base64");
			}
			// The second group fills tongleici_tv2 and tongleici_webview2 in the same way. Online,
			// groups after the second are parsed but not displayed.
			if (nowword.getAudio() != null && nowword.getChildren().size() > 1) {
				String ss = "" + nowword.getChildren().get(1).getImages();
				ss += nowword.getChildren().get(1).getTranslation() + ";more;";

				tongleici_tv2.setText(ss);
				tongleici_ll2.setVisibility(View.VISIBLE);
				SpannableString spannableString = new SpannableString(tongleici_tv2.getText().toString());
				int i1 = tongleici_tv2.getText().toString().indexOf(nowword.getChildren().get(1).getTranslation());
				int i2 = tongleici_tv2.getText().toString().length();
				spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), i1, i2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new UnderlineSpan(), i1, i2, 0);
				tongleici_tv2.setText(spannableString);
				String[] as = nowword.getChildren().get(1).getAnswers().split("\r\n");
				String sss = "";
				for (int i = 0; i < as.length; i++) {
					as[i] = "<span style='font-weight:bold;font-size:16px'>" + as[i].substring(0, as[i].indexOf("<i>")) + "</span>" + as[i].substring(as[i].indexOf("<i>") - 1, as[i].length());
					sss += as[i] + "<br>";
				}
				nowword.getChildren().get(1).setAnswers(sss);
				WebSettings setting = tongleici_webview2.getSettings();
				setting.setJavaScriptEnabled(true);// 设置支持Javascript
				setting.setUseWideViewPort(true);// 将图片调整到适合webview的大小
				setting.setLoadWithOverviewMode(true);// 适应屏幕
				setting.setSupportZoom(true);// 设置支持缩放
				setting.setBuiltInZoomControls(true);// 设置显示缩放按钮
				setting.setDisplayZoomControls(false);// 是否隐藏原声缩放控件
				setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				setting.setAllowFileAccess(true);
				setting.setJavaScriptCanOpenWindowsAutomatically(true);
				setting.setLoadsImagesAutomatically(true);
				setting.setDefaultTextEncodingName("utf-8");
				String jsPlay = "<!DOCTYPE html>\n" +
						"<html>\n" +
						"\t<head>\n" +
						"\t\t<meta charset=\"utf-8\">\n" +
						"\t\t<meta name=\"viewport\" content=\"initial-scale=1, maximum-scale=1, user-scalable=no, width=device-width\">\n" +
						"\t\t<title></title>\n" +
						"\t\t<body>\n" +
						nowword.getChildren().get(1).getAnswers() + "<body></html>";
				String html = null;
				try {
					html = Base64.encodeToString(jsPlay.getBytes("UTF-8"), Base64.DEFAULT);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				tongleici_webview2.loadData(html, "text/html; charset=utf-8", "base64");
			}
		} else {
			// Offline, all three related-word rows are hidden first, then up to three "##" groups
			// of getAudio are shown as HTML labels with a link suffix. This happens only when
			// revision is above 0; details are fetched on tap using m_groupitemindex.
			tongleici_ll.setVisibility(View.GONE);
			tongleici_ll2.setVisibility(View.GONE);
			tongleici_ll3.setVisibility(View.GONE);
			if (!"".equals(nowword.getAudio()) && nowword.revision > 0) {
				String[] as = nowword.getAudio().split("##");
				if (as.length > 0) {
					tongleici_ll.setVisibility(View.VISIBLE);
					String text = as[0] + "<u><font color=\"#303F9F\">(点击查看)</font></u>";
					tongleici_tv.setText(Html.fromHtml(text));
				}
				if (as.length > 1) {
					tongleici_ll2.setVisibility(View.VISIBLE);
					String text = as[1] + "<u><font color=\"#303F9F\">(点击查看)</font></u>";
					tongleici_tv2.setText(Html.fromHtml(text));
				}
				if (as.length > 2) {
					tongleici_ll3.setVisibility(View.VISIBLE);
					String text = as[2] + "<u><font color=\"#303F9F\">(点击查看)</font></u>";
					tongleici_tv3.setText(Html.fromHtml(text));
				}
			}
		}
		// The remaining sections follow one rule: each is shown only for non-empty content.
		// getNote uses Html.fromHtml, getDescription and altName are plain text, and the others go
		// through HtmlUtils.toSpanned.
		if (nowword.getNote() != null && nowword.getNote().length() > 0) {
			bianxi_tv.setText(Html.fromHtml(nowword.getNote()));
			bianxi_ll.setVisibility(View.VISIBLE);
		}
		if (nowword.getDescription() != null && nowword.getDescription().length() > 0) {
			dapei_tv.setText(nowword.getDescription());
			dapei_ll.setVisibility(View.VISIBLE);
		}
		if (nowword.getHeading() != null && nowword.getHeading().length() > 0) {
			fanyici_tv.setText(HtmlUtils.toSpanned(nowword.getHeading()));
			fanyici_ll.setVisibility(View.VISIBLE);
		}
		if (nowword.getText() != null && nowword.getText().length() > 0) {
			zhuji_tv.setText(HtmlUtils.toSpanned(nowword.getText()));
			zhuji_ll.setVisibility(View.VISIBLE);
		}
		if (nowword.getBadge() != null && nowword.getBadge().length() > 0) {
			pinxie_tv.setText(HtmlUtils.toSpanned(nowword.getBadge()));
			pinxie_ll.setVisibility(View.VISIBLE);
		}
		if (nowword.altName != null&&nowword.altName.length()>0) {
			forms_tv.setText(nowword.altName);
			forms_ll.setVisibility(View.VISIBLE);
		}
		// Title "1" selects shoucang3, and any other value, null included, selects shoucang4.
		// favHandler and removefavHandler keep title and icon in step later.
		if (nowword.getTitle() != null && nowword.getTitle().equals("1")) {
			sc_iv.setImageResource(R.mipmap.shoucang3);
		} else {
			sc_iv.setImageResource(R.mipmap.shoucang4);
		}
		// Runs after initView has already restored the position from getUrl, so stars match the
		// stored progress.
		refreshStar();
		// With no sentence rows there is nothing to practise. An entry still at position 0 is
		// given three stars at once, submitted with url "3" online or offline, and reported to the
		// host.
		if (wordSentenceList.size() > 0) {
			listview.setAdapter(new SentenceAdapter(getContext(), wordSentenceList));
			listview.setVisibility(View.VISIBLE);
		} else if (nowword.getPosition() == 0) {
			nowword.setPosition(3);
			nowword.setUrl("3");
			if (myuser.isOnline)
				ApiClient.getInstance(null).submitTask1(SharedPrefsUtil.getUserId(MyApplication.getInstance()), nowword.getTag(), nowword.getFile(), nowword.getKey(), nowword.getUrl());
			else
				ApiClient.getInstance(null).submitExampleTask(nowword.getFile(), nowword.getKey(), String.valueOf(nowword.childCount), nowword.getUrl());
			onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
		}
	}

	/**
	 * The status bar keeps its own colour, and the bar library does not adjust the layout for the
	 * keyboard.
	 */
	@Override
	public void initImmersionBar() {
		ImmersionBar mImmersionBar = ImmersionBar.with(this);
		mImmersionBar.statusBarColorTransformEnable(false);
		mImmersionBar.keyboardEnable(false);
		mImmersionBar.init();
	}

	/**
	 * The title shows a 1-based index over the list size; example: _index 4 in a list of 10 gives
	 * "…5/10". getUrl, getHint and getSummary are parsed into position, level and sort order only
	 * while those are 0. A non-numeric string throws NumberFormatException.
	 */
	@Override
	public void initView() {
		title_tv.setText("单词趣背" + (_index + 1) + "/" + wordArrayList.size());
		if (nowword.getUrl() != null && nowword.getPosition() == 0)
			nowword.setPosition(Integer.parseInt(nowword.getUrl()));
		if(nowword.getHint()!=null&&nowword.getLevel()==0)
			nowword.setLevel(Integer.parseInt(nowword.getHint()));
		if(nowword.getSummary()!=null&&nowword.getSortOrder()==0)
			nowword.setSortOrder(Integer.parseInt(nowword.getSummary()));
		refreshStar();
	}

	/**
	 * Stores the list, index and page position and picks nowword, touching no view. The fragment's
	 * setup methods read these fields, so this must be called before the fragment is shown.
	 */
	public void load(List<FileEntry> wordlist, int index, int pos,
					 ViewPager viewPager) {
		wordArrayList = wordlist;
		_index = index;
		this.pos = pos;
		nowword = wordArrayList.get(_index);
		pviewPager = viewPager;
	}

	/**
	 * On becoming visible again this only logs title_tv; no content is reloaded.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			ToastUtil.log(title_tv + "");
		}
	}


	/**
	 * Both the video and the image get their height after layout; posting to the view runs the
	 * change once it is attached. Example: screenHeight 1920 gives 480 px. density f is computed
	 * but the height uses only screenHeight.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		videoView.post(new Runnable() {
			@Override
			public void run() {
				// 高度设为屏幕高度的四分之一
				float f = getResources().getDisplayMetrics().density;
				int mVideoHeight = MyApplication.getInstance().screenHeight / 4;
				ViewGroup.LayoutParams para = videoView.getLayoutParams();
				para.height = mVideoHeight;
				videoView.setLayoutParams(para);
			}
		});
		iv.post(new Runnable() {
			@Override
			public void run() {
				// 高度设为屏幕高度的四分之一
				float f = getResources().getDisplayMetrics().density;
				int mVideoHeight = MyApplication.getInstance().screenHeight / 4;
				ViewGroup.LayoutParams para = iv.getLayoutParams();
				para.height = mVideoHeight;
				iv.setLayoutParams(para);
			}
		});

	}

	/**
	 * Static, so every WordDetailFragment shares these two players. A page calling play0 resets
	 * the same player another page used, which stops that clip.
	 */
	private static MediaPlayer mediaPlayer, mediaPlayer2;

	/**
	 * Plays getCreated: online from the media server's mp3 folder, offline from the cached file or
	 * a proxy URL built from ref. The first call creates the player, and later calls reset it
	 * first. prepareAsync returns at once; onPrepared starts playback and shows nan_gif, and
	 * completion restores nan.
	 */
	public void play0() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				if(nowword.getCatalog()!=null) {
					nowword.getCatalog().play();
					throw new NullPointerException();
				} else {
					if (myuser.isOnline) {
						mediaPlayer.setDataSource("http://media.example/upload/word/mp3/" + nowword.getCreated());
					} else {
						String filename = MyApplication.cacheDir + myuser.userId + "_" + nowword.getCreated();
						if (!new File(filename).exists()) {
							filename = MyApplication.getProxy().getProxyUrl(nowword.ref + "&filename=" + nowword.getCreated());
						}
						mediaPlayer.setDataSource(filename);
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
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// reset clears any playing or prepared state, so setDataSource can be called again on
			// the shared player.
			mediaPlayer.reset();
			try {
				if(nowword.getCatalog()!=null) {
					nowword.getCatalog().play();
					throw new NullPointerException();
				} else {
					if (myuser.isOnline) {
						mediaPlayer.setDataSource("http://media.example/upload/word/mp3/" + nowword.getCreated());
					} else {
						String filename = MyApplication.cacheDir + myuser.userId + "_" + nowword.getCreated();
						if (!new File(filename).exists()) {
							filename = MyApplication.getProxy().getProxyUrl(nowword.ref + "&filename=" + nowword.getCreated());
						}
						mediaPlayer.setDataSource(filename);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Returning here keeps prepareAsync from running on a player with no source.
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
	 * Same lazy create-or-reset pattern as play0 for getTint, using link for the proxy path and
	 * the nv images on audio_iv_2.
	 */
	public void play1() {
		if (mediaPlayer2 == null) {
			mediaPlayer2 = new MediaPlayer();
			mediaPlayer2.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				if(nowword.getCatalog()!=null) {
					nowword.getCatalog().stop();
					throw new NullPointerException();
				} else {
					if (myuser.isOnline) {
						mediaPlayer2.setDataSource("http://media.example/upload/word/mp3/" + nowword.getTint());
					} else {
						String filename = MyApplication.cacheDir + myuser.userId + "_" + nowword.getTint();
						if (!new File(filename).exists()) {
							filename = MyApplication.getProxy().getProxyUrl(nowword.link + "&filename=" + nowword.getTint());
						}
						mediaPlayer2.setDataSource(filename);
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
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			mediaPlayer2.reset();
			try {
				if(nowword.getCatalog()!=null) {
					nowword.getCatalog().stop();
					throw new NullPointerException();
				} else {
					if (myuser.isOnline) {
						mediaPlayer2.setDataSource("http://media.example/upload/word/mp3/" + nowword.getTint());
					} else {
						String filename = MyApplication.cacheDir + myuser.userId + "_" + nowword.getTint();
						if (!new File(filename).exists()) {
							filename = MyApplication.getProxy().getProxyUrl(nowword.link + "&filename=" + nowword.getTint());
						}
						mediaPlayer2.setDataSource(filename);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			mediaPlayer2.prepareAsync();
			// On the reset path the animated image appears before preparation finishes, not only
			// in onPrepared.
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
	 * Each icon that has played is kept once in imageViews and reset to role_play0 before a new
	 * clip, so only the current row shows icon_play. mediaPlayer3 follows the same lazy
	 * create-or-reset pattern as play0. file is a URL or a local path taken from the row's
	 * getWord.
	 */
	public void playSentence(final ImageView imageView,String file) {
		if(!imageViews.contains(imageView))
			imageViews.add(imageView);
		for (ImageView v:imageViews) {
			v.setImageResource(R.mipmap.role_play0);
		}
		if (mediaPlayer3 == null) {
			mediaPlayer3 = new MediaPlayer();
			mediaPlayer3.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				mediaPlayer3.setDataSource(file);
				mediaPlayer3.prepareAsync();
				mediaPlayer3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
						imageView.setImageResource(R.mipmap.icon_play);
					}
				});
				mediaPlayer3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						imageView.setImageResource(R.mipmap.role_play0);
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			mediaPlayer3.reset();
			try {
				mediaPlayer3.setDataSource(file);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			mediaPlayer3.prepareAsync();
			mediaPlayer3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
					imageView.setImageResource(R.mipmap.icon_play);
				}
			});
			mediaPlayer3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					imageView.setImageResource(R.mipmap.role_play0);
				}
			});
		}
	}
	/**
	 * Implemented by the host activity. It receives the whole list after a star, favorite or
	 * reward change to nowword.
	 */
	public interface DetailDataListener {
		public void OnDetailDataChanged(List<FileEntry> list);
	}

	/**
	 * Connects every tap on the page. Detail labels swap main_scroll for a panel online or request
	 * data offline, back buttons restore main_scroll, and rt_ll toggles the entry through
	 * ApiClient and the two favorite handlers.
	 */
	@Override
	public void setListener() {
		audio_iv_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				play0();
			}
		});
		audio_iv_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				play1();
			}
		});
		bt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pviewPager.setCurrentItem(pos + 1);
			}
		});
		tongyici_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Online, the comparison is already loaded in synonym_webview, so the tap only
				// swaps panels. Offline, it is fetched by version and shown by similarHandler;
				// with version 0 the tap does nothing.
				if (myuser.isOnline) {
					main_scroll.setVisibility(View.GONE);
					tongyici_show_tv.setText("近义词辨析");
					tongyici_show_ll.setVisibility(View.VISIBLE);
					tongleici_show_ll.setVisibility(View.GONE);
				}else if(nowword.version>0){
					ApiClient.getInstance(similarHandler).getWordSimilar(nowword.version);
				}
			}
		});
		tongleici_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myuser.isOnline) {
					main_scroll.setVisibility(View.GONE);
					// Reads the first child group, which the online branch of initData created
					// before making this label visible.
					tongleici_show_tv.setText(nowword.getChildren().get(0).getTranslation());
					tongleici_show_ll.setVisibility(View.VISIBLE);
					tongleici_show_ll2.setVisibility(View.GONE);
					tongyici_show_ll.setVisibility(View.GONE);
				}else if(nowword.revision>0){
					// The index is set before the request, so similarHandler takes the matching
					// "##" group from the reply.
					m_groupitemindex = 0;
					ApiClient.getInstance(similarHandler).getWordGroup(nowword.revision);
				}
			}
		});
		tlc_fh_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				main_scroll.setVisibility(View.VISIBLE);
				tongleici_show_ll.setVisibility(View.GONE);
			}
		});
		tongleici_tv2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myuser.isOnline) {
					main_scroll.setVisibility(View.GONE);
					// Reads the second child group; initData shows this label only when one
					// exists.
					tongleici_show_tv2.setText(nowword.getChildren().get(1).getTranslation());
					tongleici_show_ll2.setVisibility(View.VISIBLE);
					tongleici_show_ll.setVisibility(View.GONE);
					tongyici_show_ll.setVisibility(View.GONE);
				}else if(nowword.revision>0){
					m_groupitemindex = 1;
					ApiClient.getInstance(similarHandler).getWordGroup(nowword.revision);
				}
			}
		});
		tlc_fh_bt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				main_scroll.setVisibility(View.VISIBLE);
				tongleici_show_ll2.setVisibility(View.GONE);
			}
		});
		// The third label has only an offline path, because online only two groups are shown.
		tongleici_tv3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(nowword.revision>0){
					m_groupitemindex = 2;
					ApiClient.getInstance(similarHandler).getWordGroup(nowword.revision);
				}
			}
		});
		tyc_fh_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				main_scroll.setVisibility(View.VISIBLE);
				tongyici_show_ll.setVisibility(View.GONE);
			}
		});
		sentence_fh_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				main_scroll.setVisibility(View.VISIBLE);
				sentence_sv.setVisibility(View.GONE);
			}
		});
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Animator animator = AnimatorInflater.loadAnimator(getContext(), R.animator.small_to_big);
				iv.invalidate();
				animator.setTarget(iv);
				animator.start();
			}
		});
		// Toggles by getTitle: "1" takes the removal path, and any other non-null value the adding
		// path; null does nothing. Offline, addWord receives -1 to remove, and getFile parsed as
		// an int to add. Replies reach removefavHandler or favHandler, which update title and
		// icon.
		rt_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (nowword.getTitle() != null) {
					if (nowword.getTitle().equals("1")) {
						if (myuser.isOnline) {
							ApiClient.getInstance(removefavHandler).removeFavorite(SharedPrefsUtil.getUserId(MyApplication.getInstance()), nowword.getTag(), nowword.getKey());
						}else
							ApiClient.getInstance(removefavHandler).addWord(myuser.bookId,nowword.getKey(),-1);
					} else {
						if (myuser.isOnline) {
							ApiClient.getInstance(favHandler)
									.favoriteWord(SharedPrefsUtil.getUserId(MyApplication.getInstance()), nowword.getTag(), nowword.getKey());
						}
						else
							ApiClient.getInstance(favHandler).addWord(myuser.bookId,nowword.getKey(),Integer.parseInt(nowword.getFile()));
					}
				}
			}
		});
		lf_ll.setOnClickListener(new OnClickListener() {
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
		// Clears each blank back to two spaces and marks it unfilled. options.length equals the
		// blank count because doSentence adds one blank per option. options is only set by
		// doSentence, so this needs an exercise to have been built.
		clear_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < options.length; i++) {
					ifWriteList.set(i, false);
					TextView tv = (TextView) iflowlayout.getChildAt(i);
					tv.setText("  ");
					tv.setTextColor(getResources().getColor(R.color.exercisetextColor));
				}
			}
		});
		// Shows the full answer sentence for three seconds. The Handler is made on the click
		// thread, so the hide runs on the UI thread.
		word_ts_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tish_tv.setVisibility(View.VISIBLE);
				tish_tv.setText(tishi);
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
	 * Only turns stars on, never off. Position 0, or any value outside 1 to 3, leaves the images
	 * as they are.
	 */
	public void refreshStar() {
		switch (nowword.getPosition()) {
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

	/**
	 * Holds one button per distinct word of the answer, sorted, built by doSentence.
	 */
	@ViewInject(R.id.flowlayout)
	private FlowLayout flowlayout;//乱序英文
	/**
	 * One flag per blank in iflowlayout, by index, true once a word has been placed there; all
	 * true means the answer is complete.
	 */
	private List<Boolean> ifWriteList;
	/**
	 * Words of the answer in correct order; the blank at index i is checked against keys[i].
	 */
	private String[] keys;
	@ViewInject(R.id.tish_tv)
	private TextView tish_tv;
	/**
	 * The cleaned answer sentence that word_ts_bt shows as a hint.
	 */
	private String tishi;
	/**
	 * Shuffled copy of keys. Its length sets the blank count, and clear_bt uses it too.
	 */
	private String[] options;
	@ViewInject(R.id.word_ts_bt)
	private Button word_ts_bt;
	/**
	 * Holds the blanks, filled left to right by the choice buttons.
	 */
	@ViewInject(R.id.iflowlayout)
	private FlowLayout iflowlayout;//空的英文
	@ViewInject(R.id.clear_bt)
	private Button clear_bt;
	@ViewInject(R.id.sc_iv)
	private ImageView sc_iv;
	@ViewInject(R.id.ps_iv)
	private ImageView ps_iv;
	@ViewInject(R.id.zh_tv)
	private TextView zh_tv;
	/**
	 * Alternates with main_scroll: doSentence shows this and hides main_scroll, and back restores
	 * them.
	 */
	@ViewInject(R.id.sentence_sv)
	public ScrollView sentence_sv;
	@ViewInject(R.id.lf_ll)
	private LinearLayout lf_ll;
	@ViewInject(R.id.rt_ll)
	private LinearLayout rt_ll;
	@ViewInject(R.id.main_sv)
	public ScrollView main_scroll;
	/**
	 * Rebuilt by initData. Its size also decides in doSentence whether row 0 gives all three
	 * stars.
	 */
	private ArrayList<WordItem> wordSentenceList;
	public ImageOptions imageOptions;
	/**
	 * Every icon passed to playSentence, kept so all can be reset before a new clip.
	 */
	public List<ImageView> imageViews = new ArrayList<>();
	/**
	 * Builds the ordering exercise for one sentence: one blank per word and one button per
	 * distinct word. A tap places a word in the first empty blank, and once all are filled each is
	 * compared with keys. A full match plays the right sound and may award stars by row, then show
	 * a reward popup. Finally the exercise replaces main_scroll.
	 */
	public void doSentence(final WordItem one, int row) {
		if(one.getAnswer()==null)
			return;
		String s = one.getAnswer().replaceAll("<u>", "").replaceAll("</u>", "").replace("<i>", "").replace("</i>", "").trim();
		iflowlayout.removeAllViews();
		flowlayout.removeAllViews();
		zh_tv.setText(one.getPronunciation());
		tishi = s;
		// Splitting on a single space means a double space yields an empty word, which still gets
		// its own blank.
		keys = s.split(" ");
		// keys is cloned before shuffling, because Arrays.asList writes through to its array and
		// the correct order must stay in keys.
		List<String> nums = Arrays.asList(keys.clone());
		Collections.shuffle(nums);
		String[] tempTexts = nums.toArray(new String[0]);
		options = tempTexts;
		ifWriteList = new ArrayList<>();
		final List<String> choiceList = new ArrayList<>();
		for (int i = 0; i < options.length; i++) {
			ifWriteList.add(i, false);
			final TextView textView1 = new TextView(getActivity());
			textView1.setTextColor(getResources().getColor(R.color.exercisetextColor));
			textView1.setHeight(DensityUtil2.dip2px(getContext(), 40));
			textView1.setTextSize(DensityUtil2.dip2px(getContext(), 10));
			textView1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams2.setMargins(5, 0, 5, 0);
			textView1.setLayoutParams(layoutParams2);
			textView1.setBackgroundResource(R.mipmap.word_line_bg_03);
			textView1.setPadding(0, 0, 0, 5);
			textView1.setMinHeight(DensityUtil2.dip2px(getContext(), 38));
			textView1.setTag(i);
			textView1.setText("  ");
			// A filled or empty blank always holds text of length at least 2, so any tap resets it
			// to empty and marks it unfilled, letting the word be placed again.
			textView1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (textView1.getText().length() > 0) {
						textView1.setText("  ");
						textView1.setTextColor(getResources().getColor(R.color.exercisetextColor));
						ifWriteList.set((Integer) textView1.getTag(), false);
					}
				}
			});
			iflowlayout.addView(textView1);
			// Repeated words get a single button, and that button can fill any number of blanks.
			// Example: "to be or not to be" gives six blanks and four buttons.
			if (!choiceList.contains(options[i])) {
				choiceList.add(options[i]);
			}
		}
		String[] choices = choiceList.toArray(new String[0]);
		Arrays.sort(choices);
		for (int k = 0; k < choices.length; k++) {
			final TextView textView2 = new TextView(getContext());
			final String text = choices[k];
			textView2.setTag(k);
			textView2.setTextColor(Color.parseColor("#ffffff"));
			textView2.setHeight(DensityUtil2.dip2px(getContext(), 38));
			textView2.setTextSize(DensityUtil2.dip2px(getContext(), 8));
			textView2.setText(text);
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams2.setMargins(DensityUtil2.dip2px(getContext(), 4),
					DensityUtil2.dip2px(getContext(), 4),
					DensityUtil2.dip2px(getContext(), 4),
					DensityUtil2.dip2px(getContext(), 4));
			textView2.setLayoutParams(layoutParams2);
			textView2.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
			textView2.setGravity(Gravity.CENTER);
			textView2.setMinWidth(DensityUtil2.dip2px(getContext(), 50));
			textView2.setMinHeight(DensityUtil2.dip2px(getContext(), 38));
			textView2.setPadding(DensityUtil2.dip2px(getContext(), 4), 0, DensityUtil2.dip2px(getContext(), 4), 0);
			textView2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the first unfilled blank takes the word, and the break below stops
					// after it. When every blank is already filled the tap does nothing.
					for (int i = 0; i < ifWriteList.size(); i++) {
						if (!ifWriteList.get(i)) {
							TextView childAt = (TextView) iflowlayout.getChildAt(i);
							childAt.setText(textView2.getText());
							ifWriteList.set(i, true);
							boolean isDone = true;
							for (int j = 0; j < ifWriteList.size(); j++) {
								if (!ifWriteList.get(j)) {
									isDone = false;
									break;
								}
							}
							// Correct blanks turn green and wrong ones red, and the colours stay
							// until a blank is cleared.
							if (isDone) {
								boolean isRight = true;
								for (int i1 = 0; i1 < options.length; i1++) {
									TextView tv = (TextView) iflowlayout.getChildAt(i1);
									if (!tv.getText().equals(keys[i1])) {
										isRight = false;
										tv.setTextColor(getResources().getColor(R.color.truered));
									} else {
										tv.setTextColor(getResources().getColor(R.color.truegreen));
									}
								}
								if (isRight) {
									playRightAudio();
									// row is the sentence's place in the list. Row 0 is worth one
									// star and row 1 is worth two, so solving both from 0 reaches
									// 3. A lone sentence gives all three stars at once.
									if(row==0)
									{
										if(wordSentenceList.size()==1) {
											nowword.setPosition(3);
											nowword.setUrl(nowword.getPosition()+"");
											refreshStar();
											if (myuser.isOnline) {
												ApiClient.getInstance(null).submitTask1(SharedPrefsUtil.getUserId(MyApplication.getInstance()), nowword.getTag(), nowword.getFile(), nowword.getKey(), nowword.getUrl());
											} else
												ApiClient.getInstance(null).submitExampleTask(nowword.getFile(), nowword.getKey(), String.valueOf(nowword.childCount), nowword.getUrl());
											ToastUtil.show("恭喜您在此环节获得三颗星");
											// When position, level and sort order are all 3 and
											// getLocked is still null, the full reward shows with
											// playTwoAudio. After 3 s setLocked(true) stops it
											// from showing again and the list is reported;
											// returning skips the one-reward check.
											if (nowword.getPosition() == 3 && nowword.getLevel() == 3 && nowword.getSortOrder() == 3 && nowword.getLocked()==null) {
												gcjb_ll.setVisibility(View.VISIBLE);
												mjjb_ll.setVisibility(View.VISIBLE);
												jiangbei_rl.setVisibility(View.VISIBLE);
												playTwoAudio();
												Handler handler = new Handler();
												Runnable runnable = new Runnable() {
													@Override
													public void run() {
														gcjb_ll.setVisibility(View.GONE);
														mjjb_ll.setVisibility(View.GONE);
														jiangbei_rl.setVisibility(View.GONE);
														nowword.setLocked(true);
														onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
													}
												};
												handler.postDelayed(runnable, 3000);
												return;
											}
											// Otherwise, with level and sort order both above 0
											// and getHidden null, only gcjb_ll is shown, with
											// playOneAudio. setHidden(true) then stops this from
											// repeating.
											if(nowword.getLevel()>0&&nowword.getSortOrder()>0&&nowword.getHidden()==null){
												gcjb_ll.setVisibility(View.VISIBLE);
												mjjb_ll.setVisibility(View.GONE);
												jiangbei_rl.setVisibility(View.VISIBLE);
												playOneAudio();
												Handler handler = new Handler();
												Runnable runnable = new Runnable() {
													@Override
													public void run() {
														gcjb_ll.setVisibility(View.GONE);
														mjjb_ll.setVisibility(View.GONE);
														jiangbei_rl.setVisibility(View.GONE);
														nowword.setHidden(true);
														onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
													}
												};
												handler.postDelayed(runnable, 3000);
												return;
											}
										}else if(nowword.getPosition()==0||nowword.getPosition()==2){
											nowword.setPosition(nowword.getPosition()+1);
											nowword.setUrl(nowword.getPosition()+"");
											refreshStar();
											if (myuser.isOnline) {
												ApiClient.getInstance(null).submitTask1(SharedPrefsUtil.getUserId(MyApplication.getInstance()), nowword.getTag(), nowword.getFile(), nowword.getKey(), nowword.getUrl());
											} else
												ApiClient.getInstance(null).submitExampleTask(nowword.getFile(), nowword.getKey(), String.valueOf(nowword.childCount), nowword.getUrl());
											ToastUtil.show("恭喜您在此环节又获得一颗星！");
											if (nowword.getPosition() == 3 && nowword.getLevel() == 3 && nowword.getSortOrder() == 3 && nowword.getLocked()==null) {
												gcjb_ll.setVisibility(View.VISIBLE);
												mjjb_ll.setVisibility(View.VISIBLE);
												jiangbei_rl.setVisibility(View.VISIBLE);
												playTwoAudio();
												Handler handler = new Handler();
												Runnable runnable = new Runnable() {
													@Override
													public void run() {
														gcjb_ll.setVisibility(View.GONE);
														mjjb_ll.setVisibility(View.GONE);
														jiangbei_rl.setVisibility(View.GONE);
														nowword.setLocked(true);
														onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
													}
												};
												handler.postDelayed(runnable, 3000);
												return;
											}
											if(nowword.getLevel()>0&&nowword.getSortOrder()>0&&nowword.getHidden()==null){
												gcjb_ll.setVisibility(View.VISIBLE);
												mjjb_ll.setVisibility(View.GONE);
												jiangbei_rl.setVisibility(View.VISIBLE);
												playOneAudio();
												Handler handler = new Handler();
												Runnable runnable = new Runnable() {
													@Override
													public void run() {
														gcjb_ll.setVisibility(View.GONE);
														mjjb_ll.setVisibility(View.GONE);
														jiangbei_rl.setVisibility(View.GONE);
														nowword.setHidden(true);
														onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
													}
												};
												handler.postDelayed(runnable, 3000);
												return;
											}
										}else {
											return;
										}
									}else if(row==1&&(nowword.getPosition()==0||nowword.getPosition()==1)){
										nowword.setPosition(nowword.getPosition()+2);
										nowword.setUrl(nowword.getPosition()+"");
										refreshStar();
										if (myuser.isOnline) {
											ApiClient.getInstance(null).submitTask1(SharedPrefsUtil.getUserId(MyApplication.getInstance()), nowword.getTag(), nowword.getFile(), nowword.getKey(), nowword.getUrl());
										} else
											ApiClient.getInstance(null).submitExampleTask(nowword.getFile(), nowword.getKey(), String.valueOf(nowword.childCount), nowword.getUrl());
										ToastUtil.show("恭喜您在此环节又获得两颗星！");
										if (nowword.getPosition() == 3 && nowword.getLevel() == 3 && nowword.getSortOrder() == 3 && nowword.getLocked()==null) {
											gcjb_ll.setVisibility(View.VISIBLE);
											mjjb_ll.setVisibility(View.VISIBLE);
											playTwoAudio();
											jiangbei_rl.setVisibility(View.VISIBLE);
											Handler handler = new Handler();
											Runnable runnable = new Runnable() {
												@Override
												public void run() {
													gcjb_ll.setVisibility(View.GONE);
													mjjb_ll.setVisibility(View.GONE);
													jiangbei_rl.setVisibility(View.GONE);
													nowword.setLocked(true);
													onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
												}
											};
											handler.postDelayed(runnable, 3000);
											return;
										}
										if(nowword.getLevel()>0&&nowword.getSortOrder()>0&&nowword.getHidden()==null) {
											gcjb_ll.setVisibility(View.VISIBLE);
											mjjb_ll.setVisibility(View.GONE);
											jiangbei_rl.setVisibility(View.VISIBLE);
											playOneAudio();
											Handler handler = new Handler();
											Runnable runnable = new Runnable() {
												@Override
												public void run() {
													gcjb_ll.setVisibility(View.GONE);
													mjjb_ll.setVisibility(View.GONE);
													jiangbei_rl.setVisibility(View.GONE);
													nowword.setHidden(true);
													onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
												}
											};
											handler.postDelayed(runnable, 3000);
											return;
										}
									}else {
										return;
									}
									// Reached only when stars were added and no reward popup
									// started. Popups report after their 3 s delay instead.
									onDetailBundleDataChangeListener.OnDetailDataChanged(wordArrayList);
								} else {
									// A wrong order keeps the red blanks, which the user clears by
									// tapping to try again.
									playErrorAudio();
								}
							}
							break;
						}
					}
				}
			});
			flowlayout.addView(textView2);
		}
		// Plays the current sentence from the exercise view, and is ignored when the row has no
		// audio source.
		ps_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (one.getWord() != null)
					playSentence(ps_iv,one.getWord());
			}
		});
		main_scroll.setVisibility(View.GONE);
		sentence_sv.setVisibility(View.VISIBLE);
	}


	@ViewInject(R.id.jiangbei_rl)
	private RelativeLayout jiangbei_rl;

	/**
	 * Pages other than 0 autoplay here half a second after becoming visible, with the same clip
	 * choice as initData. They also show the video controller when the video section is on screen.
	 * Hiding a page hides the controller, pauses the video, and sets a null url to "0" so initView
	 * can parse it.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// pos is unboxed here, so load must have run before the pager reports visibility.
		if (getUserVisibleHint() && pos > 0) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (wordArrayList != null) {
						if (nowword.getCreated() != null && !nowword.getCreated().equals("")) {
							play0();
						} else {
							audio_iv_1.setVisibility(View.GONE);
							if (nowword.getTint() != null && !nowword.getTint().equals(""))
								play1();
							else
								audio_iv_2.setVisibility(View.GONE);
						}
						if (nowword.getTint() == null || nowword.getTint().equals(""))
							audio_iv_2.setVisibility(View.GONE);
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
			if(nowword.getUrl()==null)
				nowword.setUrl("0");
		}
	}

}
