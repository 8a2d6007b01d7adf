/*
 * Runs the screen where a user types, or receives by SMS, the one-time code sent to a mobile
 * number, and also lets them continue with an email address instead. The host activity is cast to
 * ILoginCallBack on attach, and every progress, error and result goes through it. newInstance
 * packs the arguments; onCreateView reads them, opens the database and wires the views. A
 * verification runs verifyOtp, then verifyOTP, then VerifyOTPTask, which reports back through
 * onOTPVerificationSuccess or onOTPVerificationFailed. A resend runs VerifyMobileNumberTask. The
 * emailAlreadyLinked callback persists the verified user through saveUSRRecord.
 */
package com.evrorex.edzter.login;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.database.MagazineDatabase;
import com.dci.evrorex.utils.Values;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.loginnew.OTPView;
import com.evrorex.edzter.common.loginnew.model.OtpVerify;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.login.tasks.VerifyMobileNumberTask;
import com.evrorex.edzter.login.tasks.VerifyOTPTask;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;

import com.evrorex.edzter.utils.CryptoHelper;

import java.util.HashMap;

import app.analytics.AnalyticsClient;

public class OtpFragment extends Fragment implements VerifyOTPTask.IVerifyOTPTask, VerifyMobileNumberTask.IVerifyMobileNumberTask {

