/*
 * Runs the registration and login screen shown after the phone step, in one of two modes chosen by
 * the other_reg argument. The mobile mode collects an email and name, and switches to a password
 * login when that email already has an account. The email mode is for other-country users: the
 * email is prefilled and locked, and a store picker sets the country. onCreateView reads the
 * arguments, builds the crypto helper, loads the stored user details and wires the views, in that
 * order. Background tasks do the network work and call back into this fragment; success paths end
 * in saveUSRRecord, which stores the user and hands off to the host through ILoginCallBack.
 */
package com.evrorex.edzter.login;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dci.evrorex.utils.Values;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.loginnew.model.LoginDetailsNew;
import com.evrorex.edzter.common.loginnew.model.OtpVerify;
import com.evrorex.edzter.common.loginnew.model.UserNew;
import com.evrorex.edzter.common.models.Stores;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.login.tasks.LoginTask;
import com.evrorex.edzter.login.tasks.UpdateEmailTask;
import com.evrorex.edzter.login.tasks.VerifyPasswordTask;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;

import api.ApiClient;

import app.analytics.AnalyticsClient;
import app.database.MagazineDatabase;

import com.evrorex.edzter.utils.CryptoHelper;
import com.evrorex.edzter.utils.StringUtils;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

/**
 * Acts as the listener for all three background tasks, so their results come back through the
 * interface methods near the end of the class.
 */
