/*
 * Builds client settings from the API options and the calling context, then uses them either to
 * create an ApiClient through the Api's client builder or to construct a y_2 with a given context
 * and handler. The options decide the account: a SignInAccountOptions with a non-null sign-in
 * account comes first, then AccountOptions, otherwise it stays null. Settings are rebuilt on every
 * create call rather than cached.
 */
package api.core;

import android.accounts.Account;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import h1.f0_2;
import h1.y_2;

import java.util.Collections;
import java.util.Set;

public class ClientFactory<O extends ApiOptions> {
    private Api<O> api;
    private f0_2<O> callbacksFactory;
    private Context context;
    private O options;
    private int mode;

    public ClientFactory(Context context, Api<O> api, O options) {
        this.context = context;
        this.api = api;
        this.options = options;
    }

    protected i1.o_2 buildClientSettings() {
        Account account = null;
        i1.o_2 builder = new i1.o_2();
        GoogleSignInAccount signInAccount;
        // The sign-in account is fetched inside the condition, so a SignInAccountOptions returning
        // null falls through to the AccountOptions check; an object implementing both uses
        // AccountOptions only then.
        if (options instanceof SignInAccountOptions
                && (signInAccount = ((SignInAccountOptions) options).getSignInAccount()) != null) {
            account = signInAccount.o();
        } else {
            if (options instanceof AccountOptions)
                account = ((AccountOptions) options).getAccount();
        }
        GoogleSignInAccount scopeAccount;
        Set<Scope> scopes;
        // Scopes come only from a non-null sign-in account; every other case, including plain
        // AccountOptions, gets an empty set.
        if (options instanceof SignInAccountOptions
                && (scopeAccount = ((SignInAccountOptions) options).getSignInAccount()) != null) {
            scopes = scopeAccount.w();
        } else {
            scopes = Collections.emptySet();
        }
        // The builder chain receives, in order, the account (possibly null), the scopes, the
        // context's class name and the context's package name.
        return builder.c(account).a(scopes).d(context.getClass().getName()).e(context.getPackageName());
    }

    public final int getMode(){
        return mode;
    }

    public ApiClient createClient(Looper looper, h1.d_2<O> callbacksAdapter) {
        i1.q_2 clientSettings = buildClientSettings().b();
        // The one adapter object is passed twice, serving as both the connection callbacks and the
        // connection-failed listener of the new client.
        return api.getClientBuilder().createClient(context,looper,clientSettings,options,callbacksAdapter,callbacksAdapter);
    }

    public y_2 createSupportClient(Context context,Handler handler){
        i1.q_2 clientSettings = buildClientSettings().b();
        return new y_2(context,handler,clientSettings);
    }

    public final f0_2<O> getCallbacks() {
        return callbacksFactory;
    }
}
