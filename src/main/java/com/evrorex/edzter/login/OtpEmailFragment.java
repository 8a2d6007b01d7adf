/*
 * Drives an email-OTP login screen. When the view is created it opens the local database, loads
 * the stored user details and asks SendEmailOTPTask to mail a code to the given address. The
 * verify button bundles that code, the encoded email and device data into a LoginDetailsNew and
 * runs LoginTask. Both tasks report back through the listener methods at the end, which forward
 * progress, errors and success to the host activity's ILoginCallBack. Page-visit and click events
 * are tracked with an "M - " prefix when the country code is "IN" and an "E - " prefix otherwise.
 */
package com.evrorex.edzter.login;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.database.MagazineDatabase;
import com.google.android.material.snackbar.Snackbar;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.loginnew.model.LoginDetailsNew;
import com.evrorex.edzter.common.loginnew.model.NewlogModel;
import com.evrorex.edzter.common.loginnew.model.UserNew;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.login.tasks.LoginTask;
import com.evrorex.edzter.login.tasks.SendEmailOTPTask;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.StringUtils;

import java.util.HashMap;

/**
 * Serves as the listener for both tasks, so each task calls back into this instance. The hosting
 * activity must implement ILoginCallBack, because onAttach casts the context to it.
 */
public class OtpEmailFragment extends Fragment implements SendEmailOTPTask.ISendEmailOTPTask, LoginTask.ILoginTask {

    /**
     * Bundle keys filled by newInstance: param1 holds the email, param2 the CleverTap id and
     * param3 the country code. onCreate reads them back in the same order.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private static final String ARG_PARAM3 = "param3";
    private UserDetails userDetails;
    private String countryCode;
    private LinearLayout layoutVerify;
    private String email;
    private String cleverTapId;
    private TextView txtResendOTP;
    private EditText edtOTP;

    private ILoginCallBack iLoginCallBack;
    private Button verifyBtn;
    private ImageView imgDismiss;

    /**
     * Opened in initDB and handed to LoginTask together with userDetails, so verifyOtp needs
     * initDB to have run first.
     */
    private MagazineDatabase evrorexDBHelper;

    public OtpEmailFragment() {
        // Required empty public constructor
    }

    /**
     * Opens the database before reading from it, and caches the stored user whose country code
     * verifyOtp later sends to the server.
     */
    private void initDB() {
        evrorexDBHelper = new MagazineDatabase(getActivity());
        evrorexDBHelper.open();
        userDetails = evrorexDBHelper.getUserDetails();
    }

