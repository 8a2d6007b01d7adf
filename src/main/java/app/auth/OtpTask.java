/*
 * Asks the server to send a one-time password to an email address or a mobile number, optionally
 * marked as a forgot-password request. start stores the arguments and runs the task on the shared
 * thread pool. requestOtp builds the form and blocks on the network call on the worker thread, and
 * onPostExecute passes the body, or null after an I/O failure, to the listener on the main thread.
 * No database is used here, and isResend is never sent to the server; it is only echoed back to
 * the listener.
 */
package app.auth;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;

import com.clevertap.android.sdk.CleverTapAPI;
import com.evrorex.edzter.common.models.AuthResponse;
import com.evrorex.edzter.utils.AppPreferences;

import api.ApiClient;
import com.evrorex.edzter.utils.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

public class OtpTask extends AsyncTask {

    private Context context;
    private boolean useEmail;
    private String email;
    private String countryCode;
    private String phone;
    /**
     * Never sent in the request; only passed back through onOtpResult.
     */
    private boolean isResend;
    /**
     * When true, the form gets "forgotPass" set to "1"; when false, the key is left out rather
     * than sent as "0".
     */
    private boolean isForgotPassword;

    /**
     * Unlike the coupon and link requests, no user id or country-code field is sent. The result is
     * null after an IOException; other exceptions are not caught at this level.
     */
    protected AuthResponse requestOtp(Void... params) {
        try {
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

            // Get CleverTap ID
            try {
                CleverTapAPI cleverTapInstance = CleverTapAPI.getDefaultInstance(context.getApplicationContext());
                
                // Cached for the "ctp" field; if fetching throws, the previously cached value or
                // "0" is sent.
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
                // "+1" becomes "1"; countryCode must be non-null on the mobile path.
                formData.put("mob_con_code", countryCode.replace("+", ""));
                formData.put("mobile", StringUtils.encode(phone));
            }

            formData.put("udid", android_id);
            formData.put("os", "android");
            formData.put("appver", appVer);
            formData.put("device", deviceName);
            formData.put("lang_code", langCode);
            formData.put("ctp", AppPreferences.getInstance(context).getString("clevertapID", "0"));
            if (isForgotPassword) {
                formData.put("forgotPass", "1");
            }

            // Executes synchronously on the worker thread.
            Call<AuthResponse> call = ApiClient.edzterServices().sendMobEmailOTP(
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
     * Receives the body, null on failure, and every start argument except the context and the
     * listener.
     */
    public interface OtpListener {
        void onOtpResult(AuthResponse response, boolean useEmail, String email, String countryCode, String phone, boolean isResend, boolean isForgotPassword);
    }

    private OtpListener listener;

    /**
     * Start the async task with the provided parameters
     */
    public void start(Context context, OtpListener listener, String email, String phone, 
                    String countryCode, boolean useEmail, boolean isResend, boolean isForgotPassword) {
        this.context = context;
        this.listener = listener;
        this.email = email;
        this.phone = phone;
        this.useEmail = useEmail;
        this.countryCode = countryCode;
        this.isResend = isResend;
        this.isForgotPassword = isForgotPassword;

        // AsyncTask requires this call on the main thread, and each OtpTask instance can be
        // started only once.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Runs on the main thread. No status check is made here, so the listener decides what a null
     * body or a failed status means.
     */
    protected void deliverResult(AuthResponse result) {
        super.onPostExecute(result);

        if (listener != null) {
            listener.onOtpResult(result, useEmail, email, countryCode, phone, isResend, isForgotPassword);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return requestOtp((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((AuthResponse) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
