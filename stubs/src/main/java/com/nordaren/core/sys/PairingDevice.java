package com.nordaren.core.sys;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.nordaren.utils.HashUtil;

/**
 * Stand-in for a device in pairing mode next to the phone, as the native core meets it while
 * binding: a reset camera, a battery camera beside a base station, or an IoT lamp or socket; and
 * for the Wi-Fi routers in range of both (the host's). A test places them, as only a user pressing
 * a device's reset button and a home's routers would (addWifi, placeCamera, placeIotDevice,
 * placeSubDevice).
 *
 * A camera hears the Wi-Fi the app sends by smart config, or takes it through its own hotspot
 * (IPC365_AP-xxxx) while the phone is on it; it joins the router only with the router's password,
 * reaches the servers and is bound to the account signed in, unless an account holds it already.
 * A wired camera answers a LAN search on the phone's network, and a camera answers one on its own
 * hotspot at the gateway address (-Dpelrelio.camera.gateway). An IoT device (hotspot PWIOT-xxxx)
 * takes the Wi-Fi through its hotspot, by AirKiss (it listens for the packet lengths on UDP port
 * 10000) or by HiFlying SmartLink (it answers "ip,mac,id" on UDP port 49999); once on the network
 * and told the account's user id it reports to the IoT server under the key MD5(user id + network
 * name), where the app finds and binds it, until it leaves pairing mode (another device is placed).
 */
public final class PairingDevice {

    /** The UDP ports the device listens on for AirKiss and SmartLink while in pairing mode. */
    static final int AIRKISS_PORT = 10000;
    static final int SMARTLINK_PORT = 49999;
    /** The lengths that open and close one AirKiss round (see encodeAirKiss). */
    private static final int[] AIRKISS_LEAD = {1, 2, 3, 4};
    private static final int AIRKISS_END = 5;
    private static final int AIRKISS_BASE = 0x40;
    /** The device's address on the home network, the router's, and the device's port. */
    static final String LAN_ADDRESS = "camera.lan.example";
    static final String ROUTER_ADDRESS = "router.lan.example";
    static final int TCP_PORT = 18002;

    /** The Wi-Fi networks in range of the phone and the devices: name to password. */
    private static final Map<String, String> routers = new LinkedHashMap<>();
    /** The device in pairing mode next to the phone, or null. */
    private static PairingDevice nearby;
    /** The battery cameras placed by each base station (its camera id). */
    private static final Map<Integer, List<PairingDevice>> subDevices = new LinkedHashMap<>();
    /** The IoT server: the devices in pairing mode that reported in, by their key. */
    private static final Map<String, PairingDevice> iotReports = new LinkedHashMap<>();

    /** The device's MAC, 12 hex digits (its uuid). */
    public final String mac;
    /** 0 for a camera, else XmDevice.IOT_SMART_SOCKET or IOT_SMART_LAMP. */
    final int iotType;
    private volatile boolean wired;
    private volatile String devPara = "";
    private volatile String version = Camera.DEFAULT_VERSION;
    /** The router the device joined, or null. */
    private volatile String network;
    /** The base station's channel and what the station reports of the link: 0 waiting, 1 bound, 2 binding. */
    volatile int channel;
    volatile int linkState;
    private final List<DatagramSocket> sockets = new ArrayList<>();
    private final List<Thread> listeners = new ArrayList<>();

    private PairingDevice(String mac, int iotType) {
        this.mac = mac.toUpperCase(Locale.ROOT);
        this.iotType = iotType;
    }

    /** A router in range, with its password. */
    public static synchronized void addWifi(String ssid, String password) {
        routers.put(ssid, password);
    }

    /** A reset camera in pairing mode next to the phone; it opens its hotspot. */
    public static PairingDevice placeCamera(String mac) {
        return place(new PairingDevice(mac, 0));
    }

    /** A reset IoT device (XmDevice.IOT_SMART_SOCKET or IOT_SMART_LAMP) in pairing mode next to the phone. */
    public static PairingDevice placeIotDevice(String mac, int iotType) {
        PairingDevice device = place(new PairingDevice(mac, iotType));
        device.listen(AIRKISS_PORT);
        device.listen(SMARTLINK_PORT);
        return device;
    }

