/*
 * Runs a multi-step sign-in dialog that takes a user from entering an email to a password login,
 * an emailed one-time code or account registration, and finally to a stored local session. Each
 * step is a layout inside one inflated view, and the click handlers switch which layout is
 * visible. Network work runs on AsyncTasks, whose results are applied in onPostExecute, or on one
 * Retrofit callback. A shared LoginDetailsNew carries a type code: "0" for a one-time code, "4"
 * for registration, "5" for password and "6" after email preferences. That code picks the server
 * call and decides how success is tracked and reported. A successful login ends in completeLogin,
 * which writes the user row to the local database, resets the anonymous-user preferences, notifies
 * the host activity through LoginStateListener and dismisses the dialog.
 */
package com.evrorex.edzter.common.loginnew;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clevertap.android.sdk.CleverTapAPI;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.loginnew.model.Answer;
import com.evrorex.edzter.common.loginnew.model.EmailExists;
import com.evrorex.edzter.common.loginnew.model.EmailPreferenceAnswer;
import com.evrorex.edzter.common.loginnew.model.EmailPreferences;
import com.evrorex.edzter.common.loginnew.model.LoginDetailsNew;
import com.evrorex.edzter.common.loginnew.model.NewlogModel;
import com.evrorex.edzter.common.loginnew.model.UserNew;
import com.evrorex.edzter.common.models.Stores;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.pdf.WebPageActivity;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.views.SpinnerDialog;

import app.analytics.AnalyticsClient;
import api.ApiClient;
import app.database.MagazineDatabase;
import com.evrorex.edzter.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Dialog fragment that hosts the whole flow. It is also the listener that EmailPreferencesAdapter
 * calls with the user's answers, which are held in emailPreferenceAnswers until the continue
 * button submits them. The host activity must implement LoginStateListener, because onCreateView
 * casts it without a check.
 */
public class LoginDialogFragment extends DialogFragment implements EmailPreferencesAdapter.EmailAnswerListener {

    private EditText enterMailField;
    private EditText otpField;
    private AppCompatButton loginNextButton;

    private LinearLayout loginLayout;

    private AutoCompleteTextView loginEmailField;

    /**
     * Decoded user id from the last successful server reply. The login task and completeLogin
     * compare it against the rejected values "-1", "-2", "0" and "-3".
     */
    private String userId;

    private Context appContext;
    private String cleverTapId;
    private String loginMode = "";

    private View rootView;

    private MagazineDatabase userDatabase;


    String placeholderA = "";
    String placeholderB = "";
    String placeholderC = "";
    String placeholderD = "";
    private String loginType;

    private UserDetails userDetails;
    private String countryCode = "";
    private SpinnerDialog loadingDialog;

    /**
     * The "AutoEmail" preferences file. Its "email" key holds every address accepted on the first
     * step as one comma-joined string, which feeds the autocomplete list in onCreateView and is
     * extended by continueEmail.
     */
    private SharedPreferences autoEmailPrefs;
    private SharedPreferences.Editor autoEmailEditor;

    private LinearLayout emailLayout;
    private Button loginContinueButton;

    private LinearLayout registerLayout;

    private Button closeEmailDialogButton;
    private Button closeOtpButton;
    private Button closeEmailButton;

    private Button registerAccountButton;

    private Button closeRegisterButton;

    String fbId = "";
    private AppCompatButton verifyNextButton;
    private TextView resendOtpText;
    private LinearLayout verifyLayout;

    /**
     * The host activity, cast in onCreateView and cleared in onDetach. completeLogin checks it for
     * null, so a reply that arrives after detach does not call into a detached activity.
     */
    private LoginStateListener loginStateListener;
    private EditText registerEmailField;
    private EditText registerNameField;
    private EditText registerPasswordField;

    /**
     * Stores returned by the server. storeTask fills it, and the country spinner's selection
     * listener indexes into it, so spinner positions and list positions must stay aligned.
     */
    private ArrayList storesList = new ArrayList();
    private LinearLayout passwordLayout;
    private Button closePasswordButton;
    private Button loginWithPasswordButton;
    private TextView loginWithOtpText;
    private TextView privacyPasswordText;
    private EditText passwordLoginEmailField;
    private ArrayAdapter storeAdapter;
    private EditText passwordLoginPasswordField;
    private LoginDetailsNew loginDetails;
    private TextView otpSentTitle;
    private Spinner genderSpinner;
    private Spinner countrySpinner;
    private LinearLayout emailPreferencesLayout;
    private RecyclerView emailPreferencesRecycler;
    private Button continueEmailPreferenceButton;
    private String unusedStringP = "";
    /**
     * This login request and the server user below are kept by populateEmailPreferences while the
     * preferences step is shown. submitEmailPreferences later finishes the login with the same
     * pair.
     */
    private LoginDetailsNew preferencesLoginDetails;
    private UserNew loggedInUser;
    /**
     * Compared in init against four screen names; when it matches one of them, the email login
     * layout is hidden.
     */
    private String originScreen = "";
    private LinearLayout emailLoginLayout;
    /**
     * Server user id exactly as received, not decoded. submitEmailPreferences sends it as the
     * "uid" parameter.
     */
    private String prefsUserId = "";
    /**
     * Progress overlay that showLoadingOverlay fades in and hideLoadingOverlay fades out over
     * emailLoginLayout.
     */
    private FrameLayout otpAnimateLayout;
    private LinearLayout countryProgressLayout;
    private ProgressBar countryProgressBar;
    private String screenType;

    private ImageView showPasswordIcon;

    private final String privacyPolicyUrl = "https://www.publisher.example/privacy-policy";
    /**
     * Drives the show-password toggle. While the flag is true, the next tap removes the masking so
     * the typed characters show, and the flag turns false. The tap after that restores the
     * password transformation and sets the flag back to true.
     */
    private Boolean passwordVisible = true;

