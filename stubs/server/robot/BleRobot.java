package robot;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.SystemClock;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

/**
 * Stand-in for the robot cleaner's Bluetooth LE side during Wi-Fi setup (test code, not part of the app). It
 * advertises the setup service to the phone's LE scanner, accepts the GATT connection the app opens (Robolectric's
 * Bluetooth shadows; ShadowRobotGatt hands the app's reads and writes to it) and answers the app's protocol from its
 * own state:
 * <ul>
 * <li>every read value goes out as chunks of [0xFF, index, total] + body, one chunk per read, the next read giving
 * the next chunk; every write arrives framed the same way and is acted on once its last chunk is in;</li>
 * <li>reads: the Wi-Fi MAC address, the networks in range ({@code n=SSID,SIGNAL,SECURITY} lines), the machine id
 * (hashed GUID, communication id, part id), the Wi-Fi status, the registration result and the setup-ready flag;</li>
 * <li>writes: the SSID/PSK credential (RSA-encrypted with the app's assets/public-key.pem, decrypted here with the
 * private key stubs/server/robot-private-key.pem), the registration with the hashed GUID, and the end of the setup;</li>
 * <li>notifications, once the app has enabled them, carry the plain value: setup ready, the Wi-Fi status while it
 * joins the network it was given (in progress, then joined or failed) and the registration result.</li>
 * </ul>
 * The robot joins a network when it is in range and the password matches (an open network takes any password).
 * <p>
 * A robot with map firmware ({@link #mapFirmware}) also offers the map-creation characteristics: map start/end
 * (the robot starts or ends its mapping run and notifies its map status, which the app acknowledges), drive commands
 * (1 forward, 2 back, 3 left, 4 right, one cell each; 0 stop), the map data read (the cells it has seen as a gzipped
 * Base64 frame, then its track as a Base64 trajectory, one CRLF line each) and the map range (range mode, then
 * "up\ndown\nleft\nright" in metres, which it takes when each side is at most 30 and the area at most
 * {@link #maxRangeArea}, notifying 1 or 0, which the app acknowledges). It records every command it received in
 * {@link #commands}. A robot without it is an older one: the app offers it a firmware update instead.
 */
public final class BleRobot implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {

