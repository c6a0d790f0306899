/*
 * Area callback extended with onThoroughSelect, which ThoroughCancelListener calls on a cancel
 * click.
 */
package app.home;

import app.area.AreaCallback;

public interface ThoroughSelectListener extends AreaCallback {
    void onThoroughSelect();
}
