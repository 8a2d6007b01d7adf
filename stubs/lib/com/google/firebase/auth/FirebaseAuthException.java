// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which no registry here
// serves: phone sign-in kept in this process. See PhoneAuthProvider for how codes are "sent".
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthException extends FirebaseException {

    private final String errorCode;

    public FirebaseAuthException(String errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
