/*
 * Lets the user pick a book category: initView asks ApiClient for book types, and appsHandler
 * turns the returned rows into a row of tappable labels, one per run of equal type, each carrying
 * its list of grades as its tag. A single LabelClickListener recolors the labels and fills the
 * ListView with a CategoryGridAdapter over the tapped label's grades. Tapping a grade opens
 * BookDetailActivity for that grade. After building the labels, the handler selects a default
 * label by calling the listener directly.
 */
package com.quaderel.xgnyydc.book;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaderel.xgnyydc.BaseActivity;
import com.quaderel.xgnyydc.R;

import java.util.ArrayList;

import com.gyf.immersionbar.ImmersionBar;

import app.network.api.ApiClient;
import app.device.DensityUtil2;
import app.word.ui.dialog.ToastUtil;
import ui.adapter.BaseListAdapter;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.activity_book)
@SuppressLint("NonConstantResourceId")
public class BookActivity extends BaseActivity {

    @ViewInject(R.id.left_ll)   public LinearLayout left_ll;
    @ViewInject(R.id.title_tv)  public TextView title_tv;
    @ViewInject(R.id.listview)  public ListView listview;
    @ViewInject(R.id.llLabel)   public LinearLayout llLabel;

    /**
     * A label whose type text contains this string is chosen as the default selection instead of
     * the first label.
     */
    private final String KeyLabel = "新概念";

    @Override
    public void initImmersionBar() {
        ImmersionBar statusBar = ImmersionBar.with(this);
        statusBar.titleBar(R.id.toolbar);
        statusBar.statusBarDarkFont(true);
        statusBar.init();
    }

