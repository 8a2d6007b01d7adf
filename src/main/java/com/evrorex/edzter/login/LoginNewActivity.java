/*
 * Drives login through fragments swapped into one container. Each fragment calls back into this
 * activity, which either pushes the next fragment with showFragment or ends with finishLogin.
 * Facebook (through its callback manager) and Twitter (through a request token, a browser step in
 * TwitterLogin, and onActivityResult) each build a LoginDetailsNew and hand it to LoginTask, whose
 * outcome returns through the ILoginTask callbacks. One SpinnerDialog is shown before each network
 * step and hidden on each result and on every screen change. The database opened in onCreate
 * supplies the country code and user details once at start, and finishLogin reads the user row
 * again.
 */
package com.evrorex.edzter.login;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import analytics.UserDataApi;
import app.database.MagazineDatabase;

import com.clevertap.android.sdk.CleverTapAPI;
import com.dci.evrorex.utils.Values;
import com.evrorex.edzter.R;
import com.evrorex.edzter.TwitterLogin;
import com.evrorex.edzter.common.loginnew.model.EmailExists;
import com.evrorex.edzter.common.loginnew.model.LoginDetailsNew;
import com.evrorex.edzter.common.loginnew.model.OtpVerify;
import com.evrorex.edzter.common.loginnew.model.UserNew;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.login.tasks.CheckEmailExistsTask;
import com.evrorex.edzter.login.tasks.LoginTask;
import com.evrorex.edzter.task.SyncTask;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.views.SpinnerDialog;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.snackbar.Snackbar;

import java.util.Arrays;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * The legacy login screen: hosts the login.* fragments (mobile number, OTP, e-mail and password,
 * registration, forgot password, registration success, mobile link) in R.id.login_container and answers their
 * ILoginCallBack calls. The first screen is the mobile number for India, the e-mail screen
 * elsewhere. A finished login ends it with result code 111, the code its callers treat as
 * "account changed". Extras: "fromActivity" (Register, AutoLoginRegister, IssueScreen),
 * "onPurchaseSuccess", "magazine_id", "magazine_name", "from_saved_article".
 */
