/*
 * Lets the user clear the app's internal storage: a tap on one row opens a confirm dialog, and
 * confirming deletes every regular file under the app's files directory on a worker thread while a
 * wait dialog is shown. Views are bound by the xUtils annotations, and setListener wires both the
 * back row and the clear row.
 */
package com.quaderel.xgnyydc.set;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.xgnyydc.BaseActivity;
import com.quaderel.xgnyydc.R;

import app.word.ui.dialog.GenericDialog;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_clear)
public class ClearActivity extends BaseActivity {
    @ViewInject(R.id.ll1)
    private LinearLayout ll1;
    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;

    // Deletes the files below the given directory; the directories themselves are kept
    public void deleteFile(File file) {
        File[] files = file.listFiles();
        for (int i = 0; i < files.length; i++) {
            // Prints the name of the directory being walked, once for each child entry.
            String name = file.getName();
            System.out.println(name);
            if (files[i].isDirectory()) {
                deleteFile(files[i]);
            } else {
                files[i].delete();
            }
        }

    }
    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_tv.setText("\u6e05\u9664\u7f13\u5b58");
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
        // Only builds and shows the confirm dialog; nothing is deleted unless its positive button
        // is pressed.
        ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener onOKListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // The confirm dialog is closed before the wait dialog opens, so only one
                        // dialog is on screen at a time.
                        dialog.dismiss();
                        final Dialog waitDialog = ClearActivity.this.showWaitDialog("", true,null);
                        // Deletion runs off the main thread so that a large files directory does
                        // not freeze the screen; the wait dialog is closed from the worker once
                        // the walk returns.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                deleteFile(getApplicationContext().getFilesDir());
                                // Guards against showWaitDialog returning null and against the
                                // dialog already having been closed.
                                if (waitDialog != null&&waitDialog.isShowing()) {
                                    waitDialog.dismiss();
                                }
                            }
                        }).start();
                    }
                };

                DialogInterface.OnClickListener onCancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                };

                Dialog dialog = GenericDialog.createTwoButton(ClearActivity.this, "\u7f13\u5b58\u7684\u5b58\u5728\u5c06\u4e3a\u60a8\u8282\u7701\u6d41\u91cf\uff0c\u786e\u5b9a\u8981\u6e05\u7a7a\u5417\uff1f", null, null, "\u786e\u5b9a", onOKListener, "\u53d6\u6d88", onCancelListener, false, false);
                dialog.show();
            }
        });

    }

}
