/*
 * Mutable description of what the player shows. A new instance has type 0, which is none of the
 * listed kinds, until setType is called.
 */
package app.model;

/**
 * What the player shows: the type (1 live, 10 TF card playback, 11 cloud playback), the channel
 * (the device id) and the playback time in milliseconds.
 */
public class PlaybackInfo {
    private int type;
    private int channel;
    private long time;

    public int getType() {
        return type;
    }

    public int getChannel() {
        return channel;
    }

    public long getTime() {
        return time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
