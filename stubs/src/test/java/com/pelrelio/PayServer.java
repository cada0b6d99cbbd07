/*
 * All state is static and guarded by the class lock: the request log, preloaded plans keyed by
 * upper-cased MAC, upgrade notes, accepted keys, and a plan-id counter that stop never resets.
 * Start does nothing while servers run; otherwise it reads the keys and binds one HTTPS server per
 * port, all sharing one TLS context and handler. Every request is logged before it is routed. Shop
 * pages and upgrade info need no key; any other path with a key not in the list gets a plain-text
 * denial with status 200. Owned-camera lookups match the id, the MAC ignoring case, and the owner.
 * Activation sets a plan of months*31 days (12 months gives 372), and the region reported comes
 * from the Host header's prefix. The remind check compares the plan's end in seconds with now, so
 * a plan that has already ended also triggers it. A delete with start after end counts as none
 * found and fails with code 404 in the body.
 */
package com.pelrelio;

import com.nordaren.core.sys.Camera;
import com.nordaren.core.sys.PlayerSystem;
import com.pw.sdk.api.WebStandInServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for pelrelio's pay server (payen.service.example:443, paycn.service.example:20001 for
 * server code "sh"): HTTPS on loopback address 127.0.0.3 (stubs/hosts), with the stand-in web
 * servers' key stubs/web/server.p12, whose certificate the app ships as assets/server.cert. It
 * knows the app by the keys it is told at start (the settings pelrelio.key.primary and
 * pelrelio.key.backup; an empty or other key gets "Permission denied") and reads the cameras, their
 * owners and cloud plans from the SDK stand-in (PlayerSystem, Camera), the device servers' side of
 * the same records. It answers:
 * - Buildin/Bd_GetBuildinInfo (mac, key, name, id): a camera's pre-loaded ("built-in") plan, none
 *   unless a test pre-loads one with preload, as only the camera's maker does;
 * - Buildin/Bd_ActivateBuildin (mac, id, name, key): the owner activates that plan, which becomes
 *   the camera's cloud plan;
 * - Cloud/Cd_GetRemindInfo (id, uuid, devname, name, key): code 1 with a message when the camera's
 *   plan ends within 7 days, else code 0 with remind state 0;
 * - Cloud/Cd_DeleteAlarm (id, start, end, name, key): deletes the owner's camera's alarm recordings
 *   in the cloud in the range; none there is an error;
 * - Upgrade/Up_GetUpgradeInfo (version, country, l): the notes of the firmware upgrade in the
 *   language asked, none unless a test publishes them, as only the maker does;
 * - Index/Sto_index (posted) and Index/Sto_introduce: the cloud shop and its introduction for a
 *   camera: its plan or the plans on sale. Nothing here takes a payment: no plan is sold.
 */
public class PayServer {

    public static final int[] PORTS = {443, 20001};
    private static final String ADDRESS = "127.0.0.3";
    private static final String DENIED = "Permission denied";

    /** A request as it reached the server. */
    public static class Hit {
        public String method;
        public String host;
        public String path;
        public Map<String, String> params = new LinkedHashMap<>();
    }

    /** A pre-loaded plan: its id, loop-recording days, storage mode (E events, C continuous), months. */
    private static class Preload {
        int id;
        int cycle;
        String storageMode;
        int months;
        boolean activated;
    }

    private static final List<Hit> hits = new ArrayList<>();
    private static final List<HttpsServer> servers = new ArrayList<>();
    private static final Map<String, Preload> preloads = new HashMap<>();
    private static final Map<String, String[]> upgradeNotes = new HashMap<>();
    private static final List<String> keys = new ArrayList<>();
    private static int lastPlanId = 300;

