/*
 * Immutable PersistedEvent pairing a numeric id with a TransportContext and an EventInternal. The
 * constructor rejects a null context or event with NullPointerException, so equals, hashCode and
 * toString dereference both without checks. Equality goes through the getters of any
 * PersistedEvent, matching other subclasses with equal id, context and event.
 */
package app.eventstore;

import java.util.Objects;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;

final class PersistedEventImpl extends PersistedEvent {

    private final long id;
    private final TransportContext transportContext;
    private final EventInternal event;

    PersistedEventImpl(long id, TransportContext transportContext, EventInternal event) {
        this.id = id;
        Objects.requireNonNull(transportContext, "Null transportContext");
        this.transportContext = transportContext;
        Objects.requireNonNull(event, "Null event");
        this.event = event;
    }

    @Override
    public EventInternal getEvent() {
        return event;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public TransportContext getTransportContext() {
        return transportContext;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PersistedEvent) {
            PersistedEvent that = (PersistedEvent) o;
            // The id is compared by value; context and event by their own equals.
            return (this.id == that.getId())
                    && (this.transportContext.equals(that.getTransportContext()))
                    && (this.event.equals(that.getEvent()));
        }
        return false;
    }

    /**
     * ハッシュコードを返す。
     *
     * @return ハッシュコード
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // Folds the 64-bit id by XOR of its halves; e.g. id 1 and id 2^32 both fold to 1, so such
        // ids collide here.
        h ^= (int) ((id >>> 32) ^ id);
        h *= 1000003;
        h ^= transportContext.hashCode();
        h *= 1000003;
        h ^= event.hashCode();
        return h;
    }

    /**
     * オブジェクトを文字列で返す。
     *
     * @return オブジェクト情報文字列
     */
    @Override
    public String toString() {
        return "PersistedEvent{"
                + "id=" + id
                + ", transportContext=" + transportContext
                + ", event=" + event
                + "}";
    }
}
