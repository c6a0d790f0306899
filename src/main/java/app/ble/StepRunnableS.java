package app.ble;

/**
 * Deferred step that calls owner.readMacAddr() whenever this runnable executes.
 */
class StepRunnableS implements Runnable {
    final BleManager owner;
    StepRunnableS(BleManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.readMacAddr();
    }
}
