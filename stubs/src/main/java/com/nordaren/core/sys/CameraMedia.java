package com.nordaren.core.sys;

import com.nordaren.core.model.Xm3DPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for what a camera does with its media, as the native player and the camera itself know
 * it: whether a player holds it and what it sends (its live stream, in which quality, or one of its
 * recordings), the talk it hears from the phone, where its pan-tilt head points, and the
 * recordings it keeps on its memory card and in the cloud. The native player stand-ins (Robolectric
 * shadows of the play controllers) and TalkManager change it; a test reads it, and gives a camera
 * its recordings with addRecording, as only the camera recording would.
 */
public final class CameraMedia {
    /** Whether a player has the camera (locked it for its stream). */
    public volatile boolean locked;
    /** Whether the camera sends its live stream. */
    public volatile boolean live;
    /** The stream quality it sends (XmStreamMode's value: 0 HD, 1 fluent). */
    public volatile int streamMode;
    /** The recording it plays back from its card, or null. */
    public volatile Recording playback;
    /** Whether the phone talks to it, and the talks it has heard. */
    public volatile boolean talking;
    public volatile int talks;
    /** Someone else talks to it (the app hears "the camera is talking"). */
    public volatile boolean talkingElsewhere;
    /** Where its head points, in degrees: pan 0..359, tilt 0..90. */
    public volatile int pan = 180;
    public volatile int tilt = 45;
    /** Whether it keeps its day or night mode as it is (while a panorama is taken). */
    public volatile boolean dayNightLocked;
    /** The moves it was asked to make, in order. */
    public final List<Xm3DPoint> ptzMoves = new ArrayList<>();

    /** One recording the camera made: from, to (ms since the epoch), on its card, in the cloud. */
    public static final class Recording {
        public final long start;
        public final long end;
        public final boolean onCard;
        public final boolean inCloud;

        Recording(long start, long end, boolean onCard, boolean inCloud) {
            this.start = start;
            this.end = end;
            this.onCard = onCard;
            this.inCloud = inCloud;
        }
    }

    private final List<Recording> recordings = new ArrayList<>();

    /** Gives the camera a recording from start to end (ms), kept on its card, in the cloud, or both. */
    public synchronized CameraMedia addRecording(long start, long end, boolean onCard, boolean inCloud) {
        recordings.add(new Recording(start, end, onCard, inCloud));
        return this;
    }

    /** The recording on its card that holds the time (ms; its start in whole seconds, as its index lists it), or null. */
    public synchronized Recording recordingAt(long time) {
        for (Recording r : recordings) {
            if (r.onCard && r.start / 1000 * 1000 <= time && time < r.end) {
                return r;
            }
        }
        return null;
    }

    /** The recordings that overlap from..to (ms) in the store asked (card or cloud), in time order. */
    public synchronized List<Recording> recordings(long from, long to, boolean cloud) {
        List<Recording> list = new ArrayList<>();
        for (Recording r : recordings) {
            if ((cloud ? r.inCloud : r.onCard) && r.end > from && r.start < to) {
                list.add(r);
            }
        }
        list.sort((a, b) -> Long.compare(a.start, b.start));
        return list;
    }

    /** Turns the head by the point's pan and tilt, as far as it goes. */
    public synchronized void moveBy(Xm3DPoint by) {
        ptzMoves.add(by);
        pan = ((pan + by.getX()) % 360 + 360) % 360;
        tilt = Math.max(0, Math.min(90, tilt + by.getY()));
    }

    /** Turns the head to the point's pan and tilt. */
    public synchronized void moveTo(Xm3DPoint to) {
        ptzMoves.add(to);
        pan = ((to.getX() % 360) + 360) % 360;
        tilt = Math.max(0, Math.min(90, to.getY()));
    }
}
