/*
 * Stand-in for the app's servers, which can't be had here: one small local HTTP server (JDK
 * com.sun.net.httpserver) that answers from files it is given.
 *
 *   java stubs/server/stubserver/StubServer.java [--port N] [--artifacts DIR] [--versions FILE]
 *
 * Asset server: GET /api/v1/artifacts?resource-modules=[{"resource-module":M,
 * "resource-module-types":[T,...]}] lists the files of DIR named [locale]@[type]@[version][.ext]
 * whose type was asked for, each with its SHA-256 checksum and a link back to
 * /files/[name], which serves the file.
 *
 * App store: GET /product/appCheck.as?appInfo=[app id]@[version]&... answers, for each app asked,
 * <appInfo><appId>..</appId><resultCode>..</resultCode></appInfo> in <result>: 0 when FILE (lines
 * "[app id] [version]") has no such app, 2 when its version is newer than the one asked, else 1.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One HttpServer bound to the loopback address serves three path contexts, and each handler reads
 * the artifacts folder or the versions file again on every request, so those files can be changed
 * while the server runs without restarting it.
 */
public class StubServer {
    private final HttpServer server;
    private final File artifacts;
    private final File versions;

    /**
     * With no versions file, every appCheck answer carries resultCode 0, since no app is counted
     * as available.
     */
    public StubServer(int port, File artifacts) throws IOException {
        this(port, artifacts, null);
    }

    /**
     * Binding and starting happen here, so a constructed object is already serving; port 0 lets
     * the system pick a free port, and a backlog of 0 asks for the system default.
     */
    public StubServer(int port, File artifacts, File versions) throws IOException {
        this.artifacts = artifacts;
        this.versions = versions;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/v1/artifacts", this::listArtifacts);
        server.createContext("/files/", this::serveFile);
        server.createContext("/product/appCheck.as", this::checkApps);
        server.start();
    }

