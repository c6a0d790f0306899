package app.eventstore;

/**
 * Implementers here are raw-typed: they take and return Object and cast inside.
 */
interface Transformer<T, U> {

    //引数に処理を適用します。T 入力の型; U 出力の型。
    U transform(T from);
}
