/*
 * Links a Firebase-authenticated user to a verified email or phone on the server, sending the
 * entered OTP along with profile fields read from the FirebaseUser and its ID token. start stores
 * the arguments, opens a database if the given one is null or closed, loads the stored user
 * details, and runs the task on the shared thread pool. requestLink builds the form on the worker
 * thread and blocks on the network call. deliverResult then runs on the main thread, saving the
 * linked email or phone on success and notifying the listener if one is set.
 */
package app.auth;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;

import com.clevertap.android.sdk.CleverTapAPI;
import com.dci.evrorex.utils.Values;
import com.google.firebase.auth.FirebaseUser;
import com.evrorex.edzter.common.models.AuthResponse;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.utils.AppPreferences;

import api.ApiClient;
import app.database.MagazineDatabase;
import com.evrorex.edzter.utils.CryptoHelper;
import com.evrorex.edzter.utils.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

public class FirebaseLinkTask extends AsyncTask {

    private Context context;
    private UserDetails userDetails;
    private boolean useEmail;
    private String email;
    private String countryCode;
    private String phone;
    private String otp;
    private MagazineDatabase database;
    /**
     * Set in start after the database setup; requestLink reads it without a null check, so start
     * must be given a user.
     */
    private com.google.firebase.auth.FirebaseUser firebaseUser;
    /**
     * Sent as "fbIdToken" exactly as given; nothing here checks it.
     */
    private String idToken;

