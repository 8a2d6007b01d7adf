/*
 * Receives SMS Retriever broadcasts and forwards the result to an OtpReceivedInterface listener.
 * On success it pulls the first six-digit code from the message text and passes it to
 * onOtpReceived. On timeout it calls onOtpTimeout. The listener must be set with setOnOtpListeners
 * before a broadcast arrives; otherwise the result is dropped.
 */
package com.evrorex.edzter.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.util.Log;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "SmsBroadcastReceiver";
    /**
     * Stays null until setOnOtpListeners is called; while it is null, both outcomes are only
     * logged.
     */
    OtpReceivedInterface otpReceiveInterface = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive: ");
        // Intents with any other action are ignored.
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            BaseBundle extras = intent.getExtras();
            Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

            // Only SUCCESS and TIMEOUT are handled; any other status code falls out of the switch
            // with no callback.
            switch (status.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    // Get SMS message contents
                    String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                    Log.d(TAG, "onReceive: failure ");

                    // Extract the one-time code from the message and pass it to the listener
                    if(otpReceiveInterface != null)
                    {
                        // retrieveNumbers returns null when no code is found, and that null is
                        // still passed to the listener.
                        String otp = retrieveNumbers(message);
                        otpReceiveInterface.onOtpReceived(otp);

                    }
                    break;
                case CommonStatusCodes.TIMEOUT:
                    Log.d(TAG, "onReceive: failure");
                    // Waiting for SMS timed out
                    if(otpReceiveInterface != null)
                    {
                        otpReceiveInterface.onOtpTimeout();
                    }
                    break;
            }
        }
    }

    public void setOnOtpListeners(OtpReceivedInterface otpReceiveInterface) {
        this.otpReceiveInterface = otpReceiveInterface;
    }
    private String retrieveNumbers(String srcStr) {
        // The empty alternative matches anywhere, so this finds the first run of six digits in the
        // text. For example, "Code 482913" yields "482913", and "1234567" yields "123456".
        Pattern pattern = Pattern.compile("(|^)\\d{6}");
        if(srcStr != null) {
            Matcher matcher = pattern.matcher(srcStr);
            if (matcher.find()) {
                String otp = matcher.group(0);
                Log.i(TAG, "Final OTP extracted");
                return otp;
            } else {
                Log.e(TAG, "Failed to extract the OTP!! ");
            }
        }
        return null;
    }
}