    public LoginDialogFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so that async callbacks can reach resources; sendOTP checks it for null before
        // building each message.
        appContext = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog alertDialog = getDialog();
        if (alertDialog != null) {
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the dialog title bar. requestFeature must run before content is added to the
        // window, which is why it comes before the inflate.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        screenType = getResources().getString(R.string.screen_type);

        // The screen_type resource picks the layout: "1" uses the mobile layout and any other
        // value uses the default one. onStart and showErrorDialog read the same value to size
        // their windows.
        if (screenType.equalsIgnoreCase("1")) {
            rootView = inflater.inflate(R.layout.login_otp_mobile, container);
        } else {
            rootView = inflater.inflate(R.layout.login_otp, container);
        }

        // Throws ClassCastException if the host activity does not implement LoginStateListener.
        loginStateListener = (LoginStateListener) this.getActivity();
        getDialog().setCanceledOnTouchOutside(false);

        userDatabase = new MagazineDatabase(this.getActivity());

        // The database is opened only when its handle is not already open, so an open connection
        // is not opened a second time.
        if (!userDatabase.getDatabase().isOpen()) {
            userDatabase.open();
        }

        getCleverTapId();

        loadingDialog = new SpinnerDialog(getActivity());
        enterMailField = rootView.findViewById(R.id.Enter_mail);



        otpField = rootView.findViewById(R.id.edt_otp);
        loginNextButton = rootView.findViewById(R.id.login_Nextbtn);
        verifyNextButton = rootView.findViewById(R.id.verify_Nextbtn);
        resendOtpText = rootView.findViewById(R.id.btn_resend_otp);
        loginLayout = rootView.findViewById(R.id.Layout_login);
        emailLoginLayout = rootView.findViewById(R.id.email_login_layout);
        verifyLayout = rootView.findViewById(R.id.Layout_verify);
        closeEmailDialogButton = rootView.findViewById(R.id.btn_close_login_dialog_email);
        closeOtpButton = rootView.findViewById(R.id.btn_close_login_dialog_otp);
        otpSentTitle = rootView.findViewById(R.id.otp_sent_title);
        showPasswordIcon = rootView.findViewById(R.id.showpassword);
        loginEmailField = rootView.findViewById(R.id.edt_login_email1);
        // Focuses the first email field and asks the activity window to show the soft keyboard.
        // The posted runnable repeats the request when the view's message queue reaches it, after
        // the current layout pass.
        if (loginEmailField.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        loginEmailField.post(new Runnable() {
            @Override
            public void run() {
               getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        });
        closeEmailButton = rootView.findViewById(R.id.btn_close_email);
        emailLayout = rootView.findViewById(R.id.layout_email);
        emailLayout.setVisibility(View.VISIBLE);
        loginContinueButton = rootView.findViewById(R.id.btn_login_continue);

        registerLayout = rootView.findViewById(R.id.layout_register);
        closeRegisterButton = rootView.findViewById(R.id.btn_close_register);

        registerEmailField = rootView.findViewById(R.id.edt_register_email);
        registerPasswordField = rootView.findViewById(R.id.edt_register_password);
        registerNameField = rootView.findViewById(R.id.edt_register_name);
        registerAccountButton = rootView.findViewById(R.id.btn_register_account);
        countrySpinner = rootView.findViewById(R.id.spinner_register_country);
        genderSpinner = rootView.findViewById(R.id.spinner_register_gender);
        countrySpinner.setVisibility(View.GONE);
        countryProgressBar = rootView.findViewById(R.id.country_progress_bar);
        countryProgressLayout = rootView.findViewById(R.id.country_progress_layout);
        otpAnimateLayout = rootView.findViewById(R.id.otp_animate_layout);
        countryProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.magazineColor), PorterDuff.Mode.SRC_IN);

        passwordLayout = rootView.findViewById(R.id.layout_password);
        closePasswordButton = rootView.findViewById(R.id.btn_close_password);
        passwordLoginEmailField = rootView.findViewById(R.id.edt_password_login_email);
        passwordLoginPasswordField = rootView.findViewById(R.id.edt_password_login_password);
        loginWithPasswordButton = rootView.findViewById(R.id.btn_login_with_password);
        loginWithOtpText = rootView.findViewById(R.id.txt_login_with_otp);

        emailPreferencesLayout = rootView.findViewById(R.id.layout_email_preferences);
        emailPreferencesRecycler = rootView.findViewById(R.id.recyclerview_email_preferences);
        continueEmailPreferenceButton = rootView.findViewById(R.id.btn_continue_email_preference);
        privacyPasswordText = rootView.findViewById(R.id.txt_open_privacy_policy);


        autoEmailPrefs = getActivity().getSharedPreferences("AutoEmail", Context.MODE_PRIVATE);
        autoEmailEditor = autoEmailPrefs.edit();
        String loginEmail = autoEmailPrefs.getString("email", null);

        // Splits the stored comma-joined history into suggestions. With a threshold of 1, the
        // dropdown appears after a single typed character. A null or empty history leaves the
        // field without an adapter.
        if (loginEmail != null && !loginEmail.equalsIgnoreCase("")) {
            List<String> list = Arrays.asList(loginEmail.split(","));
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, list);
            loginEmailField.setThreshold(1);
            loginEmailField.setAdapter(adapter);
        }

