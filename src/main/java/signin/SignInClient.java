/*
 * ApiClient contract extended with registration of a result callback and clearing of the default
 * account.
 */
package signin;

import api.core.ApiClient;

import com.google.android.gms.signin.internal.zad;

public interface SignInClient extends ApiClient {
   void setResultCallback(zad callback);

   void clearDefaultAccount();
}
