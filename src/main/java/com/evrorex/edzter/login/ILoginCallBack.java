/*
 * Declares the callbacks through which login screens hand navigation, progress display and login
 * results back to their host; ForgotPasswordFragment casts its attaching Context to it, so that
 * host must implement every method.
 */
package com.evrorex.edzter.login;

import com.evrorex.edzter.common.loginnew.model.LoginDetailsNew;
import com.evrorex.edzter.common.loginnew.model.OtpVerify;
import com.evrorex.edzter.common.loginnew.model.UserNew;

public interface ILoginCallBack {
    void onRegSuccess(OtpVerify otpVerify, boolean hasLibraries, boolean hasLinkedEmail, String email);
    void showOTPFragment(String email, boolean isResend);
    void showLoginFragment();
    void dismissFragment();
    void performOtpEmailLogin(String email, String otp);
    void callCheckSync();
    void emailAlreadyLinked(boolean hasLinked);
    void emailOtpLoginSuccess(boolean hasLibraries);
    void showErrorMessage(String errorMessage);
    void checkEmailExistsOrNot(String email, boolean isEmailExist);
    void checkgoldClaimed(String userId);

    void peformForgotPassword();
    void onOTPVerifySuccess(String email, OtpVerify otpVerify);
    void performFBLogin();
    void onLoginSuccess(boolean hasLibraries);

    /**
     * Takes the same two models, LoginDetailsNew and UserNew, that EmailPreferenceDialog reads
     * from its public fields.
     */
    void showEmailPreferencesOthrCntry(LoginDetailsNew loginDetailsNew, UserNew userNew);

    void performTwitterLogin();

    void displayProgress();

    void dismissProgress();

    void startReading();

    void startSMSListener();
}
