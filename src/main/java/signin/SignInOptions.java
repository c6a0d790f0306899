/*
 * Immutable sign-in options. The only instance created in this code is DEFAULT, which holds false
 * for every flag and null for the client id, account name and both times. The private constructor
 * ignores its arguments, so any instance would hold these same values.
 */
package signin;

import com.google.android.gms.common.api.Api.ApiOptions;

public final class SignInOptions implements ApiOptions {
   public static final SignInOptions DEFAULT;
   private final boolean requestEmail;
   private final boolean requestIdToken;
   private final String serverClientId;
   private final boolean forceCodeForRefreshToken;
   private final boolean requestProfile;
   private final String accountName;
   private final Long expirationTime;
   private final Long startTime;

   static {
      // Runs during class initialization, before DEFAULT is assigned; the created object is not
      // kept.
      new com.google.android.gms.signin.SignInOptions.zaa();
      DEFAULT = new SignInOptions(false, false, null, false, null, false, null, null);
   }

   // The arguments are ignored; every option keeps its default value.
   private SignInOptions(boolean requestEmail, boolean requestIdToken, String serverClientId, boolean forceCodeForRefreshToken, String accountName, boolean requestProfile, Long expirationTime, Long startTime) {
      this.requestEmail = false;
      this.requestIdToken = false;
      this.serverClientId = null;
      this.forceCodeForRefreshToken = false;
      this.requestProfile = false;
      this.accountName = null;
      this.expirationTime = null;
      this.startTime = null;
   }

   /**
    * Like every getter below, returns the fixed default, which here is null.
    */
   public final Long getExpirationTime() {
      return this.expirationTime;
   }

   public final String getAccountName() {
      return this.accountName;
   }

   public final Long getStartTime() {
      return this.startTime;
   }

   public final String getServerClientId() {
      return this.serverClientId;
   }

   public final boolean isForceCodeForRefreshToken() {
      return this.forceCodeForRefreshToken;
   }

   public final boolean isRequestIdToken() {
      return this.requestIdToken;
   }

   public final boolean isRequestEmail() {
      return this.requestEmail;
   }

   public final boolean isRequestProfile() {
      return this.requestProfile;
   }
}