    /**
     * Builds the same locale, version, device and encrypted uid fields as the coupon request, plus
     * the OTP and Firebase profile fields. Only IOException is caught at this level, and it yields
     * a null result.
     */
    protected AuthResponse requestLink(Void... params) {
        try {
            Values values = Values.getInstance();
            String langCode = "en";
            // An empty default language falls back to "en".
            if (Locale.getDefault().getLanguage() != null && !Locale.getDefault().getLanguage().equalsIgnoreCase("")) {
                langCode = Locale.getDefault().getLanguage();
            }

            java.lang.String appVer = "";
            try {
                appVer = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            java.lang.String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            java.lang.String deviceName = Build.MANUFACTURER + " " + Build.MODEL;

            // Null, empty or "0" stored ids are sent as "0"; any other id is sent as it is,
            // encrypted below.
            java.lang.String userID = "0";
            if (userDetails.getUserID() != null && !userDetails.getUserID().equals("") &&
                    !userDetails.getUserID().equals("0")) {
                userID = userDetails.getUserID();
            }

            // Get CleverTap ID
            try {
                CleverTapAPI cleverTapInstance = CleverTapAPI.getDefaultInstance(context.getApplicationContext());
                
                // Cached so the "ctp" field reads it back; if fetching throws, the older cached
                // value or "0" is sent.
                AppPreferences.getInstance(context).putString("clevertapID", cleverTapInstance.getCleverTapID());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Setup form data
            HashMap<String, String> formData = new HashMap<>();

            if (useEmail) {
                formData.put("type", "email");
                formData.put("email", StringUtils.encode(email));
            } else {
                formData.put("type", "mobile");
                formData.put("mobile", StringUtils.encode(phone));
                // "+44" becomes "44"; countryCode must be non-null when useEmail is false.
                formData.put("mob_con_code", countryCode.replace("+", ""));
            }

            formData.put("udid", android_id);
            formData.put("os", "android");
            formData.put("appver", appVer);
            formData.put("device", deviceName);
            formData.put("lang_code", langCode);
            formData.put("concode", userDetails.getCountry_Code());
            // The OTP is sent as given, without the encoding applied to email and phone.
            formData.put("otp", otp);
            formData.put("ctp", AppPreferences.getInstance(context).getString("clevertapID", "0"));

            try {
                // An encryption failure leaves "uid" out of the form and the request is still
                // sent.
                java.lang.String temp = CryptoHelper.getInstance().encrypt(userID, values.getKey());
                formData.put("uid", temp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            formData.put("fbUniqueId", firebaseUser.getUid());
            formData.put("fbProviderId", firebaseUser.getProviderId());
            
            // Encodes the anonymous flag as "1" or "0".
            if (firebaseUser.isAnonymous()) {
                formData.put("fbIsAnonymous", "1");
            } else {
                formData.put("fbIsAnonymous", "0");
            }
            
            // Display name and phone number are put exactly as returned, so the map may hold null
            // for them, while a missing photo URL or email becomes "".
            formData.put("fbDisplayName", firebaseUser.getDisplayName());
            
            // A null photo URI or one whose text is empty is sent as an empty string.
            if (firebaseUser.getPhotoUrl() != null && !firebaseUser.getPhotoUrl().toString().isEmpty()) {
                formData.put("fbPhotoUrl", firebaseUser.getPhotoUrl().toString());
            } else {
                formData.put("fbPhotoUrl", "");
            }

            if (firebaseUser.getEmail() != null && !firebaseUser.getEmail().isEmpty()) {
                formData.put("fbEmail", firebaseUser.getEmail());
            } else {
                formData.put("fbEmail", "");
            }
            
            formData.put("fbPhoneNumber", firebaseUser.getPhoneNumber());
            formData.put("fbIdToken", idToken);

            // Blocks the worker thread until the link call returns.
            Call<AuthResponse> call = ApiClient.edzterServices().linkFirebaseMob(
                    AppPreferences.getInstance(context).getAuthHeader(context),
                    formData);
            Response<AuthResponse> response = call.execute();
            return response.body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Called on the main thread with the body, null on failure, and the contact fields passed to
     * start.
     */
    public interface FirebaseLinkListener {
        void onLinkResult(AuthResponse response, boolean useEmail, String email, String countryCode, String phone);
    }

    private FirebaseLinkListener listener;

    /**
     * Start the async task with the provided parameters
     */
    public void start(Context context, FirebaseLinkListener listener, String email, String phone,
            String countryCode, boolean useEmail, String otp, MagazineDatabase database, FirebaseUser firebaseUser, String idToken) {
        // The parameter order here is email, phone, countryCode, then useEmail, which differs from
        // the coupon task's start.
        this.context = context;
        this.listener = listener;
        this.email = email;
        this.phone = phone;
        this.countryCode = countryCode;
        this.useEmail = useEmail;
        this.otp = otp;
        this.database = database;

        // A null or closed database is replaced by a new one, opened if needed, on the caller's
        // thread.
        if (database == null || !database.getDatabase().isOpen()) {
            this.database = new MagazineDatabase(context);
            if (!this.database.getDatabase().isOpen()) {
                this.database.open();
            }
        }
        // Read before execution because requestLink dereferences userDetails; each start needs a
        // fresh task, since an AsyncTask runs only once.
        userDetails = this.database.getUserDetails();
        this.firebaseUser = firebaseUser;
        this.idToken = idToken;

        // Execute on thread pool
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Runs on the main thread. On a "Success" status, ignoring case, it stores only the contact
     * that was linked, e.g. usr_phone when useEmail is false; a null body skips storage and still
     * reaches the listener.
     */
    protected void deliverResult(AuthResponse result) {
        super.onPostExecute(result);
        
        if (result != null && result.getStatus().equalsIgnoreCase("Success")) {
            ContentValues values = new ContentValues();
            if (useEmail) {
                // The "" prefix stores a null email as the text "null".
                values.put("usr_email", "" + email);
            } else {
                values.put("usr_phone", "" + phone);
            }
            // Writes through whichever database start ended up with.
            database.saveUserDetails(values);
        }
        if (listener != null) {
            listener.onLinkResult(result, useEmail, email, countryCode, phone);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // start passes an empty Void array, so the cast succeeds.
        return requestLink((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // Casts the result back to AuthResponse for delivery.
        deliverResult((AuthResponse) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
