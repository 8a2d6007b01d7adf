/*
 * Shows the interests picker as a portrait, title-less activity and saves the chosen set when the
 * user taps continue. onCreate binds views and inserts MyInterestsFragment. The fragment then
 * calls onScreenReady to wire up its button and label, onInterestToggled to record each change in
 * selectedList or deselectedList, and onCountChanged to restyle the button. Selected ids are read
 * from the "mag_orderid" preference as a comma-separated list, and orderId keeps the value read on
 * entry so that onBackPressed can write it back. Continue needs network and at least four ids; it
 * then waits 2.5 seconds and sends the change through UserDataApi on a background thread before
 * finishing.
 */
package com.evrorex.edzter.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.flurry.android.FlurryAgent;
import com.google.android.material.snackbar.Snackbar;
import com.evrorex.edzter.R;
import com.evrorex.edzter.utils.AnalyticsLogger;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.CrashReporter;

import app.database.MagazineDatabase;
import analytics.UserDataApi;
import app.news.MyInterestsFragment;

import java.util.ArrayList;

public class MyInterestPopUp extends AppCompatActivity implements MyInterestsFragment.OnInterestChangeListener{
    /**
     * Id list read from preferences in onCreate; onBackPressed writes it back into "mag_orderid",
     * so the stored list returns to what it was when the screen opened.
     */
    private String orderId;
    /**
     * Picks the preference that holds the ids: "1" reads "mag_orderid" and "2" reads
     * "book_orderid"; onCreate sets it to "1".
     */
    private String orderType = "1";
    /**
     * Read from the screen_type string resource; a value of "1" removes the padding of the parent
     * frame.
     */
    private String screenType;
    private TextView continueButton;
    private Fragment interestFragment;
    private AppPreferences prefs;
    private MagazineDatabase userSession;
    private UserDataApi syncService;
    private TextView labelText;
    private ProgressBar progressBar;
    /**
     * True when the stored list already held four or more ids at bind time; a save then also shows
     * the interest_changed snackbar.
     */
    private boolean hasMinimumInterests = false;
    /**
     * Preference flag that onCreate clears and that is set to true only when a save goes through,
     * so whoever reads it afterwards can tell whether this visit changed the interests.
     */
    private final String changedKey = "myinterest_changed";
    private LinearLayout coordinateLayout, topLayout, closeLayout, interestLayout;
    /**
     * Ids switched on or off since the screen opened. The background save calls the server only
     * when either list is non-empty, and a successful call clears both lists.
     */
    private final ArrayList selectedList = new ArrayList();
    private final ArrayList deselectedList = new ArrayList();

    /**
     * Creates a new fragment instance and looks up the views. It is also called from
     * onConfigurationChanged, so each call replaces interestFragment. It only ever sets
     * hasMinimumInterests to true, never back to false.
     */
    private void bindViews() {
        interestFragment = MyInterestsFragment.newInstance();
        coordinateLayout = findViewById(R.id.coordinateLayout);
        progressBar = findViewById(R.id.progress);
        interestLayout = findViewById(R.id.mInterestLayout);
        closeLayout = findViewById(R.id.close);
        // Example: "3,7,9,12" splits into 4 items and sets the flag, while an empty string splits
        // into one empty item and leaves it false.
        String[] savedIds = prefs.getString("mag_orderid").split(",");
        if(savedIds.length>=4)hasMinimumInterests= true;
    }

    /**
     * Puts interestFragment into the interest container with an empty tag, replacing anything
     * already there. A failure to commit is sent to CrashReporter instead of crashing the
     * activity.
     */
    private void addInterestFragment() {
        try {
            getSupportFragmentManager().beginTransaction()
                .replace(interestLayout.getId(), interestFragment,  "")
                .commit();
        } catch (Exception e) {
            CrashReporter.recordException2(e);
        }
    }

