/*
 * Shows a one-time-code entry screen for either an email address or a phone number, and turns the
 * entered code into a login through the host activity. newInstance packs the arguments, onCreate
 * reads them back, onCreateView binds the views and wires the buttons, and onActivityCreated
 * focuses the active code field and starts the two-minute resend countdown. On the phone path, the
 * typed code and the stored verification id become a Firebase phone credential. A successful
 * sign-in then fetches a fresh ID token and hands the code, contact details, user and token to the
 * host's submitKyc. On the email path, the typed code goes straight to submitKyc. The host context
 * must implement IdCardListener, which receives progress, error and navigation requests.
 */
package app.auth.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.auth.OtpTask;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.loginnew.OTPView;
import com.evrorex.edzter.common.models.AuthResponse;
import com.evrorex.edzter.loginauth.LoginAuthActivity;
import com.evrorex.edzter.utils.AppUtils;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link OtpVerifyFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class OtpVerifyFragment extends Fragment implements OtpTask.OtpListener {
    private TextView emailText, mobileText, resendEmailText, resendMobileText, titleText;
    private LinearLayout emailLayout, mobileLayout;
    private RelativeLayout backLayout;
    private Button emailButton, mobileButton;
    private OTPView emailOtpView, mobileOtpView;
    /**
     * Stays null until startResendTimer runs, and both resend click handlers ignore taps while it
     * is null.
     */
    private CountDownTimer resendTimer;
    /**
     * Starts true so resend is blocked before the first countdown; only the timer's onFinish sets
     * it false, and each startResendTimer call sets it true again.
     */
    private boolean resendLocked = true;
    private boolean isEmailMode, isSrzLogin, isLink,isForgetPassword;
    /**
     * 120000 ms is 2 minutes. The first label written in startResendTimer is fixed text reading
     * 2:00, so it must change together with this value.
     */
    private int resendDurationMillis = 120000; // 2 minutes
    /**
     * All four are filled from the fragment arguments in onCreate; email, dialCode and mobile are
     * replaced by onOtpResult after a resend.
     */
    private String email, dialCode, mobile, verificationId;
    private IdCardListener listener;
    /**
     * Set only by onVerificationCompleted; the sign-in failure listener reads it to send an extra
     * send-failure message before the specific error.
     */
    private boolean autoVerified = false;
    /**
     * Obtained in onCreate; signInWithCredential depends on it being set first.
     */
    private FirebaseAuth firebaseAuth;


    /**
     * Pairs the typed code with the id the code was sent under; both go into one phone credential,
     * which is then signed in like an automatically verified one.
     */
    private void signInWithCode(String code,String verificationId) {
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        signInWithCredential(credential);
    }


    /**
     * Shows only the layout for the current mode, with the destination in its prompt, and hides
     * the title in link mode. It needs the views bound, so it runs at the end of onCreateView and
     * again in onOtpResult after a resend changes the contact details or mode.
     */
    private void updateOtpViews() {
        if (isEmailMode) {
            mobileLayout.setVisibility(View.GONE);
            emailLayout.setVisibility(View.VISIBLE);
            emailText.setText("Enter the OTP sent to you at " + email);
        } else {
            mobileLayout.setVisibility(View.VISIBLE);
            emailLayout.setVisibility(View.GONE);
            mobileText.setText("Enter the OTP sent to you at " + dialCode + " " + mobile);
        }
        if (isLink) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
        }
    }

    public OtpVerifyFragment() {
        // Required empty public constructor
    }

    /**
     * Each value is stored under the key that onCreate reads back, so the two sets of keys must
     * match. Passing values as arguments, not through a constructor, lets the framework rebuild
     * the fragment with the same values.
     */
    public static OtpVerifyFragment newInstance(String email, String dial_code, String mobile, boolean is_email, boolean isSrzLogin, boolean isLink, String verificationId,boolean isForgetPassword) {
        OtpVerifyFragment fragment = new OtpVerifyFragment();
        Bundle args = new Bundle();
        args.putString("email", email);
        args.putString("dial_code", dial_code);
        args.putString("mobile", mobile);
        args.putBoolean("is_email", is_email);
        args.putBoolean("is_srz_login", isSrzLogin);
        args.putBoolean("is_link", isLink);
        args.putBoolean("forget_password", isForgetPassword);
        args.putString("verification_id", verificationId);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Focus is requested before the keyboard is shown so the keyboard attaches to this field; the
     * activity must be attached for the system service lookup.
     */
    private void focusAndShowKeyboard(View v) {
        v.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Shows progress first, then signs in with Firebase. The success and failure paths are split
     * between two listeners on the same Task. After an automatic verification fails, two messages
     * go out in turn: the send-failure text, then either the invalid-code text or the exception's
     * message.
     */
    private void signInWithCredential(PhoneAuthCredential credential) {
        if (listener != null) {
            listener.displayProgress();
        }

        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // Only the success case is handled here; a failed task also reaches the
                        // failure listener below, which reports the error.
                        if (task.isSuccessful()) {
                            // User is signed in
                            FirebaseUser user = task.getResult().getUser();
                            onUserSignedIn(user);
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The listener is cleared in onDetach, so a callback that arrives after
                        // the screen is gone reports nothing.
                        if (getListener() != null) {
                            if(autoVerified)
                                getListener().showErrorMessage(getResources().getString(R.string.failed_to_send_otp));
                            if (e instanceof FirebaseAuthInvalidCredentialsException) {
                                getListener().showErrorMessage(getResources().getString(R.string.invalid_otp));
                            } else {
                                getListener().showErrorMessage("" + e.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * The signed-in user's ID token is needed for the login call, so signing in always leads to a
     * token fetch.
     */
    private void onUserSignedIn(FirebaseUser user) {
        fetchIdTokenAndLogin(user);
    }

    /**
     * Locks resend, writes the starting label to the visible mode's text, then starts a countdown
     * that updates that label every 1000 ms and unlocks resend when it ends.
     */
    private void startResendTimer() {
        resendLocked = true;
        if (isEmailMode) {
            resendEmailText.setText("Resend OTP in 2:00");
        } else {
            resendMobileText.setText("Resend OTP in 2:00");
        }
        resendTimer = new CountDownTimer(resendDurationMillis, 1000) {
            public void onTick(long millisUntilFinished) {
                // Splits the remaining time into minutes and seconds. For example, 95000 ms gives
                // 95 s, so 1 minute 35 seconds and "1:35"; 65000 ms gives 1 minute 5 seconds, and
                // the branch below pads it to "1:05".
                long minutes = millisUntilFinished / 1000 / 60;
                long seconds = (millisUntilFinished / 1000) % 60;
                String timeLeft = "";
                if (seconds < 10) {
                    timeLeft = String.format("Resend OTP in %s:0%s", minutes, seconds);
                } else {
                    timeLeft = String.format("Resend OTP in %s:%s", minutes, seconds);
                }
                if (isEmailMode) {
                    resendEmailText.setText("" + timeLeft);
                } else {
                    resendMobileText.setText("" + timeLeft);
                }
            }

            // Unlocks resend and turns the label into a bold "Resend OTP" link on the visible
            // mode's text.
            public void onFinish() {
                resendLocked = false;
                if (isEmailMode) {
                    resendEmailText.setTypeface(resendEmailText.getTypeface(), Typeface.BOLD);
                    resendEmailText.setText("Resend OTP");
                } else {
                    resendMobileText.setTypeface(resendMobileText.getTypeface(), Typeface.BOLD);
                    resendMobileText.setText("Resend OTP");
                }
            }
        }.start();
    }

    /**
     * Passing true forces Firebase to refresh the token rather than return a cached one. On
     * success it logs in only while the activity exists and is not finishing; emailMode is false
     * because only the phone sign-in path reaches here.
     */
    private void fetchIdTokenAndLogin(FirebaseUser user) {
        user.getIdToken(true)
                .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                    @Override
                    public void onComplete(@NonNull Task<GetTokenResult> task) {
                        if (task.isSuccessful()) {
                            String idToken = task.getResult().getToken();
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                completeLogin(false, user, idToken);
                            }
                        } else {
                            // Handle error
                            if (listener == null) {
                                return;
                            }

                            // Prefers the exception's own message and falls back to the generic
                            // fetch-error string when it has none.
                            if (task.getException().getMessage() != null) {
                                // This error path checks the listener above, like the other
                                // callbacks.
                                listener.showErrorMessage(task.getException().getMessage());
                            } else {
                                listener.showErrorMessage(getResources().getString(R.string.error_fetching));
                            }

                        }
                    }
                });
    }

    /**
     * In email mode it sends the trimmed email code with empty phone fields, no user, no token and
     * "0". In phone mode it sends the trimmed phone code, the email and phone details, the
     * Firebase user and the ID token. With no listener it does nothing.
     */
    private void completeLogin(boolean emailMode, FirebaseUser user, String idToken) {
        if (listener != null) {
            if (emailMode) {
                listener.submitKyc(emailOtpView.getText().toString().trim(), email, "", "", emailMode, isSrzLogin, null, "", "0", "",isForgetPassword);
            } else {
                listener.submitKyc(mobileOtpView.getText().toString().trim(), email, dialCode, mobile, emailMode, isSrzLogin, user, idToken, "", "",isForgetPassword);

            }
        }
    }

    /**
     * Runs after onCreateView, so the code views exist when they are focused and the resend labels
     * exist when the timer writes to them.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isEmailMode) {
            focusAndShowKeyboard(emailOtpView);
        } else {
            focusAndShowKeyboard(mobileOtpView);
        }
        startResendTimer();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement IdCardListener; any other host fails here with a
        // ClassCastException.
        listener = (IdCardListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: null strings and false flags, which
        // means phone mode.
        if (getArguments() != null) {
            email = getArguments().getString("email");
            dialCode = getArguments().getString("dial_code");
            mobile = getArguments().getString("mobile");
            isEmailMode = getArguments().getBoolean("is_email");
            isSrzLogin = getArguments().getBoolean("is_srz_login");
            isLink = getArguments().getBoolean("is_link");
            isForgetPassword = getArguments().getBoolean("forget_password");
            verificationId = getArguments().getString("verification_id");
        }
        AppUtils.trackPageVisit(getContext(), "Otp Page");
        firebaseAuth = FirebaseAuth.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_verify_o_t_p_auth, container, false);
        backLayout = (RelativeLayout) view.findViewById(R.id.layoutBack);
        emailLayout = (LinearLayout) view.findViewById(R.id.layoutEmail);
        mobileLayout = (LinearLayout) view.findViewById(R.id.layoutMobile);
        emailText = (TextView) view.findViewById(R.id.txt_email);
        mobileText = (TextView) view.findViewById(R.id.txt_mobile);
        resendEmailText = (TextView) view.findViewById(R.id.resend_otp_email);
        resendMobileText = (TextView) view.findViewById(R.id.resend_otp_mob);

        mobileButton = (Button) view.findViewById(R.id.btn_mobile);
        emailButton = (Button) view.findViewById(R.id.btn_email);

        emailOtpView = (OTPView) view.findViewById(R.id.email_otp_view);
        mobileOtpView = (OTPView) view.findViewById(R.id.mobile_otp_view);
        titleText = (TextView) view.findViewById(R.id.txtTitle);

        // The email resend goes ahead only once a timer exists, it has run out and the network is
        // up. It starts an OtpTask for the email with empty phone fields, and the reply comes back
        // through onOtpResult, which restarts the countdown. The host must be a LoginAuthActivity
        // for the progress cast.
        resendEmailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getResendTimer() != null) {
                    if (!isResendLocked()) {
                        if (AppUtils.isNetworkAvailable(getActivity())) {
                            AppUtils.trackAppClick(getContext(), "Otp - Resend", "Otp Page", "");
                            ((LoginAuthActivity) getActivity()).showProgress();
                            OtpTask otp = new OtpTask();
                            otp.start(getContext(), OtpVerifyFragment.this, getEmail(), "", "", isEmailModeOf(),isSrzLoginOf(),isForgetPasswordOf());
                        } else {

                            if (getListener() != null) {
                                getListener().showErrorMessage(getActivity().getString(R.string.no_internet));
                            }
                        }
                    }
                }
            }
        });
        // Under the same timer and network checks as the email resend, the phone resend asks the
        // host to refreshHome rather than sending a code from here.
        resendMobileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getResendTimer() != null) {
                    if (!isResendLocked()) {
                        if (AppUtils.isNetworkAvailable(getActivity())) {
                            if (getListener() != null) {
                                getListener().refreshHome();
                            }
                        } else {
                            if (getListener() != null) {
                                getListener().showErrorMessage(getActivity().getString(R.string.no_internet));
                            }
                        }
                    }
                }
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.trackAppClick(getContext(), "Otp - back", "Otp Page", "");
                if (getListener() != null) {
                    getListener().onIntroFinished();
                }
            }
        });
        // Checks the raw field text for emptiness, then logs in through completeLogin in email
        // mode without any Firebase user or token.
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.trackAppClick(getContext(), "Otp - Submit", "Otp Page", "");
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    if (!getEmailOtpView().getText().toString().isEmpty()) {
                        loginWithToken(true, null, "");
                    } else {
                        if (getListener() != null) {
                            getListener().showErrorMessage(getResources().getString(R.string.otp_cannotbe_empty));
                        }
                    }
                } else {
                    if (getListener() != null) {
                        getListener().showErrorMessage(getActivity().getString(R.string.no_internet));
                    }
                }
            }
        });

        // A non-empty phone code is trimmed and signed in against the stored verificationId
        // through Firebase; the login itself follows only after the sign-in and token fetch
        // succeed.
        mobileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    if (!getMobileOtpView().getText().toString().isEmpty()) {
                        onSubmit(getMobileOtpView().getText().toString().trim(), verificationId);

                    } else {
                        if (getListener() != null) {
                            getListener().showErrorMessage(getResources().getString(R.string.otp_cannotbe_empty));
                        }
                    }
                } else {
                    if (getListener() != null) {
                        getListener().showErrorMessage(getActivity().getString(R.string.no_internet));
                    }
                }
            }
        });
        // Run last so every view it touches is already bound.
        updateOtpViews();
        return view;
    }

    /**
     * Clearing the listener makes later Firebase and OtpTask callbacks skip their UI reports. The
     * keyboard is hidden through whichever view has focus, because hiding it needs a window token.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (listener != null) {
            listener = null;
        }

        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            //Find the currently focused view, so we can grab the correct window token from it.
            View view = getActivity().getCurrentFocus();
            //Only hide the keyboard when some view has focus
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Fills the phone field with the received code and calls completeLogin in phone mode with no
     * user and an empty token, without a Firebase sign-in.
     */
    public void onOtpReceived(String otp) {
        mobileOtpView.setText(otp);
        completeLogin(false, null, "");
    }

    /**
     * Marks the session as automatically verified, so a failure shows the extra send-failure
     * message, and signs in with the ready credential without any typed code.
     */
    public void onVerificationCompleted(PhoneAuthCredential credential) {
        autoVerified = true;
        signInWithCredential(credential);
    }

    private String getEmail() {
        return this.email;
    }

    private boolean isEmailModeOf() {
        return this.isEmailMode;
    }
    private boolean isForgetPasswordOf() {
        return this.isForgetPassword;
    }

    private boolean isSrzLoginOf() {
        return this.isSrzLogin;
    }

    private OTPView getEmailOtpView() {
        return this.emailOtpView;
    }

    private OTPView getMobileOtpView() {
        return this.mobileOtpView;
    }

    private CountDownTimer getResendTimer() {
        return this.resendTimer;
    }

    private boolean isResendLocked() {
        return this.resendLocked;
    }

    private IdCardListener getListener() {
        return this.listener;
    }

    /**
     * Email submit goes through here, straight to completeLogin.
     */
    private void loginWithToken(boolean emailMode, FirebaseUser user, String idToken) {
        completeLogin(emailMode, user, idToken);
    }

    /**
     * Phone submit and submitOtp go through here, to the Firebase sign-in.
     */
    private void onSubmit(String otp, String verificationId) {
        signInWithCode(otp, verificationId);
    }

    /**
     * Replaces the contact details with those returned by the resend, redraws the layouts and
     * restarts the countdown. isResend is not used.
     */
    @Override
    public void onOtpResult(AuthResponse response, boolean emailMode, String email, String dialCode, String mobile, boolean isResend,boolean isForgetPassword) {
        ((LoginAuthActivity) getActivity()).dismissProgress();
        this.email = email;
        this.dialCode = dialCode;
        this.mobile = mobile;
        // The mode must be set before the two calls below, since both choose the layout and the
        // countdown label from it.
        this.isEmailMode = emailMode;
        this.isForgetPassword = isForgetPassword;
        updateOtpViews();
        startResendTimer();
    }

    /**
     * Ignores a null or empty code; otherwise fills the phone field so the typed and submitted
     * code match, and signs in with the stored verificationId.
     */
    public void submitOtp(String otp) {
        if (otp != null && !otp.isEmpty() && !otp.equals("")) {
            mobileOtpView.setText(otp);
            onSubmit(otp, verificationId);
        }
    }
}
