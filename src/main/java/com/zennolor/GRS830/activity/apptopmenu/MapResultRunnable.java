/*
 * Hands the stored object, cast to a raw Map, to the activity's onFcmReceived; an object that is
 * not a Map throws ClassCastException when run.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import java.util.Map;

class MapResultRunnable implements Runnable {
    final AppTopEventListener owner;
    final Object result;
    MapResultRunnable (AppTopEventListener owner, Object obj) {
        this.owner = owner;
        this.result = obj;
    }
    @Override
    public void run() {
        owner.activity.onFcmReceived((Map)result);
    }
}
