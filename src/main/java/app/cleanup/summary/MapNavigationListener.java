/*
 * Host callback for moving to the next map, called by MapNextClickListener.
 */
package app.cleanup.summary;

public interface MapNavigationListener {
    void onNextMap();
}
