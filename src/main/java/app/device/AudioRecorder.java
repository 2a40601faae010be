/*
 * Captures microphone audio on a background thread until told to stop, then hands control back
 * through the callback. startRecording opens the AudioRecord, sets status to START and starts a
 * thread that reads for as long as status stays START. stop, from any thread, only flips status to
 * STOP; the thread then closes the file, releases the device and calls the callback. Once started,
 * status is only ever START or STOP, so only a fresh instance from create reports READY.
 */
package app.device;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone as 16 kHz mono 16-bit PCM to basePath + "_out.pcm". When the recording
 * stops, the callback is told on the recording thread; it turns the PCM into basePath + ".wav"
 * (DeviceUtils.convertPcmToWav).
 */
public class AudioRecorder {
    public enum RecorderStatus {
        STATUS_READY, STATUS_START, STATUS_STOP
    }

    public interface RecorderCallback {
        void onRecordFinished();
    }

    private static final int SAMPLE_RATE = 16000;
    /**
     * volatile because stop writes this on the caller's thread while the loop reads it on the
     * recording thread; without it the loop might never see STOP.
     */
    private volatile RecorderStatus status = RecorderStatus.STATUS_READY;
    private AudioRecord audioRecord;

    public static AudioRecorder create() {
        return new AudioRecorder();
    }

    public RecorderStatus getStatus() {
        return status;
    }

    public void startRecording(Context context, String basePath, RecorderCallback callback) {
        // The read buffer below uses this same size, which is the smallest the device accepts for
        // this format.
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        audioRecord.startRecording();
        status = RecorderStatus.STATUS_START;
        new Thread(() -> {
            byte[] buffer = new byte[bufferSize];
            try (FileOutputStream out = new FileOutputStream(basePath + "_out.pcm")) {
                while (status == RecorderStatus.STATUS_START) {
                    int n = audioRecord.read(buffer, 0, buffer.length);
                    if (n > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // try-with-resources has already closed the stream here, so the callback always finds
            // a complete PCM file.
            release();
            if (callback != null) {
                callback.onRecordFinished();
            }
        }).start();
    }

    public void stop() {
        if (status == RecorderStatus.STATUS_START) {
            status = RecorderStatus.STATUS_STOP;
        }
    }

    /**
     * Both the recording thread and the owner call this, and the null check makes every later call
     * do nothing.
     */
    public synchronized void release() {
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
    }
}
