/*
 * Settings screen with two on/off rows, each stored through SharedPrefsUtil as the string "1" or
 * "0". onCreate draws each row's radio icon from its stored value, and a tap on a row flips the
 * stored value and then swaps the icon, so the icon always follows the saved preference. Any
 * stored value other than "1" is treated as off.
 */
package com.quaderel.xgnyydc.set;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.xgnyydc.BaseActivity;
import com.quaderel.xgnyydc.R;

import com.gyf.immersionbar.ImmersionBar;
import app.device.SharedPrefsUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_settings)
public class SettingsActivity extends BaseActivity {
    @ViewInject(R.id.ll1)
    private LinearLayout ll1;
    @ViewInject(R.id.ll2)
    private LinearLayout ll2;
    @ViewInject(R.id.iv1)
    private ImageView iv1;
    @ViewInject(R.id.iv2)
    private ImageView iv2;
    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    /**
     * Uses the toolbar as the title bar so it sits below the status bar, and switches the status
     * bar to dark icons.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)

                .titleBar(R.id.toolbar)
                .statusBarDarkFont(true)
                .init();
    }
    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;
    @Override
    public void initView() {
        super.initView();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_tv.setText("\u8bbe\u7f6e");
        // Only the exact string "1" gets the radio icon; every other value, including an empty
        // string, gets radio2. equals is called on the getter's result, so the getter must not
        // return null.
        if (( SharedPrefsUtil.getAppShowQus(this)).equals("1")){
            iv1.setImageResource(R.mipmap.radio);
        }else{
            iv1.setImageResource(R.mipmap.radio2);
        }
        if (( SharedPrefsUtil.getAppSound(this)).equals("1")){
            iv2.setImageResource(R.mipmap.radio);
        }else{
            iv2.setImageResource(R.mipmap.radio2);
        }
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
        ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current state is read back from storage rather than from the icon, so the
                // persisted value decides the toggle; the new value is written before the icon
                // changes.
                if (( SharedPrefsUtil.getAppShowQus(SettingsActivity.this)).equals("1")){
                    SharedPrefsUtil.setAppShowQus(SettingsActivity.this,"0");
                    iv1.setImageResource(R.mipmap.radio2);
                }else{
                    SharedPrefsUtil.setAppShowQus(SettingsActivity.this,"1");
                    iv1.setImageResource(R.mipmap.radio);
                }
            }
        });
        ll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the first row, applied to the sound preference and the second
                // icon.
                if (( SharedPrefsUtil.getAppSound(SettingsActivity.this)).equals("1")){
                    SharedPrefsUtil.setAppSound(SettingsActivity.this,"0");
                    iv2.setImageResource(R.mipmap.radio2);
                }else{
                    SharedPrefsUtil.setAppSound(SettingsActivity.this,"1");
                    iv2.setImageResource(R.mipmap.radio);
                }
            }
        });

    }

}
