package com.zennolor.GRS830.activity.mapcreate;

/**
 * Holds a name, id and address next to the owning activity; the three fields start null.
 */
class RegInfo {
    final MapCreateActivity activity;
    RegInfo(MapCreateActivity activity) {
        this.activity = activity;
    }

    String name;
    String id;
    String address;
}
