/*
 * Stand-in for the sound-wave pairing library: the callbacks of its VoicePlayer.
 */
package voice.encoder;

public interface VoicePlayerListener {
    /** Called when a play begins, on the thread that called play. */
    void onPlayStart(VoicePlayer player);

    /** Called when a play has ended or was stopped, on the player's thread. */
    void onPlayEnd(VoicePlayer player);
}
