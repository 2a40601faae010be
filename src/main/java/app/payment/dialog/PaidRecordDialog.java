/*
 * Shows a non-cancelable dialog that lists the account's paid textbook records so the user can log
 * in with one of them instead of buying again. The constructor parses a JSON array of rows into
 * PayRecord objects and wires the login and cancel buttons. show2 then sizes and shows the window.
 * RecordClickListener and RecordAdapter share the same records list: the listener sets one
 * record's selected flag and selectedRecord, and the adapter redraws radio buttons from those
 * flags. Login writes the chosen record's ids to preferences and to the shared AppState, clears
 * cached ad data, and starts LoginActivity.
 */
package app.payment.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quaderel.xgnyydc.LoginActivity;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.application.MyApplication;
import com.quaderel.xgnyydc.book.Book;
import com.quaderel.xgnyydc.user.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.device.SharedPrefsUtil;

import app.data.json.JsonUtil;
import app.common.base.user.AppState;

import org.json.JSONArray;

/**
 * <p> 课本[已支付]记录弹层，显示用户账号已支付的课本信息
 * 用户可以选择其中一个课本信息直接登录，不必再次购买该教材。
 */
public class PaidRecordDialog {
    /**
     * Application-wide session state read once at construction; the login handler writes isOnline
     * and userId here and may change its book id.
     */
    public final AppState userSession = MyApplication.appState;

    public Context context;
    public Dialog dialog;
    public View contentView;
    /**
     * Filled only in the constructor; the adapter holds this same list, so selection flags set by
     * the click listener appear on the next redraw.
     */
    public ArrayList<PayRecord> records; // 记录集
    public RecordAdapter adapter;
    /**
     * False when no row survived parsing; then no adapter or click listener is attached, and the
     * login button always refuses.
     */
    public boolean hasRecords;
    /**
     * Stays null until a row click passes the device check; the login handler requires it to be
     * non-null with an id above zero.
     */
    public PayRecord selectedRecord; // 用户选择的记录
    public LayoutInflater inflater;

    /**
     * Built in the login handler with only its id set to the chosen book id, then stored as JSON
     * in preferences.
     */
    public Book currentBook; // 选中的课本信息

