/*
 * Callback interface with one action method, which ResetClickListener calls on a click.
 */
package app.home;

public interface ActionListener {
    void onAction2();
}
