// Stand-in for a Google Sign-In account (com.google.android.gms.auth.api.signin.GoogleSignInAccount),
// which no registry serves: the account fields a sign-in hands back.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;
    private final String idToken;
    private final String displayName;
    private final String photoUrl;

    public GoogleSignInAccount(String id, String idToken, String displayName, String photoUrl) {
        this.id = id;
        this.idToken = idToken;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Google's getPhotoUrl gives a Uri, not a String.
     */
    public String getPhotoUrl() {
        return photoUrl;
    }
}
