package app.home;

import app.area.AreaCallback;

/**
 * Extends AreaCallback. EasyFragment binds contexts that implement it to its cancel area.
 */
public interface SelectListener extends AreaCallback {
    void onSelect();
}
