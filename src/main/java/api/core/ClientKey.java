/*
 * Final, memberless key type tying an Api to its client type.
 */
package api.core;

public final class ClientKey<C extends ApiClient> extends ClientKeyBase<C> {
}
