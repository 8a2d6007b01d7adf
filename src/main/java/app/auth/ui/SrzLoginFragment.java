/*
 * Drives a location-gated login. It obtains the device location, runs a LocationCheckTask on it,
 * and then either hands a guest login to the host, reveals an email form, or sends the user
 * elsewhere. fetchLocation starts a LocationFetcher, whose callbacks either request the
 * permission, report disabled GPS or errors to the host, or store latitude, longitude and accuracy
 * in AppPreferences and start the check with this fragment as listener. The check answers through
 * onLocationVerified or onLocationFailed. A denied permission opens a dialog that can send the
 * user to the app's settings, and pendingLocationRequest makes onResume retry the fetch when they
 * come back.
 */
package app.auth.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.AuthResponse;
import com.evrorex.edzter.task.LocationFetcher;
import com.evrorex.edzter.task.LocationCheckTask;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;

public class SrzLoginFragment extends Fragment  implements LocationCheckTask.LocationListener {

    private Button turnOnLocationButton, submitButton;

    /**
     * Filled from the "param1" and "param2" keys in onCreate when newInstance or a caller supplied
     * arguments.
     */
    private String firstArg;
    private String secondArg;

    private ImageView backView;

    private LinearLayout userInfoLayout, locationButtonLayout;

    private ConfigProvider listener;

    private EditText emailInput;

    private FrameLayout parentLayout;

    /**
     * Set in onAttach and cleared in onDetach. The location callbacks test it because they can
     * fire after detach.
     */
    private Activity activity;

    private ProgressBar progressWheel;

    private TextView locationPermissionText;
    /**
     * Raised only when the user chooses to open app settings from the permission dialog, so
     * onResume retries the fetch once per trip there and not on every resume.
     */
    private boolean pendingLocationRequest = false;

    public SrzLoginFragment() {
        // Required empty public constructor
    }

    /**
     * Both values go into the argument Bundle under "param1" and "param2", which onCreate reads
     * back. Arguments survive re-creation of the fragment by the system, which plain constructor
     * parameters would not.
     */
    public static SrzLoginFragment newInstance(String param1, String param2) {
        SrzLoginFragment fragment = new SrzLoginFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstArg = getArguments().getString("param1");
            secondArg = getArguments().getString("param2");
        }

