package com.evrorex.edzter.login;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dci.evrorex.utils.Values;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.loginnew.model.LoginDetailsNew;
import com.evrorex.edzter.common.loginnew.model.OtpVerify;
import com.evrorex.edzter.common.loginnew.model.UserNew;
import com.evrorex.edzter.utils.AppPreferences;
import android.app.ProgressDialog;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.snackbar.Snackbar;

/**
 * The legacy login screen: hosts the login.* fragments (mobile number, OTP, e-mail and password,
 * registration, forgot password, registration success) in R.id.login_container and answers their
 * ILoginCallBack calls. A finished login ends it with result code 111, the code its callers treat
 * as "account changed". Extras: "fromActivity" (Register, AutoLoginRegister, IssueScreen),
 * "onPurchaseSuccess", "magazine_id", "magazine_name", "from_saved_article".
 */
public class LoginNewActivity extends AppCompatActivity implements ILoginCallBack, OtpReceivedInterface {

    /** The Twitter app's OAuth consumer key and secret: hidden keys, read from the deployment's setting. */
    public static final String TWITTER_CONSUMER_KEY = Values.getInstance().getTwitterConsumerKey();
    public static final String TWITTER_CONSUMER_SECRET = Values.getInstance().getTwitterConsumerSecret();
    /** OAuth callback that TwitterLogin watches for, and the extras it hands back. */
    public static final String callbackUrl = "oauth://edzter";
    public static final String oauthTokenKey = "oauth_token";
    public static final String oauthVerifierKey = "oauth_verifier";

    public static final int LOGIN_RESULT_CODE = 111;

    /** Used by MobileNumberFragment and MobileLinkFragment for the phone number hint picker. */
    public GoogleApiClient mGoogleApiClient;

    private ProgressDialog progressDialog;
    private SmsBroadcastReceiver smsBroadcastReceiver;
    private String fromActivity = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        if (getIntent().getStringExtra("fromActivity") != null) {
            fromActivity = getIntent().getStringExtra("fromActivity");
        }
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.CREDENTIALS_API)
                .build();
        progressDialog = new ProgressDialog(this);
    }

    @Override
    protected void onDestroy() {
        if (smsBroadcastReceiver != null) {
            unregisterReceiver(smsBroadcastReceiver);
            smsBroadcastReceiver = null;
        }
        dismissProgress();
        super.onDestroy();
    }

    @Override
    public void onRegSuccess(OtpVerify otpVerify, boolean hasLibraries, boolean hasLinkedEmail, String email) {
        dismissProgress();
        finishLogin();
    }

    @Override
    public void showOTPFragment(String email, boolean isResend) {
    }

    @Override
    public void showLoginFragment() {
    }

    @Override
    public void dismissFragment() {
        dismissProgress();
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void performOtpEmailLogin(String email, String countryCode) {
    }

    @Override
    public void callCheckSync() {
        finishLogin();
    }

    @Override
    public void emailAlreadyLinked(boolean hasLinked) {
        dismissProgress();
        finishLogin();
    }

    @Override
    public void emailOtpLoginSuccess(boolean hasLibraries) {
        onLoginSuccess(hasLibraries);
    }

    /** An empty message only ends the progress; any other is shown in a Snackbar. */
    @Override
    public void showErrorMessage(String errorMessage) {
        dismissProgress();
        if (errorMessage == null || errorMessage.isEmpty()) {
            return;
        }
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), errorMessage, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.WHITE);
        TextView textView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setGravity(Gravity.FILL);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    @Override
    public void checkEmailExistsOrNot(String email, boolean isEmailExist) {
    }

    /** The gold claimed with this login, kept for the screens that offer gold. */
    @Override
    public void checkgoldClaimed(String goldAdded) {
        AppPreferences.getInstance(this).putString("gold_added", goldAdded == null ? "" : goldAdded);
    }

    @Override
    public void peformForgotPassword() {
        showFragment(new ForgotPasswordFragment());
    }

    @Override
    public void onOTPVerifySuccess(String email, OtpVerify otpVerify) {
        dismissProgress();
    }

    @Override
    public void performFBLogin() {
    }

    @Override
    public void onLoginSuccess(boolean hasLibraries) {
        dismissProgress();
        finishLogin();
    }

    @Override
    public void showEmailPreferencesOthrCntry(LoginDetailsNew loginDetailsNew, UserNew userNew) {
        dismissProgress();
    }

    @Override
    public void performTwitterLogin() {
    }

    @Override
    public void displayProgress() {
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void startReading() {
        finishLogin();
    }

    /** Listens for the OTP SMS through the SMS Retriever; the code goes to the OTP screen. */
    @Override
    public void startSMSListener() {
        if (smsBroadcastReceiver == null) {
            smsBroadcastReceiver = new SmsBroadcastReceiver();
            smsBroadcastReceiver.setOnOtpListeners(this);
            ContextCompat.registerReceiver(this, smsBroadcastReceiver,
                    new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION), ContextCompat.RECEIVER_EXPORTED);
        }
        SmsRetriever.getClient(this).startSmsRetriever();
    }

    @Override
    public void onOtpReceived(String otp) {
    }

    @Override
    public void onOtpTimeout() {
    }

    private void showFragment(androidx.fragment.app.Fragment fragment) {
        dismissProgress();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.login_container, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /** Result 111 tells the caller that a user signed in. */
    private void finishLogin() {
        dismissProgress();
        setResult(LOGIN_RESULT_CODE, new Intent().putExtra("fromActivity", fromActivity));
        finish();
    }
}
