/*
 * Publish and subscribe hub keyed by exact event type. Subscribers register with an executor, and
 * post wraps each matching entry in a DispatchRunnable and hands it to that subscriber's executor.
 * Events posted before dispatchQueued are buffered and replayed by it once, after which posts are
 * delivered immediately.
 */
package app.dependency;

import com.google.firebase.events.Event;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import events.Poster;
import events.Registrar;
import events.Subscriber;

class EventBus implements Poster, Registrar {
    /**
     * Per event type, a concurrent map from subscriber to its executor; registering the same
     * subscriber again for a type replaces its executor rather than adding a second delivery.
     */
    private final Map<Class<?>, ConcurrentHashMap<Subscriber<Object>, Executor>> subscriptions =
            new HashMap<>();
    /**
     * Non-null only until dispatchQueued swaps it out; while it is non-null, post buffers instead
     * of delivering.
     */
    private Queue<Event<?>> pendingEvents = new ArrayDeque<>();
    private final Executor executor;

    EventBus(Executor executor) {
        this.executor = executor;
    }

    private synchronized Set<Map.Entry<Subscriber<Object>, Executor>> getSubscribers(Event<?> event) {
        Map subscribers = (Map) this.subscriptions.get(event.getType());
        // Lookup uses event.getType() exactly, so subscribers of a supertype are not matched; the
        // returned live entry set of a ConcurrentHashMap can be iterated outside the lock while
        // registrations continue.
        return subscribers == null ? Collections.emptySet() : subscribers.entrySet();
    }

    @Override
    public <T> void register(Class<T> type, Subscriber<? super T> handler) {
        // Uses the executor given to the constructor.
        this.register(type, this.executor, handler);
    }

    @Override
    public synchronized <T> void register(Class<T> type, Executor executor, Subscriber<? super T> handler) {
        OpType.checkNotNull(type);
        OpType.checkNotNull(handler);
        OpType.checkNotNull(executor);
        if (!this.subscriptions.containsKey(type)) {
            this.subscriptions.put(type, new ConcurrentHashMap<Subscriber<Object>, Executor>());
        }

        ConcurrentHashMap<Subscriber<Object>, Executor> subscribers =
                this.subscriptions.get(type);
        subscribers.put((Subscriber<Object>) handler, executor);
    }

    void dispatchQueued() {
        Queue<Event<?>> events = null;

        // The queue is taken and replaced by null under the lock, so later posts deliver directly
        // and a second call finds nothing to replay.
        synchronized (this) {
            if (this.pendingEvents != null) {
                events = this.pendingEvents;
                this.pendingEvents = null;
            }
        }

        if (events != null) {
            for (Event<?> event : events) {
                // Replay runs outside the lock through post, which now sees a null queue and
                // dispatches in the original posting order.
                this.post(event);
            }
        }

    }

    public void post(Event<?> event) {
        OpType.checkNotNull(event);
        synchronized (this) {
            // Buffered events are kept in posting order in the ArrayDeque.
            if (this.pendingEvents != null) {
                this.pendingEvents.add(event);
                return;
            }
        }

        // Dispatch runs outside the lock, and each subscriber's own executor decides the thread it
        // is handled on.
        for (Map.Entry<Subscriber<Object>, Executor> entry : getSubscribers(event)) {
            entry.getValue().execute(DispatchRunnable.create(entry, event));
        }
    }
}
