/*
 * Notes home tab that lists units in a grid and opens a unit's notes, or the payment screen for a
 * locked unit. initData picks a request by myuser.isOnline and hands unitsHandler to ApiClient,
 * and the handler turns each reply into a NoteAdapter on the grid. Every cell after the first is
 * locked unless the stored book status is "1" or the user is VIP. An online tap opens
 * BijiMainActivity keyed by grid position, and an offline tap opens BijiMain3Activity keyed by the
 * item's unit id.
 */
package app.word.home;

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
import com.quaderel.xgnyydc.alipay.PayDemoActivity;
import com.quaderel.xgnyydc.application.MyApplication;
import com.quaderel.xgnyydc.bj.BijiMain3Activity;
import com.quaderel.xgnyydc.bj.BijiMainActivity;

import app.device.SharedPrefsUtil;
import app.network.api.ApiClient;
import app.ui.model.Item;
import app.word.ui.dialog.ToastUtil;
import ui.adapter.BaseListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.fragment_kewen_home2)
public class NoteHomeFragment extends BaseFragment {
    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    @ViewInject(R.id.gridView)
    private GridView gridView;
    /**
     * Caches one cell's title, subtitle and lock views; it is kept as the cell's tag so a recycled
     * cell reuses it.
     */
    public static class NoteViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public LinearLayout lockView;

        public NoteViewHolder(TextView titleView, TextView subtitleView, LinearLayout lockView) {
            this.titleView = titleView;
            this.subtitleView = subtitleView;
            this.lockView = lockView;
        }
    }

    /**
     * Adapter for note units using the unit_grid_item5 cell; unlike the lesson grid, it joins the
     * second and third words of a Starter title into the subtitle.
     */
    public class NoteAdapter extends BaseListAdapter<Item> {
        public NoteAdapter(Context context, ArrayList<Item> data) {
            super(context, data);
        }

        @Override
        public long getItemId(int position) {
            // The position stands in as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final NoteViewHolder holder;
            // Inflate and tag a holder only for a new cell; a recycled convertView already carries
            // its holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.unit_grid_item5, parent, false);
                TextView titleView = convertView.findViewById(R.id.tv);
                TextView subtitleView = convertView.findViewById(R.id.tv2);
                LinearLayout tvLock = convertView.findViewById(R.id.lock_ll);
                holder = new NoteViewHolder(titleView, subtitleView,tvLock);
                convertView.setTag(holder);
            } else {
                holder = (NoteViewHolder) convertView.getTag();
            }


            final Item item = items.get(position);
            String[] str = item.getTitle().split(" ");



            // str.length>1 ensures that str has a second element; str[1] can still be an empty
            // string if the title has a double space.
            if (item.getTitle()!=null&&item.getTitle().contains(" ")&&str.length>1&&str[1]!=null){
                // Example: "Starter Unit 1" shows "Starter" over "Unit1", joined without a space,
                // while "Unit1 Hello World" shows "Unit1" over "Hello".
                holder.titleView.setText(str[0]);
                if (str.length>=3&&str[0].equals("Starter")){
                    holder.subtitleView.setText(str[1]+str[2]);
                }else {
                    holder.subtitleView.setText(str[1]);
                }
            }else {
                // A title with no space, such as "Review", goes whole into the title view; the
                // subtitle view is not set on this path.
                holder.titleView.setText(item.getTitle());
            }

            // Position 0 is always unlocked; any later cell shows the lock unless the book status
            // read from SharedPrefs is "1" or myuser.isVip is true.
            if (!SharedPrefsUtil.getBookStatus(MyApplication.getInstance()).equals("1")&&position>0 &&!myuser.isVip) {
                holder.lockView.setVisibility(View.VISIBLE);
            }else{
                holder.lockView.setVisibility(View.GONE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = null ;
                    String BookStatus = SharedPrefsUtil.getBookStatus(MyApplication.getInstance());

                    // Same test as the lock badge, read again at tap time, so tapping a locked
                    // cell opens PayDemoActivity.
                    if (!BookStatus.equals("1") && position>0 &&!myuser.isVip) {
                        intent = new Intent(getContext(), PayDemoActivity.class);
                    }else {
                        if (myuser.isOnline) {
                            // Online: the book id comes from SharedPrefs and unit_id is the grid
                            // position, so the third cell sends "2" whatever the item's own unit
                            // id is.
                            Intent mainIntent = new Intent(getContext(), BijiMainActivity.class);
                            mainIntent.putExtra("book_id", SharedPrefsUtil.getBookId(MyApplication.getInstance()) + "");
                            mainIntent.putExtra("unit_id", position + "");
                            mainIntent.putExtra("unit_name", item.getTitle());
                            intent = mainIntent;
                        } else {
                            // Offline: the book id comes from myuser and the unit id from the
                            // item's size field, which code 144 fills with the row's unit id.
                            intent = new Intent(getContext(), BijiMain3Activity.class);
                            intent.putExtra("book_id", String.valueOf(myuser.bookId));
                            intent.putExtra("unit_id", String.valueOf(item.getSize()));
                            intent.putExtra("unit_name", item.getTitle());
                        }
                    }
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }

    /**
     * Bound to the main looper so the grid can be updated in handleMessage. Code 40 carries a
     * ready ArrayList<Item>, 144 a JSONArray of unit rows, and any other code shows an error
     * toast.
     */
    public Handler unitsHandler = new Handler(Looper.getMainLooper())
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            if (msg != null)
            {
                if(msg.what == 40 )
                {
                    ArrayList<Item> units = (ArrayList<Item>)msg.obj;
                    NoteAdapter la = new NoteAdapter(getContext(), units);
                    gridView.setAdapter(la);

                }else if (msg.what == 144){
                    JSONArray jsonArray =   (JSONArray)msg.obj;
                    // A null array ends handling with no toast and leaves the grid untouched.
                    if (jsonArray==null) return;
                    ArrayList<Item> data = new ArrayList<>();
                    for(int i=0; i < jsonArray.length();i++ )
                    {
                        Item item = new Item();
                        // Rows are positional arrays, so [7,"Unit2"] becomes an Item with size 7,
                        // count myuser.bookId and title "Unit2"; unlike the lesson tab, the
                        // display name is not added to the title.
                        JSONArray array = jsonArray.optJSONArray(i);
                        int unitId = array.optInt(0,0);
                        String unitName= array.optString(1,"");
                        String display_name = array.optString(2,"");
                        String logo = array.optString(3,"");
                        item.setSize(unitId);
                        item.setCount(myuser.bookId);
                        item.setTitle(unitName);

                        data.add(item);
                    }

                    // The adapter is set even when there are zero rows, which leaves the grid
                    // empty.
                    NoteAdapter la = new NoteAdapter(getContext(), data);
                    gridView.setAdapter(la);

                }
                else
                {
                        ToastUtil.show("获取单词单元信息出错！");
                }
            }
        }
    };


    @Override
    public void initView() {
        title_tv.setText("笔记");
    }

    @Override
    public void initData() {
        // Online users send the stored user and book ids, the same request the lesson tab makes;
        // offline users ask for note units by myuser.bookId.
        if (myuser.isOnline){
            ApiClient.getInstance(unitsHandler).getDianduSections(SharedPrefsUtil.getUserId(MyApplication.getInstance()), SharedPrefsUtil.getBookId(MyApplication.getInstance()));
        }else {
            ApiClient.getInstance(unitsHandler).getNoteUnit(myuser.bookId + "");
        }
    }

}
