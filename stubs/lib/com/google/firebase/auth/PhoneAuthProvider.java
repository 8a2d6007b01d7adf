// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which no registry here
// serves: phone sign-in kept in this process. See PhoneAuthProvider for how codes are "sent".
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * verifyPhoneNumber "sends" a random 6-digit code: it is kept here (a test reads it with
 * getLastSentCode or getSentCode) and the callbacks' onCodeSent gets the verification id on the
 * main looper. A credential made from that id signs in only with that code.
 */
public class PhoneAuthProvider {

    public static final String PROVIDER_ID = "phone";

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String[]> SENT = new java.util.LinkedHashMap<>();
    private static String lastCode;

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        final String verificationId = UUID.randomUUID().toString();
        // No SMS goes out, unlike Firebase; the code is only kept here.
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        synchronized (PhoneAuthProvider.class) {
            SENT.put(verificationId, new String[]{options.phoneNumber, code});
            lastCode = code;
        }
        final OnVerificationStateChangedCallbacks callbacks = options.callbacks;
        // Only onCodeSent is called; Firebase may instead call onVerificationCompleted on instant
        // verification or auto-retrieval.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callbacks.onCodeSent(verificationId, new ForceResendingToken());
            }
        });
    }

    /** The code most recently sent (for tests). */
    public static synchronized String getLastSentCode() {
        return lastCode;
    }

    /** The code last sent to this phone number, or null (for tests). */
    public static synchronized String getSentCode(String phoneNumber) {
        String code = null;
        for (String[] sent : SENT.values()) {
            if (sent[0].equals(phoneNumber)) {
                code = sent[1];
            }
        }
        return code;
    }

    /** The phone number the code was sent to when it matches, else null. */
    static synchronized String checkCode(String verificationId, String smsCode) {
        String[] sent = verificationId == null ? null : SENT.get(verificationId);
        if (sent == null || smsCode == null || !sent[1].equals(smsCode.trim())) {
            return null;
        }
        return sent[0];
    }

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public void onCodeAutoRetrievalTimeOut(String verificationId) {
        }
    }
}
