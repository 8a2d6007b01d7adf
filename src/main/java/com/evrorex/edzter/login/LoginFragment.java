/*
 * Shows the email-and-password login form and hands the outcome to the hosting activity. The
 * country code and email come in through the fragment arguments: any code other than "IN" hides
 * the title and social login row, and both branches prefill the email. On submit it checks the
 * fields, adds the address to a comma-joined list in the "AutoEmail" preferences and starts a
 * LoginTask with encoded credentials. The task reports back through the ILoginTask methods, which
 * pass the result on to the activity cast to ILoginCallBack in onAttach. Page visits and button
 * clicks are logged through AppUtils with labels chosen by the country code.
 */
package com.evrorex.edzter.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.database.MagazineDatabase;

import com.evrorex.edzter.utils.StringUtils;

import com.clevertap.android.sdk.CleverTapAPI;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.loginnew.model.LoginDetailsNew;
import com.evrorex.edzter.common.loginnew.model.UserNew;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.login.tasks.LoginTask;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment is its own LoginTask listener, so background login results arrive in
 * onLoginTaskFailed and onLoginTaskSuccess and are then forwarded to iLoginCallBack.
 */
public class LoginFragment extends Fragment implements LoginTask.ILoginTask {
    private View view;
    /**
     * Both preference fields point at the "AutoEmail" file; init sets them and performEmailLogin
     * reuses them, so a login cannot start before init has run.
     */
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private AutoCompleteTextView edtLoginEmail;
    private EditText edtLoginPwd;
    private Button btnLoginEmail;
    private TextView txtForgotPwd, title;
    private LinearLayout btnLogFb, btnLogTwitter, layoutParent, clickHereOtp, login_social_layouts;
    /**
     * This is the host activity, set in onAttach and cleared in onDetach; every use checks for
     * null, so a click after detach shows nothing and navigates nowhere.
     */
    private ILoginCallBack iLoginCallBack;
    private MagazineDatabase evrorexDBHelper;
    private UserDetails userDetails;
    private ImageView imgDismiss;
    /**
     * cleverTapId stays null if the SDK lookup throws, and it is passed to LoginTask as it is.
     */
    private String email, cleverTapId;
    private String countryCode;
    private static final String ARG_PARAM1 = "user_country";
    private static final String ARG_PARAM2 = "user_email";

    public LoginFragment() {

    }

