/*
 * Drives the home screen for the chosen book: it lists the book's units in a grid with per-unit
 * progress and lock state, can show a rotating ad banner, and lets the user look up a single word.
 * initView parses the stored book, and when a book id is stored it requests the units and builds
 * the banner; without an id it opens BookActivity instead. The unit reply arrives in unitsHandler,
 * which fills the summary line and the grid adapter, and a lookup started in setListener is
 * answered in wordsHandler, which opens WordActivity3 with the results. The banner rotation runs
 * as a self-reposting runnable on handler and shares now_ad_num and the stored home-ad index with
 * the delayed first-page jump; onDestroyView removes it.
 */
package app.word.home;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.alipay.PayDemoActivity;
import com.quaderel.xgnyydc.book.Book;
import com.quaderel.xgnyydc.book.BookActivity;
import com.quaderel.xgnyydc.view.MyGridView;
import com.quaderel.xgnyydc.word.WordActivity3;
import com.quaderel.xgnyydc.word.WordListActivity;

import app.ui.HtmlUtils;
import ui.adapter.BaseListAdapter;
import app.device.AppStorage;
import app.network.api.WordsHttpUtils;
import app.payment.dialog.OrderRecord;
import app.word.ui.dialog.ToastUtil;
import app.word.exercise.WordNode;
import app.word.exercise.WordRecord;
import common.json.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_word_home)
public class WordHomeFragment extends BaseFragment {
    @ViewInject(R.id.left_iv)
    public ImageView left_iv;
    @ViewInject(R.id.left_tv)
    public TextView left_tv;
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.right_ll)
    private LinearLayout right_ll;
    @ViewInject(R.id.et_tv)
    private EditText et_tv;
    @ViewInject(R.id.gridView)
    public MyGridView gridView;
    @ViewInject(R.id.summary_tv)
    private TextView summary_tv;
    /**
     * imageOptions (fixed 120dp square, FIT_CENTER) is for unit icons and imageOptions2 (no fixed
     * size, FIT_XY) is for banner images; both are built in initView, so no adapter may bind
     * images before initView has run.
     */
    public ImageOptions imageOptions, imageOptions2;
    /**
     * Totals summed from every unit's word and learned counts in unitsHandler and printed in
     * summary_tv.
     */
    private int wordSum, learned;
    /**
     * Only ads whose subject is "b"; it stays null until initView filters them, and task reads its
     * size.
     */
    private List<OrderRecord> adsList;
    /**
     * One inflated page per ad, in the same order as adsList, so index i in both lists is the same
     * ad.
     */
    private List<View> viewList = new ArrayList<>();
    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;
    /**
     * Index of the banner page shown now; it wraps to 0 after the last index.
     */
    private int now_ad_num = 0;
    private Handler handler = new Handler();
    private Book book;
    private Runnable task = new Runnable() {
        @Override
        public void run() {
            // Re-posting first means the rotation keeps running every 5 seconds even if the rest
            // of this step fails; the only stop is removing this runnable from handler, which
            // happens when the view is destroyed or the rotation is started again.
            handler.postDelayed(this, 5000);
            // Example with 3 ads: 0 becomes 1, 1 becomes 2, and at 2 the test 2 < 2 fails, so it
            // wraps to 0.
            if (now_ad_num < (adsList.size() - 1)) {
                now_ad_num++;
            } else {
                now_ad_num = 0;
            }
            viewPager.setCurrentItem(now_ad_num, false);//切换到当前播放的页面
        }
    };

    /**
     * init applies the settings made before it, so both setters must come first.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColorTransformEnable(false);
        immersionBar.keyboardEnable(false);
        immersionBar.init();
    }

    /**
     * Pages are inflated with a null root, so they stay detached until
     * AdPagerAdapter.instantiateItem adds them to the pager.
     */
    public void createPageItems(List<OrderRecord> adList) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        for (int i = 0; i < adList.size(); i++) {
            // 加载viewpage_item对应的View
            View view = inflater.inflate(R.layout.viewpage_item, null);
            // 将View添加到集合中
            viewList.add(view);
        }
    }

    // 用Adapter与视图进行“适配”－作为ViewPager的内部容器
    public class AdPagerAdapter extends PagerAdapter {
        /**
         * Views and ads must have the same size and order, because getCount uses views while the
         * page label and click use ads.
         */
        public List<View> views;
        public List<OrderRecord> ads;

        public AdPagerAdapter(List<View> views, List<OrderRecord> ads) {
            this.views = views;
            this.ads = ads;
        }

        // 获取要滑动的控件的数量，在这里我们以滑动的广告栏为例，那么这里就应该是展示的广告图片的ImageView数量
        @Override
        public int getCount() {
            return views.size();
        }

        //    isViewFromObject(View view, Object o)：判断instantiateItem(ViewGroup,
//    int)函数所返回来的Key与一个页面视图是否是原先那个.
        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        // PagerAdapter只缓存三张要显示的图片，如果滑动的图片超出了缓存的范围，就会调用这个方法，将图片销毁
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same pre-inflated view that instantiateItem added; since views are
            // reused rather than rebuilt, a view must be detached here before it can be added
            // again.
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
            // The page view is taken from the list instead of being inflated, so its image, label
            // and click listener are set again on every instantiation.
            View view = views.get(position);
            // 找到item中包含的控件
            ImageView imageView = view.findViewById(R.id.image_view);
            // 将获取到的真实图片地址与下载选项绑定，并设置显示过程的回调监听（下载成功，下载进度，下载失败等等……）
            x.image().bind(imageView, "http://img.wordbook.example/upload/ad/" + ads.get(position).getRemark(), imageOptions2, new ZoomInCallback(imageView));
            TextView textView = view.findViewById(R.id.text_view);
            // Page label is 1-based, e.g. position 0 of 3 ads reads "1/3".
            textView.setText(String.valueOf(position + 1) + "/" + ads.size());
            container.addView(view);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the image opens the ad's qrCode value as a URI with ACTION_VIEW,
                    // leaving the handling app up to the system.
                    Uri uri = Uri.parse(ads.get(position).getQrCode());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
            // The returned view is the key that isViewFromObject compares by identity.
            return view;
        }
    }

    /**
     * 加载图片成功后播放zoom-in动画
     */
    public class ZoomInCallback implements Callback.ProgressCallback<Drawable> {
        /**
         * Image view the zoom animation targets once its drawable has loaded.
         */
        public ImageView imageView;

        public ZoomInCallback(ImageView _imageView) {
            imageView = _imageView;
        }

        @Override
        public void onSuccess(Drawable drawable) {
            // A fresh animator is loaded on every success; the image is invalidated so the new
            // drawable is drawn before the small_to_big2 animation starts.
            Animator animator = AnimatorInflater.loadAnimator(getContext(), R.animator.small_to_big2);
            imageView.invalidate();
            animator.setTarget(imageView);
            animator.start();
        }

        @Override
        public void onError(Throwable throwable, boolean b) {

        }

        @Override
        public void onCancelled(CancelledException e) {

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
        public void onLoading(long l, long l1, boolean b) {

        }
    }

    /**
     * 单元图片的加载回调，不做额外处理
     */
    public class EmptyImageCallback implements Callback.ProgressCallback<Drawable> {
        /**
         * The holder argument is not stored; the callback exists only to fill the bind call for
         * unit icons.
         */
        public EmptyImageCallback(UnitGridHolder holder) {
        }

        @Override
        public void onSuccess(Drawable drawable) {
        }

        @Override
        public void onError(Throwable throwable, boolean b) {

        }

        @Override
        public void onCancelled(CancelledException e) {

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
        public void onLoading(long l, long l1, boolean b) {

        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        // The title bar's left slot shows the "换课本" text instead of the icon, and back_ll (wired
        // in setListener) opens BookActivity.
        left_iv.setVisibility(View.GONE);
        left_tv.setVisibility(View.VISIBLE);
        left_tv.setText("换课本");
        back_ll.setVisibility(View.VISIBLE);
        //让left_tv获取焦点
        left_tv.setFocusable(true);
        left_tv.setFocusableInTouchMode(true);
        left_tv.requestFocus();
        left_tv.requestFocusFromTouch();
        //隐藏键盘
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et_tv.getWindowToken(), 0);
        // 对加载图片选项进行设置
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();
        imageOptions2 = new ImageOptions.Builder()
                .setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();
        // The book is parsed only from non-empty stored JSON; otherwise book keeps its prior
        // value, and unitsHandler later reads it for the summary.
        String temp = AppStorage.getBook(getActivity());
        if (temp != null && !temp.equals("")) {
            book = JsonUtil.fromJson(temp, Book.class);
        }
        // A non-empty stored book id gates the whole screen: with it units are requested and ads
        // considered, without it the user is sent to pick a book.
        if (AppStorage.getBookId(getActivity()).length() > 0) {
            WordsHttpUtils.getInstance(unitsHandler).getUnits(AppStorage.getUserId(getActivity()), AppStorage.getBookId(getActivity()));
            // The banner is shown only when the stored ad JSON is longer than 10 characters, the
            // book status is "1" and the user is not VIP; if any check fails, or no ad has subject
            // "b", viewPager is set to GONE.
            if (AppStorage.getAppAds(getActivity()).length() > 10 && AppStorage.getBookStatus(getActivity()).equals("1") && !myuser.isVip) {
                //将广告列表从string类型转化成object类型
                List<OrderRecord> ads = JsonUtil.fromJsonList(AppStorage.getAppAds(getActivity()), OrderRecord.class);
                adsList = new ArrayList<>();
                if (ads != null && ads.size() > 0) {
                    //只保留subject为"b"的广告
                    for (int i = 0; i < ads.size(); i++) {
                        // Ads with a null subject are skipped; the match on "b" is exact and
                        // case-sensitive.
                        if (ads.get(i).getSubject() != null && ads.get(i).getSubject().equals("b")) {
                            adsList.add(ads.get(i));
                        }
                    }
                    if (adsList.size() > 0) {
                        //创建轮播列表布局
                        createPageItems(adsList);
                        //创建适配器
                        viewPager.setAdapter(new AdPagerAdapter(viewList, adsList));
                        // The pager stays invisible until the delayed runnable has moved it to its
                        // starting page, so page 0 is not seen before the jump.
                        viewPager.setVisibility(View.INVISIBLE);
                        //延迟显示轮播并翻页
                        viewPager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewPager.setVisibility(View.VISIBLE);
                                //当前轮播图片序号
                                now_ad_num = AppStorage.getHomeAd(getActivity());
                                //如果后面还有图片，就翻到下一个图片，不然翻到第一个图片
                                if ((adsList.size() - now_ad_num) > 1) {
                                    AppStorage.setHomeAd(getActivity(), now_ad_num + 1);
                                    viewPager.setCurrentItem(now_ad_num + 1, false); //切换到下一个图片
                                } else {
                                    AppStorage.setHomeAd(getActivity(), 0);
                                    viewPager.setCurrentItem(0, false); //切换到第一个图片
                                }
                            }
                        }, 500);
                        // The transformer is called with reverse drawing order set to true.
                        viewPager.setPageTransformer(true, new AdPageTransformer());
                        //开始自动翻页
                        handler.removeCallbacks(task);
                        handler.post(task);
                    } else {
                        viewPager.setVisibility(View.GONE);
                    }
                } else {
                    viewPager.setVisibility(View.GONE);
                }
            } else {
                viewPager.setVisibility(View.GONE);
            }
        } else {
            Intent intent0 = new Intent(getContext(), BookActivity.class);
            startActivity(intent0);
        }

    }

    @Override
    public void setListener() {
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent0 = new Intent(getContext(), BookActivity.class);
                startActivity(intent0);
            }
        });
        right_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input only shows a toast; otherwise the lookup result comes back through
                // wordsHandler with what 92 (found) or -92 (not found).
                String keysString = et_tv.getText().toString();
                if (keysString != null && keysString.length() > 0) {
                    WordsHttpUtils.getInstance(wordsHandler).getQnWord(AppStorage.getUserId(getActivity()), keysString);
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et_tv.getWindowToken(), 0);
                } else {
                    ToastUtil.showToast("请输入正确的英文单词");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // task reposts itself every 5 seconds, so it must be removed here or it would keep moving
        // viewPager after the view is gone.
        handler.removeCallbacks(task);
        super.onDestroyView();
    }

    /**
     * Runs on both hide and show because the hidden flag is not checked, so the keyboard is closed
     * either way.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        //Fragment显示和隐藏的时候会调用执行这些
        //隐藏键盘
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et_tv.getWindowToken(), 0);
    }

    public class UnitGridAdapter extends BaseListAdapter {

        public UnitGridAdapter(Context context, ArrayList<WordRecord> list) {
            super(context, list);
        }

        @Override
        public long getItemId(int position) {
            // Item id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UnitGridHolder holder;
            // Holder pattern: a new row is inflated and tagged once, then recycled rows reuse the
            // tag, so image, texts, lock state and click listener must all be reset on every call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.unit_grid_item4, null);
                ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
                TextView tv = (TextView) convertView.findViewById(R.id.tv);
                TextView tv2 = (TextView) convertView.findViewById(R.id.tv2);
                LinearLayout lock_ll = (LinearLayout) convertView.findViewById(R.id.lock_ll);
                holder = new UnitGridHolder(tv, tv2, iv, lock_ll);
                convertView.setTag(holder);
            } else {
                holder = (UnitGridHolder) convertView.getTag();
            }
            x.image().bind(holder.iconView, "http://img.wordbook.example/upload/unit/" + ((WordRecord) items.get(position)).getImageName(), imageOptions, new EmptyImageCallback(holder));
            holder.titleView.setText(((WordRecord) items.get(position)).getHint());
            // Progress reads learned over total, e.g. "3/20".
            holder.subtitleView.setText(((WordRecord) items.get(position)).getLearnedCount() + "/" + ((WordRecord) items.get(position)).getWordCount());
            // A unit is unlocked when the book status is "1", it is the first unit, or the user is
            // VIP; e.g. with status "0" and no VIP, position 0 is open and position 1 shows the
            // lock.
            if (AppStorage.getBookStatus(getActivity()).equals("1") || position <= 0 || myuser.isVip) {
                holder.lockLayout.setVisibility(View.GONE);
            } else {
                holder.lockLayout.setVisibility(View.VISIBLE);
            }

            //点击单元：已解锁进入单词列表，否则进入支付页
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    // The unlock rule is checked again at click time, so the current status
                    // decides where the tap goes, not the status when the row was drawn.
                    if (AppStorage.getBookStatus(getActivity()).equals("1") || position <= 0 || myuser.isVip) {
                        intent = new Intent(getContext(), WordListActivity.class);
                        // The WordRecord fields are reused for unit data: answer carries the book
                        // id, question the unit id and hint the unit name.
                        intent.putExtra("book_id", ((WordRecord) items.get(position)).getAnswer());
                        intent.putExtra("unit_id", ((WordRecord) items.get(position)).getQuestion());
                        intent.putExtra("unit_name", ((WordRecord) items.get(position)).getHint());
                    } else {
                        intent = new Intent(getContext(), PayDemoActivity.class);
                    }
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Holds one grid row's views so recycled rows skip findViewById.
     */
    public class UnitGridHolder {
        public TextView titleView;
        public TextView subtitleView;
        public ImageView iconView;
        public LinearLayout lockLayout;

        public UnitGridHolder(TextView tv, TextView tv2, ImageView iv, LinearLayout lock_ll) {
            titleView = tv;
            subtitleView = tv2;
            iconView = iv;
            lockLayout = lock_ll;
        }
    }

    /**
     * Built with the no-argument Handler constructor, so messages arrive on the looper of the
     * thread that created the fragment; only what == 2 with a unit list is handled.
     */
    public Handler unitsHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 2) {
                    ArrayList<WordRecord> unitList = (ArrayList<WordRecord>) msg.obj;
                    if (unitList.size() > 0) {
                        for (int j = 0; j < unitList.size(); j++) {
                            //按单元名称的类型截取显示用的短名称
                            if (unitList.get(j).getHint().indexOf("Starter") >= 0 && unitList.get(j).getHint().indexOf("Module") >= 0) {
                                int length = unitList.get(j).getHint().length();
                                String shortName = length >= 17 ? unitList.get(j).getHint().substring(0, 17) : unitList.get(j).getHint();
                                unitList.get(j).setShortName(shortName);
                            } else if (unitList.get(j).getHint().indexOf("Starter") >= 0 && (unitList.get(j).getHint().indexOf("unit") >= 0 || unitList.get(j).getHint().indexOf("Unit") >= 0)) {
                                int length = unitList.get(j).getHint().length();
                                String shortName = length >= 15 ? unitList.get(j).getHint().substring(0, 15) : unitList.get(j).getHint();
                                unitList.get(j).setShortName(shortName);
                            } else if (unitList.get(j).getHint().indexOf("Revision") >= 0) {
                                String shortName = unitList.get(j).getHint();
                                unitList.get(j).setShortName(shortName);
                            } else if (unitList.get(j).getHint().indexOf("Module") >= 0) {
                                int length = unitList.get(j).getHint().length();
                                String shortName = length >= 9 ? unitList.get(j).getHint().substring(0, 9) : unitList.get(j).getHint();
                                unitList.get(j).setShortName(shortName);
                            } else if (unitList.get(j).getHint().indexOf("Unit") >= 0) {
                                int length = unitList.get(j).getHint().length();
                                if (length >= 7) {
                                    String shortName = unitList.get(j).getHint().substring(0, 7);
                                    unitList.get(j).setShortName(shortName);
                                }
                            }
                            // Word and learned counts are numeric strings parsed with
                            // Integer.parseInt.
                            wordSum += Integer.parseInt(unitList.get(j).getWordCount());
                            learned += Integer.parseInt(unitList.get(j).getLearnedCount());
                        }
                        // An empty semester keeps the summary from printing "null" after the book
                        // name.
                        if (book.getSemester() == null) {
                            book.setSemester("");
                        }
                        // E.g. a book named "Grade 7" with an empty semester and 120 words, 30
                        // learned, reads "Grade 7 120个词，已学30个。".
                        summary_tv.setText(book.getName() + book.getSemester() + " " + wordSum + "个词，已学" + learned + "个。");
                        //以字符串形式保存在本地
                        AppStorage.setCommonUnit(getContext(), JsonUtil.toJson(unitList));
                        //显示列表
                        gridView.setAdapter(new UnitGridAdapter(getContext(), unitList));
                    }
                }
            }
        }
    };
    public Handler wordsHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                // what 92 carries the lookup results; -92 means no match and only shows a toast.
                if (msg.what == 92) {
                    ArrayList<WordNode> wordList = (ArrayList<WordNode>) msg.obj;
                    if (wordList != null && wordList.size() > 0) {
                        for (int j = 0; j < wordList.size(); j++) {
                            wordList.get(j).setEnabled(true);
                            wordList.get(j).setVisible(true);
                            // The kind text loses every "#" and each "<br>" becomes two spaces,
                            // e.g. "n.#apple<br>v." becomes "n.apple  v.".
                            wordList.get(j).setKind(wordList.get(j).getKind().replaceAll("#", "").replaceAll("<br>", "  "));
                            // A non-empty label becomes the thumbnail wrapped in brackets, e.g.
                            // "abc" becomes "[abc]".
                            if (wordList.get(j).getLabel() != null && !wordList.get(j).getLabel().equals("")) {
                                wordList.get(j).setThumbnail("[" + wordList.get(j).getLabel() + "]");
                            }
                        }
                        Intent intent = new Intent(getActivity(), WordActivity3.class);
                        Bundle bundle = new Bundle();
                        // The word list reaches WordActivity3 through static HtmlUtils fields
                        // rather than intent extras, so they must be set before startActivity;
                        // bodyText "0" and _position 0 start the display at the first word.
                        HtmlUtils.message = JsonUtil.toJson(wordList);
                        HtmlUtils.bodyText = "0";
                        bundle.putInt("_position", 0);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else if (msg.what == -92) {
                    ToastUtil.showToast("没有查询到您的单词！");
                }
            }
        }
    };

}
