// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which no registry here
// serves: phone sign-in kept in this process. See PhoneAuthProvider for how codes are "sent".
package com.google.firebase.auth;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** A user signed in with a phone number; the same number keeps the same uid in this process. */
public class FirebaseUser {

    private static final Map<String, String> UIDS = new HashMap<>();

    private final String uid;
    private final String phoneNumber;

    private FirebaseUser(String uid, String phoneNumber) {
        this.uid = uid;
        this.phoneNumber = phoneNumber;
    }

    static synchronized FirebaseUser forPhone(String phoneNumber) {
        String uid = UIDS.get(phoneNumber);
        if (uid == null) {
            // A fresh random uid per process; Firebase keeps one uid per account across launches
            // and devices.
            uid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
            UIDS.put(phoneNumber, uid);
        }
        return new FirebaseUser(uid, phoneNumber);
    }

    public String getUid() {
        return uid;
    }

    public String getProviderId() {
        return "firebase";
    }

    public boolean isAnonymous() {
        return false;
    }

    public String getDisplayName() {
        return null;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    public String getEmail() {
        return null;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * An unsigned ID token whose payload (Base64url JSON, as the middle part of a JWT) holds the
     * uid and the phone number; completes on the main looper.
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        final TaskCompletionSource<GetTokenResult> source = new TaskCompletionSource<>();
        final String token;
        try {
            // Unsigned (alg none), whereas Firebase ID tokens are RS256-signed.
            JSONObject header = new JSONObject().put("alg", "none").put("typ", "JWT");
            JSONObject payload = new JSONObject().put("user_id", uid).put("sub", uid).put("phone_number", phoneNumber)
                    .put("iat", System.currentTimeMillis() / 1000);
            token = part(header) + "." + part(payload) + ".";
        } catch (JSONException e) {
            source.setException(e);
            return source.getTask();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                source.setResult(new GetTokenResult(token));
            }
        });
        return source.getTask();
    }

    private static String part(JSONObject json) {
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