    public static final UUID SERVICE = UUID.fromString("0c0eae21-2530-4bb2-8bdd-7a8bbc65dc9a");
    public static final UUID MAC_ADDR = UUID.fromString("3b7e7549-17b5-4c65-9a21-e326e9745ac5");
    public static final UUID SSID_LIST = UUID.fromString("8d91c875-ef54-469b-9585-86d905b8ffe7");
    public static final UUID MACHINE_ID = UUID.fromString("97a0849f-2116-4043-821d-8595c16ac1f1");
    public static final UUID WIFI_STATUS = UUID.fromString("c23a6dac-f23f-461d-b5de-52d4163a031f");
    public static final UUID SSID_PSK = UUID.fromString("732ffd40-58f7-4434-9775-9567ea108d35");
    public static final UUID REGIST = UUID.fromString("a86a7823-371a-4f99-8817-0a8660305599");
    public static final UUID REGIST_RESULT = UUID.fromString("fd1a9503-3c02-4300-8cbe-e15b61db76d1");
    public static final UUID SETUP_READY = UUID.fromString("257b9624-220f-4d34-8b6f-5a72e3e970c2");
    public static final UUID BT_END = UUID.fromString("b6391f8b-c08f-4009-ac84-846da755b3f5");
    public static final UUID MAP_DATA = UUID.fromString("4f9c8a1e-5a6e-4b4d-8b4c-6e4c6d7f6a5b");
    public static final UUID DRIVE_CONTROL = UUID.fromString("6a5f3d2c-4e8f-4d6a-9c1e-8d9c6f5e4b3a");
    public static final UUID MAP_STATUS = UUID.fromString("a3b1c9f2-4d3e-7f1c-8e2a-6b5c3d4e9a0f");
    public static final UUID STATUS_RESPONSE = UUID.fromString("a25c7d41-da7b-8e2b-61af-0d8db38d379c");
    public static final UUID MAP_START_END = UUID.fromString("bc410aab-727a-8dbd-3646-cb72e38d28e1");
    public static final UUID BT_START = UUID.fromString("b5f5246c-fa9c-3bf9-1374-793bde161561");
    public static final UUID REG_MAP_RANGE_START = UUID.fromString("d4cf36d0-4bc6-4c04-bd33-536840549ce0");
    public static final UUID REG_MAP_RANGE = UUID.fromString("0b70c961-b4ff-424d-847c-532fb1ec5425");
    public static final UUID REG_MAP_RANGE_RESULT = UUID.fromString("8d8f9dab-cef8-4163-b14d-73b7b0da48cf");
    public static final UUID REG_MAP_RANGE_RESULT_RESPONSE = UUID.fromString("f554bccc-8987-4578-a75e-c9f2a1da25be");
    /** The map-creation characteristics and their names in {@link #commands}. */
    private static final Map<UUID, String> MAP_COMMANDS = new LinkedHashMap<>();
    static {
        MAP_COMMANDS.put(MAP_START_END, "MAP_START_END");
        MAP_COMMANDS.put(DRIVE_CONTROL, "DRIVE_CONTROL");
        MAP_COMMANDS.put(STATUS_RESPONSE, "STATUS_RESPONSE");
        MAP_COMMANDS.put(BT_START, "BT_START");
        MAP_COMMANDS.put(REG_MAP_RANGE_START, "REG_MAP_RANGE_START");
        MAP_COMMANDS.put(REG_MAP_RANGE, "REG_MAP_RANGE");
        MAP_COMMANDS.put(REG_MAP_RANGE_RESULT_RESPONSE, "REG_MAP_RANGE_RESULT_RESPONSE");
    }
    /** The robot's map: cells on a side; it starts a mapping run on its charger in the middle. */
    static final int MAP_SIZE = 40;
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Where the private key of the app's assets/public-key.pem lies (PKCS#8 PEM), from the project's root. */
    static final String PRIVATE_KEY_FILE = "stubs/server/robot-private-key.pem";
    /** Body bytes per read chunk: the default ATT MTU of 23 less the ATT and framing headers. */
    static final int CHUNK_BODY = 17;
    /** A robot answers its notifications a moment after the request that caused them. */
    static final long NOTIFY_DELAY_MS = 50;

    /** A Wi-Fi network the robot can see (also the routers its access point lists: RobotAccessPoint). */
    public static final class Network {
        public final String ssid;
        /** Signal strength in dBm. */
        public final int signal;
        /** Security as the robot lists it: OPEN, WEP, WPA/WPA2 (Bluetooth) or WPA2-PSK (access point). */
        public final String security;
        /** The network's password; null for an open network. */
        public final String password;

        public Network(String ssid, int signal, String security, String password) {
            this.ssid = ssid;
            this.signal = signal;
            this.security = security;
            this.password = password;
        }
    }

    /** The robot's Bluetooth address and name, as the scan reports them. */
    public String address = "D4:36:39:6A:10:2C";
    public String name = "RULO-SETUP";
    /** The robot's Wi-Fi MAC address, shown by the app. */
    public String macAddress = "A4:5E:60:C2:11:7F";
    /** The robot's identity, read by the app as its machine id. */
    public String hashGuid = "6f1c0e2ab84d4c7e9a35d0b7e2c4f918";
    public String commId = "C0A8017A";
    public String partId = "MC-RS810";
    /** The networks in range. */
    public final List<Network> networks = new ArrayList<>();

    /** What the app sent: the credential (decrypted), the network joined, the hashed GUID registered, the end. */
    public volatile String ssid;
    public volatile String psk;
    public volatile String cert;
    public volatile String joinedSsid;
    public volatile String registeredGuid;
    public volatile boolean setupEnded;
    /** Wi-Fi status: "2" not joined (or the last try failed), "0" joining, "1" joined. */
    volatile String wifiStatus = "2";

