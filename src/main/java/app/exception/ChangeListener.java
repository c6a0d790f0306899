/*
 * Receives each ChangeNotifier broadcast: a type code and a value, null from notifyChanged.
 */
package app.exception;

public interface ChangeListener {
    void onChanged(int type, Object newValue);
}
