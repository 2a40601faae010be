/*
 * Shows the units of the current book as a grid of text tiles. initData fetches them along one of
 * two request paths, chosen by myuser.m_olduser. Both paths answer to unitsHandler, which builds a
 * GridImgAdapter from either a ready Unit2 list or a JSON array of rows. Each tile splits its unit
 * name on spaces into two labels and may show a lock overlay. A tap opens PayDemoActivity or a
 * lesson list activity, again picked by m_olduser.
 */
package com.quaderel.xgnyydc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.adpter.SimpleBaseAdapter;
import com.quaderel.xgnyydc.alipay.PayDemoActivity;
import com.quaderel.xgnyydc.application.MyApplication;
import com.quaderel.xgnyydc.http.AsyncHttpPost;
import com.quaderel.xgnyydc.kewen.KewenList2Activity;
import com.quaderel.xgnyydc.kewen.KewenList4Activity;
import com.quaderel.xgnyydc.kewen.Unit2;
import com.quaderel.xgnyydc.util.SharedUtils;
import com.quaderel.xgnyydc.view.ToastMaker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_kewen_home2)
public class HomeKewen2Fragment extends BaseFragment {
    @ViewInject(R.id.title_tv)
    TextView title_tv;
    @ViewInject(R.id.gridView)
    private GridView gridView;

    @Override
    protected void initData() {
        // This branch must agree with onClick below. Old users get units from
        // get_nce_diandu_units, keyed by the stored user and book ids, and later open
        // KewenList2Activity. Everyone else gets textunits for m_CurBookid and opens
        // KewenList4Activity.
        if (myuser.m_olduser) {
            AsyncHttpPost
                    .getInstance(unitsHandler)
                    .get_nce_diandu_units(SharedUtils.getUserId(MyApplication.getInstance()),
                            SharedUtils.getBookId(MyApplication.getInstance()));
        } else {
            AsyncHttpPost.getInstance(unitsHandler).textunits(String.valueOf(myuser.m_CurBookid));
        }
    }

    @Override
    protected void initView() {
        title_tv.setText("课文");

    }

