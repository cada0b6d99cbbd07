package com.pw.sdk.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pw.sdk.android.biz.WebUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the vendor's web servers that ipcpro's pages and HTTP calls name: the cloud-plan
 * pay pages (payen/paycn.pay-service.example, pay-*.vendor.example: Index/Sto_index, Sto_introduce,
 * Up_index, Vas_index, ctn_index), the help pages (help-*.vendor.example), the feedback form
 * (www.home-camera.example) and the Alexa linking API (api.cloud.example/echo/...), and pelrelio's
 * terms and privacy pages (Index/showFile, on the addresses -Dpelrelio.agreement.cn/.global point
 * at: port 20443 and 443), its manual and voice assistants' guides (cn/intl.manualhost.example). It listens on loopback with TLS (the key in stubs/web/server.p12, whose certificate the app ships as
 * assets/server.cert) on the ports the code names, keeps each request, refuses pages whose web key
 * is not the one of the hour, and links Alexa only for the account server's own accounts.
 */
public class WebStandInServer {

    public static final int[] PORTS = {443, 20001, 20443};
    /** pelrelio's documents by file type: their titles. */
    static final Map<String, String> DOCUMENTS = Map.of("provision", "User agreement", "pravicy", "Privacy policy",
            "cloudterms", "Cloud storage terms", "echo", "Amazon Alexa", "google", "Google Assistant", "tmall", "Tmall Genie",
            "manual", "User manual");

    /** A request as it reached the server. */
    public static class Hit {
        public String method;
        public String host;
        public String path;
        public Map<String, String> params = new LinkedHashMap<>();
    }

    static final List<Hit> hits = new ArrayList<>();
    static final List<HttpsServer> servers = new ArrayList<>();
    /** Alexa: issued auth codes and tokens to accounts, and the linked accounts. */
    static final Map<String, String> alexaCodes = new HashMap<>();
    static final Map<String, String> alexaTokens = new HashMap<>();
    static final Map<String, Boolean> alexaLinked = new HashMap<>();
    /** Paths answered with an HTTP error status and no body instead. */
    static final Map<String, Integer> failing = new HashMap<>();

    public static synchronized void start() throws Exception {
        SSLContext context = tls();
        for (int port : PORTS) {
            HttpsServer server = bind(InetAddress.getLoopbackAddress().getHostAddress(), port);
            server.setHttpsConfigurator(new HttpsConfigurator(context));
            server.createContext("/", WebStandInServer::handle);
            server.start();
            servers.add(server);
        }
    }

