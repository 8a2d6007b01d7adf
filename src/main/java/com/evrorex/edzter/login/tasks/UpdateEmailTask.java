/*
 * Sends a user's email, mobile number and name with device, app and referral details to the user
 * service on a background thread, then sorts the reply into one of three callbacks on the main
 * thread. setParams must be called before execute, since doInBackground reads only the fields it
 * sets. The reply is classed as an existing email, a new email, or a failure with a message.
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

import retrofit2.Response;

public class UpdateEmailTask extends AsyncTask<Void, Void, OtpVerify> {
    /**
     * May be null; each callback is guarded, so the request still runs without a listener.
     */
    private IUpdateEmailTask iUpdateEmailTask;
    private Context context;
    private String mobileNumber,emailId,name,countryCode,cleverTapId;
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public void setParams(IUpdateEmailTask iUpdateEmailTask, Context context, String mobileNumber, String emailId, String name, String countryCode, String cleverTapId) {
        this.iUpdateEmailTask = iUpdateEmailTask;
        this.context = context;
        this.mobileNumber = mobileNumber;
        this.emailId = emailId;
        this.name = name;
        this.countryCode = countryCode;
        this.cleverTapId = cleverTapId;
    }

    @Override
    protected OtpVerify doInBackground(Void... params) {
        OtpVerify result=null;
        try {
            String uid="";
            // The stored uid is sent only while isNewUser is 1; otherwise the uid entry is an
            // empty string.
            String isNewUser = AppPreferences.getInstance(context).getString("isNewUser");
            if (isNewUser.equals("1"))
                uid = AppPreferences.getInstance(context).getString("uid");

            SharedPreferences sp_ref = context.getSharedPreferences("referral", Context.MODE_PRIVATE);
            String referrer = "";
            if (sp_ref != null) {
                referrer = sp_ref.getString("referrer", "");
            }

            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String reg_id = AppPreferences.getInstance(context).getStringOrDefault("reg_id", "0");

            // auto_login, type and isLib are always sent as empty strings.
            String auto_login="";
            String lang = Locale.getDefault().getLanguage();
            if (lang == null || lang.equalsIgnoreCase("")) {
                lang = "en";
            }
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("email", emailId);
            map.put("mob", mobileNumber);
            map.put("name", name);
            map.put("app_version", version);
            map.put("auto_login", auto_login);
            map.put("cc", countryCode);
            map.put("dev", "android");
            map.put("token", reg_id);
            map.put("type", "");
            map.put("udid",deviceId);
            map.put("uid",uid);
            map.put("ctp",cleverTapId);
            map.put("referrer",referrer);
            map.put("isLib","");
            // device_name carries Build.DEVICE only, not manufacturer and model.
            map.put("device_name", Build.DEVICE);
            map.put("lang",lang);

            retrofit2.Call<OtpVerify>
                    call = ApiClient.getUserServices().updateEmail(map);
            Response<OtpVerify> response = call.execute();
            result = response.body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(OtpVerify result) {
        super.onPostExecute(result);

        // Only a reply with status 1 is inspected further; a null result or any other status goes
        // straight to Network Failure.
        if(result!=null&&result.getStatus()!=null&&result.getStatus().equalsIgnoreCase("1")) {
            // A non-empty existEmail takes precedence, so a reply with both existEmail and uuid
            // set calls isEmailExists.
            if (result.getExistEmail() != null && !result.getExistEmail().isEmpty() && !result.getExistEmail().equalsIgnoreCase("")) {
                if (iUpdateEmailTask != null) {
                    iUpdateEmailTask.isEmailExists(result);
                }
            }else {
                // Without existEmail, a uuid that is set and not 0 means a new email; for example
                // uuid 0 with message Invalid falls through and passes Invalid to
                // isEmailVerificationFailed.
                if (result.getUuid() != null && !result.getUuid().isEmpty() && !result.getUuid().equalsIgnoreCase("") && !result.getUuid().equalsIgnoreCase("0")) {
                    if (iUpdateEmailTask != null) {
                        iUpdateEmailTask.isNewEmail(result);
                    }
                }else {
                    // A missing message falls back to Network Failure.
                    if(iUpdateEmailTask!=null&&result.getMessage()!=null){
                        iUpdateEmailTask.isEmailVerificationFailed(result.getMessage());
                    }else {
                        if (iUpdateEmailTask != null) {
                            iUpdateEmailTask.isEmailVerificationFailed("Network Failure");
                        }
                    }
                }
            }
        }else {
            if (iUpdateEmailTask != null) {
                iUpdateEmailTask.isEmailVerificationFailed("Network Failure");
            }
        }
    }
    public interface IUpdateEmailTask {
        void isEmailExists(OtpVerify result);
        void isNewEmail(OtpVerify result);
        void isEmailVerificationFailed(String msg);
    }
}
