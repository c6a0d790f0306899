package robot;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zennolor.GRS830.R;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * Stand-in for the robot cleaner's own Wi-Fi access point (test code, not part of the app): the raw HTTP requests that
 * app/devicesetup/net sends to the robot (MAC address, router list, SSID/PSK setup, device-info register, stop soft-AP)
 * and the robot's answer to the app's SSDP search, both on loopback. The robot's address and ports are the app's
 * settings: setting_rulo_soft_ap_ip (127.0.0.1; on the robot's network the app takes .1 of the phone's address, and the
 * phone gets .2 there), setting_rulo_soft_ap_port and setting_rulo_ssdp_port (the search goes to the subnet's
 * broadcast address, 127.0.0.255). The requests change its state: the router it was given (SSID, PSK and security, the
 * credential decrypted with the private key that matches the app's assets/public-key.pem), the hashed GUID registered
 * to it, and whether its access point still runs. It answers the search only on the network the phone is on: its own
 * access point while that runs, or the router it has joined.
 * The phone joining a network in the system's Wi-Fi settings is played here too: joinPhone/joinRouter set Robolectric's
 * Wi-Fi and connectivity state and send the sticky CONNECTIVITY_ACTION broadcast that Android sends (a receiver
 * registered later gets the last one at once, as on a phone).
 */
public final class RobotAccessPoint implements Closeable {

    private final Context context;
    /** The phone's address on any network here: .2 of the robot's, which the app takes as .1 of the phone's. */
    private final InetAddress phoneAddress;
    private final ServerSocket http;
    private final DatagramSocket ssdp;

    /** Who the robot is (its SSDP answer) and its MAC address. An empty partId is a robot that was reset. */
    public final String hashGuId;
    public final String commId;
    public final String partId;
    public final String mac;
    /** The routers it sees, listed with security as the access point reports it ("OPEN", "WEP", "WPA2-PSK"). */
    public final List<BleRobot.Network> routers = new ArrayList<>();

    /**
     * What the requests set: the router it was given (it joins it when that router is in range and the password
     * matches), the GUID registered to it, whether its access point runs.
     */
    public volatile String ssid;
    public volatile String psk;
    public volatile String cert;
    public volatile String registeredHashGuId;
    public volatile boolean softApRunning = true;

    /** The network the phone is on (joinPhone/joinRouter), null before either. */
    private volatile String phoneNetwork;

    private RobotAccessPoint(Context context, String hashGuId, String commId, String partId, String mac) throws IOException {
        this.context = context.getApplicationContext();
        this.hashGuId = hashGuId;
        this.commId = commId;
        this.partId = partId;
        this.mac = mac;
        InetAddress address = InetAddress.getByName(context.getString(R.string.setting_rulo_soft_ap_ip));
        phoneAddress = lastByte(address, 2);
        http = new ServerSocket();
        http.setReuseAddress(true);
        http.bind(new InetSocketAddress(address, context.getResources().getInteger(R.integer.setting_rulo_soft_ap_port)));
        ssdp = new DatagramSocket(null);
        ssdp.setReuseAddress(true);
        ssdp.bind(new InetSocketAddress(lastByte(address, 255), context.getResources().getInteger(R.integer.setting_rulo_ssdp_port)));
        thread("robot-http", this::acceptHttp);
        thread("robot-ssdp", this::answerSearches);
    }

    /** Starts a robot with its access point up, listening at the app's settings. */
    public static RobotAccessPoint start(Context context, String hashGuId, String commId, String partId) throws IOException {
        return new RobotAccessPoint(context, hashGuId, commId, partId, "00:0B:97:12:34:56");
    }

    /** The phone joins the robot's access point (the SSID of setting_rulo_ssid). */
    public void joinPhone() {
        join(context.getString(R.string.setting_rulo_ssid));
    }

    /** The phone joins a router's network. */
    public void joinRouter(String routerSsid) {
        join(routerSsid);
    }

    private void join(String network) {
        phoneNetwork = network;
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(network);
        shadowOf(info).setInetAddress(phoneAddress);
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void close() {
        try {
            http.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        ssdp.close();
    }

    // ---- HTTP (the requests of app/devicesetup/net, through app/telnemex/SocketLoader) ----

    private void acceptHttp() {
        while (!http.isClosed()) {
            try (Socket client = http.accept()) {
                serve(client);
            } catch (IOException e) {
                if (http.isClosed()) {
                    return;
                }
            }
        }
    }

    /** "GET|POST http://host/path HTTP/1.1", header lines, an empty line, and for a POST one body line. */
    private void serve(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        String[] requestLine = String.valueOf(in.readLine()).split(" ");
        String line;
        while ((line = in.readLine()) != null && !line.isEmpty()) {
            // headers: only Host, which names the robot
        }
        String body = requestLine[0].equals("POST") ? in.readLine() : null;
        String path = requestLine.length > 1 ? requestLine[1].replaceFirst("^http://[^/]*/", "") : "";
        String answer;
        synchronized (this) {
            answer = handle(requestLine[0], path, body);
        }
        OutputStream out = client.getOutputStream();
        out.write(answer.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private String handle(String method, String path, String body) {
        if (method.equals("GET") && path.equals(context.getString(R.string.soft_ap_get_mac_addr))) {
            return ok("MACADDR=" + mac);
        }
        if (method.equals("GET") && path.equals(context.getString(R.string.soft_ap_get_ssid_list))) {
            StringBuilder list = new StringBuilder();
            for (int i = 0; i < routers.size(); i++) {
                BleRobot.Network router = routers.get(i);
                list.append("SSID").append(i + 1).append('=').append(router.ssid).append(',').append(router.signal)
                        .append(',').append(router.security).append("\r\n");
            }
            return ok(list.toString());
        }
        if (method.equals("POST") && path.equals(context.getString(R.string.soft_ap_ssid_psk_setup))) {
            return setupSsidPsk(body);
        }
        if (method.equals("POST") && path.equals(context.getString(R.string.soft_ap_device_info_register))) {
            String guid = body == null ? null : field(body, "HASHGUID");
            if (!hashGuId.equals(guid)) {
                return "HTTP/1.1 400 Bad Request\r\n\r\n";
            }
            registeredHashGuId = guid;
            return ok("");
        }
        if (method.equals("GET") && path.equals(context.getString(R.string.soft_ap_get_stop_soft_ap))) {
            softApRunning = false;
            return ok("");
        }
        return "HTTP/1.1 404 Not Found\r\n\r\n";
    }

    /** CREDENTIAL=hex(RSA(text)) or CREDENTIAL=text, text = SSID=..&PSK=..&CERT=.. with \ & , = escaped by a backslash. */
    private String setupSsidPsk(String body) {
        String credential = body == null ? null : field(body, "CREDENTIAL");
        if (credential == null) {
            return "HTTP/1.1 400 Bad Request\r\n\r\n";
        }
        String text = credential;
        if (!credential.startsWith("SSID=")) {
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, privateKey());
                text = new String(cipher.doFinal(hex(credential)), StandardCharsets.UTF_8);
            } catch (Exception e) {
                return "HTTP/1.1 400 Bad Request\r\n\r\n";
            }
        }
        Map<String, String> values = unescapeFields(text);
        if (!values.containsKey("SSID") || !values.containsKey("PSK") || !values.containsKey("CERT")) {
            return "HTTP/1.1 400 Bad Request\r\n\r\n";
        }
        ssid = values.get("SSID");
        psk = values.get("PSK");
        cert = values.get("CERT");
        return ok("");
    }

    private static Map<String, String> unescapeFields(String text) {
        Map<String, String> values = new LinkedHashMap<>();
        StringBuilder part = new StringBuilder();
        String key = null;
        for (int i = 0; i <= text.length(); i++) {
            char c = i < text.length() ? text.charAt(i) : '&';
            if (c == '\\' && i + 1 < text.length()) {
                part.append(text.charAt(++i));
            } else if (c == '=' && key == null) {
                key = part.toString();
                part.setLength(0);
            } else if (c == '&') {
                if (key != null) {
                    values.put(key, part.toString());
                }
                key = null;
                part.setLength(0);
            } else {
                part.append(c);
            }
        }
        return values;
    }

    private static String field(String body, String name) {
        return body.startsWith(name + "=") ? body.substring(name.length() + 1) : null;
    }

    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static String ok(String values) {
        return "HTTP/1.1 200 OK\r\nConnection: close\r\n\r\n" + values;
    }

    private static PrivateKey privateKey() throws Exception {
        return BleRobot.privateKey();
    }

    // ---- SSDP (app/devicesetup/net/SsdpSearchLoader through app/telnemex/RuloSsdpLoader) ----

    private void answerSearches() {
        byte[] buffer = new byte[2048];
        String wanted = "ST: urn:schemas-upnp-org:device:" + context.getString(R.string.setting_device_type) + ":1";
        while (!ssdp.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                ssdp.receive(packet);
                String search = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                if (!search.startsWith("M-SEARCH * ") || !search.contains(wanted + "\r\n") || !onPhoneNetwork()) {
                    continue;
                }
                String answer = "HTTP/1.1 200 OK\r\n"
                        + wanted + "\r\n"
                        + "COMMID: " + commId + "\r\n"
                        + "HASHGUID: " + hashGuId + "\r\n"
                        + "PARTID: " + partId + "\r\n"
                        + "LOCATION: " + http.getInetAddress().getHostAddress() + "\r\n"
                        + "\r\n";
                byte[] data = answer.getBytes(StandardCharsets.UTF_8);
                ssdp.send(new DatagramPacket(data, data.length, packet.getSocketAddress()));
            } catch (SocketException e) {
                return;
            } catch (IOException e) {
                // a lost datagram
            }
        }
    }

    /** On its own access point while that runs, or on the router it has joined. */
    private boolean onPhoneNetwork() {
        String network = phoneNetwork;
        return network != null && (softApRunning && network.equals(context.getString(R.string.setting_rulo_ssid))
                || network.equals(joinedRouter()));
    }

    /** The SSID of the router it has joined, or null. */
    public String joinedRouter() {
        for (BleRobot.Network router : routers) {
            if (router.ssid.equals(ssid) && (router.password == null || router.password.equals(psk))) {
                return ssid;
            }
        }
        return null;
    }

    /** x.y.z.n of the robot's address x.y.z.1 (255: the subnet's broadcast address). */
    private static InetAddress lastByte(InetAddress address, int n) throws IOException {
        byte[] bytes = address.getAddress();
        bytes[3] = (byte) n;
        return InetAddress.getByAddress(bytes);
    }

    private static void thread(String name, Runnable body) {
        Thread thread = new Thread(body, name);
        thread.setDaemon(true);
        thread.start();
    }
}
