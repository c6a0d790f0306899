package app.ble;

/**
 * Deferred step that calls owner.readMapData() whenever this runnable executes.
 */
class StepRunnableW implements Runnable {
    final BleManager owner;
    StepRunnableW(BleManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.readMapData();
    }
}
