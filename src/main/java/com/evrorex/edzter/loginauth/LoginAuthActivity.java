/*
 * Serves as the single callback target for every auth fragment and dialog. Each screen calls an
 * interface method, and this class picks the next screen with show, which replaces the container
 * without a back-stack entry. Shared fields carry one attempt across screens: the last dial code,
 * mobile and e-mail for resends and coupons, emailLogin and linkMode for the server path, and
 * loginResponse for onNextStep. A code from Firebase or the server passes through submitKyc to
 * KycTask, or to FirebaseLinkTask in link mode. A successful check is stored by saveSession before
 * the password, name or onNextStep route runs.
 */
package com.evrorex.edzter.loginauth;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dci.evrorex.utils.Values;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.AuthResponse;
import com.evrorex.edzter.task.GuestLoginTask;
import com.evrorex.edzter.task.SyncTask;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.views.SpinnerDialog;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import api.ApiClient;
import app.auth.CouponTask;
import app.auth.FirebaseLinkTask;
import app.auth.OtpTask;
import app.auth.ui.ConfigProvider;
import app.auth.ui.ContactUsFragment;
import app.auth.ui.DialogCallback;
import app.auth.ui.IdCardSuccessDialog;
import app.auth.ui.IntroFragment;
import app.auth.ui.LinkAccountFragment;
import app.auth.ui.LocationFailedFragment;
import app.auth.ui.LoginFragment;
import app.auth.ui.LoginHomeFragment;
import app.auth.ui.ManagePasswordFragment;
import app.auth.ui.OtpCallback;
import app.auth.ui.OtpVerifyFragment;
import app.auth.ui.RedeemCouponFragment;
import app.auth.ui.RefreshListener;
import app.auth.ui.SrzErrorFragment;
import app.auth.ui.SrzLoginFragment;
import app.auth.ui.ThankYouFragment;
import analytics.UserDataApi;
import app.database.MagazineDatabase;
import com.evrorex.edzter.utils.CryptoHelper;
import com.evrorex.edzter.utils.StringUtils;
import model.Country;

/**
 * Host of the login screens (app.auth.ui). Extras: open=intro starts on the intro, from=coupon
 * leads to the access-code screen; otherwise the mobile login opens. A phone number is verified
 * with Firebase phone auth, an e-mail with the server's OTP; the code then goes to the server
 * (verifyotp), which returns the session. After login it hands over to EdzterMainActivity, or
 * returns RESULT_OK to a caller that started it for a result.
 */
