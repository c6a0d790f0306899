/*
 * Binds one subscriber entry to one event so an Executor can deliver it later; run casts the
 * entry's key to EventHandler and passes it the event on whatever thread that executor uses.
 */
package app.dependency;

import java.util.Map;

final class DispatchRunnable implements Runnable {
    private final Map.Entry subscriberEntry;
    private final com.google.firebase.events.Event event;

    private DispatchRunnable(Map.Entry subscriberEntry, com.google.firebase.events.Event event) {
        this.subscriberEntry = subscriberEntry;
        this.event = event;
    }

    public static Runnable create(Map.Entry subscriberEntry, com.google.firebase.events.Event event) {
        return new DispatchRunnable(subscriberEntry, event);
    }

    @Override
    public void run() {
        ((com.google.firebase.events.EventHandler) this.subscriberEntry.getKey()).handle(this.event);
    }
}
