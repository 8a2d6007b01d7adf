// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which no registry here
// serves: phone sign-in kept in this process. See PhoneAuthProvider for how codes are "sent".
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * Succeeds only for a phone credential whose code is the one sent for its verification id;
     * the task completes on the main looper.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        FirebaseUser user = null;
        if (credential instanceof PhoneAuthCredential) {
            PhoneAuthCredential phone = (PhoneAuthCredential) credential;
            // Checked against codes kept in this process, whereas Firebase checks the code on its
            // servers.
            String phoneNumber = PhoneAuthProvider.checkCode(phone.getVerificationId(), phone.getSmsCode());
            if (phoneNumber != null) {
                user = FirebaseUser.forPhone(phoneNumber);
            }
        }
        final FirebaseUser signedIn = user;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (signedIn != null) {
                    source.setResult(new AuthResult(signedIn));
                } else {
                    source.setException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
                            "The sms verification code used to create the phone auth credential is invalid."));
                }
            }
        });
        return source.getTask();
    }
}