        AppUtils.trackPageVisit(getContext(),"Srz Login Page");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_s_r_z_reg, container, false);

        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View view) {
        turnOnLocationButton = (Button) view.findViewById(R.id.btn_turn_on_loc);
        backView = (ImageView) view.findViewById(R.id.back);
        userInfoLayout = (LinearLayout) view.findViewById(R.id.layout_user_info);
        locationButtonLayout = (LinearLayout) view.findViewById(R.id.layout_loc_btn);
        submitButton = (Button) view.findViewById(R.id.btn_submit);
        emailInput = (EditText) view.findViewById(R.id.edt_email);
        parentLayout = (FrameLayout) view.findViewById(R.id.parent_layout);
        progressWheel = (ProgressBar) view.findViewById(R.id.progress_wheel);
        locationPermissionText = (TextView) view.findViewById(R.id.location_permission_text);

        // activity is already set here, because onAttach precedes onCreateView. With the
        // permission already granted, the fetch starts at once instead of waiting for a tap on the
        // turn-on button.
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fetchLocation();
        }

        turnOnLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.trackAppClick(getContext(),"Srz - Turn On Location","Srz Login Page","");
                fetchLocation();
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.trackAppClick(getContext(),"Srz - back","Srz Login Page","");
                if (listener != null) {
                    listener.onIntroFinished();
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is tracked before validation, so it is logged even when the input is
                // then rejected. The checks run in this order: network, non-empty text, then
                // isValidEmail on the trimmed text. Only an address that passes all three reaches
                // the host's showDialog(email, true, false).
                AppUtils.trackAppClick(getContext(),"Srz - Email Submit","Srz Login Page","Otp Page");
                if(AppUtils.isNetworkAvailable(getActivity())){
                    if (!emailInput.getText().toString().isEmpty()){
                        if(AppUtils.isValidEmail(emailInput.getText().toString().trim())){
                            if (listener != null) {
                                listener.showDialog(emailInput.getText().toString().trim(),true,false);
                            }
                        }else {
                            if (listener != null) {
                                listener.showErrorMessage(getResources().getString(R.string.invalid_emailid));
                            }
                        }
                    }else {
                        if (listener != null) {
                            listener.showErrorMessage(getResources().getString(R.string.email_id_empty));
                        }
                    }
                }else {
                    if (listener != null) {
                        listener.showErrorMessage(getActivity().getString(R.string.no_internet));
                    }
                }

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 is the one passed to requestPermissions in onPermissionDenied, and any
        // other code is ignored here.
        switch (requestCode) {
            // Request for location permission.
            case 0:
                // An empty grantResults array, as delivered for an interrupted request, is treated
                // as a denial and leads to the explanation dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission has been granted. Fetch the location.
                    fetchLocation();
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                    alertDialogBuilder.setTitle("Permission Required");
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setMessage("To use Smart Reading Zone allow Location permission");
                    alertDialogBuilder.setPositiveButton(getResources().getString(R.string.allow), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Set before leaving, so that onResume runs fetchLocation again when
                            // the user returns from the settings screen.
                            pendingLocationRequest = true;
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The package: URI with this app's package name opens this app's own
                            // details page in system settings.
                            intent.setData(Uri.parse("package:" + activity.getPackageName()));
                            // NEW_TASK starts settings in a separate task, while NO_HISTORY and
                            // EXCLUDE_FROM_RECENTS keep that screen out of the back stack and the
                            // recents list.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent);
                        }
                    });

                    alertDialogBuilder.setNegativeButton(getResources().getString(R.string.deny), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(activity, "Location Permission needed to use Smart Reading Zone. Enable Location Permission and try again.", Toast.LENGTH_SHORT).show();
                            // Denying leaves the fragment on the location step. The spinner is
                            // hidden, the turn-on button returns, and the email form stays hidden,
                            // so a later tap runs fetchLocation again.
                            showEnableLocationPrompt();
                            locationButtonLayout.setVisibility(View.VISIBLE);
                            userInfoLayout.setVisibility(View.GONE);
                            dialog.dismiss();
                        }
                    });
                    // With cancelable false on both the builder and the dialog, back presses and
                    // outside taps cannot dismiss it, so one of the two buttons must be chosen.
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }
                break;

            default:
                break;
        }
    }

    private void fetchLocation() {
        // The prompt switches to its waiting state before the asynchronous fetch starts. Apart
        // from a found location, each outcome hands control to the host or to the permission flow.
        showFetchingLocationPrompt();
        new LocationFetcher(activity, new LocationFetcher.LocationFetchListener() {
            @Override
            public void onPermissionDenied() {
                // Request code 0 ties the answer to the case handled in
                // onRequestPermissionsResult.
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 0);
            }

            @Override
            public void onLocationFound(Location location) {
                // The values are stored as strings; for example, a latitude of 12.5 is saved as
                // "12.5". They are written before the check starts.
                AppPreferences.getInstance(activity).putString("latitude", String.valueOf(location.getLatitude()));
                AppPreferences.getInstance(activity).putString("longitude", String.valueOf(location.getLongitude()));
                AppPreferences.getInstance(activity).putString("accuracy", String.valueOf(location.getAccuracy()));

                LocationCheckTask locationCheckTask = new LocationCheckTask();
                // The fragment itself is the task's listener, so the answer arrives in
                // onLocationVerified or onLocationFailed below.
                locationCheckTask.setListener(SrzLoginFragment.this);
                locationCheckTask.checkLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy());
            }

            @Override
            public void onGpsDisabled() {
                if (listener != null) {
                    listener.onVerificationPending();
                }
            }

            @Override
            public void onLocationError(String error) {
                if (listener != null) {
                    listener.onIntroFinished();
                }
                if (activity != null) Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showFetchingLocationPrompt() {
        turnOnLocationButton.setVisibility(View.GONE);
        progressWheel.setVisibility(View.VISIBLE);
        locationPermissionText.setText("Please wait, We are fetching your location...");
    }

    private void showEnableLocationPrompt() {
        progressWheel.setVisibility(View.GONE);
        turnOnLocationButton.setVisibility(View.VISIBLE);
        locationPermissionText.setText(getResources().getString(R.string.enable_location_permission));
    }

    // --- Listener Implementation ---
    @Override
    public void onLocationVerified(AuthResponse response, double latitude, double longitude) {
        // A result that arrives after onDetach has nulled activity is dropped without any UI
        // change or host call.
        if (activity != null) {
            // Guest login
            if (response != null && response.getStatus() != null &&
                    response.getStatus().equalsIgnoreCase("Success") &&
                    response.getIsGuestLogin() != null && response.getIsGuestLogin().equals("1")) {

                // This is the guest case: status "Success" in any letter case and isGuestLogin
                // exactly "1". The host receives saveLocation(true, latitude, longitude) and the
                // email form is never shown.
                if (listener != null) {
                    listener.saveLocation(true, latitude, longitude);
                }
                return;
            }

            // A library name was returned
            if (response != null && response.getStatus() != null &&
                    response.getStatus().equalsIgnoreCase("Success") &&
                    response.getLibname() != null && !response.getLibname().equals("") && !response.getLibname().equals("0")) {

                // Show the Email Input UI
                locationButtonLayout.setVisibility(View.GONE);
                // Reached when the status is Success, the login is not a guest login, and libname
                // is neither empty nor "0". The location step gives way to the email form.
                userInfoLayout.setVisibility(View.VISIBLE);

            } else {
                // Every other result ends here, including a null response and a non-Success
                // status. For example, status "success" with isGuestLogin "0" and libname "0"
                // fails both checks and calls onLogout.
                if (listener != null) {
                    listener.onLogout();
                }
            }
        }
    }

    @Override
    public void onLocationFailed() {
        // Each call has its own guard, so the host still receives onIntroFinished even when the
        // activity reference is already gone.
        if (activity != null) Toast.makeText(activity, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        if (listener != null) listener.onIntroFinished();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retry fetching the location after returning from the app settings screen
        if (pendingLocationRequest) {
            // Cleared before fetching, so the retry happens once per return from settings.
            pendingLocationRequest = false;
            fetchLocation();
        }
    }

    // --- Lifecycle ---
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity that implements ConfigProvider, otherwise these casts throw
        // ClassCastException.
        this.activity = (Activity) context;
        this.listener = (ConfigProvider) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Nulling activity makes the location callbacks and onLocationVerified skip their UI work
        // after detach.
        this.activity = null;
        if (listener != null) listener = null;
    }

}
