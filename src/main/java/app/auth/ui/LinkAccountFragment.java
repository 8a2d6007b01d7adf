/*
 * Shows a screen for linking either an email address or a mobile number, chosen by the email-login
 * argument, and hands each user action to the host activity through IdCardListener. onCreate reads
 * the arguments and records a page visit. onCreateView inflates the layout and calls init, which
 * binds the views, shows one of the two forms, wires the click handlers and finally loads the
 * stored UserDetails to preselect a country. The dial code set by showCountry is kept in
 * selectedCountryCode and sent with the mobile number on save. The listener is set in onAttach and
 * cleared in onDetach, so every handler checks it for null.
 */
package app.auth.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.utils.AppUtils;

import model.Country;
import app.database.MagazineDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class LinkAccountFragment extends Fragment {


    private IdCardListener listener;
    private View rootView;
    private RelativeLayout backLayout;
    private LinearLayout emailLayout;
    private LinearLayout mobileLayout;
    private LinearLayout countriesLayout;
    private EditText emailEdit;
    private EditText mobileEdit;
    private ImageView flagImage;
    private TextView mobileCodeText;
    private Button emailUpdateButton;
    private Button mobileUpdateButton;
    /**
     * True shows the email form and false the mobile form; it also decides whether
     * preselectCountry does anything.
     */
    private boolean isEmailLogin;
    /**
     * Holds the dial code, not the country code, of the country last passed to showCountry; it
     * stays null until then and is sent as is to updateProfile.
     */
    private String selectedCountryCode;
    private TextView emailSkipText;
    private TextView mobileSkipText;
    private UserDetails userDetails;
    private boolean isLinkMode;

    /**
     * Acts only in mobile mode with a non-null, non-empty stored country code. It copies
     * Country.getCountries() into a list, then shows the first country whose code equals the
     * stored one ignoring case, so a stored "ab" matches "AB". When nothing matches, the views and
     * selectedCountryCode are left unchanged.
     */
    private void preselectCountry() {
        if(!isEmailLogin){
            if(userDetails != null){
                if(userDetails.getCountry_Code() != null) {
                    if (!userDetails.getCountry_Code().equals("")) {
                        List<Country> countriesInDB = Country.getCountries();
                        ArrayList<Country> countries = new ArrayList<>();
                        for (Country country : countriesInDB) {
                            countries.add(country);
                        }
                        if (countries.size() > 0) {
                            for (Country country : countries) {
                                if (country.getCountryCode().equalsIgnoreCase(userDetails.getCountry_Code())) {
                                    showCountry(country);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Both flags go into the arguments bundle so they survive the fragment being recreated;
     * onCreate reads them back under the same keys.
     */
    public static LinkAccountFragment newInstance(boolean isEmailLogin, boolean isLinkMode) {

        LinkAccountFragment fragment = new LinkAccountFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("arg_email_login", isEmailLogin);
        bundle.putBoolean("arg_is_link", isLinkMode);
        fragment.setArguments(bundle);
        return fragment;
    }


    public LinkAccountFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments both flags stay false, which selects the mobile form.
        if (getArguments() != null) {
            isEmailLogin = getArguments().getBoolean("arg_email_login");
            isLinkMode = getArguments().getBoolean("arg_is_link");
        }

        if(isEmailLogin){
            AppUtils.trackPageVisit(getContext(),"Link Email Page");
        }else{
            AppUtils.trackPageVisit(getContext(),"Link Mobile Page");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_link_email_mob, container, false);

        init();

        return rootView;
    }

    private void init() {

        backLayout = (RelativeLayout) rootView.findViewById(R.id.layoutBack);
        emailLayout = (LinearLayout) rootView.findViewById(R.id.layout_link_email);
        mobileLayout = (LinearLayout) rootView.findViewById(R.id.layout_link_mobile);
        countriesLayout = (LinearLayout) rootView.findViewById(R.id.layout_open_countries);
        emailEdit = (EditText) rootView.findViewById(R.id.edt_email);
        mobileEdit = (EditText) rootView.findViewById(R.id.edt_mobile);
        flagImage = (ImageView) rootView.findViewById(R.id.img_flag);
        emailUpdateButton = (Button) rootView.findViewById(R.id.btn_email_update);
        mobileUpdateButton = (Button) rootView.findViewById(R.id.btn_mobile_update);
        emailSkipText = (TextView) rootView.findViewById(R.id.txt_email_skip);
        mobileSkipText = (TextView) rootView.findViewById(R.id.txt_mobile_skip);
        mobileCodeText = (TextView) rootView.findViewById(R.id.txt_mobile_code);

        // Only one of the two forms is visible at a time.
        if(isEmailLogin){
            emailLayout.setVisibility(View.VISIBLE);
            mobileLayout.setVisibility(View.GONE);
        }else{
            emailLayout.setVisibility(View.GONE);
            mobileLayout.setVisibility(View.VISIBLE);
        }


        // Back calls onRegistrationComplete, the same call the mobile skip makes.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onRegistrationComplete();
                }
            }
        });

        // Tapping the country row only calls onGalleryOpened; this fragment does not change the
        // selection here.
        countriesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onGalleryOpened();
                }
            }
        });


        emailUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.trackAppClick(getContext(),"Link Email - Save",
                        "Link Email Page","");
                // Checks run in the order network, non-empty text, valid address, and only the
                // first failing one produces an error. Emptiness is tested on the untrimmed text,
                // so input of only spaces reaches isValidEmail; the trimmed address goes to
                // openUrl.
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    if (!emailEdit.getText().toString().isEmpty()) {
                        if (AppUtils.isValidEmail(emailEdit.getText().toString().trim())) {
                            if(listener != null){
                                listener.openUrl(emailEdit.getText().toString().trim());
                            }
                        } else {
                            if(listener != null){
                                listener.showErrorMessage(getResources().getString(R.string.invalid_emailid));
                            }
                        }
                    } else {
                        if(listener != null){
                            listener.showErrorMessage(getResources().getString(R.string.email_id_empty));
                        }
                    }
                } else {
                    if(listener != null){
                        listener.showErrorMessage(getActivity().getString(R.string.no_internet));
                    }
                }
            }
        });


        mobileUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.trackAppClick(getContext(),"Link Mobile - Save",
                        "Link Mobile Page","");
                // Same order of checks as the email save. isValidMobile sees the raw text, so
                // surrounding spaces count toward its length limit, while updateProfile receives
                // the trimmed number with selectedCountryCode, which is still null if no country
                // was shown.
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    if (!mobileEdit.getText().toString().isEmpty()) {
                        if (isValidMobile(mobileEdit.getText().toString())) {
                            if(listener != null){
                                listener.updateProfile(mobileEdit.getText().toString().trim(),selectedCountryCode);
                            }
                        } else {
                            if(listener != null){
                                listener.showErrorMessage(getResources().getString(R.string.mobile_number_invalid));
                            }
                        }
                    } else {
                        if(listener != null){
                            listener.showErrorMessage(getResources().getString(R.string.mobile_number_empty));
                        }
                    }
                } else {
                    if(listener != null){
                        listener.showErrorMessage(getActivity().getString(R.string.no_internet));
                    }
                }
            }
        });


        // Email skip calls onLoginRequired, whereas the mobile skip below calls
        // onRegistrationComplete.
        emailSkipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.trackAppClick(getContext(),"Link Email - Skip",
                        "Link Email Page","");
                if(listener != null){
                    listener.onLoginRequired();
                }
            }
        });

        mobileSkipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.trackAppClick(getContext(),"Link Mobile - Skip",
                        "Link Mobile Page","");
                if(listener != null){
                    listener.onRegistrationComplete();
                }
            }
        });


        // Must run after the views are bound, because preselectCountry may write to mobileCodeText
        // and flagImage.
        initDB();

    }


    private void initDB() {

        // Opens the database on each view creation and reads the stored user details, which may be
        // null; preselectCountry handles that case.
        MagazineDatabase dbAdapter = new MagazineDatabase(getActivity());
        dbAdapter.open();
        userDetails = dbAdapter.getUserDetails();

        preselectCountry();

    }

    // rejects input made only of letters and lengths outside 7..13
    private boolean isValidMobile(String phone) {
        // Pattern.matches needs the whole string to match, so "abcdefgh" is rejected while
        // "98765abc" (8 characters) passes; "123456" fails on its length of 6, and a 14-character
        // string fails the upper limit.
        return !Pattern.matches("[a-zA-Z]+", phone) && phone.length() > 6 && phone.length() <= 13;
    }


    /**
     * Updates the dial code label and flag image and stores the dial code for the next mobile
     * save; the views must already be bound.
     */
    public void showCountry(Country country){


        mobileCodeText.setText(country.getDialCode());
        flagImage.setImageResource(country.getFlagResId());
        selectedCountryCode = country.getDialCode();




    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host context must implement IdCardListener, or this cast throws ClassCastException
        // on attach.
        listener = (IdCardListener) context;
    }



    @Override
    public void onDetach() {
        super.onDetach();

        // Clearing the listener stops click handlers from reaching a detached host.
        if(listener != null){
            listener = null;
        }
    }
}
