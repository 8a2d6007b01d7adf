/*
 * Sends an OTP check to the auth service off the main thread and passes the outcome to a
 * caller-supplied listener. Callers must call setParams before execute, because doInBackground
 * reads the context and inputs from the fields it sets. The background step collects device,
 * app-version, language, referral and stored-preference values into one request map. It then calls
 * verifyOTP synchronously and returns the parsed body, or null on any exception. onPostExecute
 * checks the status and uuid in that body and calls at most one listener method.
 */
package com.evrorex.edzter.login.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;

import com.evrorex.edzter.common.loginnew.model.OtpVerify;
import com.evrorex.edzter.utils.AppPreferences;

import java.util.HashMap;
import java.util.Locale;

import api.ApiClient;

public class VerifyOTPTask extends AsyncTask<Void, Void, OtpVerify> {

    /**
     * When null, the task still runs the request but the result reaches no one.
     */
    private IVerifyOTPTask iVerifyOTPTask;
    private Context context;
    private String mobileNumber;
    private String OTP;
    private String countryCode;
    private String cleverTapId;
    private String userId;

    public VerifyOTPTask() {
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Stores every input for the later background call; nothing is checked here, so each value
     * goes into the request map as given.
     */
    public void setParams(IVerifyOTPTask iVerifyOTPTask, Context context, String mobileNumber, String OTP, String countryCode, String cleverTapId, String userId) {
        this.iVerifyOTPTask = iVerifyOTPTask;
        this.context = context;
        this.mobileNumber = mobileNumber;
        this.OTP = OTP;
        this.countryCode = countryCode;
        this.cleverTapId = cleverTapId;
        this.userId = userId;
    }

    @Override
    protected OtpVerify doInBackground(Void... voids) {

        OtpVerify response = null;

        try {

            String uid;
            // The stored uid is sent only for users flagged as new ("isNewUser" equal to "1"); any
            // other value sends an empty uid.
            if(AppPreferences.getInstance(context).getString("isNewUser").equals("1")) {
                uid = AppPreferences.getInstance(context).getString("uid");
            } else {
                uid = "";
            }

            // Referrer falls back to an empty string when the "referral" preferences file has no
            // "referrer" entry.
            SharedPreferences prefs = context.getSharedPreferences("referral", Context.MODE_PRIVATE);
            String referrer = "";
            if(prefs != null){
                referrer = prefs.getString("referrer","");
            }

            // getPackageInfo can throw NameNotFoundException; the catch below turns that into a
            // null result, which onPostExecute reports as "Network failure".
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            // Without a stored "reg_id", the token field is sent as "0".
            String deviceId = AppPreferences.getInstance(context).getString("reg_id", "0");
            String currentLang = Locale.getDefault().getLanguage();
            if (currentLang == null || currentLang.equalsIgnoreCase("")) {
                currentLang = "en";
            }

            // Raw map keyed by the request field names; auto_login, type and isLib always go out
            // as empty strings.
            HashMap data = new HashMap<>();
            data.put("otp", OTP);
            data.put("mob", mobileNumber);
            data.put("app_version", version);
            data.put("auto_login", "");
            data.put("cc", countryCode);
            data.put("dev", "android");
            data.put("token", deviceId);
            data.put("type", "");
            data.put("udid", androidId);
            data.put("uid", uid);
            data.put("ctp", cleverTapId);
            data.put("referrer", referrer);
            data.put("isLib", "");
            data.put("device_name", Build.DEVICE);
            data.put("lang", currentLang);
            // The "isMobExists" flag is used once: when it is "0" the given userId goes as newUid
            // and the flag is removed once a response body arrives, so a later call sends "0".
            boolean sendNewUid = AppPreferences.getInstance(context).getString("isMobExists", "1").equals(
                    "0");
            if (sendNewUid) {
                data.put("newUid", userId);
            } else {
                data.put("newUid", "0");
            }

            // A blocking execute is acceptable because doInBackground runs on a worker thread; an
            // absent body leaves response null.
            response = (OtpVerify) ApiClient.authService().verifyOTP(data).execute().body();
            // If the call throws or yields no body, "isMobExists" stays "0", so the next attempt
            // sends userId as newUid again.
            if (sendNewUid && response != null) {
                AppPreferences.getInstance(context).remove("isMobExists");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    @Override
    protected void onPostExecute(OtpVerify result) {
        super.onPostExecute(result);

        // Status "1", compared case-insensitively, means the OTP was accepted.
        if (result != null && result.getStatus() != null && result.getStatus().equalsIgnoreCase("1")) {

            // A uuid that is non-empty and not "0" goes to emailAlreadyLinked and returns early,
            // skipping onOTPVerificationSuccess; for example, uuid "0" or null falls through to
            // the success callback.
            if (result.getUuid() != null && !result.getUuid().equalsIgnoreCase("") && !result.getUuid().equalsIgnoreCase("0")) {
                if(iVerifyOTPTask != null) {
                    iVerifyOTPTask.emailAlreadyLinked(result);
                    return;
                }
            }

            if(iVerifyOTPTask != null) {
                iVerifyOTPTask.onOTPVerificationSuccess(result);
            }

        } else if (result != null && result.getStatus() != null) {
            // Any present status other than "1" reports the server's message, which may itself be
            // null.
            if(iVerifyOTPTask != null) {
                iVerifyOTPTask.onOTPVerificationFailed(result.getMessage());
            }
        } else {
            // A null result, from an exception or a missing body, is reported with a fixed
            // message.
            if(iVerifyOTPTask != null) {
                iVerifyOTPTask.onOTPVerificationFailed("Network failure");
            }
        }
    }

    /**
     * With a listener set, exactly one of these runs per completed task, on the main thread where
     * onPostExecute runs.
     */
    public interface IVerifyOTPTask {
        void onOTPVerificationSuccess(OtpVerify result);
        void onOTPVerificationFailed(String errorMsg);
        void emailAlreadyLinked(OtpVerify result);
    }
}
