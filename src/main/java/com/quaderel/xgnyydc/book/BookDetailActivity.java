/*
 * Shows the books of one grade in a grid and saves the one the user taps. onCreate reads the grade
 * from the intent, requests the book list, and sizes the grid columns and cover height for the
 * device. booksHandler turns the returned rows into Book objects for BookGridAdapter. The adapter
 * binds covers from a per-user cache file or a proxied URL. Tapping a book stores it in shared
 * preferences and on myuser, then closes all activities and starts LoginActivity.
 */
package com.quaderel.xgnyydc.book;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.xgnyydc.BaseActivity;
import com.quaderel.xgnyydc.LoginActivity;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.application.MyApplication;

import java.io.File;
import java.util.ArrayList;

import com.gyf.immersionbar.ImmersionBar;
import app.data.json.JsonUtil;
import app.device.SharedPrefsUtil;
import app.device.DeviceUtils;
import app.network.api.ApiClient;
import app.word.ui.dialog.ToastUtil;
import ui.adapter.BaseListAdapter;

import org.json.JSONArray;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(value = R.layout.activity_book_detail)
@SuppressLint("NonConstantResourceId")
public class BookDetailActivity extends BaseActivity {


    @ViewInject(R.id.title_tv)  public TextView title_tv;
    @ViewInject(R.id.left_ll)   public LinearLayout left_ll;
    @ViewInject(R.id.gridView)  public GridView gridView;

    /**
     * Covers are decoded at 120dp square with 5dp rounded corners, and the launcher icon is shown
     * while loading and on failure.
     */
    public ImageOptions imageOptions;

    /**
     * The book last tapped; the adapter compares ids against it to highlight that item.
     */
    private Book nowbook;
    /**
     * Set once in onCreate from the device type and screen width, and applied to every row in
     * getView.
     */
    private int gridTextLine, gridImgHeight;

    @Override
    public void initImmersionBar() {
        ImmersionBar statusBar = ImmersionBar.with(this);
        statusBar.titleBar(R.id.toolbar);
        statusBar.statusBarDarkFont(true);
        statusBar.init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();

        // Set by BookActivity when a grade is tapped; used both as the screen title and as the
        // request argument.
        String grade = getIntent().getStringExtra("gradetype");

        title_tv.setText(grade);

        // The result arrives in booksHandler as what 105.
        ApiClient.getInstance(this.booksHandler).getBookList(grade);

        int cols;
        if(DeviceUtils.isTablet(this)){
            cols = 3;
            gridTextLine = 2;
        }else {
            cols = 2;
            gridTextLine = 3;
        }
        // Example on a phone with screenWidth 1080px and density 3: (1080 - 90) / 2 - 60 = 435px,
        // so gridImgHeight = (int)(435 * 1.414) = 615. Only this height is applied to the cover;
        // its width is left to the grid.
        int width = (MyApplication.getInstance().screenWidth - DensityUtil.dip2px(30))/cols  - DensityUtil.dip2px(20);
        gridImgHeight = (int) (width * 1.414);
        gridView.setNumColumns(cols);

    }