    /** http://127.0.0.1:[port]/ */
    public String baseUrl() {
        // Reads the port actually bound, not the one requested, so the URL is right when the
        // constructor was given port 0.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        // A delay of 0 stops at once rather than waiting for exchanges in progress to finish.
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = 8765;
        File artifacts = new File("artifacts");
        File versions = null;
        // Arguments are read as flag-value pairs; an unknown flag skips its value too, and a
        // trailing flag with no value is dropped because the loop needs i + 1 in range, e.g.
        // "--port 9000 --debug" sets port 9000 and ignores --debug.
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) {
                port = Integer.parseInt(args[i + 1]);
            } else if (args[i].equals("--artifacts")) {
                artifacts = new File(args[i + 1]);
            } else if (args[i].equals("--versions")) {
                versions = new File(args[i + 1]);
            }
        }
        // main returns right after this, while the server keeps answering on its own threads.
        StubServer server = new StubServer(port, artifacts, versions);
        System.out.println("stub server at " + server.baseUrl() + " (artifacts " + artifacts + ")");
    }

    /**
     * Splits the raw query before decoding, so an encoded '&' or '=' inside a value is not taken
     * as a separator; a key with no '=' maps to "", and a repeated key keeps its last value.
     */
    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> parameters = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            parameters.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return parameters;
    }

    /**
     * A body of length 0 makes the JDK server use chunked encoding, which closing the stream then
     * ends.
     */
    private static void answer(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Escapes only backslash and double quote, e.g. a"b becomes "a\"b".
     */
    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /**
     * Pulls the request apart with regular expressions instead of a JSON parser: each brace pair
     * is one module, its name and type list are matched inside it, and each listed type maps to
     * that module name, so a type listed under two modules keeps the later one.
     */
    private void listArtifacts(HttpExchange exchange) throws IOException {
        String request = query(exchange).getOrDefault("resource-modules", "");
        Map<String, String> asked = new HashMap<>();
        // [^{}]* matches only objects with no nested braces, which finds each flat module object
        // in the array.
        Matcher object = Pattern.compile("\\{[^{}]*\\}").matcher(request);
        while (object.find()) {
            Matcher module = Pattern.compile("\"resource-module\"\\s*:\\s*\"([^\"]*)\"").matcher(object.group());
            Matcher types = Pattern.compile("\"resource-module-types\"\\s*:\\s*\\[([^\\]]*)\\]").matcher(object.group());
            if (module.find() && types.find()) {
                Matcher type = Pattern.compile("\"([^\"]*)\"").matcher(types.group(1));
                while (type.find()) {
                    asked.put(type.group(1), module.group(1));
                }
            }
        }
        List<String> items = new ArrayList<>();
        // listFiles gives null when the folder is missing or unreadable; that yields an empty
        // artifact list rather than an error.
        File[] files = artifacts.listFiles();
        for (File file : files == null ? new File[0] : files) {
            String[] parts = file.getName().replaceFirst("\\.[^.@]*$", "").split("@");
            if (parts.length != 3 || !asked.containsKey(parts[1])) {
                continue;
            }
            // id and link keep the full file name with its extension, and the checksum reads the
            // whole file on every request.
            items.add("{\"id\":" + quote(file.getName()) + ",\"resource\":\"voice\",\"resourceModule\":" + quote(asked.get(parts[1]))
                    + ",\"resourceModuleType\":" + quote(parts[1]) + ",\"locale\":" + quote(parts[0])
                    + ",\"version\":" + quote(parts[2]) + ",\"checksum\":" + quote(sha256(file))
                    + ",\"link\":" + quote(baseUrl() + "files/" + file.getName()) + ",\"apkUpdateRequired\":false}");
        }
        // requestId is the current time in milliseconds, so repeated answers differ even when the
        // files do not.
        String body = "{\"data\":{\"deploymentSet\":{\"id\":\"local\"},\"artifacts\":[" + String.join(",", items)
                + "]},\"meta\":{\"requestId\":" + quote(String.valueOf(System.currentTimeMillis())) + "}}";
        answer(exchange, 200, body.getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private void checkApps(HttpExchange exchange) throws IOException {
        // Lines that do not split into exactly two whitespace-separated fields, such as a blank
        // line or "app 1 extra", are skipped.
        Map<String, Integer> available = new HashMap<>();
        if (versions != null && versions.isFile()) {
            for (String line : Files.readAllLines(versions.toPath())) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length == 2) {
                    available.put(parts[0], Integer.parseInt(parts[1]));
                }
            }
        }
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>");
        String raw = exchange.getRequestURI().getRawQuery();
        // Walks the raw pairs itself instead of using query(), so repeated appInfo keys each give
        // an entry instead of only the last.
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            if (!pair.startsWith("appInfo=")) {
                continue;
            }
            // substring(8) drops "appInfo="; the rest is decoded and split at '@', and a missing
            // version counts as 0.
            String[] app = URLDecoder.decode(pair.substring(8), StandardCharsets.UTF_8).split("@");
            Integer version = available.get(app[0]);
            int asked = app.length > 1 ? Integer.parseInt(app[1]) : 0;
            // E.g. with the line "com.app 5", asking com.app@4 gives 2, com.app@5 or com.app@7
            // gives 1, and an app absent from the file gives 0.
            int code = version == null ? 0 : version > asked ? 2 : 1;
            body.append("<appInfo><appId>").append(app[0]).append("</appId><resultCode>").append(code).append("</resultCode></appInfo>");
        }
        answer(exchange, 200, body.append("</result>").toString().getBytes(StandardCharsets.UTF_8), "text/xml");
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(artifacts, exchange.getRequestURI().getPath().substring("/files/".length()));
        // Answers 404 unless the name is a regular file whose parent is exactly the artifacts
        // folder, so a path reaching into a subfolder is refused.
        if (!file.isFile() || !file.getParentFile().equals(artifacts)) {
            answer(exchange, 404, new byte[0], "text/plain");
            return;
        }
        answer(exchange, 200, Files.readAllBytes(file.toPath()), "application/octet-stream");
    }

    /**
     * Each digest byte becomes two lowercase hex digits, giving 64 characters; the whole file is
     * read into memory first.
     */
    static String sha256(File file) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file.toPath()))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
