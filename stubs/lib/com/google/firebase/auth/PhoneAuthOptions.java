// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which no registry here
// serves: phone sign-in kept in this process. See PhoneAuthProvider for how codes are "sent".
package com.google.firebase.auth;

import android.app.Activity;

import java.util.concurrent.TimeUnit;

public class PhoneAuthOptions {

    final String phoneNumber;
    final PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;

    private PhoneAuthOptions(Builder builder) {
        this.phoneNumber = builder.phoneNumber;
        this.callbacks = builder.callbacks;
    }

    public static Builder newBuilder(FirebaseAuth auth) {
        return new Builder();
    }

    public static class Builder {

        private String phoneNumber;
        private PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;

        public Builder setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        /**
         * The timeout is ignored, as are the activity and the resending token below; in Firebase
         * they limit code auto-retrieval, tie callbacks to the activity and force a resend.
         */
        public Builder setTimeout(Long timeout, TimeUnit unit) {
            return this;
        }

        public Builder setActivity(Activity activity) {
            return this;
        }

        public Builder setCallbacks(PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public Builder setForceResendingToken(PhoneAuthProvider.ForceResendingToken token) {
            return this;
        }

        public PhoneAuthOptions build() {
            if (phoneNumber == null || callbacks == null) {
                throw new IllegalArgumentException("phone number and callbacks are required");
            }
            return new PhoneAuthOptions(this);
        }
    }
}
