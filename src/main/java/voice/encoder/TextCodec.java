/*
 * Encodes a byte string as text made of lowercase hex digits and raw bytes. chooseEncoding
 * classifies each byte with CharClassifier and picks one of eight encoding numbers. encodeToBuffer
 * then writes a header of one digit, or two when a prefix length is needed, followed by the body,
 * where packed 5- or 6-bit codes are emitted by writeHexDigits one nibble per digit. encodeString
 * converts text through the static converter and puts a fixed '6' digit first.
 */
package voice.encoder;

/**
 * 文本编码器
 */
public class TextCodec {
    static private StringEncoder converter = new DefaultStringEncoder();
    /**
     * A number n in 0..15 is output as HEX_DIGITS[n]; header values and nibbles both go through
     * this table.
     */
    public static final char[] HEX_DIGITS = {
             '0',  '1',  '2',  '3',  '4',  '5',  '6',  '7',  '8',  '9',  'a',  'b',  'c',  'd',  'e',  'f'
    };
    /**
     * Upper bound on prefix lengths: writeHeader stores prefixLength - 1 in five bits, one in the
     * first digit and four in the second, so lengths 1..32 fit.
     */
    static private int maxLength = 32;
    /**
     * Scans the first number bytes once, then returns the first match in the order 0, 5, 7, 1, 2,
     * 4, 6, falling back to 3. For encodings 1, 2 and 4 it stores the prefix length in
     * prefixLengths[0]. With number 0 no flag is cleared, so 0 is returned.
     */
    static int chooseEncoding(byte[] bytes, int number, int[] prefixLengths) {
        boolean letters = true;
        boolean digits = true;
        boolean spaces = true;
        boolean lowercaseOnly = false;
        boolean absLowercaseOnly = false;
        int lowercaseOnlyLength = 0;
        int absLowercaseOnlyLength = 0;
        boolean printable = true;
        boolean digitPost = false;
        int digitPostLength = 0;
        for (int i = 0; i < number; i++) {
            boolean l = CharClassifier.isHexDigit(bytes[i]);
            boolean d = CharClassifier.isLowercase(bytes[i]);
            boolean s = CharClassifier.isUppercase(bytes[i]);
            boolean u = CharClassifier.isSixBitChar(bytes[i]);

            // The first byte failing isHexDigit ends that run. A run of at least one byte is
            // recorded, and lowercaseOnly starts as whether that byte passes isSixBitChar, so it
            // ends true only for an isHexDigit run followed solely by isSixBitChar bytes.
            if (letters && !l) {
                if (i > 0) {
                    lowercaseOnlyLength = i;
                    lowercaseOnly = u;
                }
                letters = false;
            }

            if (lowercaseOnly && !u) {
                lowercaseOnly = false;
            }

            // Same scheme: absLowercaseOnly ends true only for a non-empty isLowercase run
            // followed solely by isHexDigit bytes.
            if (digits && !d) {
                if (i > 0) {
                    absLowercaseOnlyLength = i;
                    absLowercaseOnly = l;
                }
                digits = false;
            }

            if (absLowercaseOnly && !l) {
                absLowercaseOnly = false;
            }

            if (spaces && !s) {
                spaces = false;
            }

            // Once a byte fails isSixBitChar, printable stays false, which also keeps digitPost
            // false to the end.
            if (printable && !u) {
                printable = false;
            }

            // start of the trailing run of l-chars while everything so far is six-bit
            if (printable) {
                // digitPostLength is reset each time a new isHexDigit run begins after position 0,
                // so it ends at the start of the final run. For example, six-bit bytes where only
                // positions 2, 4 and 5 pass isHexDigit give 4.
                if (i > 0) {
                    if (!digitPost && l) {
                        digitPostLength = i;
                    }
                    digitPost = l;
                }
            } else {
                digitPost = false;
            }
        }

        if (letters) {
            return 0;
        }

        if (digits) {
            return 5;
        }

        if (spaces) {
          return 7;
        }

        // Example: two isLowercase bytes followed by four isHexDigit bytes give prefix 2. A prefix
        // longer than maxLength falls through to the next rule rather than being cut.
        if (absLowercaseOnly && absLowercaseOnlyLength <= maxLength) {
            prefixLengths[0] = absLowercaseOnlyLength;
            return 1;
        }

        // The prefix is everything before the final isHexDigit run; encodeToBuffer packs it as
        // six-bit codes and copies the run raw.
        if (digitPost && digitPostLength <= maxLength) {
            prefixLengths[0] = digitPostLength;
            return 2;
        }

        if (lowercaseOnly) {
            // Here an over-long prefix is clamped rather than skipped, so a 40-byte prefix becomes
            // 32.
            prefixLengths[0] = (lowercaseOnlyLength >= maxLength) ? maxLength : lowercaseOnlyLength;
            return 4;
        }

        if (printable) {
            return 6;
        }

        return 3;
    }

