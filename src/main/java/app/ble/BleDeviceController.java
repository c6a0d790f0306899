/*
 * Drives a BLE peripheral that advertises SERVICE_UUID. startScan finds it with a filtered scan,
 * connectAsync and connect open a GATT link reported to gattCallback, and the start*Async methods
 * then read or write one characteristic per command on a new worker thread. Each start method
 * requires state to be Acceptable, and most also require busyS to be clear, claiming it under
 * lock; the outcome reaches the ResultListener through complete(), which first cancels the
 * 10-second response timer. Outgoing text is UTF-8 encoded and cut into 3-byte-header chunks in
 * sendQueue, while incoming chunk bodies collect in lobjReceivedData. Writes issued while a GATT
 * request is outstanding wait in gattRequestQueue and are issued one at a time from complete().
 */
package app.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.ParcelUuid;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Public methods run on the caller's thread while the command work runs on threads they start, so
 * shared flags use AtomicBoolean and the lock and queueLock monitors.
 */
public class BleDeviceController {
    /**
     * Only advertisers listing this service UUID pass the scan filter built in startScan.
     */
    static UUID SERVICE_UUID = UUID.fromString("0c0eae21-2530-4bb2-8bdd-7a8bbc65dc9a");
    /**
     * 現在の処理状況
     */
    ProcessState state;

    /**
     * Passed to both startScan and stopScan; Android stops a scan only when given the same
     * callback instance that started it.
     */
    ScanCallback scanCallback;
    /**
     * Given to connectGatt in connect(int); created once in the constructor, so every connection
     * reports to the same callback.
     */
    private final BluetoothGattCallback gattCallback;
    /**
     * When true, parseResponse checks the next WIFI_STATUS value and reports FAIL if its machine
     * id is "3". parseResponse, startReadWifiStatusAsync and startRegDeviceResultAsync reset it to
     * false.
     */
    boolean regResultPending;
    String pendingSsid = "";
    String pendingPsk = "";
    String pendingCert = "";

    // UUID定義
    private static UUID MAC_ADDR_UUID = UUID.fromString("3b7e7549-17b5-4c65-9a21-e326e9745ac5");
    /**
     * Each characteristic UUID here maps to one CommandType in uuidToRequestType; a UUID missing
     * from that mapping is reported as UNKNOWN.
     */
    private static UUID SSID_LIST_UUID = UUID.fromString("8d91c875-ef54-469b-9585-86d905b8ffe7");
    private static UUID MACHINE_ID_UUID = UUID.fromString("97a0849f-2116-4043-821d-8595c16ac1f1");
    static UUID WIFI_STATUS_UUID = UUID.fromString("c23a6dac-f23f-461d-b5de-52d4163a031f");
    static UUID SSID_PSK_UUID = UUID.fromString("732ffd40-58f7-4434-9775-9567ea108d35");
    static UUID REGIST_UUID = UUID.fromString("a86a7823-371a-4f99-8817-0a8660305599");
    static UUID REGIST_RESULT_UUID = UUID.fromString("fd1a9503-3c02-4300-8cbe-e15b61db76d1");
    static UUID SETUP_READY_UUID = UUID.fromString("257b9624-220f-4d34-8b6f-5a72e3e970c2");

    /**
     * The only public characteristic UUID, so code outside the package can name it.
     */
    public static UUID BT_END_UUID = UUID.fromString("b6391f8b-c08f-4009-ac84-846da755b3f5");
    static UUID MAP_DATA_UUID = UUID.fromString("4f9c8a1e-5a6e-4b4d-8b4c-6e4c6d7f6a5b");
    static UUID DRIVE_CONTROL_UUID = UUID.fromString("6a5f3d2c-4e8f-4d6a-9c1e-8d9c6f5e4b3a");
    static UUID MAP_STATUS_UUID = UUID.fromString("a3b1c9f2-4d3e-7f1c-8e2a-6b5c3d4e9a0f");
    static UUID STATUS_RESPONSE_UUID = UUID.fromString("a25c7d41-da7b-8e2b-61af-0d8db38d379c");
    static UUID MAP_START_END_UUID = UUID.fromString("bc410aab-727a-8dbd-3646-cb72e38d28e1");
    static UUID BT_START_UUID = UUID.fromString("b5f5246c-fa9c-3bf9-1374-793bde161561");

    /**
     * Map-range characteristics: START and RANGE are written by writeRegMapRangeMode and
     * writeRegMapRange, RESULT_RESPONSE by writeResponseRegMapRangeResult, and RESULT values are
     * parsed only by parseNotify.
     */
    static UUID REG_MAP_RANGE_START_UUID = UUID.fromString("d4cf36d0-4bc6-4c04-bd33-536840549ce0");
    static UUID REG_MAP_RANGE_UUID = UUID.fromString("0b70c961-b4ff-424d-847c-532fb1ec5425");
    static UUID REG_MAP_RANGE_RESULT_UUID = UUID.fromString("8d8f9dab-cef8-4163-b14d-73b7b0da48cf");
    static UUID REG_MAP_RANGE_RESULT_RESPONSE_UUID = UUID.fromString("f554bccc-8987-4578-a75e-c9f2a1da25be");


    /**
     * 処理外からの通知を受け取るリスナ
     */
    private ResultListener listener;
    /**
     * 接続先のデバイス
     */
    BluetoothGatt gatt;

    /**
     * コンストラクタ
     */

    public BleDeviceController(Context context) {
        // Used by startScan for getSystemService, by connect for connectGatt and by setupSsidPsk
        // for the PayloadCrypto calls; close() sets it to null.
        this.context = context;

        // Both callbacks are created once and receive this controller; reusing the same
        // scanCallback instance is what lets disconnect stop the scan that startScan began.
        this.gattCallback = new GattCallback(this);

        this.scanCallback = new ScanResultCallback(this);
    }

    /**
     * 受信状態のリセット
     */
    void resetState() {
        // ズレ検出用カウンタクリア
        sentCount = 0;
        // 受信バッファクリア
        lobjReceivedData.clear();
        // pendingState returns to None here as well as in clearSendQueue, so each new command
        // starts from ConnectionState.None.
        pendingState = ConnectionState.None;
    }




    /**
     * Log tag shared by every LogHelper call in this class.
     */
    static String TAG = "z4.i0";


    /**
     * Reads SETUP_READY under the 10-second response timeout. Outside Acceptable it reports a
     * SETUP_READY ERROR, except when state is Disconnection, where it returns without calling
     * complete, so the listener hears nothing.
     */
    void setupReady() {
        LogHelper.logError(TAG, "@@@@ setupReady Start @@@@");
        if (state != ProcessState.Acceptable) {
            if (state != ProcessState.Disconnection) complete(new CommandResult(CommandType.SETUP_READY, ResultCode.ERROR));
            return;
        }
        resetState();
        // The timer is armed before the read is issued, so a read that never answers still ends in
        // the timeout task; complete() cancels it.
        startResponseTimeout(SETUP_READY_UUID);
        readCharacteristic(SETUP_READY_UUID);
        LogHelper.logError(TAG, "@@@@ setupReady End @@@@");
        return;
    }

    /**
     * Three long-running timers, one per command kind and separate from the 10-second
     * responseTimer; disconnect cancels all of them.
     */
    Timer setupReadyTimer;
    Timer registTimer;
    Timer ssidPskTimer;
    /**
     * Arms a one-shot timer chosen by timeoutUuid: 30 s for REGIST, 30 s for SSID_PSK, 60 s for
     * SETUP_READY; any other UUID schedules nothing. Each branch cancels and purges its own
     * previous timer first, so at most one timer per kind is pending and a repeat call restarts
     * the countdown instead of adding a second one.
     */
    void startTimeout(CommandType requestType, UUID timeoutUuid) {
        if (REGIST_UUID.equals(timeoutUuid)) {
            if (registTimer != null) {
                registTimer.cancel();
                registTimer.purge();
                registTimer = null;
            }
            registTimer = new Timer();
            registTimer.schedule(new ReconnectTimerTask(this), 30000);
            return;
        }
        else if (SSID_PSK_UUID.equals(timeoutUuid)) {
            if (ssidPskTimer != null) {
                ssidPskTimer.cancel();
                ssidPskTimer.purge();
                ssidPskTimer = null;
            }
            ssidPskTimer = new Timer();
            ssidPskTimer.schedule(new ScanStopTimerTask(this), 30000);
            return;
        }
        else if (SETUP_READY_UUID.equals(timeoutUuid)) {
            if (setupReadyTimer != null) {
                setupReadyTimer.cancel();
                setupReadyTimer.purge();
                setupReadyTimer = null;
            }
            setupReadyTimer = new Timer();
            setupReadyTimer.schedule(new SetupReadyNotifyTask(this), 60000);
            return;
        }
        return;
    }

