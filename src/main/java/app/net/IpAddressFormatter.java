/*
 * Static conversions between 32-bit IPv4 numbers and dotted strings, in opposite byte orders.
 * format reads the little-endian int that Android's Wi-Fi APIs report, while toLong builds a
 * big-endian long, so numeric order follows address order.
 */
package app.net;

/**
 * IPv4 address conversions for the bind flow.
 */
public class IpAddressFormatter {

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private IpAddressFormatter() {
    }

    /**
     * Formats an address in the byte order of {@link android.net.DhcpInfo} and
     * {@link android.net.wifi.WifiInfo#getIpAddress()} (first octet in the lowest byte), so
     * 0x0101A8C0 gives "192.168.1.1".
     */
    public static String format(int address) {
        // Each shift brings the next octet into the low byte, and the mask drops everything above
        // it, including sign bits that >> copies in from a negative int.
        return (address & 0xFF) + "."
                + ((address >> 8) & 0xFF) + "."
                + ((address >> 16) & 0xFF) + "."
                + ((address >> 24) & 0xFF);
    }

    /**
     * Parses a dotted address into a number with the first octet in the highest byte, so
     * "192.168.1.1" gives 0xC0A80101. Returns 0 for null or anything that is not four octets of
     * 0 to 255.
     */
    public static long toLong(String address) {
        if (address == null) {
            return 0;
        }
        // split drops trailing empty strings, so "1.2.3." gives three parts and is rejected.
        String[] parts = address.trim().split("\\.");
        if (parts.length != 4) {
            return 0;
        }
        long value = 0;
        for (String part : parts) {
            int octet;
            try {
                octet = Integer.parseInt(part);
            } catch (NumberFormatException e) {
                return 0;
            }
            if (octet < 0 || octet > 255) {
                return 0;
            }
            // Shifting left before the OR keeps the first octet highest. A long is used because an
            // int would turn negative for first octets of 128 and up.
            value = (value << 8) | octet;
        }
        return value;
    }
}
