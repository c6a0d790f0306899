/*
 * A timer task that sets a shared one-element flag to cancelled and then closes the datagram
 * socket, which ends any receive blocked on it with an exception.
 */
package app.telnemex;

import java.net.DatagramSocket;
import java.util.TimerTask;

class SocketCloseTask extends TimerTask {
    final RuloSsdpLoader server;
    final boolean[] cancelled;
    final DatagramSocket socket;

    SocketCloseTask(RuloSsdpLoader server, boolean[] cancelled, DatagramSocket socket) {
        this.server = server;
        this.cancelled = cancelled;
        this.socket = socket;
    }

    @Override
    public void run() {
        cancelled[0] = true;
        socket.close();
    }
}
