/*
 * Callback interface with one no-argument method, onViewChanged.
 */
package app.evvimex;

public interface ViewChangeListener {
    void onViewChanged();
}