    /**
     * Both values go into the argument bundle so they survive fragment recreation; onCreateView
     * reads them back.
     */
    public static LoginFragment newInstance(String countryCode, String email) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, countryCode);
        args.putString(ARG_PARAM2, email);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_login, container, false);
        // The arguments must be read before init, because init branches on countryCode and
        // prefills the email field from it.
        if (getArguments() != null) {
            countryCode = getArguments().getString(ARG_PARAM1);
            email = getArguments().getString(ARG_PARAM2);
        }
        // initDB opens the database and loads userDetails, whose country code performEmailLogin
        // later sends instead of the fragment argument.
        initDB();
        init();
        return view;
    }

    private void getCleverTapId() {
        // Any exception from the SDK is only printed, so a failed lookup never blocks the login
        // screen.
        try {
            CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(getActivity());
            cleverTapId = cleverTapAPI.getCleverTapID();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The root view's window token is enough to close the soft keyboard, whichever field has
     * focus.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void init() {
        edtLoginEmail = (AutoCompleteTextView) view.findViewById(R.id.edt_log_email);
        edtLoginPwd = (EditText) view.findViewById(R.id.edt_log_password);
        btnLoginEmail = (Button) view.findViewById(R.id.btn_email_login);
        txtForgotPwd = (TextView) view.findViewById(R.id.txt_forgot_password);
        btnLogFb = (LinearLayout) view.findViewById(R.id.layout_fb_login);
        btnLogTwitter = (LinearLayout) view.findViewById(R.id.layout_login_twitter);
        layoutParent = (LinearLayout) view.findViewById(R.id.parent_layout);
        clickHereOtp = (LinearLayout) view.findViewById(R.id.click_here_otp);
        login_social_layouts = (LinearLayout) view.findViewById(R.id.login_social_layouts);
        title = (TextView) view.findViewById(R.id.title);
        // The layout choice ignores case, while the click handlers below compare the code exactly
        // to pick their analytics labels.
        if (!countryCode.equalsIgnoreCase("IN")) {
            title.setVisibility(View.GONE);
            login_social_layouts.setVisibility(View.GONE);
            edtLoginEmail.setText(email);
            // The page visit is logged only while the fragment is attached to an activity.
            if (getActivity() != null) {
                HashMap<String, String> hashmap = new HashMap<String, String>();
                hashmap.put("OS", "Android");
                hashmap.put("Page", "E - Email Login Page");
                AppUtils.trackPageVisitData(getActivity(), hashmap);
            }
        } else {
            edtLoginEmail.setText(email);
            if (getActivity() != null) {
                HashMap<String, String> hashmap = new HashMap<String, String>();
                hashmap.put("OS", "Android");
                hashmap.put("Page", "M - Email Login Page");
                AppUtils.trackPageVisitData(getActivity(), hashmap);
            }
        }

        imgDismiss = (ImageView) view.findViewById(R.id.dismiss);
        btnLoginEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The country code changes only the "Action" label that is logged; the email login
                // runs the same way in both branches.
                if (countryCode.equals("IN")){
                    HashMap<String, String> hashmap = new HashMap<String, String>();
                    hashmap.put("OS", "Android");
                    hashmap.put("Action", "M - Email Login");
                    hashmap.put("Page", "Login page");
                    AppUtils.trackAppClickEvent(getActivity(), hashmap);
                }else {
                    HashMap<String, String> hashmap = new HashMap<String, String>();
                    hashmap.put("OS", "Android");
                    hashmap.put("Action", "E - Email Login");
                    hashmap.put("Page", "Login page");
                    AppUtils.trackAppClickEvent(getActivity(),hashmap);
                }
                performEmailLogin();
            }
        });
        imgDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iLoginCallBack != null) {
                    iLoginCallBack.dismissFragment();
                }
            }
        });
        // These listeners are attached even when the social row is hidden; they log the click and
        // leave the actual login to the host.
        btnLogFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> hashmap = new HashMap<String, String>();
                hashmap.put("OS", "Android");
                hashmap.put("Action", "M - Email Facebook");
                hashmap.put("Page", "Login page");
                AppUtils.trackAppClickEvent(getActivity(), hashmap);
                if (iLoginCallBack != null) {
                    iLoginCallBack.performFBLogin();
                }
            }
        });
        btnLogTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> hashmap = new HashMap<String, String>();
                hashmap.put("OS", "Android");
                hashmap.put("Action", "M - Email Twitter");
                hashmap.put("Page", "Login page");
                AppUtils.trackAppClickEvent(getActivity(), hashmap);
                if (iLoginCallBack != null) {
                    iLoginCallBack.performTwitterLogin();
                }
            }
        });
        txtForgotPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iLoginCallBack != null) {
                    iLoginCallBack.peformForgotPassword();
                }
            }
        });
        // The OTP path checks only the email format, not the password, and hands the address and
        // country code to the host.
        clickHereOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (countryCode.equals("IN")){
                    HashMap<String, String> hashmap = new HashMap<String, String>();
                    hashmap.put("OS", "Android");
                    hashmap.put("Action", "M - Email Otp");
                    hashmap.put("Page", "Login page");
                    AppUtils.trackAppClickEvent(getActivity(), hashmap);
                }else {
                    HashMap<String, String> hashmap = new HashMap<String, String>();
                    hashmap.put("OS", "Android");
                    hashmap.put("Action", "E - Email Otp");
                    hashmap.put("Page", "Login page");
                    AppUtils.trackAppClickEvent(getActivity(), hashmap);
                }
                if (AppUtils.isValidEmail(edtLoginEmail.getText().toString())) {
                    if (iLoginCallBack != null) {
                        iLoginCallBack.performOtpEmailLogin(edtLoginEmail.getText().toString(), countryCode);
                    }
                } else {
                    showDisplayMessage(getResources().getString(R.string.invalid_email));
                }
            }
        });

        pref = getActivity().getSharedPreferences("AutoEmail", Context.MODE_PRIVATE);
        editor = pref.edit();
        String email = pref.getString("email", null);

        // If nothing is stored, or an empty string is stored, no adapter is attached and the field
        // gives no suggestions.
        if (email != null && !(email.equalsIgnoreCase(""))) {
            String strParts[] = email.split(",");
            final List<String> autoEL = Arrays.asList(strParts);

            final ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.select_dialog_item, autoEL);

            // With a threshold of 1, suggestions appear after the first typed character.
            edtLoginEmail.setThreshold(1);
            edtLoginEmail.setAdapter(adapter);
            edtLoginEmail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                        long arg3) {
                    // Picking a suggestion fills the password field with whatever AppPreferences
                    // holds for that address.
                    String selectedEmail = (String) adapter.getItem(position);
                    String password = AppPreferences.getInstance(getActivity()).getPasswordForEmail(selectedEmail);

                    edtLoginPwd.setText(password);

                }
            });
        }
    }


    /**
     * The helper opens its database here and keeps it open for LoginTask, which receives it in
     * signInAccountWithPassword.
     */
    private void initDB() {
        evrorexDBHelper = new MagazineDatabase(getActivity());
        evrorexDBHelper.open();
        userDetails = evrorexDBHelper.getUserDetails();
        getCleverTapId();
    }

    /**
     * Only emptiness is checked here, email before password, and only the first problem is
     * reported; the email format is checked later in performEmailLogin.
     */
    private boolean isValidLoginFields() {
        boolean result = false;
        if (edtLoginEmail.getText().toString().isEmpty()) {
            showDisplayMessage(getResources().getString(R.string.emailid_cannotbe_empty));
        } else if (edtLoginPwd.getText().toString().isEmpty()) {
            showDisplayMessage(getResources().getString(R.string.password_cannotbe_empty));
        } else {
            result = true;
        }
        return result;
    }


    /**
     * The steps run in a fixed order: hide the keyboard, check for empty fields, check the email
     * format, check the network, save the address, then start the task. Each failure shows one
     * message and stops.
     */
    private void performEmailLogin() {
        hideKeyboard();
        if (isValidLoginFields()) {
            LoginDetailsNew loginDetailsNew = new LoginDetailsNew();
            if (AppUtils.isValidEmail(edtLoginEmail.getText().toString())) {
                // Email and password go through StringUtils.encode before they reach LoginTask;
                // the country code comes from the stored user details.
                loginDetailsNew.setEmail(StringUtils.encode(edtLoginEmail.getText().toString()));
                loginDetailsNew.setPassword(StringUtils.encode(edtLoginPwd.getText().toString()));
                loginDetailsNew.setCountry_code(userDetails.getCountry_Code());
                // The type "5" and the device "android" are fixed values sent with every email
                // login.
                loginDetailsNew.setType("5");
                loginDetailsNew.setDev("android");
                if (AppUtils.isNetworkAvailable(getActivity())) {

                    String email = pref.getString("email", null);

                    if (email != null && !email.equalsIgnoreCase("")) {
                        if (!email.contains(edtLoginEmail.getText().toString().trim()))
                            email += "," + edtLoginEmail.getText().toString().trim();
                    } else {
                        email = edtLoginEmail.getText().toString().trim();
                    }
                    editor.putString("email", email);
                    // commit writes synchronously before the task starts, so the address stays
                    // saved even if the login then fails.
                    editor.commit();


                    signInAccountWithPassword(loginDetailsNew);
                } else {
                    showDisplayMessage(getResources().getString(R.string.no_internet));
                }
            } else {
                showDisplayMessage(getResources().getString(R.string.invalid_email));
            }
        }
    }

    private void showDisplayMessage(String message) {
        if (iLoginCallBack != null) {
            iLoginCallBack.showErrorMessage(message);
        }
    }

    private void signInAccountWithPassword(LoginDetailsNew loginDetailsNew) {
        // The network is checked a second time; if it is now unavailable, nothing happens and no
        // message is shown.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            if (iLoginCallBack != null) {
                iLoginCallBack.displayProgress();
            }
            // The parameters travel through setLoginParams, so an empty array is passed to
            // execute, and the thread-pool executor lets this task run alongside other AsyncTasks.
            LoginTask loginTask = new LoginTask();
            loginTask.setLoginParams(this, getActivity(), evrorexDBHelper, userDetails, loginDetailsNew, cleverTapId);
            loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new LoginDetailsNew[0]);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement ILoginCallBack makes this cast throw ClassCastException
        // when the fragment attaches.
        iLoginCallBack = (ILoginCallBack) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (iLoginCallBack != null) {
            iLoginCallBack = null;
        }
    }

    @Override
    public void showEmailPreferences(LoginDetailsNew loginDetails, UserNew userNew) {

    }


    /**
     * The task's failure message is shown through the same host method used for validation errors.
     */
    @Override
    public void onLoginTaskFailed(String message) {
        if (iLoginCallBack != null) {
            iLoginCallBack.showErrorMessage(message);
        }
    }

    @Override
    public void onLoginTaskSuccess(boolean result) {
        // The boolean from LoginTask is passed to the host unchanged.
        if (iLoginCallBack != null) {
            iLoginCallBack.onLoginSuccess(result);
        }
    }
}
