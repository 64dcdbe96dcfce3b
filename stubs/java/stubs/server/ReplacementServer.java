// Stand-in for the maker's servers (not reachable from here), for tests and the start command only:
// one local server that does their work. stubs/hosts (-Djdk.net.hosts.file) maps the code's host names to
// 127.0.0.1; this binds 127.0.0.1 ports 80 (http) and 443 (https) and serves
//   POST http://apse-sstart.vendor.example/intf/index?token=..   module config from stubs/server/modules.json,
//        uploadUserFeedback stored
//   GET  http://stats.example/stat?...                           each event recorded (its query string)
//   POST https://crash.example/errorlog/crash.php?...            the crash form stored
//   GET  https://cdn.download.example/hw/download/whats.apk      stubs/server/whats.apk, 206 for a Range
// The https certificate (SAN cdn.download.example, crash.example) is self-signed, made by the JDK's keytool at start();
// start() also sets javax.net.ssl.trustStore to a trust store holding it, so it must run before the app
// makes its first https call. Data files are read from stubs/server under the working directory.
package stubs.server;

import com.ludashi.framework.utils.HashUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ReplacementServer {
    private static final String HOST = "127.0.0.1";
    private static final String CDN_HOST = "cdn.download.example";
    private static final String STORE_PASSWORD = "changeit";
    private static final String FEEDBACK_MODULE = "uploadUserFeedback";

    private static ReplacementServer instance;

    private final File dataDir = new File(System.getProperty("user.dir"), "stubs/server");
    private final Map<String, JSONObject> modules = new LinkedHashMap<>();
    private final List<String> statLines = new CopyOnWriteArrayList<>();
    private final List<JSONObject> feedbackPosts = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> crashForms = new CopyOnWriteArrayList<>();
    private final List<JSONObject> moduleRequests = new CopyOnWriteArrayList<>();
    private final List<String> downloadRanges = new CopyOnWriteArrayList<>();
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService executor;

    private ReplacementServer() {
    }

    /** Starts the server once; later calls return the running one. */
    public static synchronized ReplacementServer start() {
        if (instance == null) {
            ReplacementServer server = new ReplacementServer();
            try {
                server.open();
            } catch (Exception e) {
                server.close();
                throw new IllegalStateException("replacement server failed to start", e);
            }
            instance = server;
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    /** Query strings of the stats events received, one per request. */
    public List<String> getStatLines() {
        return new ArrayList<>(statLines);
    }

    /** Post data of each uploadUserFeedback module (message, contact, device fields). */
    public List<JSONObject> getFeedbackPosts() {
        return new ArrayList<>(feedbackPosts);
    }

    /** Form fields of each crash report posted. */
    public List<Map<String, String>> getCrashForms() {
        return new ArrayList<>(crashForms);
    }

    /** Decrypted bodies of the accepted /intf/index requests (base params + "modules"). */
    public List<JSONObject> getModuleRequests() {
        return new ArrayList<>(moduleRequests);
    }

    /** Names of all modules asked for, in order of arrival. */
    public List<String> getRequestedModules() {
        List<String> names = new ArrayList<>();
        for (JSONObject request : moduleRequests) {
            JSONObject asked = request.optJSONObject("modules");
            if (asked != null) {
                for (Iterator<String> it = asked.keys(); it.hasNext(); ) {
                    names.add(it.next());
                }
            }
        }
        return names;
    }

    /** Range header of each whats.apk request ("" when none was sent). */
    public List<String> getDownloadRanges() {
        return new ArrayList<>(downloadRanges);
    }

    /** Replaces the answer of one module (as in modules.json). */
    public void setModule(String name, JSONObject answer) {
        synchronized (modules) {
            modules.put(name, answer);
        }
    }

    public void clearRecords() {
        statLines.clear();
        feedbackPosts.clear();
        crashForms.clear();
        moduleRequests.clear();
        downloadRanges.clear();
    }

    private void open() throws Exception {
        JSONObject data = new JSONObject(readText(new File(dataDir, "modules.json")));
        for (Iterator<String> it = data.keys(); it.hasNext(); ) {
            String name = it.next();
            modules.put(name, data.getJSONObject(name));
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        });

        http = HttpServer.create(new InetSocketAddress(HOST, 80), 0);
        http.createContext("/intf/index", this::handleIntf);
        http.createContext("/stat", this::handleStat);
        http.setExecutor(executor);
        http.start();

        https = HttpsServer.create(new InetSocketAddress(HOST, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(makeSslContext()));
        https.createContext("/hw/download/whats.apk", this::handleApk);
        https.createContext("/errorlog/crash.php", this::handleCrash);
        https.setExecutor(executor);
        https.start();
    }

    private void close() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    // token = md5("vendor_" + md5(data) + "_mobile_sstart"); data = Base64(hex(AES(json)))
    private void handleIntf(HttpExchange ex) throws IOException {
        Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
        Map<String, String> form = parseForm(readText(ex.getRequestBody()));
        String data = form.get("data");
        String answer;
        try {
            if (data == null || !HashUtils.md5("vendor_" + HashUtils.md5(data) + "_mobile_sstart").equals(query.get("token"))) {
                answer = "{\"errno\":1001,\"msg\":\"invalid token\"}";
            } else {
                String hex = new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8);
                JSONObject request = new JSONObject(HashUtils.decrypt(hex));
                moduleRequests.add(request);
                JSONObject asked = request.optJSONObject("modules");
                JSONObject result = new JSONObject();
                if (asked != null) {
                    for (Iterator<String> it = asked.keys(); it.hasNext(); ) {
                        String name = it.next();
                        result.put(name, answerModule(name, asked.optJSONObject(name)));
                    }
                }
                answer = new JSONObject().put("errno", 0).put("msg", "ok").put("modules", result).toString();
            }
        } catch (Exception e) {
            answer = "{\"errno\":1002,\"msg\":\"invalid data\"}";
        }
        send(ex, 200, answer);
    }

    private JSONObject answerModule(String name, JSONObject post) throws JSONException {
        if (FEEDBACK_MODULE.equals(name)) {
            feedbackPosts.add(post != null ? post : new JSONObject());
            return new JSONObject().put("errno", 0).put("msg", "ok");
        }
        synchronized (modules) {
            JSONObject answer = modules.get(name);
            if (answer != null) {
                return new JSONObject(answer.toString());
            }
        }
        return new JSONObject().put("errno", 1003).put("msg", "unknown module");
    }

    private void handleStat(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        statLines.add(query != null ? query : "");
        send(ex, 200, "{\"errno\":0}");
    }

    private void handleCrash(HttpExchange ex) throws IOException {
        crashForms.add(parseForm(readText(ex.getRequestBody())));
        send(ex, 200, "{\"errno\":0}");
    }

    private void handleApk(HttpExchange ex) throws IOException {
        File apk = new File(dataDir, "whats.apk");
        long length = apk.length();
        String range = ex.getRequestHeaders().getFirst("Range");
        downloadRanges.add(range != null ? range : "");
        long from = 0;
        int status = 200;
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            from = Long.parseLong(range.substring(6, range.length() - 1).trim());
            if (from >= length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.sendResponseHeaders(status, length - from);
        try (RandomAccessFile in = new RandomAccessFile(apk, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[8192];
            int read;
            while ((read = in.read(buf)) != -1) {
                out.write(buf, 0, read);
            }
        }
    }

    // Self-signed certificate for cdn.download.example and crash.example, and a trust store holding it.
    private SSLContext makeSslContext() throws Exception {
        File dir = Files.createTempDirectory("replacement-server").toFile();
        File keyStore = new File(dir, "server.p12");
        File cert = new File(dir, "server.cer");
        File trustStore = new File(dir, "trust.p12");
        for (File f : new File[]{dir, keyStore, cert, trustStore}) {
            f.deleteOnExit();
        }
        keytool("-genkeypair", "-alias", "cdn", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + CDN_HOST, "-ext", "SAN=dns:" + CDN_HOST + ",dns:crash.example",
                "-storetype", "PKCS12", "-keystore", keyStore.getPath(),
                "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD);
        keytool("-exportcert", "-alias", "cdn", "-keystore", keyStore.getPath(), "-storepass", STORE_PASSWORD,
                "-file", cert.getPath());
        keytool("-importcert", "-noprompt", "-alias", "cdn", "-file", cert.getPath(), "-storetype", "PKCS12",
                "-keystore", trustStore.getPath(), "-storepass", STORE_PASSWORD);

        System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void keytool(String... args) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
        for (String arg : args) {
            command.add(arg);
        }
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = readText(process.getInputStream());
        if (process.waitFor() != 0) {
            throw new IOException("keytool " + args[0] + " failed: " + output);
        }
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static String readText(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static String readText(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
