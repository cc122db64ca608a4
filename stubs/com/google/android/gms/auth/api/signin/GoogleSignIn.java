// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignIn), which no registry
// serves: a sign-in result hands back no account ("not available") unless a test sets one with
// setSignInResult.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

public class GoogleSignIn {
    private static GoogleSignInAccount signInResult;

    /** For tests: the account the next sign-in results hand back; null for none. */
    public static void setSignInResult(GoogleSignInAccount account) {
        signInResult = account;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /** The account of a sign-in result; null when sign-in is not available. */
    public static GoogleSignInAccount getSignedInAccountFromIntent(Intent data) {
        return signInResult;
    }
}
