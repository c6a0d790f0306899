/*
 * Starts operation 3 on the activity once the return animation, started by the return click
 * listener, has finished.
 */
package com.zennolor.GRS830.activity.apptopmenu;

class ReturnRequestRunnable implements Runnable {
    final AppTopReturnClickListener owner;

    ReturnRequestRunnable(AppTopReturnClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.startRuloOperation(3);
    }
}
