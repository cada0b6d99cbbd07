// Stand-in for the HiFlying SmartLink library (com.hiflying.smartlink, a vendor jar no registry
// serves): the pairing sender. It sends the network name and password as UDP datagrams to port
// 49999 of the address -Dhiflying.smartlink.host gives (default 127.0.0.1, where the real library
// broadcasts on the Wi-Fi network), and takes each module's answer "ip,mac,id" on the same socket.
package com.hiflying.smartlink.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public class SnifferSmartLinker implements ISmartLinker {

    static final int PORT = 49999;
    /** How long pairing waits for a first module. */
    static final long TIMEOUT_MS = 60_000;
    /** How long it still listens for further modules once one has answered. */
    static final long LINGER_MS = 3_000;

    private static SnifferSmartLinker instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile OnSmartLinkListener listener;
    private DatagramSocket socket;

    public static synchronized SnifferSmartLinker getInstance() {
        if (instance == null) {
            instance = new SnifferSmartLinker();
        }
        return instance;
    }

    @Override
    public void setOnSmartLinkListener(OnSmartLinkListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void start(Context context, String password, String... ssid) throws Exception {
        stop();
        InetAddress target = InetAddress.getByName(System.getProperty("hiflying.smartlink.host", "127.0.0.1"));
        String frame = (ssid.length > 0 ? ssid[0] : "") + "\n" + password;
        final DatagramSocket socket = new DatagramSocket();
        socket.setBroadcast(true);
        socket.setSoTimeout(200);
        this.socket = socket;
        byte[] data = frame.getBytes(StandardCharsets.UTF_8);
        final DatagramPacket out = new DatagramPacket(data, data.length, target, PORT);
        new Thread(new Runnable() {
            @Override
            public void run() {
                pair(socket, out);
            }
        }, "SmartLink").start();
    }

    @Override
    public synchronized void stop() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    /** Sends the frame until the time-out or a module's answer, and reports to the listener. */
    private void pair(DatagramSocket socket, DatagramPacket out) {
        Set<String> linked = new HashSet<>();
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        byte[] buffer = new byte[256];
        try {
            while (System.currentTimeMillis() < end) {
                socket.send(out);
                DatagramPacket in = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(in);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                String[] answer = new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8).trim().split(",");
                if (answer.length >= 3 && linked.add(answer[1])) {
                    final SmartLinkedModule module = new SmartLinkedModule(answer[1], answer[0], answer[2]);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLinked(module);
                        }
                    });
                    end = Math.min(end, System.currentTimeMillis() + LINGER_MS);
                }
            }
        } catch (IOException e) {
            // Closed by stop(): no callback follows.
            return;
        }
        synchronized (this) {
            if (this.socket == socket) {
                this.socket = null;
            }
        }
        socket.close();
        final boolean completed = !linked.isEmpty();
        post(new Runnable() {
            @Override
            public void run() {
                if (completed) {
                    listener.onCompleted();
                } else {
                    listener.onTimeOut();
                }
            }
        });
    }

    /** Runs the callback on the main thread unless the listener has been cleared by then. */
    private void post(final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    callback.run();
                }
            }
        });
    }
}
