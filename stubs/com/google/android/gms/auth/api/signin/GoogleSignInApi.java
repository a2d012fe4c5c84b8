// Stand-in for Google sign-in's API (play-services-auth). The sign-in screen's result intent carries the
// account id as the string extra EXTRA_ACCOUNT; without one the result is a failure ("no account").
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        if (id == null) return new GoogleSignInResult(null, new Status(12501, "no account"));
        GoogleSignIn.lastAccount = new GoogleSignInAccount(id);
        return new GoogleSignInResult(GoogleSignIn.lastAccount, new Status(0, null));
    }
}
