/*
 * Callback contract for an SMS code that was read, or for a retrieval timeout.
 */
package com.evrorex.edzter.login;

public interface OtpReceivedInterface {
    public void onOtpReceived(String otp);
    public void onOtpTimeout();
}
