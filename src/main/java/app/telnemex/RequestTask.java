/*
 * A timer task that sends one prepared datagram through the loader, then lowers a count shared
 * with the code that scheduled it. The log output runs under the loader's lock and the send does
 * not. The count drops even when the send throws, so the scheduler can tell how many sends are
 * still outstanding.
 */
package app.telnemex;

import java.io.IOException;
import java.net.DatagramPacket;
import java.util.List;
import java.util.TimerTask;

import app.util.AppLogger;

class RequestTask extends TimerTask {
    final RuloSsdpLoader server;
    final int index;
    final DatagramPacket packet;
    final List pending;
    final int[] resultCount;

    RequestTask(RuloSsdpLoader server, int index, DatagramPacket packet, List pending, int[] resultCount) {
        this.server = server;
        this.index = index;
        this.packet = packet;
        this.pending = pending;
        this.resultCount = resultCount;
    }

    @Override
    public void run() {
        // Holding the loader's monitor keeps the four log lines of one attempt together; index is
        // zero-based, so the first attempt logs 1.
        synchronized(server) {
            AppLogger.logInfo(RuloSsdpLoader.TAG, index + 1 + "回目");
            AppLogger.logInfo(RuloSsdpLoader.TAG, "------------------ Socket Request START ------------------------------------------------------------------------");
            AppLogger.logInfo(RuloSsdpLoader.TAG, server.request);
            AppLogger.logInfo(RuloSsdpLoader.TAG, "------------------ Socket Request END   ------------------------------------------------------------------------");
        }
        try {
            server.sendRequest(packet, pending);
        } catch (IOException e) {
            AppLogger.logError(RuloSsdpLoader.TAG, e);
        } finally {
            // This runs in finally, so an IOException still counts the attempt as done; tasks
            // built with the same one-element array share and lower one count.
            --resultCount[0]; // 処理終了
        }
    }
}