    // 応答待ちタイムアウト（10秒）
    void startResponseTimeout(UUID uuid) {
        // Only one response timeout exists at a time, so a new command discards the previous
        // countdown. Example: a read started at t=0 s and a write started at t=4 s leave only the
        // write's timer, which fires at t=14 s carrying the write's UUID.
        if (responseTimer != null) {
            responseTimer.cancel();
            responseTimer.purge();
            responseTimer = null;
        }
        responseTimer = new Timer();
        responseTimer.schedule(new ConnectTimeoutTask(this, uuid), 10000);
    }

    /**
     * Set by every write command and by readMapData to the CommandType in flight; BT_RECONNECT is
     * special-cased in connectAsync and disconnect, where it keeps state and lastRequest from
     * being reset.
     */
    CommandType lastRequest;
    /**
     * Received chunk bodies in arrival order, headers already stripped by appendReceived; cleared
     * by resetState.
     */
    List<byte[]> lobjReceivedData = new ArrayList<>();
    /**
     * The GATT service every read, write and notification goes through; disconnect sets it to
     * null, after which readCharacteristic and writeCharacteristic report ERROR.
     */
    BluetoothGattService service;
    /**
     * Maps a characteristic UUID to the CommandType used in each CommandResult, so errors are
     * reported under the command tied to that characteristic. SERVICE_UUID, null or any unlisted
     * UUID yield UNKNOWN.
     */
    CommandType uuidToRequestType(UUID target) {
        if (MAC_ADDR_UUID.equals(target)) {
            return CommandType.GET_MAC_ADDR;
        } else if (SSID_LIST_UUID.equals(target)) {
            return CommandType.GET_SSID_LIST;
        } else if (MACHINE_ID_UUID.equals(target)) {
            return CommandType.GET_MACHINE_ID;
        } else if (WIFI_STATUS_UUID.equals(target)) {
            return CommandType.WIFI_STATUS;
        } else if (SSID_PSK_UUID.equals(target)) {
            return CommandType.SSID_PSK_SETUP;
        } else if (REGIST_UUID.equals(target)) {
            return CommandType.REGIST;
        } else if (REGIST_RESULT_UUID.equals(target)) {
            return CommandType.REGIST_RESULT;
        } else if (SETUP_READY_UUID.equals(target)) {
            return CommandType.SETUP_READY;
        } else if (BT_END_UUID.equals(target)) {
            return CommandType.BT_END;
        }
        else if (MAP_DATA_UUID.equals(target))    {
            return CommandType.MAP_DATA;
        }
        else if (DRIVE_CONTROL_UUID.equals(target))    {
            return CommandType.DRIVE_CONTROL;
        }
        else if (MAP_STATUS_UUID.equals(target))    {
            return CommandType.MAP_STATUS;
        }
        else if (STATUS_RESPONSE_UUID.equals(target))    {
            return CommandType.STATUS_RESPONSE;
        }
        else if (MAP_START_END_UUID.equals(target))    {
            return CommandType.MAP_START_END;
        }
        else if (BT_START_UUID.equals(target))    {
            return CommandType.BT_START;
        }
        else if (REG_MAP_RANGE_START_UUID.equals(target))    {
            return CommandType.REG_MAP_RANGE_START;
        } else if (REG_MAP_RANGE_UUID.equals(target)) {
            return CommandType.REG_MAP_RANGE;
        } else if (REG_MAP_RANGE_RESULT_UUID.equals(target)) {
            return CommandType.REG_MAP_RANGE_RESULT;
        } else if (REG_MAP_RANGE_RESULT_RESPONSE_UUID.equals(target)) {
            return CommandType.REG_MAP_RANGE_RESULT_RESPONSE;
        }
        else {
            return CommandType.UNKNOWN;
        }
    }

    /**
     * 受信データの合計長さ
     */
    int receivedLength() {
        // Sums only the bodies in lobjReceivedData, so header bytes are never counted. Example:
        // packets of 20, 20 and 9 bytes store bodies of 17, 17 and 6, giving 40.
        int length = 0;
        for (byte[] bytes : lobjReceivedData) {
            length += bytes.length;
        }
        return length;
    }

    int sentCount;
    /**
     * Command-in-progress flag read by isBusy. The start methods set it under lock, issuing a
     * queued GATT request sets it, and notifyListener overwrites it with the busy value complete()
     * passes in.
     */
    AtomicBoolean busyS = new AtomicBoolean();
    /**
     * Makes the check of state and busyS and the setting of busyS one step in the start methods,
     * so two callers cannot both pass the check and start commands together.
     */
    Object lock = new Object();

