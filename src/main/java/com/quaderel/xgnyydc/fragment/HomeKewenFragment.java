/*
 * Shows the units of the stored book as a grid of image tiles. It reads the unit list from a JSON
 * cache in SharedUtils when one exists, and otherwise fetches it over HTTP. unitsHandler writes
 * each fetched list into that cache before binding it, so later loads skip the request. Each tile
 * loads a photo, may show a lock overlay, and on tap opens PayDemoActivity or KewenListActivity.
 */
package com.quaderel.xgnyydc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.adpter.SimpleBaseAdapter;
import com.quaderel.xgnyydc.alipay.PayDemoActivity;
import com.quaderel.xgnyydc.http.AsyncHttpPost;
import com.quaderel.xgnyydc.kewen.KewenListActivity;
import com.quaderel.xgnyydc.util.SharedUtils;
import com.quaderel.xgnyydc.view.ToastMaker;
import com.quaderel.xgnyydc.word.Unit;

import java.util.ArrayList;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_kewen_home)
public class HomeKewenFragment extends BaseFragment {
    @ViewInject(R.id.title_tv)
    TextView title_tv;
    @ViewInject(R.id.gridView)
    private GridView gridView;

    /**
     * Holds the last bound list and adapter. Both are replaced whole on each load rather than
     * updated.
     */
    private GridImgAdapter gridImgAdapter;
    private ArrayList<Unit> units;
    ImageOptions imageOptions;

    @Override
    protected void initData() {
        // Built before any adapter exists so getView can use it. Tiles decode to a 120dp square
        // with 5dp corners, and the launcher icon is shown while loading and on failure.
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher).build();
        String str = SharedUtils.getCommonUnit(getContext());
        // Only an exactly empty string counts as "no cache". Any other stored text is parsed with
        // fastjson as a Unit array and bound without a network call.
        if (!str.equals("")) {
            units = (ArrayList<Unit>) JSON.parseArray(str, Unit.class);
            gridImgAdapter = new GridImgAdapter(getContext(), units);
            gridView.setAdapter(gridImgAdapter);
        } else {
            // Otherwise asks the server, keyed by the stored user and book ids; the answer arrives
            // in unitsHandler.
            AsyncHttpPost.getInstance(unitsHandler).units(SharedUtils.getUserId(getActivity()), SharedUtils.getBookId(getActivity()));
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initView() {
        title_tv.setText("课文");

    }

    /**
     * Code 2 carries an ArrayList<Unit>, which is cached as JSON first so the next initData reads
     * it from storage. Code -2 only shows a toast and leaves the grid as it was. Other codes are
     * ignored.
     */
    Handler unitsHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message != null) {
                if (message.what == 2) {
                    units = (ArrayList<Unit>) message.obj;
                    SharedUtils.putCommonUnit(getContext(), JSON.toJSONString(units));
                    gridImgAdapter = new GridImgAdapter(getContext(), units);
                    gridView.setAdapter(gridImgAdapter);
                } else if (message.what == -2) {
                    ToastMaker.showShortToast("数据为空！");
                }
            }
        }
    };

    private class GridImgAdapter extends SimpleBaseAdapter<Unit> {
        public GridImgAdapter(Context context, ArrayList<Unit> list) {
            super(context, list);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextViewTag textViewTag;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.unit_grid_item, null);
                ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
                TextView tv = (TextView) convertView.findViewById(R.id.tv);
                TextView tv2 = (TextView) convertView.findViewById(R.id.tv2);
                LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.lock_ll);
                textViewTag = new TextViewTag(tv, tv2, iv, ll);
                convertView.setTag(textViewTag);
            } else {
                textViewTag = (TextViewTag) convertView.getTag();
            }
            // The image is rebound on every getView call, so a recycled ImageView switches to this
            // position's photo, addressed by a fixed base address plus the unit's photo name.
            x.image().bind(textViewTag.imageView, "http://cdn.example/upload/unit/" + datas.get(position).getPhoto(), imageOptions, null);
            textViewTag.textView.setText(datas.get(position).getName());
            // The second label is hidden on every tile, so only the name shows.
            textViewTag.textView2.setVisibility(View.GONE);
            // Uses the same rule as the tap handler below: position 0 never locks, and later tiles
            // lock while the book status is not "1" and m_checkstatus is false.
            if (!SharedUtils.getBookStatus(getActivity()).equals("1") && position > 0 && !myuser.m_checkstatus) {
                textViewTag.linearLayout.setVisibility(View.VISIBLE);
            } else {
                textViewTag.linearLayout.setVisibility(View.GONE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!SharedUtils.getBookStatus(getActivity()).equals("1") && position > 0 && !myuser.m_checkstatus) {
                        Intent intent = new Intent(getContext(), PayDemoActivity.class);
                        startActivity(intent);
                    } else {
                        // Passes the book id, unit id and name straight from the Unit at this
                        // position, using the types its getters return.
                        Intent intent = new Intent(getContext(), KewenListActivity.class);
                        intent.putExtra("book_id", datas.get(position).getBook_id());
                        intent.putExtra("unit_id", datas.get(position).getId());
                        intent.putExtra("unit_name", datas.get(position).getName());
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Holds the photo, both labels and the lock overlay in the row's tag.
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

}
