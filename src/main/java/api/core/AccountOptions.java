package api.core;

import android.accounts.Account;

public interface AccountOptions extends ApiOptions{
    Account getAccount();
}
