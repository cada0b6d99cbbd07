/*
 * Captures 8 kHz microphone audio through Android's AudioRecord and hands it out as 8-bit G.711
 * A-law codes together with a 0 to 100 peak level. Call initialize, then startCapture, then
 * readSamples repeatedly, then stopCapture and release. Every instance method takes the same lock
 * and checks the initialized flag, so calls made before initialize succeeds, or after release,
 * return null, -1 or nothing.
 */
package app.audio.capture;

import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;

public class AudioRecorder {
    private AudioRecord recorder;
    private int bufferSize = 0;

    private int level = 0;
    private boolean initialized = false;

    private final Object lock = new Object();

    // Converts 16-bit little-endian PCM samples to 8-bit codes through sampleTable.
    public static int downsample(final byte[] in, byte[] out) {
        final int m = in.length / 2;
        for (int n = 0; n < m; n++) {
            final int p = n * 2;
            // Builds a signed sample from the low byte first and the high byte second.
            final short val0 = (short) (in[p] & 0x00ff | in[p + 1] << 8);
            final char signBit = (char) (val0 < 0 ? 0x7f : 0xff);
            final short val1 = (short) (val0 < 0 ? -val0 : val0);
            // Negating -32768 overflows back to -32768, so that one case is clamped to 32767
            // before indexing.
            final short s0 = (short) (val1 == -0x8000 ? 0x7fff : val1);
            // Dropping four bits maps magnitudes 0 to 32767 onto table indices 0 to 2047.
            final short s1 = (short) (s0 >> 4);
            out[n] = (byte) (sampleTable[s1] & signBit);
        }

        return m;
    }

    private static boolean isEchoCancelerAvailable() {
        return AcousticEchoCanceler.isAvailable();
    }

    private static boolean isNoiseSuppressorAvailable() {
        return NoiseSuppressor.isAvailable();
    }

    // G.711 A-law code of each positive magnitude (index << 4); downsample clears the sign bit
    // (0x80) of the code for negative samples.
    private static char[] sampleTable = new char[2048];

    static {
        // For example, i = 100 gives pcm = 200 and seg = 3, so aval = 0x30 | 9 = 0x39, which is
        // stored as 0x39 ^ 0xD5 = 0xEC; i = 0 stores 0xD5.
        for (int i = 0; i < sampleTable.length; i++) {
            final int pcm = i << 1;
            int seg = 0;
            while (pcm >= (0x20 << seg)) {
                seg++;
            }
            final int aval = (seg << 4) | ((seg < 2 ? pcm >> 1 : pcm >> seg) & 0x0F);
            sampleTable[i] = (char) (aval ^ 0xD5);
        }
    }

    /**
     * Returns the level from the most recent readSamples call, or 0 before any read.
     */
    public int getLevel() {
        return this.level;
    }

    public void initialize() {
        synchronized (lock) {
            if (initialized) {
                return;
            }

            // Set before the attempt and cleared in the catch, so a failed setup leaves the
            // recorder unusable but lets a later initialize try again.
            initialized = true;

            try {
                // Requests 8000 Hz, mono, 16-bit PCM, and sizes the buffer to the minimum the
                // platform reports.
                this.bufferSize = AudioRecord.getMinBufferSize(8000, 16, 2);
                this.recorder = new AudioRecord(1, 8000, 16, 2, this.bufferSize);

                if (isEchoCancelerAvailable()) {
                    final AcousticEchoCanceler canceler = AcousticEchoCanceler.create(recorder.getAudioSessionId());
                    if (canceler != null) {
                        canceler.setEnabled(true);
                    }
                }

                if (isNoiseSuppressorAvailable()) {
                    final NoiseSuppressor noise = NoiseSuppressor.create(recorder.getAudioSessionId());
                    if (noise != null) {
                        noise.setEnabled(true);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                initialized = false;
            }
        }
    }

    public byte[] readSamples() {
        synchronized (lock) {
            if (!this.initialized) {
                return null;
            }

            // The output holds one byte per 16-bit input sample, so it is half the read size.
            final byte[] readBuffer = new byte[this.bufferSize];
            final byte[] resultBuffer = new byte[readBuffer.length / 2];

            int readResult = 0;

            try {
                readResult = this.recorder.read(readBuffer, 0, readBuffer.length);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A negative result is an AudioRecord error code and yields null instead of data.
            if (readResult < 0) {
                return null;
            }

            downsample(readBuffer, resultBuffer);

            int maxLevel = 0;
            int channels = recorder.getChannelCount();
            int frames = readResult / (channels * 2);

            for (int x = 0; x < frames; x++) {
                for (int y = 0; y < channels; y++) {
                    final int p = (x + y) * 2;
                    final short random = (short) (((readBuffer[p + 1] & 0xFF) << 8) | (readBuffer[p] & 0xFF));
                    final short level = (short) (random < 0 ? -random : random);

                    maxLevel = Math.max(level, maxLevel);
                }
            }

            maxLevel = Math.min(maxLevel, 0x7fff);
            // Scales the peak to 0 to 100; for example, a peak of 16384 gives 1638400 / 32767 =
            // 50.
            this.level = (maxLevel * 100) / 0x7fff;

            return resultBuffer;
        }
    }

    /**
     * Returns 1 on success, -1 if not initialized, or -2 if startRecording throws.
     */
    public int startCapture() {
        synchronized (lock) {
            if (!this.initialized) {
                return -1;
            }

            try {
                this.recorder.startRecording();
            } catch (Exception e) {
                e.printStackTrace();
                return -2;
            }
        }

        return 1;
    }

    public void stopCapture() {
        synchronized (lock) {
            if (!this.initialized) {
                return;
            }

            try {
                this.recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void release() {
        synchronized (lock) {
            if (this.initialized) {
                // Cleared first, so later reads and starts are refused even if release throws, and
                // initialize can build a new recorder.
                initialized = false;

                try {
                    this.recorder.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
