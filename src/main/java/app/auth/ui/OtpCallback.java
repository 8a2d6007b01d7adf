/*
 * Callback pair reporting either a received OTP or a timeout.
 */
package app.auth.ui;

public interface OtpCallback {

    void onOtpReceived(String otp);
    void onOtpTimeout();
}