    /**
     * Expects record to be an array of arrays, each holding positional fields; a null record gives
     * an empty list and the "no records" title.
     */
    @SuppressLint("InflateParams")
    public PaidRecordDialog(Context context, JSONArray record) {
        this.context = context;
        this.dialog = new Dialog(context, R.style.DialogTools);
        this.inflater = LayoutInflater.from(context);
        this.contentView = inflater.inflate(R.layout.dialog_selectuser, null);
        this.selectedRecord = null;
        ((Button) contentView.findViewById(R.id.btLogin)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果用户没有选择科目信息则不允许提交
                if (!hasRecords || selectedRecord == null || PayRecord.getId(selectedRecord) <= 0) {
                    Toast toast = Toast.makeText(context, "您没有选择付费记录，登录失败。", Toast.LENGTH_LONG);
                    toast.show();
                    return;
                }

                // A stored user JSON is reused so that only its id and book id are overwritten; an
                // empty string starts from a new UserInfo instead.
                String sUser = SharedPrefsUtil.getUser(PaidRecordDialog.this.context);
                // 登录成功后，保存用户的ID,课本ID到本地
                UserInfo user;
                if (!sUser.equals("")) {
                    user = JsonUtil.fromJson(sUser, UserInfo.class);
                } else {
                    user = new UserInfo();
                }
                // The stored user id is the record's save id (row index 1), not the user id at row
                // index 0.
                user.setId(String.valueOf(PayRecord.getId(selectedRecord)));
                user.setBook_id(String.valueOf(PayRecord.getBookId(selectedRecord)));
                SharedPrefsUtil.setUser(PaidRecordDialog.this.context, JsonUtil.toJson(user));
                SharedPrefsUtil.setUserId(PaidRecordDialog.this.context, user.getId());
                // 保存当前真正使用的课本信息
                currentBook = new Book();
                currentBook.setId(String.valueOf(PayRecord.getBookId(selectedRecord)));
                SharedPrefsUtil.setBookId(PaidRecordDialog.this.context, String.valueOf(PayRecord.getBookId(selectedRecord)));
                SharedPrefsUtil.setBook(PaidRecordDialog.this.context, JsonUtil.toJson(currentBook)); // 登录成功后保存最后一次登录的课本信息
                // Marks the session online with the same save id that was just written to
                // preferences.
                userSession.isOnline = true;
                userSession.userId = PayRecord.getId(selectedRecord);
                // 保存用户ID:UserId
                SharedPreferences settings = PaidRecordDialog.this.context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("UserID", userSession.userId);
                editor.commit();
                // 所选课本与当前课本不同时切换课本
                if (userSession.bookId != PayRecord.getBookId(selectedRecord)) {
                    userSession.setBookId(PayRecord.getBookId(selectedRecord));
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // 清空广告位信息
                SharedPrefsUtil.setAppAds(PaidRecordDialog.this.context, "");
                MyApplication.getInstance().clearAdIds();

                Intent intent = new Intent(PaidRecordDialog.this.context, LoginActivity.class);
                PaidRecordDialog.this.context.startActivity(intent);
            }
        });
        ((Button) contentView.findViewById(R.id.btCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel acts only while the dialog is showing; otherwise the tap does nothing and
                // no activity is started.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    // 清空广告位信息
                    SharedPrefsUtil.setAppAds(PaidRecordDialog.this.context, "");
                    MyApplication.getInstance().clearAdIds();
                    Intent intent = new Intent(PaidRecordDialog.this.context, LoginActivity.class);
                    PaidRecordDialog.this.context.startActivity(intent);
                }
            }
        });

        // 读取用户记录信息
        records = new ArrayList<>();
        if (record != null) {
            // 解析JSON格式结果
            for (int i = 0; i < record.length(); i++) {
                JSONArray item = record.optJSONArray(i);
                int userId = item.optInt(0, 0);
                int saveId = item.optInt(1, 0);
                int bookId = item.optInt(2, 0);
                String bookName = item.optString(3, "");
                String shortName = item.optString(4, "");
                String time = item.optString(5, "");
                String deviceCode = item.optString(6, "");
                int status = item.optInt(7, 0);
                // Rows whose user id or save id is not positive are dropped, so a row starting [0,
                // 15, ...] never reaches the list.
                if (userId <= 0 || saveId <= 0) continue;
                String day = "";
                // A time in "yyyy-MM-dd HH:mm:ss" form is cut down to its "yyyy-MM-dd" part; when
                // parsing fails, for example on "", day stays empty and the raw time string is
                // shown instead.
                SimpleDateFormat fromUser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                try {
                    Date date = fromUser.parse(time);
                    if (date != null) {
                        SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        day = myFmt.format(date);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                PayRecord payRecord = new PayRecord();
                PayRecord.setId(payRecord, saveId);
                PayRecord.setBookId(payRecord, bookId);
                PayRecord.setBookName(payRecord, bookName);
                PayRecord.setGrade(payRecord, shortName);
                if (TextUtils.isEmpty(day)) {
                    PayRecord.setDate(payRecord, time);
                } else {
                    PayRecord.setDate(payRecord, day);
                }
                PayRecord.setStatus(payRecord, status);
                PayRecord.setDevice(payRecord, deviceCode);
                records.add(payRecord);
            }
        }

        // Recomputed after parsing because rows can all be dropped even when the JSON array is not
        // empty.
        this.hasRecords = true;
        if (records.size() <= 0) {
            ((TextView) contentView.findViewById(R.id.tvTitle)).setText("您没有付费记录，无需重新登录。");
            this.hasRecords = false;
        }
        if (this.hasRecords) {
            ListView lvRecord = contentView.findViewById(R.id.lvPayBook);
            // 添加行头
            View head = LayoutInflater.from(context).inflate(R.layout.item_paydata_head, null);
            // The header is added as non-selectable and takes list position 0, so every record's
            // click position is its index plus one.
            lvRecord.addHeaderView(head, null, false);
            // 用户选择某一个课本记录
            adapter = new RecordAdapter(records);
            lvRecord.setAdapter(adapter);
            lvRecord.setOnItemClickListener(new RecordClickListener());
        }
    }

    /**
     * 使用自定义的视图显示对话框,先将布局配置后使用本方法显示对话框
     */
    public void show2() {
        // Does nothing when there is no dialog window. The 720 by 1280 sizes are used only when no
        // WindowManager is available.
        if (dialog == null || dialog.getWindow() == null) return;
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        int w = 720; // 将屏宽保存起来，用于设置弹层宽度
        int h = 1280; // 屏高

        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
            w = metrics.widthPixels;
            h = metrics.heightPixels;
        }
        // 弹出自定义视图
        dialog.getWindow().setContentView(this.contentView);
        // 设置对话框宽高
        dialog.getWindow().setLayout((int) (w * 0.9), (int) (h * 0.6));
        // Back presses and outside taps cannot close it, so only the login and cancel buttons
        // dismiss the dialog.
        dialog.setCancelable(false);
        dialog.getWindow().setDimAmount(0.7f);
        dialog.show();
    }

    /**
     * Handles taps on list rows and enforces single selection among records that this device may
     * use.
     */
    public class RecordClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position=0为行头
            int index = position - 1;
            if (index < records.size() && index >= 0) {
                PayRecord record = records.get(index);
                if (PayRecord.getId(record) > 0) {
                    // A record with status 2 or more that was bound to another device id cannot be
                    // chosen; the toast is shown and the current selection stays as it was.
                    if ((PayRecord.getStatus(record) >= 2) &&
                            !MyApplication.getInstance().deviceId.equals(PayRecord.getDevice(record))) {
                        Toast toast = Toast.makeText(PaidRecordDialog.this.context,
                                "本应用按设备授权，您已经在太多设备上重新登录此账号，请使用您购买本应用的设备登录。",
                                Toast.LENGTH_LONG
                        );
                        toast.show();
                    } else {
                        // All flags are cleared first so that only one record is ever marked;
                        // notifyDataSetChanged then redraws every radio button from those flags.
                        for (int m = 0; m < records.size(); m++) {
                            PayRecord.setSelected(records.get(m), false);
                        }
                        PayRecord.setSelected(record, true);
                        selectedRecord = record;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Draws one row per record from the same list the dialog owns; positions here do not count the
     * header row.
     */
    public class RecordAdapter extends BaseAdapter {
        public final ArrayList<PayRecord> items;
        public int selectedPosition = -1;

        public RecordAdapter(ArrayList<PayRecord> data) {
            super();
            this.items = data;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Always returns null, so callers must read records from items rather than through
            // getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Each row is inflated once and its child views are kept in a ViewHolder tag, so
            // recycled rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_paydata, parent, false);
                holder = new ViewHolder();
                holder.selectRadio = convertView.findViewById(R.id.rbSelect);
                holder.bookNameView = convertView.findViewById(R.id.tvBookName);
                holder.dateView = convertView.findViewById(R.id.tvDay);
                holder.gradeView = convertView.findViewById(R.id.tvGrade);
                holder.userIdView = convertView.findViewById(R.id.tvUserID);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (selectedPosition == position) {
                convertView.setBackgroundResource(R.drawable.bt_shape7); // 选中项背景
            } else {
                convertView.setBackgroundResource(0); // 其他项背景
            }

            PayRecord record = items.get(position);
            // The radio state comes only from the record's selected flag, which the click listener
            // sets.
            holder.selectRadio.setChecked(PayRecord.isSelected(record));
            // 在其它设备上登录次数过多且不是本设备的记录不可选
            if (PayRecord.getStatus(record) >= 2) {
                if (!MyApplication.getInstance().deviceId.equals(PayRecord.getDevice(record))) {
                    holder.selectRadio.setEnabled(false);
                }
            }

            // Shows the save id, the same id that login stores as the user id.
            holder.userIdView.setText(String.valueOf(PayRecord.getId(record))); // userId
            holder.gradeView.setText(PayRecord.getGrade(record));
            holder.dateView.setText(PayRecord.getDate(record));
            holder.bookNameView.setText(PayRecord.getBookName(record));

            return convertView;
        }

        public class ViewHolder {
            public RadioButton selectRadio;
            public TextView bookNameView;
            public TextView dateView;
            public TextView gradeView;
            public TextView userIdView;
        }
    }

    /**
     * Plain holder for one parsed row, with public fields and defaults of 0, "" and false. Its
     * static accessors take the record as their first argument, and each setter returns the value
     * it stored.
     */
    public static class PayRecord {
        public boolean selected = false;
        public int id = 0;
        public int bookId = 0;
        public String bookName = "";
        public String grade = "";
        public String date = "";
        public String device = "";
        /**
         * Only the threshold of 2 is used: together with a device mismatch it makes a record
         * unselectable.
         */
        public int status = 0;

        public static boolean isSelected(PayRecord item) {
            return item.selected;
        }

        /**
         * Returns the new value so a call can be used inline; every setter below follows the same
         * pattern.
         */
        public static boolean setSelected(PayRecord item, boolean newSelected) {
            item.selected = newSelected;
            return newSelected;
        }

        public static String getBookName(PayRecord item) {
            return item.bookName;
        }

        public static String setBookName(PayRecord item, String bookName) {
            item.bookName = bookName;
            return bookName;
        }

        public static int getId(PayRecord item) {
            return item.id;
        }

        public static int setId(PayRecord item, int id) {
            item.id = id;
            return id;
        }

        public static int getBookId(PayRecord item) {
            return item.bookId;
        }

        public static int setBookId(PayRecord item, int bookId) {
            item.bookId = bookId;
            return bookId;
        }

        public static String getGrade(PayRecord item) {
            return item.grade;
        }

        public static String setGrade(PayRecord item, String grade) {
            item.grade = grade;
            return grade;
        }

        public static String getDate(PayRecord item) {
            return item.date;
        }

        public static String setDate(PayRecord item, String date) {
            item.date = date;
            return date;
        }

        public static String getDevice(PayRecord item) {
            return item.device;
        }

        public static String setDevice(PayRecord item, String device) {
            item.device = device;
            return device;
        }

        public static int getStatus(PayRecord item) {
            return item.status;
        }

        public static int setStatus(PayRecord item, int status) {
            item.status = status;
            return status;
        }
    }
}
