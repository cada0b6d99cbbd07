/*
 * Static front that forwards both calls to TextCodec: setStringEncoder replaces the text-to-bytes
 * converter, and encodeString encodes with whichever converter was set last.
 */
package voice.encoder;

/**
 * Turns the data to be sent by sound into the hex-digit string the {@link VoicePlayer} plays, one
 * tone per digit. The encoding itself is {@link TextCodec}'s.
 */
public class DataEncoder {

    private DataEncoder() {
    }

    /**
     * Sets how text is turned into bytes for all later encodeString calls.
     */
    public static void setStringEncoder(StringEncoder encoder) {
        TextCodec.setConverter(encoder);
    }

    public static String encodeString(String data) {
        return TextCodec.encodeString(data);
    }
}
