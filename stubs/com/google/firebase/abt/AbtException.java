// Stand-in for Firebase A/B Testing's com.google.firebase.abt.AbtException (firebase-abt is an
// Android aar on Google's repository, not served as a jar).
package com.google.firebase.abt;

public class AbtException extends Exception {
  public AbtException(String message) {
    super(message);
  }

  public AbtException(String message, Exception cause) {
    super(message, cause);
  }
}
