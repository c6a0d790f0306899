/*
 * Runs an SSDP-style search on a loader thread. loadInBackground opens one broadcast-enabled UDP
 * socket, schedules the sends and a closing task on a Timer, and polls shared holders until the
 * sends are done or cancelled. sendRequest stores reply texts in a synchronized list, and these
 * are parsed into RuloResponses only after the timer is cancelled and the socket closed.
 */
package app.telnemex;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import app.model.RuloResponse;
import app.util.AppLogger;

/**
 * SSDP検索のLoader<br/>
 * Sends the M-SEARCH request sendCount times, sendInterval ms apart, over one UDP socket, and
 * collects the answers until the socket is closed after timeoutCount intervals. Each answer
 * becomes a RuloResponse whose params hold its header lines.
 */
public class RuloSsdpLoader extends AsyncTaskLoader<List<RuloResponse>> {

    /** デバッグ用 */
    static final String TAG = "e";

    /** 送信先アドレス */
    private final String host;

    /** 送信先ポート */
    private final int port;

    /** リクエスト文 */
    final String request;

    /** タイムアウトまでの送信間隔の数 */
    private final int timeoutCount;

    /** 送信回数 */
    private final int sendCount;

    /** 送信間隔（ミリ秒） */
    private final int sendInterval;

    /** 送受信に使うソケット */
    private DatagramSocket socket;

    /**
     * Only stores the settings. The host is resolved and the socket opened in loadInBackground, so
     * a bad address shows up there as a logged error and an empty result.
     */
    public RuloSsdpLoader(Context context, String hostIP, int port, String request,
                          int timeoutCount, int sendCount, int sendInterval) {
        super(context);
        this.host = hostIP;
        this.port = port;
        this.request = request;
        this.timeoutCount = timeoutCount;
        this.sendCount = sendCount;
        this.sendInterval = sendInterval;
    }

    /**
     * Sends the request once and keeps the answers that arrive within one send interval.
     * @param packet 送信パケット
     * @param pending 受信した応答文の格納先
     */
    void sendRequest(DatagramPacket packet, List pending) throws IOException {
        // Uses the shared socket, which loadInBackground must already have opened. Its timeout of
        // sendInterval ms ends the receive loop once no reply arrives for that long.
        socket.send(packet);
        // One 2048-byte buffer serves every receive, so a longer datagram is cut to 2048 bytes.
        // Each reply is copied into a String before the next receive overwrites the buffer.
        byte[] buffer = new byte[2048];
        while (true) {
            DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(reply);
            } catch (SocketTimeoutException e) {
                break;
            }
            String text = new String(reply.getData(), 0, reply.getLength(), StandardCharsets.UTF_8);
            AppLogger.logInfo(TAG, text);
            pending.add(text);
        }
    }

    /**
     * 応答文を解析する。1行目がステータス行、以降が "名前: 値" のヘッダ行。
     */
    private RuloResponse parse(String text) {
        RuloResponse response = new RuloResponse();
        response.params = new HashMap<String, String>();
        String[] lines = text.replace("\r\n", "\n").split("\n");
        // The limit of 3 keeps a reason with spaces whole: "HTTP/1.1 200 OK" gives type HTTP/1.1,
        // code 200 and reason OK. A line with fewer than three words leaves all three fields null.
        String[] status = lines[0].split(" ", 3);
        if (status.length >= 3) {
            response.type = status[0];
            response.statusCode = status[1];
            response.message = status[2];
        }
        for (int i = 1; i < lines.length; i++) {
            // Splits at the first colon, so "ST: urn:a:b" gives key ST and value urn:a:b. Lines
            // with no colon, or that start with one, are skipped, and a repeated name keeps its
            // last value.
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                response.params.put(lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim());
            }
        }
        return response;
    }

    @Override
    public List<RuloResponse> loadInBackground() {
        AppLogger.logVerbose(TAG, "loadInBackground START");
        List<String> pending = Collections.synchronizedList(new ArrayList<String>());
        List<RuloResponse> result = new ArrayList<>();
        Timer timer = new Timer();
        try {
            socket = new DatagramSocket();
            socket.setBroadcast(true);
            socket.setSoTimeout(sendInterval);
            byte[] data = request.getBytes(StandardCharsets.UTF_8);
            DatagramPacket packet = new DatagramPacket(data, data.length, InetAddress.getByName(host), port);

            // One-element arrays act as counters that the scheduled tasks can change from the
            // timer thread. The wait below ends when resultCount[0] reaches 0 or cancelled[0]
            // turns true.
            int[] resultCount = {sendCount};
            boolean[] cancelled = {false};
            for (int i = 0; i < sendCount; i++) {
                // Sends are spaced sendInterval apart from time zero: sendCount 3 with
                // sendInterval 1000 sends at 0, 1000 and 2000 ms. The close follows at
                // timeoutCount times sendInterval, so a timeoutCount of 5 closes at 5000 ms.
                timer.schedule(new RequestTask(this, i, packet, pending, resultCount), (long) i * sendInterval);
            }
            timer.schedule(new SocketCloseTask(this, cancelled, socket), (long) timeoutCount * sendInterval);

            // 全送信の終了かタイムアウトまで待つ
            while (resultCount[0] > 0 && !cancelled[0]) {
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            AppLogger.logError(TAG, e);
        } finally {
            // Cancelling the timer drops any send or close that has not yet started.
            timer.cancel();
            if (socket != null) {
                socket.close();
            }
        }

        // Iterating a synchronizedList requires holding its lock. After an error, the texts
        // gathered so far are still parsed and returned.
        synchronized (pending) {
            for (String text : pending) {
                result.add(parse(text));
            }
        }
        AppLogger.logVerbose(TAG, "loadInBackground END " + result.size());
        return result;
    }
}
