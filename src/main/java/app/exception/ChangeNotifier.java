/*
 * Static, process-wide registry that calls every added ChangeListener, in the order added, with a
 * type code and an optional value.
 */
package app.exception;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChangeNotifier {
    /**
     * The copy-on-write list lets a listener add or remove listeners during a broadcast without
     * breaking the loop; a listener added twice is called twice, and each remove drops one copy.
     */
    private static List<ChangeListener> sListeners = new CopyOnWriteArrayList<>();

    public static void addListener(ChangeListener listener) {
        sListeners.add(listener);
    }

    public static void notifyChanged(int quotaType) {
        notifyListeners(quotaType, null);
    }

    public static void notifyListeners(int quotaType, Object newValue) {
        for (ChangeListener listener : sListeners) {
            listener.onChanged(quotaType, newValue);
        }
    }

    public static void removeListener(ChangeListener listener) {
        sListeners.remove(listener);
    }
}
