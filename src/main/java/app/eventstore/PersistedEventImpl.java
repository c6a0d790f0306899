package app.eventstore;

import java.util.Objects;

import s0.q_2;
import s0.w_2;

final class PersistedEventImpl extends PersistedEvent {

    private final long id;
    private final w_2 transportContext;
    private final q_2 event;

    PersistedEventImpl(long id, w_2 transportContext, q_2 event) {
        this.id = id;
        // Context and event must be non-null, and a null fails fast naming the field. The id is
        // not checked.
        Objects.requireNonNull(transportContext, "Null transportContext");
        this.transportContext = transportContext;
        Objects.requireNonNull(event, "Null event");
        this.event = event;
    }

    @Override
    public q_2 getEvent() {
        return event;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public w_2 getTransportContext() {
        return transportContext;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PersistedEvent) {
            // Accepts any PersistedEvent through its getters. Equal only when id, context and
            // event all match.
            PersistedEvent that = (PersistedEvent) o;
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
        // Folds the id by XOR of its high and low halves, then continues the 1000003 multiply-XOR
        // chain over the same fields equals uses.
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
