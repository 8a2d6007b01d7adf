/*
 * Runs the Gold subscription flow for an Activity that also implements SubscriptionListener.
 * startSubscriptionFlow auto-logs the user in off the main thread, then either opens login,
 * reports a new user to the listener, or starts purchase verification for a returning user.
 * verifyPurchase shows the shared progress dialog and runs PurchaseVerifyTask, which refreshes the
 * stored Gold magazine list and passes "1", "0" or an empty string to onPurchaseVerified.
 * showRegistrationDialog shows the post-purchase message and registration form, and its dismiss
 * handler may start verification again. The context, progress dialog, userDetails and
 * alreadyGoldUser flag are shared by all of these steps.
 */
package com.evrorex.edzter.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.flurry.android.FlurryAgent;
import com.evrorex.edzter.CampaginDialog;
import com.evrorex.edzter.HomeActivity;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.User;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.login.LoginNewActivity;
import com.evrorex.edzter.pdf.PDFActivity;

import app.database.MagazineDatabase;
import analytics.UserDataApi;

import java.util.ArrayList;
import java.util.HashMap;

public class SubscriptionHelper {
    private Context context;
    private ProgressDialog progressDialog;
    private SubscriptionListener listener;
    /**
     * Local store that supplies the user's details and holds the Gold magazine list that
     * PurchaseVerifyTask replaces.
     */
    private MagazineDatabase accountStore;
    /**
     * Source of the Gold magazine list fetched in PurchaseVerifyTask.
     */
    private UserDataApi libraryStore;
    private User user;
    private UserDetails userDetails;
    /**
     * Set to true when a returning user enters verification. showRegistrationDialog reads it to
     * pick the already-Gold greeting and then resets it, so the greeting appears once per set.
     */
    private boolean alreadyGoldUser = false;

    public interface SubscriptionListener {
        /**
         * Receives "1" or "0" from a finished verification, an empty string when the user has no
         * ID or the task failed before setting a result, or "1" straight from the dialog's dismiss
         * handler.
         */
        void onPurchaseVerified(String gold);
        void onUserIdentified(String userId, String email);
        void onDateFieldClicked();
    }

    /**
     * The context must implement SubscriptionListener, or the cast throws ClassCastException, and
     * it must be an Activity because later steps cast it. userDetails starts null, so
     * setUserDetailsValue must be called before startSubscriptionFlow or showRegistrationDialog,
     * since both dereference it.
     */
    public SubscriptionHelper(Context context, ProgressDialog progressDialog, MagazineDatabase accountStore,
                              UserDataApi libraryStore) {
        user = new User();
        this.context = context;
        this.progressDialog = progressDialog;
        this.listener = (SubscriptionListener) context;
        this.accountStore = accountStore;
        this.libraryStore = libraryStore;
    }

