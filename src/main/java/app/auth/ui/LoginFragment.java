/*
 * Presents a login screen that takes either an email address or a mobile number with a country
 * dial code, checks the input locally and hands each outcome to the host activity through
 * IdCardListener. newInstance packs two flags into the arguments, onCreate reads them back, and
 * onCreateView uses them to pick the title text and which input layout is visible. After the views
 * are bound, initDB loads stored user details and may preselect a country, which fills the dial
 * code that a mobile submit later sends. Errors, navigation and the next step are all delegated to
 * the listener.
 */
package app.auth.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.database.MagazineDatabase;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.utils.AppUtils;
import model.Country;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Use the {@link LoginFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LoginFragment extends Fragment {
    /**
     * Both flags stay false unless arguments supply them; they are read in onCreate, before any
     * view is built.
     */
    private Boolean isFromCoupon = false;
    private Boolean isMobileLogin = false;
    private IdCardListener listener;
    private View rootView;
    /**
     * Dial code sent with the mobile number; it stays empty until selectCountry runs, so a submit
     * without a matched stored country sends an empty code.
     */
    private String countryCode = "";
    private ImageView backButton;
    private ImageView flagImage;
    private LinearLayout emailLayout;
    private LinearLayout mobileLayout;
    private LinearLayout contactUsLayout;
    private EditText emailInput;
    private EditText mobileInput;
    private TextView titleText;
    private TextView continueMobileText;
    private TextView continueEmailText;
    private UserDetails userDetails;
    private TextView mobileCodeText;
    private TextView guestText;

    private TextView contactUsText;
    private Button emailSubmitButton;
    private Button mobileSubmitButton;
    private LinearLayout openCountriesLayout;

    /**
     * The flags travel in the argument Bundle so they are still available when the fragment is
     * recreated; the keys must match the ones read in onCreate.
     */
    public static LoginFragment newInstance(final boolean isMobileLogin, final boolean isFromCoupon) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putBoolean("arg_mobile_login", isMobileLogin);
        args.putBoolean("arg_from_coupon", isFromCoupon);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Loads the stored user details and then tries to preselect a country; it is called at the end
     * of onCreateView because selectCountry writes to views that must already be bound.
     */
    private void initDB() {
        final MagazineDatabase db = new MagazineDatabase(getActivity());
        db.open();
        userDetails = db.getUserDetails();
        preselectUserCountry();
    }

    /**
     * Runs only when isMobileLogin is false, the same case in which the mobile layout is shown.
     * The stored country code is compared with each Country code ignoring case and the first match
     * is selected, so a stored "ab" selects a country coded "AB". With no stored code or no match,
     * the current selection is left unchanged.
     */
    private void preselectUserCountry() {
        if (!isMobileLogin) {
            if (userDetails != null && userDetails.getCountry_Code() != null && !userDetails.getCountry_Code().equals("")) {

                final ArrayList<Country> countries = new ArrayList<>();
                for (Country country : Country.getAll()) {
                    countries.add(country);
                }

                if (countries.size() > 0) {
                    for (final Country c : countries) {
                        if (c.getCode().equalsIgnoreCase(userDetails.getCountry_Code())) {
                            selectCountry(c);
                            break;
                        }
                    }
                }

            }
        }
    }

    /**
     * Rejects input made only of ASCII letters and requires 7 to 13 characters. Length is counted
     * on the untrimmed text, so spaces count: "12345" fails at 5 characters, "abcdefgh" fails as
     * all letters, "9876543210" passes at 10. Input mixing digits and letters is not rejected by
     * the pattern.
     */
    private boolean isValidMobile(final String phone) {
        return !Pattern.matches("[a-zA-Z]+", phone) && phone.length() > 6 && phone.length() <= 13;
    }


    /**
     * Keeps the shown dial code, the flag and the code sent on submit in step. It needs
     * onCreateView to have run, since it writes to mobileCodeText and flagImage, and it is public
     * so code outside this fragment can change the selection.
     */
    public void selectCountry(final Country country) {
        mobileCodeText.setText(country.getDialCode());
        flagImage.setImageResource(country.getFlagResId());
        countryCode = country.getDialCode();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement IdCardListener, otherwise this cast throws
        // ClassCastException on attach.
        listener = (IdCardListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isMobileLogin = getArguments().getBoolean("arg_mobile_login");
            isFromCoupon = getArguments().getBoolean("arg_from_coupon");

        }

        // Recorded once per fragment creation, not each time the view is rebuilt.
        AppUtils.trackPageVisit(getContext(), "Email Login Page");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_email_mob_new, container, false);
        openCountriesLayout = (LinearLayout) rootView.findViewById(R.id.layout_open_countries);
        emailLayout = (LinearLayout) rootView.findViewById(R.id.layoutEmail);
        mobileLayout = (LinearLayout) rootView.findViewById(R.id.layoutMobile);
        contactUsLayout = (LinearLayout) rootView.findViewById(R.id.layout_contact_us);
        continueMobileText = (TextView) rootView.findViewById(R.id.txt_continue_mobile);
        // Both switch links start hidden, so their handlers below only fire if something later
        // makes them visible.
        continueMobileText.setVisibility(View.GONE);
        continueEmailText = (TextView) rootView.findViewById(R.id.txt_continue_email);
        continueEmailText.setVisibility(View.GONE);
        mobileCodeText = (TextView) rootView.findViewById(R.id.txt_mobile_code);
        emailSubmitButton = (Button) rootView.findViewById(R.id.btn_email_submit);
        mobileSubmitButton = (Button) rootView.findViewById(R.id.btn_mobile_submit);
        emailInput = (EditText) rootView.findViewById(R.id.edt_email);
        mobileInput = (EditText) rootView.findViewById(R.id.edt_mobile);
        contactUsText = rootView.findViewById(R.id.txt_contact_us);
        titleText = (TextView) rootView.findViewById(R.id.txt_title_email_mob);
        flagImage = (ImageView) rootView.findViewById(R.id.img_flag);
        backButton = (ImageView) rootView.findViewById(R.id.back);
        guestText = rootView.findViewById(R.id.txtGuest);
        TextView mobileText = rootView.findViewById(R.id.verify_txt);
        mobileText.setVisibility(View.GONE);
        // The title depends only on isFromCoupon and the visible layout only on isMobileLogin, so
        // all four flag combinations are possible.
        if (isFromCoupon) {
            titleText.setText("Start reading by " +
                    "providing your email address and redeeming your access code");
        } else {
            titleText.setText("Start reading by " +
                    "providing the email address registered with your institution");
        }
        // When isMobileLogin is false the mobile input is shown and the email input hidden; when
        // true it is the reverse. The helper text is set to match, although mobileText itself
        // stays hidden.
        if (!isMobileLogin) {
            mobileLayout.setVisibility(View.VISIBLE);
            emailLayout.setVisibility(View.GONE);
            mobileText.setText("Once you verify your mobile number, you'll be able to read thousands of magazines, newspapers and journals");
        } else {
            mobileLayout.setVisibility(View.GONE);
            emailLayout.setVisibility(View.VISIBLE);
            mobileText.setText("Once you verify your email address, you'll be able to read thousands of magazines, newspapers and journals");

        }
        openCountriesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onGalleryOpened();
            }
        });
        continueMobileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rerunning the preselection restores the stored user's country on switching to
                // the mobile input, but it only has an effect when isMobileLogin is false.
                preselectUserCountry();
                mobileLayout.setVisibility(View.VISIBLE);
                emailLayout.setVisibility(View.GONE);
                mobileText.setText("Once you verify your mobile number, you'll be able to read thousands of magazines, newspapers and journals");

            }
        });
        continueEmailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobileLayout.setVisibility(View.GONE);
                emailLayout.setVisibility(View.VISIBLE);
                mobileText.setText("Once you verify your email address, you'll be able to read thousands of magazines, newspapers and journals");

            }
        });

        mobileSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in the order network, empty, format, and the first failure is
                // reported through showErrorMessage; only input passing all three reaches
                // openWebView with the dial code and the trimmed number.
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    if (!mobileInput.getText().toString().isEmpty()) {
                        if (isValidMobile(mobileInput.getText().toString())) {
                            if (listener != null)
                                listener.openWebView(countryCode, mobileInput.getText().toString().trim());
                        } else {
                            if (listener != null)
                                listener.showErrorMessage(getResources().getString(R.string.mobile_number_invalid));
                        }
                    } else {
                        if (listener != null)
                            listener.showErrorMessage(getResources().getString(R.string.mobile_number_empty));
                    }
                } else {
                    if (listener != null)
                        listener.showErrorMessage(getActivity().getString(R.string.no_internet));
                }
            }
        });

        emailSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged before any check, so failed taps are counted too.
                AppUtils.trackAppClick(getContext(), "Email - Submit", "Email Login Page", "Otp Page");
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    // Emptiness is tested on the raw text but the format on the trimmed text, so
                    // input of only spaces passes this test and is reported as an invalid email
                    // rather than an empty one.
                    if (!emailInput.getText().toString().isEmpty()) {
                        if (AppUtils.isValidEmail(emailInput.getText().toString().trim())) {
                            if (listener != null)
                                listener.showDialog(emailInput.getText().toString().trim(), false, false);
                        } else {
                            if (listener != null)
                                listener.showErrorMessage(getResources().getString(R.string.invalid_emailid));
                        }
                    } else {
                        if (listener != null)
                            listener.showErrorMessage(getResources().getString(R.string.email_id_empty));
                    }
                } else {
                    if (listener != null)
                        listener.showErrorMessage(getActivity().getString(R.string.no_internet));
                }
            }
        });

        contactUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.trackAppClick(getContext(), "Email - Contact Us", "Email Login Page", "Contact Us Page");
                // The contact link goes through onSkip, leaving the host to decide which screen
                // follows.
                if (listener != null)
                    listener.onSkip();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.trackAppClick(getContext(), "Email - back", "Email Login Page", "");
                if (listener != null)
                    listener.onIntroFinished();
            }
        });
        contactUsText.setText(Html
                .fromHtml("For institutional demo & enquiries,   <font color='#1253B5'>Click here</font>"));

        initDB();

        guestText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the host here turns later clicks into no-ops, since every handler checks
        // listener for null.
        if (listener != null) {
            listener = null;
        }
    }
}