    /**
     * Returns null for null or empty input, which every caller turns into an ERROR result. UTF-8
     * is a charset every Java platform must support, so the catch only satisfies the checked
     * exception.
     */
    private byte[] toBytes(String data) {
        if (TextUtils.isEmpty(data)) return null;
        byte[] result = null;
        try {
            result = data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return result;
    }

    /**
     * Outgoing chunks from splitIntoChunks. The write commands send only the first one with
     * poll(), so the remaining chunks stay here in order; LinkedBlockingQueue makes concurrent add
     * and poll thread-safe.
     */
    LinkedBlockingQueue<byte[]> sendQueue = new LinkedBlockingQueue<>();

    /**
     * Reset to ConnectionState.None by resetState and clearSendQueue.
     */
    ConnectionState pendingState;

    /**
     * Called before each write command builds its chunks, so chunks left by a previous command
     * never sit ahead of or among the new command's chunks.
     */
    void clearSendQueue() {

        if (sendQueue != null) sendQueue.clear();
        pendingState=ConnectionState.None;
    }

    // 各チャンクは 0xFF・連番・総数 の3バイトヘッダ付きで送信キューに積む
    private void splitIntoChunks(byte[] data) {

        // The packet budget is mtuSize - 6: 3 bytes of ATT write header plus 3 bytes of chunk
        // header. With the default mtuSize of 23 a chunk body holds at most 17 bytes, so payloads
        // of up to 17 bytes go out as a single packet.
        if (data.length > (mtuSize - 6)) {
            int len = (mtuSize - 6);
            // Ceiling division for the chunk count. Example: 40 bytes gives (39 / 17) + 1 = 3
            // chunks; 34 bytes gives (33 / 17) + 1 = 2.
            int c = (data.length - 1) / len + 1;
            for (int i = 0; i < c; i++) {
                int bodyLen;
                // The last chunk carries the remainder: 40 % 17 = 6 bytes. When the length is an
                // exact multiple, 34 % 17 = 0, so the last body is 34 - 17 = 17 bytes instead of
                // zero.
                if (i == c - 1) {
                    int bodyRest = data.length % len;
                    if (bodyRest != 0) {
                        bodyLen = bodyRest;
                    } else {
                        bodyLen = data.length - (i * len);
                    }
                } else {
                    bodyLen = len;
                }
                // Each packet is 0xFF, the 1-based chunk index and the chunk count, then the body
                // taken from offset i * len. Example for 40 bytes: FF 01 03 plus 17 bytes, FF 02
                // 03 plus 17 bytes, FF 03 03 plus 6 bytes.
                ByteBuffer buffer = ByteBuffer.allocate(bodyLen + 3);
                buffer.put((byte) 0xFF);
                buffer.put((byte) (i + 1));
                buffer.put((byte) c);
                buffer.put(data, (i * len), bodyLen);
                sendQueue.add(buffer.array());
            }
        } else {
            // A short payload still gets the header, with index and count both 1, so one chunk is
            // framed the same way as many.
            ByteBuffer buffer = ByteBuffer.allocate(data.length + 3);
            buffer.put((byte) 0xFF);
            buffer.put((byte) 0x01);
            buffer.put((byte) 0x01);
            buffer.put(data, 0, data.length);
            sendQueue.add(buffer.array());
        }
    }

    // 3バイトのヘッダを除いた本体を受信バッファに追加する
    void appendReceived(byte[] received) {
        // Every received packet must carry at least the 3-byte header; null or shorter input
        // throws IllegalArgumentException to the caller.
        if (received == null || received.length < 3) throw new IllegalArgumentException();
        // A packet of exactly 3 bytes is header only and adds nothing, so the buffer never holds
        // empty arrays.
        if (received.length > 3) {
            ByteBuffer body = ByteBuffer.allocate(received.length - 3);
            body.put(received, 3, received.length - 3);
            byte[] result = body.array();
            lobjReceivedData.add(result);
        }
    }


    /**
     * Reads MACHINE_ID after clearing the receive state; a MACHINE_ID value is decoded by
     * parseResponse into a DeviceInfo when its three lines match.
     */
    void getDeviceId() {
        LogHelper.logError(TAG, "@@@@ getDeviceID Start @@@@");
        if (state != ProcessState.Acceptable) {
            complete(new CommandResult(CommandType.GET_MACHINE_ID, ResultCode.ERROR));
            return;
        }
        resetState();
        startResponseTimeout(MACHINE_ID_UUID);

        readCharacteristic(MACHINE_ID_UUID);

        LogHelper.logError(TAG, "@@@@ getDeviceID End @@@@");
        return;
    }

    /**
     * Ends a command: cancels the response timeout so it cannot fire after the result, then
     * reports. If gattBusy is clear, it reports busy=false and calls processGattQueue to issue the
     * next queued request; otherwise it reports busy=true and leaves the queue alone.
     */
    void complete(CommandResult response) {

        if (responseTimer != null) {
            responseTimer.cancel();
            responseTimer.purge();
            responseTimer = null;
        }

        if (!gattBusy.get()) {
            notifyListener(false, response);
            // If that next request cannot be issued, processGattQueue calls complete again, so
            // queued requests are tried one after another until one is issued or the queue is
            // empty, each failure reported as ERROR.
            processGattQueue();
        } else {
            notifyListener(true, response);
        }

    }

    /**
     * busyS is updated before the listener runs, so a listener that starts another command from
     * onResult sees the new value. With no listener the result is dropped.
     */
    void notifyListener(boolean busy, CommandResult response) {
        busyS.set(busy);
        if (listener != null) {
            listener.onResult(response);
        }
    }

    /**
     * Reads SSID_LIST under the response timeout; parseResponse treats an empty value from this
     * characteristic as SUCCESS with no network list.
     */
    void getSsids() {
        LogHelper.logError(TAG, "@@@@ getSsids Start @@@@");
        if (state != ProcessState.Acceptable) {
            complete(new CommandResult(CommandType.GET_SSID_LIST, ResultCode.ERROR));
            return;
        }
        resetState();
        startResponseTimeout(SSID_LIST_UUID);
        readCharacteristic(SSID_LIST_UUID);
        LogHelper.logError(TAG, "@@@@ getSsids End @@@@");
        return;
    }

    public ScreenMode dataListener;


    /**
     * True from a start method's claim until notifyListener resets it, and still true after a
     * result while gattBusy was set.
     */
    boolean isBusy() {
        return busyS.get();
    }

    /**
     * falseValueCopy takes the Boolean reference at construction; assigning falseValue later does
     * not change falseValueCopy.
     */
    public Boolean falseValue = false;

    public Boolean falseValueCopy = falseValue;
    /*
     * すべてのキャラクタリスティックの要求リクエストを格納するキュー
     */
    private Queue<CharacteristicOperation> gattRequestQueue = new LinkedList<CharacteristicOperation>();

    /*
     * キューに積まれた要求を処理中かを表すフラグ
     */
    private AtomicBoolean gattBusy = new AtomicBoolean();

    /*
     * gattRequestQueueを排他制御するためのオブジェクト
     */
    private Object queueLock = new Object();

    /**
     * The single 10-second response timer shared by all commands; complete and disconnect cancel
     * it.
     */
    Timer responseTimer;

    Context context;


    /**
     * Defaults to 23, the minimum BLE ATT MTU; splitIntoChunks reads it for each payload, so a
     * larger value takes effect only for chunks built after it is set.
     */
    public int mtuSize = 23;

    /*
     * 要求をgattRequestQueueに登録する
     */
    void enqueueGattRequest(CharacteristicOperation request) {
        // Only enqueues and issues nothing; in this class the queue is drained by
        // processGattQueue, which complete calls once gattBusy is clear.
        LogHelper.logInfo(TAG, "@@@ setWaitGattReqQueue [" + request.operationType + "]");
        synchronized (queueLock) {
            gattRequestQueue.add(request);
        }
    }


    /**
     * gattRequestQueueに登録されたキャラクタリスティック要求を処理する
     *
     * @return 要求をGATTに発行できたならtrue
     */
    boolean processGattQueue() {
        // Takes one request under queueLock and sets gattBusy before releasing it, so a concurrent
        // complete sees the queue as in use; the GATT call itself runs outside the lock. An empty
        // queue clears gattBusy and returns false.
        CharacteristicOperation nextRequest;
        synchronized (queueLock) {
            if (gattRequestQueue.isEmpty()) {
                gattBusy.set(false);
                return false;
            }
            gattBusy.set(true);
            nextRequest = gattRequestQueue.remove();
        }
        // Expects service to be set; the characteristic may still be null and is checked inside
        // each case.
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(nextRequest.characteristicUuid);

        // The timeout starts before the request is issued; on a failure path the complete call
        // cancels it again.
        startResponseTimeout(nextRequest.characteristicUuid);

        switch (nextRequest.operationType) {
            case READ:
                LogHelper.logError(TAG, "@@@ processWaitGattReqQueue READ");
                if (characteristic == null) {
                    gattBusy.set(false);
                    complete(new CommandResult(uuidToRequestType(nextRequest.characteristicUuid), ResultCode.ERROR));
                    return false;
                }
                // A read is issued only when the characteristic is readable, the link exists and
                // the stack accepts the request; any failed check falls through to the shared
                // ERROR report below.
                if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0
                        && gatt != null
                        && gatt.readCharacteristic(characteristic)) {
                    // busyS is set so isBusy stays true until the answer's complete call.
                    busyS.set(true);
                    return true;
                }
                break;

            case WRITE:
                LogHelper.logError(TAG, "@@@ processWaitGattReqQueue WRITE");
                if (characteristic == null) {
                    gattBusy.set(false);
                    complete(new CommandResult(uuidToRequestType(nextRequest.characteristicUuid), ResultCode.ERROR));
                    return false;
                }
                // The value is stored on the characteristic right before writeCharacteristic,
                // since this form of the Android call sends whatever value the characteristic
                // holds at that moment.
                if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
                    characteristic.setValue(nextRequest.data);
                    if (gatt != null
                            && gatt.writeCharacteristic(characteristic)) {
                        busyS.set(true);
                        return true;
                    }
                }
                break;

            default:
                break;
        }
        // Shared failure path: gattBusy is cleared first so complete takes its non-busy branch,
        // reports busy=false and moves on to the next queued request.
        gattBusy.set(false);
        complete(new CommandResult(uuidToRequestType(nextRequest.characteristicUuid), ResultCode.ERROR));
        return false;
    }



    /**
     * Each start*Async method of this shape works the same way: under lock it refuses unless state
     * is Acceptable and nothing is busy, claims busyS, hands the work to a task on a new thread
     * and returns true at once. The return value only says whether the command was accepted; its
     * result arrives through the ResultListener.
     */
    public boolean startSetupReadyAsync() {
        synchronized (lock) {
            if (this.state != ProcessState.Acceptable) return false;
            if (this.isBusy()) return false;
            busyS.set(true);
        }

        Thread thread = new Thread(new NotifyFiveTask(this));
        thread.start();

        return true;
    }

    public boolean startGetDeviceIdAsync() {
        synchronized (lock) {
            if (this.state != ProcessState.Acceptable) return false;
            if (this.isBusy()) return false;
            busyS.set(true);
        }

        Thread thread = new Thread(new NotifyTwoTask(this));
        thread.start();

        return true;
    }

    /**
     * Starts a filtered, balanced-mode LE scan and returns true only when it was started. A
     * missing manager, adapter or scanner, or a disabled adapter, resets scanning and returns
     * false; a call while scanning returns false without changing anything.
     */
    public boolean startScan() {
        LogHelper.logError(TAG, "@@@ searchRulo start");

        if (scanning) {
            LogHelper.logError(TAG, "@@@ searchRulo scanning return");
            return false;
        }

        // An existing link is torn down first; disconnect also resets scanning and clears devices,
        // which is why scanning is set only after this call.
        if (gatt != null) {
            disconnect();
        }
        scanning = true;
        // With state at None every start*Async method refuses until state becomes Acceptable
        // again.
        state = ProcessState.None;
        devices.clear();

        //Bluetoothのアダプター情報取得
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            LogHelper.logError(TAG, "@@@ searchRulo bluetoothManager == null");
            scanning = false;
            return false;
        }
        // Stored because connect and disconnect use it later to check isEnabled.
        adapter = bluetoothManager.getAdapter();

        if (null == adapter) {
            LogHelper.logError(TAG, "@@@ searchRulo null == mBluetoothAdapter");
            scanning = false;
            return false;
        }

        LogHelper.logInfo(TAG, "@@@ isMultipleAdvertisementSupported : " + adapter.isMultipleAdvertisementSupported());

        LogHelper.logInfo(TAG, "@@@ isOffloadedFilteringSupported : " + adapter.isOffloadedFilteringSupported());

        LogHelper.logInfo(TAG, "@@@ isOffloadedScanBatchingSupported : " + adapter.isOffloadedScanBatchingSupported());

        scanner = adapter.getBluetoothLeScanner();

        if (null == scanner) {
            LogHelper.logError(TAG, "@@@ searchRulo null == mScanner");
            scanning = false;
            return false;
        }
        // Filters on the advertised service UUID so only matching peripherals reach scanCallback.
        ScanFilter filter = new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(SERVICE_UUID.toString())).build();
        List<ScanFilter> filters = new ArrayList<>();
        filters.add(filter);

        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_BALANCED).build();

        LogHelper.logInfo(TAG, "@@@ isEnabled : " + adapter.isEnabled());
        // scanning stays true after this returns; in this class only a failure here or disconnect
        // resets it.
        if (adapter.isEnabled()) {
            scanner.startScan(filters, settings, scanCallback);
            LogHelper.logError(TAG, "@@@ searchRulo end");
            return true;
        } else {
            LogHelper.logError(TAG, "@@@ searchRulo mBluetoothAdapter.isEnabled() == false");
            scanning = false;
            return false;
        }
    }

    public boolean startGetSsidsAsync() {
        synchronized (lock) {
            if (this.state != ProcessState.Acceptable) return false;
            if (this.isBusy()) return false;
            busyS.set(true);
        }
        NotifyOneTask runnable = new NotifyOneTask(this);
        Thread thread = new Thread(runnable);
        thread.start();
        return true;
    }

    /**
     * Unlike most start methods this one never refuses because of busy: only the state check can
     * reject. Inside the lock, flag becomes true when a command or a GATT request is already
     * outstanding, and the task receives it; writeMapMode and writeDriveData take such a flag and
     * enqueue instead of writing when it is true.
     */
    public boolean startWriteDataAsync(String data) {

        if (this.state != ProcessState.Acceptable) {
            LogHelper.logError(TAG, "debug   mCurrentProcess :" + this.state);
            return false;
        }
        boolean flag;

        synchronized (lock) {
            if (this.isBusy()) {
                flag = true;
            } else {
                busyS.set(true);
                // busyS has just been claimed, so gattBusy alone tells whether a queued GATT
                // request is still outstanding.
                if (gattBusy.get()) {
                    flag = true;
                } else {
                    // GATT処理すべきものが無い
                    flag = false;
                }
            }
        }
        StringBoolCallTask runnable = new StringBoolCallTask(this, data, flag);
        Thread thread = new Thread(runnable);
        thread.start();
        LogHelper.logError(TAG, "input data :" + data);
        return true;

    }





    /**
     * Same busy-tolerant pattern as startWriteDataAsync: it returns true even while another
     * command runs and passes b to the task to say so.
     */
    public boolean startWriteMapAsync(String data) {
        if (this.state != ProcessState.Acceptable) {
            LogHelper.logError(TAG, "debug   mCurrentProcess :" + this.state);
            return false;
        }
        boolean b;
        synchronized (lock) {
            if (this.isBusy()) b = true;
            else {
                busyS.set(true);
                if (gattBusy.get()) {
                    b = true;
                } else {
                    b = false;
                }
            }
        }
        StringBoolNotifyTask runnable = new StringBoolNotifyTask(this, data, b);
        Thread thread = new Thread(runnable);
        thread.start();
        return true;

    }

    /**
     * Replaces any earlier listener; null silences results, since notifyListener skips a null
     * listener.
     */
    public void setResultListener(ResultListener listener) {
        this.listener = listener;
    }


    public boolean startSetupSsidPskAsync(String ssid, String psk, String cert, CipherType cipherType) {
        synchronized (lock) {
            if (this.state != ProcessState.Acceptable) return false;
            if (this.isBusy()) return false;
            busyS.set(true);
        }
        ParamsUpdateRunnable runnable = new ParamsUpdateRunnable(this, ssid, psk, cert, cipherType);
        Thread thread = new Thread(runnable);
        thread.start();
        return true;
    }



    public void disconnectQuietly() {
        this.disconnect();
    }


    /**
     * Accepted only when no scan is running and at least one device was found; the connection work
     * runs on a new thread. Setting state to Connection makes every start*Async method refuse
     * until state becomes Acceptable.
     */
    public boolean connectAsync() {
        if (scanning || devices.size() == 0) {
            return false;
        }
        if (lastRequest != CommandType.BT_RECONNECT) {
            lastRequest = CommandType.UNKNOWN;
        }
        state = ProcessState.Connection;
        new Thread(new ZeroArgTask(this)).start();

        return true;
    }


    /**
     * Connects to devices.get(i) with autoConnect false, which in Android makes one direct
     * connection attempt rather than waiting for the device in the background. Every refusal
     * reports a CONNECT ERROR through complete.
     */
    void connect(int i) {
        LogHelper.logError(TAG, "@@@@ connect start[" + i + "] @@@@");
        // Rejects any index outside the list, and any index at all while scanning or with no
        // devices, before devices.get could throw.
        if (scanning || devices.size() == 0 || i >= devices.size() || i < 0) {

            complete(new CommandResult(CommandType.CONNECT, ResultCode.ERROR));
            return;
        }
        // adapter is the one stored by the last startScan, so connect relies on a scan having run
        // first.
        if (adapter.isEnabled()) {

            devices.get(i).getDevice().connectGatt(context, false, gattCallback);
        } else {
            complete(new CommandResult(CommandType.CONNECT, ResultCode.ERROR));
        }
        LogHelper.logError(TAG, "@@@@ connect end");
    }

    /**
     * Stops everything this controller holds, in order: connect timer, scan, response and command
     * timers, GATT link, then service, request queue and flags. While lastRequest is BT_RECONNECT,
     * state and lastRequest are left untouched.
     */
    public void disconnect() {
        LogHelper.logError(TAG, "@@@ disconnect start");
        if (lastRequest != CommandType.BT_RECONNECT) {
            state = ProcessState.Disconnection;
            lastRequest = CommandType.UNKNOWN;
        }

        if (connectTimer != null) {
            connectTimer.cancel();
            connectTimer.purge();
            connectTimer = null;
        }

        // stopScan runs only while the adapter is enabled; the scanner reference is dropped either
        // way, so the next startScan fetches a fresh one.
        if (scanner != null) {
            if (adapter.isEnabled()) {
                scanner.stopScan(scanCallback);
            }
            scanner = null;
        }

        if (responseTimer != null) {
            responseTimer.cancel();
            responseTimer.purge();
            responseTimer = null;
        }

        if (registTimer != null) {
            registTimer.cancel();
            registTimer.purge();
            registTimer = null;
        }
        if (ssidPskTimer != null) {
            ssidPskTimer.cancel();
            ssidPskTimer.purge();
            ssidPskTimer = null;
        }

        if (setupReadyTimer != null) {
            setupReadyTimer.cancel();
            setupReadyTimer.purge();
            setupReadyTimer = null;
        }

        if (gatt != null) {
            gatt.disconnect();
            gatt = null;
        }

        service = null;
        // Queued requests for the old link are discarded under queueLock and gattBusy is cleared,
        // so a later complete does not issue requests meant for the previous connection.
        synchronized (queueLock) {
            gattRequestQueue.clear();
        }
        gattBusy.set(false);
        scanning = false;
        // With devices empty, connectAsync refuses until a new scan finds devices.
        devices.clear();
        LogHelper.logError(TAG, "@@@ disconnect end");
    }


    public boolean startReadMacAddrAsync() {
        synchronized (lock) {
            if (this.state != ProcessState.Acceptable) {
                return false;
            }
            if (this.isBusy()) return false;
            busyS.set(true);
        }

        StepRunnableS runnable = new StepRunnableS(this);
        Thread thread = new Thread(runnable);
        thread.start();

        return true;
    }

    public boolean startReadMapDataAsync(){
        synchronized (lock){
            if (this.state != ProcessState.Acceptable) {
                return false;
            }

            if (this.isBusy()) return false;

            this.busyS.set(true);
        } NotifyThreeTask runnable = new NotifyThreeTask(this);
        Thread thread = new Thread(runnable);
        thread.start();
        return true;
    }

    public boolean startReadNextAsync(){
        synchronized (lock){
            if (this.state != ProcessState.Acceptable) {
                return false;
            }

            if (this.isBusy()) return false;

            this.busyS.set(true);
        } StepRunnableT runnable = new StepRunnableT(this);
        Thread thread = new Thread(runnable);
        thread.start();
        return true;
    }


    public boolean startReadWifiStatusAsync(){
        synchronized (lock){
            if (this.state != ProcessState.Acceptable) {
                return false;
            }

            if (this.isBusy()) return false;

            this.busyS.set(true);
        }
        // Cleared after the lock, so a WIFI_STATUS value parsed afterwards takes the plain SUCCESS
        // path in parseResponse unless regResultPending is set true again before it arrives.
        regResultPending = false;
        StepRunnableW runnable = new StepRunnableW(this);
        Thread thread = new Thread(runnable);
        thread.start();
        return true;
    }

    public boolean startRegDeviceResultAsync(){
        synchronized (lock){
            if (this.state != ProcessState.Acceptable) {
                return false;
            }

            if (this.isBusy()) return false;

            this.busyS.set(true);
        }
        // Same reset as in startReadWifiStatusAsync.
        regResultPending = false;
        StepRunnableV runnable = new StepRunnableV(this);
        Thread thread = new Thread(runnable);
        thread.start();
        return true;
    }



    /**
     * Reads MAC_ADDR; parseResponse strips CR and LF from the value and reports ERROR if nothing
     * is left.
     */
    void readMacAddr() {
        LogHelper.logError(TAG, "@@@@ readMacAddr Start @@@@");
        if (state != ProcessState.Acceptable) {
            complete(new CommandResult( CommandType.GET_MAC_ADDR, ResultCode.ERROR));
            return;
        }
        resetState();
        startResponseTimeout(MAC_ADDR_UUID);
        readCharacteristic(MAC_ADDR_UUID);

        LogHelper.logError(TAG, "@@@@ readMacAddr End @@@@");
        return;
    }


    void readWiFiStatus() {
        LogHelper.logError(TAG, "@@@@ readWiFiStatus Start @@@@");
        if (state != ProcessState.Acceptable) {

            complete(new CommandResult(CommandType.WIFI_STATUS, ResultCode.ERROR));
            return;
        }
        resetState();
        startResponseTimeout(WIFI_STATUS_UUID);
        readCharacteristic(WIFI_STATUS_UUID);

        LogHelper.logError(TAG, "@@@@ readWiFiStatus End @@@@");
        return;
    }

    /**
     * Unlike the other reads it records lastRequest as MAP_DATA, and does so after issuing the
     * read, so on an immediate read failure complete runs while lastRequest still holds the
     * previous value.
     */
    void readMapData() {
        LogHelper.logError(TAG, "@@@@ readMapData Start @@@@");
        if (state != ProcessState.Acceptable) {
            complete(new CommandResult(CommandType.MAP_DATA, ResultCode.ERROR));
            return;
        }
        resetState();

        startResponseTimeout(MAP_DATA_UUID);
        readCharacteristic(MAP_DATA_UUID);
        lastRequest = CommandType.MAP_DATA;
        LogHelper.logError(TAG, "@@@@ readMapData End @@@@");
        return;
    }

    /**
     * Issues a follow-up read of uuid on the given g rather than the gatt field, restarting the
     * 10-second timeout first. On failure it reports ERROR with one remap: a SETUP_READY read that
     * cannot be issued is reported as CONNECT, any other UUID under its own CommandType. Example:
     * an unreadable SETUP_READY yields CommandResult(CONNECT, ERROR).
     */
    void nextData(BluetoothGatt g, UUID uuid) {
        LogHelper.logError(TAG, "@@@@ nextData start");
        // Expects service to be set.
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
        if (characteristic != null
                && (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
            startResponseTimeout(uuid);
            if (g.readCharacteristic(characteristic)) {
                LogHelper.logError(TAG, "@@@@ nextData end[]");
                return;
            }
        }
        complete(uuidToRequestType(uuid) == CommandType.SETUP_READY ? new CommandResult(CommandType.CONNECT, ResultCode.ERROR) : new CommandResult(uuidToRequestType(uuid), ResultCode.ERROR));
        LogHelper.logWarning(TAG, "@@@@ nextData end[" + ResultCode.ERROR + "]");
        return;
    }

    public boolean startRegDeviceAsync(String deviceId){
        synchronized (lock){
            if (this.state != ProcessState.Acceptable){return false;}
            if (this.isBusy()) return false;
            busyS.set(true);
        }StringCallTaskV runnable = new StringCallTaskV(this,deviceId);
        Thread thread = new Thread(runnable);
        thread.start();
        return true;
    }

    public boolean startRegResultAsync(){

        synchronized (lock){
            if (this.state != ProcessState.Acceptable){return false;}
            if (this.isBusy()) return false;
            busyS.set(true);
        }RegResultTask runnable = new RegResultTask(this);
        Thread thread = new Thread(runnable);
        thread.start();
        return true;
    }

    /**
     * Writes "HASHGUID=<deviceId>" as UTF-8 to REGIST. Example: deviceId "abc" gives the 12-byte
     * payload HASHGUID=abc, which fits one chunk and goes out as a 15-byte packet starting FF 01
     * 01.
     */
    void regDevice(String deviceId) {
        LogHelper.logError(TAG, "@@@@ regDevice Start @@@@");
        if (state != ProcessState.Acceptable) {
            complete(new CommandResult(CommandType.REGIST, ResultCode.ERROR));
            return;
        }

        // The send queue is cleared before validation, so even a rejected call leaves no chunks
        // from an earlier command.
        clearSendQueue();

        if (TextUtils.isEmpty(deviceId)) {
            complete(new CommandResult(CommandType.REGIST, ResultCode.ERROR));
            return;
        }
        byte[] data = toBytes(String.format("HASHGUID=%s", deviceId));
        if (data == null || data.length == 0) {
            complete(new CommandResult(CommandType.REGIST, ResultCode.ERROR));
            return;
        }
        splitIntoChunks(data);

        if (sendQueue.size() == 0) {
            complete(new CommandResult(CommandType.REGIST, ResultCode.ERROR));
            return;
        }
        // lastRequest is set before the first chunk goes out, so even the immediate-failure path
        // inside writeCharacteristic runs with REGIST recorded.
        lastRequest = CommandType.REGIST;
        startResponseTimeout(REGIST_UUID);
        // Only the first chunk is written here; the later chunks remain in sendQueue.
        writeCharacteristic(REGIST_UUID, sendQueue.poll());

        LogHelper.logError(TAG, "@@@@ regDevice End @@@@");
        return;
    }


    /**
     * Reads REGIST_RESULT after clearing both the send queue and the receive state; parseResponse
     * wraps the text in a MacAddressHolder.
     */
    void regResultDevice() {
        LogHelper.logError(TAG, "@@@@ regResultDevice Start @@@@");
        if(state != ProcessState.Acceptable){
            complete(new CommandResult(CommandType.REGIST_RESULT, ResultCode.ERROR));
            return;
        }
        else{
            clearSendQueue();
            resetState();
        }

        startResponseTimeout(REGIST_RESULT_UUID);
        readCharacteristic(REGIST_RESULT_UUID);

        LogHelper.logError(TAG, "@@@@ regResultDevice End @@@@");
        return;

    }





    public boolean startWriteBtEndAsync(String message) {
        synchronized (lock){
            if (this.state != ProcessState.Acceptable){return false;}
            if (this.isBusy()) return false;
            busyS.set(true);
        }
        StringCallTask runnable = new StringCallTask(this,message);
        Thread thread = new Thread(runnable);
        thread.start();
        return true;
    }




    /**
     * Write pipeline shared by the write commands: reject outside Acceptable, clear sendQueue,
     * encode, chunk, record lastRequest, arm the 10-second timeout, write the first chunk. Every
     * rejection reports a BT_END ERROR.
     */
    void writeBtEnd(String rearJson) {
        LogHelper.logError(TAG, "@@@@ writeBtEnd Start @@@@");
        if (state != ProcessState.Acceptable) {

            complete(new CommandResult(CommandType.BT_END, ResultCode.ERROR));
            return;
        }
        clearSendQueue();
        byte[] data = toBytes(rearJson);
        if (data == null || data.length == 0) {
            complete(new CommandResult(CommandType.BT_END, ResultCode.ERROR));
            return;
        }
        splitIntoChunks(data);
        if (sendQueue.size() == 0) {
            complete(new CommandResult(CommandType.BT_END, ResultCode.ERROR));
            return;
        }
        lastRequest = CommandType.BT_END;

        startResponseTimeout(BT_END_UUID);
        writeCharacteristic(BT_END_UUID, sendQueue.poll());

        LogHelper.logError(TAG, "@@@@ writeBtEnd End @@@@");
        return;
    }

    /**
     * When busy is true nothing is written now: the first chunk becomes a queued WRITE operation
     * and no timeout starts here, because processGattQueue arms one when it later issues the
     * request.
     */
    void writeMapMode(String mapMode, boolean busy) {
        LogHelper.logError(TAG, "@@@@ writeMapMode Start @@@@");
        if (state != ProcessState.Acceptable) {
            complete(new CommandResult(CommandType.MAP_START_END, ResultCode.ERROR));
            return;
        }
        clearSendQueue();
        byte[] data = toBytes(mapMode);
        if (data == null || data.length == 0) {
            complete(new CommandResult(CommandType.MAP_START_END, ResultCode.ERROR));
            return;
        }
        splitIntoChunks(data);
        if (sendQueue.size() == 0) {
            complete(new CommandResult(CommandType.MAP_START_END, ResultCode.ERROR));
            return;
        }
        lastRequest = CommandType.MAP_START_END;
        if (!busy) {
            startResponseTimeout(MAP_START_END_UUID);
            writeCharacteristic(MAP_START_END_UUID, sendQueue.poll());
        } else {
            enqueueGattRequest(new CharacteristicOperation(this, AccessMode.WRITE, MAP_START_END_UUID, sendQueue.poll()));
        }
        LogHelper.logError(TAG, "@@@@ writeMapMode End @@@@");
        return;
    }


    /**
     * BT_START counterpart of writeBtEnd with no busy parameter, so it always writes at once.
     */
    void writeBtMode(String gettingBtMode) {
        LogHelper.logError(TAG, "@@@@ writeBtMode Start @@@@");
        if (state != ProcessState.Acceptable) {
            complete(new CommandResult(CommandType.BT_START, ResultCode.ERROR));
            return;
        }
        clearSendQueue();
        byte[] data = toBytes(gettingBtMode);
        if (data == null || data.length == 0) {
            complete(new CommandResult(CommandType.BT_START, ResultCode.ERROR));
            return;
        }
        splitIntoChunks(data);
        if (sendQueue.size() == 0) {
            complete(new CommandResult(CommandType.BT_START, ResultCode.ERROR));
            return;
        }
        lastRequest = CommandType.BT_START;
        startResponseTimeout(BT_START_UUID);
        writeCharacteristic(BT_START_UUID, sendQueue.poll());
        LogHelper.logError(TAG, "@@@@ writeBtMode End @@@@");
        return;
    }

    /**
     * Same write-now-or-queue choice as writeMapMode, for DRIVE_CONTROL.
     */
    void writeDriveData(String driveData, boolean busy) {
        LogHelper.logError(TAG, "@@@@ writeDriveData Start @@@@");
        if (state != ProcessState.Acceptable) {
            complete(new CommandResult(CommandType.DRIVE_CONTROL, ResultCode.ERROR));
            return;
        }
        clearSendQueue();
        byte[] data = toBytes(driveData);
        if (data == null || data.length == 0) {
            complete(new CommandResult(CommandType.DRIVE_CONTROL, ResultCode.ERROR));
            return;
        }
        splitIntoChunks(data);
        if (sendQueue.size() == 0) {
            complete(new CommandResult(CommandType.DRIVE_CONTROL, ResultCode.ERROR));
            return;
        }
        lastRequest = CommandType.DRIVE_CONTROL;
        if (!busy) {
            startResponseTimeout(DRIVE_CONTROL_UUID);
            writeCharacteristic(DRIVE_CONTROL_UUID, sendQueue.poll());
        } else {
            enqueueGattRequest(new CharacteristicOperation(this, AccessMode.WRITE, DRIVE_CONTROL_UUID, sendQueue.poll()));
        }
        LogHelper.logError(TAG, "@@@@ writeDriveData End @@@@");
        return;
    }

    /**
     * Backslash-escapes backslash, =, & and comma. Backslash is replaced first; otherwise the
     * backslashes added for the other three would be doubled again. Example: a=b\c becomes
     * a\=b\\c. A null value throws NullPointerException.
     */
    private String escapeValue(String value) {
        return value.replace("\\", "\\\\")
                .replace("=", "\\=")
                .replace("&", "\\&")
                .replace(",", "\\,");
    }

    /**
     * Builds the credential text, optionally encrypts it and writes it to SSID_PSK in chunks. The
     * ENCMODE value written records the form: 0 for the RSA path, 1 for the AES path, 2 for plain
     * text.
     */
    void setupSsidPsk(String ssid, String psk, String cert, CipherType cipherType) {
        LogHelper.logError(TAG, "@@@@ setupSsidPsk Start @@@@");
        if (state != ProcessState.Acceptable) {
            complete(new CommandResult(CommandType.SSID_PSK_SETUP, ResultCode.ERROR));
            return;
        }
        clearSendQueue();

        // Escaping separates &, = and comma inside a value from the separators between fields.
        // Example: ssid "a&b", psk "p", cert "" give SSID=a\&b&PSK=p&CERT=.
        String str = "SSID=" + escapeValue(ssid) + "&PSK=" + escapeValue(psk) + "&CERT=" + escapeValue(cert);
        LogHelper.logInfo(TAG, "@@@@ cre[" + str.length() + "]");

        // Both encrypted paths hex-encode the result, so the payload is twice the encrypted length
        // plus 11 bytes of CREDENTIAL= and 13 bytes of the CRLF-framed ENCMODE line.
        if (cipherType == CipherType.RSA) {
            byte[] raw = toBytes(str);
            if (raw == null) {
                complete(new CommandResult(CommandType.SSID_PSK_SETUP, ResultCode.ERROR));
                return;
            }
            byte[] enc = PayloadCrypto.encryptPayload(context, raw);
            if (enc == null || enc.length == 0) {
                complete(new CommandResult(CommandType.SSID_PSK_SETUP, ResultCode.ERROR));
                return;
            }
            str = "CREDENTIAL=" + toHex(enc) + "\r\nENCMODE=0\r\n";
        } else if (cipherType == CipherType.AES) {
            byte[] raw = toBytes(str);
            if (raw == null) {
                complete(new CommandResult(CommandType.SSID_PSK_SETUP, ResultCode.ERROR));
                return;
            }
            byte[] enc = PayloadCrypto.wrapPayload(context, raw);
            if (enc == null || enc.length == 0) {
                complete(new CommandResult(CommandType.SSID_PSK_SETUP, ResultCode.ERROR));
                return;
            }
            str = "CREDENTIAL=" + toHex(enc) + "\r\nENCMODE=1\r\n";
        } else {
            // Without encryption the escaped text follows CREDENTIAL= unchanged, not hex-encoded.
            str = "CREDENTIAL=" + str + "\r\nENCMODE=2\r\n";
        }

        byte[] data = toBytes(str);
        LogHelper.logInfo(TAG, "@@@@ str[" + str.length() + "]");
        if (data == null || data.length == 0) {
            complete(new CommandResult(CommandType.SSID_PSK_SETUP, ResultCode.ERROR));
            return;
        }
        // Example: a 256-byte encrypted result gives 512 + 11 + 13 = 536 bytes, which split into
        // (535 / 17) + 1 = 32 chunks, the last holding 536 % 17 = 9 bytes.
        splitIntoChunks(data);

        if (sendQueue.size() == 0) {
            complete(new CommandResult(CommandType.SSID_PSK_SETUP, ResultCode.ERROR));
            return;
        }
        lastRequest = CommandType.SSID_PSK_SETUP;

        startResponseTimeout(SSID_PSK_UUID);
        // Only the first chunk is written here; the rest stay in sendQueue.
        writeCharacteristic(SSID_PSK_UUID, sendQueue.poll());
        LogHelper.logError(TAG, "@@@@ setupSsidPsk end @@@@");
        return;

    }

    /**
     * Two uppercase hex digits per byte, with negative bytes formatted as their unsigned value.
     * Example: {0x0A, (byte) 0xFF} gives 0AFF.
     */
    static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /**
     * Issues a read or reports ERROR under uuid's CommandType. A missing characteristic reports at
     * once; a missing service, an unreadable characteristic, a null gatt or a rejected read all
     * reach the single report at the end.
     */
    private void readCharacteristic(UUID uuid) {
        if (service != null) {
            LogHelper.logError(TAG, "@@@@ read @@@@");
            BluetoothGattCharacteristic c = service.getCharacteristic(uuid);
            if (c == null) {
                LogHelper.logWarning(TAG, "@@@@ read ERROR-1 @@@@");
                complete(new CommandResult(uuidToRequestType(uuid), ResultCode.ERROR));
                return;
            }

            int key = BluetoothGattCharacteristic.PROPERTY_READ;
            if ((c.getProperties() & key) != 0
                    && gatt != null
                    && gatt.readCharacteristic(c)) {
                return;
            }

            LogHelper.logInfo(TAG, "@@@@ read - 1 @@@@");
        }
        LogHelper.logWarning(TAG, "@@@@ read ERROR-2 @@@@");
        complete(new CommandResult(uuidToRequestType(uuid), ResultCode.ERROR));
    }


    public boolean startReadMapStatusAsync(){
        synchronized (lock){
            if (this.state != ProcessState.Acceptable) {
                return false;
            }
            if (this.isBusy()) return false;
            this.busyS.set(true);
        }StepRunnableU runnable = new StepRunnableU(this);
        Thread thread = new Thread(runnable);
        thread.start();
        return true;
    }


    /**
     * After close the controller holds no context or listener, so later results are dropped by
     * notifyListener.
     */
    public void close() {
        this.disconnect();
        context = null;
        listener = null;
    }


    /**
     * STATUS_RESPONSE write through the same pipeline as writeBtEnd, always written at once.
     */
    void writeResponseStatus(String jsonResponse) {
        LogHelper.logError(TAG, "@@@@ writeResponseStatus Start @@@@");
        if (state != ProcessState.Acceptable) {
            complete(new CommandResult(CommandType.STATUS_RESPONSE, ResultCode.ERROR));
            return;
        }
        clearSendQueue();
        byte[] data = toBytes(jsonResponse);
        if (data == null || data.length == 0) {
            complete(new CommandResult(CommandType.STATUS_RESPONSE, ResultCode.ERROR));
            return;
        }
        splitIntoChunks(data);

        if (sendQueue.size() == 0) {
            complete(new CommandResult(CommandType.STATUS_RESPONSE, ResultCode.ERROR));
            return;
        }
        lastRequest = CommandType.STATUS_RESPONSE;
        startResponseTimeout(STATUS_RESPONSE_UUID);
        writeCharacteristic(STATUS_RESPONSE_UUID, sendQueue.poll());
        LogHelper.logError(TAG, "@@@@ writeResponseStatus End @@@@");
        return;
    }

    /**
     * REG_MAP_RANGE write through the same pipeline; rangeData is sent as given.
     */
    void writeRegMapRange(String rangeData) {
        LogHelper.logError(TAG, "@@@@ writeRegMapRange Start @@@@");
        if (state != ProcessState.Acceptable) {
            complete(new CommandResult(CommandType.REG_MAP_RANGE, ResultCode.ERROR));
            return;
        }
        clearSendQueue();
        byte[] data = toBytes(rangeData);
        if (data == null || data.length == 0) {
            complete(new CommandResult(CommandType.REG_MAP_RANGE, ResultCode.ERROR));
            return;
        }
        splitIntoChunks(data);

        if (sendQueue.size() == 0) {
            complete(new CommandResult(CommandType.REG_MAP_RANGE, ResultCode.ERROR));
            return;
        }
        lastRequest = CommandType.REG_MAP_RANGE;
        startResponseTimeout(REG_MAP_RANGE_UUID);
        writeCharacteristic(REG_MAP_RANGE_UUID, sendQueue.poll());
        LogHelper.logError(TAG, "@@@@ writeRegMapRange End @@@@");
        return;
    }

    /**
     * REG_MAP_RANGE_START write through the same pipeline; rangeMode is sent as given.
     */
    void writeRegMapRangeMode(String rangeMode) {
        LogHelper.logError(TAG, "@@@@ writeRegMapRangeMode Start @@@@");
        if (state != ProcessState.Acceptable) {
            complete(new CommandResult(CommandType.REG_MAP_RANGE_START, ResultCode.ERROR));
            return;
        }
        clearSendQueue();
        byte[] data = toBytes(rangeMode);
        if (data == null || data.length == 0) {
            complete(new CommandResult(CommandType.REG_MAP_RANGE_START, ResultCode.ERROR));
            return;
        }
        splitIntoChunks(data);

        if (sendQueue.size() == 0) {
            complete(new CommandResult(CommandType.REG_MAP_RANGE_START, ResultCode.ERROR));
            return;
        }
        lastRequest = CommandType.REG_MAP_RANGE_START;
        startResponseTimeout(REG_MAP_RANGE_START_UUID);
        writeCharacteristic(REG_MAP_RANGE_START_UUID, sendQueue.poll());
        LogHelper.logError(TAG, "@@@@ writeRegMapRangeMode End @@@@");
        return;
    }

    /**
     * REG_MAP_RANGE_RESULT_RESPONSE write through the same pipeline, always written at once.
     */
    void writeResponseRegMapRangeResult(String resultResponse) {
        LogHelper.logError(TAG, "@@@@ writeResponseRegMapRangeResult Start @@@@");
        if (state != ProcessState.Acceptable) {
            complete(new CommandResult(CommandType.REG_MAP_RANGE_RESULT_RESPONSE, ResultCode.ERROR));
            return;
        }
        clearSendQueue();
        byte[] data = toBytes(resultResponse);
        if (data == null || data.length == 0) {
            complete(new CommandResult(CommandType.REG_MAP_RANGE_RESULT_RESPONSE, ResultCode.ERROR));
            return;
        }
        splitIntoChunks(data);

        if (sendQueue.size() == 0) {
            complete(new CommandResult(CommandType.REG_MAP_RANGE_RESULT_RESPONSE, ResultCode.ERROR));
            return;
        }
        lastRequest = CommandType.REG_MAP_RANGE_RESULT_RESPONSE;
        startResponseTimeout(REG_MAP_RANGE_RESULT_RESPONSE_UUID);
        writeCharacteristic(REG_MAP_RANGE_RESULT_RESPONSE_UUID, sendQueue.poll());
        LogHelper.logError(TAG, "@@@@ writeResponseRegMapRangeResult End @@@@");
        return;
    }


    public boolean startReadRegResultAsync(){
        synchronized (lock){
            if (this.state != ProcessState.Acceptable) {
                return false;
            }

            if (this.isBusy()) return false;

            this.busyS.set(true);
        }NotifyFourTask runnable = new NotifyFourTask(this);
        Thread thread = new Thread(runnable);
        thread.start();
        return true;
    }


    /**
     * Turns a notification value into a CommandResult. Null, empty or undecodable bytes give
     * ERROR; five characteristics get SUCCESS with the decoded text in a holder, and any other
     * UUID gets FAIL. Unlike parseResponse it splits no lines and makes no regResultPending check.
     */
    CommandResult parseNotify(UUID characteristicUuid, byte[] value) {
        if (value == null || value.length <= 0) {
            return new CommandResult(uuidToRequestType(characteristicUuid), ResultCode.ERROR);
        }
        String text = decodeUtf8(value, 0, value.length);
        if (TextUtils.isEmpty(text)) return new CommandResult(uuidToRequestType(characteristicUuid), ResultCode.ERROR);

        if (WIFI_STATUS_UUID.equals(characteristicUuid)) {
            return new CommandResult(uuidToRequestType(characteristicUuid), ResultCode.SUCCESS, new MachineIdHolder(text));
        } else if (REGIST_RESULT_UUID.equals(characteristicUuid)) {
            return new CommandResult(uuidToRequestType(characteristicUuid), ResultCode.SUCCESS, new MacAddressHolder(text));
        } else if (SETUP_READY_UUID.equals(characteristicUuid)) {
            return new CommandResult(uuidToRequestType(characteristicUuid), ResultCode.SUCCESS, new DeviceIdHolder(text));
        } else if (MAP_STATUS_UUID.equals(characteristicUuid)) {
            return new CommandResult(uuidToRequestType(characteristicUuid), ResultCode.SUCCESS, new SsidHolder(text));
        } else if (REG_MAP_RANGE_RESULT_UUID.equals(characteristicUuid)) {
            return new CommandResult(uuidToRequestType(characteristicUuid), ResultCode.SUCCESS, new PskHolder(text));
        } else {
            return new CommandResult(uuidToRequestType(characteristicUuid), ResultCode.FAIL);
        }
    }

    /**
     * Turns a read value into a CommandResult, choosing the parse by characteristic. A null value
     * is always ERROR; an empty one is ERROR except for SSID_LIST, where it means SUCCESS with no
     * list.
     */
    CommandResult parseResponse(UUID characteristicUuid, byte[] value) {
        if (value == null) {
            return new CommandResult(uuidToRequestType(characteristicUuid), ResultCode.ERROR);
        }
        if (value.length == 0) {
            if (SSID_LIST_UUID.equals(characteristicUuid)) {
                return new CommandResult(uuidToRequestType(characteristicUuid), ResultCode.SUCCESS);
            }
            return new CommandResult(uuidToRequestType(characteristicUuid), ResultCode.ERROR);
        }
        // decodeUtf8 returns null on failure, which TextUtils.isEmpty treats like an empty string,
        // so the result is ERROR.
        String text = decodeUtf8(value, 0, value.length);
        if (TextUtils.isEmpty(text)) {
            return new CommandResult(uuidToRequestType(characteristicUuid), ResultCode.ERROR);
        }

        if (MAC_ADDR_UUID.equals(characteristicUuid)) {
            String decoded = text.replace("\r", "").replace("\n", "");
            if (TextUtils.isEmpty(decoded)) {
                return new CommandResult(CommandType.GET_MAC_ADDR, ResultCode.ERROR);
            }
            return new CommandResult(CommandType.GET_MAC_ADDR, ResultCode.SUCCESS, decoded);
        } else if (SSID_LIST_UUID.equals(characteristicUuid)) {
            // Each CRLF-separated line is parsed on its own; lines that give fewer than three
            // comma-separated fields are skipped without error.
            String[] netwrkRec = text.split("\r\n");
            List<WifiNetwork> objtLWifiNetwork = new ArrayList<>();
            for (String s : netwrkRec) {
                // Keeps the text after the first '='; a line with no '=' gives indexOf -1, so the
                // whole line is kept.
                String lSiNetworkData = s.substring(s.indexOf("=") + 1);
                if (TextUtils.isEmpty(lSiNetworkData)) continue;
                // String.split drops trailing empty fields, so a line ending in a comma can fall
                // below three fields and be skipped.
                String[] lStrNetworkElement = lSiNetworkData.split(",");
                if (lStrNetworkElement == null) continue;
                // Exactly three fields map directly. With more, all but the last two are rejoined
                // with commas into the first field. Example: X=a,b,c,d splits into a, b, c, d and
                // gives a,b then c and d.
                if (lStrNetworkElement.length == 3) {
                    objtLWifiNetwork.add(new WifiNetwork(lStrNetworkElement[0], lStrNetworkElement[1], lStrNetworkElement[2]));
                } else if (lStrNetworkElement.length > 3) {
                    // SSIDにカンマが含まれる場合は末尾2要素以外を連結し直す
                    String ssidName = "";
                    for (int i = 0; i < lStrNetworkElement.length - 2; i++) {
                        ssidName += lStrNetworkElement[i];
                        ssidName += ",";
                    }
                    // Drops the comma appended after the last rejoined field.
                    ssidName = ssidName.substring(0, ssidName.length() - 1);
                    objtLWifiNetwork.add(new WifiNetwork(ssidName, lStrNetworkElement[lStrNetworkElement.length - 2], lStrNetworkElement[lStrNetworkElement.length - 1]));
                }
            }
            return new CommandResult(CommandType.GET_SSID_LIST, ResultCode.SUCCESS, objtLWifiNetwork.toArray(new WifiNetwork[0]));

        } else if (MACHINE_ID_UUID.equals(characteristicUuid)) {

            // Needs exactly three lines, and the first two must each split on ':' into exactly two
            // parts, so a value containing ':' is rejected. The third line only supplies the last
            // field, empty when it does not split into two. Example: ID:7, SITE:4, SSID:x on three
            // lines give DeviceInfo(7, 4, x); a last line SSID: gives an empty last field.
            String[] wiWifiInfo = text.split("\r\n");
            if (wiWifiInfo == null || wiWifiInfo.length != 3) {
                return new CommandResult(CommandType.GET_MACHINE_ID, ResultCode.ERROR);
            }
            String[] lSiSplitMachineId = wiWifiInfo[0].split(":");
            if (lSiSplitMachineId == null || lSiSplitMachineId.length != 2) {
                return new CommandResult(CommandType.GET_MACHINE_ID, ResultCode.ERROR);
            }
            String[] lSiSplitSiteId = wiWifiInfo[1].split(":");
            if (lSiSplitSiteId == null || lSiSplitSiteId.length != 2) {
                return new CommandResult(CommandType.GET_MACHINE_ID, ResultCode.ERROR);
            }
            String[] lSiSplitSsid = wiWifiInfo[2].split(":");
            String ssid = lSiSplitSsid != null && lSiSplitSsid.length == 2 ? lSiSplitSsid[1] : "";
            return new CommandResult(CommandType.GET_MACHINE_ID, ResultCode.SUCCESS, new DeviceInfo(lSiSplitMachineId[1], lSiSplitSiteId[1], ssid));

        } else if (WIFI_STATUS_UUID.equals(characteristicUuid)) {
            // A pending check is used up by this one parse. Example: with regResultPending true, a
            // holder whose machine id is "3" gives FAIL and any other gives SUCCESS; the flag is
            // false afterwards either way.
            if (regResultPending) {
                regResultPending = false;
                MachineIdHolder holder = new MachineIdHolder(text);
                if ("3".equals(holder.getMachineId())) {
                    return new CommandResult(uuidToRequestType(characteristicUuid), ResultCode.FAIL, holder);
                }
                return new CommandResult(uuidToRequestType(characteristicUuid), ResultCode.SUCCESS, holder);
            }
            return new CommandResult(uuidToRequestType(characteristicUuid), ResultCode.SUCCESS, new MachineIdHolder(text));
        } else if (REGIST_RESULT_UUID.equals(characteristicUuid)) {
            return new CommandResult(uuidToRequestType(characteristicUuid), ResultCode.SUCCESS, new MacAddressHolder(text));
        } else if (SETUP_READY_UUID.equals(characteristicUuid)) {
            return new CommandResult(uuidToRequestType(characteristicUuid), ResultCode.SUCCESS, new DeviceIdHolder(text));
        } else if (MAP_DATA_UUID.equals(characteristicUuid)) {

            // Requires exactly two lines, passed to MapData as first and second; more or fewer
            // lines give ERROR.
            String[] lSiLineData = text.split("\r\n");
            if (lSiLineData == null || lSiLineData.length != 2) {
                return new CommandResult(CommandType.MAP_DATA, ResultCode.ERROR);
            }
            String mapInfo = lSiLineData[0];
            String bin = lSiLineData[1];
            if (mapInfo == null || bin == null) {
                return new CommandResult(CommandType.MAP_DATA, ResultCode.ERROR);
            }
            return new CommandResult(CommandType.MAP_DATA, ResultCode.SUCCESS, new MapData(mapInfo, bin));
        } else if (MAP_STATUS_UUID.equals(characteristicUuid)) {
            return new CommandResult(uuidToRequestType(characteristicUuid), ResultCode.SUCCESS, new SsidHolder(text));
        } else {
            // UUIDs with no read parse here, including REG_MAP_RANGE_RESULT which only parseNotify
            // handles, get FAIL rather than ERROR.
            return new CommandResult(uuidToRequestType(characteristicUuid), ResultCode.FAIL);
        }
    }

    /**
     * Returns null instead of throwing for an unsupported charset or an offset and length outside
     * the array; callers treat null as ERROR.
     */
    private static String decodeUtf8(byte[] value, int offset, int length) {
        try {
            return new String(value, offset, length, "UTF-8");
        } catch (UnsupportedEncodingException | IndexOutOfBoundsException ignored) {
            return null;
        }
    }

    /**
     * Write counterpart of readCharacteristic: the characteristic must exist and be writable with
     * a live gatt, and the value is stored on it just before writeCharacteristic. Each failure
     * reports ERROR under uuid's CommandType through complete.
     */
    void writeCharacteristic(UUID uuid, byte[] data) {
        if (service != null) {
            LogHelper.logError(TAG, "@@@@ write @@@@");
            BluetoothGattCharacteristic c = service.getCharacteristic(uuid);
            if (c == null) {
                LogHelper.logWarning(TAG, "@@@@ write ERROR-1 @@@@");
                complete(new CommandResult(uuidToRequestType(uuid), ResultCode.ERROR));
                return;
            }
            int key = BluetoothGattCharacteristic.PROPERTY_WRITE;
            if ((c.getProperties() & key) != 0) {
                c.setValue(data);
                if (gatt != null && gatt.writeCharacteristic(c)) {
                    return;
                }
                LogHelper.logInfo(TAG, "@@@@ write - 1 @@@@");
            }
        }
        LogHelper.logWarning(TAG, "@@@@ write ERROR-2 @@@@");
        complete(new CommandResult(uuidToRequestType(uuid), ResultCode.ERROR));
    }

    /**
     * Enables notifications in two steps: setCharacteristicNotification turns on local delivery,
     * then writing ENABLE_NOTIFICATION_VALUE to the Client Characteristic Configuration Descriptor
     * asks the peripheral to send them. Returns whether the descriptor write was accepted; false
     * when service, characteristic or descriptor is missing or local enabling fails.
     */
    boolean registerNotification(UUID uuid) {
        LogHelper.logError(TAG, "@@@ registerNotification start");
        if (service != null) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
            // gatt is dereferenced here without a null check, so this must run only while a link
            // exists.
            if (characteristic != null && gatt.setCharacteristicNotification(characteristic, true)) {
                // Client Characteristic Configuration Descriptor
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    LogHelper.logError(TAG, "@@@ registerNotification end[????]");
                    return gatt.writeDescriptor(descriptor);
                }
            }
        }
        LogHelper.logWarning(TAG, "@@@ registerNotification end[false]");
        return false;
    }


    /**
     * Cancelled and cleared by disconnect.
     */
    Timer connectTimer;

    /**
     * True from a successful startScan until disconnect or a startScan failure; while true,
     * connectAsync and connect refuse.
     */
    boolean scanning = false;

    BluetoothLeScanner scanner;

    /**
     * Scan results, cleared by startScan and disconnect; connect selects an entry from it by
     * index.
     */
    List<DeviceInfo2> devices = new ArrayList<>();

    /**
     * Stored by startScan; connect and disconnect use it to check isEnabled.
     */
    BluetoothAdapter adapter;

}