    @Override
    public void setListener() {
        super.setListener();

        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * Runs on the main looper. Message what 105 with a non-null JSONArray rebuilds the grid; any
     * other what shows an error toast.
     */
    public Handler booksHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            if(msg != null) {

                if(msg.what == 105) {

                    JSONArray jsonarray = (JSONArray) msg.obj;
                    if(jsonarray != null){

                        ArrayList<Book> items = new ArrayList<>();
                        int i, len = jsonarray.length();
                        for(i=0;i<len;i++){

                            // Fields are read by position 0 to 5; a missing id becomes 0 and
                            // missing strings become empty.
                            JSONArray item = jsonarray.optJSONArray(i);

                            int id = item.optInt(0,0);
                            String publisher = item.optString(1,"");
                            String grade = item.optString(2,"");
                            String photo = item.optString(3,"");
                            String photourl = item.optString(4,"");
                            String listname = item.optString(5,"");

                            Book book = new Book();
                            book.setPhoto(photo);
                            book.photourl = photourl;
                            // The display name is the publisher and grade joined by a space, for
                            // example "P G".
                            book.setName(publisher + " " + grade);
                            book.setPublisher(publisher);
                            book.setGrade(grade);
                            book.setListname(listname);
                            book.setId(String.valueOf(id));
                            items.add(book);

                        }
                        // A new adapter is created for each response, so it replaces the grid
                        // contents.
                        gridView.setAdapter(new BookGridAdapter(getBaseContext(), items));

                    }
                }else {

                    ToastUtil.show("获取书本信息出错！");
                }
            }
        }
    };

    public static class BookViewHolder {
        public ImageView coverView;
        public TextView titleView, subtitleView;

        public BookViewHolder(TextView title, TextView subtitle, ImageView coverView) {
            this.titleView = title;
            this.subtitleView = subtitle;
            this.coverView = coverView;
        }
    }


    public class BookGridAdapter extends BaseListAdapter<Book> {

        public BookGridAdapter(Context context, ArrayList<Book> items) {
            super(context, items);
        }

        @Override
        public long getItemId(int arg0) {
            return (long) arg0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View view2;
            BookViewHolder holder;
            if (view == null) {
                view2 = this.inflater.inflate(R.layout.book_grid_item2, parent, false);
                ImageView coverView = view2.findViewById(R.id.iv);
                TextView titleView = view2.findViewById(R.id.tv);
                TextView subtitleView = view2.findViewById(R.id.tv2);
                holder = new BookViewHolder(titleView, subtitleView, coverView);
                view2.setTag(holder);
            } else {
                view2 = view;
                holder = (BookViewHolder) view2.getTag();
            }

            ViewGroup.LayoutParams lp = holder.coverView.getLayoutParams();
            lp.height = gridImgHeight;
            holder.coverView.setLayoutParams(lp);

            // Equal min and max lines give every title the same height, so grid rows line up.
            holder.titleView.setMaxLines(gridTextLine);
            holder.titleView.setMinLines(gridTextLine);
            Book book = items.get(position);

            // A local file named by cache dir, user id and photo name is used when present.
            // Otherwise the cover URL plus a filename parameter is routed through the application
            // proxy.
            String fn = MyApplication.cacheDir + myuser.userId + "_" + book.getPhoto();
            File f = new File(fn);
            if(!f.exists()) {
                fn = book.photourl + "&filename=" + book.getPhoto();
                fn = MyApplication.getProxy().getProxyUrl(fn);
            }
            x.image().bind(holder.coverView, fn, imageOptions, null);

            // The title shows the list name only when it is non-empty.
            if(!TextUtils.isEmpty(book.getListname())) {
                holder.titleView.setText(book.getListname());
            }

            // Highlights the row whose id matches nowbook in the primary color; every other row
            // gets the normal colors, so recycled views don't keep a stale highlight.
            if(nowbook != null && nowbook.getId().equals(book.getId())) {
                holder.titleView.setTextColor(getResources().getColor(R.color.colorPrimary));
                holder.subtitleView.setTextColor(getResources().getColor(R.color.colorPrimary));
            }else {
                holder.titleView.setTextColor(getResources().getColor(R.color.black));
                holder.subtitleView.setTextColor(getResources().getColor(R.color.github_color));
            }

            view2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves the tapped book as JSON and by id, and sets it on myuser; parseInt
                    // accepts the id because it came from optInt. It then clears the common unit,
                    // finishes every activity, and restarts the flow at LoginActivity.
                    nowbook = book;
                    SharedPrefsUtil.setBook(BookDetailActivity.this, JsonUtil.toJson(book));
                    SharedPrefsUtil.setBookId(BookDetailActivity.this, book.getId());
                    myuser.setBookId(Integer.parseInt(book.getId()));
                    SharedPrefsUtil.setCommonUnit(BookDetailActivity.this, "");
                    MyApplication.getInstance().finishAllActivities();

                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                }
            });

            return view2;
        }
    }

}