public class LoginAuthActivity extends AppCompatActivity implements ConfigProvider, DialogCallback,
        RefreshListener, CountryPickerDialog.CountryPickListener, OtpTask.OtpListener,
        CouponTask.CouponListener, FirebaseLinkTask.FirebaseLinkListener, OtpCallback {

    private SpinnerDialog progressDialog;
    private MagazineDatabase database;
    private FirebaseAuth firebaseAuth;
    private SmsBroadcastReceiver smsReceiver;
    /**
     * Set by the from=coupon extra or by goBack. It decides whether onNextStep ends on the
     * access-code screen.
     */
    private boolean fromCoupon = false;
    /**
     * Set by showDialog and passed to the OTP screens. Through isSrz it also adds location to the
     * code check.
     */
    private boolean srzLogin = false;
    /**
     * Once true, codes go to FirebaseLinkTask instead of KycTask. Only onRegistrationComplete sets
     * it back to false.
     */
    private boolean linkMode = false;
    /**
     * True after an e-mail OTP request and false after a phone one. CouponTask and onNextStep read
     * it.
     */
    private boolean emailLogin = false;
    /**
     * Kept from the last request so the resend and the coupon call can reuse them. All are empty
     * until the first request.
     */
    private String lastDialCode = "", lastMobile = "", lastEmail = "";
    /**
     * The reply from the last successful code check, read later by onNextStep after the name or ID
     * steps.
     */
    private AuthResponse loginResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_auth);
        progressDialog = new SpinnerDialog(this);
        // Not cancellable, so the spinner closes only through dismissProgress when a task reports
        // back.
        progressDialog.setCancelable(false);
        database = new MagazineDatabase(this);
        if (!database.getDatabase().isOpen()) {
            database.open();
        }
        firebaseAuth = FirebaseAuth.getInstance();

        smsReceiver = new SmsBroadcastReceiver();
        smsReceiver.setOtpListener(this);
        // Registered for the activity's whole life and unregistered in onDestroy. It is exported
        // because the broadcast comes from Play services.
        ContextCompat.registerReceiver(this, smsReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                ContextCompat.RECEIVER_EXPORTED);

        // On recreation the restored fragment stays and the extras are not read again, so
        // fromCoupon keeps its default of false.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            fromCoupon = "coupon".equals(intent.getStringExtra("from"));
            if ("intro".equals(intent.getStringExtra("open"))) {
                show(IntroFragment.newInstance("", ""));
            } else if (fromCoupon) {
                // No screen is showing yet, so goBack either opens the access-code screen for a
                // stored user or sets fromCoupon and opens login in e-mail layout with coupon.
                goBack();
            } else {
                show(LoginFragment.newInstance(false, false));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(smsReceiver);
        dismissProgress();
    }

    private void show(Fragment fragment) {
        // Skipped while finishing, so late task callbacks cannot change the screen of a closing
        // activity. No back-stack entry is added, so each screen replaces the last.
        if (!isFinishing()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.login_container, fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The name and ID-card screens are made by class name (their newInstance only calls the
     * constructor), so this host compiles while they wait on the pending list.
     */
    private Fragment byName(String className) {
        // The default factory calls the no-argument constructor, so these screens start without
        // arguments. It throws if the class cannot be found at run time.
        return getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), className);
    }

    private Fragment current() {
        // Null before any screen is shown, in which case every instanceof check on it fails.
        return getSupportFragmentManager().findFragmentById(R.id.login_container);
    }

    private boolean isLoggedIn() {
        String uid = database.getUserDetails().getUserID();
        // A null, empty or "0" user id all mean that no user is signed in.
        return uid != null && !uid.isEmpty() && !uid.equals("0");
    }

    public void showProgress() {
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Hands over to the main screen, or back to the screen that asked for a login.
     */
    private void openMain() {
        // getCallingActivity is non-null only for startActivityForResult. A plain start instead
        // opens main in a cleared task, so back cannot return to login.
        if (getCallingActivity() != null) {
            setResult(RESULT_OK);
        } else {
            Intent intent = new Intent();
            // Named by a string, so a rename of that class has to be repeated here.
            intent.setClassName(this, "com.evrorex.edzter.EdzterMainActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }

    // -------------------------------------------------------------------------
    // Navigation between the screens
    // -------------------------------------------------------------------------

    @Override
    public void onIntroContinue() {
        // Carries the coupon flag from the intro over to the login screen.
        show(LoginFragment.newInstance(false, fromCoupon));
    }

    @Override
    public void onIntroFinished() {
        show(LoginHomeFragment.newInstance("", ""));
    }

    @Override
    public void onLoginSuccess() {
        // Here a login success moves on to the SRZ login screen rather than ending the activity.
        show(SrzLoginFragment.newInstance("", ""));
    }

    @Override
    public void setButtonsEnabled(boolean emailLayout, boolean coupon) {
        // Rebuilds the login screen with the requested layout instead of changing the current one
        // in place.
        show(LoginFragment.newInstance(emailLayout, coupon));
    }

    @Override
    public void onSkip() {
        show(new ContactUsFragment());
    }

    @Override
    public void goBack() {
        // For example, back from the password screen goes to main. A stored user id opens the
        // access-code screen, and otherwise the coupon flow starts from login in e-mail layout.
        if (current() instanceof ManagePasswordFragment) {
            openMain();
        } else if (isLoggedIn()) {
            show(new RedeemCouponFragment());
        } else {
            fromCoupon = true;
            show(LoginFragment.newInstance(true, true));
        }
    }

    @Override
    public void onVerificationPending() {
        show(new LocationFailedFragment());
    }

    @Override
    public void onLogout() {
        show(new SrzErrorFragment());
    }

    @Override
    public void onProfileSaved() {
        // This callback opens the system location settings screen.
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    @Override
    public void onGalleryOpened() {
        CountryPickerDialog dialog = new CountryPickerDialog();
        Bundle args = new Bundle();
        // Tells the dialog whether it was opened from the login screen. The pick comes back
        // through onCountryPicked.
        args.putBoolean("arg_login", current() instanceof LoginFragment);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "countries");
    }

    @Override
    public void onCountryPicked(Country country, boolean loginMode) {
        // The pick goes to whichever screen is showing now, and loginMode is not read. Any other
        // screen receives nothing.
        Fragment fragment = current();
        if (fragment instanceof LoginFragment) {
            ((LoginFragment) fragment).selectCountry(country);
        } else if (fragment instanceof LinkAccountFragment) {
            ((LinkAccountFragment) fragment).showCountry(country);
        }
    }

    @Override
    public void showErrorMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void displayProgress() {
        showProgress();
    }

    @Override
    public void openUrl(String url) {
        // Only strings starting with http open in a browser. Anything else, null included, is
        // treated as an e-mail to link and starts the e-mail OTP in link mode.
        if (url != null && url.startsWith("http")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            // The link screen passes the e-mail address to add.
            linkMode = true;
            showDialog(url, srzLogin, false);
        }
    }

    @Override
    public void openWebView(String dialCode, String mobile) {
        // A missing dial code stops before Firebase is called. The mobile number itself is not
        // checked here.
        if (dialCode == null || dialCode.isEmpty()) {
            showErrorMessage(getString(R.string.mobile_number_invalid));
            return;
        }
        // Saved so that refreshHome can ask for a new code for the same number.
        lastDialCode = dialCode;
        lastMobile = mobile;
        emailLogin = false;
        showProgress();
        // The dial code and number are joined as given, for example "+91" and "9800000000" give
        // "+919800000000". Firebase sends the SMS within the 60-second window.
        PhoneAuthOptions options = PhoneAuthOptions.newBuilder(firebaseAuth)
                .setPhoneNumber(dialCode + mobile)
                .setTimeout(60L, TimeUnit.SECONDS)
                .setActivity(this)
                .setCallbacks(new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(@NonNull PhoneAuthCredential credential) {
                        dismissProgress();
                        Fragment fragment = current();
                        // Instant verification or auto-retrieval can finish before onCodeSent has
                        // opened the OTP screen. In that case the screen is created here, and the
                        // pending transaction is run at once so current() returns it.
                        if (!(fragment instanceof OtpVerifyFragment)) {
                            show(OtpVerifyFragment.newInstance("", dialCode, mobile, false, srzLogin, linkMode,
                                    "", false));
                            getSupportFragmentManager().executePendingTransactions();
                            fragment = current();
                        }
                        if (fragment instanceof OtpVerifyFragment) {
                            ((OtpVerifyFragment) fragment).onVerificationCompleted(credential);
                        }
                    }

                    @Override
                    public void onVerificationFailed(@NonNull FirebaseException e) {
                        dismissProgress();
                        // Every Firebase failure, such as a malformed number, shows the same
                        // message.
                        showErrorMessage(getString(R.string.failed_to_send_otp));
                    }

                    @Override
                    public void onCodeSent(@NonNull String verificationId,
                                           @NonNull PhoneAuthProvider.ForceResendingToken token) {
                        dismissProgress();
                        // The verification id travels in the screen's arguments, because Firebase
                        // pairs it with the typed code.
                        show(OtpVerifyFragment.newInstance("", dialCode, mobile, false, srzLogin, linkMode,
                                verificationId, false));
                    }
                })
                .build();
        PhoneAuthProvider.verifyPhoneNumber(options);
    }

    /**
     * The mobile resend: asks Firebase for a new code for the same number.
     */
    @Override
    public void refreshHome() {
        openWebView(lastDialCode, lastMobile);
    }

    @Override
    public void updateProfile(String mobile, String dialCode) {
        // Link mode stays on afterwards, so the code from this number goes to FirebaseLinkTask.
        linkMode = true;
        openWebView(dialCode, mobile);
    }

    @Override
    public void showDialog(String email, boolean isSrz, boolean forgotPassword) {
        // Records the mode and e-mail for later steps before OtpTask runs. Its result comes to
        // onOtpResult.
        srzLogin = isSrz;
        emailLogin = true;
        lastEmail = email;
        showProgress();
        // true marks the e-mail channel, and the empty strings fill the country-code and phone
        // slots.
        new OtpTask().start(this, this, email, "", "", true, isSrz, forgotPassword);
    }

    @Override
    public void onOtpResult(AuthResponse response, boolean useEmail, String email, String countryCode, String phone,
                            boolean isSrz, boolean isForgotPassword) {
        dismissProgress();
        // Success means "Success" in any case, or "1". Every result handler below except
        // onUploadResult uses the same test.
        if (response != null && ("Success".equalsIgnoreCase(response.getStatus()) || "1".equals(response.getStatus()))) {
            show(OtpVerifyFragment.newInstance(email, countryCode, phone, useEmail, isSrz, linkMode, "", isForgotPassword));
        } else {
            // A non-empty server message is shown if there is one, and the generic text otherwise.
            showErrorMessage(response != null && response.getMessage() != null && !response.getMessage().isEmpty()
                    ? response.getMessage() : getString(R.string.technical_glitch));
        }
    }

    // -------------------------------------------------------------------------
    // Code check and session
    // -------------------------------------------------------------------------

    @Override
    public void submitKyc(String otp, String email, String dialCode, String mobile, boolean emailMode, boolean isSrz,
                          FirebaseUser user, String idToken, String password, String name, boolean forgotPassword) {
        // In link mode the code goes to FirebaseLinkTask, whose result comes to onLinkResult, and
        // no KycTask runs.
        if (linkMode) {
            new FirebaseLinkTask().start(this, this, email, mobile, dialCode, emailMode, otp, database, user, idToken);
            return;
        }
        showProgress();
        new KycTask(otp, email, dialCode, mobile, emailMode, isSrz, user, idToken, forgotPassword)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A non-static inner class, so it reaches the activity's fields and methods and holds the
     * activity until the request ends.
     */
    private class KycTask extends AsyncTask<Void, Void, AuthResponse> {
        private final String otp, email, dialCode, mobile, idToken;
        private final boolean emailMode, isSrz, forgotPassword;
        private final FirebaseUser user;

        KycTask(String otp, String email, String dialCode, String mobile, boolean emailMode, boolean isSrz,
                FirebaseUser user, String idToken, boolean forgotPassword) {
            this.otp = otp;
            this.email = email;
            this.dialCode = dialCode;
            this.mobile = mobile;
            this.emailMode = emailMode;
            this.isSrz = isSrz;
            this.user = user;
            this.idToken = idToken;
            this.forgotPassword = forgotPassword;
        }

        @Override
        protected AuthResponse doInBackground(Void... voids) {
            Context context = LoginAuthActivity.this;
            try {
                // The version name stays empty if the package lookup fails.
                String appVer = "";
                try {
                    appVer = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String lang = Locale.getDefault().getLanguage();
                HashMap<String, String> formData = new HashMap<>();
                // An e-mail check sends type=email and the encoded address. A mobile check sends
                // type=mobile, the dial code without "+" (for example "+91" becomes "91"), the
                // encoded number and the Firebase fields.
                if (emailMode) {
                    formData.put("type", "email");
                    formData.put("email", StringUtils.encode(email));
                } else {
                    formData.put("type", "mobile");
                    formData.put("mob_con_code", dialCode.replace("+", ""));
                    formData.put("mobile", StringUtils.encode(mobile));
                    if (user != null) {
                        formData.put("fbUniqueId", user.getUid());
                        formData.put("fbPhoneNumber", "" + user.getPhoneNumber());
                    }
                    formData.put("fbIdToken", "" + idToken);
                }
                formData.put("otp", otp);
                formData.put("udid", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                formData.put("os", "android");
                formData.put("appver", appVer);
                formData.put("device", Build.MANUFACTURER + " " + Build.MODEL);
                // The default locale's language code, for example "en", with "en" used when it is
                // empty.
                formData.put("lang_code", lang == null || lang.isEmpty() ? "en" : lang);
                // The CleverTap id kept in preferences, or "0" if none was stored.
                formData.put("ctp", AppPreferences.getInstance(context).getString("clevertapID", "0"));
                // Location is sent only for SRZ logins, taken from the last stored coordinates and
                // empty when there are none.
                if (isSrz) {
                    formData.put("lat", AppPreferences.getInstance(context).getString("latitude", ""));
                    formData.put("long", AppPreferences.getInstance(context).getString("longitude", ""));
                }
                if (forgotPassword) {
                    formData.put("forgotPass", "1");
                }
                // A blocking call on the worker thread. A non-2xx reply gives a null body, and a
                // network or parse error lands in the catch and returns null.
                return ApiClient.edzterServices().verifyMobEmailOTP(
                        AppPreferences.getInstance(context).getAuthHeader(context), formData).execute().body();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(AuthResponse response) {
            dismissProgress();
            if (response != null && ("Success".equalsIgnoreCase(response.getStatus()) || "1".equals(response.getStatus()))) {
                // The session is stored before the next screen is chosen, so later screens find
                // the signed-in user.
                saveSession(response, isSrz);
                // Kept for onNextStep, which can run later from another screen.
                loginResponse = response;
                // Checked in order: password reset first, then a missing first name, then the
                // common path.
                if (forgotPassword) {
                    show(ManagePasswordFragment.newInstance(true));
                } else if (response.getFname() == null || response.getFname().isEmpty()) {
                    show(byName("app.auth.ui.UpdateNameFragment"));
                } else {
                    onNextStep();
                }
            } else {
                // The OTP-specific fallback is used when the server sends no message.
                showErrorMessage(response != null && response.getMessage() != null && !response.getMessage().isEmpty()
                        ? response.getMessage() : getString(R.string.invalid_otp));
            }
        }
    }

    /**
     * Stores the session the way the guest login does: token, section flags, and the user row
     * with ids and contact fields encrypted.
     */
    private void saveSession(AuthResponse response, boolean isSrz) {
        // The token is stored only when present. commit writes synchronously, so it is saved
        // before the sync below starts.
        if (response.getJwtoken() != null && !response.getJwtoken().isEmpty()) {
            SharedPreferences.Editor editor = getSharedPreferences("usersync", Context.MODE_PRIVATE).edit();
            editor.putString("MGZ_TKN", response.getJwtoken());
            editor.commit();
        }
        SharedPreferences.Editor sections = getSharedPreferences("sectionsAvailablePreference", Context.MODE_PRIVATE).edit();
        // The three section flags are stored exactly as returned.
        sections.putString("isNewspaperAvailable", response.getIsNewspaper());
        sections.putString("isJournalAvailable", response.getIsJournal());
        sections.putString("isStoriesAvailable", response.getStoriesAvail());
        sections.commit();

        Values values = Values.getInstance();
        CryptoHelper crypto = CryptoHelper.getInstance();
        // The uid and uuid are encrypted with the app's key before storage. The encrypted uid is
        // also what CleverTap and the sync receive.
        String userID = crypto.encrypt(response.getUid(), values.getEncryptionKey());
        ContentValues cv = new ContentValues();
        cv.put("uuid", crypto.encrypt(response.getUuid(), values.getEncryptionKey()));
        cv.put("user_id", userID);
        cv.put("usr_f_name", "" + response.getFname());
        // An empty or null e-mail or mobile is stored as an empty string and is not encrypted.
        cv.put("usr_email", response.getEmail() == null || response.getEmail().isEmpty() ? ""
                : crypto.encrypt(response.getEmail(), values.getEncryptionKey()));
        cv.put("usr_phone", response.getMobile() == null || response.getMobile().isEmpty() ? ""
                : crypto.encrypt(response.getMobile(), values.getEncryptionKey()));
        cv.put("lib_usr_id", "" + response.getLibid());
        cv.put("lib_usr_end_date", "" + response.getEnddate());
        cv.put("lib_usr_name", "" + response.getLibname());
        cv.put("id_card_uploaded", "" + response.getUploadedID());
        cv.put("age_rating", "" + response.getAgeRating());
        cv.put("is_fb_usr", "5"); // the OTP login marker, as OtpFragment stores it
        database.saveUserDetails(cv);

        AppUtils.updateCleverTapProfile(this, userID);
        // setUserLoggedIn is the guest-session flag (Splash renews a guest session with
        // GuestLoginTask and syncs any other user with UserSyncTask).
        AppPreferences.getInstance(this).setUserLoggedIn("1".equals(response.getIsGuestLogin()));
        AppPreferences.getInstance(this).setSessionStarted(true);
        AppPreferences.getInstance(this).putBoolean("isSrzLogin", isSrz);

        // The user's Gold plans, issues and title subscriptions into the local tables, which the
        // access checks read (the partial sync).
        SyncTask sync = new SyncTask();
        // The sync gets the same encrypted user id and uuid that were just written to the user
        // row.
        sync.initWithoutSync(this, null, new UserDataApi(this), database, userID, cv.getAsString("uuid"),
                AppPreferences.getInstance(this).getSessionKey(this));
        sync.startPartialSync(AppPreferences.getInstance(this).getSessionKey(this));
    }

    /**
     * After the name is known: an ID card when the library asks for one, a mobile number for an
     * e-mail login without one, the access code when that is what the user came for, else main.
     */
    @Override
    public void onNextStep() {
        AuthResponse response = loginResponse;
        // For example, a libid of "12" with uploadedID "0" opens the ID-card dialog. A libid of
        // "0", empty or null skips it.
        if (response != null && "0".equals(response.getUploadedID()) && response.getLibid() != null
                && !response.getLibid().isEmpty() && !response.getLibid().equals("0")) {
            new IdCardSuccessDialog().show(getSupportFragmentManager(), "id_card");
        } else if (emailLogin && !linkMode && response != null
                && (response.getMobile() == null || response.getMobile().isEmpty())) {
            show(LinkAccountFragment.newInstance(false, true));
        } else if (fromCoupon) {
            show(new RedeemCouponFragment());
        } else {
            openMain();
        }
    }

    @Override
    public void onRefresh() {
        // Shows the thank-you screen.
        show(new ThankYouFragment());
    }

    @Override
    public void onDocumentsReady() {
        // From the thank-you screen the remaining steps are checked again. From anywhere else,
        // ready documents lead to main.
        if (current() instanceof ThankYouFragment) {
            onNextStep();
        } else {
            openMain();
        }
    }

    @Override
    public void onRegistrationComplete() {
        // Clears link mode before handing over to main.
        linkMode = false;
        openMain();
    }

    @Override
    public void onLoginRequired() {
        // Handled exactly like a finished registration.
        onRegistrationComplete();
    }

    @Override
    public void onLinkResult(AuthResponse response, boolean useEmail, String email, String countryCode, String phone) {
        dismissProgress();
        if (response != null && ("Success".equalsIgnoreCase(response.getStatus()) || "1".equals(response.getStatus()))) {
            onRegistrationComplete();
        } else {
            showErrorMessage(response != null && response.getMessage() != null && !response.getMessage().isEmpty()
                    ? response.getMessage() : getString(R.string.technical_glitch));
        }
    }

    // -------------------------------------------------------------------------
    // Access code, Smart Reading Zone, ID card, contact
    // -------------------------------------------------------------------------

    @Override
    public void navigateTo(String coupon) {
        showProgress();
        // Reuses the identity from the last OTP request. The result comes to onCouponResult.
        new CouponTask().start(this, this, emailLogin, lastEmail, lastDialCode, lastMobile, coupon, database);
    }

    @Override
    public void onCouponResult(AuthResponse response, boolean useEmail, String email, String countryCode, String phone) {
        dismissProgress();
        boolean success = response != null
                && ("Success".equalsIgnoreCase(response.getStatus()) || "1".equals(response.getStatus()));
        String message = response != null && response.getMessage() != null && !response.getMessage().isEmpty()
                ? response.getMessage() : getString(R.string.technical_glitch);
        if (success) {
            // On success only the library fields of the user row are updated.
            ContentValues cv = new ContentValues();
            cv.put("lib_usr_id", "" + response.getLibid());
            cv.put("lib_usr_end_date", "" + response.getEnddate());
            cv.put("lib_usr_name", "" + response.getLibname());
            database.saveUserDetails(cv);
        }
        Fragment fragment = current();
        // The redeem screen shows the outcome itself, and any other screen gets a toast.
        if (fragment instanceof RedeemCouponFragment) {
            ((RedeemCouponFragment) fragment).showStatus(message, success);
        } else {
            showErrorMessage(message);
        }
    }

    @Override
    public void onCaptureConfirmed() {
        openMain();
    }

    @Override
    public void saveLocation(Boolean locationFound, double latitude, double longitude) {
        showProgress();
        // GuestLoginTask receives the location, and its listener chooses between main and the
        // error screen.
        new GuestLoginTask(this, locationFound, latitude, longitude, new GuestLoginTask.GuestLoginListener() {
            @Override
            public void onLoginSuccess(AuthResponse response) {
                dismissProgress();
                // Any non-empty status arrives here; only a success status is a login.
                if ("Success".equalsIgnoreCase(response.getStatus()) || "1".equals(response.getStatus())) {
                    openMain();
                } else {
                    show(new SrzErrorFragment());
                }
            }

            @Override
            public void onLoginFailed() {
                dismissProgress();
                show(new SrzErrorFragment());
            }
        });
    }

    @Override
    public void onIdCardUploaded() {
        // Built by class name, like the name screen.
        show(byName("app.auth.ui.IdCardUploadFragment"));
    }

    @Override
    public void onUploadResult(AuthResponse response) {
        // Unlike the other handlers, "1" does not count as success here.
        if (response != null && "Success".equalsIgnoreCase(response.getStatus())) {
            show(new ThankYouFragment());
        } else {
            showErrorMessage(response != null && response.getMessage() != null && !response.getMessage().isEmpty()
                    ? response.getMessage() : getString(R.string.technical_glitch));
        }
    }

    @Override
    public void onIdCardBackPressed() {
        // The first back press on the ID-card screen only warns.
        showErrorMessage(getString(R.string.upload_id_card_to_continue));
    }

    @Override
    public void onIdCardBackPressedAgain() {
        // A second back press skips the ID upload and goes to main.
        openMain();
    }

    @Override
    public void onCameraOpened() {
        // Opening the camera leads to the same upload screen as onIdCardUploaded.
        onIdCardUploaded();
    }

    @Override
    public void saveUserDetails(String name, String institution, String designation, String mobile, String email,
                                String message) {
        // ACTION_SENDTO with a mailto: URI limits the chooser to e-mail apps. The form fields fill
        // the subject and body.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"help@support.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Institutional enquiry: " + institution);
        intent.putExtra(Intent.EXTRA_TEXT, "Name: " + name + "\nInstitution: " + institution
                + "\nDesignation: " + designation + "\nMobile: " + mobile + "\nEmail: " + email + "\n\n" + message);
        // A null result means no mail app can take the intent, so an error message is shown
        // instead of starting an activity that does not exist.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(intent, "Mail to .."));
        } else {
            showErrorMessage(getString(R.string.technical_glitch));
        }
    }

    // -------------------------------------------------------------------------
    // Password screen, SMS code
    // -------------------------------------------------------------------------

    @Override
    public void onRetry() {
        // A retry from the password screen goes to main.
        openMain();
    }

    @Override
    public void onCancel() {
        // Cancelling the password screen also goes to main.
        openMain();
    }

    @Override
    public void onOtpReceived(String otp) {
        Fragment fragment = current();
        // An SMS code is submitted only while the OTP screen is showing, and dropped otherwise.
        if (fragment instanceof OtpVerifyFragment) {
            ((OtpVerifyFragment) fragment).submitOtp(otp);
        }
    }

    @Override
    public void onOtpTimeout() {
    }
}
