/*
 * Collects a mobile number and starts verification, or lets the user leave through callCheckSync.
 * Once the host activity exists, a Google Play services hint picker is offered, and a picked
 * number fills the input. Continue checks connectivity, emptiness and format, then runs
 * VerifyMobileNumberTask on a thread pool. The task reports back through onVerificationSuccess or
 * onVerificationFailed, which forward to the host's ILoginCallBack to show the OTP screen or an
 * error. The host must be a LoginNewActivity that implements ILoginCallBack.
 */
package com.evrorex.edzter.login;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.evrorex.edzter.R;
import com.evrorex.edzter.login.tasks.VerifyMobileNumberTask;
import com.evrorex.edzter.utils.AppUtils;
import app.database.MagazineDatabase;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MobileLinkFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MobileLinkFragment extends Fragment implements VerifyMobileNumberTask.IVerifyMobileNumberTask {
    private static final String ARG_PARAM = "is_mob_exists";
    /**
     * Set from the host in onAttach and cleared in onDetach. Every use is null-checked, so task
     * results that arrive after detach are dropped.
     */
    private ILoginCallBack iLoginCallBack;

    private View view;
    private EditText edtMobileNumber;
    private Button btnContinue;
    private ImageView imgBack;
    private TextView skipTxt;

    /**
     * Opened in initDB each time the view is created.
     */
    private MagazineDatabase evrorexDBHelper;

    /**
     * Request code for the hint picker. onActivityResult ignores results that carry any other
     * code.
     */
    private int RESOLVE_HINT = 2;

    public MobileLinkFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment MobileLinkFragment.
     */
    public static MobileLinkFragment newInstance() {
        return new MobileLinkFragment();
    }

    /**
     * Get Phone number from Google Play services.
     */
    private void getHintPhoneNumber() {
        // Asks only for a phone-number identifier. The picker intent is built from the host's
        // mGoogleApiClient before availability is checked. The picker launches only when Play
        // services report success; otherwise the field is left for manual entry.
        HintRequest hintRequest = new HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build();
        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(((LoginNewActivity) getActivity()).mGoogleApiClient, hintRequest);
        try {
            if (isGooglePlayServicesAvailable(getActivity())) {
                startIntentSenderForResult(
                        intent.getIntentSender(),
                        RESOLVE_HINT, null, 0, 0, 0, null);
            }
        } catch (IntentSender.SendIntentException e) {
            // Failure to launch is only printed, and the user can still type the number.
            e.printStackTrace();
        }
    }

    private void hideKeyboard() {
        // Uses the inflated root view's window token, so it needs onCreateView to have run.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void init() {
        edtMobileNumber = (EditText) view.findViewById(R.id.edtMobileNumber);
        btnContinue = (Button) view.findViewById(R.id.btn_continue);
        imgBack = (ImageView) view.findViewById(R.id.dismiss);
        skipTxt = (TextView) view.findViewById(R.id.txt_skip);

        // Skip logs a click event when attached, then hands control back through callCheckSync
        // without verifying anything.
        skipTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    HashMap<String, String> eventList = new HashMap<String, String>();
                    eventList.put("OS", "Android");
                    eventList.put("Action", "Link Mobile Skip");
                    eventList.put("Page", "Login page");
                    AppUtils.trackAppClickEvent(getActivity(), eventList);
                }
                if (iLoginCallBack != null) {
                    iLoginCallBack.callCheckSync();
                }
            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    HashMap<String, String> eventList = new HashMap<String, String>();
                    eventList.put("OS", "Android");
                    eventList.put("Action", "Link Mobile Continue");
                    eventList.put("Page", "Login page");
                    AppUtils.trackAppClickEvent(getActivity(), eventList);
                }
                // Checks run in the order network, non-empty, format, and the first that fails
                // shows its own message. For example, an empty field while online shows
                // mobile_number_empty, and being offline shows no_internet whatever was typed.
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    if (!edtMobileNumber.getText().toString().isEmpty()) {
                        if (isValidMobile(edtMobileNumber.getText().toString()))
                            sendOTP();
                        else {
                            if (iLoginCallBack != null)
                                iLoginCallBack.showErrorMessage(getResources().getString(R.string.mobile_number_invalid));
                        }
                    } else {
                        if (iLoginCallBack != null)
                            iLoginCallBack.showErrorMessage(getResources().getString(R.string.mobile_number_empty));
                    }
                } else {
                    if (iLoginCallBack != null)
                        iLoginCallBack.showErrorMessage(getActivity().getString(R.string.no_internet));
                }
            }
        });

        // Back also ends in callCheckSync, but it logs its event only when a callback is present.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iLoginCallBack != null) {
                    iLoginCallBack.callCheckSync();
                    HashMap<String, String> eventList = new HashMap<String, String>();
                    eventList.put("OS", "Android");
                    eventList.put("Action", "Link Mobile Back");
                    eventList.put("Page", "Login page");
                    AppUtils.trackAppClickEvent(getActivity(), eventList);
                }
            }
        });
    }

    private void initDB() {
        evrorexDBHelper = new MagazineDatabase(getActivity());
        evrorexDBHelper.open();
    }

    private boolean isValidMobile(String mobile) {
        // True when the text is not made up only of letters and its length is 7 to 13 inclusive.
        // "9876543210" (10 chars) passes, while "123456" (6 chars) and "abcdefgh" fail.
        if (Pattern.matches("[a-zA-Z]+", mobile) == false && mobile.length() > 6 && mobile.length() <= 13) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the activity is created because getHintPhoneNumber casts getActivity() to
        // reach its API client.
        getHintPhoneNumber();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == RESOLVE_HINT) {
            Credential cred = data.getParcelableExtra(Credential.EXTRA_KEY);
            // Removes every "+91" occurrence from the credential id, so "+919876543210" becomes
            // "9876543210".
            String phone = cred.getId().replace("+91", "");
            edtMobileNumber.setText(phone);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ILoginCallBack, or this cast throws ClassCastException on
        // attach.
        iLoginCallBack = (ILoginCallBack) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            HashMap<String, String> eventList = new HashMap<String, String>();
            eventList.put("OS", "Android");
            eventList.put("Page", "Link Mobile Page");
            AppUtils.trackPageVisitData(getActivity(), eventList);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mobile_link, container, false);
        getArguments();
        // The database is opened before init() wires the listeners.
        initDB();
        init();
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        if (iLoginCallBack != null) {
            iLoginCallBack = null;
        }
    }


    @Override
    public void onVerificationFailed(String message) {
        if (iLoginCallBack != null)
            iLoginCallBack.showErrorMessage(message);
    }

    @Override
    public void onVerificationSuccess(String number) {
        if (iLoginCallBack != null) {
            try {
                // Forwards the field's current text rather than the number argument. The false
                // flag differs from MobileNumberFragment, which passes true.
                iLoginCallBack.showOTPFragment(edtMobileNumber.getText().toString(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sendOTP() {
        if (iLoginCallBack != null) {
            // The SMS listener and progress indicator start before the request is issued, and the
            // keyboard is hidden so the result is visible.
            iLoginCallBack.startSMSListener();
            iLoginCallBack.displayProgress();
        }

        hideKeyboard();

        VerifyMobileNumberTask verifyMobileNumberTask = new VerifyMobileNumberTask();
        // Passes the trimmed number with flag "0" and this fragment as listener. The thread-pool
        // executor lets the task run alongside other AsyncTasks instead of queuing on the serial
        // default.
        verifyMobileNumberTask.setParams(this, getActivity(), edtMobileNumber.getText().toString().trim(), "0");
        verifyMobileNumberTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public boolean isGooglePlayServicesAvailable(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        // Any status other than SUCCESS, such as services missing or needing an update, gives
        // false.
        return status == ConnectionResult.SUCCESS;
    }
}
