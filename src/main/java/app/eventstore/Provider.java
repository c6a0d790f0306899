/*
 * Supplier interface whose get returns a T; creation and caching are left to implementers.
 */
package app.eventstore;

interface Provider<T> {

    //インスタンスを返します。
    T get();
}
