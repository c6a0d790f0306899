package signin;

import api.core.ApiClient;

import signinclient.SignInResultCallback;

/**
 * ApiClient that also accepts a sign-in result callback and can clear the default account.
 */
public interface SignInClient extends ApiClient {
   void setResultCallback(SignInResultCallback callback);

   void clearDefaultAccount();
}
