/*
 * Sends an email, mobile number and password to the auth service on a worker thread and reports
 * the login outcome to a listener. setParams must run before execute, because doInBackground reads
 * the context and credentials from the fields. The request carries the same device, version,
 * language, referral and uid fields as the OTP request, plus email and pass. onPostExecute maps
 * the parsed reply to isLoginSuccess or isLoginFailed, or in one case to no callback at all.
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

public class VerifyPasswordTask extends AsyncTask<Void, Void, OtpVerify> {

    private IVerifyPasswordTask iVerifyPasswordTask;
    private Context context;
    private String mobileNumber;
    private String emailId;
    private String password;
    private String countryCode;
    private String cleverTapId;

    public VerifyPasswordTask() {
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Stores the inputs unchecked; each one is put into the request map as given.
     */
    public void setParams(IVerifyPasswordTask iVerifyPasswordTask, Context context, String mobileNumber, String emailId, String password, String countryCode, String cleverTapId) {
        this.iVerifyPasswordTask = iVerifyPasswordTask;
        this.context = context;
        this.mobileNumber = mobileNumber;
        this.emailId = emailId;
        this.password = password;
        this.countryCode = countryCode;
        this.cleverTapId = cleverTapId;
    }

    @Override
    protected OtpVerify doInBackground(Void... voids) {

        OtpVerify response = null;

        try {

            String uid;
            // The stored uid goes out only when "isNewUser" is "1"; otherwise an empty string is
            // sent.
            if (AppPreferences.getInstance(context).getString("isNewUser").equals("1")) {
                uid = AppPreferences.getInstance(context).getString("uid");
            } else {
                uid = "";
            }

            SharedPreferences prefs = context.getSharedPreferences("referral", Context.MODE_PRIVATE);
            String referrer = "";
            if (prefs != null) {
                referrer = prefs.getString("referrer", "");
            }

            // A NameNotFoundException here, like any other exception in this block, ends with a
            // null result.
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            // A missing "reg_id" preference is sent as token "0".
            String deviceId = AppPreferences.getInstance(context).getString("reg_id", "0");
            String currentLang = Locale.getDefault().getLanguage();
            if (currentLang == null || currentLang.equalsIgnoreCase("")) {
                currentLang = "en";
            }

            // Field names match the OTP request except for email and pass, and there is no otp or
            // newUid field.
            HashMap data = new HashMap<>();
            data.put("email", emailId);
            data.put("mob", mobileNumber);
            data.put("pass", password);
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

            // This runs synchronously on the worker thread; an exception or a missing body leaves
            // response null.
            response = (OtpVerify) ApiClient.authService().verifyPassword(data).execute().body();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    @Override
    protected void onPostExecute(OtpVerify result) {
        super.onPostExecute(result);

        if (result != null && result.getStatus() != null && result.getStatus().equalsIgnoreCase("1")) {

            // isLoginSuccess fires only for a uuid that is non-null, non-empty and not "0"; with
            // status "1" and uuid "0" or empty, neither callback runs and the listener hears
            // nothing.
            if (result.getUuid() != null && !result.getUuid().isEmpty() && !result.getUuid().equalsIgnoreCase("") && !result.getUuid().equalsIgnoreCase("0")) {
                if (iVerifyPasswordTask != null) {
                    iVerifyPasswordTask.isLoginSuccess(result);
                }
            }

        } else if (result != null && result.getMessage() != null) {
            // A reply that is not status "1" but has a message reports that message. This branch
            // tests getMessage, not getStatus, so a status-"1" reply never reaches here.
            if (iVerifyPasswordTask != null) {
                iVerifyPasswordTask.isLoginFailed(result.getMessage());
            }
        } else {
            // Reached for a null result and also for a failed reply with no message, for example
            // status "0" with a null message.
            if (iVerifyPasswordTask != null) {
                iVerifyPasswordTask.isLoginFailed("Network Failure");
            }
        }
    }

    /**
     * Each completed task calls at most one of these, on the main thread.
     */
    public interface IVerifyPasswordTask {
        void isLoginSuccess(OtpVerify result);

        void isLoginFailed(String msg);
    }
}
