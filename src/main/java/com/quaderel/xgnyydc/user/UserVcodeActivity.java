/*
 * Shows a code taken from a book-status response, both as text and as a QR image, and lists share
 * links stored as JSON. onCreate requests the status with the stored user and book ids, and
 * bookStatusHander receives the result. A non-empty code is written to tv1 and to the code field,
 * and then payThread encodes it off the main thread. The worker passes the bitmap to mHandler,
 * which puts it into iv. The button copies the code to the clipboard unless the remaining count is
 * zero.
 */
package com.quaderel.xgnyydc.user;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.zxing.QRCodeEncoder;
import com.gyf.immersionbar.ImmersionBar;
import com.quaderel.xgnyydc.BaseActivity;
import com.quaderel.xgnyydc.R;
import ui.adapter.BaseListAdapter;
import app.network.api.ApiClient;
import app.device.SharedPrefsUtil;
import app.core.ui.data.Link;
import app.payment.dialog.PayChannel;
import com.quaderel.xgnyydc.view.ListViewForScrollView;
import app.word.ui.dialog.ToastUtil;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_user_vcode)
public class UserVcodeActivity extends BaseActivity{
    private ImageOptions imageOptions;

    @ViewInject(R.id.iv)
    private ImageView iv;

    @ViewInject(R.id.bt1)
    private Button bt1;

    @ViewInject(R.id.listview)
    ListViewForScrollView listview;

    @ViewInject(R.id.left_ll)
    LinearLayout left_ll;
    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.tv2)
    private TextView tv2;
    @ViewInject(R.id.tv1)
    private TextView tv1;
    /**
     * Written by bookStatusHander just before payThread starts and read by payRunnable on that
     * worker thread, so the worker always sees the code that triggered it.
     */
    private String code = "";
    /**
     * Stays null until a message with what 14 arrives, so button clicks before then do nothing.
     */
    BookStatus bookStatuss;
    private ArrayList<PayChannel> userOrders;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_tv.setText("免费在另一个手机上使用");
        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The response is delivered to bookStatusHander, which is bound to the main looper so it
        // can update views directly.
        ApiClient.getInstance(bookStatusHander).getBookStatus(SharedPrefsUtil.getUserId(this),SharedPrefsUtil.getBookId(UserVcodeActivity.this));
        // Used only by ListViewAdapter2 when loading row icons: FIT_XY stretches the image to the
        // view, and a failed load shows the launcher icon.
        imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();
    }

    @Override
    public void initView() {
        super.initView();

    }

    @Override
    public void setListener() {
        super.setListener();
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bookStatuss!=null){
                    // Only a leftover count of exactly 0 closes the screen; any other value,
                    // negative ones included, falls through to copying.
                    if(bookStatuss.getLeftover()==0){
                        ToastUtil.show("分享次数已用完！");
                        finish();
                        return;
                    }
                        // Copies whatever getCode returns, even in cases where the handler did not
                        // display it.
                        myClip = ClipData.newPlainText("text", bookStatuss.getCode());
                        myClipboard.setPrimaryClip(myClip);
                        ToastUtil.show("已复制");
                }
            }
        });
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private ClipData myClip;
    private ClipboardManager myClipboard;

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .titleBar(R.id.toolbar)
                .keyboardEnable(true)
                .init();
    }

    Handler bookStatusHander = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg!=null) {
                // Only what 14 is handled as a status result; any other value, even with an object
                // attached, shows the no-code toast.
                if (msg.what == 14) {
                    bookStatuss = (BookStatus) msg.obj;
                    // A null or empty code skips both the text and the QR generation, so iv keeps
                    // its layout image.
                    if(bookStatuss.getCode()!=null && !bookStatuss.getCode().equals("")){
                        tv1.setText(bookStatuss.getCode());
                        code = bookStatuss.getCode();
                        // A Thread can be started only once, so payThread serves a single status
                        // result per activity instance.
                        payThread.start();
                    }

                    // The share list is built whether or not a code was present.
                    String srt  = SharedPrefsUtil.getAppShares(UserVcodeActivity.this);
                    // An empty stored string skips parsing, and the list then has no adapter.
                    if(srt.length()>0){
                        ArrayList<Link>shareList = (ArrayList<Link>) JSON.parseArray(srt,Link.class);
                        if (shareList != null && shareList.size() > 0) {
                            ListViewAdapter2 adapter = new ListViewAdapter2(UserVcodeActivity.this, shareList);
                            listview.setAdapter(adapter);
                        }
                    }

                }else {
                    ToastUtil.show("没有对应的验证码，请购买");
                }
            }
        }
    };
    /**
     * Runs on payThread so that QR encoding stays off the main thread; the result goes back
     * through mHandler with what 0.
     */
    final Runnable payRunnable = new Runnable() {
        @Override
        public void run() {
            // Encodes the code field into a 300 by 300 pixel black QR bitmap.
            Bitmap mBitmap = QRCodeEncoder.syncEncodeQRCode(code, 300, Color.BLACK);// 调用工具类生成二维码bitmap
            Message m = new Message();
            m.what = 0;
            m.obj = mBitmap;
            mHandler.sendMessage(m);
        }
    };
    Thread payThread = new Thread(payRunnable);
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread here, so setImageBitmap runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    Bitmap mBitmap = (Bitmap) msg.obj; // 得到二维码bitmap
                    iv.setImageBitmap(mBitmap); // 显示
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Builds one row per Link, with getLabel as the text and getHref loaded through xUtils as the
     * icon image.
     */
    private class ListViewAdapter2 extends BaseListAdapter<Link> {
        public ListViewAdapter2(Context context,
                                ArrayList<Link> datas) {
            super(context, datas);
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextViewTag textViewTag = null;
            // Inflates the row only when there is no recycled view, and caches its child views in
            // the tag so that reused rows skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.userceter_list_item2, null);
                TextView textView = convertView.findViewById(R.id.tv);
                TextView textView2 = convertView.findViewById(R.id.tv2);
                ImageView imageView = convertView.findViewById(R.id.icon_iv);
                textViewTag = new TextViewTag(textView,  textView2,imageView);
                convertView.setTag(textViewTag);
            } else {
                textViewTag = (TextViewTag) convertView.getTag();
            }

            Link shareInfo = this.items.get(position);
            textViewTag.textView.setText(shareInfo.getLabel());
            x.image().bind(textViewTag.imageView, shareInfo.getHref(),imageOptions, null);
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as the id, so ids are not stable across changes to the data.
            return position;
        }
    }
    /**
     * Holds a row's child views so they can be reused from the view tag.
     */
    public class TextViewTag {
        public TextView textView;
        public TextView textView2;
        public ImageView imageView;

        public TextViewTag(TextView textView, TextView textView2,ImageView imageView) {
            this.textView = textView;
            this.textView2=textView2;
            this.imageView=imageView;
        }
    }
}
