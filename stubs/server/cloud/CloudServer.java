package cloud;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the cloud REST server the app talks to through app/api and app/download/BaseApiClient (test code, run
 * in-process by the tests and the start): an HTTP/1.1 server on 127.0.0.1:18830, where the app's
 * setting_web_api_url_* resources point, answering every api_* path of res/values/settings.xml from the in-memory
 * CloudState that the calls change. Errors come as the app reads them: {code,message,extra} with 400/401/403, and 503
 * with {maintenance_info} while maintenance is on. It speaks HTTP over a plain socket because the JDK's
 * com.sun.net.httpserver rewrites header names ("Set-cookie", "Content-encoding"), while the app looks for
 * "Set-Cookie" and "Content-Encoding" spelled exactly so.
 */
public final class CloudServer {

    public static final int PORT = 18830;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT + "/";
    private static final String STOP_PATH = "stand-in/stop";
    static final Gson GSON = new Gson();

    private static final Map<String, Handler> ROUTES = new LinkedHashMap<>();
    private static ServerSocket socket;
    private static CloudState state = new CloudState();

    static {
        AccountApi.register(ROUTES);
        RobotApi.register(ROUTES);
    }

    private CloudServer() {
    }

    /** Starts the server unless it runs already (one left by another test class loader is stopped first). */
    public static synchronized void start() {
        if (socket != null && !socket.isClosed()) {
            return;
        }
        try {
            for (int attempt = 0; ; attempt++) {
                try {
                    ServerSocket s = new ServerSocket();
                    s.setReuseAddress(true);
                    s.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 50);
                    socket = s;
                    break;
                } catch (BindException e) {
                    if (attempt == 20) {
                        throw e;
                    }
                    stopOther();
                    Thread.sleep(100);
                }
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("cloud stand-in can't listen on " + PORT, e);
        }
        ServerSocket listening = socket;
        Thread thread = new Thread(() -> accept(listening), "cloud stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    /** Stops listening: the app's calls then fail to connect, as with no network path to the server. */
    public static synchronized void stop() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // closed anyway
            }
        }
    }

    /** Forgets all state: no users, robots or sessions, current app version, no maintenance. */
    public static synchronized void reset() {
        state = new CloudState();
    }

    public static CloudState state() {
        return state;
    }

    private static void stopOther() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(BASE_URL + STOP_PATH).openConnection();
            connection.setRequestMethod("POST");
            connection.getResponseCode();
        } catch (IOException ignored) {
            // nobody answered: the port may free itself
        }
    }

    private static void accept(ServerSocket listening) {
        while (!listening.isClosed()) {
            try {
                Socket client = listening.accept();
                Thread thread = new Thread(() -> serve(client, listening), "cloud stand-in call");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void serve(Socket client, ServerSocket listening) {
        try (Socket s = client) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] requestLine = readLine(in).split(" ");
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("Content-Length", "0")));
            Call call = new Call(requestLine[0], requestLine[1], headers, new String(body, StandardCharsets.UTF_8));
            if (call.path.equals(STOP_PATH)) {
                listening.close();
            } else {
                synchronized (CloudServer.class) {
                    dispatch(call, state);
                }
            }
            write(s.getOutputStream(), call);
        } catch (IOException | RuntimeException e) {
            // the caller went away or sent something that is no HTTP request: nothing to answer
        }
    }

    private static void dispatch(Call call, CloudState state) {
        try {
            if (state.maintenanceUrl != null) {
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("maintenance_info", state.maintenanceUrl);
                call.reply(503, body);
                return;
            }
            Handler handler = ROUTES.get(call.method + " " + call.path);
            for (Map.Entry<String, Handler> route : ROUTES.entrySet()) {
                String key = route.getKey();
                if (handler == null && key.endsWith("*")
                        && (call.method + " " + call.path).startsWith(key.substring(0, key.length() - 1))) {
                    handler = route.getValue();
                }
            }
            if (handler == null) {
                throw new ApiError(404, "CS404", "No such API: " + call.method + " " + call.path);
            }
            handler.handle(call, state);
        } catch (ApiError e) {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("code", e.code);
            body.put("message", e.getMessage());
            body.put("extra", "");
            call.reply(e.status, body);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c == -1) {
                throw new IOException("connection closed");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static void write(OutputStream out, Call call) throws IOException {
        byte[] body = call.replyBody;
        if (call.gzip) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(body);
            }
            body = zipped.toByteArray();
            call.replyHeaders.add(new String[]{"Content-Encoding", "gzip"});
        }
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(call.status).append(' ')
                .append(call.status == 200 ? "OK" : "Error").append("\r\n");
        call.replyHeaders.add(new String[]{"Content-Type", call.contentType});
        call.replyHeaders.add(new String[]{"Content-Length", String.valueOf(body.length)});
        call.replyHeaders.add(new String[]{"Connection", "close"});
        for (String[] header : call.replyHeaders) {
            head.append(header[0]).append(": ").append(header[1]).append("\r\n");
        }
        out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    interface Handler {
        void handle(Call call, CloudState state);
    }

    /** An answer the app reads as an error body: {code, message, extra} with the HTTP status. */
    static final class ApiError extends RuntimeException {
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** One request and the answer being built for it. */
    static final class Call {
        final String method;
        final String path;
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> headers;
        final String body;
        int status = 200;
        byte[] replyBody = "{}".getBytes(StandardCharsets.UTF_8);
        String contentType = "application/json;charset=UTF-8";
        final List<String[]> replyHeaders = new ArrayList<>();
        boolean gzip;

        Call(String method, String target, Map<String, String> headers, String body) {
            this.method = method;
            int mark = target.indexOf('?');
            this.path = (mark < 0 ? target : target.substring(0, mark)).replaceFirst("^/", "");
            if (mark >= 0) {
                for (String pair : target.substring(mark + 1).split("&")) {
                    int eq = pair.indexOf('=');
                    query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
                }
            }
            this.headers = headers;
            this.body = body;
        }

        JsonObject json() {
            JsonElement element = body.isEmpty() ? null : JsonParser.parseString(body);
            if (element == null || !element.isJsonObject()) {
                throw new ApiError(400, "CS400", "The request body is no JSON object");
            }
            return element.getAsJsonObject();
        }

        /** The atkn value of the Cookie header, or null. */
        String token() {
            String cookie = headers.get("Cookie");
            if (cookie != null) {
                for (String part : cookie.split(";")) {
                    String[] pair = part.trim().split("=", 2);
                    if (pair.length == 2 && pair[0].equals("atkn")) {
                        return pair[1];
                    }
                }
            }
            return null;
        }

        void reply(int status, Object body) {
            this.status = status;
            this.replyBody = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        }

        void replyText(String contentType, byte[] body) {
            this.contentType = contentType;
            this.replyBody = body;
        }
    }

    static String str(JsonObject json, String name) {
        JsonElement element = json.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
