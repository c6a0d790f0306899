/*
 * Runnable whose only action is to call stopVibration on its RemoteControlFragment owner.
 */
package app.mapcreate.ui;

class RefreshRunnable implements Runnable {
    final RemoteControlFragment owner;

    RefreshRunnable(RemoteControlFragment remoteControlFragment) {
        this.owner = remoteControlFragment;
    }

    @Override
    public void run() {
        owner.stopVibration();
    }
}
