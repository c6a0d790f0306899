/*
 * API options that supply an Android Account; ClientFactory falls back to it.
 */
package api.core;

import android.accounts.Account;

import com.google.android.gms.common.api.Api.ApiOptions;

public interface AccountOptions extends ApiOptions{
    Account getAccount();
}
