package app.eventstore;

import java.io.Closeable;

import s0.q_2;
import s0.w_2;

/**
 * Extends Closeable, so the store should be closed when no longer used, for example with
 * try-with-resources. Reads and writes are kept per transport context.
 */
public interface EventStore extends Closeable {

    //イベントを保存します。
    PersistedEvent persist(w_2 transportContext, q_2 event);

    //指定されたtransportContextのイベントを読み込みます。
    Iterable<PersistedEvent> loadBatch(w_2 transportContext);

    //イベントの配信成功を記録します。
    void recordSuccess(Iterable<PersistedEvent> events);

    //イベントの配信失敗を記録します。
    void recordFailure(Iterable<PersistedEvent> events);

    //指定されたtransportContextの次回呼び出し時刻を取得します。
    long getNextCallTime(w_2 transportContext);

    //指定されたtransportContextの次回呼び出し時刻を設定します。
    void setNextCallTime(w_2 transportContext, long nextCallTime);

    //イベントを消去し、その数を返します。
    int cleanUp();

    //すべてのトランスポートコンテキストを取得します。
    Iterable<w_2> getTransportContexts();

    //指定されたtransportContextのイベントがあるかどうかを返します。
    boolean hasPendingEvents(w_2 transportContext);

}
