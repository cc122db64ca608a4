// Stand-in for Google Sign-In's client (com.google.android.gms.auth.api.signin.GoogleSignInClient), which
// no registry serves: its sign-in intent names an action no app answers.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }
}
