package com.quaderel.xgnyydc.kewen;

import android.Manifest;
import android.view.View;

/**
 * Each click asks for the microphone permission again; the recording toggle itself happens in the
 * permission callback.
 */
public class RecordClickListener implements View.OnClickListener {
    public final KewenList4Activity activity;

    public RecordClickListener(KewenList4Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.requestPermission(1, new RecordPermissionCallback(this), Manifest.permission.RECORD_AUDIO);
    }
}
