/*
 * Shows the home screen for the chosen textbook. initView loads the saved book, requests its units
 * from the server and, when conditions allow, builds a rotating ad pager; setListener wires book
 * switching and word search. Server replies arrive on unitsHandler and wordsHandler. The units
 * reply sums word counts into the summary line, shortens unit names and fills the grid through
 * GridImgAdapter, while the search reply hands the words to WordActivity3 through the static
 * DataSave fields. The ad rotation shares now_ad_num between a delayed start-up runnable and task,
 * and imageOptions and imageOptions2 must be built in initView before either adapter binds images.
 */
package com.quaderel.xgnyydc.fragment;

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

import com.alibaba.fastjson.JSON;
import com.gyf.barlibrary.ImmersionBar;
import com.quaderel.xgnyydc.DataSave;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.adpter.SimpleBaseAdapter;
import com.quaderel.xgnyydc.alipay.PayDemoActivity;
import com.quaderel.xgnyydc.book.Book;
import com.quaderel.xgnyydc.book.BookDetailActivity;
import com.quaderel.xgnyydc.http.AsyncHttpPost;
import com.quaderel.xgnyydc.user.Ads;
import com.quaderel.xgnyydc.util.SharedUtils;
import com.quaderel.xgnyydc.view.MyGridView;
import com.quaderel.xgnyydc.view.ToastMaker;
import com.quaderel.xgnyydc.word.Unit;
import com.quaderel.xgnyydc.word.Word;
import com.quaderel.xgnyydc.word.WordActivity3;
import com.quaderel.xgnyydc.word.WordListActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * ContentView and ViewInject are xUtils annotations that bind the layout and these view fields by
 * injection; initView and setListener use the fields directly and assume injection has already
 * happened.
 */
@ContentView(value = R.layout.fragment_word_home)
public class HomeWordFragment extends BaseFragment {

    @ViewInject(R.id.left_iv)
    ImageView left_iv;