    private ILoginCallBack iLoginCallBack;
    private View view;
    /**
     * mobileNumber carries no country prefix; init adds "+91" only for display. cleverTapID is
     * passed unchanged to VerifyOTPTask.
     */
    private String mobileNumber,cleverTapID;
    private ImageView imgBack;
    private OTPView otpView;
    private TextView txtMob;
    private Button btnVerify,btnContinue;
    private LinearLayout btnEdtMobNum,btnResendOtp;
    private EditText edtEmail;
    /**
     * Opened in initDB and kept open so that saveUSRRecord can write the verified user.
     */
    private MagazineDatabase evrorexDBHelper;
    /**
     * Loaded once when the view is created; verifyOTP reads its country code and user ID, so it
     * must be loaded before any verification.
     */
    private UserDetails userDetails;
    /**
     * Chooses the success callback in onOTPVerificationSuccess and the "1" or "0" flag sent on
     * resend.
     */
    private boolean isSaveRecord;
    private static final String ARG_MOB_NUM = "mobile_num";
    private static final String ARG_CLEVERTAP_ID = "clever_tap_id";
    private static final String ARG_SAVE_USER = "save_user";
    /**
     * Values go into the arguments bundle rather than into fields, so they survive when the
     * framework re-creates the fragment.
     */
    public static OtpFragment newInstance(String mobileNumber, String cleverTapID, boolean isSaveUSER) {
        OtpFragment fragment = new OtpFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MOB_NUM, mobileNumber);
        args.putString(ARG_CLEVERTAP_ID, cleverTapID);
        args.putBoolean(ARG_SAVE_USER,isSaveUSER);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ILoginCallBack, or this cast throws ClassCastException
        // at attach time.
        iLoginCallBack = (ILoginCallBack) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("OS", "Android");
            paramsMap.put("Page", "M - Otp Page");
            AppUtils.trackPageVisitData(getActivity(), paramsMap);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.otp_layout, container, false);
        // With no arguments, the fields keep their defaults: null strings and false.
        if (getArguments() != null) {
            mobileNumber = getArguments().getString(ARG_MOB_NUM);
            cleverTapID = getArguments().getString(ARG_CLEVERTAP_ID);
            isSaveRecord = getArguments().getBoolean(ARG_SAVE_USER);
        }
        initDB();
        init();
        return  view;
    }
    private void init(){
        imgBack = view.findViewById(R.id.back);
        otpView = view.findViewById(R.id.otp_view);
        txtMob = view.findViewById(R.id.txt_mob_number);
        btnVerify = view.findViewById(R.id.btn_next);
        btnEdtMobNum = view.findViewById(R.id.lay_edit_mob);
        btnResendOtp = view.findViewById(R.id.lay_resend);
        edtEmail = view.findViewById(R.id.edt_login_email);
        btnContinue = view.findViewById(R.id.btn_continue);

        // The keyboard's Go action does the same as the Continue button. Returning true consumes
        // the event, and any other action is left to default handling.
        edtEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    continueEmail();
                    return true;
                }
                return false;
            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueEmail();

            }
        });

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyOtp();

            }
        });
        // Editing the number only tracks the click and asks the host to dismiss this fragment.
        btnEdtMobNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() != null) {
                    HashMap<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("OS", "Android");
                    paramsMap.put("Action", "M - Otp Edit");
                    paramsMap.put("Page", "Login page");
                    AppUtils.trackAppClickEvent(getActivity(), paramsMap);
                }
                if(iLoginCallBack != null){
                    iLoginCallBack.dismissFragment();
                }
            }
        });
        btnResendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() != null) {
                    HashMap<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("OS", "Android");
                    paramsMap.put("Action", "M - Otp Resend");
                    paramsMap.put("Page", "Login page");
                    AppUtils.trackAppClickEvent(getActivity(), paramsMap);
                }
                resendOTP();
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iLoginCallBack != null) {
                    iLoginCallBack.dismissFragment();
                }
            }
        });
        // Formats the sent_sms_otp string with the prefixed number and parses it as HTML. For
        // example, "9000000000" is shown as "+919000000000".
        txtMob.setText(Html.fromHtml(String.format(getResources().getString(R.string.sent_sms_otp), "+"+"91"+mobileNumber)));
    }

    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the callback makes every later task callback that checks for null skip the
        // host.
        if (iLoginCallBack != null) {
            iLoginCallBack = null;
        }
    }
    /**
     * The connection stays open in the field for later writes; userDetails is read once here.
     */
    private void initDB(){
        evrorexDBHelper = new MagazineDatabase(getActivity());
        evrorexDBHelper.open();

        userDetails = evrorexDBHelper.getUserDetails();
    }
    /**
     * Tracks the click, then checks the input in order: an empty field gives
     * emailid_cannotbe_empty, a valid format with a network asks the host to check whether the
     * email exists (passing true), a valid format without a network gives no_internet, and
     * anything else gives invalid_email.
     */
    private void continueEmail() {

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("OS", "Android");
        paramsMap.put("Action", "M - E - Continue");
        paramsMap.put("Page", "Login page");
        AppUtils.trackAppClickEvent(getActivity(), paramsMap);
        hideKeyboard();
        if (edtEmail.getText().toString().isEmpty()) {
            if (iLoginCallBack != null) {
                iLoginCallBack.showErrorMessage(getResources().getString(R.string.emailid_cannotbe_empty));
            }
        } else if (AppUtils.isValidEmail(edtEmail.getText().toString())) {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                if (iLoginCallBack != null) {
                    iLoginCallBack.checkEmailExistsOrNot(edtEmail.getText().toString(), true);
                }
            } else {
                if (iLoginCallBack != null) {
                    iLoginCallBack.showErrorMessage(getResources().getString(R.string.no_internet));
                }
            }

        } else {
            if (iLoginCallBack != null) {
                iLoginCallBack.showErrorMessage(getResources().getString(R.string.invalid_email));
            }
        }
    }
    /**
     * Uses the root view's window token. getActivity() must be non-null, which holds on the click
     * paths while the fragment is attached.
     */
    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                0);
    }
    /**
     * Rejects only an empty entry; any non-empty text passes, and the server task decides whether
     * the code is correct.
     */
    private boolean isValidOTP(){
        boolean isValid = true;
        if (otpView.getText().toString().isEmpty()) {
            if (iLoginCallBack != null)
                iLoginCallBack.showErrorMessage(getResources().getString(R.string.otp_cannotbe_empty));
            isValid = false;
        }
        return isValid;
    }
    /**
     * Shows progress before starting the task. THREAD_POOL_EXECUTOR lets the task run in parallel
     * with other AsyncTasks instead of on the default serial queue. The entered code is trimmed
     * first.
     */
    private void verifyOTP(){
        if (iLoginCallBack != null) {
            iLoginCallBack.displayProgress();
        }
        VerifyOTPTask verifyOTPTask = new VerifyOTPTask();
        verifyOTPTask.setParams(this, getActivity(), mobileNumber, otpView.getText().toString().trim(),
                userDetails.getCountry_Code(), cleverTapID, userDetails.getUserID());
        verifyOTPTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onOTPVerificationSuccess(OtpVerify emailUserDetails) {
        if (iLoginCallBack != null) {
            if (isSaveRecord) {
                iLoginCallBack.onOTPVerifySuccess(mobileNumber, emailUserDetails);
            } else {
                iLoginCallBack.checkgoldClaimed(emailUserDetails.getGoldAdded());
            }
        }
    }

    @Override
    public void onOTPVerificationFailed(String message) {
        if (iLoginCallBack != null) {
            iLoginCallBack.showErrorMessage(message);
            otpView.setText("");
        }
    }
    /**
     * Restarts the SMS listener before sending the request so that the new message can be read
     * automatically. isSaveRecord true sends "1"; false sends "0".
     */
    private void resendOTP(){
        otpView.setText("");
        if (iLoginCallBack != null) {
            iLoginCallBack.startSMSListener();
            iLoginCallBack.displayProgress();
        }
        VerifyMobileNumberTask verifyMobileNumberTask = new VerifyMobileNumberTask();
        if(isSaveRecord) {
            verifyMobileNumberTask.setParams(this, getActivity(), mobileNumber, "1");
        }else{
            verifyMobileNumberTask.setParams(this, getActivity(), mobileNumber,"0");
        }
        verifyMobileNumberTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    @Override
    public void onVerificationSuccess(String message) {
        otpView.setText("");
        if (iLoginCallBack != null) {
            iLoginCallBack.dismissProgress();
        }
    }

    @Override
    public void onVerificationFailed(String message) {
        if (iLoginCallBack != null) {
            iLoginCallBack.showErrorMessage(message);
        }
    }
    /**
     * Entry point for a code read from SMS: it fills the view and then follows the same path as
     * the Verify button, including its click tracking.
     */
    public void onOtpReceived(String otp) {
        otpView.setText(otp);
        verifyOtp();
    }
    /**
     * Steps run in order: track, check for empty, check the network, hide the keyboard, start the
     * task. The no_internet error is shown only when a host is attached.
     */
    private void verifyOtp(){
        if(getActivity() != null) {
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("OS", "Android");
            paramsMap.put("Action", "M - Otp Next");
            paramsMap.put("Page", "Login page");
            AppUtils.trackAppClickEvent(getActivity(), paramsMap);
        }
        if(isValidOTP()){
            if (AppUtils.isNetworkAvailable(getActivity())) {
                hideKeyboard();
                verifyOTP();
            } else {
                if (iLoginCallBack != null)
                    iLoginCallBack.showErrorMessage(getResources().getString(R.string.no_internet));
            }
        }
    }
    /**
     * Stores the verified user: the token goes to prefs, encrypted IDs and the email go to the DB,
     * the session is marked logged in, and the host is told whether an email was linked. Any
     * exception, such as a non-numeric age rating, is logged and reported to the host as an error,
     * which leaves a partial save.
     */
    private void saveUSRRecord(OtpVerify emailUserDetails, boolean isEmailLinked) {

        try {
            // The token is stored only when present and non-empty. commit writes synchronously, so
            // the token is on disk before the database writes that follow.
            if(emailUserDetails != null && emailUserDetails.getToken() != null && !emailUserDetails.getToken().equalsIgnoreCase("")) {
                SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("usersync", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putString("MGZ_TKN", emailUserDetails.getToken());
                editor.commit();
            }
            Values values = Values.getInstance();
            // IDs and email are encrypted with the key from Values before they reach the database
            // or analytics.
            String uuid = CryptoHelper.getInstance().encrypt(emailUserDetails.getUuid(),values.getKey());
            String uid = CryptoHelper.getInstance().encrypt(emailUserDetails.getUserId(),values.getKey());
            String emailID = CryptoHelper.getInstance().encrypt(emailUserDetails.getEmail(),values.getKey());

                ContentValues userValues = new ContentValues();
                userValues.put("uuid", uuid);
                userValues.put("user_id", uid);
                // Concatenating with "" stores a null first name as the text "null"; the nickname
                // is handled explicitly so that null becomes "".
                userValues.put("usr_f_name", "" + emailUserDetails.getFname());
                userValues.put("usr_email", "" + emailID);
                userValues.put("is_fb_usr", "5");
                if (emailUserDetails.getNickname() != null)
                    userValues.put("nick_name", "" + emailUserDetails.getNickname());
                else
                    userValues.put("nick_name", "");
                String age_rate = emailUserDetails.getAgeRate();
                String age_block = emailUserDetails.getAgeBlocked();
                if (age_rate == null)
                    age_rate = "";
                if (age_block == null)
                    age_block = "";

                // Ratings that are empty, "0" or "-1" are ignored. A rating is stored, and
                // parental control is switched on, only when it is strictly below the referrer
                // rating, which defaults to "8". For example, "5" is stored (5 < 8), while "12" is
                // not.
                if (!age_rate.isEmpty() && !age_rate.equals("0") && !age_rate.equals("-1")) {
                    String referrer_age = AppPreferences.getInstance(getActivity()).getString("referrer_age_rating", "8");
                    if (referrer_age == null || (Integer.valueOf(referrer_age) >= Integer.valueOf(age_rate))) {
                    }

                    if (referrer_age != null && Integer.valueOf(age_rate) < Integer.valueOf(referrer_age)) {
                        userValues.put("age_rating", age_rate);
                        AppPreferences.getInstance(getActivity()).putString("parental_age", age_rate);
                        AppPreferences.getInstance(getActivity()).putBoolean("selected_parental_control", true);
                    }
                }
                // age_block is written only when it is non-empty and not "-1"; otherwise the
                // column is left out of the update.
                if (!age_block.isEmpty() && !age_block.equals("-1")) {
                    userValues.put("age_block", age_block);
                }
                // Overwrites the uid, uuid, email and isNewUser preferences with fixed values and
                // marks the session as not a guest.
                AppPreferences.getInstance(getActivity()).putString("uid", "0");
                AppPreferences.getInstance(getActivity()).putString("uuid", "0");
                AppPreferences.getInstance(getActivity()).putString("email", "");
                AppPreferences.getInstance(getActivity()).putString("isNewUser", "0");

                AnalyticsClient.setAppVersion(uid);
                AppPreferences.getInstance(getActivity()).setGuestLogin(false);

                // Saved after the preference updates; the login tracking and the host notification
                // below run only if this call returns normally.
                evrorexDBHelper.saveUserDetails(userValues);

            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("OS", "Android");
            paramsMap.put("Action", "Success");
            paramsMap.put("Type", "Mobile");
            // Login and profile tracking use the encrypted uid, not the plain one.
            AppUtils.trackLogin(getActivity(), paramsMap, uid);
            AppUtils.updateCleverTapProfile(getActivity(), uid);

            if (iLoginCallBack != null) {
                iLoginCallBack.emailAlreadyLinked(isEmailLinked);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (iLoginCallBack != null) {
                iLoginCallBack.showErrorMessage("");
            }
        }
    }

    @Override
    public void emailAlreadyLinked(OtpVerify loginDetails) {
        if (iLoginCallBack != null) {
            saveUSRRecord(loginDetails,true);
        }
    }



}
