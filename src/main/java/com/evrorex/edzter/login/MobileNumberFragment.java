/*
 * Collects a mobile number for verification and presents magazine or issue details built from
 * factory arguments. newInstance stores an issue flag, a cover URL, a magazine name and a gold
 * flag. onCreateView reads these before opening the database and calling init, which picks the
 * layout, loads the cover and fills texts from the first app-config row. Continue validates the
 * number and runs VerifyMobileNumberTask, whose callbacks come back here and are forwarded to the
 * host's ILoginCallBack. The host must be a LoginNewActivity implementing ILoginCallBack, and
 * Google Play services supply an optional phone-number hint picker.
 */
package com.evrorex.edzter.login;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.AppConfigModel;
import com.evrorex.edzter.login.tasks.VerifyMobileNumberTask;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.ImageLoader;
import app.database.MagazineDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MobileNumberFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MobileNumberFragment extends Fragment implements VerifyMobileNumberTask.IVerifyMobileNumberTask {
    /**
     * Bundle keys written by newInstance and read back in onCreateView.
     */
    private static final String ARG_IS_ISSUE = "is_issue";
    private static final String ARG_ISSUE_URL = "issue_url";
    private static final String ARG_MAG_NAME = "mag_name";
    private static final String ARG_MAG_GOLD = "mag_gold";
    /**
     * Assigned in onAttach and set to null in onDetach. Every use is null-checked, so verification
     * results after detach are ignored.
     */
    private ILoginCallBack iLoginCallBack;

    /**
     * Boxed and filled only from arguments, so the fragment must be created through newInstance
     * before init reads it.
     */
    private Boolean isIssue;
    private View view;
    private EditText edtMobileNumber;
    private Button btnContinue;
    private LinearLayout layGold, layNonGold, layLogin;
    private TextView txtMagName, txtMagCount;
    private ImageView imgIssue, imgBack;
    private String currentIssueUrl, magazineName, magGold;

    /**
     * Created in onCreate, which runs before onCreateView, so it exists when init loads the cover.
     */
    private ImageLoader imageLoader;
    private MagazineDatabase evrorexDBHelper;
    private RelativeLayout imgMagGold;

    /**
     * Request code shared by the hint launch and onActivityResult.
     */
    private int RESOLVE_HINT = 2;

    public MobileNumberFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MobileNumberFragment.
     */
    public static MobileNumberFragment newInstance(boolean isIssue, String currentIssueUrl, String magazineName, String magGold) {
        MobileNumberFragment fragment = new MobileNumberFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_ISSUE, isIssue);
        args.putString(ARG_ISSUE_URL, currentIssueUrl);
        args.putString(ARG_MAG_NAME, magazineName);
        args.putString(ARG_MAG_GOLD, magGold);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Get Phone number from Google Play services.
     */
    private void getHintPhoneNumber() {
        // Requests only a phone-number identifier. The intent comes from the host's
        // mGoogleApiClient and is launched only when Play services report success, so otherwise
        // the field stays empty for manual entry.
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
            // A failed launch is only printed, and manual entry still works.
            e.printStackTrace();
        }
    }

    private void hideKeyboard() {
        // Depends on the view inflated in onCreateView for its window token.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void init() {
        layGold = (LinearLayout) view.findViewById(R.id.lay_gold);
        layNonGold = (LinearLayout) view.findViewById(R.id.lay_non_gold);
        edtMobileNumber = (EditText) view.findViewById(R.id.edtMobileNumber);
        btnContinue = (Button) view.findViewById(R.id.btn_continue);
        layLogin = (LinearLayout) view.findViewById(R.id.lay_login);
        imgIssue = (ImageView) view.findViewById(R.id.img_issue);
        txtMagName = (TextView) view.findViewById(R.id.txt_mag_name);
        txtMagCount = (TextView) view.findViewById(R.id.txt_mag_count_lay_gold);
        imgBack = (ImageView) view.findViewById(R.id.img_user_exists_dismiss);
        imgMagGold = (RelativeLayout) view.findViewById(R.id.mag_gold_logo);

        // An issue shows the non-gold layout. Within it, a gold flag of "0" (any case) hides the
        // gold logo and shows the subscribe text. Any other value, including null, shows the logo.
        // Non-issue mode shows the gold layout instead.
        if (isIssue) {
            layGold.setVisibility(View.GONE);
            layNonGold.setVisibility(View.VISIBLE);
            if (magGold != null && magGold.equalsIgnoreCase("0")) {
                imgMagGold.setVisibility(View.GONE);
                txtMagName.setText(Html.fromHtml(String.format(getResources().getString(R.string.subscribe_magazine_name), magazineName)));
            } else {
                imgMagGold.setVisibility(View.VISIBLE);

            }
        } else {
            layGold.setVisibility(View.VISIBLE);
            layNonGold.setVisibility(View.GONE);
        }

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    HashMap<String, String> eventList = new HashMap<String, String>();
                    eventList.put("OS", "Android");
                    eventList.put("Action", "M - Continue");
                    eventList.put("Page", "Login page");
                    AppUtils.trackAppClickEvent(getActivity(), eventList);
                }
                // Checks run in the order network, non-empty, format, and the first that fails
                // shows its message. For example, "12345" while online is non-empty but too short,
                // so mobile_number_invalid is shown.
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

        // Routes to the login screen through the host.
        layLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    HashMap<String, String> eventList = new HashMap<String, String>();
                    eventList.put("OS", "Android");
                    eventList.put("Action", "M - Already have an account");
                    eventList.put("Page", "Login page");
                    AppUtils.trackAppClickEvent(getActivity(), eventList);
                }
                if (iLoginCallBack != null)
                    iLoginCallBack.showLoginFragment();
            }
        });

        // Dismisses through the host without logging an event.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iLoginCallBack != null)
                    iLoginCallBack.dismissFragment();
            }
        });

        imageLoader.loadPlaceholderImage(currentIssueUrl, imgIssue);

        // The count text defaults to "5,000" when the config list is null or empty. Otherwise the
        // first row's getMags() value is used, so a row holding "8,000" shows that instead.
        ArrayList<AppConfigModel> listMagsCount = evrorexDBHelper.getAppConfig();
        String mags = "5,000";
        if (listMagsCount != null && listMagsCount.size() > 0) {
            mags = listMagsCount.get(0).getMags();
        }
        // Runs for every mode, so it overwrites the earlier text. A gold flag of "0" gives
        // subscribe_magazine_name with the name. Any other value gives get_free_access with the
        // name and count.
        if (magGold != null && magGold.equalsIgnoreCase("0")) {
            txtMagName.setText(Html.fromHtml(String.format(getResources().getString(R.string.subscribe_magazine_name), magazineName)));
        } else {
            txtMagName.setText(Html.fromHtml(String.format(getResources().getString(R.string.get_free_access), magazineName, mags)));
        }
        // Fills the count line from get_free_access_1 whatever the layout.
        txtMagCount.setText(Html.fromHtml(String.format(getResources().getString(R.string.get_free_access_1), mags)));
    }

    private void initDB() {
        evrorexDBHelper = new MagazineDatabase(getActivity());
        evrorexDBHelper.open();
    }

    private boolean isValidMobile(String mobile) {
        // Accepts text that is not entirely letters and is 7 to 13 characters long. "9876543210"
        // passes, while "abcdefgh" and "123456" fail.
        if (Pattern.matches("[a-zA-Z]+", mobile) == false && mobile.length() > 6 && mobile.length() <= 13) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The hint picker is offered only once the activity exists, because getHintPhoneNumber
        // casts getActivity().
        getHintPhoneNumber();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == RESOLVE_HINT) {
            Credential cred = data.getParcelableExtra(Credential.EXTRA_KEY);
            // Strips every "+91" substring, so "+919876543210" fills the field as "9876543210".
            String phone = cred.getId().replace("+91", "");
            edtMobileNumber.setText(phone);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement ILoginCallBack makes this cast throw ClassCastException.
        iLoginCallBack = (ILoginCallBack) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = new ImageLoader(getActivity());
        if (getActivity() != null) {
            HashMap<String, String> eventList = new HashMap<String, String>();
            eventList.put("OS", "Android");
            eventList.put("Page", "M - Login Page");
            AppUtils.trackPageVisitData(getActivity(), eventList);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mobile_number, container, false);
        // Without arguments these fields stay unset.
        if (getArguments() != null) {
            isIssue = getArguments().getBoolean(ARG_IS_ISSUE);
            currentIssueUrl = getArguments().getString(ARG_ISSUE_URL);
            magazineName = getArguments().getString(ARG_MAG_NAME);
            magGold = getArguments().getString(ARG_MAG_GOLD);
        }
        // The database must be open before init, which reads the app config from it.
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
                // Sends the current field text, not the number argument, with true as the second
                // flag, where MobileLinkFragment passes false.
                iLoginCallBack.showOTPFragment(edtMobileNumber.getText().toString(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sendOTP() {
        if (iLoginCallBack != null) {
            // The SMS listener and progress start before the task is sent, and the keyboard is
            // then hidden.
            iLoginCallBack.startSMSListener();
            iLoginCallBack.displayProgress();
        }

        hideKeyboard();

        VerifyMobileNumberTask verifyMobileNumberTask = new VerifyMobileNumberTask();
        // Sends the trimmed number with flag "1", where MobileLinkFragment sends "0". The
        // thread-pool executor lets the task run in parallel rather than on the serial default
        // executor.
        verifyMobileNumberTask.setParams(this, getActivity(), edtMobileNumber.getText().toString().trim(), "1");
        verifyMobileNumberTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public boolean isGooglePlayServicesAvailable(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        // Only ConnectionResult.SUCCESS counts as available; any other status gives false.
        return status == ConnectionResult.SUCCESS;
    }
}