    @ViewInject(R.id.left_tv)
    TextView left_tv;
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.et_tv)
    private EditText et_tv;
    @ViewInject(R.id.right_ll)
    private LinearLayout right_ll;
    @ViewInject(R.id.summary_tv)
    private TextView summary_tv;
    @ViewInject(R.id.gridView)
    MyGridView gridView;

    /**
     * Running totals summed over every unit in a units reply; they start at zero with the fragment
     * and are only ever added to.
     */
    private int wordSum;
    private int learned;
    private Book book;

    /**
     * One inflated pager page per filtered ad, index-aligned with adsList.
     */
    private List<View> viewList = new ArrayList<View>();
    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;
    /**
     * Index of the ad page currently shown, written both by the delayed start-up runnable in
     * initView and by task.
     */
    private int now_ad_num = 0;
    private List<Ads> adsList;

    private Handler handler = new Handler();
    /**
     * Advances the pager one ad per run and wraps to the first, so with 3 ads now_ad_num goes 0,
     * 1, 2, 0; it is only posted once adsList is non-empty.
     */
    private Runnable task = new Runnable() {
        @Override
        public void run() {
            // Re-posting before the index update keeps the rotation going every 5 seconds until
            // the callbacks are removed from handler in onDestroyView.
            handler.postDelayed(this, 5000);// 延迟5秒,再次post该线程
            if (now_ad_num < adsList.size() - 1) {
                now_ad_num++;
            } else {
                now_ad_num = 0;
            }
            viewPager.setCurrentItem(now_ad_num, false);
        }
    };

    @Override
    protected void initView() {
        // Shows the text button for switching textbooks in place of the icon.
        left_iv.setVisibility(View.GONE);
        left_tv.setVisibility(View.VISIBLE);
        left_tv.setText("换课本");
        back_ll.setVisibility(View.VISIBLE);

        // Pulling focus onto left_tv keeps et_tv from taking focus on start, and the soft keyboard
        // is then hidden explicitly.
        left_tv.setFocusable(true);
        left_tv.setFocusableInTouchMode(true);
        left_tv.requestFocus();
        left_tv.requestFocusFromTouch();
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et_tv.getWindowToken(), 0);


        // imageOptions is for the unit grid (FIT_CENTER) and imageOptions2 for ad pages (FIT_XY);
        // both are 120dp with 5dp rounded corners and show the launcher icon while loading or on
        // failure.
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher).build();

        imageOptions2 = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher).build();


        // The saved book JSON is parsed only when present, so book stays null otherwise; the units
        // request below depends only on the stored book id.
        String bookJson = SharedUtils.getBook(getActivity());
        if (bookJson != null && !bookJson.equals("")) {
            book = JSON.parseObject(bookJson, Book.class);
        }
        // An empty stored book id means no book has been chosen, so book selection opens instead
        // of loading units.
        if (SharedUtils.getBookId(getActivity()).length() > 0) {
            // The reply arrives on unitsHandler with what == 2.
            AsyncHttpPost.getInstance(unitsHandler).units(SharedUtils.getUserId(getActivity()), SharedUtils.getBookId(getActivity()));


            // Ads appear only when the stored ad JSON is longer than 10 characters, the book
            // status is "1" and myuser.m_checkstatus is false; every other path hides the pager
            // with GONE.
            if (SharedUtils.getAppAds(getActivity()).length() > 10 && SharedUtils.getBookStatus(getActivity()).equals("1") && !myuser.m_checkstatus) {
                List<Ads> aAds = JSON.parseArray(SharedUtils.getAppAds(getActivity()), Ads.class);
                adsList = new ArrayList<>();
                if (aAds != null && aAds.size() > 0) {
                    for (int i = 0; i < aAds.size(); i++) {
                        // Only ads whose info is exactly "b" are kept for this screen.
                        if (aAds.get(i).getInfo() != null && aAds.get(i).getInfo().equals("b")) {
                            adsList.add(aAds.get(i));// 加入我到广告列表中，
                        }
                    }
                    if (adsList.size() > 0) {
                        createPageItems(adsList);
                        viewPager.setAdapter(new MyPagerAdapter(viewList, adsList));
                        // The pager stays invisible for 500 ms and is shown once the saved start
                        // page is applied.
                        viewPager.setVisibility(View.INVISIBLE);
                        viewPager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewPager.setVisibility(View.VISIBLE);

                                // The stored index makes each new view start one ad further on.
                                // With 3 ads a stored 1 gives 3 - 1 = 2 > 1, so 2 is stored and
                                // shown; a stored 2 gives 1, so it wraps and 0 is stored and
                                // shown.
                                now_ad_num = SharedUtils.getHomeAd(getActivity());
                                if ((adsList.size() - now_ad_num) > 1) {
                                    SharedUtils.putHomeAd(getActivity(), now_ad_num + 1);
                                    viewPager.setCurrentItem(now_ad_num + 1, false);
                                } else {
                                    SharedUtils.putHomeAd(getActivity(), 0);
                                    viewPager.setCurrentItem(0, false);
                                }
                            }
                        }, 500);
                        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
                        // task runs once straight away and then every 5 seconds; the delayed
                        // runnable above then overrides its first step with the stored page.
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
            // no book chosen yet, open book selection
            startActivity(new Intent(getContext(), BookDetailActivity.class));
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens textbook selection, the same screen shown when no book id is stored.
                Intent intent = new Intent(getContext(), BookDetailActivity.class);
                startActivity(intent);
            }
        });

        right_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input only shows a toast; otherwise the search reply comes back on
                // wordsHandler.
                String word_key = et_tv.getText().toString();
                if (word_key != null && word_key.length() > 0) {
                    AsyncHttpPost.getInstance(wordsHandler).wordSearch(SharedUtils.getUserId(getActivity()), word_key);
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et_tv.getWindowToken(), 0);

                } else {
                    ToastMaker.showShortToast("请输入正确的英文单词");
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
        // Removing task stops the 5-second re-posting, which would otherwise keep driving
        // viewPager after the view is destroyed.
        handler.removeCallbacks(task);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Both branches hide the keyboard, so it is dismissed whether the fragment is being hidden
        // or shown again.
        if (hidden) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et_tv.getWindowToken(), 0);
        } else {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et_tv.getWindowToken(), 0);
        }
    }

    @Override
    public void initImmersionBar() {
        // Leaves the status bar colour unchanged and does not let ImmersionBar adjust the layout
        // for the keyboard.
        ImmersionBar.with(this)
                .statusBarColorTransformEnable(false)
                .keyboardEnable(false)
                .init();
    }

    ImageOptions imageOptions;
    ImageOptions imageOptions2;

    /**
     * Handles the units reply, where what == 2 and obj is an ArrayList<Unit>; an empty list leaves
     * the summary and the grid untouched.
     */
    Handler unitsHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case 2:// get book units
                    ArrayList<Unit> aunits = (ArrayList<Unit>) msg.obj;
                    if (aunits.size() <= 0) {
                        return;
                    }

                    // Names are trimmed to their label. The Starter checks come first, so a
                    // "Starter Module" name is not cut to 9 characters by the plain Module branch,
                    // and any name containing "Revision" is kept whole. For example, "Starter
                    // Module 10 Hello" becomes "Starter Module 10", "Module 10 Sports" becomes
                    // "Module 10" and "Unit 12 Food" becomes "Unit 12". Only the Starter branch
                    // also accepts a lowercase "unit".
                    for (int i = 0; i < aunits.size(); i++) {
                        Unit au = aunits.get(i);
                        if (au.getName().indexOf("Starter") >= 0 && au.getName().indexOf("Module") >= 0) {
                            if (au.getName().length() >= 17) {
                                au.setName(au.getName().substring(0, 17));
                            } else {
                                au.setName(au.getName());
                            }
                        } else if (au.getName().indexOf("Starter") >= 0 && (au.getName().indexOf("unit") >= 0 || au.getName().indexOf("Unit") >= 0)) {
                            if (au.getName().length() >= 15) {
                                au.setName(au.getName().substring(0, 15));
                            } else {
                                au.setName(au.getName());
                            }
                        } else if (au.getName().indexOf("Revision") >= 0) {
                            au.setName(au.getName());
                        } else if (au.getName().indexOf("Module") >= 0) {
                            if (au.getName().length() >= 9) {
                                au.setName(au.getName().substring(0, 9));
                            } else {
                                au.setName(au.getName());
                            }
                        } else if (au.getName().indexOf("Unit") >= 0) {
                            if (au.getName().length() >= 7) {
                                au.setName(au.getName().substring(0, 7));
                            }

                        }
                        // Word totals arrive as strings, and Integer.parseInt throws
                        // NumberFormatException for anything that is not a plain integer.
                        wordSum = wordSum + Integer.parseInt(au.getWord_total());
                        learned = learned + Integer.parseInt(au.getWord_completed_total());
                    }
                    // A null semester would otherwise be concatenated as "null" in the summary.
                    if (book.getSemester() == null) {
                        book.setSemester("");
                    }
                    ///全新智海图乐 8上 共3666个词，已学1023个。
                    summary_tv.setText(book.getName() + book.getSemester() + " " + wordSum + "个词，已学" + learned + "个。");
                    // The processed units, with their shortened names, are saved as JSON through
                    // SharedUtils.putCommonUnit.
                    SharedUtils.putCommonUnit(getContext(), JSON.toJSONString(aunits));
                    gridView.setAdapter(new GridImgAdapter(getContext(), aunits));
                    break;
            }
        }

    };
    /**
     * Handles the search reply: what == 92 carries an ArrayList<Word>, and -92 means nothing was
     * found; a null or empty list under 92 does nothing.
     */
    Handler wordsHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case 92:// word search results
                    ArrayList<Word> words = (ArrayList<Word>) msg.obj;
                    if (words != null && words.size() > 0) {
                        for (int i = 0; i < words.size(); i++) {
                            // Each found word is marked done and finished. Every '#' is removed
                            // from its Chinese meaning and each "<br>" becomes two spaces, and a
                            // non-empty IPA is bracketed, so kæt becomes [kæt].
                            words.get(i).setIf_do(true);
                            words.get(i).setIf_finish(true);
                            words.get(i).setZh(words.get(i).getZh().replaceAll("#", "").replaceAll("<br>", "  "));
                            if (words.get(i).getIpa() != null && !words.get(i).getIpa().equals("")) {
                                words.get(i).setIpa("[" + words.get(i).getIpa() + "]");
                            }
                        }

                        Intent intent = new Intent(getActivity(), WordActivity3.class);
                        Bundle bundle = new Bundle();
                        // The word list reaches WordActivity3 through static DataSave fields
                        // rather than the Intent; only the start index travels in the bundle.
                        DataSave.word_info = JSON.toJSONString(words);
                        DataSave.wcome = "0";
                        bundle.putInt("_position", 0);//开始的词
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    break;
                case -92:// word search found nothing
                    ToastMaker.showShortToast("没有查询到您的单词！");
                    break;
            }
        }

    };

    /**
     * 单元的适配器
     */
    private class GridImgAdapter extends SimpleBaseAdapter {

        public GridImgAdapter(Context mContext, ArrayList<Unit> mDatas) {
            super(mContext, mDatas);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as item ids.
            return position;
        }

        /**
         * Reuses the TextViewTag holder stored on recycled views, binds the unit photo with
         * imageOptions and shows the name and completed/total words, such as 12/40.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextViewTag holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.unit_grid_item4, null);
                ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
                TextView tv = (TextView) convertView.findViewById(R.id.tv);
                TextView tv2 = (TextView) convertView.findViewById(R.id.tv2);
                LinearLayout lock_ll = (LinearLayout) convertView.findViewById(R.id.lock_ll);
                holder = new TextViewTag(tv, tv2, iv, lock_ll);
                convertView.setTag(holder);
            } else {
                holder = (TextViewTag) convertView.getTag();
            }
            x.image().bind(holder.imageView, "http://media.example/upload/unit/" + ((Unit) datas.get(position)).getPhoto(), imageOptions, new CustomBitmapLoadCallBack(holder));
            holder.textView.setText(((Unit) datas.get(position)).getName());
            holder.textView2.setText(((Unit) datas.get(position)).getWord_completed_total() + "/" + ((Unit) datas.get(position)).getWord_total());

            //判断扫码状态
            if (SharedUtils.getBookStatus(getActivity()).equals("1") || position <= 0 || myuser.m_checkstatus) {
                // Unlocked units hide the lock overlay; without book status "1" or check status,
                // only position 0 is unlocked.
                holder.linearLayout.setVisibility(View.GONE);
            } else {
                holder.linearLayout.setVisibility(View.VISIBLE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same unlock test as the overlay decides the click: unlocked units open
                    // WordListActivity with the book id, unit id and shortened name, while locked
                    // ones open PayDemoActivity.
                    if (SharedUtils.getBookStatus(getActivity()).equals("1") || position <= 0 || myuser.m_checkstatus) {
                        Intent intent = new Intent(getContext(), WordListActivity.class);
                        intent.putExtra("book_id", ((Unit) datas.get(position)).getBook_id());
                        intent.putExtra("unit_id", ((Unit) datas.get(position)).getId());
                        intent.putExtra("unit_name", ((Unit) datas.get(position)).getName());
                        startActivity(intent);
                    } else {

                        Intent intent = new Intent(getContext(), PayDemoActivity.class);
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }

    }

    /**
     * View holder kept as the tag of each grid item view, so findViewById runs only when a view is
     * first inflated.
     */
    public class TextViewTag {
        protected TextView textView;
        protected TextView textView2;
        protected ImageView imageView;
        protected LinearLayout linearLayout;

        public TextViewTag(TextView textView, TextView textView2, ImageView imageView, LinearLayout linearLayout) {
            this.textView = textView;
            this.textView2 = textView2;
            this.imageView = imageView;
            this.linearLayout = linearLayout;
        }
    }

    /**
     * 加载图片加载进度的回调函数
     *
     */
    public class CustomBitmapLoadCallBack implements org.xutils.common.Callback.ProgressCallback<Drawable> {
        /**
         * Every callback method has an empty body, so grid image loads trigger nothing beyond the
         * bind itself.
         */
        private final TextViewTag holder;

        public CustomBitmapLoadCallBack(TextViewTag holder) {
            this.holder = holder;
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
        public void onLoading(long total, long current, boolean isDownloading) {

        }
    }


    /**
     * 加载图片加载进度的回调函数
     *
     */
    public class CustomBitmapLoadCallBack2 implements org.xutils.common.Callback.ProgressCallback<Drawable> {
        private ImageView iv;

        public CustomBitmapLoadCallBack2(ImageView iv) {
            this.iv = iv;
        }

        @Override
        public void onSuccess(Drawable drawable) {
            // Plays the small_to_big2 animator on the ad image once it has loaded.
            Animator anim = AnimatorInflater.loadAnimator(getContext(), R.animator.small_to_big2);
            iv.invalidate();
            anim.setTarget(iv);
            anim.start();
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
        public void onLoading(long total, long current, boolean isDownloading) {

        }
    }

    public interface OnDetailBundleDataChangeListener {
        void OnDetailDataChanged(List<Word> words);
    }


    public class MyPagerAdapter extends PagerAdapter {
        private List<Ads> datas;

        private List<View> viewList;

        /**
         * Pages are the pre-inflated views in viewList, so getCount follows viewList's size and
         * instantiateItem pairs viewList.get(position) with datas.get(position); both lists must
         * keep the same length and order.
         */
        public MyPagerAdapter(List<View> viewList, List<Ads> datas) {
            this.viewList = viewList;
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the view itself, so an identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = viewList.get(position);

            ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
            x.image().bind(imageView, "http://media.example/upload/ad/" + datas.get(position).getPhoto(), imageOptions2, new CustomBitmapLoadCallBack2(imageView));
            TextView textview = (TextView) view.findViewById(R.id.text_view);
            // Position label, so the second of 3 ads shows 2/3.
            textview.setText(String.valueOf(position + 1) + "/" + datas.size());
            // destroyItem removes this same view, which lets it be added again when the page comes
            // back.
            container.addView(view);
            //设置点击事件
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Uri uri;
                    // A click opens the ad's link with ACTION_VIEW.
                    uri = Uri.parse(datas.get(position).getLink());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);

                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }
    }


    /**
     * 功    能：初始化分页
     */
    public void createPageItems(List<Ads> datas) {
        // Inflates one blank viewpage_item per ad and appends it to viewList; the image and label
        // are filled later in instantiateItem.
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < datas.size(); i++) {
            View view = mInflater.inflate(R.layout.viewpage_item, null);
            viewList.add(view);
        }
    }

}