    /**
     * Bound to the main looper, so setAdapter and the toasts run on the UI thread whichever thread
     * posts the result. Code 40 carries an ArrayList<Unit2>, code 0x85 carries a JSONArray, and
     * any other code shows an error toast.
     */
    Handler unitsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message != null) {
                if (message.what == 40) {
                    ArrayList<Unit2> units = (ArrayList<Unit2>) message.obj;
                    GridImgAdapter gridImgAdapter = new GridImgAdapter(getContext(), units);
                    gridView.setAdapter(gridImgAdapter);
                } else if (message.what == 0x85) {
                    // Each element is itself an array read by index: index 0 is the unit id, and
                    // indexes 1 and 2 are joined into the display name. Missing slots fall back to
                    // 0 or an empty string.
                    JSONArray jsArr = (JSONArray) message.obj;
                    if (jsArr != null) {
                        ArrayList<Unit2> units = new ArrayList<>();
                        for (int i = 0; i < jsArr.length(); i++) {
                            Unit2 u2 = new Unit2();
                            JSONArray jsonArray = jsArr.optJSONArray(i);
                            int unit_id = jsonArray.optInt(0, 0);
                            String unit_name = jsonArray.optString(1, "");
                            String unit_pri = jsonArray.optString(2, "");
                            String pub_pre = jsonArray.optString(3, "");
                            int is_free = jsonArray.optInt(4, 0);
                            String t_name = jsonArray.optString(5, "");
                            String unit_name_simple = jsonArray.optString(6, "");

                            // The book id comes from the current user, not the row, so every unit
                            // in this list carries m_CurBookid.
                            u2.setBook_id(myuser.m_CurBookid);
                            u2.setUnit_id(unit_id);
                            // Joined with a single space because getView splits on spaces to fill
                            // its two labels; e.g. the row [7, "Starter A", "Hi"] gives id 7 and
                            // the name "Starter A Hi".
                            u2.setName(unit_name + " " + unit_pri);
                            units.add(u2);
                        }
                        // An empty or null array ends in a toast without touching the grid, so any
                        // adapter set earlier stays in place.
                        if (units.size() > 0) {
                            GridImgAdapter gridImgAdapter = new GridImgAdapter(getContext(), units);
                            gridView.setAdapter(gridImgAdapter);
                        } else {
                            ToastMaker.showShortToast("数据整理中...");
                        }
                    } else {
                        ToastMaker.showShortToast("数据整理中....");
                    }
                } else {
                    ToastMaker.showShortToast("读取单元数据出错。");
                }
            }
        }
    };

    /**
     * Item ids are simply positions. Rows are recycled through a TextViewTag holder stored as each
     * row's tag.
     */
    private class GridImgAdapter extends SimpleBaseAdapter<Unit2> {
        public GridImgAdapter(Context context, ArrayList<Unit2> list) {
            super(context, list);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextViewTag textViewTag;
            // Views are inflated and looked up once per new row, and recycled rows reuse the
            // holder from their tag. Because of that reuse, every branch below sets both labels
            // and the lock visibility.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.unit_grid_item2, parent, false);

                TextView tv = (TextView) convertView.findViewById(R.id.tv);
                TextView tv2 = (TextView) convertView.findViewById(R.id.tv2);
                LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.lock_ll);
                textViewTag = new TextViewTag(tv, tv2, ll);
                convertView.setTag(textViewTag);
            } else {
                textViewTag = (TextViewTag) convertView.getTag();
            }
            final Unit2 wordBookBody = datas.get(position);
            String name = wordBookBody.getName();
            // Names starting with "Starter" put their first two words on the first label and the
            // third on the second, e.g. "Starter A Hi" gives "Starter A" / "Hi". Other names put
            // words one and two on the labels, e.g. "Unit1 Hello World" gives "Unit1" / "Hello".
            // Any later words are not shown.
            String[] childrenArr = name.split(" ");
            if (childrenArr.length > 0) {
                if (childrenArr[0].equals("Starter")) {
                    if (childrenArr.length > 2) {
                        textViewTag.textView.setText(childrenArr[0] + " " + childrenArr[1]);
                        textViewTag.textView2.setText(childrenArr[2]);
                    } else if (childrenArr.length > 1) {
                        textViewTag.textView.setText(childrenArr[0]);
                        textViewTag.textView2.setText(childrenArr[1]);
                    } else {
                        textViewTag.textView.setText(childrenArr[0]);
                        textViewTag.textView2.setText("");
                    }
                } else {
                    textViewTag.textView.setText(childrenArr[0]);
                    if (childrenArr.length > 1) {
                        textViewTag.textView2.setText(childrenArr[1]);
                    } else {
                        textViewTag.textView2.setText("");
                    }

                }
            } else {
                // Reached only when the split yields no pieces, as for a name made only of spaces;
                // the raw name is shown instead.
                textViewTag.textView.setText(wordBookBody.getName());
                textViewTag.textView2.setText("");
            }
            // Position 0 is never locked. Later tiles lock while the stored book status is
            // anything but "1" and m_checkstatus is false.
            if (!SharedUtils.getBookStatus(MyApplication.getInstance()).equals("1") && position > 0 && !myuser.m_checkstatus) {
                textViewTag.linearLayout.setVisibility(View.VISIBLE);
            } else {
                textViewTag.linearLayout.setVisibility(View.GONE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The lock test is run again at tap time, reading the status fresh, so a
                    // change since the tile was drawn decides what the tap opens.
                    if (!SharedUtils.getBookStatus(MyApplication.getInstance()).equals("1") && position > 0 && !myuser.m_checkstatus) {
                        Intent intent = new Intent(getContext(), PayDemoActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent;
                        // Old users get the stored book id and the tile's list position as
                        // unit_id. Others get the ids held on the Unit2. All ids are passed as
                        // strings.
                        if (myuser.m_olduser) {
                            intent = new Intent(getContext(), KewenList2Activity.class);
                            intent.putExtra("book_id", "" + SharedUtils.getBookId(MyApplication.getInstance()));
                            intent.putExtra("unit_id", "" + position);
                        } else {
                            intent = new Intent(getContext(), KewenList4Activity.class);
                            intent.putExtra("book_id", String.valueOf(wordBookBody.getBook_id()));
                            intent.putExtra("unit_id", String.valueOf(wordBookBody.getUnit_id()));
                        }

                        intent.putExtra("unit_name", wordBookBody.getName());
                        startActivity(intent);
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Holds the two labels and the lock overlay in the row's tag, so recycled rows skip
     * findViewById.
     */
    public static class TextViewTag {
        protected TextView textView;
        protected TextView textView2;
        protected LinearLayout linearLayout;

        public TextViewTag(TextView textView, TextView textView2, LinearLayout linearLayout) {
            this.textView = textView;
            this.textView2 = textView2;
            this.linearLayout = linearLayout;
        }
    }

}