    /** Starts the server, told the app's keys as the settings give them. */
    public static synchronized void start() throws Exception {
        if (!servers.isEmpty()) {
            return;
        }
        keys.clear();
        for (String name : new String[]{"pelrelio.key.primary", "pelrelio.key.backup"}) {
            String key = System.getProperty(name, "");
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        SSLContext ssl = WebStandInServer.tls();
        for (int port : PORTS) {
            HttpsServer server = WebStandInServer.bind(ADDRESS, port);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", PayServer::handle);
            server.start();
            servers.add(server);
        }
    }

    /** Stops the server and forgets what it kept. */
    public static synchronized void stop() {
        for (HttpsServer server : servers) {
            server.stop(0);
        }
        servers.clear();
        hits.clear();
        preloads.clear();
        upgradeNotes.clear();
    }

    /** The camera's maker pre-loads a plan for the camera with this MAC; answers the plan's id. */
    public static synchronized int preload(String mac, int cycleDays, String storageMode, int months) {
        Preload plan = new Preload();
        plan.id = ++lastPlanId;
        plan.cycle = cycleDays;
        plan.storageMode = storageMode;
        plan.months = months;
        preloads.put(mac.toUpperCase(Locale.ROOT), plan);
        return plan.id;
    }

    /** The maker publishes the notes of its firmware upgrade in a language. */
    public static synchronized void publishUpgradeNotes(String language, String title, String message) {
        upgradeNotes.put(language, new String[]{title, message});
    }

    /** The requests whose path ends with the given one, in the order they came. */
    public static synchronized List<Hit> hits(String path) {
        List<Hit> found = new ArrayList<>();
        for (Hit hit : hits) {
            if (hit.path.endsWith(path)) {
                found.add(hit);
            }
        }
        return found;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Hit hit = new Hit();
        hit.method = exchange.getRequestMethod();
        hit.host = exchange.getRequestHeaders().getFirst("Host");
        hit.path = exchange.getRequestURI().getPath();
        WebStandInServer.parse(exchange.getRequestURI().getRawQuery(), hit.params);
        WebStandInServer.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), hit.params);
        int status = 200;
        String type = "application/json";
        String answer;
        try {
            synchronized (PayServer.class) {
                hits.add(hit);
                Map<String, String> p = hit.params;
                if (hit.path.startsWith("/Index/")) {
                    type = "text/html; charset=utf-8";
                    answer = shop(hit);
                    status = answer == null ? 404 : 200;
                    if (answer == null) {
                        answer = "<html><body>No such camera</body></html>";
                    }
                } else if (hit.path.equals("/Upgrade/Up_GetUpgradeInfo")) {
                    answer = upgradeInfo(p.get("l"));
                } else if (!keys.contains(p.get("key"))) {
                    type = "text/plain";
                    answer = DENIED;
                } else {
                    switch (hit.path) {
                        case "/Buildin/Bd_GetBuildinInfo":
                            answer = buildinInfo(p, hit.host);
                            break;
                        case "/Buildin/Bd_ActivateBuildin":
                            answer = activate(p);
                            break;
                        case "/Cloud/Cd_GetRemindInfo":
                            answer = remind(p);
                            break;
                        case "/Cloud/Cd_DeleteAlarm":
                            answer = deleteAlarms(p);
                            break;
                        default:
                            status = 404;
                            answer = "";
                    }
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The camera with this id and MAC whose owner is the account named (as the app encodes it), or null. */
    private static Camera ownedCamera(String id, String mac, String account) {
        Camera camera;
        try {
            camera = PlayerSystem.camera(Integer.parseInt(id));
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
        if (camera == null || (mac != null && !camera.uuid.equalsIgnoreCase(mac)) || !camera.owner.equals(account)) {
            return null;
        }
        return camera;
    }

    private static String fail(String reason) throws JSONException {
        return new JSONObject().put("result", "fail").put("reason", reason).toString();
    }

    private static String buildinInfo(Map<String, String> p, String host) throws JSONException {
        Camera camera = ownedCamera(p.get("id"), p.get("mac"), p.get("name"));
        if (camera == null) {
            return fail("no such camera");
        }
        Preload plan = preloads.get(camera.uuid);
        JSONObject answer = new JSONObject().put("result", "success");
        if (plan == null) {
            return answer.put("attribute", "none").put("state", "none").toString();
        }
        answer.put("attribute", "buildin").put("state", plan.activated ? "activated" : "available");
        return answer.put("reason", new JSONObject().put("id", plan.id).put("region", host != null && host.startsWith("paycn") ? "cn" : "intl")
                .put("cycle", plan.cycle).put("storagemode", plan.storageMode).put("rate", 1).put("servicetime", plan.months)).toString();
    }

    private static String activate(Map<String, String> p) throws JSONException {
        Camera camera = ownedCamera(p.get("id"), p.get("mac"), p.get("name"));
        Preload plan = camera == null ? null : preloads.get(camera.uuid);
        if (plan == null || plan.activated) {
            return fail("no plan to activate");
        }
        plan.activated = true;
        camera.setCloudPlan(plan.months * 31);
        return new JSONObject().put("result", "success").toString();
    }

    private static String remind(Map<String, String> p) throws JSONException {
        Camera camera = ownedCamera(p.get("id"), p.get("uuid"), p.get("name"));
        if (camera == null) {
            return new JSONObject().put("code", 2).put("message", "no such camera").toString();
        }
        int end = camera.getCloudPlanEnd();
        long left = end - System.currentTimeMillis() / 1000;
        if (end > 0 && left < 7 * 86400) {
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(end * 1000L));
            return new JSONObject().put("code", 1).put("message", "The cloud storage plan of " + camera.getName()
                    + " ends on " + date + ". Buy more time to keep its recordings in the cloud.").toString();
        }
        return new JSONObject().put("code", 0).put("value", "0").toString();
    }

    private static String deleteAlarms(Map<String, String> p) throws JSONException {
        Camera camera = ownedCamera(p.get("id"), null, p.get("name"));
        if (camera == null) {
            return fail("no such camera");
        }
        long from;
        long to;
        try {
            from = Long.parseLong(p.get("start"));
            to = Long.parseLong(p.get("end"));
        } catch (NumberFormatException | NullPointerException e) {
            return fail("no range");
        }
        int deleted = from > to ? 0 : camera.deleteCloudAlarms(from, to);
        if (deleted == 0) {
            return new JSONObject().put("result", "fail").put("code", 404).put("reason", "no alarm recordings in the range").toString();
        }
        return new JSONObject().put("result", "success").put("count", deleted).toString();
    }

    private static String upgradeInfo(String language) throws JSONException {
        String[] notes = upgradeNotes.get(language);
        JSONObject answer = new JSONObject().put("result", "success");
        if (notes == null) {
            return answer.put("state", "none").toString();
        }
        return answer.put("state", "new").put("title", notes[0]).put("message", notes[1]).toString();
    }

    /** The shop's page for the camera the form names (its id and MAC), or null when there is none. */
    private static String shop(Hit hit) {
        Camera camera;
        try {
            camera = PlayerSystem.camera(Integer.parseInt(hit.params.get("id")));
        } catch (NumberFormatException e) {
            return null;
        }
        if (camera == null || !camera.uuid.equalsIgnoreCase(hit.params.get("uuid"))) {
            return null;
        }
        String plan = camera.hasCloudPlan()
                ? "Your plan ends on " + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(camera.getCloudPlanEnd() * 1000L)) + "."
                : "No plan.";
        String title = hit.path.endsWith("Sto_introduce") ? "Cloud storage" : "Cloud storage plans";
        return "<html><body><h1>" + title + "</h1><p>" + camera.getName() + "</p><p>" + plan + "</p></body></html>";
    }
}
