/*
 * Callback that receives the ModeType the user selected.
 */
package app.home;

import app.mode.ModeType;

public interface ItemSelectCallback {
    void onItemSelected(ModeType type);
}