    /** The stand-in servers' TLS: the key in stubs/web/server.p12. */
    public static SSLContext tls() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/web/server.p12")) {
            keyStore.load(in, "standin".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "standin".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /** Binds the port of the loopback address, waiting a while for another stand-in run on this host to let it go. */
    public static HttpsServer bind(String address, int port) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return HttpsServer.create(new InetSocketAddress(address, port), 0);
            } catch (java.net.BindException e) {
                if (i >= 120) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** The server answers this path with this HTTP error status from now on. */
    public static synchronized void fail(String path, int status) {
        failing.put(path, status);
    }

    /** Stops the servers and forgets what they kept. */
    public static synchronized void stop() {
        for (HttpsServer server : servers) {
            server.stop(0);
        }
        servers.clear();
        hits.clear();
        alexaCodes.clear();
        alexaTokens.clear();
        alexaLinked.clear();
        failing.clear();
    }

    /** The last request whose path ends with the given one, or null. */
    public static synchronized Hit lastHit(String path) {
        for (int i = hits.size() - 1; i >= 0; i--) {
            if (hits.get(i).path.endsWith(path)) {
                return hits.get(i);
            }
        }
        return null;
    }

    public static synchronized boolean isAlexaLinked(String account) {
        return Boolean.TRUE.equals(alexaLinked.get(account.toLowerCase()));
    }

    static void handle(HttpExchange exchange) throws IOException {
        Hit hit = new Hit();
        hit.method = exchange.getRequestMethod();
        hit.host = exchange.getRequestHeaders().getFirst("Host");
        hit.path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        parse(exchange.getRequestURI().getRawQuery(), hit.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        JsonObject json = null;
        if (type != null && type.startsWith("application/json")) {
            json = new Gson().fromJson(body, JsonObject.class);
        } else {
            parse(body, hit.params);
        }
        int status;
        String answer;
        synchronized (WebStandInServer.class) {
            hits.add(hit);
            if (failing.containsKey(hit.path)) {
                status = failing.get(hit.path);
                answer = "";
            } else if (hit.path.startsWith("/echo/")) {
                String[] reply = alexa(hit, json);
                status = Integer.parseInt(reply[0]);
                answer = reply[1];
            } else if (hit.path.equals("/Index/showFile")) {
                String title = DOCUMENTS.get(String.valueOf(hit.params.get("filetype")));
                status = title == null || hit.params.getOrDefault("appid", "").isEmpty() ? 404 : 200;
                answer = "<html><body><h1>" + title + "</h1><p>" + hit.params.get("nation") + ", " + hit.params.get("lan") + "</p></body></html>";
            } else if (hit.path.startsWith("/Index/") || hit.path.startsWith("/Phone/") || hit.path.startsWith("/Support/")) {
                boolean keyOk = WebUtil.genWebKey().equals(hit.params.get("key"))
                        || WebUtil.genWebKey(System.currentTimeMillis() - 3600000L).equals(hit.params.get("key"));
                status = keyOk || hit.path.startsWith("/Support/") ? 200 : 403;
                answer = status == 200 ? "<html><body>" + hit.path + "</body></html>" : "<html><body>key refused</body></html>";
            } else {
                status = 404;
                answer = "";
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", json != null || hit.path.startsWith("/echo/")
                ? "application/json" : "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The Alexa linking API: {status, json}. */
    static String[] alexa(Hit hit, JsonObject json) {
        Map<String, String> p = hit.params;
        switch (hit.path) {
            case "/echo/oauth/code": {
                String account = p.get("username") == null ? "" : p.get("username").toLowerCase();
                String password = ShadowPwNativeApi.accounts.get(account);
                if (password == null || !md5(account + md5(password)).equals(p.get("password"))) {
                    return new String[]{"401", "{\"code\":401}"};
                }
                String code = UUID.randomUUID().toString();
                alexaCodes.put(code, account);
                return new String[]{"200", "{\"code\":0,\"data\":{\"client_id\":\"ipcpro-alexa\",\"redirect_uri\":"
                        + "\"https://api.cloud.example/echo/oauth/redirect?code=" + code + "\"}}"};
            }
            case "/echo/oauth/token": {
                String account = alexaCodes.remove(p.get("code"));
                if (account == null || !"authorization_code".equals(p.get("grant_type"))) {
                    return new String[]{"400", "{}"};
                }
                String token = UUID.randomUUID().toString();
                alexaTokens.put(token, account);
                return new String[]{"200", "{\"access_token\":\"" + token + "\"}"};
            }
            default:
                break;
        }
        String account = json == null ? null : alexaTokens.get(json.get("token").getAsString());
        if (account == null) {
            return new String[]{"200", "{\"code\":401,\"message\":\"bad token\"}"};
        }
        switch (hit.path) {
            case "/echo/api/query-aleax-url":
                return new String[]{"200", "{\"alex_url\":\"https://alexa.amazon.example/spa/skill/link?client=ipcpro\","
                        + "\"lwa_url\":\"https://www.amazon.example/ap/oa?client_id=ipcpro\"}"};
            case "/echo/api/query-bind-state":
                // Amazon's authorization code of the redirect: none when the user refused there
                if (!json.has("aws_auth_code") || json.get("aws_auth_code").isJsonNull() || json.get("aws_auth_code").getAsString().isEmpty()) {
                    return new String[]{"200", "{\"code\":400,\"message\":\"no authorization code\"}"};
                }
                return new String[]{"200", "{\"code\":" + (Boolean.TRUE.equals(alexaLinked.get(account)) ? 200 : 201)
                        + ",\"aws_token\":\"aws-" + account.hashCode() + "\",\"aws_endpoint\":\"https://api.amazonalexa.example\"}"};
            case "/echo/api/bind-account":
                alexaLinked.put(account, true);
                return new String[]{"200", "{\"code\":200}"};
            case "/echo/api/unbind-account":
                alexaLinked.put(account, false);
                return new String[]{"200", "{\"code\":200}"};
            default:
                return new String[]{"404", "{}"};
        }
    }

    public static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
