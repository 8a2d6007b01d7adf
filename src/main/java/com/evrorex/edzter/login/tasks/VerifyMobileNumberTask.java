/*
 * Submits a mobile number with the device id and an OTP flow value to the user service on a
 * background thread and reports success or failure to the caller on the main thread. setParams
 * must be called before execute, since doInBackground reads only the fields it sets.
 */
package com.evrorex.edzter.login.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import com.evrorex.edzter.common.loginnew.model.OtpVerify;

import java.util.HashMap;

import api.ApiClient;

import retrofit2.Response;

public class VerifyMobileNumberTask extends AsyncTask<Void, Void, OtpVerify> {
    /**
     * May be null; every callback is guarded.
     */
    private IVerifyMobileNumberTask iVerifyMobileNumberTask;
    private Context context;
    private String mobileNumber;
    private String otpFlow;
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public void setParams(IVerifyMobileNumberTask iVerifyMobileNumberTask, Context context, String mobileNumber, String otpFlow) {
        this.iVerifyMobileNumberTask = iVerifyMobileNumberTask;
        this.context = context;
        this.mobileNumber = mobileNumber;
        this.otpFlow = otpFlow;
    }

    @Override
    protected OtpVerify doInBackground(Void... params) {
        OtpVerify result=null;
        try {
            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("devId", deviceId);
            map.put("mob", mobileNumber);
            // otpFlow is forwarded as given; its value is not checked here.
            map.put("otpFlow", otpFlow);

            retrofit2.Call<OtpVerify> call = ApiClient.getUserServices().verifyMobileNumber(map);
            Response<OtpVerify> response = call.execute();
            result = response.body();
        } catch (Exception e) {
            // Any exception leaves result null, which becomes the generic Failed message.
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(OtpVerify result) {
        super.onPostExecute(result);

        // Success is decided by the message text alone, matched to success ignoring case, not by a
        // status field; the mobExist value is passed through as a string.
        if(result!=null&&result.getMessage()!=null&&result.getMessage().equalsIgnoreCase("success")) {
            if (iVerifyMobileNumberTask != null) {
                iVerifyMobileNumberTask.onVerificationSuccess(result.getMobExist());
            }
        }else {
            // Any other non-null message, for example an error text from the server, is passed to
            // onVerificationFailed unchanged; a null result or message gives Failed.
            if(result!=null&&result.getMessage()!=null){
                if(iVerifyMobileNumberTask!=null){
                    iVerifyMobileNumberTask.onVerificationFailed(result.getMessage());
                }
            }else {
                if (iVerifyMobileNumberTask != null) {
                    iVerifyMobileNumberTask.onVerificationFailed("Failed");
                }
            }
        }
    }
    public interface IVerifyMobileNumberTask {
        void onVerificationSuccess(String isMobileExists);
        void onVerificationFailed(String msg);
    }
}
