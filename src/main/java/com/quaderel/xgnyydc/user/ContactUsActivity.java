/*
 * Contact screen whose list rows are PayRequest objects reused as generic items: sign is the row
 * label, appId the right-hand text, partnerId an optional subtitle, nonceStr an activity class
 * name to open and prepayId a URI to view. ApiClient replies arrive on ServiceCodeHandler, keyed
 * by msg.what, and fill in the report text, the service code row and the contact account with its
 * QR image cached in the files directory. onCreate builds the rows and, unless email mode is on,
 * requests the QR data. setListener hides the report and wires its expand and collapse toggle.
 */
package com.quaderel.xgnyydc.user;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.xgnyydc.BaseActivity;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.application.MyApplication;
import com.quaderel.xgnyydc.view.ListViewForScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import com.gyf.immersionbar.ImmersionBar;
import app.payment.dialog.PayRequest;
import ui.adapter.BaseListAdapter;
import app.network.api.ApiClient;
import app.word.ui.dialog.ToastUtil;
import com.google.zxing.QRCodeEncoder;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_contact_us)
@SuppressLint("NonConstantResourceId")
public class ContactUsActivity extends BaseActivity {
    /**
     * Bound to the main looper, so every branch may touch views directly. Codes 96 and 155 return
     * without any toast, code 126 toasts on success or when its array is null, and any other code
     * shows a generic failure toast.
     */
    public Handler ServiceCodeHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) return;
            int what = msg.what;
            String tip;
            // Report HTML sits in element 0; showing it also flips the arrow to its expanded
            // state. A null array leaves the report collapsed.
            if (what == 96) {

                JSONArray JparamsArray = (JSONArray) msg.obj;

                if (JparamsArray != null) {
                    String pid  = JparamsArray.optString(0, "");
                    tvReport.setText(Html.fromHtml(pid));
                    tvReport.setVisibility(View.VISIBLE);
                    ivReportArrow.setImageResource(R.drawable.ic_arrow_up);
                }
                return;
            }else
            if (what == 126) {
                JSONArray JparamsArray = (JSONArray) msg.obj;
                if (JparamsArray != null) {
                    String imageRes = JparamsArray.optString(0);
                    // The code is stored in the service row's appId, so after notifyDataSetChanged
                    // the adapter shows it as that row's title text.
                    m_useritemservice.setAppId(imageRes);
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText("ServiceCode", imageRes));
                    ToastUtil.show("\u5ba2\u670d\u7801\u5df2\u590d\u5236\u5230\u526a\u8d34\u677f\u3002");
                    listViewAdapter.notifyDataSetChanged();
                    return;
                }
                tip = "\u89e3\u6790\u670d\u52a1\u7801\u5931\u8d25\u3002";
            } else if (what == 155) {

                JSONArray JparamsArray = (JSONArray) msg.obj;

                if (JparamsArray != null) {

                    // Element order is account, image file name, content to encode, then two
                    // values kept in wx_company_ID and wx_service_URL; optString with "" turns a
                    // missing element into an empty string.
                    String wxAccount = JparamsArray.optString(0, "");
                    String QR_code_imageName = JparamsArray.optString(1, "");
                    String QR_code_codeimage = JparamsArray.optString(2, "");
                    wx_company_ID = JparamsArray.optString(3, "");
                    wx_service_URL = JparamsArray.optString(4, "");
                    // Nothing is shown unless both the file name and the QR content are non-empty;
                    // otherwise the branch returns with no toast.
                    if (!TextUtils.isEmpty(QR_code_imageName) && !TextUtils.isEmpty(QR_code_codeimage)) {

                        tv2.setText(wxAccount);
                        String wxTitle = "\u5ba2\u670d\u5fae\u4fe1\u516c\u4f17\u53f7\uff1a" + wxAccount;
                        m_useritemwx.setSign(wxTitle);
                        listViewAdapter.notifyDataSetChanged();
                        File qrCacheDir = MyApplication.getInstance().getFilesDir();
                        String qrCacheFileLocalizedPath = qrCacheDir + "/" + QR_code_imageName;
                        File file1 = new File(qrCacheFileLocalizedPath);
                        // The file name comes from the reply, so the resolved path is checked. For
                        // example, a name of "../x" resolves outside the files directory and the
                        // branch returns before any file is created, although the account text and
                        // row label have already been updated.
                        if (!isInsideDir(qrCacheDir, file1)) {
                            return;
                        }
                        // The file name is the cache key: the first time the QR is encoded at 240
                        // pixels in black with the launcher icon as its logo, saved as a JPEG at
                        // quality 100 and shown; later visits decode the saved file. New content
                        // under an old name therefore still shows the old image.
                        if (!file1.exists()) {
                            try {
                                // If createNewFile returns false, nothing is encoded and the image
                                // view is left as it was.
                                if (file1.createNewFile()) {
                                    Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(QR_code_codeimage, 240, Color.BLACK, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                                    FileOutputStream out = new FileOutputStream(file1);
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                    out.flush();
                                    out.close();
                                    qc_iv.setImageBitmap(bitmap);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }


                        } else {
                            Bitmap yourSelectedBitmap = BitmapFactory.decodeFile(qrCacheFileLocalizedPath);
                            qc_iv.setImageBitmap(yourSelectedBitmap);

                        }
                        return;
                    }
                }
                return;
            } else {
                tip = "\u83b7\u53d6\u670d\u52a1\u7801\u5931\u8d25\u5931\u8d25\u3002";
            }
            ToastUtil.show(tip);
        }
    };
    private UserCenterAdapter listViewAdapter;

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test, and the added
     * separator stops a sibling such as "files2" from matching "files". Any failure to resolve a
     * path counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @ViewInject(R.id.ivReportArrow)
    public ImageView ivReportArrow;

    @ViewInject(R.id.tvReport)
    public TextView tvReport;
    @ViewInject(R.id.llReport)
    public LinearLayout llReport;

    @ViewInject(R.id.tv2)
    public TextView tv2;
    @ViewInject(R.id.qc_iv)
    public ImageView qc_iv;
    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;
    @ViewInject(R.id.listview)
    public ListViewForScrollView listview;
    /**
     * m_useritemwx is the contact row whose label the code 155 reply rewrites, and
     * m_useritemservice is the row that receives the service code from the code 126 reply.
     */
    public PayRequest m_useritemwx;
    public PayRequest m_useritemservice;
    private String wx_company_ID;
    private String wx_service_URL;
    @ViewInject(R.id.llWX)
    public LinearLayout llWX;

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)

                .titleBar(R.id.toolbar)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rows appear in a fixed order: first an about row that opens an activity by the class
        // name in nonceStr, then the contact row, then the service code row. Each row starts with
        // an empty appId, so its right-hand text is blank until a reply fills it.
        ArrayList<PayRequest> m_userItemList = new ArrayList<>();
        PayRequest item = new PayRequest();
        item.setSign("\u5173\u4e8e\u6211\u4eec");
        item.setAppId("");
        item.setNonceStr("com.quaderel.xgnyydc.user.AboutUsActivity");
        m_userItemList.add(item);
        // Email mode hides the QR block, labels the contact row from a string resource and makes
        // no QR request.
        if (MyApplication.config.emailMode) {
            llWX.setVisibility(View.GONE);
            m_useritemwx = new PayRequest();
            m_useritemwx.setSign(getString(R.string.contact_email));
            m_useritemwx.setAppId("");
            m_userItemList.add(m_useritemwx);
        } else {
            llWX.setVisibility(View.VISIBLE);
            m_useritemwx = new PayRequest();
            m_useritemwx.setSign("\u5ba2\u670d\u5fae\u4fe1\u516c\u4f17\u53f7\uff1a");
            m_useritemwx.setAppId("");
            m_userItemList.add(m_useritemwx);
            ApiClient.getInstance(ServiceCodeHandler).getQrCode();
        }
        m_useritemservice = new PayRequest();
        m_useritemservice.setSign("\u70b9\u51fb\u5e76\u590d\u5236\u670d\u52a1\u7801");
        m_useritemservice.setAppId("");
        m_userItemList.add(m_useritemservice);
        listViewAdapter = new UserCenterAdapter(this, m_userItemList);
        listview.setAdapter(listViewAdapter);
    }

    @Override
    public void setListener() {
        super.setListener();
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The report starts hidden. A tap while it is visible collapses it; otherwise the HTML is
        // fetched again and the code 96 reply expands it.
        tvReport.setVisibility(View.GONE);
        llReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvReport.getVisibility() == View.VISIBLE) {
                    tvReport.setVisibility(View.GONE);
                    ivReportArrow.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    ApiClient.getInstance(ServiceCodeHandler).getHtml(getString(R.string.file_report));

                }
            }
        });

    }

    /**
     * Caches a row's views in the row's tag so findViewById runs only once for each inflated row.
     * The adapter passes tv2 as titleText and tv3 as subText.
     */
    public static class ItemHolder {
        public TextView mainText;
        public TextView titleText;
        public TextView subText;
        public ImageView iconView;

        public ItemHolder(TextView mainText, TextView titleText, TextView subText, ImageView iconView) {
            this.mainText = mainText;
            this.titleText = titleText;
            this.subText = subText;
            this.iconView = iconView;
        }
    }

    public class UserCenterAdapter extends BaseListAdapter<PayRequest> {

        public UserCenterAdapter(Context context, ArrayList<PayRequest> listApps) {
            super(context, listApps);
        }

        /**
         * 优化调用速度进行优化
         *
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses convertView when the list supplies one; only new rows are inflated and get a
            // holder.
            ItemHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.userceter_list_item, parent, false);
                TextView mainText = convertView.findViewById(R.id.tv);
                TextView subText = convertView.findViewById(R.id.tv2);
                TextView subText1 = convertView.findViewById(R.id.tv3);
                ImageView iconView = convertView.findViewById(R.id.icon_iv);
                holder = new ItemHolder(mainText, subText, subText1, iconView);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            PayRequest item = items.get(position);

            // A null partnerId hides the subtitle, so a recycled row does not keep the previous
            // item's subtitle.
            holder.titleText.setText(item.getAppId());
            if (item.getPartnerId() != null) {
                holder.subText.setText(item.getPartnerId());
                holder.subText.setVisibility(View.VISIBLE);
            } else {
                holder.subText.setVisibility(View.GONE);
            }
            String name = item.getSign();
            // The icon is chosen by label: exact match for the about and service rows and
            // substring match for the two contact forms. Any other label gets the default app
            // icon.
            if (item.getSign().equals("\u5173\u4e8e\u6211\u4eec")) {
                holder.mainText.setText(name);
                holder.iconView.setImageResource(R.mipmap.user_us);
            } else if (item.getSign().contains("客服微信公众号")) {
                // Styles everything from index 8 onward, which is the account that the handler
                // appends after the 8-character prefix: 10% larger, bold and in the primary color.
                // The label must be at least 8 characters long.
                Spannable spannable = new SpannableString(name);
                spannable.setSpan(new RelativeSizeSpan(1.10f), 8, name.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannable.setSpan(new StyleSpan(Typeface.BOLD), 8, name.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 8, name.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                holder.mainText.setText(spannable);
                holder.iconView.setImageResource(R.mipmap.user_lx);
            } else if (item.getSign().equals("\u70b9\u51fb\u5e76\u590d\u5236\u670d\u52a1\u7801")) {
                holder.mainText.setText(name);
                holder.iconView.setImageResource(R.mipmap.user_service);
            } else if (item.getSign().contains("\u5ba2\u670d\u90ae\u7bb1")) {
                holder.mainText.setText(name);
                holder.iconView.setImageResource(R.mipmap.user_lx);
            } else {
                holder.mainText.setText(name);
                holder.iconView.setImageResource(R.mipmap.user_app);
            }
            // The listener is set again on each bind so that it captures this position's item.
            // Priority goes to nonceStr as a class to start, then prepayId as a URI for
            // ACTION_VIEW, then the service code row, whose request is answered by code 126. A
            // class name that does not exist is only logged.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (item.getNonceStr() != null && !item.getNonceStr().equals("")) {
                            Class<?> cls = Class.forName(item.getNonceStr());
                            startActivity(new Intent(ContactUsActivity.this, cls));
                        } else if (item.getPrepayId() != null && !item.getPrepayId().equals("")) {
                            Uri uri = Uri.parse(item.getPrepayId());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } else if (item.getSign().equals("\u70b9\u51fb\u5e76\u590d\u5236\u670d\u52a1\u7801")) {
                            ApiClient.getInstance(ServiceCodeHandler).getServiceCode();
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }

                }
            });
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

    }
}
