package ignite;

import onedt.OneDtAuthenticator;

/**
 * Ties an authenticator to the Ignite service connection.
 */
public final class AuthenticatorBinding {
   /**
    * Set once in the constructor and never replaced.
    */
   public final OneDtAuthenticator authenticator;

   public AuthenticatorBinding(OneDtAuthenticator authenticator) {
      this.authenticator = authenticator;
   }
}
