/*
 * Handles SMS Retriever broadcasts. On success it takes the first run of four digits from the
 * delivered message and passes it to a listener; on timeout it tells the listener the wait
 * expired. Until setOtpListener is called, broadcasts are only logged.
 */
package com.evrorex.edzter.loginauth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.util.Log;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import app.auth.ui.OtpCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "SmsBroadcastReceiver";

    /**
     * Set through setOtpListener; while null, both outcomes are dropped.
     */
    OtpCallback otpListener = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive: ");
        // Broadcasts with any other action are ignored.
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            BaseBundle extras = intent.getExtras();
            Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

            // Only SUCCESS and TIMEOUT are handled; any other status code leaves the switch with
            // no callback.
            switch (status.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    // Get SMS message contents
                    String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                    Log.d(TAG, "onReceive: failure ");
                    if (otpListener != null) {
                        // The extracted value is null when the message is null or has no four
                        // consecutive digits, and the listener receives that null.
                        String otp = extractOtp(message);
                        otpListener.onOtpReceived(otp);
                    }
                    break;
                case CommonStatusCodes.TIMEOUT:
                    // Waiting for SMS timed out
                    Log.d(TAG, "onReceive: failure");
                    if (otpListener != null)
                        otpListener.onOtpTimeout();
                    break;
            }
        }
    }

    private String extractOtp(String message) {
        // The empty alternative lets a match start anywhere, so this finds the first four
        // consecutive digits; for example, "Code 123456 is yours" gives "1234".
        final Pattern p = Pattern.compile("(|^)\\d{4}");
        String processedMessage = null;
        if (message != null) {
            final Matcher m = p.matcher(message);
            if (m.find()) {
                // The prefix group matches nothing, so the whole match is just the four digits.
                processedMessage = m.group(0);
                Log.i(TAG, "Final OTP extracted");
            } else {
                Log.e(TAG, "Failed to extract the OTP!! ");
            }
        }
        return processedMessage;
    }

    public void setOtpListener(OtpCallback otpListener) {
        this.otpListener = otpListener;
    }
}