    /** Firmware with map creation and map range; set before the app connects. */
    public boolean mapFirmware;
    /** The largest map range (square metres) the robot takes. */
    public int maxRangeArea = 200;
    /** Every map command the robot received, in order, as {@code NAME=value} (e.g. {@code DRIVE_CONTROL=1}). */
    public final List<String> commands = java.util.Collections.synchronizedList(new ArrayList<>());
    /** A mapping run is going on; the range it took last ("up\ndown\nleft\nright"), or null. */
    public volatile boolean mapping;
    public volatile String mapRange;
    /** The cells of the run (cell code per cell, 0 unknown) and the robot's track, its last point where it is. */
    private final byte[] cells = new byte[MAP_SIZE * MAP_SIZE];
    private final List<int[]> track = new ArrayList<>();
    private int mapFrame;

    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "ble-robot");
        thread.setDaemon(true);
        return thread;
    });
    private BluetoothGatt gatt;
    private BluetoothGattService service;
    private final Set<UUID> notifying = new HashSet<>();
    private final Map<UUID, ByteArrayOutputStream> incoming = new HashMap<>();
    private final Map<UUID, List<byte[]>> outgoing = new HashMap<>();

    /** Starts advertising the setup service to the phone's LE scanner (the phone's Bluetooth must be on). */
    public BleRobot advertise(Context context) {
        BluetoothAdapter adapter = context.getSystemService(BluetoothManager.class).getAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = shadowOf(device);
        shadowDevice.setName(name);
        shadowDevice.setGattConnectionInterceptor(this);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(device, ScanRecord.parseFromBytes(advertisement()), -52, SystemClock.elapsedRealtimeNanos()));
        return this;
    }

    /** Flags, then the complete list of 128-bit service UUIDs (least significant byte first). */
    private static byte[] advertisement() {
        ByteBuffer data = ByteBuffer.allocate(3 + 18).order(ByteOrder.LITTLE_ENDIAN);
        data.put((byte) 2).put((byte) 0x01).put((byte) 0x06);
        data.put((byte) 17).put((byte) 0x07);
        data.putLong(SERVICE.getLeastSignificantBits()).putLong(SERVICE.getMostSignificantBits());
        return data.array();
    }

    /** The app's connectGatt reaches the robot: it offers its service and completes the connection. */
    @Override
    public void onNewGattConnection(BluetoothGatt newGatt) {
        synchronized (this) {
            gatt = newGatt;
            service = buildService(mapFirmware);
            notifying.clear();
            incoming.clear();
            outgoing.clear();
        }
        ShadowRobotGatt shadow = Shadow.extract(newGatt);
        shadow.robot = this;
        shadow.addDiscoverableService(service);
        for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
            if (c.getDescriptor(CLIENT_CONFIG) != null) {
                shadow.allowCharacteristicNotification(c);
            }
        }
        later(() -> shadow.notifyConnection(address));
    }

    private static BluetoothGattService buildService(boolean mapFirmware) {
        BluetoothGattService s = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        if (mapFirmware) {
            s.addCharacteristic(characteristic(MAP_DATA, BluetoothGattCharacteristic.PROPERTY_READ, false));
            for (UUID uuid : new UUID[] {MAP_STATUS, REG_MAP_RANGE_RESULT}) {
                s.addCharacteristic(characteristic(uuid,
                        BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY, true));
            }
            for (UUID uuid : MAP_COMMANDS.keySet()) {
                s.addCharacteristic(characteristic(uuid, BluetoothGattCharacteristic.PROPERTY_WRITE, false));
            }
        }
        for (UUID uuid : new UUID[] {MAC_ADDR, SSID_LIST, MACHINE_ID}) {
            s.addCharacteristic(characteristic(uuid, BluetoothGattCharacteristic.PROPERTY_READ, false));
        }
        for (UUID uuid : new UUID[] {WIFI_STATUS, REGIST_RESULT, SETUP_READY}) {
            s.addCharacteristic(characteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY, true));
        }
        for (UUID uuid : new UUID[] {SSID_PSK, REGIST, BT_END}) {
            s.addCharacteristic(characteristic(uuid, BluetoothGattCharacteristic.PROPERTY_WRITE, false));
        }
        return s;
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid, int properties, boolean notifies) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if (notifies) {
            c.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        return c;
    }

    /** The value a read of this characteristic gives now. */
    private String valueOf(UUID uuid) {
        if (MAC_ADDR.equals(uuid)) {
            return macAddress;
        } else if (SSID_LIST.equals(uuid)) {
            StringBuilder list = new StringBuilder();
            for (int i = 0; i < networks.size(); i++) {
                Network n = networks.get(i);
                list.append(i == 0 ? "" : "\r\n").append(i + 1).append('=')
                        .append(n.ssid).append(',').append(n.signal).append(',').append(n.security);
            }
            return list.toString();
        } else if (MACHINE_ID.equals(uuid)) {
            return "HASHGUID:" + hashGuid + "\r\nCOMMID:" + commId + "\r\nPARTID:" + partId;
        } else if (WIFI_STATUS.equals(uuid)) {
            return wifiStatus;
        } else if (REGIST_RESULT.equals(uuid)) {
            return hashGuid.equals(registeredGuid) ? "1" : "0";
        } else if (SETUP_READY.equals(uuid)) {
            return "1";
        } else if (MAP_DATA.equals(uuid)) {
            return mapFrame() + "\r\n" + trajectory();
        } else if (MAP_STATUS.equals(uuid)) {
            return mapping ? "1" : "0";
        } else if (REG_MAP_RANGE_RESULT.equals(uuid)) {
            return mapRange != null ? "1" : "0";
        }
        return "";
    }

    /** Puts the next chunk of the characteristic's value into it; a new read after the last chunk starts over. */
    synchronized void serveRead(BluetoothGattCharacteristic characteristic) {
        UUID uuid = characteristic.getUuid();
        List<byte[]> chunks = outgoing.get(uuid);
        if (chunks == null || chunks.isEmpty()) {
            chunks = frame(valueOf(uuid).getBytes(UTF_8));
            outgoing.put(uuid, chunks);
        }
        characteristic.setValue(chunks.remove(0));
    }

    static List<byte[]> frame(byte[] body) {
        int total = Math.max(1, (body.length + CHUNK_BODY - 1) / CHUNK_BODY);
        List<byte[]> chunks = new ArrayList<>();
        for (int i = 0; i < total; i++) {
            int from = i * CHUNK_BODY;
            int to = Math.min(body.length, from + CHUNK_BODY);
            byte[] chunk = new byte[3 + to - from];
            chunk[0] = (byte) 0xFF;
            chunk[1] = (byte) (i + 1);
            chunk[2] = (byte) total;
            System.arraycopy(body, from, chunk, 3, to - from);
            chunks.add(chunk);
        }
        return chunks;
    }

    /** Joins the chunks of a write; the whole message is acted on when its last chunk is in. */
    synchronized void receiveWrite(UUID uuid, byte[] chunk) {
        if (chunk == null || chunk.length < 3 || chunk[0] != (byte) 0xFF) {
            return;
        }
        if (chunk[1] == 1) {
            incoming.put(uuid, new ByteArrayOutputStream());
        }
        ByteArrayOutputStream message = incoming.get(uuid);
        if (message == null) {
            return;
        }
        message.write(chunk, 3, chunk.length - 3);
        if (chunk[1] == chunk[2]) {
            incoming.remove(uuid);
            act(uuid, message.toString(UTF_8));
        }
    }

    /** The app enabled (or disabled) a notification. Once setup-ready is enabled, the robot says it is ready. */
    synchronized void receiveDescriptor(BluetoothGattDescriptor descriptor) {
        UUID uuid = descriptor.getCharacteristic().getUuid();
        if (!CLIENT_CONFIG.equals(descriptor.getUuid())) {
            return;
        }
        if (Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, descriptor.getValue())) {
            notifying.add(uuid);
            if (SETUP_READY.equals(uuid)) {
                notifyClient(SETUP_READY, "1");
            }
        } else {
            notifying.remove(uuid);
        }
    }

    private void act(UUID uuid, String message) {
        if (SSID_PSK.equals(uuid)) {
            Map<String, String> fields = parse(credential(message), '&');
            ssid = fields.get("SSID");
            psk = fields.get("PSK");
            cert = fields.get("CERT");
            join();
        } else if (REGIST.equals(uuid)) {
            String guid = parse(message, '&').get("HASHGUID");
            if (hashGuid.equals(guid)) {
                registeredGuid = guid;
            }
            notifyClient(REGIST_RESULT, valueOf(REGIST_RESULT));
        } else if (BT_END.equals(uuid)) {
            setupEnded = "1".equals(message);
        } else if (MAP_COMMANDS.containsKey(uuid)) {
            commands.add(MAP_COMMANDS.get(uuid) + "=" + message);
            if (MAP_START_END.equals(uuid)) {
                if ("1".equals(message) && !mapping) {
                    startMapping();
                }
                mapping = "1".equals(message);
                notifyClient(MAP_STATUS, valueOf(MAP_STATUS));
            } else if (DRIVE_CONTROL.equals(uuid) && mapping) {
                drive(message);
            } else if (REG_MAP_RANGE.equals(uuid)) {
                mapRange = rangeTaken(message) ? message : null;
                notifyClient(REG_MAP_RANGE_RESULT, valueOf(REG_MAP_RANGE_RESULT));
            }
        }
    }

    /** A new run: the charger in the middle, the robot on it, the cells around it seen as floor. */
    private void startMapping() {
        Arrays.fill(cells, (byte) 0);
        track.clear();
        int middle = MAP_SIZE / 2;
        track.add(new int[] {middle, middle});
        see(middle, middle);
        cells[middle * MAP_SIZE + middle] = 4;
    }

    /** One cell forward (1), back (2), left (3) or right (4); 0 stops. It stays inside its map. */
    private void drive(String direction) {
        int[] at = track.get(track.size() - 1);
        int x = at[0] + ("4".equals(direction) ? 1 : "3".equals(direction) ? -1 : 0);
        int y = at[1] + ("2".equals(direction) ? 1 : "1".equals(direction) ? -1 : 0);
        if ((x != at[0] || y != at[1]) && x > 0 && y > 0 && x < MAP_SIZE - 1 && y < MAP_SIZE - 1) {
            track.add(new int[] {x, y});
            see(x, y);
        }
    }

    /** The cells around the robot become floor (code 1) unless already known. */
    private void see(int x, int y) {
        for (int dy = -1; dy <= 1; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                int i = (y + dy) * MAP_SIZE + x + dx;
                if (cells[i] == 0) {
                    cells[i] = 1;
                }
            }
        }
    }

    /** Each side a whole number of metres up to 30, and the area within the robot's limit. */
    private boolean rangeTaken(String range) {
        String[] sides = range.split("\n");
        try {
            int[] m = new int[4];
            for (int i = 0; i < 4; i++) {
                m[i] = Integer.parseInt(sides[i].trim());
                if (m[i] < 0 || m[i] > 30) {
                    return false;
                }
            }
            return (m[0] + m[1]) * (m[2] + m[3]) <= maxRangeArea;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The whole map as one frame: number, x, y, width, height (16-bit little-endian), a byte a cell; gzipped, Base64. */
    private synchronized String mapFrame() {
        ByteBuffer frame = ByteBuffer.allocate(10 + cells.length).order(ByteOrder.LITTLE_ENDIAN);
        frame.putShort((short) (++mapFrame & 0x7F)).putShort((short) 0).putShort((short) 0)
                .putShort((short) MAP_SIZE).putShort((short) MAP_SIZE).put(cells);
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (java.util.zip.GZIPOutputStream gzip = new java.util.zip.GZIPOutputStream(zipped)) {
            gzip.write(frame.array());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(zipped.toByteArray());
    }

    /**
     * The track: frame type 1, data size and point count (16-bit little-endian), the first point absolute (0x88, x,
     * y) and each next one as a step (x in the low nibble, y in the high one); Base64.
     */
    private synchronized String trajectory() {
        ByteArrayOutputStream points = new ByteArrayOutputStream();
        for (int i = 0; i < track.size(); i++) {
            int[] p = track.get(i);
            if (i == 0) {
                points.write(0x88);
                points.write(p[0] & 0xFF);
                points.write(p[0] >> 8);
                points.write(p[1] & 0xFF);
                points.write(p[1] >> 8);
            } else {
                int[] last = track.get(i - 1);
                points.write(((p[1] - last[1]) & 0x0F) << 4 | ((p[0] - last[0]) & 0x0F));
            }
        }
        byte[] body = points.toByteArray();
        ByteBuffer data = ByteBuffer.allocate(5 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        data.put((byte) 1).putShort((short) body.length).putShort((short) track.size()).put(body);
        return Base64.getEncoder().encodeToString(data.array());
    }

    /** Tries the network it was given: in progress first, then joined or failed. */
    private void join() {
        wifiStatus = "0";
        notifyClient(WIFI_STATUS, wifiStatus);
        Network network = null;
        for (Network n : networks) {
            if (n.ssid.equals(ssid)) {
                network = n;
            }
        }
        boolean joined = network != null && (network.password == null || network.password.equals(psk));
        joinedSsid = joined ? ssid : null;
        wifiStatus = joined ? "1" : "2";
        notifyClient(WIFI_STATUS, wifiStatus);
    }

    /**
     * The SSID/PSK message is {@code CREDENTIAL=<value>\r\nENCMODE=<mode>\r\n}; mode 0 is the RSA-encrypted
     * credential in hex. Any other mode leaves the credential unreadable (null).
     */
    private static String credential(String message) {
        Map<String, String> lines = new LinkedHashMap<>();
        for (String line : message.split("\r\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                lines.put(line.substring(0, eq), line.substring(eq + 1));
            }
        }
        if (!"0".equals(lines.get("ENCMODE")) || lines.get("CREDENTIAL") == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey());
            return new String(cipher.doFinal(hex(lines.get("CREDENTIAL"))), UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static PrivateKey privateKey() throws Exception {
        String pem = new String(Files.readAllBytes(Paths.get(PRIVATE_KEY_FILE)), UTF_8)
                .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
    }

    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Splits {@code KEY=value} fields at the separator; a backslash takes the next character as it is, so values
     * may hold the separator, '=' and ',' escaped.
     */
    static Map<String, String> parse(String text, char separator) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (text == null) {
            return fields;
        }
        StringBuilder key = new StringBuilder();
        StringBuilder value = null;
        for (int i = 0; i <= text.length(); i++) {
            char c = i < text.length() ? text.charAt(i) : separator;
            if (c == '\\' && i + 1 < text.length()) {
                (value == null ? key : value).append(text.charAt(++i));
            } else if (c == separator) {
                if (value != null) {
                    fields.put(key.toString(), value.toString());
                }
                key.setLength(0);
                value = null;
            } else if (c == '=' && value == null) {
                value = new StringBuilder();
            } else {
                (value == null ? key : value).append(c);
            }
        }
        return fields;
    }

    /** Sends the value as a notification, if the app enabled it and the link is still up. */
    private void notifyClient(UUID uuid, String value) {
        later(() -> {
            BluetoothGatt current;
            BluetoothGattCharacteristic c;
            synchronized (this) {
                current = gatt;
                if (current == null || !notifying.contains(uuid) || !((ShadowRobotGatt) Shadow.extract(current)).isConnected()) {
                    return;
                }
                c = service.getCharacteristic(uuid);
            }
            byte[] bytes = value.getBytes(UTF_8);
            c.setValue(bytes);
            ((ShadowRobotGatt) Shadow.extract(current)).getGattCallback().onCharacteristicChanged(current, c, bytes);
        });
    }

    /** Runs the robot's side on its own thread, after a moment, as a peer's answers come. */
    private void later(Runnable work) {
        worker.schedule(() -> {
            try {
                work.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, NOTIFY_DELAY_MS, TimeUnit.MILLISECONDS);
    }
}
