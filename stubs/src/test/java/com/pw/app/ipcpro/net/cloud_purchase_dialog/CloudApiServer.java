// Stand-in for the cloud-offer API host (cn.cloud-api.example:20443, intl.cloud-api.example:443):
// a small HTTPS server on loopback address 127.0.0.2 (stubs/hosts maps the cloud-api names there;
// the web pages' WebStandInServer holds port 443 on 127.0.0.1), with the stand-in web servers' key
// stubs/web/server.p12, whose certificate names these hosts too.
package com.pw.app.ipcpro.net.cloud_purchase_dialog;

import com.pw.sdk.android.biz.WebUtil;
import com.pw.sdk.api.WebStandInServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

/**
 * Answers Api/Api_Interactive per camera MAC: with no offer set for a camera it says nothing of it
 * (no plan, nothing offered). A request whose hourly key is not the current one gets the
 * "key error" reply with the server time. Under img/ it serves a small PNG.
 */
public class CloudApiServer {

    private static final Map<String, String> offers = new HashMap<>();
    private static Long dialogLimitMin;
    private static final List<HttpsServer> servers = new ArrayList<>();

    /** Offers for one camera what the server would send: the JSON of its "cloud" entry. */
    public static synchronized void offer(String mac, String cloudJson) {
        offers.put(mac, cloudJson);
    }

    /** The popup frequency the server asks for, in minutes. */
    public static synchronized void dialogLimitMin(long minutes) {
        dialogLimitMin = minutes;
    }

    public static synchronized void start() throws Exception {
        if (!servers.isEmpty()) {
            return;
        }
        SSLContext ssl = WebStandInServer.tls();
        for (int port : new int[]{20443, 443}) {
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.2", port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/Api/Api_Interactive", CloudApiServer::interactive);
            server.createContext("/img/", CloudApiServer::image);
            server.start();
            servers.add(server);
        }
    }

    public static synchronized void stop() {
        for (HttpsServer server : servers) {
            server.stop(0);
        }
        servers.clear();
        offers.clear();
        dialogLimitMin = null;
    }

    private static void interactive(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : read(exchange.getRequestBody()).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        JSONObject reply = new JSONObject();
        try {
            if (!WebUtil.genWebKey().equals(form.get("key"))) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                format.setTimeZone(TimeZone.getDefault());
                JSONObject error = new JSONObject();
                error.put("error_code", 1);
                error.put("error_msg", "key error");
                error.put("additional", format.format(new java.util.Date()));
                reply.put("error", error);
            } else {
                JSONObject devices = new JSONObject(form.get("device_info_list"));
                synchronized (CloudApiServer.class) {
                    for (Iterator<String> it = devices.keys(); it.hasNext(); ) {
                        String mac = it.next();
                        if (offers.containsKey(mac)) {
                            reply.put(mac, new JSONObject().put("cloud", new JSONObject(offers.get(mac))));
                        }
                    }
                    if (dialogLimitMin != null) {
                        reply.put("dialog_limit_min", dialogLimitMin.longValue());
                    }
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void image(HttpExchange exchange) throws IOException {
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        send(exchange, "image/png", png.toByteArray());
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
