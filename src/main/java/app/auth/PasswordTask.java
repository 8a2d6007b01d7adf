/*
 * Sends a password to the server's password endpoint, MD5-hashed and tagged with the caller's
 * passType. start stores the arguments and runs the task on the shared thread pool.
 * requestPassword builds the form and blocks on the network call on the worker thread.
 * deliverResult then passes the body, or null after an I/O failure, to the listener along with
 * passType.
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
import com.evrorex.edzter.utils.AppUtils;

import api.ApiClient;

import retrofit2.Call;
import retrofit2.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

public class PasswordTask extends AsyncTask {

    private Context context;
    /**
     * Held as given until requestPassword hashes it.
     */
    private String password;
    /**
     * Sent unchanged as "passtype" and echoed back to the listener.
     */
    private String passType;

    /**
     * No contact or user id fields are sent, only the auth header from preferences plus device and
     * locale fields. The result is null after an IOException.
     */
    protected AuthResponse requestPassword(Void... params) {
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
                
                // Cached for the "ctp" field; if fetching throws, the older cached value or "0" is
                // sent.
                AppPreferences.getInstance(context).putString("clevertapID", cleverTapInstance.getCleverTapID());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Setup form data
            HashMap<String, String> formData = new HashMap<>();
            formData.put("passtype", passType);
            // Only the MD5 digest leaves the device; the "" prefix means that if md5Hash returns
            // null, the text "null" is sent.
            formData.put("password", "" + AppUtils.md5Hash(password));
            formData.put("udid", android_id);
            formData.put("os", "android");
            formData.put("appver", appVer);
            formData.put("device", deviceName);
            formData.put("lang_code", langCode);
            formData.put("ctp", AppPreferences.getInstance(context).getString("clevertapID", "0"));

            // Executes synchronously on the worker thread.
            Call<AuthResponse> call = ApiClient.edzterServices().managePassword(
                    AppPreferences.getInstance(context).getAuthHeader(context),
                    formData);
            Response<AuthResponse> response = call.execute();
            return response.body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public interface PasswordListener {
        void onPasswordResult(AuthResponse response, String passType);
    }

    private PasswordListener listener;

    /**
     * Start the async task with the provided parameters
     */
    public void start(Context context, PasswordListener listener, String password, String passType) {
        this.context = context;
        this.listener = listener;
        this.password = password;
        this.passType = passType;

        // Execute on thread pool
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Runs on the main thread; no status check is made, so the listener gets the raw body or null.
     */
    protected void deliverResult(AuthResponse result) {
        super.onPostExecute(result);
        
        if (listener != null) {
            listener.onPasswordResult(result, passType);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // start passes an empty Void array, so the cast holds.
        return requestPassword((Void[]) params);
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