    public void startSubscriptionFlow() {
        new AsyncTask<Void, Void, Void>() {
            // Written on the background thread and read in onPostExecute on the main thread, after
            // doInBackground has finished.
            String uid = "", email = "";

            @Override
            protected Void doInBackground(Void... params) {
                // Replaces the user field with the result of the auto-login for the country code
                // in userDetails.
                user = AppUtils.autoLoginUser(context, userDetails.getCountry_Code());
                uid = AppPreferences.getInstance(context).getString("uid", "0");
                email = AppPreferences.getInstance(context).getString("email", "");
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {

                // Nothing is shown or started once the Activity is finishing, so no dialog or
                // activity launch is attached to a closing window.
                if (!((Activity)context).isFinishing()) {
                    // The stored uid defaults to "0", so a missing, empty or "0" uid counts as not
                    // logged in; that case starts the login screen with request code 500 for the
                    // Activity's result handling.
                    if (uid != null && !uid.equals("") && !uid.equals("0")) {
                        // "0" in isNewUser marks a returning user. It gets the already-Gold flag
                        // and goes straight to verification, while a new user is handed to the
                        // listener.
                        if (AppPreferences.getInstance(context).getString("isNewUser", "0").equals("0")) {
                            setAlreadyGoldUser(true);
                            // Because the dialog is already showing when verifyPurchase runs next,
                            // verifyPurchase skips its own setup and the "initiating purchase"
                            // message stays on screen.
                            if (progressDialog != null && !progressDialog.isShowing()) {
                                progressDialog.setMessage(context.getResources().getString(R.string.initiating_purchase));
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.setIndeterminate(true);
                                progressDialog.show();
                            }
                            verifyPurchase(AppPreferences.getInstance(context).getUuid(context));
                        } else {
                            // Analytics run only when the context is a CampaginDialog. Any
                            // exception is recorded, and the listener call below still runs.
                            if (context instanceof CampaginDialog)
                                try {

                                    FlurryAgent.onStartSession(context);
                                    AnalyticsLogger flogger = new AnalyticsLogger(context);
                                    flogger.logGoldPopup("Subscribe");
                                    FlurryAgent.onEndSession(context);

                                    HashMap<String, String> hitmap = new HashMap<>();
                                    hitmap.put("OS", "Android");
                                    hitmap.put("Page", "Auto");
                                    hitmap.put("Event", "Subscribe");
                                    if (AppUtils.isReferralFlagSet(context)) {
                                        hitmap.put("Button", "1 month");
                                        hitmap.put("Button", "1 year without family");
                                    }

                                    AppUtils.trackGoldPopup(context, hitmap);
                                } catch (Exception e) {
                                    CrashReporter.recordException2(e);
                                }
                            // Reached for each new user, whether or not analytics ran or failed.
                            if (listener != null)
                                listener.onUserIdentified(uid, email);
                        }
                    } else {
                        ((Activity)context).startActivityForResult(new Intent(context, LoginNewActivity.class).putExtra("fromActivity",
                                "IssueScreen"), 500);
                    }
                }
                super.onPostExecute(aVoid);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * sourceId is forwarded as the source argument of the Gold list query. The progress dialog is
     * set up only when it is not already showing and the Activity is not finishing, but the task
     * starts in every case.
     */
    public void verifyPurchase(String sourceId) {
        if (progressDialog != null && !progressDialog.isShowing() && !((Activity) context).isFinishing()) {
            progressDialog.setMessage(context.getResources().getString(R.string.verfying_your_purchase));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }
        new PurchaseVerifyTask(sourceId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void setAlreadyGoldUser(boolean alreadyGoldUser) {
        this.alreadyGoldUser = alreadyGoldUser;
    }

    public void setUserDetailsValue(UserDetails userDetailsValue) {
        this.userDetails = userDetailsValue;
    }

    /**
     * Later calls use this context, but listener still refers to the object cast in the
     * constructor.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * success selects the "almost done" view. Otherwise the message depends on whether userDetails
     * marks a new user and on alreadyGoldUser.
     */
    public void showRegistrationDialog(final boolean success) {
        Point screen_size = AppUtils.getScreenSize(context);
        int dWidth;
        String screen_type = context.getResources().getString(R.string.screen_type);
        // Dialog width is a share of screen width: in portrait, 85% for screen type "2", 60% for
        // "3" and 97% otherwise; in landscape, 60%. With a 1080 px portrait screen and type "2",
        // 1080 * 85 / 100 = 918 px. Multiplying before dividing keeps integer precision.
        if (AppUtils.getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            if (screen_type.equals("2")) dWidth = screen_size.x * 85 / 100;
            else if (screen_type.equals("3")) dWidth = screen_size.x * 60 / 100;
            else dWidth = screen_size.x * 97 / 100;
        } else {
            dWidth = screen_size.x * 60 / 100;
        }

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.auto_login);
        dialog.getWindow().setLayout(dWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // successLayout and scrollContainer are used as alternatives: one is visible while the
        // other is hidden.
        final LinearLayout successLayout = (LinearLayout) dialog
                .findViewById(R.id.successLayout);
        final ScrollView scrollContainer = (ScrollView) dialog
                .findViewById(R.id.scrollContainer);

        ImageView label1 = (ImageView) dialog.findViewById(R.id.label1);
        final AppCompatTextView label2 = (AppCompatTextView) dialog
                .findViewById(R.id.label2);
        final AppCompatTextView label3 = (AppCompatTextView) dialog
                .findViewById(R.id.label3);
        Button registerButton = (Button) dialog.findViewById(R.id.btnRegister);
        LayoutInflater layoutInflager = LayoutInflater.from(context);

        LinearLayout view = null;
        // Screen type "1" gets the mobile form layout; other types get the standard form.
        if (screen_type.equals("1")) {
            view = (LinearLayout) layoutInflager.inflate(
                    R.layout.regiter_form_mobile, null);

        } else {
            view = (LinearLayout) layoutInflager.inflate(R.layout.regiter_form,
                    null);
        }
        view.setGravity(Gravity.CENTER);
        final LinearLayout linearRegisterView = (LinearLayout) view
                .findViewById(R.id.linear_Registration);
        final EditText firstNameEdit = (EditText) view
                .findViewById(R.id.firsName_Reg);
        final EditText passwordEdit = (EditText) view
                .findViewById(R.id.password_Reg);
        final EditText emailEdit = (EditText) view
                .findViewById(R.id.email_Reg);
        final TextView emailEdittxt = (TextView) view
                .findViewById(R.id.email_Regtxt);

        Button submitBtn = (Button) view.findViewById(R.id.btn_Reg);
        final LinearLayout parent = (LinearLayout) view
                .findViewById(R.id.container);

        // The email cannot be edited here. It is shown as text from userDetails, and submission
        // reads it from that text view rather than from the edit field.
        emailEdit.setVisibility(View.GONE);
        emailEdittxt.setVisibility(View.VISIBLE);
        emailEdittxt.setText("" + userDetails.getUsrEmail());

        submitBtn.setText("" + context.getResources().getString(R.string.submit));

        // The inflated form is placed inside the dialog's scroll container, so the form's
        // visibility follows that container.
        scrollContainer.addView(view);
        view.findViewById(R.id.dummyLabel0).setVisibility(View.VISIBLE);
        view.findViewById(R.id.dummylabel1).setVisibility(View.GONE);
        view.findViewById(R.id.dummylabel2).setVisibility(View.GONE);
        view.findViewById(R.id.dummylabel4).setVisibility(View.GONE);

        final TextView dateOfBirth = (TextView) view.findViewById(R.id.date);
        LinearLayout linearDatePicker = (LinearLayout) view.findViewById(R.id.datelay);

        final LinearLayout linearDobClear = (LinearLayout) view.findViewById(R.id.mLinearDobClear);
        final TextView gender = (TextView) view.findViewById(R.id.mTxtGender);

        gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showGenderDialog(context, gender);
            }
        });

        linearDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the date row and the date text open the picker and also notify the
                // listener, so the host can react to a date-field click.
                AppUtils.createDatePickerListener(dateOfBirth, linearDobClear);
                if (listener != null)
                    listener.onDateFieldClicked();
            }
        });

        dateOfBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.createDatePickerListener(dateOfBirth, linearDobClear);
                if (listener != null)
                    listener.onDateFieldClicked();
            }
        });

        linearDobClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing restores the date placeholder text and hides the clear control; it acts
                // only while the control is visible.
                if (linearDobClear.getVisibility() == View.VISIBLE) {
                    dateOfBirth.setText(context.getResources().getString(R.string.dob));
                    linearDobClear.setVisibility(View.GONE);
                }
            }
        });

        // Checks run in this order. First, if label3 holds the already-Gold text, "1" is reported
        // directly with no verification: always in PDFActivity, and in HomeActivity only when
        // defaultId is "1". Otherwise, HomeActivity with defaultId "1" always re-verifies. Any
        // other context re-verifies only when the dialog was opened with success false.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (label3.getText().toString().contains(context.getResources().getString(R.string.u_r_already_gold_user))) {
                    if (context instanceof PDFActivity && listener != null) {
                        listener.onPurchaseVerified("1");
                        return;
                    }
                    if (context != null && context instanceof HomeActivity && HomeActivity.defaultId.equals("1")) {
                        listener.onPurchaseVerified("1");
                    }
                    return;
                }
                if (context != null && context instanceof HomeActivity && HomeActivity.defaultId.equals("1")) {
                    verifyPurchase(AppPreferences.getInstance(context).getUuid(context));
                    return;
                }
                if (!success) {
                    verifyPurchase(AppPreferences.getInstance(context).getUuid(context));
                }
            }
        });

        // The success path hides the registration form and shows only the thumbs-up message.
        if (success) {
            label1.setImageResource(R.drawable.thumbs_up_2x);
            label2.setText(context.getResources().getString(
                    R.string.almost_done));
            label3.setText(context.getResources().getString(
                    R.string.almost_done_complete));
            successLayout.setVisibility(View.VISIBLE);
            scrollContainer.setVisibility(View.GONE);
            linearRegisterView.setVisibility(View.GONE);

        } else {
            // A new user sees the "one step away" text and keeps the register button, which
            // reveals the form below.
            if (userDetails.getIsNewUser() != null && userDetails.getIsNewUser().equals("1")) {

                label3.setText(context.getResources().getString(
                        R.string.thanks_for_gold_subsc)
                        + " "
                        + context.getResources().getString(
                        R.string.one_step_away));
            } else {

                // The greeting names the user's email in bold. The flag is reset right after, so
                // the next dialog falls back to the plain thanks message.
                if (alreadyGoldUser) {
                    label2.setVisibility(View.GONE);

                    label3.setText(Html.fromHtml("<font color='black'>" + context.getResources().getString(R.string.hi_hello) + " <b>"+
                            userDetails.getUsrEmail()+",</b> " + context.getResources().getString(
                            R.string.u_r_already_gold_user)
                            + " "
                            + context.getResources().getString(R.string.happy_reading)+"</font>"));
                    setAlreadyGoldUser(false);
                } else {
                    label3.setText(context.getResources().getString(
                            R.string.thanks_for_gold_subsc)
                            + " "
                            + context.getResources().getString(R.string.happy_reading));
                }
                // For users who are not new, the register button becomes a 150 dp wide OK button
                // that only dismisses the dialog, through the click handler below.
                registerButton.setLayoutParams(new LinearLayout.LayoutParams((int) AppUtils.dpToPixels(150f, context), LinearLayout.LayoutParams.WRAP_CONTENT));
                registerButton.setPadding(10, 10, 10, 10);
                registerButton.setText(context.getResources().getString(
                        R.string.ok));
            }
        }
        // Focusing a field sets its text color to black.
        firstNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    firstNameEdit.setTextColor(Color.BLACK);
                }
            }
        });
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    passwordEdit.setTextColor(Color.BLACK);
                }
            }
        });
        emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    emailEdit.setTextColor(Color.BLACK);
                }
            }
        });
        // A new user gets a white container and the form revealed in place of the success layout.
        // Anyone else dismisses the dialog, which runs the dismiss handler above.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userDetails.getIsNewUser() != null && userDetails.getIsNewUser().equals("1")) {
                    dialog.findViewById(R.id.container).setBackgroundColor(
                            Color.parseColor("#ffffff"));
                    successLayout.setVisibility(View.GONE);

                    scrollContainer.setVisibility(View.VISIBLE);
                    linearRegisterView.setVisibility(View.VISIBLE);
                } else {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });

        dialog.findViewById(R.id.mTxtTerms_and_Conditions).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openTermsAndConditions();
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String email = "" + emailEdittxt.getText().toString();
                String firstName = "" + firstNameEdit.getText().toString();
                String password = "" + passwordEdit.getText().toString();
                String dob = dateOfBirth.getText().toString();
                // All three conditions must hold: non-empty email, non-empty first name, and a
                // password of at least 5 characters. When they fail, the password message takes
                // priority, so "abcd" reports the size rule even if the name is empty.
                if (email.length() > 0 && firstName.length() > 0
                        && password.length() >= 5) {
                    new AsyncTask<Void, Void, UserDetails>() {

                        @Override
                        protected UserDetails doInBackground(Void... params) {
                            String appVersion = "";
                            try {
                                // If the package lookup fails, appVersion stays empty and the
                                // update is still sent.
                                appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            // Gender comes from the static selection in AppUtils, set by the
                            // gender dialog, and the user ID and country code come from the
                            // current userDetails.
                            return AppUtils.updateUserDetails(context, email, password, firstName, "", ""
                                    + AppUtils.genderSelection, "" + dob, userDetails.getCountry_Code(), "Android",
                                    appVersion, "", userDetails.getUserID());
                        }

                        @Override
                        protected void onPostExecute(UserDetails result) {
                            if (result != null) {
                                // The updated details replace the shared userDetails that later
                                // dialog and flow steps read. Dismissing the dialog then runs its
                                // dismiss handler.
                                userDetails = result;
                                showMessage("User profile has updated successfully!.");

                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            } else {
                                showMessage(context.getResources().getString(R.string.some_thing_went_wrong));
                                // The shared progress dialog is closed here on both paths; on
                                // success the dismiss handler shows it again if it starts a
                                // verification.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                            super.onPostExecute(result);
                        }

                        @Override
                        protected void onPreExecute() {
                            // The shared progress dialog is reused with a loading message, unless
                            // it is already showing.
                            if (progressDialog != null && !progressDialog.isShowing()) {
                                progressDialog.setMessage(context.getResources().getString(R.string.please_wait_loading));
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.setIndeterminate(true);
                                progressDialog.show();
                            }
                            super.onPreExecute();
                        }

                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                } else {
                    if (password.length() < 5)
                        showMessage(context.getResources().getString(
                                R.string.password_size));
                    else
                        showMessage(context.getResources().getString(
                                R.string.please_fill_all_the_feilds));
                }
            }
        });
    }

    /**
     * Opens a full-screen dialog with a JavaScript-enabled WebView for the terms page. The close
     * control dismisses it.
     */
    private void openTermsAndConditions() {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setContentView(R.layout.term_and_condition);
        dialog.setCanceledOnTouchOutside(true);
        WebView webView = (WebView) dialog.findViewById(R.id.mTerm_Webview);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptEnabled(true);
        LinearLayout closeBtn = (LinearLayout) dialog.findViewById(R.id.closeLoginLinear);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        webView.loadUrl("http://www.publisher.example/terms-and-conditions");
        // Both overrides defer to WebViewClient's default handling.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description,
                        failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Shows the dialog only if it is not already showing.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Shows a short toast; the "" prefix turns a null message into the text "null" instead of
     * failing.
     */
    private void showMessage(String message) {
        Toast.makeText(context, "" + message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on the thread pool. doInBackground sets result, and onPostExecute on the main thread
     * reports it and closes the progress dialog.
     */
    private class PurchaseVerifyTask extends AsyncTask<Void, Void, Void> {
        private String uuid = "";
        private String userId = "";
        String result = "";
        String sourceId;

        public PurchaseVerifyTask(String sid) {
            sourceId = sid;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Reloads details from the local store and overwrites the outer userDetails field
                // from this background thread.
                userDetails = accountStore.getUserDetails();
                userId = userDetails.getUserID();
                uuid = userDetails.getUuID();
                String deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // Users without an ID, or with an empty or "0" ID, skip the query, so result stays
                // the empty string.
                if (userId != null && !userId.equals("") && !userId.equals("0")) {
                    ArrayList customIssueArrayList = libraryStore.getMagGoldList(uuid, "0", sourceId, deviceID);
                    // A non-empty list replaces the stored Gold list and records the update time
                    // in whole seconds; for example, 5,432,100 ms becomes 5432. An empty or null
                    // list gives "0" and leaves the stored list untouched.
                    if (customIssueArrayList != null && customIssueArrayList.size() > 0) {
                        accountStore.clearMagGold();
                        accountStore.insertMagGold(uuid, customIssueArrayList);
                        ContentValues updated_values = new ContentValues();
                        long unixTime = System.currentTimeMillis() / 1000L;
                        updated_values.put("mag_gold_lst_ad_dt", "" + unixTime);
                        accountStore.saveUserDetails(updated_values);
                        result = "1";
                    } else {
                        result = "0";
                    }
                }
            } catch (Exception e) {
                // On any exception, result keeps its last value, usually the empty string, and is
                // still reported.
                CrashReporter.recordException2(e);
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The listener is skipped while the Activity is finishing, but the progress dialog is
            // dismissed either way. Failures during dismissal are recorded instead of propagating.
            if (!((Activity) context).isFinishing()) {
                if (listener != null)
                    listener.onPurchaseVerified(result);
            }
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                CrashReporter.recordException2(ex);
            }
        }
    }
}