    @Override
    public void initView() {
        super.initView();

        title_tv.setText("请选择类别");

        // The result is not returned here; it arrives in appsHandler, which treats what 104 as
        // success.
        ApiClient.getInstance(this.appsHandler).getBookType();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
     * Bound to the main looper so it can build views. A message with what 104 and a non-null
     * JSONArray builds the labels; any other what shows an error toast; a null array is ignored.
     */
    public Handler appsHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            if(msg != null) {

                if(msg.what == 104) {

                    JSONArray jsonarray = (JSONArray) msg.obj;
                    if(jsonarray != null){

                        // Clearing first means a repeated response replaces the labels instead of
                        // appending to them.
                        llLabel.removeAllViews();
                        int i, len = jsonarray.length();
                        String typePre = "", typeNow, gradeNow, gradePre = "";
                        TextView tvLabel, tvSel = null;
                        ArrayList<String> labelItems=null;
                        LabelClickListener listener = new LabelClickListener();

                        // Each row holds the type at index 0 and the grade at index 1. Rows are
                        // grouped only by consecutive equal types, so a type that comes back after
                        // a different type gets a second label.
                        for(i=0;i<len;i++){

                            JSONArray item = jsonarray.optJSONArray(i);

                            typeNow = item.optString(0,"");
                            gradeNow = item.optString(1,"");

                            // 新科目
                            if(!typePre.equals(typeNow)) {


                                // Built only when the type changes from the previous row, so a
                                // label is created once per run of rows of that type.
                                tvLabel = new TextView(BookActivity.this);
                                tvLabel.setText(typeNow);
                                tvLabel.setBackgroundColor(getResources().getColor(R.color.white));
                                tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
                                tvLabel.setTextColor(getResources().getColor(R.color.common_tv_color));
                                tvLabel.setGravity(Gravity.CENTER);

                                // Zero width with weight 3 makes all labels share the row width
                                // equally; the height is 50dp.
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, DensityUtil2.dip2px(BookActivity.this, 50), 3.0f);
                                lp.gravity = Gravity.CENTER;
                                lp.setMargins(5, 0, 5, 0);
                                tvLabel.setLayoutParams(lp);
                                tvLabel.setOnClickListener(listener);

                                llLabel.addView(tvLabel);

                                // A 1px-wide, 30dp-tall divider follows each label. It has no tag,
                                // so LabelClickListener never recolors it.
                                TextView tvSpace = new TextView(BookActivity.this);
                                tvSpace.setBackgroundColor(getResources().getColor(R.color.light_gray));
                                LinearLayout.LayoutParams lpSpace = new LinearLayout.LayoutParams(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()));
                                lpSpace.gravity = Gravity.CENTER;
                                tvSpace.setLayoutParams(lpSpace);
                                llLabel.addView(tvSpace);

                                // The list is stored as the tag before it is filled; later rows of
                                // the same type keep adding to this same list, so the tag ends up
                                // with all their grades. Resetting gradePre makes the first grade
                                // of a new type always count.
                                labelItems = new ArrayList<>();
                                gradePre = "";
                                tvLabel.setTag(labelItems);
                                // Example: labels A, B, C where only B contains KeyLabel gives
                                // tvSel = B; with no match it stays A. If several match, the last
                                // one wins.
                                if(i == 0) tvSel = tvLabel;
                                if(typeNow.contains(KeyLabel)) tvSel = tvLabel;
                            }

                            typePre = typeNow;

                            // The gradePre check skips consecutive repeats, and the contains check
                            // drops repeats that are further apart. Example: grades X, X, Y, X
                            // give [X, Y].
                            if(!gradePre.equals(gradeNow) && labelItems != null){

                                if(!labelItems.contains(gradeNow)) {
                                    labelItems.add(gradeNow);
                                }

                            }
                            gradePre = gradeNow;
                        }

                        // Selects the default label on load. If the array is empty, tvSel stays
                        // null and no label is selected.
                        if(tvSel != null) listener.onClick(tvSel);
                    }
                }else {

                    ToastUtil.show("获取书本分类信息出错！");
                }
            }
        }
    };

    /**
     * Lists the grades of one label; items2 keeps the same list so the click handler can read the
     * tapped grade.
     */
    public class CategoryGridAdapter extends BaseListAdapter<String> {

        public final ArrayList<String> items2;
        public CategoryGridAdapter(Context context, ArrayList<String> items) {
            super(context, items);
            items2 = items;
        }

        @Override
        public long getItemId(int arg0) {
            return (long) arg0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View view2;
            GridItemHolder holder;

            if (view == null) {
                view2 = this.inflater.inflate(R.layout.book_grid_item, parent, false);
                TextView textView = view2.findViewById(R.id.tv);
                holder = new GridItemHolder(textView);
                view2.setTag(holder);
            } else {
                view2 = view;
                holder = (GridItemHolder) view2.getTag();
            }
            // The click listener is set again on each bind, so a recycled row always opens the
            // grade at its current position.
            holder.textView.setText(this.items.get(position));
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String grade = items2.get(position);
                    // BookDetailActivity reads this "gradetype" extra as its title and as its
                    // query for the book list.
                    Intent intent = new Intent(getApplicationContext(), BookDetailActivity.class);
                    intent.putExtra("gradetype",grade);
                    startActivity(intent);
                }
            });
            return view2;
        }


        public class GridItemHolder {
            public final TextView textView;

            public GridItemHolder(TextView textView) {
                this.textView = textView;
            }
        }

    }


    /**
     * One instance is shared by all labels of a response, and it is also called directly to apply
     * the default selection.
     */
    public class LabelClickListener implements View.OnClickListener {
        public LabelClickListener() {}

        @Override
        public void onClick(View v) {
            // Only children whose tag is an ArrayList (the labels) are reset to the normal color;
            // the dividers are skipped.
            for (int i = 0; i < llLabel.getChildCount(); i++) {
                TextView t = (TextView) llLabel.getChildAt(i);
                if (t.getTag() instanceof ArrayList) {
                    t.setTextColor(getResources().getColor(R.color.common_tv_color));
                }
            }
            TextView textView = (TextView) v;
            textView.setTextColor(getResources().getColor(R.color.colorPrimary));
            ArrayList<String> label = (ArrayList<String>) textView.getTag();
            // A label with an empty grade list only changes color, and the ListView keeps its
            // previous adapter.
            if(label != null && label.size()>0){
                listview.setAdapter(new CategoryGridAdapter(BookActivity.this, label));
            }
        }
    }
}