    /**
     * Bits are numbered from the most significant (0) to the least (7). Bits start..last-1 of
     * value are replaced by the low (last - start) bits of bitValue. Example: start 5 and last 8
     * give mask 0x07, so the low three bits are overwritten.
     */
    static byte setBitRange(byte value, int start, int last, byte bitValue) {
        byte prefixMask = (byte)(start > 0 ? (0xff >> start) : 0xff);
        byte suffixMask = (byte)(last < 8 ? (0xff << (8 - last)) : 0xff);

        byte mask = (byte) (prefixMask & suffixMask);

        value = (byte)(value & (~mask));
        value = (byte)(value | (mask & (bitValue << (8 - last))));

        return value;
    }

    /**
     * Writes a code into the bit range start..last-1 counted across the array, touching only the
     * start and end bytes. Example, the second 5-bit code (start 5, last 10): byte 0 gets
     * byteValue >> 2 in its low three bits, and byte 1 gets the low two bits in its top two.
     */
    static void setBits(byte[] value, int start, int last, byte byteValue){
        int startByte = start / 8;
        int endByte = last / 8;

        if (startByte == endByte){
            value[startByte] = setBitRange(value[startByte], start % 8, last % 8, byteValue);
        } else {
            value[startByte] = setBitRange(value[startByte], start % 8, 8, (byte)(byteValue >> (last % 8)));
            // When last is a multiple of 8 the range ends on a byte boundary; this call then gets
            // last % 8 = 0, its mask is empty and it writes nothing.
            value[endByte] = setBitRange(value[endByte], 0, last % 8, (byte)((0xff >> (8 - last % 8)) & byteValue));
        }
    }

