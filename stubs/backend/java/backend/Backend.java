/*
 * Stand-in for the app's backend server (which can't be had): HTTPS on :9047 (the API), HTTP on :9006
 * (photo upload) and :9046 (APK and images), all on -Dbackend.ip. Routes on the path alone; merges query,
 * form and multipart parameters; answers with the one reply envelope (响应格式 below).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

    /** One request: merged parameters, uploaded files, and the content type of a byte[] answer. */
    public static final class Request {
        public final String method, path;
        public final Map<String, String> params = new HashMap<>();
        public final List<Part> files = new ArrayList<>();
        public String type = "application/octet-stream";

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        /** The parameter, or "" when absent. */
        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    /** A file part of a multipart request, saved under -Dbackend.files. */
    public static final class Part {
        public final String name, fileName;
        public final File path;

        Part(String name, String fileName, File path) {
            this.name = name;
            this.fileName = fileName;
            this.path = path;
        }
    }

    /** Answers a request: a JSONObject/JSONArray/String goes out as JSON, a byte[] with Request.type, null as 404. */
    public interface Handler {
        Object handle(Request r) throws Exception;
    }

    private static final Map<String, Handler> routes = new HashMap<>();
    private static final List<HttpServer> servers = new ArrayList<>();

    private Backend() {
    }

    /** One registration per module. */
    private static void registerModules() {
        // the start
        StartApi.register();

        // account
        AccountApi.register();

        // loans
        LoanApi.register();

        // investing
        InvestApi.register();

        // person and club
        AccountSettingsApi.register();
        ClubApi.register();

        // later loan screens
        LoanNewApi.register();

        // later person, invest, club and share screens
        PersonNewApi.register();

        // the rest

    }

    public static void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Starts the three servers once (again after stop()); loads the seed the first time. */
    public static synchronized void start() throws Exception {
        if (!servers.isEmpty()) {
            return;
        }
        if (routes.isEmpty()) {
            registerModules();
            Store.reset();
        }
        String ip = System.getProperty("backend.ip", "127.0.0.1");
        char[] password = "backend".toCharArray();
        KeyStore keys = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 9047), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        servers.add(https);
        servers.add(HttpServer.create(new InetSocketAddress(ip, 9006), 0));
        servers.add(HttpServer.create(new InetSocketAddress(ip, 9046), 0));
        for (HttpServer server : servers) {
            server.createContext("/", Backend::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
    }

    /** Stops the servers (the backend is "down"); the store stays. */
    public static synchronized void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
    }

    private static void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        String type = "application/json;charset=UTF-8";
        try {
            Request r = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath());
            parseForm(exchange.getRequestURI().getRawQuery(), r.params);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] in = readAll(exchange.getRequestBody());
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                parseMultipart(in, contentType.substring(contentType.indexOf("boundary=") + 9), r);
            } else {
                parseForm(new String(in, StandardCharsets.UTF_8), r.params);
            }
            Handler handler = routes.get(r.path);
            Object answer;
            synchronized (Store.class) {
                answer = handler == null ? null : handler.handle(r);
            }
            if (answer == null) {
                status = 404;
                body = new byte[0];
            } else if (answer instanceof byte[]) {
                body = (byte[]) answer;
                type = r.type;
            } else {
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String text, Map<String, String> params) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request r) throws IOException {
        // ISO-8859-1 keeps one char per byte, so offsets in the text are offsets in the body
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String[] parts = text.split(Pattern.quote("--" + boundary.replace("\"", "")), -1);
        for (int i = 1; i < parts.length - 1; i++) {
            String part = parts[i];
            int split = part.indexOf("\r\n\r\n");
            String headers = part.substring(0, split);
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (fileName == null) {
                r.params.put(name, new String(content, StandardCharsets.UTF_8));
            } else {
                File dir = new File(System.getProperty("backend.files", "target/backend/files"));
                dir.mkdirs();
                File file = new File(dir, Store.nextId() + "_" + fileName.replaceAll("[^\\w.-]", "_"));
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(content);
                }
                r.files.add(new Part(name, fileName, file));
            }
        }
    }

    private static String headerValue(String headers, String key) {
        int at = headers.indexOf("; " + key + "=\"");
        if (at < 0) {
            return null;
        }
        int start = at + key.length() + 4;
        return headers.substring(start, headers.indexOf('"', start));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // 响应格式

    public static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("code", "success").put("flg", "1").put("message", "操作成功")
                .put("msg", "操作成功").put("data", data);
    }

    public static JSONObject err(String msg, String reason) throws Exception {
        return new JSONObject().put("code", "fail").put("flg", "0").put("message", msg).put("msg", msg)
                .put("data", new JSONObject().put("reason", reason));
    }

    public static JSONObject authErr() throws Exception {
        JSONObject e = err("登录信息出错,请重新登录", "TokenInvalid");
        return e.put("code", "000001");
    }

    /** The user (table "user") whose id and current token the request carries as userId and token, or null. */
    public static JSONObject user(Request r) {
        JSONObject user = Store.get("user", r.get("userId"));
        String token = r.get("token");
        return user != null && !token.isEmpty() && token.equals(user.optString("token")) ? user : null;
    }

    /** The time as the app shows it, yyyy-MM-dd HH:mm:ss. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