    /**
     * Use this factory rather than the empty constructor, because onCreate and the click handlers
     * read the email and country code from these arguments.
     */
    public static OtpEmailFragment newInstance(String param1, String param2, String countryCode) {
        OtpEmailFragment fragment = new OtpEmailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, countryCode);
        fragment.setArguments(args);
        return fragment;
    }

    //KeyBoard Hide
    private void hideKeyboard(View view) {
        // Takes the window token from the view that was clicked, so the keyboard is closed for
        // that view's window.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Checks run in order: an invalid email shows the invalid-email snackbar, and a missing
     * network shows the no-internet snackbar. Only when both checks pass is the progress shown and
     * the task started. The task's reply arrives in onSendEmailOTPResult.
     */
    private void sendOtp() {
        if (AppUtils.isValidEmail(email)) {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                if (iLoginCallBack != null) {
                    iLoginCallBack.displayProgress();
                }
                SendEmailOTPTask task = new SendEmailOTPTask();
                task.execute(OtpEmailFragment.this, email);
            } else {
                showDisplayMessage(getResources().getString(R.string.no_internet));
            }
        } else {
            showDisplayMessage(getResources().getString(R.string.invalid_email));
        }
    }

    /**
     * Shows a long snackbar on the activity's content view with yellow text. Prepending "" turns a
     * null message into the text "null" rather than failing.
     */
    private void showDisplayMessage(String msg) {
        Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), "" + msg, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.WHITE);
        View snackBarView = snackbar.getView();
        // The text view is looked up by the snackbar_text id from the Material library's R class.
        TextView textView = snackBarView.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setGravity(Gravity.FILL);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    /**
     * Returns true only when the email and the typed OTP are both non-empty. The email is checked
     * first, so its message wins when both are empty.
     */
    private boolean validateOTPFields() {
        boolean isValid = false;
        if (email.isEmpty()) {
            showDisplayMessage(getResources().getString(R.string.emailid_cannotbe_empty));
        } else if (edtOTP.getText().toString().isEmpty()) {
            showDisplayMessage(getResources().getString(R.string.otp_cannotbe_empty));
        } else {
            isValid = true;
        }
        return isValid;
    }

    private void verifyOtp() {
        if (validateOTPFields()) {
            if (AppUtils.isValidEmail(email)) {
                LoginDetailsNew ldn = new LoginDetailsNew();
                ldn.setType("0");
                ldn.setOtp(edtOTP.getText().toString());
                ldn.setEmail(StringUtils.encode(email.trim()));
                ldn.setDevice_name(Build.DEVICE);
                ldn.setDevice_model(Build.MODEL);
                ldn.setManufacturer(Build.MANUFACTURER);
                ldn.setDevice_hardware(Build.HARDWARE);
                ldn.setFingerprint(Build.FINGERPRINT);
                ldn.setImei("");
                ldn.setOs_version(android.os.Build.VERSION.RELEASE);
                ldn.setLanguage(getResources().getConfiguration().locale.getDisplayLanguage());
                ldn.setDevice_id(Build.ID);
                ldn.setDevice_type(Build.TYPE);
                // Taken from the stored user details, not from the countryCode argument this
                // fragment received.
                ldn.setCountry_code(userDetails.getCountry_Code());
                ldn.setIs_fb("0");
                ldn.setFb_id("");
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    if (iLoginCallBack != null) {
                        iLoginCallBack.displayProgress();
                    }
                    final LoginTask loginTask = new LoginTask();
                    loginTask.setLoginParams(OtpEmailFragment.this, getActivity(), evrorexDBHelper, userDetails, ldn, cleverTapId);
                    // Using the thread pool lets the login run alongside other AsyncTasks instead
                    // of queuing behind them on the serial default executor. The empty array is
                    // only a placeholder, because every input was passed in through
                    // setLoginParams.
                    loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new LoginDetailsNew[0]);
                }
            } else {
                showDisplayMessage(getResources().getString(R.string.invalid_email));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails with a ClassCastException if the host does not implement ILoginCallBack.
        iLoginCallBack = (ILoginCallBack) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three arguments are read in the order newInstance stored them.
        if (getArguments() != null) {
            email = getArguments().getString(ARG_PARAM1);
            cleverTapId = getArguments().getString(ARG_PARAM2);
            countryCode = getArguments().getString(ARG_PARAM3);
        }
        if (getActivity() != null) {
            // For example, a country code of "IN" logs "M - Email Otp Page", and any other code
            // logs "E - Email Otp Page".
            if (countryCode.equals("IN")) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("OS", "Android");
                map.put("Page", "M - Email Otp Page");
                AppUtils.trackPageVisitData(getActivity(), map);
            } else {
                HashMap<String, Object> map = new HashMap<>();
                map.put("OS", "Android");
                map.put("Page", "E - Email Otp Page");
                AppUtils.trackPageVisitData(getActivity(), map);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_otp_email, container, false);
        // Must run before sendOtp and before any verify click, because verifyOtp reads userDetails
        // and passes evrorexDBHelper to LoginTask.
        initDB();
        layoutVerify = view.findViewById(R.id.Layout_verify);
        txtResendOTP = view.findViewById(R.id.btn_resend_otp);
        edtOTP = view.findViewById(R.id.edt_otp);
        verifyBtn = view.findViewById(R.id.verify_Nextbtn);
        imgDismiss = view.findViewById(R.id.dismiss);

        // Sends a code as soon as the view is built, so a new code goes out each time this view is
        // recreated.
        sendOtp();

        txtResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (countryCode.equals("IN")) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("OS", "Android");
                    map.put("Action", "M - Email Otp Resend");
                    map.put("Page", "Login page");
                    AppUtils.trackAppClickEvent(getActivity(), map);
                } else {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("OS", "Android");
                    map.put("Action", "E - Email Otp Resend");
                    map.put("Page", "Login page");
                    AppUtils.trackAppClickEvent(getActivity(), map);
                }
                // Clears the previous code before requesting a new one, so a stale OTP cannot be
                // verified against the fresh one.
                edtOTP.setText(null);
                sendOtp();
            }
        });

        verifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (countryCode.equals("IN")) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("OS", "Android");
                    map.put("Action", "M - Email Otp Verify");
                    map.put("Page", "Login page");
                    AppUtils.trackAppClickEvent(getActivity(), map);
                } else {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("OS", "Android");
                    map.put("Action", "E - Email Otp Verify");
                    map.put("Page", "Login page");
                    AppUtils.trackAppClickEvent(getActivity(), map);
                }
                // The clicked button's view supplies the window token that is used to close the
                // keyboard before verification starts.
                hideKeyboard(view);
                verifyOtp();


            }
        });

        imgDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iLoginCallBack != null) {
                    // Leaves it to the host to remove this fragment.
                    iLoginCallBack.dismissFragment();
                }
            }
        });


        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference means task results that arrive after detaching are ignored,
        // since every callback use checks for null first.
        if (iLoginCallBack != null) {
            iLoginCallBack = null;
        }
    }

    @Override
    public void onSendEmailOTPResult(NewlogModel newlogModel) {
        if (newlogModel != null && newlogModel.getStatus() != null && newlogModel.getStatus().equalsIgnoreCase("1")) {
            if (iLoginCallBack != null) {
                // On success the host receives an empty string rather than an error text.
                iLoginCallBack.showErrorMessage("");
            }
        } else if (newlogModel != null && newlogModel.getStatus() != null && newlogModel.getStatus().equalsIgnoreCase("-1")) {
            if (iLoginCallBack != null) {
                iLoginCallBack.showErrorMessage(getResources().getString(R.string.emailid_cannotbe_empty));
            }
        } else if (newlogModel != null && newlogModel.getStatus() != null && newlogModel.getStatus().equalsIgnoreCase("-2")) {
            if (iLoginCallBack != null) {
                iLoginCallBack.showErrorMessage(getResources().getString(R.string.invalid_email));
            }
        } else if (newlogModel != null && newlogModel.getReason() != null) {
            if (iLoginCallBack != null) {
                iLoginCallBack.showErrorMessage(newlogModel.getReason());
            }
        } else {
            // Reached when the model is null, or when it has neither a matching status nor a
            // reason. In every such case the no-internet text is shown.
            if (iLoginCallBack != null) {
                iLoginCallBack.showErrorMessage(getResources().getString(R.string.no_internet));
            }
        }
    }

    @Override
    public void showEmailPreferences(LoginDetailsNew loginDetails, UserNew user) {

    }

    @Override
    public void onLoginTaskSuccess(boolean apiSuccess) {
        if (iLoginCallBack != null) {
            iLoginCallBack.emailOtpLoginSuccess(apiSuccess);
        }
    }

    @Override
    public void onLoginTaskFailed(String statusDesc) {
        if (iLoginCallBack != null) {
            iLoginCallBack.showErrorMessage(statusDesc);
        }
    }

}
