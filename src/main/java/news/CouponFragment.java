/*
 * A coupon screen: a signed-in user types a code and redeems it through a Retrofit call, while a
 * signed-out user sees a login prompt instead. onCreate opens the local database, reads the user
 * and resolves the host listener; onCreateView binds the views, sizes the card, sets visibility,
 * wires the buttons and prefills a code from the arguments. A redeem click shows a spinner, logs a
 * click event and enqueues the request. A success status starts a full SyncTask, and
 * onSyncCompleted later closes the spinner and shows the server's title and message, which are
 * held in fields across that asynchronous gap. Failures close the spinner and show a dialog or
 * snackbar.
 */
package news;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.evrorex.edzter.R;
import com.evrorex.edzter.SettingsActivity;
import com.evrorex.edzter.common.models.RedeemCoupons;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.login.LoginNewActivity;
import com.evrorex.edzter.task.SyncTask;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.CrashReporter;
import com.evrorex.edzter.views.SpinnerDialog;

import app.database.MagazineDatabase;
import api.ApiClient;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CouponFragment extends Fragment implements View.OnClickListener, SyncTask.SyncCompletionListener {
    private LinearLayout coordinatorLayout;
    private EditText couponInput;
    private Button redeemButton;
    private CardView cardView;
    private TextView loginText;
    private Button loginButton;
    private String screenType = "";
    private MagazineDatabase userDataHelper;
    private UserDetails userDetails;
    private Context context;
    private String userId;
    private String countryCode;
    /**
     * Set on each redeem click and read again inside the response callback to tag the tracking
     * event with the code that was sent.
     */
    String couponCode;
    private SpinnerDialog loadingDialog;
    /**
     * Written by startRedeemSync and read by onSyncCompleted, so the server's success text
     * survives until the sync finishes.
     */
    private String title,message;

    /**
     * Created once in onCreate and refilled by applyCardLayout, so it must exist before
     * onCreateView or any configuration change.
     */
    DisplayMetrics metrics;


    /**
     * Taken from the host activity in onCreate; it is called only after the success dialog is
     * dismissed.
     */
    private CouponDialogListener listener;

    public CouponFragment() {
        // Required empty public constructor
    }

    /**
     * Does nothing when the fragment is detached. Only the post-sync success path passes true, so
     * failure dialogs never notify the listener.
     */
    private void showAlertDialog(String dialogTitle, String dialogMessage, boolean notifyListener) {
        if(getActivity()!=null) {
            AlertDialog.Builder alertDialog;
            alertDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
            alertDialog.setTitle(dialogTitle);
            alertDialog.setMessage(dialogMessage);
            alertDialog.setPositiveButton(getResources().getString(R.string.ok_small),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (notifyListener && listener != null) {
                                listener.onDialogDismissed();
                            }
                        }
                    });
            alertDialog.create().show();
        }

    }

    public static CouponFragment newInstance() {
        CouponFragment fragment = new CouponFragment();
        return fragment;
    }

    /**
     * The call is enqueued, so this returns at once and the callbacks below finish the flow. An
     * exception while building the call is reported to CrashReporter and not rethrown.
     */
    private void redeemCoupon(  String userId, String couponCode, String countryCode) {
        try {
            Call<RedeemCoupons> call=ApiClient.servicesRoot().getcoupon(userId,couponCode);
            call.enqueue(new Callback<RedeemCoupons>() {
                @Override
                public void onFailure(Call<RedeemCoupons> call, Throwable t) {
                        // Transport failure with no HTTP response at all: tell the user and drop
                        // the spinner.
                        showSnackbar(getResources().getString(R.string.unable_to_connect_to_evrorex_server));
                    if(loadingDialog!=null&&loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                }
                @Override
                public void onResponse(Call<RedeemCoupons> call, Response<RedeemCoupons> response) {
                    // When there is no body, no tracking event is sent.
                    if (response != null && response.body() != null) {
                        String status = response.body().getStatus();
                        String title = response.body().getTitle();
                        String msg = response.body().getMsg();

                        HashMap<String, String> eventValuesap;
                        eventValuesap = new HashMap<String, String>();
                        eventValuesap.put("Coupon Code", couponCode);
                        eventValuesap.put("OS", "Android");
                        // Only a status equal to "1", ignoring case, counts as success; any other
                        // value takes the failure branch.
                        if (status.equalsIgnoreCase("1")) {
                            // The spinner is left showing here on purpose; onSyncCompleted
                            // dismisses it once the sync ends.
                            startRedeemSync(title, msg);
                            eventValuesap.put("Action", "Success");
                        } else {
                            eventValuesap.put("Action", "Failure");
                            eventValuesap.put("Reason", title);
                            showAlertDialog(title,
                                    msg, false);
                            // The rejected code is cleared so the next attempt starts from an
                            // empty field.
                            couponInput.getText().clear();
                            if(loadingDialog!=null&&loadingDialog.isShowing()){
                                loadingDialog.dismiss();
                            }
                        }
                        // Sent for both success and failure, with Reason added only on failure.
                        AppUtils.trackCouponRedeemed(getContext(), eventValuesap);
                    } else {
                        if(loadingDialog!=null&&loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                        showSnackbar(getResources().getString(R.string.unable_to_connect_to_evrorex_server));
                    }
                }
            });
        }catch (Exception e){
            CrashReporter.recordException2(e);
        }
    }


    /**
     * The card width is a fraction of the current screen width: with screen type "1" and 1080 px,
     * 1080 / 1.1 gives 981 px; otherwise 1080 / 1.4 gives 771 px. The top margin is 30 raw pixels.
     * Needs an attached activity and a non-null metrics.
     */
    private void applyCardLayout(){
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        LinearLayout.LayoutParams params;
        if (screenType.equals("1")) {
            params = new LinearLayout.LayoutParams((int) (metrics.widthPixels / 1.1), LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            params = new LinearLayout.LayoutParams((int) (metrics.widthPixels / 1.4), LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.setMargins(0,30,0,0);
        cardView.setLayoutParams(params);

    }


    private void showSnackbar(String message){
        // Prefixing with "" turns a null message into the text "null" rather than failing. The
        // empty action handler only gives the OK button, and tapping a Snackbar action dismisses
        // it.
        Snackbar snackbar = Snackbar.make(coordinatorLayout, "" + message, Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.ok_small), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        snackbar.setActionTextColor(Color.WHITE);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setGravity(Gravity.FILL);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    /**
     * Rereads the user, and starts a sync only when the user ID is non-null and non-empty; this
     * fragment is passed as the completion listener, so onSyncCompleted is the next step.
     */
    public void startRedeemSync(String title, String message) {
            UserDetails userDetails = userDataHelper.getUserDetails();
            String userID = userDetails.getUserID();
            String userUUID = userDetails.getUuID();
            if (userID != null && !userID.equalsIgnoreCase("")) {
                this.title=title;
                this.message=message;
                SyncTask syncTask = new SyncTask();
                // initWithoutSync must run before startFullSync so the task has the activity,
                // database, IDs and session key it syncs with.
                syncTask.initWithoutSync(getActivity(), this, null,
                        userDataHelper, userID, userUUID, AppPreferences.getInstance(context).getSessionKey(context));
                syncTask.startFullSync(AppPreferences.getInstance(context).getSessionKey(context));

            }
    }

    /**
     * A null or empty user ID means signed out: the redeem card is hidden and the login text and
     * button are shown; otherwise the reverse.
     */
    public void updateLoginVisibility() {
        userDetails = userDataHelper.getUserDetails();
        if (userDetails.getUserID() == null || userDetails.getUserID().equals("")) {
            cardView.setVisibility(View.GONE);
            loginText.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.VISIBLE);
        } else {
            loginText.setVisibility(View.GONE);
            loginButton.setVisibility(View.GONE);
            cardView.setVisibility(View.VISIBLE);
        }
    }

    public void setupListeners() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginNewActivity.class);
                // onActivityResult checks only the result code, not this request code 100.
                startActivityForResult(intent, 100);
            }
        });

        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                couponCode = couponInput.getText().toString();
                // Only a fully empty field is rejected; a code made of spaces is still sent.
                if (couponCode.equalsIgnoreCase("")) {
                    showSnackbar(getResources().getString(R.string.coupon_code_empty));
                } else {
                    if(loadingDialog!=null){
                        // Outside touches cannot close the spinner, so it stays until a callback
                        // dismisses it.
                        loadingDialog.setCanceledOnTouchOutside(false);
                        loadingDialog.show();
                    }

                    HashMap<String, String> eventValues = new HashMap<String, String>();
                    eventValues.put("OS", "Android");
                    eventValues.put("Type", "Redeem Coupon Page");
                    eventValues.put("Action", "SP - Redeem Coupon Click");
                    eventValues.put("Page", "Settings Page");
                    AppUtils.trackAppClickEvent(context, eventValues);

                    // Reread here so a login that happened after onCreate supplies the current
                    // user ID.
                    userDetails=userDataHelper.getUserDetails();
                    redeemCoupon(userDetails.getUserID(), couponCode, userDetails.getCountry_Code());
                }

            }
        });
    }

    /**
     * Before onCreateView the input is still null, so an early call has no effect; a null code is
     * ignored too.
     */
    public void setCouponText(String couponCode){
        if(couponCode!=null&&couponInput!=null){
            couponInput.setText(couponCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity returning the login result code refreshes the user and visibility; the host
        // must be a SettingsActivity for the cast to succeed.
        if (resultCode == LoginNewActivity.LOGIN_RESULT_CODE) {
            userDetails = userDataHelper.getUserDetails();
            updateLoginVisibility();
            ((SettingsActivity) getActivity()).refreshPagerAdapter();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Configuration changes can arrive before the view exists, when cardView is still null.
        if(cardView!=null){
            applyCardLayout();
        }
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        userDataHelper = new MagazineDatabase(context);
        // Opened only when not already open, so a shared open database is not reopened.
        if (!userDataHelper.getDatabase().isOpen()) {
            userDataHelper.open();
        }
        userDetails = userDataHelper.getUserDetails();
        userId = userDetails.getUserID();
        countryCode = userDetails.getCountry_Code();
            loadingDialog = new SpinnerDialog(context);
            metrics = new DisplayMetrics();
            screenType = getActivity().getResources().getString(R.string.screen_type);
            // The host activity must implement CouponDialogListener, otherwise this cast throws.
            listener = (CouponFragment.CouponDialogListener) getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_coupon, container, false);
        coordinatorLayout = (LinearLayout) view.findViewById(R.id.coordinateLayout);
        couponInput = (EditText) view.findViewById(R.id.edit_coupon);
        // Screen type "1" gets a smaller 14sp input text, matching the wider card used for that
        // type.
        if (screenType.equals("1")) {
            couponInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        redeemButton = (Button) view.findViewById(R.id.true_redeem);
        cardView = (CardView) view.findViewById(R.id.card_view);
        loginText = (TextView) view.findViewById(R.id.coupon_login_text);
        loginButton = (Button) view.findViewById(R.id.goto_login);

        applyCardLayout();
        updateLoginVisibility();
        setupListeners();

        // Prefill a coupon code passed in the arguments
        Bundle args = getArguments();
        // A code passed under "couponCode" prefills the field but is not redeemed until the user
        // taps the button.
        if (args != null && args.containsKey("couponCode")) {
            String deepLinkCouponCode = args.getString("couponCode");
            couponInput.setText(deepLinkCouponCode);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSyncCompleted() {
        try {
            // Any exception from dismissing is printed and ignored, so the input is still cleared
            // and the result dialog still appears.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
        e.printStackTrace();
        }
        couponInput.getText().clear();
        // True here, so pressing OK on the success dialog calls onDialogDismissed on the host.
        showAlertDialog(title, message, true);
    }

    /**
     * Implemented by the host activity so it can react once a redeemed coupon's success dialog is
     * closed.
     */
    public interface CouponDialogListener {
        void onDialogDismissed();
    }

}
