/*
 * Lesson home tab that lists textbook units in a grid and opens a unit's lesson list, or the
 * payment screen for a locked unit. initData picks a request by myuser.isOnline and hands
 * unitsHandler to ApiClient, and the handler turns each reply message into a LessonAdapter on the
 * grid. The adapter splits every unit title into a title line and a subtitle line. It locks every
 * cell but the first unless the stored book status is "1" or the user is VIP. For rows built from
 * message code 133, the count and size fields of Item carry the book id and the unit id from the
 * handler to the click.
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
import com.quaderel.xgnyydc.kewen.KewenList4Activity;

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
public class LessonHomeFragment extends BaseFragment {
	@ViewInject(R.id.title_tv)
	public TextView title_tv;
	@ViewInject(R.id.gridView)
	private GridView gridView;
	/**
	 * Caches the three views of one grid cell so a recycled cell skips findViewById; it is stored
	 * as the cell's tag.
	 */
	public static class LessonViewHolder {
		public TextView titleView;
		public TextView subtitleView;
		public LinearLayout lockView;

		public LessonViewHolder(TextView titleView, TextView subtitleView, LinearLayout lockView) {
			this.titleView = titleView;
			this.subtitleView = subtitleView;
			this.lockView = lockView;
		}
	}


	/**
	 * Grid adapter over unit Items: getView fills a cached cell, decides its lock badge and binds
	 * a click that goes either to payment or to the unit's lessons.
	 */
	public class LessonAdapter extends BaseListAdapter<Item> {
		public LessonAdapter(Context context, ArrayList<Item> data) {
			super(context, data);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final LessonViewHolder holder;
			// The first use of a cell inflates unit_grid_item2 and stores the holder as its tag;
			// later calls with a recycled convertView read the holder back.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.unit_grid_item2, parent, false);
				TextView titleView = convertView.findViewById(R.id.tv);
				TextView subtitleView = convertView.findViewById(R.id.tv2);
				LinearLayout tvLock = convertView.findViewById(R.id.lock_ll);
				holder = new LessonViewHolder(titleView, subtitleView,tvLock);
				convertView.setTag(holder);
			} else {
				holder = (LessonViewHolder) convertView.getTag();
			}


			final Item item = items.get(position);
			// Splitting on single spaces turns "Starter Unit 1" into ["Starter","Unit","1"], shown
			// as title "Starter Unit" and subtitle "1", and "Unit1 Hello" into title "Unit1" and
			// subtitle "Hello".
			String[] str = item.getTitle().split(" ");


			// split drops trailing empty strings, so a title made only of spaces, such as the " "
			// built from two empty names, gives a zero-length array and reaches the else branch,
			// which shows the raw title.
			if (str.length>0){
				if (str[0].equals("Starter")){
					if (str.length>2){
						holder.titleView.setText(str[0]+" "+str[1]);
						holder.subtitleView.setText(str[2]);
					}else if (str.length<=1){
						holder.titleView.setText(str[0]);
						holder.subtitleView.setText("");
					}else if (str.length>1){
						// Exactly two words after "Starter", as in "Starter A", shows "Starter"
						// over "A".
						holder.titleView.setText(str[0]);
						holder.subtitleView.setText(str[1]);
					}
				}else {
					// Titles not starting with "Starter" show only their first two words; any
					// third word is dropped from the cell.
					holder.titleView.setText(str[0]);
					if (str.length<=1){
						holder.subtitleView.setText("");
					}else {
						holder.subtitleView.setText(str[1]);
					}
				}
			}else {
				holder.titleView.setText(item.getTitle());
				holder.subtitleView.setText("");
			}

			// Lock rule, repeated in the click handler: position 0 is always open, and later cells
			// show the lock unless the stored book status is "1" or myuser.isVip is true. The
			// status is read again from SharedPrefs for each cell.
			if (!SharedPrefsUtil.getBookStatus(MyApplication.getInstance()).equals("1")&&position>0 &&!myuser.isVip) {
				holder.lockView.setVisibility(View.VISIBLE);
			}else{
				holder.lockView.setVisibility(View.GONE);
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = null ;

					// Read again at tap time, so a change in status after the cell was drawn is
					// honoured on the next tap.
					String BookStatus = SharedPrefsUtil.getBookStatus(MyApplication.getInstance());


					if (!BookStatus.equals("1")) {
						//没购买
						if (position>0 &&!myuser.isVip) {
							//不是vip
							intent = new Intent(getContext(), PayDemoActivity.class);
						}else {
							intent = new Intent(getContext(), KewenList4Activity.class);
							// book_id and unit_id come from the item's count and size fields,
							// which code 133 fills with myuser.bookId and the row's unit id; both
							// are sent as strings.
							intent.putExtra("book_id", String.valueOf(item.getCount()));
							intent.putExtra("unit_id", String.valueOf(item.getSize()));
							intent.putExtra("unit_name", item.getTitle());
						}
					}
					else
					{
						//已经购买
						intent = new Intent(getContext(), KewenList4Activity.class);
						intent.putExtra("book_id", String.valueOf(item.getCount()));
						intent.putExtra("unit_id", String.valueOf(item.getSize()));
						intent.putExtra("unit_name", item.getTitle());
					}
					startActivity(intent);
				}
			});

			return convertView;
		}
	}

	/**
	 * Bound to the main looper, so handleMessage can change the grid directly. The what code
	 * decides how msg.obj is read: 40 carries a ready ArrayList<Item>, 133 a JSONArray of unit
	 * rows, and any other code shows an error toast.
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
					LessonAdapter la = new LessonAdapter(getContext(), units);
					gridView.setAdapter(la);
				}else if (msg.what == 133){
					JSONArray jsonArray = (JSONArray) msg.obj;
					// A null array, or one with no rows, leaves the grid unchanged and only shows
					// a toast.
					if (jsonArray!=null) {
						ArrayList<Item> data = new ArrayList<>();
						for(int i=0; i < jsonArray.length();i++ )
						{
							Item item = new Item();
							// Each row is a positional JSONArray, and the opt calls give 0 or ""
							// for absent fields; for example [5,"Unit1","Hello"] becomes unit id 5
							// titled "Unit1 Hello".
							JSONArray array = jsonArray.optJSONArray(i);
							int unitId = array.optInt(0,0);
							String unitName= array.optString(1,"");
							String display_name = array.optString(2,"");
							String logo = array.optString(3,"");
							int sort_order = array.optInt(4,0);
							String book_id = array.optString(5,"");
							String user_id = array.optString(6,"");

							// Every row takes the user's current book id, not the book_id column
							// of that row.
							item.setCount(myuser.bookId);
							item.setSize(unitId);
							// The space joins the two names so that getView can split them back
							// into a title and a subtitle.
							item.setTitle(unitName + " " + display_name);
							data.add(item);
						}
						if (data.size()>0){
							LessonAdapter la = new LessonAdapter(getContext(), data);
							gridView.setAdapter(la);
						}
						else {
							ToastUtil.show("数据整理中...");
						}
					}else {
						ToastUtil.show("数据整理中....");
					}
				}
				else
				{
					ToastUtil.show("读取单元数据出错。");
				}
			}
		}
	};

	@Override
	public void initView() {
		title_tv.setText("课文");

	}


	@Override
	public void initData() {
		// Online users send the user id and book id stored in SharedPrefs; offline users send only
		// myuser.bookId as text, to a different endpoint.
		if (myuser.isOnline){
			ApiClient.getInstance(unitsHandler).getDianduSections(SharedPrefsUtil.getUserId(MyApplication.getInstance()), SharedPrefsUtil.getBookId(MyApplication.getInstance()));
		}else {
			ApiClient.getInstance(unitsHandler).getTextbookUnit(myuser.bookId + "");
		}
	}


}
