/*
 * Implemented by MapPagerFragment, which adds a balloon for the given area.
 */
package app.cleanup.summary;

import app.exception.AreaInfo;

public interface OnEventPointAddedListener {
    void onEventPointAdded(AreaInfo area);
}
