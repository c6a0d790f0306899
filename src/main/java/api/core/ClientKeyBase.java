/*
 * Memberless generic base for client keys, bounded by the library's AnyClient.
 */
package api.core;

public class ClientKeyBase<C extends com.google.android.gms.common.api.Api.AnyClient> {
}
