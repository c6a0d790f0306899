/*
 * Declares a closeable store of events kept per TransportContext: callers persist events, load
 * them in batches, then record each batch as delivered or failed. Each context also carries a
 * next-call time that callers read and set, and cleanUp returns a count of cleared events. The
 * interface holds no state, so ordering rules come from the implementation.
 */
package app.eventstore;

import java.io.Closeable;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;

public interface EventStore extends Closeable {

    //イベントを保存します。
    PersistedEvent persist(TransportContext transportContext, EventInternal event);

    //指定されたtransportContextのイベントを読み込みます。
    Iterable<PersistedEvent> loadBatch(TransportContext transportContext);

    //イベントの配信成功を記録します。
    void recordSuccess(Iterable<PersistedEvent> events);

    //イベントの配信失敗を記録します。
    void recordFailure(Iterable<PersistedEvent> events);

    //指定されたtransportContextの次回呼び出し時刻を取得します。
    long getNextCallTime(TransportContext transportContext);

    //指定されたtransportContextの次回呼び出し時刻を設定します。
    void setNextCallTime(TransportContext transportContext, long nextCallTime);

    //イベントを消去し、その数を返します。
    int cleanUp();

    //すべてのトランスポートコンテキストを取得します。
    Iterable<TransportContext> getTransportContexts();

    //指定されたtransportContextのイベントがあるかどうかを返します。
    boolean hasPendingEvents(TransportContext transportContext);

}
