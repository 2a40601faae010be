/*
 * Builds an information dialog that shows HTML text with tappable links under a title, with only
 * the "返回" button visible. The constructor inflates and wires the views but displays nothing;
 * Show() attaches them to the window and opens the dialog. A button click dismisses the dialog and
 * passes a result code, the stored request code and an empty string to the listener.
 */
package com.quaderel.xgnyydc.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.util.Transformfunc;

import org.xutils.common.util.DensityUtil;

public class InforDialog implements View.OnClickListener {
    private final OnInfodlgListener m_dlgListener;

    /**
     * 数据回调监听
     */
    public interface OnInfodlgListener {
        /**
         * 返回结果码
         */
        void onResult(int resultCode, int requestCode, String k);
    }

    /**
     * Request code echoed back unchanged in each callback, so one listener can tell several
     * dialogs apart.
     */
    private final int m_Req;
    private final Dialog m_Dialog;
    private final View m_View;

    public InforDialog(Context ctx, String ShowInfor, String Title, int requestCode, OnInfodlgListener callback) {
        m_dlgListener = callback;
        m_Req = requestCode;
        m_Dialog = new Dialog(ctx,R.style.DialogTools);
        m_View = LayoutInflater.from(ctx).inflate(R.layout.dialog_infor, null);
        TextView InforTex = m_View.findViewById(R.id.tvDetail);
        TextView TitleTex = m_View.findViewById(R.id.tvTitle);
        Button Btnok = m_View.findViewById(R.id.btOK);
        Button Btnno = m_View.findViewById(R.id.btCancel);
        TextView tvClose = m_View.findViewById(R.id.tvClose);
        Btnok.setOnClickListener(this);
        Btnno.setOnClickListener(this);
        tvClose.setOnClickListener(this);
        InforTex.setText(Html.fromHtml(ShowInfor));
        TitleTex.setText(Title);
        tvClose.setVisibility(View.GONE);
        // INVISIBLE keeps the OK button's layout space, unlike the GONE close label.
        Btnok.setVisibility(View.INVISIBLE);
        Btnno.setText("返回");

        // Without this movement method, links from the HTML text would render but not respond to
        // taps.
        InforTex.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View view) {
        // Any click not matched below reports the same code as close.
        int result = Transformfunc.DLG_RES_CLOSE;
        if (view.getId() == R.id.btOK) {
            result = Transformfunc.DLG_RES_OK;
        } else if (view.getId() == R.id.btCancel) {
            result = Transformfunc.DLG_RES_CANCEL;
        } else if (view.getId() == R.id.tvClose) {
            result = Transformfunc.DLG_RES_CLOSE;
        }
        // The dialog is dismissed before the listener runs.
        if (m_Dialog != null && m_Dialog.isShowing()) {
            m_Dialog.dismiss();
        }
        if (m_dlgListener != null) {
            // The third argument is always an empty string here.
            m_dlgListener.onResult(result, m_Req, "");//1确定  0取消  2关闭
        }
    }

    public void Show() {
        // If the window is null, Show() does nothing and the dialog never appears.
        if (m_Dialog != null && m_Dialog.getWindow()!=null) {
                m_Dialog.getWindow().setContentView(m_View);
                // Width is 95% of screen width, truncated: 1080 px gives 1026 px.
                m_Dialog.getWindow().setLayout((int) (DensityUtil.getScreenWidth() * 0.95), WindowManager.LayoutParams.WRAP_CONTENT);//WRAP_CONTENT：自适应大小，MATCH_PARENT：填充

                // A back-key cancel dismisses without going through onClick, so the listener gets
                // no result.
                m_Dialog.setCancelable(true);//可以操作取消
                //设置样式
                m_Dialog.getWindow().setDimAmount(0.6f);
                m_Dialog.show();
        }
    }
}
