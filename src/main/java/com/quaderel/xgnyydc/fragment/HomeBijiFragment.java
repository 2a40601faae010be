/*
 * Notes screen that lists the current book's units in a grid and opens a unit's notes. initData
 * requests the units in one of two ways, chosen by the old-user flag, and unitsHandler fills the
 * grid on the main thread. Each cell splits the unit name into two labels. It hides its lock when
 * the book status is "1", the cell is the first, or the check flag is set; a tap then opens the
 * notes, and otherwise opens payment.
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
import com.quaderel.xgnyydc.bj.BijiMain3Activity;
import com.quaderel.xgnyydc.bj.BijiMainActivity;
import com.quaderel.xgnyydc.http.AsyncHttpPost;
import com.quaderel.xgnyydc.kewen.Unit2;
import com.quaderel.xgnyydc.util.SharedUtils;
import com.quaderel.xgnyydc.view.ToastMaker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 笔记单元列表
 */
@ContentView(R.layout.fragment_kewen_home2)
public class HomeBijiFragment extends BaseFragment  {

  @ViewInject(R.id.title_tv)
  TextView title_tv;

  @ViewInject(R.id.gridView)
  private GridView gridView;

  @Override
  protected void initData() {
    // Old users load units by the user and book ids stored in SharedUtils; other users load by the
    // in-memory current book id.
    if(myuser.m_olduser){
      AsyncHttpPost
              .getInstance(unitsHandler)
              .get_nce_diandu_units(SharedUtils.getUserId(MyApplication.getInstance()), SharedUtils.getBookId(MyApplication.getInstance()));
    }else{
      AsyncHttpPost.getInstance(unitsHandler).bijiunits(String.valueOf(myuser.m_CurBookid));
    }
  }

  @Override
  protected void initView() {
    title_tv.setText("笔记");
  }

  /**
   * Bound to the main looper, so the grid can be changed directly while a reply is handled.
   */
  Handler unitsHandler = new Handler(Looper.getMainLooper()){
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);

      if (msg != null) {
        // Code 40 carries a ready list of Unit2 that is shown as it is.
        if(msg.what==40){
          ArrayList<Unit2> unitList = (ArrayList<Unit2>) msg.obj;
          GridImgAdapter gridImgAdapter = new GridImgAdapter(getContext(), unitList);
          gridView.setAdapter(gridImgAdapter);
        }else if(msg.what==144){
          JSONArray json = (JSONArray) msg.obj;
          if (json != null) {
            ArrayList<Unit2> unitList = new ArrayList<>();
            for (int i = 0; i < json.length(); i++) {
              Unit2 unit = new Unit2();
              JSONArray array = json.optJSONArray(i);
              // Missing elements fall back to 0 and the empty string, so a short row still yields
              // a unit.
              int unit_id = array.optInt(0, 0);
              String name = array.optString(1, "");
              String type = array.optString(2, "");
              String text = array.optString(3, "");
              unit.setUnit_id(unit_id);
              unit.setBook_id(myuser.m_CurBookid);
              unit.setName(name);
              unitList.add(unit);
            }
            GridImgAdapter gridImgAdapter = new GridImgAdapter(getContext(), unitList);
            gridView.setAdapter(gridImgAdapter);
          }
        }
        else {
          // Any other message code counts as a failed load.
          ToastMaker.showShortToast("获取单词单元信息出错！");
        }
      }
    }
  };

  /**
   * 列表适配器类
   *
   */
  private class GridImgAdapter extends SimpleBaseAdapter<Unit2> {

    public GridImgAdapter(Context context, ArrayList<Unit2> datas) {
      super(context, datas);
    }

    /**
     * A recycled cell supplies its stored tag, so findViewById runs only when a cell is first
     * inflated.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      TextViewTag viewTag;
      if (convertView == null) {
        convertView = layoutInflater.inflate(R.layout.unit_grid_item5, parent,
                false);
        TextView textView = (TextView) convertView.findViewById(R.id.tv);
        TextView textView2 = (TextView) convertView.findViewById(R.id.tv2);
        LinearLayout jiesuo = (LinearLayout) convertView.findViewById(R.id.lock_ll);
        viewTag = new TextViewTag(textView,textView2,jiesuo);
        convertView.setTag(viewTag);
      } else {
        viewTag = (TextViewTag) convertView.getTag();
      }
      final Unit2 u2 = datas.get(position);

      // A null name gives an empty array; "Unit 3" splits into "Unit" and "3" for the two labels.
      String[] arr=u2.getName()==null?new String[0]:u2.getName().split(" ");
      // A name ending in a single trailing space gives a one-element array here, so the length
      // is checked before arr[1] is read.
      if(u2.getName()!=null&&u2.getName().contains(" ")&&arr.length>=2){
        viewTag.textView.setText(arr[0]);
        // Starter names keep a third part: "Starter Unit A" shows "Starter" and "UnitA".
        if(arr.length>=3&&arr[0].equals("Starter"))
          viewTag.textView2.setText(arr[1]+arr[2]);
        else
          viewTag.textView2.setText(arr[1]);
      }else{
        // A name with no space, or a null name, goes whole into the first label.
        viewTag.textView.setText(u2.getName());
      }
      // The click handler below applies the same three-part test, so the lock overlay and the tap
      // outcome follow one rule.
      if(SharedUtils.getBookStatus(MyApplication.getInstance()).equals("1") || position==0  || myuser.m_checkstatus)
        viewTag.linearLayout.setVisibility(View.GONE);
      else
        viewTag.linearLayout.setVisibility(View.VISIBLE);
      convertView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if(SharedUtils.getBookStatus(MyApplication.getInstance()).equals("1") || position==0  || myuser.m_checkstatus){

            // Old users pass the row position as the unit id with the stored book id; others pass
            // the unit's own id with the current book id.
            if(myuser.m_olduser){
              Intent intent = new Intent(getContext(), BijiMainActivity.class);
              intent.putExtra("book_id",""+(SharedUtils.getBookId(MyApplication.getInstance())));
              intent.putExtra("unit_id",""+position);
              intent.putExtra("unit_name",u2.getName());
              startActivity(intent);
            }else{
              Intent intent = new Intent(getContext(), BijiMain3Activity.class);
              intent.putExtra("book_id", String.valueOf(myuser.m_CurBookid));
              intent.putExtra("unit_id", String.valueOf(u2.getUnit_id()));
              intent.putExtra("unit_name", u2.getName());
              startActivity(intent);
            }

          }else{
            // Locked units open the payment screen instead of the notes.
            Intent intent = new Intent(getContext(), PayDemoActivity.class);
            startActivity(intent);
          }

        }
      });

      return convertView;
    }

    @Override
    public long getItemId(int i) {
      return i;
    }
  }


  /**
   * Holds a cell's two labels and lock overlay, so a recycled cell can be refilled without
   * lookups.
   */
  public static class TextViewTag {
    protected TextView textView;
    protected TextView textView2;
    protected LinearLayout linearLayout;

    public TextViewTag(TextView textView, TextView textView2, LinearLayout jiesuo) {
      this.textView = textView;
      this.textView2 = textView2;
      this.linearLayout = jiesuo;
    }
  }
}
