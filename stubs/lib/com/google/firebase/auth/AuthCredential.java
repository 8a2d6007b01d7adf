// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which no registry here
// serves: phone sign-in kept in this process. See PhoneAuthProvider for how codes are "sent".
package com.google.firebase.auth;

public abstract class AuthCredential {

    public abstract String getProvider();
}
