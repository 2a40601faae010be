/*
 * When the recorder finishes, converts basePath plus "_out.pcm" into basePath plus ".wav". It then
 * posts PlayConvertedRunnable to the UI thread of the activity, reached through callback.listener,
 * because playback and scoring touch views.
 */
package com.quaderel.xgnyydc.kewen;

import app.device.AudioRecorder;
import app.device.DeviceUtils;
import app.ui.model.Catalog;

public class EncodeRecordingTask implements AudioRecorder.RecorderCallback
{
    public final RecordPermissionCallback callback;
    public final String basePath;
    public final Catalog.Section.Entry entry;

    public EncodeRecordingTask(RecordPermissionCallback callback, String basePath, Catalog.Section.Entry entry) {
        this.callback = callback;
        this.basePath = basePath;
        this.entry = entry;
    }

    @Override
    public void onRecordFinished() //录音完成，进行播放以及评分
    {
        String pcmFileName = basePath + "_out.pcm";
        String wavFileName = basePath + ".wav";
        DeviceUtils.convertPcmToWav(pcmFileName, wavFileName, true);
        callback.listener.activity.runOnUiThread(new PlayConvertedRunnable(this, wavFileName));
    }
}