public class LoginNewActivity extends AppCompatActivity implements ILoginCallBack, OtpReceivedInterface,
        CheckEmailExistsTask.EmailExistsTaskInterface, LoginTask.ILoginTask, EmailPreferenceDialog.IEmailPreferenceDialog {

    /** The Twitter app's OAuth consumer key and secret: hidden keys, read from the deployment's setting. */
    public static final String TWITTER_CONSUMER_KEY = Values.getInstance().getTwitterConsumerKey();
    public static final String TWITTER_CONSUMER_SECRET = Values.getInstance().getTwitterConsumerSecret();
    /** OAuth callback that TwitterLogin watches for, and the extras it hands back. */
    public static final String callbackUrl = "oauth://edzter";
    public static final String oauthTokenKey = "oauth_token";
    public static final String oauthVerifierKey = "oauth_verifier";

    /**
     * Not RESULT_OK (-1), so callers must compare the result code against this value.
     */
    public static final int LOGIN_RESULT_CODE = 111;
    /**
     * Request code for the TwitterLogin screen started in performTwitterLogin and matched in
     * onActivityResult.
     */
    private static final int TWITTER_LOGIN_REQUEST = 105;

    /** Used by MobileNumberFragment and MobileLinkFragment for the phone number hint picker. */
    public GoogleApiClient mGoogleApiClient;

    private SpinnerDialog progressDialog;
    /**
     * Created and registered on the first startSMSListener call, and unregistered in onDestroy.
     */
    private SmsBroadcastReceiver smsBroadcastReceiver;
    private MagazineDatabase evrorexDBHelper;
    private UserDetails userDetails;
    /**
     * Stays null until performFBLogin runs, which is why onActivityResult checks it before
     * forwarding.
     */
    private CallbackManager callbackManager;
    /**
     * Set on a worker thread by performTwitterLogin and used again by onTwitterLogin. The OAuth
     * verifier can only be exchanged against this same request token, so both must survive the
     * browser step.
     */
    private Twitter twitter;
    private RequestToken requestToken;
    /**
     * Kept as an empty string when the extra is absent, so the equals check and the result extra
     * never see null.
     */
    private String fromActivity = "";
    /**
     * Empty unless the stored user has a code. Only "IN", in any case, starts on the mobile
     * screen.
     */
    private String countryCode = "";
    /**
     * Stays null if the CleverTap call throws, and is passed as is to the OTP and registration
     * fragments.
     */
    private String cleverTapId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        if (getIntent().getStringExtra("fromActivity") != null) {
            fromActivity = getIntent().getStringExtra("fromActivity");
        }
        // Built here but connected only between onStart and onStop.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.CREDENTIALS_API)
                .build();
        progressDialog = new SpinnerDialog(this);
        evrorexDBHelper = new MagazineDatabase(this);
        // One open database serves the whole screen, and this instance is handed to LoginTask and
        // used by finishLogin.
        evrorexDBHelper.open();
        userDetails = evrorexDBHelper.getUserDetails();
        if (userDetails.getCountry_Code() != null) {
            countryCode = userDetails.getCountry_Code();
        }
        try {
            // Any failure here leaves cleverTapId null instead of stopping the screen.
            cleverTapId = CleverTapAPI.getDefaultInstance(this).getCleverTapID();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs only on a fresh start. After recreation the fragment manager restores the existing
        // fragment, and adding another would put two in the container.
        if (savedInstanceState == null) {
            Fragment first;
            if (countryCode.equalsIgnoreCase("IN")) {
                // The first argument is true only when opened from IssueScreen. The magazine
                // extras may be null.
                first = MobileNumberFragment.newInstance(fromActivity.equals("IssueScreen"),
                        getIntent().getStringExtra("magazine_id"), getIntent().getStringExtra("magazine_name"), "");
            } else {
                first = LoginOtherCountryFragment.newInstance();
            }
            // Added without a back-stack entry, so when dismissFragment finds nothing to pop it
            // finishes the activity.
            getSupportFragmentManager().beginTransaction().add(R.id.login_container, first).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook's callback only fires if the result is forwarded. This is skipped when Facebook
        // login was never started.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == TWITTER_LOGIN_REQUEST) {
            // A cancelled browser step or missing data only hides the spinner left up by
            // performTwitterLogin.
            if (resultCode == RESULT_OK && data != null) {
                onTwitterLogin(data.getStringExtra(oauthVerifierKey));
            } else {
                dismissProgress();
            }
        }
    }

    /** Registration done: the success screen, whose "start reading" ends the login. */
    @Override
    public void onRegSuccess(OtpVerify otpVerify, boolean hasLibraries, boolean hasLinkedEmail, String email) {
        showFragment(RegSuccessFragment.newInstance(email, ""));
    }

    @Override
    public void showOTPFragment(String mobileNumber, boolean isSaveUser) {
        // Like every showFragment call, this replaces the container and pushes the change onto the
        // back stack.
        showFragment(OtpFragment.newInstance(mobileNumber, cleverTapId, isSaveUser));
    }

    @Override
    public void showLoginFragment() {
        showFragment(LoginFragment.newInstance(countryCode, ""));
    }

    @Override
    public void dismissFragment() {
        dismissProgress();
        // Entries exist only for fragments pushed by showFragment. With none left, the first
        // fragment is showing, and leaving it means closing the screen.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void performOtpEmailLogin(String email, String countryCode) {
        showFragment(OtpEmailFragment.newInstance(email, cleverTapId, countryCode));
    }

    @Override
    public void callCheckSync() {
        // Ends the login directly, with no further screens.
        finishLogin();
    }

    @Override
    public void emailAlreadyLinked(boolean hasLinked) {
        // The flag is not checked: linked or not, the login ends the same way.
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
        // Reaches into the Snackbar's own text view to restyle it as yellow text with fill
        // gravity.
        TextView textView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setGravity(Gravity.FILL);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    /** Asks the server whether an account has the e-mail: password login if so, else sign-up. */
    @Override
    public void checkEmailExistsOrNot(String email, boolean isEmailExist) {
        displayProgress();
        // The answer comes to emailExistsTaskResult, which hides the spinner.
        new CheckEmailExistsTask().excecuteTask(this, email);
    }

    @Override
    public void emailExistsTaskResult(EmailExists result, String email) {
        dismissProgress();
        // A null result or a null status is treated as a network failure.
        if (result == null || result.getStatus() == null) {
            showErrorMessage(getString(R.string.no_internet));
        } else if ("1".equals(result.getIsUsrAvail())) {
            showFragment(LoginFragment.newInstance(countryCode, email));
        } else {
            showFragment(UserRegFragment.newInstance("", true, cleverTapId, email));
        }
    }

    /** The mobile is linked (MobileLinkFragment's OTP): the gold claimed with it is kept and the login ends. */
    @Override
    public void checkgoldClaimed(String goldAdded) {
        // Null is stored as an empty string, so later reads of the key always get a string.
        AppPreferences.getInstance(this).putString("gold_added", goldAdded == null ? "" : goldAdded);
        finishLogin();
    }

    @Override
    public void peformForgotPassword() {
        showFragment(new ForgotPasswordFragment());
    }

    /** A mobile account with an e-mail is stored by the OTP screen; one without goes on to sign-up. */
    @Override
    public void onOTPVerifySuccess(String mobileNumber, OtpVerify otpVerify) {
        dismissProgress();
        // The fragment now in the container decides who handles an account that already has an
        // e-mail.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.login_container);
        // For example, a reply carrying a non-empty e-mail while OtpFragment is showing goes back
        // to that fragment. An empty e-mail, or any other fragment on screen, leads to
        // registration with the mobile number.
        if (otpVerify.getEmail() != null && !otpVerify.getEmail().isEmpty() && current instanceof OtpFragment) {
            ((OtpFragment) current).emailAlreadyLinked(otpVerify);
        } else {
            showFragment(UserRegFragment.newInstance(mobileNumber, false, cleverTapId, ""));
        }
    }

    /** The Facebook callback is registered on first use, after the app has set up the SDK. */
    @Override
    public void performFBLogin() {
        if (callbackManager == null) {
            // Created once, so repeated taps do not register another callback on the shared
            // LoginManager.
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    onFacebookLogin(loginResult);
                }

                @Override
                public void onCancel() {
                    // A cancelled Facebook dialog only hides the spinner and leaves the current
                    // screen.
                    dismissProgress();
                }

                @Override
                public void onError(FacebookException error) {
                    showErrorMessage(error.getMessage());
                }
            });
        }
        // Asks for the e-mail and public profile. The result arrives through onActivityResult and
        // the callback registered above.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
    }

    /** Reads the Facebook user's e-mail and name, then signs in with them (is_fb 1). */
    private void onFacebookLogin(final LoginResult loginResult) {
        displayProgress();
        // Runs when the Graph request completes. A null object means the request failed and is
        // reported as no internet.
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), (object, response) -> {
            if (object == null) {
                showErrorMessage(getString(R.string.no_internet));
                return;
            }
            LoginDetailsNew details = new LoginDetailsNew();
            // optString returns an empty string for a field Facebook did not send, for example an
            // account without an e-mail.
            details.setEmail(object.optString("email"));
            details.setName(object.optString("name"));
            details.setFb_id(object.optString("id"));
            // Facebook sends is_fb and type as "1", while onTwitterLogin sends "2" for both.
            details.setIs_fb("1");
            details.setType("1");
            details.setAccessToken(loginResult.getAccessToken().getToken());
            details.setCountry_code(countryCode);
            details.setDev("android");
            runLoginTask(details);
        });
        Bundle parameters = new Bundle();
        // Only these three fields are requested. Anything else read through optString would come
        // back empty.
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /** An account with no mobile (LoginTask's "isMobExists" 0) is offered the link first; its Skip ends the login. */
    @Override
    public void onLoginSuccess(boolean hasLibraries) {
        // The default "1" counts a missing preference as having a mobile, so the link screen opens
        // only when "0" was stored.
        if (AppPreferences.getInstance(this).getString("isMobExists", "1").equals("0")) {
            showFragment(MobileLinkFragment.newInstance());
        } else {
            finishLogin();
        }
    }

    @Override
    public void showEmailPreferencesOthrCntry(LoginDetailsNew loginDetailsNew, UserNew userNew) {
        dismissProgress();
        EmailPreferenceDialog dialog = new EmailPreferenceDialog();
        // The dialog takes its data through these public fields, set before show, rather than
        // through arguments.
        dialog.loginDetailsNew = loginDetailsNew;
        dialog.userNew = userNew;
        dialog.cleverTapId = cleverTapId;
        dialog.show(getSupportFragmentManager(), "email_preferences");
    }

    /** The preferences are sent and the user stored: the sign-up ends as one without preferences. */
    @Override
    public void syncEmailPrefWithActivity() {
        onRegSuccess(null, false, false, "");
    }

    /** Gets a request token with the app's consumer key and opens Twitter's authorisation page. */
    @Override
    public void performTwitterLogin() {
        displayProgress();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    // Runs off the main thread because fetching the request token is a network
                    // call. Any exception becomes a null result.
                    ConfigurationBuilder builder = new ConfigurationBuilder();
                    builder.setOAuthConsumerKey(TWITTER_CONSUMER_KEY);
                    builder.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);
                    twitter = new TwitterFactory(builder.build()).getInstance();
                    // The callback URL is the one TwitterLogin watches for to end the browser
                    // step.
                    requestToken = twitter.getOAuthRequestToken(callbackUrl);
                    return requestToken.getAuthenticationURL();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String authUrl) {
                // Null means the token request failed, and showErrorMessage also hides the
                // spinner.
                if (authUrl == null) {
                    showErrorMessage(getString(R.string.no_internet));
                    return;
                }
                // The spinner stays up while the browser step runs. onActivityResult then either
                // continues or hides it.
                startActivityForResult(new Intent(LoginNewActivity.this, TwitterLogin.class).putExtra("auth_url", authUrl), TWITTER_LOGIN_REQUEST);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Trades the verifier for an access token and signs in with the Twitter account (is_fb 2). */
    private void onTwitterLogin(final String verifier) {
        new AsyncTask<Void, Void, LoginDetailsNew>() {
            @Override
            protected LoginDetailsNew doInBackground(Void... voids) {
                try {
                    // Exchanges the stored request token plus the verifier for an access token,
                    // then loads the profile to get the display name.
                    twitter4j.auth.AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
                    twitter4j.User user = twitter.showUser(accessToken.getUserId());
                    LoginDetailsNew details = new LoginDetailsNew();
                    details.setName(user.getName());
                    // Twitter's numeric user id goes into the fb_id field. No e-mail is set for
                    // Twitter.
                    details.setFb_id(String.valueOf(accessToken.getUserId()));
                    details.setIs_fb("2");
                    details.setType("2");
                    details.setAccessToken(accessToken.getToken());
                    details.setCountry_code(countryCode);
                    details.setDev("android");
                    return details;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(LoginDetailsNew details) {
                if (details == null) {
                    showErrorMessage(getString(R.string.no_internet));
                } else {
                    runLoginTask(details);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void runLoginTask(LoginDetailsNew details) {
        // The spinner stays up until LoginTask reports back through one of the ILoginTask
        // callbacks.
        displayProgress();
        LoginTask loginTask = new LoginTask();
        loginTask.setLoginParams(this, this, evrorexDBHelper, userDetails, details, cleverTapId);
        // The details travel through setLoginParams. The empty array given to the executor carries
        // nothing.
        loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new LoginDetailsNew[0]);
    }

    @Override
    public void showEmailPreferences(LoginDetailsNew bean, UserNew result) {
        // An e-mail preferences request from LoginTask opens the same dialog as the other-country
        // path.
        showEmailPreferencesOthrCntry(bean, result);
    }

    @Override
    public void onLoginTaskSuccess(boolean status) {
        // The task's boolean is passed on as hasLibraries.
        onLoginSuccess(status);
    }

    @Override
    public void onLoginTaskFailed(String message) {
        showErrorMessage(message);
    }

    @Override
    public void displayProgress() {
        // Skipped while finishing, so no dialog window is attached to a closing activity, and
        // skipped when already showing, so it is never shown twice.
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void dismissProgress() {
        // Does nothing when the dialog is absent or hidden, so every result path can call it.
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
        // Registered only once however many codes are requested, while each call still restarts
        // the retriever, which listens for a limited time.
        if (smsBroadcastReceiver == null) {
            smsBroadcastReceiver = new SmsBroadcastReceiver();
            smsBroadcastReceiver.setOnOtpListeners(this);
            // Exported because the SMS Retriever broadcast is sent by Play services from outside
            // this app.
            ContextCompat.registerReceiver(this, smsBroadcastReceiver,
                    new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION), ContextCompat.RECEIVER_EXPORTED);
        }
        SmsRetriever.getClient(this).startSmsRetriever();
    }

    @Override
    public void onOtpReceived(String otp) {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.login_container);
        // A code that arrives after the user has left the OTP screen is dropped.
        if (otp != null && current instanceof OtpFragment) {
            ((OtpFragment) current).onOtpReceived(otp);
        }
    }

    @Override
    public void onOtpTimeout() {
        dismissProgress();
    }

    private void showFragment(Fragment fragment) {
        // Every screen change hides the spinner first.
        dismissProgress();
        // commitAllowingStateLoss lets task callbacks that arrive after the state is saved still
        // change the screen, though such a change may not be restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.login_container, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Result 111 tells the caller that a user signed in; the partial sync brings the user's Gold,
     * issues and title subscriptions into the local tables.
     */
    private void finishLogin() {
        // Read again instead of reusing the copy loaded in onCreate, so ids saved during this
        // login are the ones used.
        UserDetails user = evrorexDBHelper.getUserDetails();
        SyncTask sync = new SyncTask();
        sync.initWithoutSync(this, null, new UserDataApi(this), evrorexDBHelper, user.getUserID(), user.getUuID(),
                AppPreferences.getInstance(this).getSessionKey(this));
        sync.startPartialSync(AppPreferences.getInstance(this).getSessionKey(this));
        // Set before finishing, so the flag is in place when the caller resumes.
        AppPreferences.getInstance(this).setRefreshNeeded(true);
        dismissProgress();
        // fromActivity is sent back so the caller can tell which entry point led here.
        setResult(LOGIN_RESULT_CODE, new Intent().putExtra("fromActivity", fromActivity));
        finish();
    }
}