    /** A battery camera in pairing mode beside a base station on an account, on the station's next channel. */
    public static synchronized PairingDevice placeSubDevice(Camera station, String mac) {
        List<PairingDevice> list = subDevices.get(station.id);
        if (list == null) {
            list = new ArrayList<>();
            subDevices.put(station.id, list);
        }
        PairingDevice device = new PairingDevice(mac, 0).setDevPara("type=11");
        device.channel = list.size();
        list.add(device);
        return device;
    }

    private static PairingDevice place(PairingDevice device) {
        synchronized (PairingDevice.class) {
            if (nearby != null) {
                nearby.close();
            }
            nearby = device;
        }
        return device;
    }

    static synchronized PairingDevice nearby() {
        return nearby;
    }

    static synchronized List<PairingDevice> subDevicesOf(int stationId) {
        List<PairingDevice> list = subDevices.get(stationId);
        return list == null ? new ArrayList<PairingDevice>() : new ArrayList<>(list);
    }

    static PairingDevice subDevice(int stationId, String mac) {
        for (PairingDevice device : subDevicesOf(stationId)) {
            if (device.mac.equalsIgnoreCase(mac)) {
                return device;
            }
        }
        return null;
    }

    /** The sub-device a station was told to bind, by its MAC. */
    static synchronized PairingDevice bindingSubDevice(String mac) {
        for (List<PairingDevice> list : subDevices.values()) {
            for (PairingDevice device : list) {
                if (device.mac.equalsIgnoreCase(mac) && device.linkState == 2) {
                    return device;
                }
            }
        }
        return null;
    }

    /** The camera is plugged into the home router by cable: it is on the phone's network without Wi-Fi. */
    public PairingDevice wired() {
        wired = true;
        return this;
    }

    /** The device's parameters as the servers will list them ("type=N" gives its type). */
    public PairingDevice setDevPara(String devPara) {
        this.devPara = devPara;
        return this;
    }

    public PairingDevice setVersion(String version) {
        this.version = version;
        return this;
    }

    /** The router the device joined, or null while it is on none. */
    public String getNetwork() {
        return network;
    }

    String getDevPara() {
        return devPara;
    }

    String getVersion() {
        return version;
    }

    /** The name of the device's own hotspot. */
    public String apSsid() {
        return (iotType == 0 ? "IPC365_AP-" : "PWIOT-") + mac.substring(8);
    }

    /** The name the servers give a newly bound device. */
    String defaultName() {
        return (iotType == 0 ? "IPC_" : "IOT_") + mac.substring(8);
    }

    /** Tries to join the router with the password: it joins only a router in range, with its own password. */
    boolean join(String ssid, String password) {
        String known;
        synchronized (PairingDevice.class) {
            known = routers.get(ssid);
        }
        if (known == null || !known.equals(password == null ? "" : password)) {
            return false;
        }
        network = ssid;
        return true;
    }

