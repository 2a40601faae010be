/*
 * Feeds Robolectric's shadow AudioRecord 16 kHz, 16-bit little-endian PCM: a 440 Hz sine of
 * amplitude 3000 until total bytes are sent, then zero-length reads.
 */
package com.quaderel.xgnyydc;

import org.robolectric.shadows.ShadowAudioRecord;

/** Plays the given number of seconds of a loud 440 Hz tone into the microphone, then nothing. */
public final class Tone implements ShadowAudioRecord.AudioRecordSource {
    public final int total;
    public volatile int sent;

    public Tone(double seconds) {
        // Two bytes per sample: 0.5 s gives 8000 samples, so 16000 bytes.
        total = (int) (seconds * 16000) * 2;
    }

    @Override
    public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
        // Rounding down to an even count keeps samples whole, so sent stays even.
        int n = Math.min(size, total - sent) & ~1;
        for (int i = 0; i < n; i += 2) {
            int sample = (int) (3000 * Math.sin(2 * Math.PI * 440 * ((sent + i) / 2) / 16000.0));
            data[offset + i] = (byte) sample;
            data[offset + i + 1] = (byte) (sample >> 8);
        }
        sent += n;
        if (n == 0) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
        }
        return n;
    }
}
