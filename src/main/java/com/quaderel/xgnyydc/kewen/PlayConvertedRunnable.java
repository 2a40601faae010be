/*
 * Runs on the UI thread after conversion. If the WAV file exists, it is played and then either
 * sent with the entry's brand text to stt for scoring, when the entry is available, or answered
 * with a not-scored message. resetRecording runs in every case, even when the file is missing.
 */
package com.quaderel.xgnyydc.kewen;

import android.view.View;

import java.io.File;

// 播放录音，并进行评分
public class PlayConvertedRunnable implements Runnable {
    public final EncodeRecordingTask task;
    public final String wavPath;

    public PlayConvertedRunnable(EncodeRecordingTask task, String wavPath) {
        this.task = task;
        this.wavPath = wavPath;
    }

    @Override
    public void run() {
        File wav = new File(wavPath);
        if (wav.exists()) {
            task.callback.listener.activity.play(wavPath);
            if (task.entry.isAvailable()) {
                task.callback.listener.activity.stt(wav, task.entry.getBrand());
            }
            else {
                task.callback.listener.activity.textView.setVisibility(View.VISIBLE);
                task.callback.listener.activity.textView.setText("本句不评分。");
            }
        }
        task.callback.listener.activity.resetRecording();
    }
}