    static int headerLength(int encoding, int prefixLength) {
        if (encoding == 1 || encoding == 2 || encoding == 4){
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Returns the header length. The first digit is encoding << 1 with bit 0 set to bit 4 of
     * prefixLength - 1; the second digit holds its low four bits. Example: encoding 4 with prefix
     * 20 gives 19 = 0x13, so the digits are 9 and 3.
     */
    static int writeHeader(int encoding, int prefixLengt, byte[] destination, int fromIndex) {
        destination[fromIndex + 0] = (byte)((encoding) << (1));

        int headerLength = headerLength(encoding, prefixLengt);

        if (headerLength > 1){
            destination[0 + fromIndex] |= (prefixLengt - 1 & 0x10) >> 4;
            destination[1 + fromIndex] = (byte)(HEX_DIGITS[(prefixLengt - 1) & 0x0F]);
        }

        destination[fromIndex + 0] = (byte)(HEX_DIGITS[(destination[fromIndex + 0])]);

        return headerLength;
    }

    static int encodeFiveBitUpper(byte[] source, int start, int length, byte[] destination, int fromIndex) {
        int sizeOfEncoding = upperLength(source, start, length);
        byte[] stringBytes = new byte[length];
        for (int i = 0; i < length; ++i) {
            setBits(stringBytes, i* 5, (i + 1)*5, (byte)(source[i + start] - (byte)(0x41)));
        }

        writeHexDigits(stringBytes, 0, sizeOfEncoding, destination, fromIndex);

        return sizeOfEncoding;
    }

    static int encodeHex(byte[] source, int start, int length, byte[] destination, int fromIndex) {
        int sizeOfEncoding = hexLength(source, start, length);

        writeHexDigits(source, start, sizeOfEncoding, destination, fromIndex);
        return sizeOfEncoding;
    }

    /**
     * Packs each byte minus 'a' (0x61) into consecutive 5-bit slots of a zeroed scratch array,
     * then writes ceil(5 * length / 4) digits. For example, 3 bytes use 15 bits and 4 digits, with
     * the last digit padded by one zero bit.
     */
    static int encodeFiveBitLower(byte[] source, int start, int length, byte[] destination, int fromIndex) {
        int sizeOfEncoding = fiveBitLength(source, start, length);

        // from ASC-II to fiveBit
        byte[] stringBytes = new byte[length];
        for (int i = 0; i < length; i++) {
            setBits(stringBytes, i*5, (i + 1) * 5, (byte) (source[i + start] - (byte) (0x61)));
        }

        writeHexDigits(stringBytes, 0, sizeOfEncoding, destination, fromIndex);

        return sizeOfEncoding;
    }

    static int fiveBitLength(byte[] source, int start, int length) {
        int size = ((length * 5) / 4) + (((length * 5) % 4 > 0) ? 1 : 0);
        return size;
    }

    static int hexLength(byte[] source, int start, int length) {
        int size = (length * 8) / 4;

        return size;
    }

    /**
     * Rounds 6-bit codes up to whole digits: 3 bytes use 18 bits, so 5 digits.
     */
    static int sixBitLength(byte[] source, int start, int length) {
        int size = ((length * 6) / 4) + (((length * 6) % 4 > 0) ? 1 : 0);
        return size;
    }

    static int upperLength(byte[] source, int start, int length) {
        return fiveBitLength(source, start, length);
    }

    /**
     * Packs CharClassifier.toSixBit of each byte into 6-bit slots; 6 * length bits always fit in
     * the length-byte scratch array.
     */
    static int encodeSixBit(byte[] source, int start, int length, byte[] destination, int fromIndex){
        int sizeOfEncoding = sixBitLength(source, start, length);

        // from ASC-II to sixBit
        byte[] stringBytes = new byte[length];
        for (int i = 0; i < length; i++) {
            setBits(stringBytes, i * 6, (i + 1) * 6, (byte) CharClassifier.toSixBit(source[i + start]));
        }

        writeHexDigits(stringBytes, 0, sizeOfEncoding, destination, fromIndex);

        return sizeOfEncoding;
    }

    static int copyBytes(byte[] source, int start, int length, byte[] destination, int fromIndex){
        for (int i = 0; i < length; ++i){
            destination[fromIndex + i] = source[start + i];
        }

        return length;
    }

    static byte[] stringToBytes(String data){
        return converter.string2Bytes(data);
    }

    /**
     * Writes digits two per source byte, high nibble first, so an odd count ends on a high nibble.
     * The & 0x0f undoes sign extension of negative bytes.
     */
    static void writeHexDigits(byte[] source, int start, int sizeOfEncoding, byte[] destination,
                               int fromIndex) {
        for (int i = 0; i < sizeOfEncoding; ++i){
            if (i % 2 == 0){
                destination[fromIndex + i] = (byte)HEX_DIGITS[(source[start + i/2] >> 4) & 0x0f];
            } else {
                destination[fromIndex + i] = (byte)HEX_DIGITS[(source[start + i/2]) & 0x0f];
            }
        }
    }

    /**
     * 判断当前文本符合哪种编码，按该编码写入目标数组，返回写入的长度
     */
    public static int encodeToBuffer(byte[] source, byte[] destination, int fromIndex){
        int[] prefixLength = new int[1];
        int encoding = TextCodec.chooseEncoding(source, source.length, prefixLength);

        int offset = 0;
        // Every write goes to fromIndex + offset, so the returned offset counts header and body
        // bytes together.
        offset += TextCodec.writeHeader(encoding, prefixLength[0], destination, fromIndex + offset);

        int sizeToCopy = 0;

        switch (encoding) {
            case 0: // 0：普通流
                sizeToCopy = source.length;
                copyBytes(source, 0, sizeToCopy, destination, fromIndex + offset);
                offset += sizeToCopy;
                break;

            case 1: // 1：Fivebit + HexDigit
                sizeToCopy = TextCodec.encodeFiveBitLower(source, 0, prefixLength[0], destination,
                        fromIndex + offset);
                offset += sizeToCopy;
                sizeToCopy = source.length - prefixLength[0];
                copyBytes(source, prefixLength[0], sizeToCopy, destination, fromIndex + offset);
                offset += sizeToCopy;
                break;

            case 2: // 2：SixBit + HexDigit
                sizeToCopy = TextCodec.encodeSixBit(source, 0, prefixLength[0], destination,
                        fromIndex + offset);
                offset += sizeToCopy;
                sizeToCopy = source.length - prefixLength[0];
                copyBytes(source, prefixLength[0], sizeToCopy, destination, fromIndex + offset);
                offset += sizeToCopy;
                break;

            case 3: // 3：Hex（0-9 a-f）
                sizeToCopy = TextCodec.encodeHex(source, 0, source.length, destination,
                        fromIndex + offset);
                offset += sizeToCopy;
                break;

            case 4: // 4：HexDigit + SixBit
                // Reverse layout of encoding 2: the prefix is copied raw and only the remainder is
                // six-bit packed.
                sizeToCopy = TextCodec.copyBytes(source, 0, prefixLength[0], destination,
                        fromIndex + offset);
                offset += sizeToCopy;
                sizeToCopy = TextCodec.encodeSixBit(source, prefixLength[0],
                        source.length - prefixLength[0], destination, fromIndex + offset);
                offset += sizeToCopy;
                break;

            case 5: // 5：Lower（a-z）
                sizeToCopy = TextCodec.encodeFiveBitLower(source, 0, source.length, destination,
                        fromIndex + offset);
                offset += sizeToCopy;
                break;

            case 6: // 6：Printable
                sizeToCopy = TextCodec.encodeSixBit(source, 0, source.length, destination,
                        fromIndex + offset);
                offset += sizeToCopy;
                break;

            case 7: // 7：Upper（A-Z）
                sizeToCopy = TextCodec.encodeFiveBitUpper(source, 0, source.length, destination,
                        fromIndex + offset);
                offset += sizeToCopy;
                break;
        }
        return offset;
    }

    /**
     * 将字符串进行编码（编码所有）
     */
    public static String encodeString(String input){
        String result = null;
        byte[] source = stringToBytes(input);
        byte[] destination = new byte[1 + 2 * source.length + 6]; // 1 leading digit, up to 2 digits
        // per source byte, plus room for the header

        destination[0] =(byte) (HEX_DIGITS[6]);
        // Encoding starts at index 1 so the fixed '6' stays first. Empty input gets encoding 0
        // with header '0', giving the result "60".
        int size = encodeToBuffer(source, destination, 1);

        result = new String(destination, 0, 1 +size);

        return result;
    }

    /**
     * Replaces the shared converter for every later stringToBytes and encodeString call.
     */
    static public void setConverter(StringEncoder converter) {
        TextCodec.converter = converter;
    }
}
