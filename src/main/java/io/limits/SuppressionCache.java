/*
 * Maps each throwable, by identity and through weak keys, to its list of suppressed throwables,
 * creating that list on first request. Keys whose throwable has been collected are queued and
 * purged at the start of each lookup.
 */
package io.limits;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

final class SuppressionCache {
    private final ConcurrentHashMap<IdentityKey, List<Throwable>> cache;
    private final ReferenceQueue<Throwable> queue;

    SuppressionCache() {
        this.cache = new ConcurrentHashMap<IdentityKey, List<Throwable>>(16, 0.75f, 10);
        this.queue = new ReferenceQueue<Throwable>();
    }

    public final List<Throwable> listFor(final Throwable t, final boolean b) {
        // Drop entries whose throwables have been garbage-collected.
        while (true) {
            final Reference<? extends Throwable> poll = this.queue.poll();
            if (poll == null) {
                break;
            }
            this.cache.remove(poll);
        }
        // The lookup key has no queue, so it is never enqueued; only the stored key below is
        // registered with the queue.
        List<Throwable> list = this.cache.get(new IdentityKey(t, null));
        if (list != null) {
            return list;
        }
        // Vector synchronizes add calls made by concurrent callers.
        List<Throwable> putIfAbsent = new Vector<Throwable>(2);
        // If two threads add the same throwable at once, putIfAbsent keeps one list and the losing
        // thread gets the winner's list.
        list = this.cache.putIfAbsent(new IdentityKey(t, this.queue), putIfAbsent);
        return (list == null) ? putIfAbsent : list;
    }
}