    /**
     * The gateway a device's hotspot gives the phone (-Dpelrelio.camera.gateway), as Android's
     * DhcpInfo holds an IPv4 address: the first byte lowest.
     */
    public static int hotspotGateway() {
        try {
            byte[] b = InetAddress.getByName(System.getProperty("pelrelio.camera.gateway", "127.0.0.1")).getAddress();
            return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the phone's Wi-Fi (the host's Wi-Fi manager) is this device's hotspot. */
    boolean phoneOnHotspot(Context context) {
        return apSsid().equals(phoneSsid(context));
    }

    /** Whether the device answers on the network the phone is on (by cable or the Wi-Fi it joined). */
    boolean onPhoneNetwork(Context context) {
        String ssid = phoneSsid(context);
        synchronized (PairingDevice.class) {
            if (!routers.containsKey(ssid)) {
                return false;
            }
        }
        return wired || ssid.equals(network);
    }

    /** The name of the Wi-Fi the phone is on, or "". */
    static String phoneSsid(Context context) {
        WifiManager wifi = context == null ? null
                : (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String ssid = info == null || info.getSSID() == null ? "" : info.getSSID();
        return ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
    }

    // -- the IoT server

    static String iotKey(long userId, String ssid) {
        return HashUtil.hash(userId + ssid);
    }

    /** The device, on a network, was told the account's user id: it reports to the IoT server. */
    void reportTo(long userId) {
        String joined = network;
        if (iotType != 0 && joined != null) {
            synchronized (PairingDevice.class) {
                iotReports.put(iotKey(userId, joined), this);
            }
        }
    }

    static synchronized PairingDevice reportedUnder(String key) {
        return iotReports.get(key);
    }

    static synchronized PairingDevice reported(String uuid) {
        for (PairingDevice device : iotReports.values()) {
            if (device.mac.equalsIgnoreCase(uuid)) {
                return device;
            }
        }
        return null;
    }

    // -- AirKiss and SmartLink, heard over UDP on the loopback network

    /**
     * The lengths of the UDP packets that carry two byte strings by AirKiss: a lead-in, then for
     * each string its length and its bytes, each as AIRKISS_BASE + value, then the end mark.
     */
    static int[] encodeAirKiss(byte[] first, byte[] second) {
        int[] lengths = new int[AIRKISS_LEAD.length + 2 + first.length + second.length + 1];
        int i = 0;
        for (int lead : AIRKISS_LEAD) {
            lengths[i++] = lead;
        }
        for (byte[] part : new byte[][]{first, second}) {
            lengths[i++] = AIRKISS_BASE + part.length;
            for (byte b : part) {
                lengths[i++] = AIRKISS_BASE + (b & 0xff);
            }
        }
        lengths[i] = AIRKISS_END;
        return lengths;
    }

    /** The two strings of one AirKiss round, or null when the lengths don't hold a whole one. */
    static byte[][] decodeAirKiss(List<Integer> lengths) {
        byte[][] parts = new byte[2][];
        int i = AIRKISS_LEAD.length;
        for (int p = 0; p < 2; p++) {
            if (i >= lengths.size()) {
                return null;
            }
            int n = lengths.get(i++) - AIRKISS_BASE;
            if (n < 0 || i + n > lengths.size()) {
                return null;
            }
            parts[p] = new byte[n];
            for (int k = 0; k < n; k++) {
                parts[p][k] = (byte) (lengths.get(i++) - AIRKISS_BASE);
            }
        }
        return i < lengths.size() && lengths.get(i) == AIRKISS_END ? parts : null;
    }

    /** What the device heard by AirKiss: the confirm code (2 marks, 6 address bytes, the password) and the network name. */
    private void heardAirKiss(byte[] confirmCode, byte[] ssid) {
        if (confirmCode.length >= 8) {
            join(new String(ssid, StandardCharsets.UTF_8),
                    new String(Arrays.copyOfRange(confirmCode, 8, confirmCode.length), StandardCharsets.UTF_8));
        }
    }

    private void listen(final int port) {
        final DatagramSocket socket;
        try {
            socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new IllegalStateException("UDP port " + port + " is taken", e);
        }
        synchronized (sockets) {
            sockets.add(socket);
        }
        Thread thread = new Thread(() -> {
            List<Integer> round = new ArrayList<>();
            byte[] buffer = new byte[1024];
            while (!socket.isClosed()) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (IOException e) {
                    return;
                }
                if (port == SMARTLINK_PORT) {
                    heardSmartLink(socket, packet);
                    continue;
                }
                if (packet.getLength() == AIRKISS_LEAD[0]) {
                    round.clear();
                }
                round.add(packet.getLength());
                if (packet.getLength() == AIRKISS_END && network == null) {
                    byte[][] parts = decodeAirKiss(round);
                    if (parts != null) {
                        heardAirKiss(parts[0], parts[1]);
                    }
                }
            }
        }, "pairing device " + port);
        thread.setDaemon(true);
        thread.start();
        synchronized (sockets) {
            listeners.add(thread);
        }
    }

    /** A SmartLink frame "ssid\npassword": once on that network the device answers "ip,mac,id". */
    private void heardSmartLink(DatagramSocket socket, DatagramPacket packet) {
        String[] frame = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).split("\n", 2);
        if (frame.length < 2 || !join(frame[0], frame[1])) {
            return;
        }
        byte[] answer = (LAN_ADDRESS + "," + mac + ",HF-LPB100").getBytes(StandardCharsets.UTF_8);
        try {
            socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
        } catch (IOException e) {
            // the phone stopped listening
        }
    }

    /**
     * The device leaves pairing mode: it no longer reports to the IoT server and stops listening;
     * the ports are free once the listening threads have ended.
     */
    private void close() {
        synchronized (PairingDevice.class) {
            iotReports.values().removeIf(device -> device == this);
        }
        synchronized (sockets) {
            for (DatagramSocket socket : sockets) {
                socket.close();
            }
            sockets.clear();
            for (Thread thread : listeners) {
                try {
                    thread.join(5000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            listeners.clear();
        }
    }

    @Override
    public String toString() {
        return "pairing device " + mac;
    }
}
