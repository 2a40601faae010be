/*
 * Receives the ticks of the CountdownTimer built with 1000 in RecordPermissionCallback. On each
 * tick it shows the remaining time as mm:ss and lowers mRecordTimeInterval by one, so a value of
 * 75 shows "01:15".
 */
package com.quaderel.xgnyydc.kewen;

import android.view.View;

import app.device.AudioRecorder;
import app.word.exercise.CountdownTimer;

public class RecordTimerTick implements CountdownTimer.TickListener{
    public final RecordPermissionCallback callback;

    public RecordTimerTick(RecordPermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onTick() {
        // sleep is read before the decrement. Starting from 9, the ticks show 00:09 down to 00:00,
        // and the eleventh tick, which reads -1, stops the recorder.
        int sleep = callback.listener.activity.mRecordTimeInterval;
        int minus = sleep/60;
        int Second = sleep%60;
        String minusStr = minus<10?"0"+minus:""+minus;
        String secondStr = Second<10?"0"+Second:""+Second;
        callback.listener.activity.mRecordingTime.setText(minusStr+":"+secondStr);
        callback.listener.activity.mRecordTimeInterval--;
        // The stop only happens while the recorder is still in STATUS_START, so a take the user
        // already stopped is left alone. An IllegalStateException from the recorder is printed and
        // ignored.
        if(sleep == -1)	{
            if(callback.listener.activity.m_wavRecorder!=null)
            {
                try
                {
                    if(callback.listener.activity.m_wavRecorder.getStatus() == AudioRecorder.RecorderStatus.STATUS_START)
                    {
                        callback.listener.activity.textView.setText("Stop");
                        callback.listener.activity.textView.setVisibility(View.GONE);
                        callback.listener.activity.mRecordingTime.setVisibility(View.GONE);
                        callback.listener.activity.mAudioTimeLabelUpdater.cancel();
                        callback.listener.activity.m_wavRecorder.stop();
                    }
                }catch(IllegalStateException ise)
                {
                    ise.printStackTrace();
                }
            }
        }

    }
}
