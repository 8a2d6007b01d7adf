/*
 * Shows the first login step, where the user enters an email address before choosing how to sign
 * in. Continue, from the button or the keyboard's Go action, checks the address, adds it to the
 * same "AutoEmail" comma-joined list that LoginFragment offers as suggestions, and asks the host
 * whether the email exists. The social login and back buttons only log a click and call the host.
 * The host activity is cast to ILoginCallBack in onAttach and cleared in onDetach.
 */
package com.evrorex.edzter.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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

import com.evrorex.edzter.R;
import com.evrorex.edzter.utils.AppUtils;

import java.util.HashMap;

public class LoginOtherCountryFragment extends Fragment {
    /**
     * The context saved in onAttach is used for the network check in continueEmail.
     */
    private Context context;
    private EditText edt_login_email;
    private Button btn_continue;
    private LinearLayout btnLoginFB, btnLoginTwitter;
    private ImageView imgBack;
    private ILoginCallBack iLoginCallBack;
    /**
     * This is the same preferences file and "email" key that LoginFragment reads for its
     * autocomplete list.
     */
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    public LoginOtherCountryFragment() {
        // Required empty public constructor
    }

    public static LoginOtherCountryFragment newInstance() {
        return new LoginOtherCountryFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after onAttach, so getActivity is already available for opening the
        // preferences.
        pref = getActivity().getSharedPreferences("AutoEmail", Context.MODE_PRIVATE);
        editor = pref.edit();

        if (getActivity() != null) {
            HashMap<String, String> hashmap = new HashMap<String, String>();
            hashmap.put("OS", "Android");
            hashmap.put("Page", "E - Login Page");
            AppUtils.trackPageVisitData(getActivity(), hashmap);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.login_other_country, container, false);
        edt_login_email = (EditText) view.findViewById(R.id.edt_login_email);
        btn_continue = (Button) view.findViewById(R.id.btn_continue);
        btnLoginFB = (LinearLayout) view.findViewById(R.id.layout_fb_login);
        btnLoginTwitter = (LinearLayout) view.findViewById(R.id.layout_login_twitter);
        imgBack = (ImageView) view.findViewById(R.id.img_user_exists_dismiss);
        edt_login_email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Go action starts continueEmail and returns true to consume the event;
                // other actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    continueEmail();
                    return true;
                }
                return false;
            }
        });
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueEmail();
            }
        });
        btnLoginFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> hashmap = new HashMap<String, String>();
                hashmap.put("OS", "Android");
                hashmap.put("Action", "E - Facebook");
                hashmap.put("Page", "Login page");
                AppUtils.trackAppClickEvent(getActivity(), hashmap);
                if (iLoginCallBack != null) {
                    iLoginCallBack.performFBLogin();
                }
            }
        });
        btnLoginTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> hashmap = new HashMap<String, String>();
                hashmap.put("OS", "Android");
                hashmap.put("Action", "E - Twitter");
                hashmap.put("Page", "Login page");
                AppUtils.trackAppClickEvent(getActivity(), hashmap);
                if (iLoginCallBack != null) {
                    iLoginCallBack.performTwitterLogin();
                }
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iLoginCallBack != null) {
                    iLoginCallBack.dismissFragment();
                }
            }
        });
        return view;
    }

    /**
     * Each attempt is logged first, then the keyboard is hidden, and then the empty check, the
     * format check, saving the address, the network check and the host call run in that order.
     */
    private void continueEmail() {
        HashMap<String, String> hashmap = new HashMap<String, String>();
        hashmap.put("OS", "Android");
        hashmap.put("Action", "E - Continue");
        hashmap.put("Page", "Login page");
        AppUtils.trackAppClickEvent(getActivity(), hashmap);
        hideKeyboard(edt_login_email);
        if (edt_login_email.getText().toString().isEmpty()) {
            if (iLoginCallBack != null) {
                iLoginCallBack.showErrorMessage(getResources().getString(R.string.emailid_cannotbe_empty));
            }
        } else if (AppUtils.isValidEmail(edt_login_email.getText().toString())) {
            String email = pref.getString("email", null);

            // The same append rule as LoginFragment applies: the trimmed address is added after a
            // comma unless it already occurs in the stored string.
            if (email != null && !email.equalsIgnoreCase("")) {
                if (!email.contains(edt_login_email.getText().toString().trim()))
                    email += "," + edt_login_email.getText().toString().trim();
            } else {
                email = edt_login_email.getText().toString().trim();
            }
            editor.putString("email", email);
            // The address is committed before the network check, so it is remembered even when the
            // device is offline.
            editor.commit();

            if (AppUtils.isNetworkAvailable(context)) {
                if (iLoginCallBack != null) {
                    // The host receives the untrimmed field text, while the saved copy above is
                    // trimmed.
                    iLoginCallBack.checkEmailExistsOrNot(edt_login_email.getText().toString(), true);
                }
            } else {
                if (iLoginCallBack != null)
                    iLoginCallBack.showErrorMessage(getResources().getString(R.string.no_internet));
            }
        } else {
            if (iLoginCallBack != null) {
                iLoginCallBack.showErrorMessage(getResources().getString(R.string.invalid_email));
            }
        }
    }

    /**
     * The email field's window token is used to close the soft keyboard.
     */
    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // A host that does not implement ILoginCallBack makes this cast throw ClassCastException
        // when the fragment attaches.
        iLoginCallBack = (ILoginCallBack) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once the callback is cleared, the null checks in the handlers turn later clicks and
        // error messages into no-ops.
        if (iLoginCallBack != null) {
            iLoginCallBack = null;
        }
    }
}
