/*
 * Keeps one shared SoundPool, made on the first load and released once the last sound is unloaded,
 * plus a map from raw resource id to pool sound id. All three methods synchronize on the class, so
 * they may be called from different threads.
 */
package com.nordaren.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

/** Plays short sounds from the app's raw resources. */
public class SoundPlayer {
    private static SoundPool pool;
    /**
     * get returns 0 for a missing key, and 0 is read throughout as not loaded.
     */
    private static final SparseIntArray loaded = new SparseIntArray();

    public static synchronized void load(Context context, int rawId) {
        if (pool == null) {
            // At most two streams play at once; notification usage routes them like notification
            // sounds.
            pool = new SoundPool.Builder().setMaxStreams(2).setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION).build()).build();
        }
        if (loaded.get(rawId) == 0) {
            // SoundPool loads in the background, so a play before loading finishes makes no sound.
            loaded.put(rawId, pool.load(context, rawId, 1));
        }
    }

    /** Plays a loaded sound, no longer than maxMs; the listener, if any, runs when it has ended. */
    public static synchronized void play(int rawId, long maxMs, final Runnable onEnd) {
        int soundId = loaded.get(rawId);
        if (pool == null || soundId == 0) {
            return;
        }
        // Full volume on both sides, priority 1, no loop, normal rate.
        final int streamId = pool.play(soundId, 1f, 1f, 1, 0, 1f);
        // The pool is captured because release may set the field to null before the timer fires.
        final SoundPool playing = pool;
        // The stop and onEnd run on the main thread after maxMs, even if the sound ended earlier.
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                playing.stop(streamId);
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        }, maxMs);
    }

    /** Forgets a sound; the listener, if any, runs once it is released. */
    public static synchronized void release(int rawId, Runnable onReleased) {
        int soundId = loaded.get(rawId);
        if (pool != null && soundId != 0) {
            pool.unload(soundId);
            loaded.delete(rawId);
        }
        // Once no sounds remain the pool is freed; the next load builds a new one.
        if (pool != null && loaded.size() == 0) {
            pool.release();
            pool = null;
        }
        if (onReleased != null) {
            // Runs on the caller's thread while the class lock is still held.
            onReleased.run();
        }
    }
}
