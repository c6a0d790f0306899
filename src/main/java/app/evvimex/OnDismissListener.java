/*
 * Callback that GuideDialog calls when its dialog is dismissed.
 */
package app.evvimex;

public interface OnDismissListener {
    void onDismiss();
}
