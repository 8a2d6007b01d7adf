/*
 * Presents the login choices as four tappable rows, each recording a click with
 * AppUtils.trackAppClick and then calling one IdCardListener method on the host, plus a contact
 * line rendered from HTML. It also holds phone verification callbacks. onCodeSent stores the
 * verification id, and onVerificationCompleted, when the credential carries an SMS code, builds a
 * new credential from that code and the stored id and signs in through firebaseAuth. The listener
 * comes from onAttach and is cleared in onDetach, so handlers check it for null.
 */
package app.auth.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.evrorex.edzter.R;
import com.evrorex.edzter.utils.AppUtils;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link LoginHomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LoginHomeFragment extends Fragment {


    private IdCardListener listener;
    private View rootView;
    private LinearLayout emailLayout;
    private LinearLayout srzLayout;
    private LinearLayout contactLayout;
    private LinearLayout accessCodeLayout;
    private TextView contactText;
    private FirebaseAuth firebaseAuth;
    /**
     * Empty until onCodeSent delivers an id; verifyAndSignIn uses whatever value is stored at that
     * moment.
     */
    private String verificationId = "";

    public LoginHomeFragment() {
    }


    /**
     * Both parameters are ignored and no arguments bundle is set, so the result is the same as the
     * no-argument constructor.
     */
    public static LoginHomeFragment newInstance(String param1, String param2) {
        LoginHomeFragment fragment = new LoginHomeFragment();

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.trackPageVisit(getContext(),"Login Page");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login_home_new, container, false);

        init();

        return rootView;
    }

    /**
     * Callbacks for a phone verification request; their results feed verificationId and
     * verifyAndSignIn.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onVerificationCompleted(@NonNull PhoneAuthCredential phoneAuthCredential) {
            // getSmsCode returns null when verification completed without an SMS code, and in that
            // case no sign-in is attempted.
            String code = phoneAuthCredential.getSmsCode();
            Log.v("LoginHomeFragment","Received");
            if(code != null){
                verifyAndSignIn(code, verificationId);
            }
        }

        @Override
        public void onVerificationFailed(@NonNull FirebaseException e) {


        }

        @Override
        public void onCodeSent(@NonNull String s,
                @NonNull PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            super.onCodeSent(s, forceResendingToken);
            // Kept so that a code from onVerificationCompleted can be paired with this
            // verification id.
            verificationId = s;
        }
    };

    private void signInWithCredential(PhoneAuthCredential credential) {

        // A successful task only writes log lines, and a failed task produces no output.
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(@NonNull Task task) {
                        if(task.isSuccessful()){
                            Log.v("OTPFragment","result");
                            Log.v("OTPFragment","result after ");
                        }
                    }
                });
    }

    private void verifyAndSignIn(String otp, String verificationCode) {

        // getCredential takes the verification id first and the SMS code second, the reverse of
        // this method's parameter order.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationCode, otp);
        signInWithCredential(credential);
    }

    private void init() {

        srzLayout = (LinearLayout) rootView.findViewById(R.id.layout_continue_srz);
        emailLayout = (LinearLayout) rootView.findViewById(R.id.layout_continue_email);
        contactLayout = (LinearLayout) rootView.findViewById(R.id.layout_contact_us);
        contactText = (TextView) rootView.findViewById(R.id.txt_contact_us);
        accessCodeLayout = (LinearLayout) rootView.findViewById(R.id.layout_access_code);
        FrameLayout customImageLayout = (FrameLayout) rootView.findViewById(R.id.custom_image_layout);
        LinearLayout parentLayout = (LinearLayout) rootView.findViewById(R.id.parent_layout);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Tapping this row calls onLoginSuccess on the host.
        srzLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.trackAppClick(getContext(),"Login - Srz","Login Page",
                        "Srz Login Page");

                if(listener != null){
                    listener.onLoginSuccess();
                }
            }
        });

        // Calls setButtonsEnabled(true, false) on the host.
        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.trackAppClick(getContext(),"Login - Email","Login Page",
                        "Email Login Page");
                if(listener != null){
                    listener.setButtonsEnabled(true, false);
                }
            }
        });

        // The contact row calls onSkip.
        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.trackAppClick(getContext(),"Login - Contact Us","Login Page",
                        "Contact Us Page");
                if(listener != null){
                    listener.onSkip();
                }
            }
        });

        // The access code row calls goBack.
        accessCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.trackAppClick(getContext(),"Login - AccessCode","Login Page",
                        "Email Login Pag");
                if(listener != null){
                    listener.goBack();
                }
            }
        });

        // Html.fromHtml turns the font tag into a coloured span, so only "Click here" appears in
        // that colour; the tap itself is handled by contactLayout's listener.
        contactText.setText(Html.fromHtml("For institutional demo & enquiries," +
                "   <font color='#1253B5'>Click here</font>"));
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement IdCardListener, otherwise the cast throws ClassCastException.
        listener = (IdCardListener) context;
    }


    @Override
    public void onDetach() {
        super.onDetach();

        if(listener != null){
            listener = null;
        }
    }

}
