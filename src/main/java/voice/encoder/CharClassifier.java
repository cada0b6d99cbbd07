/*
 * Static tests that sort single ASCII bytes into classes: hex digit, lowercase, uppercase and
 * six-bit alphabet member. toSixBit gives the alphabet index, and isSixBitChar is defined by it.
 */
package voice.encoder;

/**
 * Character classes {@link TextCodec} chooses its encoding from, on single ASCII bytes.
 *
 * <p>The six-bit alphabet has 64 characters, numbered in this order: '0'-'9' (0-9), 'a'-'z'
 * (10-35), 'A'-'Z' (36-61), '-' (62) and '_' (63). It contains every hex digit, so a run of hex
 * digits may continue a six-bit prefix.
 */
public class CharClassifier {

    /**
     * Private because the class holds only static methods.
     */
    private CharClassifier() {
    }

    /**
     * '0'-'9' and 'a'-'f': the digits the encoded output itself is written in.
     */
    public static boolean isHexDigit(byte b) {
        // Uppercase 'A'-'F' fail this test, so a byte can be in the six-bit alphabet and still not
        // count as a hex digit.
        return (b >= '0' && b <= '9') || (b >= 'a' && b <= 'f');
    }

    public static boolean isLowercase(byte b) {
        return b >= 'a' && b <= 'z';
    }

    public static boolean isUppercase(byte b) {
        return b >= 'A' && b <= 'Z';
    }

    public static boolean isSixBitChar(byte b) {
        // Works because toSixBit returns -1 only for bytes outside the alphabet and 0 to 63
        // otherwise.
        return toSixBit(b) >= 0;
    }

    /**
     * Index of the byte in the six-bit alphabet, or -1 if it is not in it.
     */
    public static int toSixBit(byte b) {
        if (b >= '0' && b <= '9') {
            return b - '0';
        }
        if (b >= 'a' && b <= 'z') {
            return b - 'a' + 10;
        }
        if (b >= 'A' && b <= 'Z') {
            // Example: 'C' is 67, so 67 - 65 + 36 gives 38.
            return b - 'A' + 36;
        }
        if (b == '-') {
            return 62;
        }
        if (b == '_') {
            return 63;
        }
        // Java bytes are signed, so every byte above 127 is negative, passes none of the range
        // checks and ends here as -1.
        return -1;
    }
}
