/*
 * Each click asks for RECORD_AUDIO with GET_RECODE_AUDIO and a RecordPermissionCallback wrapping
 * this listener, through which the callback later reaches the activity.
 */
package com.quaderel.xgnyydc.kewen;

import android.Manifest;
import android.view.View;

import com.quaderel.xgnyydc.BaseActivity;

public class RecordClickListener implements View.OnClickListener {
    public final KewenList4Activity activity;

    public RecordClickListener(KewenList4Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.requestPermission(BaseActivity.GET_RECODE_AUDIO, new RecordPermissionCallback(this), Manifest.permission.RECORD_AUDIO);
    }
}
