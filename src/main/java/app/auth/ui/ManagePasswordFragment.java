/*
 * Lets the user set or change a password through PasswordTask, which reports back through
 * onPasswordResult with the flag it was started with. Once the view exists it sends a flag "0"
 * request with an empty password. The reply supplies the current password value, which picks the
 * "Set" or "Reset" wording and reveals the form. Submitting runs local checks and sends a flag "1"
 * request with the new password, and a successful reply calls onRetry on the DialogCallback host.
 * A non-cancelable spinner is shown before each request and hidden when its result arrives.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.auth.PasswordTask;

import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.AuthResponse;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.views.SpinnerDialog;

public class ManagePasswordFragment extends Fragment implements PasswordTask.PasswordListener {



    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private DialogCallback host;
    private boolean isResetMode;
    private SpinnerDialog loadingDialog;
    private LinearLayout formLayout;
    private TextView titleText;
    /**
     * Starts empty and only a successful flag "0" reply replaces it; an empty value means no
     * password is set yet.
     */
    private String currentPassword = "";

    public ManagePasswordFragment() {
    }


    public static ManagePasswordFragment newInstance(boolean isReset) {
        ManagePasswordFragment fragment = new ManagePasswordFragment();
        Bundle args = new Bundle();
        args.putBoolean("param1", isReset);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments the mode stays false.
            isResetMode = getArguments().getBoolean("param1");
        }

        AppUtils.trackPageVisit(getActivity(),"Manage Password Page");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_manage_password, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        host = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        loadingDialog = new SpinnerDialog(getActivity());
        // Not cancelable, so the user cannot dismiss it while a request is running.
        loadingDialog.setCancelable(false);

        // This first request goes out before the views below are bound, and onPasswordResult
        // touches them, so it relies on the result arriving after onViewCreated returns. Without a
        // network the form stays in its initial state and only a toast is shown.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            sendPasswordRequest("", "0");
        } else {
            Toast.makeText(getActivity(), "" + getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }

        newPasswordEdit = (EditText) view.findViewById(R.id.edt_new_password);
        confirmPasswordEdit = (EditText) view.findViewById(R.id.edt_confirm_new_password);
        Button updateBtn = (Button) view.findViewById(R.id.btn_password_submit);
        ImageView backButton = (ImageView) view.findViewById(R.id.back);
        formLayout = (LinearLayout) view.findViewById(R.id.mainLayout);
        titleText = (TextView) view.findViewById(R.id.txt_title_reset_password);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(host != null){
                    host.goBack();
                }
            }
        });

        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.trackAppClick(getContext(),"Update Password", "Manage Password Page",
                        "Manage Password Page");

                // Checks run in a fixed order and only the first failure is shown: both fields
                // filled, fields equal, network, first character a letter, length 3 to 15, and
                // different from the current password. All of them use trimmed text.
                if (!newPasswordEdit.getText().toString().trim().isEmpty() && !confirmPasswordEdit.getText().toString().trim().isEmpty()) {
                    if (!newPasswordEdit.getText().toString().trim().equals(confirmPasswordEdit.getText().toString().trim())) {
                        Toast.makeText(getActivity(), "Passwords do not match, please try again", Toast.LENGTH_LONG).show();
                    } else {
                        String pass = confirmPasswordEdit.getText().toString().trim();
                        // Splitting with the lookahead (?!^) yields one string per character, so
                        // for "1abc" first[0] is "1", which fails the letter test below; the field
                        // is known to be non-empty here.
                        String[] first = pass.split("(?!^)");
                        if (AppUtils.isNetworkAvailable(getActivity())) {
                            if (first[0].matches(".*[a-zA-Z]+.*")) {
                                // Bounds are inclusive: "ab" is too short, 15 characters pass and
                                // 16 do not.
                                if (confirmPasswordEdit.getText().toString().trim().length() > 2) {
                                    if (confirmPasswordEdit.getText().toString().trim().length() <= 15) {
                                        // The new password's AppUtils.md5Hash result is compared
                                        // with the value from the flag "0" reply and an equal
                                        // value is rejected; with no current password ("") any
                                        // input passes.
                                        if (!currentPassword.equals(AppUtils.md5Hash(confirmPasswordEdit.getText().toString().trim()))) {
                                            sendPasswordRequest(confirmPasswordEdit.getText().toString().trim(), "1");
                                        } else {
                                            Toast.makeText(getActivity(), "Your new password cannot be the same as your old password", Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Toast.makeText(getActivity(), "Password can contain up to 15 characters", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(getActivity(), "Password must contain at least 3 characters", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(getActivity(), "Password must start with a letter", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "" + getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.please_fill_all_the_feilds), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    private void sendPasswordRequest(String password, String flag) {
        showLoading();
        // The flag travels with the task and comes back in onPasswordResult, which uses it to tell
        // the initial lookup from an update.
        new PasswordTask().start(getActivity(),ManagePasswordFragment.this, ""+ password, "" + flag);
    }

    private void notifyPasswordUpdated(){
        if(host != null){
            // Forwards success to the host; does nothing after onDetach.
            host.onRetry();
        }
    }

    @Override
    public void onPasswordResult(AuthResponse response, String flag) {
        hideLoading();
        // Success is a status of "Success" or "1", compared case-insensitively, in both branches.
        if (flag.equals("0")) {

            if (response != null && response.getStatus() != null && (response.getStatus().equalsIgnoreCase("Success") || response.getStatus().equalsIgnoreCase("1"))) {
                currentPassword = response.getPassword();

            }

            // A failed or null reply leaves currentPassword unchanged, so the form is still shown,
            // in set mode if nothing was stored before. A null reply also adds a glitch toast.
            if (currentPassword.isEmpty()) {
                newPasswordEdit.setHint("Password");
                confirmPasswordEdit.setHint("Confirm Password");
                titleText.setText("Set Your Password");
            } else {
                newPasswordEdit.setHint("New Password");
                confirmPasswordEdit.setHint("Confirm New Password");
                titleText.setText("Reset Your Password");
            }

            formLayout.setVisibility(View.VISIBLE);
            if(response == null){
                Toast.makeText(getActivity(), "" + getResources().getString(R.string.technical_glitch), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (response != null && response.getStatus() != null && (response.getStatus().equalsIgnoreCase("Success") || response.getStatus().equalsIgnoreCase("1"))) {
                notifyPasswordUpdated();
            } else if (response != null && response.getStatus() != null && (response.getStatus().equalsIgnoreCase("Failure") || response.getStatus().equalsIgnoreCase("0") || response.getStatus().equalsIgnoreCase("-1"))) {
                if (response.getMessage() != null && !response.getMessage().equals("")) {
                    Toast.makeText(getActivity(), "" + response.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "" + getResources().getString(R.string.technical_glitch), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "" + getResources().getString(R.string.technical_glitch), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void hideLoading() {
        // Dialog calls are skipped when the activity is gone or finishing, and the isShowing
        // checks prevent a second dismiss or show.
        if (getActivity() == null || getActivity().isFinishing()) {
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    public void showLoading() {
        if (getActivity() == null || getActivity().isFinishing()) {
        } else {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host context must implement DialogCallback, otherwise this cast throws
        // ClassCastException.
        host = (DialogCallback) context;
    }


}
