// Stand-in for Google Play services' OAuth Scope (play-services-base).
package com.google.android.gms.common.api;

/**
 * No empty-uri check here; the real Scope throws on an empty uri.
 */
public final class Scope {
    final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }
}
