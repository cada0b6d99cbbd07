/*
 * Stand-in for the sound-wave pairing library: its player, which sends a string of hex digits
 * (what DataEncoder produces) as a sequence of tones through android.media.AudioTrack.
 */
package voice.encoder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class VoicePlayer {
    private static final int SAMPLE_RATE = 44100;
    /** Length of one tone, in ms. */
    private static final int TONE_MS = 50;

    private int[] freqs = new int[0];
    private VoicePlayerListener listener;
    private volatile boolean stopped;
    private boolean playing;

    public void setListener(VoicePlayerListener listener) {
        this.listener = listener;
    }

    /**
     * The tone frequencies in Hz: freqs[0..15] for the digits 0-f; when more are given, the next
     * three mark the start, the end, and a digit equal to the one before it.
     */
    public void setFreqs(int[] freqs) {
        this.freqs = freqs.clone();
    }

    /**
     * Plays the digits on a new thread; onPlayStart is called before this returns, onPlayEnd when
     * the tones are out or stop() was called. Ignored when text is null or a play is running.
     */
    public void play(String text) {
        if (text == null) {
            return;
        }
        final int[] tones = toTones(text);
        synchronized (this) {
            if (playing) {
                return;
            }
            playing = true;
            stopped = false;
        }
        if (listener != null) {
            listener.onPlayStart(this);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    playTones(tones);
                } finally {
                    synchronized (VoicePlayer.this) {
                        playing = false;
                    }
                    if (listener != null) {
                        listener.onPlayEnd(VoicePlayer.this);
                    }
                }
            }
        }, "voice_player").start();
    }

    /**
     * Ends the running play after the current tone.
     */
    public void stop() {
        stopped = true;
    }

    private int[] toTones(String text) {
        boolean markers = freqs.length >= 19;
        int[] tones = new int[text.length() + 2];
        int n = 0;
        if (markers) {
            tones[n++] = freqs[16];
        }
        int previous = -1;
        for (int i = 0; i < text.length(); i++) {
            int digit = Character.digit(text.charAt(i), 16);
            if (digit < 0 || digit >= freqs.length) {
                continue;
            }
            tones[n++] = (markers && digit == previous) ? freqs[18] : freqs[digit];
            previous = digit;
        }
        if (markers) {
            tones[n++] = freqs[17];
        }
        int[] result = new int[n];
        System.arraycopy(tones, 0, result, 0, n);
        return result;
    }

    private void playTones(int[] tones) {
        int samplesPerTone = SAMPLE_RATE * TONE_MS / 1000;
        int minBuffer = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                Math.max(minBuffer, samplesPerTone * 2), AudioTrack.MODE_STREAM);
        try {
            if (track.getState() != AudioTrack.STATE_INITIALIZED) {
                return;
            }
            track.play();
            short[] samples = new short[samplesPerTone];
            for (int tone : tones) {
                if (stopped) {
                    break;
                }
                for (int i = 0; i < samplesPerTone; i++) {
                    samples[i] = (short) (Math.sin(2 * Math.PI * tone * i / SAMPLE_RATE) * Short.MAX_VALUE * 0.8);
                }
                track.write(samples, 0, samplesPerTone);
            }
            if (stopped) {
                track.pause();
                track.flush();
            } else {
                track.stop();
            }
        } finally {
            track.release();
        }
    }
}