        // The keyboard's Go action on each of these three fields calls the same method as the
        // matching button, so both paths share the same validation.
        loginEmailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    continueEmail();
                    return true;
                }
                return false;
            }
        });

        passwordLoginPasswordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    loginWithPassword();
                    return true;
                }
                return false;
            }
        });

        registerPasswordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    registerAccount();
                    return true;
                }
                return false;
            }
        });

        // init wires the listeners and reads userDetails, so it must run after every findViewById
        // above; called earlier, it would dereference null views.
        init();
        placeholderSetup();

        return rootView;
    }

    @Override
    public void onDetach() {
        // Dropping the activity reference here makes later completeLogin calls skip the host
        // callback.
        loginStateListener = null;
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Width rules by screen_type: "1" fills the screen width, "2" takes 70% and any other
        // value takes 50%, each with the height wrapping the content. For a 1200-pixel-wide
        // display and type "2", the dialog is (int)(1200 * 0.7) = 840 pixels wide.
        screenType = getResources().getString(R.string.screen_type);
        Dialog d = getDialog();
        if (d != null) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;

            if (screenType.equalsIgnoreCase("1")) {
                d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            } else if (screenType.equalsIgnoreCase("2")) {
                d.getWindow().setLayout((int) (width * 0.7), WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                d.getWindow().setLayout((int) (width * 0.5), WindowManager.LayoutParams.WRAP_CONTENT);
            }
            // With cancellation off, the back button does not close the dialog, and onCreateView
            // already blocks outside touches. The dialog therefore closes through its close
            // buttons or a finished login.
            d.setCancelable(false);
        }
    }

    public void init() {
        // userDetails must be loaded before countryCode is read from it below. That stored country
        // code is the default for the registration spinner and the value sent with password and
        // code logins.
        userDetails = userDatabase.getUserDetails();
        loginContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                continueEmail();
            }
        });

        registerAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registerAccount();
            }
        });

        loginMode = "1";

        countryCode = userDetails.getCountry_Code();

        genderSpinner.setPadding(0,genderSpinner.getPaddingTop(), genderSpinner.getPaddingRight(), genderSpinner.getPaddingBottom());

        countrySpinner.setPadding(0, genderSpinner.getPaddingTop(), genderSpinner.getPaddingRight(), genderSpinner.getPaddingBottom());
        loginWithPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginWithPassword();
            }
        });

        // Switches from the password step to code login. The password-step email is copied into
        // the code email field so that sendOTP and the verify handler read the same address. A
        // fresh LoginDetailsNew is then started, which the verify handler fills in.
        loginWithOtpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enterMailField.setText(passwordLoginEmailField.getText().toString());
                if (isValidEmail(enterMailField.getText().toString())) {
                    loginDetails = new LoginDetailsNew();
                    loginDetails.setIs_fb("0");
                    loginDetails.setFb_id(fbId);
                    if (AppUtils.isNetworkAvailable(appContext)) {
                        sendOTP();
                    } else {
                        showErrorDialog(getResources().getString(R.string.no_internet));
                    }

                } else {
                    showErrorDialog(getResources().getString(R.string.invalid_email));
                }
            }
        });

        // Starts the code flow from the code layout's own email field. LoginDetailsNew is
        // recreated here because the verify handler below writes into this exact object.
        loginNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                if (isValidEmail(enterMailField.getText().toString())) {
                    loginDetails = new LoginDetailsNew();
                    loginDetails.setIs_fb("0");
                    loginDetails.setFb_id(fbId);
                    if (AppUtils.isNetworkAvailable(appContext)) {
                        sendOTP();
                    } else {
                        showErrorDialog(getResources().getString(R.string.no_internet));
                    }

                } else {
                    showErrorDialog(getResources().getString(R.string.invalid_email));
                }
            }
        });

        // Builds the code login request: type "0", the typed code, the trimmed and encoded email,
        // and device facts taken from Build, then hands it to submitLoginRequest. It relies on
        // loginDetails having been created by one of the send-code handlers, whose success is what
        // shows the verify step.
        verifyNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                if (validateOTPFields()) {
                    if (isValidEmail(enterMailField.getText().toString())) {
                        loginDetails.setType("0");
                        loginDetails.setOtp(otpField.getText().toString());
                        loginDetails.setEmail(StringUtils.encode(enterMailField.getText().toString().trim()));
                        loginDetails.setDevice_name(android.os.Build.DEVICE);
                        loginDetails.setDevice_model(android.os.Build.MODEL);
                        loginDetails.setManufacturer(android.os.Build.MANUFACTURER);
                        loginDetails.setDevice_hardware(android.os.Build.HARDWARE);
                        loginDetails.setFingerprint(android.os.Build.FINGERPRINT);
                        loginDetails.setImei("");
                        loginDetails.setOs_version(Build.VERSION.RELEASE);
                        loginDetails.setLanguage(getResources().getConfiguration().locale.getDisplayLanguage());
                        loginDetails.setDevice_id(Build.ID);
                        loginDetails.setDevice_type(Build.TYPE);
                        // The country comes from the stored user details; only registration uses
                        // the spinner's choice.
                        loginDetails.setCountry_code(userDetails.getCountry_Code());
                        submitLoginRequest(loginDetails);
                    } else {
                        showErrorDialog(getResources().getString(R.string.invalid_email));
                    }
                }
            }
        });

        // Resend makes no server call itself. It clears the code and shows the email step again,
        // where the next button requests a new code.
        resendOtpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otpField.setText(null);
                loginLayout.setVisibility(View.VISIBLE);
                verifyLayout.setVisibility(View.GONE);
            }
        });

        // Each close button dismisses the whole dialog, whichever step is showing.
        closeEmailDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginDialogFragment.this.dismiss();
            }
        });

        closeOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginDialogFragment.this.dismiss();
            }
        });

        closeEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginDialogFragment.this.dismiss();
            }
        });

        closeRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginDialogFragment.this.dismiss();
            }
        });

        closePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginDialogFragment.this.dismiss();
            }
        });

        // One map is created per init call and captured by the click listener, so entries from
        // earlier taps stay in it. A repeated tap overwrites entries that have the same question
        // id, and submitEmailPreferences adds its fixed keys to this same map.
        final HashMap params = new HashMap();

        continueEmailPreferenceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean validPreferences = true;
                // emailPreferenceAnswers is non-empty only when updateEmailPreferences saw every
                // question answered, so an empty list means at least one question is still open.
                // Each answer also needs an id and a non-blank value. The first answer missing
                // either stops the loop with a single error dialog and blocks submission.
                if (emailPreferenceAnswers.size() > 0) {
                    for (EmailPreferenceAnswer answer : (List<EmailPreferenceAnswer>) emailPreferenceAnswers) {
                        if (answer.getId() == null || answer.getAnswer() == null || answer.getAnswer().equalsIgnoreCase("")) {
                            validPreferences = false;
                            showErrorDialog(getResources().getString(R.string.scroll_to_fill));
                            break;
                        } else {
                            params.put(answer.getId(), answer.getAnswer());
                        }
                    }
                } else {
                    validPreferences = false;
                    showErrorDialog(getResources().getString(R.string.scroll_to_fill));
                }

                if (validPreferences) {
                    submitEmailPreferences(params);
                }
            }
        });

        privacyPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WebPageActivity.class).putExtra("url", privacyPolicyUrl);
                startActivity(intent);
            }
        });

        if (originScreen.equals("Articles") || originScreen.equals("IssueScreen") || originScreen.equals("Register") || originScreen.equals("AutoLoginRegister")) {
            emailLoginLayout.setVisibility(View.GONE);
        }

        showPasswordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int inputType = passwordLoginPasswordField.getInputType();

                // The flag is read before the transformation changes, so each tap switches the
                // field to the opposite state.
                if(passwordVisible){
                    passwordLoginPasswordField.setTransformationMethod(null);

                    passwordVisible = false;
                }else{

                    passwordLoginPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordVisible = true;
                }

            }
        });
    }

    private void placeholderSetup() {

    }

    /**
     * Answers reported by the adapter, kept only as a complete set; see updateEmailPreferences.
     */
    private List emailPreferenceAnswers = new ArrayList<>();


    /**
     * Implemented by the host activity. completeLogin passes false after a registration path
     * (types "4" and "6") and true after a code or password login.
     */
    public interface LoginStateListener {
        void onLoginFlowChanged(boolean isLoginSuccessful);
    }

    /**
     * Asks the server to email a one-time code to the address in the code email field. The
     * background step returns null on a network error, and onPostExecute maps the reply's status
     * onto the next screen or an error message.
     */
    public void sendOTP() {
        AsyncTask<String, Void, NewlogModel> task = new AsyncTask<String, Void, NewlogModel>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoadingOverlay();
            }

            @Override
            protected NewlogModel doInBackground(String... options) {
                Call<NewlogModel> call;
                NewlogModel logModel = null;
                // The email is trimmed and then encoded with StringUtils before sending. Consent
                // is fixed at "1", and this local fbId of "0" hides the field of the same name.
                String emailId = StringUtils.encode(enterMailField.getText().toString().trim());
                String consent = "1";
                String fbId = "0";

                String deviceInfo = android.os.Build.MANUFACTURER;
                deviceInfo = deviceInfo + " " + android.os.Build.MODEL;
                String language = Locale.getDefault().getLanguage();
                // An empty default-locale language falls back to "en"; each request built in this
                // class repeats this rule.
                if (language == null || language.equalsIgnoreCase("")) {
                    language = "en";
                }
                call = ApiClient.servicesRoot().getLoginAuth(emailId, consent, fbId, deviceInfo, language);

                try {
                    logModel = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return logModel;
            }

            @Override
            protected void onPostExecute(NewlogModel result) {
                super.onPostExecute(result);
                // Status "1" means the code was sent: the email and password steps are hidden, and
                // the verify step with the code field is shown.
                if (result != null && result.getStatus() != null && result.getStatus().equalsIgnoreCase("1")) {
                    loginLayout.setVisibility(View.GONE);
                    passwordLayout.setVisibility(View.GONE);
                    if (appContext != null) {
                        otpSentTitle.setText(appContext.getResources().getString(R.string.otp_text_title_1));

                    }
                    verifyLayout.setVisibility(View.VISIBLE);
                    hideLoadingOverlay();
                } else if (result != null && result.getStatus() != null && result.getStatus().equalsIgnoreCase("-1")) {
                    if (appContext != null) {
                        showErrorDialog(appContext.getResources().getString(R.string.emailid_cannotbe_empty));
                    }
                    hideLoadingOverlay();
                } else if (result != null && result.getStatus() != null && result.getStatus().equalsIgnoreCase("-2")) {
                    if (appContext != null) {
                        showErrorDialog(appContext.getResources().getString(R.string.invalid_email));
                    }
                    hideLoadingOverlay();
                } else if (result != null && result.getReason() != null) {
                    if (appContext != null) {
                        showErrorDialog(result.getReason());
                    }
                    hideLoadingOverlay();
                } else {
                    if (isAdded()) {
                        if (appContext != null) {
                            showErrorDialog(appContext.getResources().getString(R.string.no_internet));
                        }
                    }
                    hideLoadingOverlay();
                }
            }
        };
        // THREAD_POOL_EXECUTOR lets this request run in parallel instead of waiting behind other
        // AsyncTasks on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void show(FragmentManager fm, String tag) {
        try {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch (IllegalStateException e) {
            // the dialog is silently not shown when the transaction cannot be committed
        }
    }

    /**
     * Dims the form to 30% opacity and fades the overlay in over the platform's short animation
     * time; the overlay becomes VISIBLE only when that fade ends. The early return keeps replies
     * that arrive after the fragment is removed, or while the activity is finishing, from touching
     * views.
     */
    private void showLoadingOverlay() {
        if (!isAdded() || getActivity().isFinishing()) {
            return;
        }
        emailLoginLayout.animate()
                .alpha(0.3f)
                .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                .setListener(null);
        otpAnimateLayout.animate()
                .alpha(1f)
                .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        otpAnimateLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Reverses showLoadingOverlay. The form returns to full opacity over the short duration, while
     * the overlay fades over the longer platform duration and is set to GONE at the end. The
     * network callbacks call this on their success and error branches so the form becomes usable
     * again.
     */
    private void hideLoadingOverlay() {
        if (!isAdded() || getActivity().isFinishing()) {
            return;
        }
        emailLoginLayout.animate()
                .alpha(1f)
                .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                .setListener(null);
        otpAnimateLayout.animate()
                .alpha(0f)
                .setDuration(getResources().getInteger(android.R.integer.config_longAnimTime))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        otpAnimateLayout.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void updateEmailPreferences(List answers, int numberOfAnswersFilled) {
        emailPreferenceAnswers.clear();
        if (numberOfAnswersFilled == answers.size()) {
            emailPreferenceAnswers.addAll(answers);
        } else {
            showErrorDialog(getResources().getString(R.string.scroll_to_fill));
        }
    }

    /**
     * Runs one of three account calls, chosen by type: "0" verifies an emailed code, "4" creates
     * an account and "5" signs in with a password. Any other type sends nothing and returns null,
     * which onPostExecute treats as a failure.
     */
    private class LoginAsyncTask extends AsyncTask<LoginDetailsNew, Void, UserNew> {

        /**
         * Set from the execute argument in doInBackground and read in onPostExecute; AsyncTask
         * makes that write visible to the later callback. It hides the outer field of the same
         * name.
         */
        LoginDetailsNew loginDetails;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingOverlay();
        }

        @Override
        protected UserNew doInBackground(LoginDetailsNew... loginDetails) {
            this.loginDetails = loginDetails[0];
            Log.v("Login Dialog Fragment", "Login Dialog Fragment : parameters : type " + this.loginDetails.getType());
            ApiServices apiServices = ApiClient.servicesRoot();
            UserNew userDetails = null;
            try {
                String uSyncId = "";
                // A sync id is sent only while the "isNewUser" preference is "1". completeLogin
                // later sets that flag to "0" and "uid" to "0".
                if (AppPreferences.getInstance(getContext()).getString("isNewUser").equals("1")) {
                    uSyncId = AppPreferences.getInstance(getContext()).getString("uid");
                }

                // Referral data is read from a separate "referral" preferences file; an absent key
                // sends an empty string.
                SharedPreferences sharedPreferences = getContext().getSharedPreferences("referral", Context.MODE_PRIVATE);
                String referrer = "";
                if (sharedPreferences != null) {
                    referrer = sharedPreferences.getString("referrer", "");
                }

                // Device and app facts shared by all three requests: the app version name, the
                // secure Android id, the stored "reg_id" (default "0") and the language.
                String version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
                String android_id = Settings.Secure.getString(getActivity().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                String reg_id = AppPreferences.getInstance(getActivity()).getString("reg_id", "0");

                String language = Locale.getDefault().getLanguage();
                if (language == null || language.equalsIgnoreCase("")) {
                    language = "en";
                }

                // Only the code request trims the email again before sending; the other two pass
                // it as stored.
                if (this.loginDetails.getType().equalsIgnoreCase("0")) {
                    Call<UserNew> call;
                    call = apiServices.getUserVerify(this.loginDetails.getEmail().trim(), this.loginDetails.getOtp(), this.loginDetails.getCountry_code(), version, "", this.loginDetails.getDev(), this.loginDetails.getType(), StringUtils.encode(uSyncId), android_id, reg_id, cleverTapId, referrer, "0", android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL, language);
                    userDetails = call.execute().body();
                } else if (this.loginDetails.getType().equalsIgnoreCase("4")) {
                    Call<UserNew> call;
                    call = apiServices.createAccount(version, "", this.loginDetails.getCountry_code(), this.loginDetails.getDev(), this.loginDetails.getEmail(), this.loginDetails.getName(), this.loginDetails.getPassword(), reg_id, this.loginDetails.getType(), android_id, StringUtils.encode(uSyncId), cleverTapId, referrer, "0", android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL, language);
                    userDetails = call.execute().body();
                } else if (this.loginDetails.getType().equalsIgnoreCase("5")) {
                    Call<UserNew> call;
                    call = apiServices.signInWithPassword(this.loginDetails.getEmail(), this.loginDetails.getPassword(), this.loginDetails.getType(), android_id, reg_id, this.loginDetails.getDev(), this.loginDetails.getCountry_code(), version, "", StringUtils.encode(uSyncId), cleverTapId, referrer, "0", android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL, language);
                    userDetails = call.execute().body();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception, including a failed package lookup or a network error, is printed and
            // leaves the result null, which the failure path handles.
            return userDetails;
        }

        @Override
        protected void onPostExecute(UserNew userDetails) {
            super.onPostExecute(userDetails);
            // A reply that arrives after the activity is gone or finishing is dropped, so no views
            // are touched.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // A failure is a null reply, a status other than "1" or a missing user id. Code logins
            // clear the code field so the user can retype it, and loginType is mapped from the
            // type for the analytics events below.
            if (userDetails == null || !userDetails.getStatus().equalsIgnoreCase("1") || userDetails.getUserId() == null) {
                if (loginDetails.getType().equalsIgnoreCase("0")) {
                    otpField.setText(null);
                }
                if (loginDetails.getType().equalsIgnoreCase("0")) {
                    loginType = "OTP";
                } else if (loginDetails.getType().equalsIgnoreCase("4")) {
                    loginType = "Registration";
                } else if (loginDetails.getType().equalsIgnoreCase("5") || loginDetails.getType().equalsIgnoreCase("6")) {
                    loginType = "LoginWithPassword";
                }

                // Registration failures go to the register tracker and other failures go to the
                // login tracker. The server's reason is used as the error text, or a fixed
                // connection message when the reply has none.
                if (loginDetails.getType().equalsIgnoreCase("4")) {
                    //Register Failed
                    HashMap<String, String> registerParams = new HashMap<String, String>();
                    registerParams.put("OS", "Android");
                    registerParams.put("Action", "Failure");
                    registerParams.put("Type", "Registration");
                    if (userDetails != null && userDetails.getReason() != null && !userDetails.getReason().equalsIgnoreCase("")) {
                        registerParams.put("Error", userDetails.getReason());
                    } else {
                        registerParams.put("Error", "Please Check Your Internet Connection");
                    }
                    AppUtils.trackRegister(getActivity(), registerParams);
                } else {
                    //Login Failed
                    HashMap<String, String> loginParams = new HashMap<String, String>();
                    loginParams.put("OS", "Android");
                    loginParams.put("Action", "Failure");
                    loginParams.put("Type", loginType);
                    if (userDetails != null && userDetails.getReason() != null && !userDetails.getReason().equalsIgnoreCase("")) {
                        loginParams.put("Error", userDetails.getReason());
                    } else {
                        loginParams.put("Error", "Please Check Your Internet Connection");
                    }
                    AppUtils.trackLogin(getActivity(), loginParams, "");
                }
                // After the branch above, a second login-failure event with the same fields is
                // sent in every failure case, registrations included.
                HashMap<String, String> loginParams = new HashMap<String, String>();
                loginParams.put("OS", "Android");
                loginParams.put("Action", "Failure");
                loginParams.put("Type", loginType);
                if (userDetails != null && userDetails.getReason() != null && !userDetails.getReason().equalsIgnoreCase("")) {
                    loginParams.put("Error", userDetails.getReason());
                } else {
                    loginParams.put("Error", "Please Check Your Internet Connection");
                }
                AppUtils.trackLogin(getActivity(), loginParams, "");
                hideLoadingOverlay();
                // The user sees the server's reason when there is one, and otherwise the
                // no-internet text.
                if (userDetails != null && userDetails.getReason() != null && !userDetails.getReason().equalsIgnoreCase("")) {
                    showErrorDialog(userDetails.getReason());
                } else {
                    showErrorDialog(getResources().getString(R.string.no_internet));
                }
                return;
            }
            // On success, the password step's email and password are stored. checkEmailExists
            // later pre-fills the password field from this store when the same email is entered.
            AppPreferences.getInstance(getActivity()).saveCredentials(passwordLoginEmailField.getText().toString().trim(), passwordLoginPasswordField.getText().toString().trim());
            // The raw id is kept for the preferences upload, while userId holds the decoded form
            // used for checks and storage.
            prefsUserId = userDetails.getUserId();
            userId = StringUtils.decode(userDetails.getUserId(), "");


            loginDetails.setUserId(userId);
            // Ids "-1", "-2", "0" and "-3", and any reply flagged as a publisher account, are
            // refused: the invalid-user message shows and nothing is stored.
            if (userId.equals("-1") || userId.equals("-2") || userId.equals("0") || userId.equals("-3") || userDetails.getIs_publisher().equalsIgnoreCase("1")) {
                showErrorDialog(getResources().getString(R.string.invalid_userid));
                hideLoadingOverlay();
                return;
            }

            // A new registration whose reply has consent flag "1" first goes through the email
            // preferences step, which calls completeLogin later. Every other success completes the
            // login at once.
            if (loginDetails.getType().equalsIgnoreCase("4") && userDetails.getIsConsert() != null && userDetails.getIsConsert().equalsIgnoreCase("1")) {
                populateEmailPreferences(loginDetails, userDetails);
                hideLoadingOverlay();
            } else {
                completeLogin(loginDetails, userDetails);
            }
        }
    }

    /**
     * First-step handler. It rejects an empty or malformed email, records the trimmed address in
     * the AutoEmail history, then asks the server whether an account exists. The address is saved
     * before the network check, so it is kept even when the device is offline.
     */
    private void continueEmail() {
        hideKeyboard();
        if (loginEmailField.getText().toString().isEmpty()) {
            showErrorDialog(getResources().getString(R.string.emailid_cannotbe_empty));
        } else if (isValidEmail(loginEmailField.getText().toString())) {
            String emails = autoEmailPrefs.getString("email", null);
            if (emails != null && !emails.equalsIgnoreCase("")) {
                // A new address is appended after a comma, and one the stored string already
                // contains is not added again. With one stored address and a new second one, the
                // value becomes "first,second".
                if (!emails.contains(loginEmailField.getText().toString().trim())) {
                    emails = emails + "," + loginEmailField.getText().toString().trim();
                }
            } else {
                emails = loginEmailField.getText().toString().trim();
            }
            autoEmailEditor.putString("email", emails);
            // commit writes synchronously, so the history is on disk before the request starts.
            autoEmailEditor.commit();
            if (AppUtils.isNetworkAvailable(appContext)) {
                checkEmailExists();
            } else {
                showErrorDialog(getResources().getString(R.string.no_internet));
            }
        } else {
            showErrorDialog(getResources().getString(R.string.invalid_email));
        }
    }

    /**
     * Loads the stores for the registration country spinner. The list is cleared on every call, so
     * the background step always fetches again. A failed or empty fetch leaves it empty, and
     * onPostExecute then shows the retry message instead of the spinner.
     */
    private void storeTask() {
        AsyncTask<Void, Void, ArrayList> task = new AsyncTask<Void, Void, ArrayList>() {

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected ArrayList doInBackground(Void... voids) {
                storesList.clear();
                if (storesList == null || storesList.size() == 0) {
                    try {
                        Call<List<Stores>> call = ApiClient.magServicesProd().getStores();
                        List<Stores> stores_list = call.execute().body();
                        if (stores_list != null && stores_list.size() > 0) {
                            storesList = new ArrayList(stores_list);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return storesList;
            }

            @Override
            protected void onPostExecute(ArrayList result) {
                if (result != null && result.size() > 0) {
                    List<String> strings = new ArrayList<>();
                    int selectedStore = 0;
                    // The preselected store is the one whose country code equals countryCode,
                    // ignoring case. If several match, the last one wins; if none match, the
                    // selection stays at position 0. For stores with codes "A", "B" and "C" and a
                    // countryCode of "b", position 1 is selected.
                    if (storesList != null && storesList.size() > 0) {

                        int i = 0;
                        for (Stores stores : (ArrayList<Stores>) storesList) {
                            if (stores.getCountry_code().equalsIgnoreCase(countryCode)) {
                                selectedStore = i;
                            }
                            strings.add(stores.getStore_name());
                            i++;
                        }
                    }
                    if (strings.size() > 0) {
                        if(getActivity()!=null) {
                            storeAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, strings);
                            storeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            countrySpinner.setAdapter(storeAdapter);
                            // Spinner positions equal storesList indexes because the names were
                            // added in list order, so onItemSelected can map a position straight
                            // back to a store's country code. The listener fires for the
                            // preselected item too, setting countryCode from that store.
                            countrySpinner.setSelection(selectedStore);
                            countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    countryCode = ((Stores) storesList.get(i)).getCountry_code();
                                }


                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                        }
                    }
                    // The progress row is hidden and the spinner shown only after a non-empty
                    // store list arrives.
                    countryProgressLayout.setVisibility(View.GONE);
                    countrySpinner.setVisibility(View.VISIBLE);
                } else {
                    showErrorDialog(getResources().getString(R.string.country_tryagain));
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    /**
     * Asks the server whether the typed email has an account. A value of "1" routes to the
     * password step, and any other non-empty value routes to registration. Most request fields are
     * sent blank or fixed; only the encoded email, the device text and the language vary.
     */
    private void checkEmailExists() {
        AsyncTask<Void, Void, EmailExists> task = new AsyncTask<Void, Void, EmailExists>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoadingOverlay();
            }

            @Override
            protected EmailExists doInBackground(Void... voids) {
                Call<EmailExists> call;
                EmailExists emailExists = null;
                String emailId = StringUtils.encode(loginEmailField.getText().toString());
                String secret = "";
                String username = "";
                String dev = "android";
                String login_auth = "";
                String type = "";
                String os = "";
                String os_version = "";
                String manufacturer = "0";
                String model = "0";

                String deviceInfo = android.os.Build.MANUFACTURER;
                deviceInfo = deviceInfo + " " + android.os.Build.MODEL;
                String language = Locale.getDefault().getLanguage();
                if (language == null || language.equalsIgnoreCase("")) {
                    language = "en";
                }

                call = ApiClient.services().checkEmailExistsOrNot(emailId, secret, username, dev, login_auth, type, os, os_version, manufacturer, model, deviceInfo, language);
                try {
                    emailExists = call.execute().body();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return emailExists;
            }

            @Override
            protected void onPostExecute(EmailExists result) {
                super.onPostExecute(result);
                // A null reply, or one with a missing or blank availability value, just hides the
                // overlay and leaves the email step showing, with no message.
                if (result != null && result.getIsUsrAvail() != null && !result.getIsUsrAvail().equalsIgnoreCase("")) {
                    hideLoadingOverlay();
                    if (result.getIsUsrAvail().equalsIgnoreCase("1")) {
                        // login
                        emailLayout.setVisibility(View.GONE);
                        passwordLayout.setVisibility(View.VISIBLE);
                        passwordLoginEmailField.setText(loginEmailField.getText().toString());
                        // Pre-fills the password field with any password stored for this email by
                        // an earlier successful login.
                        passwordLoginPasswordField.setText(AppPreferences.getInstance(getActivity()).getSavedPassword(loginEmailField.getText().toString().trim()));
                    } else {
                        // register
                        storeTask();
                        // Registration starts the country fetch before switching layouts. It also
                        // locks the email field to the checked address, so the account is created
                        // for that exact email.
                        emailLayout.setVisibility(View.GONE);
                        registerLayout.setVisibility(View.VISIBLE);
                        registerEmailField.setText(loginEmailField.getText().toString());
                        registerEmailField.setEnabled(false);
                        registerEmailField.setFocusable(false);
                    }
                } else {
                    hideLoadingOverlay();
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reads the CleverTap id that is sent with each login request. If the SDK call throws, the
     * exception is printed and cleverTapId stays null.
     */
    private void getCleverTapId() {
        try {
            CleverTapAPI cleverTap = CleverTapAPI.getDefaultInstance(getActivity());
            cleverTapId = cleverTap.getCleverTapID();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a successful login locally and closes the dialog. The token is written to the
     * "usersync" preferences under "MGZ_TKN" only when it is non-empty. For accepted ids, the user
     * row is written, the anonymous preferences are reset, analytics events are sent, the host is
     * notified and the dialog is dismissed.
     */
    private void completeLogin(LoginDetailsNew loginDetails, UserNew userDetails) {
        if(loginDetails != null && userDetails.getToken()!=null && !userDetails.getToken().equalsIgnoreCase("")) {
            SharedPreferences prefs = appContext.getSharedPreferences("usersync", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("MGZ_TKN", userDetails.getToken());
            editor.commit();
        }
        userId = StringUtils.decode(userDetails.getUserId(), "");
        String uuid = StringUtils.decode(userDetails.getUuid(), "");
        String library_id = StringUtils.decode(userDetails.getLibraryId(), "");
        String library_mail_id = StringUtils.decode(userDetails.getEmail(), "");

        // For the rejected ids, the method ends after the token step: no row is written and the
        // host is not notified.
        if (userId.equals("-1") || userId.equals("-2") || userId.equals("0") || userId.equals("-3")) {

        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("uuid", uuid);
            contentValues.put("user_id", userId);
            contentValues.put("lib_usr_id", "" + library_id);
            // The "" + value concatenation turns a null field into the text "null" in the stored
            // row. The login type code is stored in the is_fb_usr column.
            contentValues.put("is_fb_usr", "" + loginDetails.getType());
            contentValues.put("usr_f_name", "" + loginDetails.getName());
            contentValues.put("usr_email", "" + library_mail_id);
            contentValues.put("usr_img", "" + loginDetails.getUsr_img());
            contentValues.put("fb_graph_id", "" + loginDetails.getFbGraphgId());
            contentValues.put("is_new_user", "0");
            contentValues.put("gender", "" + loginDetails.getGender());
            contentValues.put("year", "" + loginDetails.getYear());
            AnalyticsClient.setAppVersion(userId);
            AppPreferences.getInstance(appContext).setUserLoggedIn(true);

            if (userDetails.getNickname() != null) {
                contentValues.put("nick_name", "" + userDetails.getNickname());
            } else {
                contentValues.put("nick_name", "");
            }

            String ageRating = userDetails.getAgeRating();
            String ageBlocked = userDetails.getAgeBlocked();
            ageRating = (ageRating == null) ? "" : ageRating;
            ageBlocked = (ageBlocked == null) ? "" : ageBlocked;

            // A positive age rating from the server is applied only when it is below the referrer
            // age rating, which defaults to "8". A rating of "5" passes (5 < 8), so the row gets
            // age_rating 5 and parental control is switched on; "12" changes nothing. Empty, "0"
            // and "-1" ratings are skipped.
            if (!ageRating.isEmpty() && !ageRating.equals("0") && !ageRating.equals("-1")) {
                String parentalAge = AppPreferences.getInstance(getActivity()).getString("referrer_age_rating", "8");
                if (parentalAge != null) {
                    int referrerAge = Integer.valueOf(parentalAge);
                    int reqAgeRating = Integer.valueOf(ageRating);
                    if (reqAgeRating < referrerAge) {
                        contentValues.put("age_rating", ageRating);
                        AppPreferences.getInstance(getActivity()).putString(
                                "parental_age", ageRating);
                        AppPreferences.getInstance(getActivity()).putBoolean(
                                "selected_parental_control", true);
                    }
                }
            }

            // Any age-block value other than empty or "-1" is stored as given.
            if (!ageBlocked.isEmpty() && !ageBlocked.equals("-1")) {
                contentValues.put("age_block", ageBlocked);
            }

            // Resets the anonymous-user preferences. After this, "isNewUser" is "0", so later
            // login requests send no sync id.
            AppPreferences.getInstance(getContext()).putString("uid", "0");
            AppPreferences.getInstance(getContext()).putString("uuid", "0");
            AppPreferences.getInstance(getContext()).putString("email", "");
            AppPreferences.getInstance(getContext()).putString("isNewUser", "0");

            // The row is saved before the host callback below, so the user is already stored when
            // the activity is notified.
            userDatabase.saveUserDetails(contentValues);

            // Type "6", set by submitEmailPreferences, maps to LoginWithPassword. A registration
            // that went through email preferences is therefore tracked as a login event, while the
            // listener below still receives false for it.
            if (loginDetails.getType().equalsIgnoreCase("0")) {
                loginType = "OTP";
            } else if (loginDetails.getType().equalsIgnoreCase("4")) {
                loginType = "Registration";
            } else if (loginDetails.getType().equalsIgnoreCase("5") || loginDetails.getType().equalsIgnoreCase("6")) {
                loginType = "LoginWithPassword";
            }

            // A direct registration success is tracked with type "Email"; every other success goes
            // to the login tracker along with the decoded user id.
            if (loginType.equalsIgnoreCase("Registration")) {
                //Register Success
                HashMap<String, String> registerParams = new HashMap<String, String>();
                registerParams.put("OS", "Android");
                registerParams.put("Action", "Success");
                registerParams.put("Type", "Email");
                AppUtils.trackRegister(getActivity(), registerParams);
            } else {
                //Login Success
                HashMap<String, String> loginParams = new HashMap<String, String>();
                loginParams.put("OS", "Android");
                loginParams.put("Action", "Success");
                loginParams.put("Type", loginType);
                AppUtils.trackLogin(getActivity(), loginParams, userId);
            }

            AppUtils.updateCleverTapProfile(getContext(), userId);

            if (loginDetails.getType().equalsIgnoreCase("4") || loginDetails.getType().equalsIgnoreCase("6")) {

                if (loginStateListener != null) loginStateListener.onLoginFlowChanged(false);

            } else {
                if (loginStateListener != null) loginStateListener.onLoginFlowChanged(true);
            }

            hideLoadingOverlay();


            // Dismissal is skipped while the activity is finishing.
            if (!getActivity().isFinishing()) {
                dismiss();
            }
        }
    }

    /**
     * Shows a separate plain dialog with the message and a dismiss area. It returns at once when
     * the fragment is not added, so replies that arrive after detach show nothing. Its width
     * follows screen_type: "1" takes 80%, "2" takes 60% and any other value takes 50%; a
     * 1080-pixel display with type "1" gets an 864-pixel dialog.
     */
    private void showErrorDialog(String message) {
        if (!isAdded()) {
            return;
        }
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.error_layout);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView error_message = dialog.findViewById(R.id.txt_error_message);
        LinearLayout dismissLayout = dialog.findViewById(R.id.layout_dismiss);

        error_message.setText(message);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;

        if (screenType.equalsIgnoreCase("1")) {
            dialog.getWindow().setLayout((int) (width * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
        } else if (screenType.equalsIgnoreCase("2")) {
            dialog.getWindow().setLayout((int) (width * 0.6), WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            dialog.getWindow().setLayout((int) (width * 0.5), WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();

        // The dismiss area closes only this error dialog; the login dialog stays on the same step.
        dismissLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Uses the root view's window token, so it hides the keyboard open for this dialog's window.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
    }


    /**
     * Starts the code-verification login. The verify handler is its only caller and always sets
     * type "0", so the task runs whenever a network is available, and a short no-internet toast
     * shows otherwise.
     */
    private void submitLoginRequest(LoginDetailsNew loginDetails) {
        if (loginDetails.getType().equals("0") || loginDetails.getEmail().isEmpty()) {
            if (AppUtils.isNetworkAvailable(getContext())) {
                new LoginAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginDetails);
            } else {
                Toast.makeText(getContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), R.string.enter_your_email_id, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Password sign-in path. It repeats the network check that loginWithPassword already made,
     * answering with a toast rather than an error dialog when offline.
     */
    private void signInAccountWithPassword(LoginDetailsNew loginDetails) {
        if (AppUtils.isNetworkAvailable(getContext())) {
            new LoginAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginDetails);
        } else {
            Toast.makeText(getContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Null or empty input gives false; otherwise the whole text must match the platform's email
     * address pattern.
     */
    public static final boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Checks in order and reports only the first problem: an empty email, then an empty password.
     */
    private boolean validatePasswordLoginFields() {
        boolean valid = true;
        if (passwordLoginEmailField.getText().toString().isEmpty()) {
            valid = false;
            showErrorDialog(getResources().getString(R.string.emailid_cannotbe_empty));
        } else if (passwordLoginPasswordField.getText().toString().isEmpty()) {
            valid = false;
            showErrorDialog(getResources().getString(R.string.password_cannotbe_empty));
        }

        return valid;
    }


    /**
     * Registration checks run in order, and only the first failure shows a dialog: email, name and
     * password must be present, then the password must be at least four characters long. "abc" is
     * rejected and "abcd" passes.
     */
    private boolean isValidFields() {
        boolean valid = true;
        if (registerEmailField.getText().toString().isEmpty()) {
            valid = false;
            showErrorDialog(getResources().getString(R.string.emailid_cannotbe_empty));
        } else if (registerNameField.getText().toString().isEmpty()) {
            valid = false;
            showErrorDialog(getResources().getString(R.string.name_cannotbe_empty));
        } else if (registerPasswordField.getText().toString().isEmpty()) {
            valid = false;
            showErrorDialog(getResources().getString(R.string.password_cannotbe_empty));
        } else if (registerPasswordField.getText().toString().length() < 4) {
            valid = false;
            showErrorDialog(getResources().getString(R.string.password_validation));
        }
        return valid;
    }

    /**
     * Builds a type "5" request with the encoded email and password, the stored user's country
     * code and device "android". A fresh LoginDetailsNew replaces the previous one even when
     * validation then fails.
     */
    private void loginWithPassword() {
        hideKeyboard();
        loginDetails = new LoginDetailsNew();
        if (validatePasswordLoginFields()) {
            if (isValidEmail(passwordLoginEmailField.getText().toString())) {
                loginDetails.setEmail(StringUtils.encode(passwordLoginEmailField.getText().toString()));
                loginDetails.setPassword(StringUtils.encode(passwordLoginPasswordField.getText().toString()));
                loginDetails.setCountry_code(userDetails.getCountry_Code());
                loginDetails.setType("5");
                loginDetails.setDev("android");
                if (AppUtils.isNetworkAvailable(appContext)) {
                    signInAccountWithPassword(loginDetails);
                } else {
                    showErrorDialog(getResources().getString(R.string.no_internet));
                }
            } else {
                showErrorDialog(getResources().getString(R.string.invalid_email));
            }
        }
    }


    /**
     * Registration needs valid fields, a valid email and a non-empty countryCode, which is the
     * stored country or the one picked in the spinner. The email and password are trimmed and
     * encoded, the name is sent as typed, and type "4" routes the task to account creation.
     */
    private void registerAccount() {
        hideKeyboard();
        if (isValidFields()) {
            if (isValidEmail(registerEmailField.getText().toString())) {
                if (countryCode != null && !countryCode.equalsIgnoreCase("")) {
                    LoginDetailsNew loginDetailsNew = new LoginDetailsNew();
                    loginDetailsNew.setEmail(StringUtils.encode(registerEmailField.getText().toString().trim()));
                    loginDetailsNew.setName(registerNameField.getText().toString());
                    loginDetailsNew.setPassword(StringUtils.encode(registerPasswordField.getText().toString().trim()));
                    loginDetailsNew.setDev("android");
                    loginDetailsNew.setType("4");
                    if (countryCode != null && !countryCode.equalsIgnoreCase("")) {
                        loginDetailsNew.setCountry_code(countryCode);
                    }
                    String password = registerPasswordField.getText().toString().trim();
                    String[] charArray = password.split("(?!^)");
                    createAccount(loginDetailsNew);
                } else {
                    showErrorDialog(getResources().getString(R.string.country_validation));
                }

            } else {
                showErrorDialog(getResources().getString(R.string.invalid_email));
            }
        }
    }

    /**
     * A null request is ignored. When offline, a toast shows instead of starting the task.
     */
    private void createAccount(LoginDetailsNew loginDetailsNew) {
        if (loginDetailsNew != null) {
            if (AppUtils.isNetworkAvailable(getContext())) {
                new LoginAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginDetailsNew);
            } else {
                Toast.makeText(getContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Adds fixed fields to the answer map: type "6", the raw user id, the country code, the
     * device, the analytics id, the device name, isLib "0" and the language. It also marks the
     * kept login details as type "6" before the request. The request runs asynchronously, and the
     * login is completed whether it succeeds or fails, so the preference upload does not stop
     * sign-in.
     */
    private void submitEmailPreferences(HashMap params) {
        try {
            showLoadingOverlay();
            params.put("type", "6");
            params.put("uid", prefsUserId);
            params.put("cc", countryCode);
            params.put("dev", "android");
            params.put("ctp", cleverTapId);
            preferencesLoginDetails.setType("6");
            String deviceInfo = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
            params.put("device_name", deviceInfo);
            params.put("isLib", "0");
            String language = Locale.getDefault().getLanguage();
            if (language == null || language.equalsIgnoreCase("")) {
                language = "en";
            }
            params.put("lang", language);
            ApiClient.servicesRoot().submitEmailPreferences(params).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable throwable) {
                    throwable.printStackTrace();
                    hideLoadingOverlay();
                    completeLogin(preferencesLoginDetails, loggedInUser);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Both branches complete the login. The overlay is hidden here only when a
                    // response object exists, and completeLogin hides it again for accepted ids.
                    if (response != null) {
                        hideLoadingOverlay();
                        completeLogin(preferencesLoginDetails, loggedInUser);
                    } else {
                        completeLogin(preferencesLoginDetails, loggedInUser);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Code-step checks: an email first, then a code; the first missing value shows its own
     * message.
     */
    private boolean validateOTPFields() {
        boolean valid = true;
        if (enterMailField.getText().toString().isEmpty()) {
            valid = false;
            showErrorDialog(getResources().getString(R.string.emailid_cannotbe_empty));
        } else if (otpField.getText().toString().isEmpty()) {
            valid = false;
            showErrorDialog(getResources().getString(R.string.otp_cannotbe_empty));
        }

        return valid;
    }

    /**
     * Switches from registration to the preferences step and builds its questions from the reply's
     * consent details. These are a JSON array whose items hold "id", "pref" and an "ans" array of
     * objects with "id" and "option". The adapter receives this fragment as its listener, which
     * feeds updateEmailPreferences.
     */
    private void populateEmailPreferences(LoginDetailsNew loginDetails, UserNew userDetails) {
        registerLayout.setVisibility(View.GONE);
        emailPreferencesLayout.setVisibility(View.VISIBLE);
        // The pair is kept only when both are present; submitEmailPreferences needs them later to
        // finish the login.
        if (userDetails != null && loginDetails != null) {
            loggedInUser = userDetails;
            preferencesLoginDetails = loginDetails;
        }

        try {
            List emailPrefrences = new ArrayList();
            List<Answer> answerList = new ArrayList();
            String emailPrefs = userDetails.getConsertDet();

            // A malformed consent string throws JSONException here. The outer handler catches it,
            // leaving the step visible with no questions.
            JSONArray emailPrefsJsonArray = new JSONArray(emailPrefs);

            for (int i = 0; i < emailPrefsJsonArray.length(); i++) {
                // Each question gets its own answer list, so answers from one question never
                // appear under another.
                answerList = new ArrayList();

                JSONObject prefObj = null;
                JSONArray answerArray = null;
                // If an item has no "ans" array, the exception is printed and answerArray stays
                // null. The next block then fails on it, and that question is skipped entirely; a
                // missing "id" or "pref" skips the question the same way.
                try {
                    prefObj = emailPrefsJsonArray.getJSONObject(i);
                    answerArray = prefObj.getJSONArray("ans");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                try {

                    EmailPreferences emailPreferencesBean = new EmailPreferences();
                    emailPreferencesBean.setId(prefObj.getString("id"));
                    emailPreferencesBean.setPref(prefObj.getString("pref"));

                    // A malformed answer entry is skipped on its own without dropping its
                    // question. Answers are attached only when at least one of them parsed.
                    for (int j = 0; j < answerArray.length(); j++) {
                        try {
                            JSONObject ansArrayObject = answerArray.getJSONObject(j);
                            Answer answerBean = new Answer();
                            answerBean.setId(ansArrayObject.getString("id"));
                            answerBean.setOption(ansArrayObject.getString("option"));
                            answerList.add(answerBean);
                        } catch (JSONException parsejson) {
                            parsejson.printStackTrace();
                        }
                    }
                    if (answerList.size() > 0) {
                        emailPreferencesBean.setAnswers(answerList);
                    }
                    emailPrefrences.add(emailPreferencesBean);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            emailPreferencesRecycler.setLayoutManager(layoutManager);
            // A new layout manager and adapter are set each time the step is built, replacing any
            // earlier list.
            RecyclerView.Adapter mAdapter = new EmailPreferencesAdapter(emailPrefrences, this);
            emailPreferencesRecycler.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
