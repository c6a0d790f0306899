/*
 * Pushes the gate's pending flag to the body fragment's charging state, reading the flag when it
 * runs rather than when it was posted.
 */
package com.zennolor.GRS830.activity.apptopmenu;

class PendingUpdateRunnable implements Runnable {

    final RefreshGate owner;

    PendingUpdateRunnable(RefreshGate gate) {
        owner = gate;
    }

    @Override
    public void run() {
        owner.activity.ruloBodyFragment.setChargingState(owner.isPending());
    }
}
