/*
 * Validates a coupon code with the server on a background thread and stores the returned library
 * subscription details on success. start copies its arguments into fields, opens a database if the
 * given one is null or closed, loads the stored user details, and then runs the task on the shared
 * thread pool. doInBackground calls requestCoupon, which builds a form of contact, device, locale
 * and encrypted user id fields and executes the call synchronously. onPostExecute hands the body,
 * or null after an I/O failure, to deliverResult on the main thread, which saves the token and
 * library fields before notifying the listener.
 */
package app.auth;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;

import com.clevertap.android.sdk.CleverTapAPI;
import com.dci.evrorex.utils.Values;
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

public class CouponTask extends AsyncTask {

    private Context context;
    /**
     * Loaded in start on the caller's thread; requestCoupon only reads its user id and country
     * code.
     */
    private UserDetails userDetails;
    private boolean useEmail;
    private String email;
    private String countryCode;
    private String phone;
    private String coupon;
    /**
     * Either the caller's database or one opened in start; deliverResult writes the library fields
     * through it.
     */
    private MagazineDatabase database;

    /**
     * Runs on the worker thread and blocks on the network call. The result is the parsed body,
     * which Retrofit leaves null for a non-success HTTP reply, or null when an IOException is
     * thrown; only IOException is caught at this level.
     */
    protected AuthResponse requestCoupon(Void... params) {
        try {
            Values values = Values.getInstance();
            String langCode = "en";
            // Falls back to "en" when the default locale has an empty language, as the root locale
            // does.
            if (Locale.getDefault().getLanguage() != null && !Locale.getDefault().getLanguage().equalsIgnoreCase("")) {
                langCode = Locale.getDefault().getLanguage();
            }

            java.lang.String appVer = "";
            try {
                // A missing package is only logged and leaves appVer as an empty string.
                appVer = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            java.lang.String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            java.lang.String deviceName = Build.MANUFACTURER + " " + Build.MODEL;

            // A stored id that is null, empty or "0" is sent as "0"; an id such as "1234" is kept.
            // Either way it is encrypted below before sending.
            java.lang.String userID = "0";
            if (userDetails.getUserID() != null && !userDetails.getUserID().equals("") &&
                    !userDetails.getUserID().equals("0")) {
                userID = userDetails.getUserID();
            }

            // Get CleverTap ID
            try {
                CleverTapAPI cleverTapInstance = CleverTapAPI.getDefaultInstance(context.getApplicationContext());
                
                // Cached so the "ctp" field below can read it back; if fetching the ID throws, the
                // previously cached value or the default "0" is sent instead.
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
                // Strips every plus sign, so "+91" is sent as "91"; countryCode must be non-null
                // on this mobile path.
                formData.put("mob_con_code", countryCode.replace("+", ""));
            }

            formData.put("udid", android_id);
            formData.put("os", "android");
            formData.put("appver", appVer);
            formData.put("device", deviceName);
            formData.put("lang_code", langCode);
            formData.put("concode", userDetails.getCountry_Code());
            formData.put("ctp", AppPreferences.getInstance(context).getString("clevertapID", "0"));

            try {
                // If encryption throws, the "uid" key is left out of the form and the request
                // still goes ahead.
                java.lang.String temp = CryptoHelper.getInstance().encrypt(userID, values.getKey());
                formData.put("uid", temp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            formData.put("coupon", coupon);

            // The auth header comes from preferences; execute() blocks this worker thread until
            // the reply arrives.
            Call<AuthResponse> call = ApiClient.edzterServices().validateCoupon(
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
     * Receives the response, null on failure, together with the contact details passed to start.
     */
    public interface CouponListener {
        void onCouponResult(AuthResponse response, boolean useEmail, String email, String countryCode, String phone);
    }

    private CouponListener listener;

    /**
     * Start the async task with the provided parameters
     */
    public void start(Context context, CouponListener listener, boolean useEmail, String email, String countryCode, String phone,
                      String coupon, MagazineDatabase database) {
        this.context = context;
        this.listener = listener;
        this.email = email;
        this.phone = phone;
        this.useEmail = useEmail;
        this.countryCode = countryCode;
        this.coupon = coupon;
        this.database = database;
        // A null or closed database is replaced by a new instance that is opened if needed; this
        // runs on the caller's thread before the task starts.
        if (database == null || !database.getDatabase().isOpen()) {
            this.database = new MagazineDatabase(context);
            if (!this.database.getDatabase().isOpen()) {
                this.database.open();
            }
        }
        // Must be set before execution because requestCoupon dereferences userDetails. An
        // AsyncTask instance runs only once, so each start call needs a new CouponTask.
        userDetails = this.database.getUserDetails();

        // Execute on thread pool
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Runs on the main thread. Only a non-null body whose status equals "Success", ignoring case,
     * stores anything; the listener, if set, is called in every case, including with null.
     */
    protected void deliverResult(AuthResponse result) {
        super.onPostExecute(result);
        if (result != null && result.getStatus().equalsIgnoreCase("Success")) {
            try {
                if (result.getJwtoken() != null && !result.getJwtoken().equalsIgnoreCase("")) {
                    // The token goes into the "usersync" preferences under "MGZ_TKN" with a
                    // synchronous commit, and only when it is non-empty.
                    SharedPreferences USERTOKEN = context.getSharedPreferences("usersync", 0);
                    SharedPreferences.Editor tokenEdit = USERTOKEN.edit();
                    tokenEdit.putString("MGZ_TKN", result.getJwtoken());
                    tokenEdit.commit();
                }
                ContentValues values = new ContentValues();
                // The empty-string prefix turns each value into text, so a getter that returns
                // null is stored as the text "null".
                values.put("lib_usr_id", "" + result.getLibid());
                values.put("lib_usr_end_date", "" + result.getEnddate());
                values.put("lib_usr_name", "" + result.getLibname());
                if (values.size() > 0) {
                    database.saveUserDetails(values);
                }
            } catch (Exception e) {
                // A failure while saving is logged and the listener still receives the result.
                e.printStackTrace();
            }
        }
        if (listener != null) {
            listener.onCouponResult(result, useEmail, email, countryCode, phone);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Casts the Object varargs to Void[]; start passes an empty Void array, so the cast holds.
        return requestCoupon((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The raw Object result is cast back to the response type before delivery.
        deliverResult((AuthResponse) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