public class UserRegFragment extends Fragment implements UpdateEmailTask.IUpdateEmailTask,
        VerifyPasswordTask.IVerifyPasswordTask,
        LoginTask.ILoginTask {

    private View view;
    /**
     * The mobile layout and the other-country layout share one inflated view;
     * initOtherCountryUserFields makes exactly one of them visible.
     */
    private LinearLayout layIndUsr, layOtherReg, layOthrProgress;
    private EditText edtName, edtEmail, edtPassword, edtOthrName, edtOthrEmail, edtOthrPwd;
    public RelativeLayout layoutPassword;
    private ImageView imgBack;
    private Button btnCreate, btnLogin, btnOthrReg;
    private TextView txtExists, txtTitle, txtDesc;
    private String mobileNumber;
    private MagazineDatabase evrorexDBHelper;
    private ILoginCallBack iLoginCallBack;
    /**
     * Stays null if construction fails in onCreateView; saveUSRRecord would then throw inside its
     * try block and report an error to the host.
     */
    private CryptoHelper cryptLib;
    private Spinner spinner;
    private UserDetails userDetails;
    /**
     * Set from the other_reg argument; true selects the email registration layout instead of the
     * mobile one.
     */
    private boolean isOthrContryUsr = false;
    private ArrayAdapter<String> countryAdapter;
    /**
     * Filled by storeTask on a worker thread and read by the spinner listener, which maps a
     * spinner position to an index in this list.
     */
    private ArrayList<Stores> storeList = new ArrayList<Stores>();
    /**
     * Starts as the stored user's country code and is replaced by the spinner selection;
     * registerAccount refuses to continue while it is null or empty.
     */
    private String selectedCountryCode = "";
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreateView, which reads them
     * back.
     */
    private static final String ARG_OTHR_REG = "other_reg";
    private static final String ARG_MOB = "mob_num";
    private static final String ARG_CLV_ID = "clever_tap_id";
    private static final String ARG_EMAIL = "email";
    private String cleverTapId = "";
    private String emailId = "";

    private void hideKeyboard() {
        // Uses the fragment's root view token, so it must run only after onCreateView has set view
        // and while an activity is attached.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void init() {
        layIndUsr = view.findViewById(R.id.lay_ind_user);
        edtName = view.findViewById(R.id.edt_reg_name);
        edtEmail = view.findViewById(R.id.edt_reg_email);
        edtPassword = view.findViewById(R.id.edt_reg_password);
        btnCreate = view.findViewById(R.id.btn_create);
        btnLogin = view.findViewById(R.id.btn_login);
        layoutPassword = view.findViewById(R.id.lay_password);
        txtExists = view.findViewById(R.id.txt_exists);
        imgBack = view.findViewById(R.id.back);
        txtTitle = view.findViewById(R.id.txt_title);
        txtDesc = view.findViewById(R.id.txt_desc);

        // Starts hidden; initOtherCountryUserFields runs later and decides whether this layout is
        // shown.
        layIndUsr.setVisibility(View.GONE);

        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> clkPrps = new HashMap<>();
                clkPrps.put("OS", "Android");
                clkPrps.put("Action", "M - Create account");
                clkPrps.put("Page", "Login page");
                AppUtils.trackAppClickEvent(getActivity(), clkPrps);

                hideKeyboard();
                // Checks run in order (network, non-empty email, email format), and only when all
                // pass does regAccount start the server call; each failure shows one message and
                // stops.
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    if (!edtEmail.getText().toString().isEmpty()) {
                        if (AppUtils.isValidEmail(edtEmail.getText().toString().trim())) {
                            regAccount();
                        } else {
                            if (iLoginCallBack != null) {
                                iLoginCallBack.showErrorMessage(getResources().getString(R.string.email_empty));
                            }
                        }
                    } else {
                        if (iLoginCallBack != null) {
                            iLoginCallBack.showErrorMessage(getResources().getString(R.string.invalid_email));
                        }
                    }
                } else {
                    if (iLoginCallBack != null) {
                        iLoginCallBack.showErrorMessage(getResources().getString(R.string.no_internet));
                    }
                }
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> clkPrps = new HashMap<>();
                clkPrps.put("OS", "Android");
                clkPrps.put("Action", "M - Login");
                clkPrps.put("Page", "Login page");
                AppUtils.trackAppClickEvent(getActivity(), clkPrps);

                if (AppUtils.isNetworkAvailable(getActivity())) {
                    // Only checks that a password was typed; logAccount hashes it before sending,
                    // so no length rule applies on this path.
                    if (!edtPassword.getText().toString().isEmpty()) {
                        logAccount();
                    } else {
                        if (iLoginCallBack != null) {
                            iLoginCallBack.showErrorMessage(getResources().getString(R.string.password_cannotbe_empty));
                        }
                    }
                } else {
                    if (iLoginCallBack != null) {
                        iLoginCallBack.showErrorMessage(getResources().getString(R.string.no_internet));
                    }
                }
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iLoginCallBack != null) {
                    // The password panel is visible only after isEmailExists switched to login
                    // mode, so back first returns to email entry and only otherwise closes the
                    // fragment.
                    if (layoutPassword.getVisibility() == View.VISIBLE) {
                        hasToPrevPage();
                    } else {
                        HashMap<String, Object> emailBackClick = new HashMap<>();
                        emailBackClick.put("OS", "Android");
                        emailBackClick.put("Action", "M - Email Back Click");
                        AppUtils.trackAppClickEvent(getActivity(), emailBackClick);
                        iLoginCallBack.dismissFragment();
                    }
                }
            }
        });
    }

    private void initDB() {
        evrorexDBHelper = new MagazineDatabase(getActivity());
        evrorexDBHelper.open();
        userDetails = evrorexDBHelper.getUserDetails();
    }

    private void initOtherCountryUserFields() {
        layOtherReg = view.findViewById(R.id.layout_register);
        layOtherReg.setVisibility(View.GONE);

        if (isOthrContryUsr) {
            if (getActivity() != null) {
                HashMap<String, Object> clkPrps = new HashMap<>();
                clkPrps.put("OS", "Android");
                clkPrps.put("Page", "E - Email Registration Page");
                AppUtils.trackPageVisitData(getActivity(), clkPrps);
            }

            layIndUsr.setVisibility(View.GONE);
            layOtherReg.setVisibility(View.VISIBLE);
        } else {
            if (getActivity() != null) {
                HashMap<String, Object> clkPrps = new HashMap<>();
                clkPrps.put("OS", "Android");
                clkPrps.put("Page", "M - Registration Page");
                AppUtils.trackPageVisitData(getActivity(), clkPrps);
            }

            layIndUsr.setVisibility(View.VISIBLE);
            layOtherReg.setVisibility(View.GONE);
        }

        edtOthrName = view.findViewById(R.id.edt_othr_name);
        edtOthrEmail = view.findViewById(R.id.edt_othr_email);
        edtOthrPwd = view.findViewById(R.id.edt_othr_pwd);
        layOthrProgress = view.findViewById(R.id.country_progress_layout);
        spinner = view.findViewById(R.id.spinner_register_country);
        btnOthrReg = view.findViewById(R.id.btn_register_account);
        spinner.setVisibility(View.GONE);
        // Seeds the country from the stored user details so storeTask can preselect the matching
        // store once the list arrives.
        selectedCountryCode = userDetails.getCountry_Code();
        storeTask();
        edtOthrEmail.setText("" + emailId);
        // The email comes from the arguments and cannot be edited here; isValidFields still checks
        // that it is not empty.
        edtOthrEmail.setEnabled(false);
        edtOthrEmail.setFocusable(false);

        btnOthrReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> clkPrps = new HashMap<>();
                clkPrps.put("OS", "Android");
                clkPrps.put("Action", "E - Create account");
                clkPrps.put("Page", "Login page");
                AppUtils.trackAppClickEvent(getActivity(), clkPrps);

                if (AppUtils.isNetworkAvailable(getActivity())) {
                    registerAccount();
                } else {
                    if (iLoginCallBack != null) {
                        iLoginCallBack.showErrorMessage(getResources().getString(R.string.no_internet));
                    }
                }
            }
        });
    }

    /**
     * A null or empty value returns false before the pattern runs, so the matcher never receives
     * null.
     */
    public final static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /*
     * Check whether fields are valid or not.
     */
    private boolean isValidFields() {
        // Fields are checked one at a time and only the first failure is shown. For example, email
        // and name filled with password "abc" gives the password_validation message, because its
        // length 3 is under 4.
        boolean isValid = false;
        if (edtOthrEmail.getText().toString().isEmpty()) {
            if (iLoginCallBack != null) {
                iLoginCallBack.showErrorMessage(getResources().getString(R.string.emailid_cannotbe_empty));
            }
        } else if (edtOthrName.getText().toString().isEmpty()) {
            if (iLoginCallBack != null) {
                iLoginCallBack.showErrorMessage(getResources().getString(R.string.name_cannotbe_empty));
            }
        } else if (edtOthrPwd.getText().toString().isEmpty()) {
            if (iLoginCallBack != null) {
                iLoginCallBack.showErrorMessage(getResources().getString(R.string.password_cannotbe_empty));
            }
        } else if (edtOthrPwd.getText().toString().length() < 4) {
            if (iLoginCallBack != null) {
                iLoginCallBack.showErrorMessage(getResources().getString(R.string.password_validation));
            }
        } else {
            isValid = true;
        }

        return isValid;
    }

    private void logAccount() {
        if (iLoginCallBack != null) {
            iLoginCallBack.displayProgress();
        }

        VerifyPasswordTask verifyPasswordTask = new VerifyPasswordTask();
        // The password is trimmed and hashed with StringUtils.encodeHash, and the email is
        // trimmed; the progress shown above stays up until a callback below replaces it.
        verifyPasswordTask.setParams(this, getActivity(), mobileNumber, edtEmail.getText().toString().trim(), StringUtils.encodeHash(edtPassword.getText().toString().trim()), userDetails.getCountry_Code(), cleverTapId);
        verifyPasswordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Values go through the arguments bundle rather than fields so they survive when the fragment
     * is recreated; onCreateView reads them back.
     */
    public static UserRegFragment newInstance(String mobNum, boolean otherReg, String cleverTapId, String emailId) {
        UserRegFragment regFragment = new UserRegFragment();

        Bundle bundle = new Bundle();
        bundle.putString(ARG_MOB, mobNum);
        bundle.putBoolean(ARG_OTHR_REG, otherReg);
        bundle.putString(ARG_CLV_ID, cleverTapId);
        bundle.putString(ARG_EMAIL, emailId);
        regFragment.setArguments(bundle);

        return regFragment;
    }

    private void regAccount() {
        if (iLoginCallBack != null) {
            iLoginCallBack.displayProgress();
        }

        UpdateEmailTask updateEmailTask = new UpdateEmailTask();
        // The email is trimmed here but the name is sent as typed.
        updateEmailTask.setParams(this, getActivity(), mobileNumber, edtEmail.getText().toString().trim(), edtName.getText().toString(), userDetails.getCountry_Code(), cleverTapId);
        updateEmailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void registerAccount() {
        hideKeyboard();
        if (isValidFields()) {
            if (isValidEmail(edtOthrEmail.getText().toString())) {
                // A country code is required; it comes from the stored user details or from the
                // spinner, and an empty one shows an empty error message.
                if (selectedCountryCode != null && !selectedCountryCode.equalsIgnoreCase("")) {
                    LoginDetailsNew loginDetailsNew = new LoginDetailsNew();
                    // Unlike the mobile login path, email and password are encoded with
                    // StringUtils.encode rather than hashed, and the request is marked as type "4"
                    // from device "android".
                    loginDetailsNew.setEmail(StringUtils.encode(edtOthrEmail.getText().toString().trim()));
                    loginDetailsNew.setName(edtOthrName.getText().toString());
                    loginDetailsNew.setPassword(StringUtils.encode(edtOthrPwd.getText().toString().trim()));
                    loginDetailsNew.setDev("android");
                    loginDetailsNew.setType("4");

                    if (selectedCountryCode != null && !selectedCountryCode.equalsIgnoreCase("")) {
                        loginDetailsNew.setCountry_code(selectedCountryCode);
                    }

                    createAccount(loginDetailsNew);
                } else {
                    if (iLoginCallBack != null) {
                        iLoginCallBack.showErrorMessage("");
                    }
                }
            } else {
                if (iLoginCallBack != null) {
                    iLoginCallBack.showErrorMessage(getResources().getString(R.string.invalid_emailid));
                }
            }
        }
    }

    private void createAccount(LoginDetailsNew loginDetailsNew) {
        // When the network is gone, nothing happens and no message is shown; the register button
        // handler has already checked the network before this point.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            if (iLoginCallBack != null) {
                iLoginCallBack.displayProgress();
            }

            LoginTask loginTask = new LoginTask();
            // The task receives the open database and the current user details, and its result
            // comes back through onLoginTaskSuccess, onLoginTaskFailed or showEmailPreferences.
            loginTask.setLoginParams(this, getActivity(), evrorexDBHelper, userDetails, loginDetailsNew, cleverTapId);
            loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Stores the verified user locally: the token goes to preferences and the encrypted ids and
     * email go to the database. Then it notifies the host and sends analytics. Any exception,
     * including a non-numeric age value, stops everything after the point of failure, is printed
     * and is reported to the host as an error.
     */
    private void saveUSRRecord(OtpVerify otpVerify, boolean isEmailExists, boolean isNewUser, String loginType, String storChnaged) {
        try {
            // The token is written only when it is present and non-empty, and commit writes it
            // synchronously before the user record is saved.
            if (otpVerify != null && otpVerify.getToken() != null && !otpVerify.getToken().equalsIgnoreCase("")) {
                SharedPreferences pref = getActivity().getSharedPreferences("usersync", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("MGZ_TKN", otpVerify.getToken());
                editor.commit();
            }

            Values keyfile = Values.getInstance();
            // The ids and email are encrypted with the key from Values before they reach the
            // database; a null otpVerify fails here and goes to the catch block.
            String uuid = cryptLib.encrypt(otpVerify.getUuid(), keyfile.getKey());
            String userId = cryptLib.encrypt(otpVerify.getUserId(), keyfile.getKey());
            String email = cryptLib.encrypt(otpVerify.getEmail(), keyfile.getKey());

            ContentValues contentUserValues = new ContentValues();
            contentUserValues.put("uuid", uuid);
            contentUserValues.put("user_id", userId);
            contentUserValues.put("usr_f_name", "" + otpVerify.getFname());
            contentUserValues.put("usr_email", "" + email);
            // The login type comes from the caller: "5" after a password login and "7" for a new
            // email.
            contentUserValues.put("is_fb_usr", "" + loginType);

            if (otpVerify.getNickname() != null) {
                contentUserValues.put("nick_name", "" + otpVerify.getNickname());
            } else {
                contentUserValues.put("nick_name", "");
            }

            String ageRate = otpVerify.getAgeRate();
            String ageBlock = otpVerify.getAgeBlocked();
            if (ageRate == null) ageRate = "";
            if (ageBlock == null) ageBlock = "";

            // An age rating of empty, "0" or "-1" is ignored. Otherwise it is compared with the
            // referrer rating, which defaults to "8": a rating of 12 is above 8 and changes
            // nothing, while 5 is stored and turns parental control on with parental_age "5". When
            // the two are equal, neither branch runs.
            if (!ageRate.isEmpty() && !ageRate.equals("0") && !ageRate.equals("-1")) {
                String ref_age = AppPreferences.getInstance(getActivity()).getString("referrer_age_rating", "8");

                if (ref_age != null && Integer.valueOf(ref_age) < Integer.valueOf(ageRate)) {
                    //do nothing
                } else if (ref_age != null && Integer.valueOf(ageRate) < Integer.valueOf(ref_age)) {
                    contentUserValues.put("age_rating", ageRate);
                    AppPreferences.getInstance(getActivity()).putString("parental_age", ageRate);
                    AppPreferences.getInstance(getActivity()).putBoolean("selected_parental_control", true);
                }
            }

            // Unlike the rating, a block value of "0" is stored; only empty and "-1" are skipped.
            if (!ageBlock.isEmpty() && !ageBlock.equals("-1")) {
                contentUserValues.put("age_block", ageBlock);
            }

            // These preferences are reset to fixed values on every success, whether the user is
            // new or returning; the real ids are kept, encrypted, in the database.
            AppPreferences.getInstance(getActivity()).putString("uid", "0");
            AppPreferences.getInstance(getActivity()).putString("uuid", "0");
            AppPreferences.getInstance(getActivity()).putString("email", "");

            AppPreferences.getInstance(getActivity()).putString("isNewUser", "0");
            AnalyticsClient.setAppVersion(userId);
            AppPreferences.getInstance(getActivity()).setGuestLogin(false);
            // The database write comes before onRegSuccess so the host sees the saved user; note
            // that iLoginCallBack is used here without a null check, relying on the callers'
            // guards.
            evrorexDBHelper.saveUserDetails(contentUserValues);
            iLoginCallBack.onRegSuccess(otpVerify, isEmailExists, isNewUser, storChnaged);

            // New users are tracked as a registration with type Mobile and returning users as a
            // login with type Email; the encrypted user id is what gets sent.
            if (isNewUser) {
                HashMap<String, Object> clkPrps = new HashMap<>();
                clkPrps.put("OS", "Android");
                clkPrps.put("Action", "Success");
                clkPrps.put("Type", "Mobile");
                AppUtils.trackRegister(getActivity(), clkPrps);
            } else {
                HashMap<String, Object> prop = new HashMap<>();
                prop.put("OS", "Android");
                prop.put("Action", "Success");
                prop.put("Type", "Email");
                AppUtils.trackLogin(getActivity(), prop, userId);
            }

            AppUtils.updateCleverTapProfile(getActivity(), userId);
        } catch (Exception e) {
            e.printStackTrace();
            if (iLoginCallBack != null) {
                iLoginCallBack.showErrorMessage("");
            }
        }
    }

    private void storeTask() {
        new AsyncTask<Void, Void, ArrayList<Stores>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            // Runs on a pool thread: it clears the list, then makes a blocking store request. An
            // exception or an empty reply leaves the list empty, and onPostExecute then shows an
            // error.
            protected ArrayList<Stores> doInBackground(Void... v) {
                storeList.clear();
                if (storeList == null || storeList.size() == 0) {
                    try {
                        List<Stores> stores = ApiClient.magServicesProd().getStores().execute().body();

                        if (stores != null && stores.size() > 0) {
                            storeList = new ArrayList<>(stores);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return storeList;
            }

            // Runs on the main thread. Store names are added in list order, and the selected
            // position is the last store whose code matches, ignoring case. For stores IN, US, GB
            // and code "us", the position is 1; with no match it stays 0.
            protected void onPostExecute(ArrayList<Stores> result) {
                if (result != null && result.size() > 0) {
                    List<String> mNewsStands = new ArrayList<>();
                    int selectedPos = 0;
                    if (storeList != null && storeList.size() > 0) {
                        int pos = 0;
                        for (Stores store : storeList) {
                            if (store.getCountry_code().equalsIgnoreCase(selectedCountryCode)) {
                                selectedPos = pos;
                            }
                            mNewsStands.add(store.getStore_name());
                            pos++;
                        }
                    }
                    if (mNewsStands.size() > 0 && getActivity() != null) {
                        countryAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_textview, mNewsStands);
                        countryAdapter.setDropDownViewResource(R.layout.spinner_dropdown_textview);
                        spinner.setAdapter(countryAdapter);
                        spinner.setSelection(selectedPos);
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent,
                                                       View view, int position, long id) {

                                // The adapter holds names in the same order as storeList, so the
                                // position indexes straight into it.
                                selectedCountryCode = storeList.get(position).getCountry_code();

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }
                    // The spinner is shown and the progress hidden only when stores loaded; on
                    // failure the spinner stays hidden and the progress stays visible.
                    layOthrProgress.setVisibility(View.GONE);
                    spinner.setVisibility(View.VISIBLE);
                } else {
                    if (iLoginCallBack != null) {
                        iLoginCallBack.showErrorMessage("");
                    }
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ILoginCallBack, otherwise this cast throws when the
        // fragment attaches.
        iLoginCallBack = (ILoginCallBack) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.new_user_layout, container, false);
        if (getArguments() != null) {
            mobileNumber = getArguments().getString(ARG_MOB);
            isOthrContryUsr = getArguments().getBoolean(ARG_OTHR_REG);
            cleverTapId = getArguments().getString(ARG_CLV_ID);
            emailId = getArguments().getString(ARG_EMAIL);
        }
        try {
            cryptLib = new CryptoHelper();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }

        // The database must be read before init and initOtherCountryUserFields, because the
        // handlers and the country seed read userDetails.
        initDB();
        init();
        initOtherCountryUserFields();
        return view;
    }

    /**
     * Reverses isEmailExists: the email becomes editable again, the name and create button return,
     * and the typed password is cleared.
     */
    public void hasToPrevPage() {
        txtTitle.setText(getResources().getString(R.string.almost_there));
        edtName.setVisibility(View.VISIBLE);
        edtEmail.setEnabled(true);
        edtEmail.setFocusable(true);
        edtEmail.requestFocus();
        edtPassword.setHint(getResources().getString(R.string.enter_existing_password));
        txtDesc.setVisibility(View.VISIBLE);
        txtDesc.setText(getResources().getString(R.string.finish_create_account));
        btnCreate.setVisibility(View.VISIBLE);
        layoutPassword.setVisibility(View.GONE);
        edtPassword.setText("");
        txtExists.setVisibility(View.VISIBLE);
        btnLogin.setVisibility(View.GONE);
    }

    @Override
    public void isEmailExists(OtpVerify otpVerify) {
        try {
            txtTitle.setText(getResources().getString(R.string.welcome_back));
            edtName.setVisibility(View.GONE);
            edtEmail.setEnabled(false);
            edtEmail.setFocusable(false);
            edtPassword.setHint(getResources().getString(R.string.enter_existing_password));
            txtDesc.setVisibility(View.GONE);
            btnCreate.setVisibility(View.GONE);
            layoutPassword.setVisibility(View.VISIBLE);
            txtExists.setVisibility(View.GONE);
            btnLogin.setVisibility(View.VISIBLE);

            if (iLoginCallBack != null) {
                iLoginCallBack.dismissProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void isEmailVerificationFailed(String errMsg) {
        if (iLoginCallBack != null) {
            iLoginCallBack.showErrorMessage(errMsg);
        }
    }

    @Override
    public void isLoginFailed(String errMsg) {
        if (iLoginCallBack != null) {
            iLoginCallBack.showErrorMessage(errMsg);
        }
    }

    @Override
    public void isLoginSuccess(OtpVerify otpVerify) {
        if (iLoginCallBack != null) {
            // Stores an existing account after a password login, as email-exists and not new, with
            // login type "5"; the gold-claimed value is passed through as the last argument of
            // onRegSuccess.
            saveUSRRecord(otpVerify, true, false, "5", otpVerify.getGoldClaimed());
        }
    }

    @Override
    public void isNewEmail(OtpVerify otpVerify) {
        if (iLoginCallBack != null) {
            // Stores a newly registered email account as a new user with login type "7", passing
            // the gold-trial-claimed value through.
            saveUSRRecord(otpVerify, false, true, "7", otpVerify.getGoldTrialClaimed());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that task callbacks arriving after detach skip every host call guarded by a
        // null check.
        iLoginCallBack = null;
    }

    @Override
    public void onLoginTaskFailed(String errMsg) {
        if (iLoginCallBack != null) {
            iLoginCallBack.showErrorMessage(errMsg);
        }
    }

    @Override
    public void onLoginTaskSuccess(boolean hasLibraries) {
        if (iLoginCallBack != null) {
            // LoginTask gives no OtpVerify, so null is passed, and hasLibraries fills the
            // email-exists slot.
            iLoginCallBack.onRegSuccess(null, hasLibraries,
                    false, "");
        }
    }

    @Override
    public void showEmailPreferences(LoginDetailsNew loginDetailsNew, UserNew user) {
        if (iLoginCallBack != null) {
            // Hands the other-country login details and user to the host, which shows the email
            // preferences step.
            iLoginCallBack.showEmailPreferencesOthrCntry(loginDetailsNew, user);
        }
    }
}
