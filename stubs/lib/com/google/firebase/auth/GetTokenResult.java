// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which no registry here
// serves: phone sign-in kept in this process. See PhoneAuthProvider for how codes are "sent".
package com.google.firebase.auth;

public class GetTokenResult {

    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
