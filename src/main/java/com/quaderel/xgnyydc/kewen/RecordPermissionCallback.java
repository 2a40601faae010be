/*
 * Acts as a record/stop toggle once the RECORD_AUDIO result arrives. With permission and a
 * selected sentence, it pauses both players and then either stops a running recorder or starts a
 * new recording of the current entry. A new recording gets an EncodeRecordingTask for its result
 * and a CountdownTimer that drives RecordTimerTick. Without permission it shows a toast, and
 * without a selected sentence it asks the user to pick one.
 */
package com.quaderel.xgnyydc.kewen;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.quaderel.xgnyydc.BaseActivity;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.application.MyApplication;

import java.io.File;

import app.device.AudioRecorder;
import app.word.exercise.CountdownTimer;
import app.ui.model.Catalog;
import app.word.ui.dialog.ToastUtil;

public class RecordPermissionCallback implements BaseActivity.PermissionCallback
{
    public final RecordClickListener listener;

    public RecordPermissionCallback(RecordClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPermissionResult(int requestCode, int[] grantResults)
    {
        // The request code is the one RecordClickListener passes with the RECORD_AUDIO request.
        if (requestCode == BaseActivity.GET_RECODE_AUDIO) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Both indices must be above -1, meaning a sentence is selected, and
                // now_playing_index then picks the entry from current_datalist.
                if (listener.activity.now_playing_p_index>-1 && listener.activity.now_playing_index>-1)
                {
                    // The sample player and the playback of the previous take are paused so they
                    // don't overlap the recording, and bt1 and if_playing are reset to match.
                    if (listener.activity.mediaPlayer.isPlaying())
                    {
                        listener.activity.mediaPlayer.pause();
                        listener.activity.bt1.setText("朗读模式");
                        listener.activity.if_playing = false;
                    }
                    if (listener.activity.mPlayerrecord!=null&&listener.activity.mPlayerrecord.isPlaying()) {
                        listener.activity.mPlayerrecord.pause();
                        listener.activity.play_ib.setImageResource(R.mipmap.role_hf0);
                    }
                    Catalog.Section.Entry entry = listener.activity.current_datalist.get(listener.activity.now_playing_index);

                    // A running recorder means this tap is a stop: the countdown timer is
                    // cancelled along with it and the status labels are hidden.
                    if(listener.activity.m_wavRecorder!=null && listener.activity.m_wavRecorder.getStatus() == AudioRecorder.RecorderStatus.STATUS_START) //now recording, stop
                    {
                        listener.activity.textView.setText("Stop");
                        listener.activity.textView.setVisibility(View.GONE);
                        listener.activity.mRecordingTime.setVisibility(View.GONE);
                        listener.activity.mAudioTimeLabelUpdater.cancel();
                        listener.activity.m_wavRecorder.stop();
                    }
                    else
                    {
                        listener.activity.resetRecording(); //如果没录音权限，这个动作就不会执行
                        listener.activity.play_ib.setVisibility(View.VISIBLE);
                        listener.activity.textView.setVisibility(View.VISIBLE);
                        listener.activity.textView.setText("Recording");
                        listener.activity.mRecordingTime.setVisibility(View.VISIBLE);
                        // The score area and all six star images are hidden so the previous result
                        // does not show during the new take.
                        listener.activity.score_ll.setVisibility(View.GONE);
                        listener.activity.iv_s1.setVisibility(View.GONE);
                        listener.activity.iv_s2.setVisibility(View.GONE);
                        listener.activity.iv_s3.setVisibility(View.GONE);
                        listener.activity.iv_s4.setVisibility(View.GONE);
                        listener.activity.iv_s5.setVisibility(View.GONE);
                        listener.activity.iv_s6.setVisibility(View.GONE);
                        // Sets the countdown in seconds to one per five characters of the
                        // sentence, plus one; a 42-character sentence gives 42/5 + 1 = 9.
                        listener.activity.mRecordTimeInterval = (entry.getBrand().length() / 5) + 1;

                        listener.activity.m_wavRecorder = AudioRecorder.create();
                        // Recordings go to kewen_stt under the app files directory, with one base
                        // name per entry code, so a new take of the same sentence reuses the same
                        // path. EncodeRecordingTask later reads this base plus "_out.pcm".
                        String sttFilename = "textrecord_"+entry.getCode();
                        String sttPath = MyApplication.getInstance().getFilesDir().getAbsolutePath()+"/kewen_stt/";
                        File sttDir = new File(sttPath);
                        if(!sttDir.exists()){
                            sttDir.mkdirs();
                        }
                        sttFilename = sttDir.getAbsolutePath()+"/"+sttFilename;

                        listener.activity.m_wavRecorder.startRecording(listener.activity, sttFilename, new EncodeRecordingTask(this, sttFilename, entry));

                        listener.activity.record_ib.setImageResource(R.mipmap.icon_play); // 录音中播放为不可用状态
                        // Each tick updates the on-screen countdown and stops the recorder once
                        // the countdown runs out.
                        listener.activity.mAudioTimeLabelUpdater = new CountdownTimer(1000,new RecordTimerTick(this));
                    }
                }
                else{
                    ToastUtil.show("请选择要发音评测的句子！");
                }
            } else {
                // permission denied
                Toast.makeText(listener.activity, "没有录音权限，无法录音。",
                        Toast.LENGTH_SHORT).show();
            }
            return;
        }
    }
}
