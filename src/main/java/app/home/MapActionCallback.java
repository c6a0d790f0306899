/*
 * Callback with one no-argument method, onMapClick, for a map tap.
 */
package app.home;

public interface MapActionCallback {
    void onMapClick();
}
