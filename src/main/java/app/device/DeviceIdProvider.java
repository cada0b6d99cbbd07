/*
 * Reads three integers from the Wi-Fi DHCP info and hands each out as a dotted string through
 * IpAddressFormatter. All three getters read the same snapshot, so they always describe one
 * network state.
 */
package app.device;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import app.net.IpAddressFormatter;

/**
 * Reads the addresses the bind search needs from the Wi-Fi network the phone is on: the gateway
 * (which is the camera itself while the phone is joined to the camera's access point), the phone's
 * own address and the subnet mask. The values are taken once, when the provider is created.
 */
public class DeviceIdProvider {

    private final int gateway;
    private final int localAddress;
    private final int netmask;

    public DeviceIdProvider(Context context) {
        DhcpInfo dhcpInfo = null;
        // The application context is used so the Wi-Fi service lookup is not tied to a short-lived
        // activity.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            dhcpInfo = wifiManager.getDhcpInfo();
        }
        if (dhcpInfo != null) {
            gateway = dhcpInfo.gateway;
            localAddress = dhcpInfo.ipAddress;
            netmask = dhcpInfo.netmask;
        } else {
            // Without a Wi-Fi manager or DHCP info all three fields are 0, so every getter formats
            // the zero address instead of failing.
            gateway = 0;
            localAddress = 0;
            netmask = 0;
        }
    }

    /**
     * The gateway of the current Wi-Fi network, dotted ("0.0.0.0" when not on Wi-Fi).
     */
    public String getDeviceId() {
        return IpAddressFormatter.format(gateway);
    }

    /**
     * The phone's own address on the current Wi-Fi network, dotted.
     */
    public String getPrimaryId() {
        return IpAddressFormatter.format(localAddress);
    }

    /**
     * The subnet mask of the current Wi-Fi network, dotted.
     */
    public String getSecondaryId() {
        return IpAddressFormatter.format(netmask);
    }
}
