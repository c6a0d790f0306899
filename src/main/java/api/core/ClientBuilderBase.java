/*
 * Memberless generic base that AbstractClientBuilder extends, typed by client and options.
 */
package api.core;

public class ClientBuilderBase<T extends com.google.android.gms.common.api.Api.AnyClient, O> {
}