    /**
     * Rebinds the views and inserts a fresh fragment. Errors are reported rather than thrown, so
     * the superclass call below still runs.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try{
            bindViews();
            addInterestFragment();
        }catch (Exception e){
            CrashReporter.recordException2(e);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Android accepts window features only before content is set, so this call must come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_interest_popup);
        screenType = getString(R.string.screen_type);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        prefs = AppPreferences.getInstance(this);
        // Reset on entry so that the flag ends up true only if a save in this visit succeeds.
        prefs.putBoolean(changedKey,false);
        userSession = new MagazineDatabase(this);
        // The database stays open for later use: user details at save time and category names in
        // the analytics step.
        userSession.open();
        syncService = new UserDataApi(this);
        // Runs after prefs is assigned because bindViews reads the stored id list from it.
        bindViews();
        addInterestFragment();
        if(screenType.equalsIgnoreCase("1")){
            FrameLayout frameLayout = findViewById(R.id.myInterest_Parent);
            frameLayout.setPadding(0, 0, 0, 0);
        }

        orderType = "1";

        // Captures the id list as it stood on entry; onBackPressed restores it from orderId.
        if(orderType.equals("1")){
            orderId = prefs.getString("mag_orderid");
        }else if(orderType.equals("2")){
            orderId = prefs.getString("book_orderid");
        }
        // Close acts the same as back, so both share the restore logic in onBackPressed.
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {onBackPressed();
            }
        });

    }

    /**
     * Acts only when the ready screen is MyInterestsFragment and its view already exists, because
     * the top layout, continue button and label are looked up inside that view.
     */
    @Override
    public void onScreenReady(String screenName) {
        if (screenName.equalsIgnoreCase(MyInterestsFragment.class.getName())) {
            if (interestFragment != null) {
                if (interestFragment.getView() != null) {
                    topLayout = interestFragment.getView().findViewById(R.id.topLayout);
                    continueButton = interestFragment.getView().findViewById(R.id.continueBtn);
                    // With no ids stored the button shows the build_evrorex text; with any stored
                    // value it shows save.
                    if (prefs.getString("mag_orderid").equals("")) {
                        continueButton.setText(getResources().getString(R.string.build_evrorex));
                    } else {
                        continueButton.setText(getResources().getString(R.string.save));
                    }
                    labelText = (TextView)interestFragment.getView().findViewById(R.id.mTxtLabel);

                    // On tap it checks the network, clears two flags and copies the id list into
                    // "mag_temp_selected", then requires at least four ids. With four or more,
                    // progress shows and the save starts 2.5 seconds later. With fewer, only the
                    // at-least-four snackbar appears and nothing is saved.
                    continueButton.setOnClickListener(view -> {
                        String[] selecetdInterests;

                        if (AppUtils.isNetworkAvailable(MyInterestPopUp.this)) {
                            AppPreferences.getInstance(MyInterestPopUp.this).putBoolean("myinterest_selected",false);
                            AppPreferences.getInstance(MyInterestPopUp.this).putBoolean("refresh_myinterest",false);
                            AppPreferences.getInstance(MyInterestPopUp.this).putString("mag_temp_selected",AppPreferences.getInstance(MyInterestPopUp.this).getString("mag_orderid"));
                            if (orderType.equals("1"))
                                selecetdInterests = prefs.getString("mag_orderid").split(",");
                            else if (orderType.equals("2"))
                                selecetdInterests = prefs.getString("book_orderid").split(",");
                            else selecetdInterests = null;
                            // Current time in whole seconds, for example 12345678 ms gives
                            // "12345"; it is passed as strings[2].
                            String tsLong = String.valueOf(System.currentTimeMillis() / 1000);
                            // selecetdInterests is null only when orderType is neither "1" nor
                            // "2". Four ids are needed, so "1,2,3" fails and "1,2,3,4" passes.
                            if (selecetdInterests!=null&&selecetdInterests.length >= 4) {
                                showProgress();
                                if(hasMinimumInterests) showSnackbar(getResources().getString(R.string.interest_changed));
                                // interest and uids are captured now and reach the task as
                                // strings[1] and strings[0].
                                String interest = prefs.getString("mag_orderid");
                                String uids = userSession.getUserDetails().getUuID();
                                Handler mHandler = new Handler();
                                if(userSession.getUserDetails().getUserID()!=null)
                                    AppUtils.updateCleverTapProfile(MyInterestPopUp.this,userSession.getUserDetails().getUserID());
                                // The 2500 ms delay runs while the progress overlay is already
                                // showing.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // There are three outcomes. With no toggles since opening,
                                        // the activity finishes without a server call. With a null
                                        // or empty uuid, the ids are written locally, the flag is
                                        // set and result 115 is returned. Otherwise addInterest
                                        // receives the uuid, ids, timestamp, device details and
                                        // ANDROID_ID; then the lists clear, category names are
                                        // logged and the activity returns 115. An exception
                                        // anywhere in that last path skips the remaining steps, so
                                        // the screen stays open.
                                        new AsyncTask<String, Void, Void>() {
                                            @Override
                                            protected Void doInBackground(String... strings) {
                                                if (selectedList.size() > 0 || deselectedList.size() > 0) {
                                                    if (strings[0] != null && !strings[0].equalsIgnoreCase("")) {
                                                        try {
                                                            syncService.addInterest(strings[0], strings[1], strings[2],AppPreferences.getInstance(MyInterestPopUp.this).getDeviceDetails(MyInterestPopUp.this), Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                                                            deselectedList.clear();
                                                            selectedList.clear();
                                                            // Joins category names in id order: ids "3,7" give
                                                            // getCategoryName("3") + "," + getCategoryName("7").
                                                            String intrstList = "";
                                                            String[] intrests = prefs.getString("mag_orderid").split(",");
                                                            for (int i = 0; i < intrests.length; i++) {
                                                                if (i == 0) {
                                                                    intrstList = userSession.getCategoryName(intrests[i]);
                                                                } else {
                                                                    intrstList += "," + userSession.getCategoryName(intrests[i]);
                                                                }
                                                            }
                                                            prefs.putBoolean(changedKey, true);
                                                            setResult(115, new Intent());
                                                            // The analytics log call sits between a Flurry
                                                            // session start and end.
                                                            FlurryAgent.onStartSession(MyInterestPopUp.this);
                                                            AnalyticsLogger analyticsLogger = new AnalyticsLogger(MyInterestPopUp.this);
                                                            analyticsLogger.logInterests(uids, intrstList);
                                                            FlurryAgent.onEndSession(MyInterestPopUp.this);
                                                            finish();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                            CrashReporter.recordException2(e);
                                                        }
                                                    } else {
                                                        // Without a uuid the server is skipped and the ids
                                                        // are only written back to preferences.
                                                        prefs.putString("mag_orderid", strings[1]);
                                                        prefs.putBoolean(changedKey,true);
                                                        setResult(115, new Intent());
                                                        finish();
                                                    }
                                                } else {
                                                    finish();
                                                }
                                                return null;
                                            }

                                            @Override
                                            protected void onPostExecute(Void aVoid) {
                                                // onPostExecute runs on the main thread, so the
                                                // overlay fades back there.
                                                dismissProgress();
                                                super.onPostExecute(aVoid);
                                            }


                                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uids, interest,tsLong);


                                    }
                                }, 2500);
                            } else {
                                showSnackbar(getResources().getString(R.string.select_at_least_4_interests_to_continue_));
                            }
                        } else {
                            showSnackbar(getResources().getString(R.string.no_internet));
                        }
                    });
                    // Both calls come after the lookups above because they use topLayout,
                    // continueButton and labelText.
                    hideTopLayout();
                    updateContinueButton();
                }
            }
        }
    }

    /**
     * Selecting moves an id from deselectedList to selectedList, and deselecting moves it the
     * other way. remove drops only the first match, and add does not check for duplicates. The
     * save only tests whether either list is non-empty.
     */
    @Override
    public void onInterestToggled(String interest, boolean isSelected) {
        if (isSelected) {
            if(deselectedList.contains(interest)) deselectedList.remove(interest);
            selectedList.add(interest);
        } else {
            if(selectedList.contains(interest)) selectedList.remove(interest);
            deselectedList.add(interest);
        }
    }

    /**
     * More than three, that is four or more, colours the button magazineColor and shows the swipe
     * message. Three or fewer shows the at-least-four prompt. It uses continueButton and
     * labelText, so it depends on onScreenReady having found them.
     */
    @Override
    public void onCountChanged(int count) {
        if(count>3){
            continueButton.setBackgroundColor(ContextCompat.getColor(MyInterestPopUp.this,R.color.magazineColor));
            labelText.setText(getResources().getString(R.string.awsome_swipe));
            labelText.setTextColor(Color.parseColor("#99CC33"));
        }else{
            continueButton.setBackgroundColor(ContextCompat.getColor(MyInterestPopUp.this,R.color.my_interest_color));
            labelText.setText(getResources().getString(R.string.select_at_least_4_interests_to_continue_));
            labelText.setTextColor(Color.parseColor("#02aeff"));
        }
    }


    /**
     * Restores "mag_orderid" to orderId, the value read in onCreate, returns result 118 and
     * closes. When four or more ids are currently stored, the restore happens only for orderType
     * "1". Otherwise "mag_temp_selected" is also set to orderId.
     */
    @Override
    public void onBackPressed() {
        if(prefs.getString("mag_orderid").split(",").length>=4) {
            if(orderType.equals("1")){
                prefs.remove("mag_orderid");
                prefs.putString("mag_orderid", orderId);
            }
            setResult(118, new Intent());
            finish();
        }else{
            if(screenType.equals("1")){
                prefs.remove("mag_orderid");
                prefs.putString("mag_temp_selected", orderId);
                prefs.putString("mag_orderid", orderId);
                setResult(118, new Intent());
                finish();
            }else{
                prefs.remove("mag_orderid");
                prefs.putString("mag_temp_selected", orderId);
                prefs.putString("mag_orderid", orderId);
                setResult(118, new Intent());
                finish();
            }
        }
    }

    private void hideTopLayout(){
        topLayout.setVisibility(View.GONE);
    }

    /**
     * Sets the starting look from the stored list. More than three ids shows close and hides the
     * label. Otherwise close is hidden and the label shows the prompt.
     */
    private void updateContinueButton() {
        if (prefs.getString("mag_orderid").split(",").length > 3) {
            continueButton.setVisibility(View.VISIBLE);
            closeLayout.setVisibility(View.VISIBLE);
            labelText.setVisibility(View.GONE);
            continueButton.setBackgroundColor(ContextCompat.getColor(MyInterestPopUp.this, R.color.magazineColor));
        } else {
            closeLayout.setVisibility(View.GONE);
            labelText.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.VISIBLE);
            continueButton.setBackgroundColor(ContextCompat.getColor(MyInterestPopUp.this,R.color.my_interest_color));
        }
    }

    /**
     * Dims the fragment container to half opacity and fades the spinner in over the system long
     * animation time. Nothing happens if either view is still null.
     */
    private void showProgress(){
        if(interestLayout!=null&&progressBar!=null){
            interestLayout.animate().alpha(.5F)
                .setDuration(getResources().getInteger(android.R.integer.config_longAnimTime)).setListener(null);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.animate().alpha(1)
                .setDuration(getResources().getInteger(android.R.integer.config_longAnimTime))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                });
        }
    }

    /**
     * Undoes showProgress. The spinner is set to GONE only when its fade-out ends, so it stays
     * visible while fading.
     */
    private void dismissProgress(){
        if(interestLayout!=null&&progressBar!=null) {
            interestLayout.animate().alpha(1F)
                .setDuration(getResources().getInteger(android.R.integer.config_longAnimTime)).setListener(null);
            progressBar.animate().alpha(0)
                .setDuration(getResources().getInteger(android.R.integer.config_longAnimTime))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
        }
    }

    /**
     * Shows a long snackbar on coordinateLayout with an OK action whose handler adds nothing. The
     * ""+message concatenation turns a null message into "null".
     */
    private void showSnackbar(String message){
        Snackbar snack;
        snack = Snackbar.make(coordinateLayout, ""+message, Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The action text is white and the message text is yellow, with fill gravity.
        snack.setActionTextColor(Color.WHITE);
        View snackbarView = snack.getView();
        // The snackbar text view is looked up through the id from the Material library's R class.
        TextView textView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setGravity(Gravity.FILL);
        textView.setTextColor(Color.YELLOW);
        snack.show();
    }

}
