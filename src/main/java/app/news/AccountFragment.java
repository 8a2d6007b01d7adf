/*
 * Shows a settings-screen account card in one of two states: a guest state with login and register
 * buttons, or a signed-in state with email, name, profile picture, last sync date, and logout,
 * sync and change-password buttons. onCreate opens the local database and reads the stored user
 * record. onCreateView then binds the views, applies size and orientation layout, and picks the
 * state from that record and the "isNewUser" preference. Logout runs on a background task that
 * wipes local session data through clearSession, hands each queued download to the download
 * service, and finally switches the card back to the guest state. Sync and password change start
 * network work only when the network is available; sync reports back through onSyncCompleted and
 * password results appear as toasts. The userDetails field is re-read from the database by each
 * view-building method, so each render uses the latest stored record.
 */
package app.news;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsClient;
import api.ApiClient;
import app.database.MagazineDatabase;
import app.ui.AnalyticsTracker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dd.processbutton.iml.ActionProcessButton;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.evrorex.edzter.GetSavedArticleservice;
import com.evrorex.edzter.R;
import com.evrorex.edzter.SettingsActivity;
import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.DownloadingList;
import com.evrorex.edzter.common.models.UserChangePassword;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.download.PDFDownloadServiceNew;
import com.evrorex.edzter.login.LoginNewActivity;
import com.evrorex.edzter.task.MagazineSyncTask;
import com.evrorex.edzter.task.SyncTask;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.ImageLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Implements SyncTask.SyncCompletionListener so a sync started here can call onSyncCompleted. It
 * is also the one click listener for all five buttons, dispatching on the view id in onClick.
 */
public class AccountFragment extends Fragment implements SyncTask.SyncCompletionListener, View.OnClickListener {
    private CardView accountCard;
    private ActionProcessButton syncButton;
    private AppCompatButton loginButton;
    private AppCompatButton logoutButton;
    private AppCompatButton changePasswordButton;
    private AppCompatButton registerButton;
    private TextView syncedTimeTextView;
    private TextView emailTextView;
    private TextView nameTextView;
    private LinearLayout signoutLayout;
    private LinearLayout loginLayout;
    private LinearLayout logoutLayout;
    private TextView syncedTimeLabelTextView;
    private ImageView profileImageView;
    /**
     * Database handle created and opened in onCreate. View rendering, clearSession, sync and the
     * password dialog all use it, so none of them may run before onCreate.
     */
    private MagazineDatabase userDataStore;
    /**
     * Cached user record, refreshed by showGuestView, showLoggedInView, updateLayoutForOrientation
     * and onActivityResult. LogoutTask reads the account-type code from this in-memory copy after
     * clearSession has blanked the stored row, so it still sees the values from before logout.
     */
    private UserDetails userDetails;
    /**
     * Screen-type string from resources, read in onCreate. updateLayoutForOrientation compares it
     * with "1" to choose the first layout branch; any other value uses the branches that depend on
     * orientation.
     */
    private String screentype;
    private LinearLayout accountlayout;
    private FrameLayout accountAnimateLayout;
    private FrameLayout changePassAnimateLayout;
    /**
     * Kept as a field so ChangePasswordTask.onPostExecute can reach the dialog's error text and
     * dismiss the dialog after a successful change.
     */
    private Dialog setPwd_Dialog;
    private RelativeLayout mRelativePassParent;

    /**
     * Context captured in onAttach. Preferences, services, resources and Glide are reached through
     * it, including from LogoutTask and clearSession.
     */
    private Context mContext;
    /**
     * Created in onCreate. It loads a circular or placeholder profile image when the record has no
     * stored profile picture URL.
     */
    ImageLoader imgLoader;

    public AccountFragment() {
        // Required empty public constructor
    }

    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate, so mContext is set before onCreate and every later
        // callback use it.
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userDataStore = new MagazineDatabase(getActivity());
        // Opens the connection only when it is not already open, so an open handle is not opened a
        // second time.
        if (!userDataStore.getDatabase().isOpen()) {
            userDataStore.open();
        }
        // Read here so that onCreateView can choose between the guest and signed-in states before
        // any method refreshes the record.
        userDetails = userDataStore.getUserDetails();
        // Must be set before onCreateView, because bindViews calls updateLayoutForOrientation,
        // which compares this value.
        screentype = getActivity().getResources().getString(R.string.screen_type);

        imgLoader = new ImageLoader(getContext());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        // Must run first, because both state methods and the layout code dereference the fields
        // bound here.
        bindViews(view);
        // Shows the signed-in state only when "isNewUser" is "0" (the default when unset) and the
        // stored user id is non-null and non-empty; otherwise shows the guest state. Example:
        // isNewUser "1" with user id "42" shows the guest state. A user id of "0" passes this
        // check, but showLoggedInView then changes nothing, so the layout defaults remain.
        if (AppPreferences.getInstance(getActivity()).getStringOrDefault("isNewUser", "0").equals("0") && userDetails.getUserID() != null && !userDetails.getUserID().equals("")) {
            showLoggedInView();
        } else {
            showGuestView();
        }
        return view;
    }

    /**
     * Looks up every view in the inflated layout, routes all button clicks to onClick, then
     * applies size and orientation layout parameters.
     */
    private void bindViews(View view) {
        logoutButton = view.findViewById(R.id.logoutButton);
        syncButton = view.findViewById(R.id.sync_now);
        loginButton = view.findViewById(R.id.loginButton);
        registerButton = view.findViewById(R.id.registerButton);
        changePasswordButton = view.findViewById(R.id.changePassword);
        // Shown here by default; showGuestView then hides it, and showLoggedInView shows it only
        // for account-type codes "4" and "5".
        changePasswordButton.setVisibility(View.VISIBLE);
        emailTextView = view.findViewById(R.id.email);
        nameTextView = view.findViewById(R.id.name);
        syncedTimeTextView = view.findViewById(R.id.last_sync_timeync_time);
        profileImageView = view.findViewById(R.id.profile_image);
        accountCard = view.findViewById(R.id.card_view_account);
        signoutLayout = view.findViewById(R.id.signout_layout);
        loginLayout = view.findViewById(R.id.mLinearLogin);
        logoutLayout = view.findViewById(R.id.mLinearLogout);
        syncedTimeLabelTextView =  view.findViewById(R.id.last_sync_txt);
        accountlayout = view.findViewById(R.id.mLinearAccount);
        accountAnimateLayout = view.findViewById(R.id.account_animate_layout);

        loginButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        syncButton.setOnClickListener(this);
        changePasswordButton.setOnClickListener(this);
        // Reads userDetails to decide the logout button margins, so that method reloads the record
        // from the database itself.
        updateLayoutForOrientation();

    }

    /**
     * Guest state. It hides the logout, sync, last-sync and change-password controls and the
     * email, shows login and register, resets the picture to the default circle, and sets the name
     * to the guest string. It also reloads userDetails, so that after logout the field holds the
     * blanked row.
     */
    private void showGuestView() {
        userDetails = userDataStore.getUserDetails();
        logoutButton.setVisibility(View.GONE);
        syncButton.setVisibility(View.GONE);
        syncedTimeLabelTextView.setVisibility(View.GONE);
        syncedTimeTextView.setVisibility(View.GONE);
        changePasswordButton.setVisibility(View.GONE);
        profileImageView.setImageResource(R.drawable.profile_circle);
        // Background resource 0 removes any gold ring left over from the signed-in state.
        profileImageView.setBackgroundResource(0);
        loginButton.setVisibility(View.VISIBLE);
        registerButton.setVisibility(View.VISIBLE);
        emailTextView.setVisibility(View.GONE);
        loginLayout.setVisibility(View.VISIBLE);
        logoutLayout.setVisibility(View.GONE);
        nameTextView.setText((mContext.getResources().getString(R.string.guest)));

    }

    /**
     * Signed-in state. It reloads userDetails and does nothing unless the user id is non-null,
     * non-empty and not "0". Otherwise it swaps the login controls for logout and sync, fills in
     * the last sync date, fills email, name and picture according to the account-type code from
     * getIsFBUser, sets the gold ring, and decides whether change password is shown.
     */
    public void showLoggedInView() {

        userDetails = userDataStore.getUserDetails();
        if (userDetails.getUserID() != null && !userDetails.getUserID().equalsIgnoreCase("") && !userDetails.getUserID().equals("0")) {
            logoutButton.setVisibility(View.VISIBLE);
            syncButton.setVisibility(View.VISIBLE);
            changePasswordButton.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
            registerButton.setVisibility(View.GONE);
            emailTextView.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            logoutLayout.setVisibility(View.VISIBLE);
            // The "syncedtime" preference holds epoch milliseconds as a string. An empty value
            // means no sync has been recorded, and both last-sync views are hidden.
            if (AppPreferences.getInstance(getActivity()).getString("syncedtime").equals("")) {
                syncedTimeLabelTextView.setVisibility(View.GONE);
                syncedTimeTextView.setVisibility(View.GONE);
            } else {
                syncedTimeLabelTextView.setVisibility(View.VISIBLE);
                syncedTimeTextView.setVisibility(View.VISIBLE);
                // The pattern gives the full month name, a two-digit day and a four-digit year. It
                // uses the device's default locale and time zone, and a leading space is added
                // before the date.
                DateFormat formatter = new SimpleDateFormat("MMMM dd, yyyy");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(Long.parseLong(AppPreferences.getInstance(getActivity()).getString("syncedtime")));
                syncedTimeTextView.setText(" " + formatter.format(calendar.getTime()));
            }

            // The account-type code drives the block below. A null or empty code skips it
            // entirely, as does any code other than "0", "1", "2", "4", "5", "6" or "7"; in those
            // cases the email and name views keep whatever text they had.
            if (userDetails.getIsFBUser() != null && !userDetails.getIsFBUser().equals("")) {
                // Code "0": the email is always set, the stored picture loads if its URL is
                // present, and the name is shown only when non-empty.
                if (userDetails.getIsFBUser().equals("0")) {
                    emailTextView.setText(userDetails.getUsrEmail());
                    loadProfilePic();
                    if (!userDetails.getUsrFName().equals("")) {
                        nameTextView.setText(userDetails.getUsrFName());
                        nameTextView.setVisibility(View.VISIBLE);

                    } else {
                        nameTextView.setVisibility(View.GONE);
                    }

                } else if (userDetails.getIsFBUser().equals("1")) {
                    // Code "1": like "0", except that when no stored picture URL exists the
                    // picture comes from a public graph URL built from getFb_graphid at 128x128.
                    emailTextView.setText(userDetails.getUsrEmail());
                    if (!userDetails.getUsrFName().equals("")) {
                        nameTextView.setText(userDetails.getUsrFName());
                        nameTextView.setVisibility(View.VISIBLE);

                    } else {
                        nameTextView.setVisibility(View.GONE);
                    }
                    if (userDetails.getProfilePicUrl() != null && !userDetails.getProfilePicUrl().equalsIgnoreCase("")) {
                        loadProfilePic();
                    } else {
                       imgLoader.loadCircularImage("http://graph.facebook.com/" + userDetails.getFb_graphid() + "/picture?width=128&height=128", profileImageView);
                    }
                } else if (userDetails.getIsFBUser().equals("2")) {
                    // Code "2": an empty email hides the email view. Without a stored picture URL,
                    // getUsrImg is loaded through the placeholder loader.
                    if (!userDetails.getUsrEmail().equals("")) {
                        emailTextView.setText(userDetails.getUsrEmail());
                    } else {
                        emailTextView.setVisibility(View.GONE);
                    }
                    if (!userDetails.getUsrFName().equals("")) {
                        nameTextView.setText(userDetails.getUsrFName());
                        nameTextView.setVisibility(View.VISIBLE);

                    } else {
                        nameTextView.setVisibility(View.GONE);
                    }
                    if (userDetails.getProfilePicUrl() != null && !userDetails.getProfilePicUrl().equalsIgnoreCase("")) {
                        loadProfilePic();
                    } else {
                        imgLoader.loadPlaceholderImage(userDetails.getUsrImg(), profileImageView);
                    }
                } else if (userDetails.getIsFBUser().equals("4")) {
                    // Codes "4", "5", "6" and "7" handle only the email and the stored picture;
                    // the name view is left as it was. The picture loads only when the email is
                    // non-empty.
                    if (!userDetails.getUsrEmail().equals("")) {
                        emailTextView.setText(userDetails.getUsrEmail());
                        loadProfilePic();
                    } else {
                        emailTextView.setVisibility(View.GONE);
                    }
                } else if (userDetails.getIsFBUser().equals("5") || userDetails.getIsFBUser().equals("7")) {
                    if (!userDetails.getUsrEmail().equals("")) {
                        emailTextView.setText(userDetails.getUsrEmail());
                        loadProfilePic();
                    } else {
                        emailTextView.setVisibility(View.GONE);
                    }
                } else if (userDetails.getIsFBUser().equals("6")) {
                    if (!userDetails.getUsrEmail().equals("")) {
                        emailTextView.setText(userDetails.getUsrEmail());
                        loadProfilePic();
                    } else {
                        emailTextView.setVisibility(View.GONE);
                    }
                }
            }

            // Tier "1" is checked before tier "2", so a user active in both gets the first
            // background. Resource 0 removes the ring when neither tier is active.
            if (userDataStore.isGoldActive(userDetails.getUuID(), "1")) {
                profileImageView.setBackgroundResource(R.drawable.gold_background);

            } else if (userDataStore.isGoldActive(userDetails.getUuID(), "2")) {
                profileImageView.setBackgroundResource(R.drawable.goldlite_background);

            } else {
                profileImageView.setBackgroundResource(0);

            }

            // Change password is shown only for codes "4" and "5". updateLayoutForOrientation
            // special-cases the logout button margins for the same two codes so that both buttons
            // fit side by side.
            if(userDetails.getIsFBUser() != null && !userDetails.getIsFBUser().equals("") && (userDetails.getIsFBUser().equals("4") || userDetails.getIsFBUser().equals("5")))
                changePasswordButton.setVisibility(View.VISIBLE);
            else
                changePasswordButton.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the stored profile picture URL into the image view with a circular crop and the
     * default circle as placeholder. DiskCacheStrategy.NONE keeps the image out of Glide's disk
     * cache. With a null or empty URL it does nothing and leaves the current image in place.
     */
    private void loadProfilePic() {
        if (userDetails.getProfilePicUrl() != null && !userDetails.getProfilePicUrl().equalsIgnoreCase("")) {
            Glide.with(mContext).load(userDetails.getProfilePicUrl()).apply(RequestOptions.circleCropTransform().placeholder(R.drawable.profile_circle).diskCacheStrategy(DiskCacheStrategy.NONE)).into(profileImageView);
        }
    }

    /**
     * Logs the user out in the background and clears the locally stored session.
     */
    private class LogoutTask extends AsyncTask<Void, String, Void> {

        /**
         * Runs on the UI thread before the background work. It dims the account layout to 0.3
         * alpha and fades in the overlay for the duration of the logout.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fadeInAndHide(accountlayout, accountAnimateLayout);
        }

        @Override
        protected Void doInBackground(Void... info) {
            // Everything below runs on a background thread inside one catch-all. An exception
            // skips the remaining steps, but null is still returned, so onPostExecute still runs
            // and the guest state is shown.
            try {
                // Local data is wiped first. The sign-out branches below therefore rely on the
                // in-memory userDetails, which clearSession does not reload.
                clearSession();
                ((Activity) mContext).setResult(111, new Intent());
                // Code "1" signs out of the Facebook login manager. Code "2" builds a twitter4j
                // client from the consumer key pair, removes WebView session cookies, then clears
                // the access token and shuts the client down.
                if (userDetails.getIsFBUser().equals("1")) {
                    LoginManager.getInstance().logOut();
                } else if (userDetails.getIsFBUser().equals("2")) {
                    ConfigurationBuilder builder = new ConfigurationBuilder();
                    builder.setOAuthConsumerKey(LoginNewActivity.TWITTER_CONSUMER_KEY);
                    builder.setOAuthConsumerSecret(LoginNewActivity.TWITTER_CONSUMER_SECRET);

                    Configuration configuration = builder.build();
                    TwitterFactory factory = new TwitterFactory(configuration);
                    Twitter twitter = factory.getInstance();

                    CookieSyncManager.createInstance(mContext);
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.removeSessionCookie();

                    twitter.setOAuthAccessToken(null);
                    twitter.shutdown();
                }

                // Each queued download is passed to onProgressUpdate as a (url, format type) pair.
                // onProgressUpdate runs on the UI thread, so the service intents are started
                // there.
                ArrayList<DownloadingList> downloadingLists = userDataStore.getDownloadingList();
                if (downloadingLists != null && downloadingLists.size() > 0) {
                    for (DownloadingList downloadingList : downloadingLists) {
                        publishProgress(downloadingList.getUrl(), downloadingList.getFormatType());
                    }
                }

                // This sign-out runs for every account type, in addition to the type "1" call
                // above.
                LoginManager.getInstance().logOut();

                AppPreferences.getInstance(mContext).putString("community_user_image", "");
                AppPreferences.getInstance(mContext).putString("fbId", "");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... strings) {
            super.onProgressUpdate(strings);
            // strings[0] is the URL and strings[1] the format type; a type of "1" (ignoring case)
            // sets bulk_download to true. Each call starts PDFDownloadServiceNew with type 4 for
            // that URL.
            if (strings != null && strings.length > 0) {
                Intent mIntent = new Intent(mContext, PDFDownloadServiceNew.class);
                mIntent.setAction("com.dci.evrorex.IDownloadPDFService");
                mIntent.putExtra("type", 4);
                mIntent.putExtra("url", strings[0]);
                if (strings[1].equalsIgnoreCase("1")) {
                    mIntent.putExtra("bulk_download", true);
                } else {
                    mIntent.putExtra("bulk_download", false);
                }
                mContext.startService(mIntent);
            }
        }

        /**
         * Walks the running-service list from ActivityManager and returns true on the first entry
         * whose class name equals the given class's name. It returns false when nothing matches.
         */
        private boolean isServiceRunning(Class<?> serviceClass) {
            ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The saved-article service is stopped whether or not the fragment is still attached.
            if (isServiceRunning(GetSavedArticleservice.class))
                mContext.stopService(new Intent(mContext, GetSavedArticleservice.class));

            // When the fragment is detached, the UI work and the getActivity and getContext calls
            // below are skipped, because no host is available.
            if (isAdded()) {

                // Still reads the pre-logout code, because userDetails has not been reloaded yet.
                // For code "1" it records "fblogout" as 2. showGuestView must come after this
                // check, because it replaces userDetails with the blanked row.
                if (userDetails.getIsFBUser() != null && userDetails.getIsFBUser().equals("1")) {
                    LoginManager.getInstance().logOut();
                    AppPreferences.getInstance(getContext()).putInt("fblogout", 2);
                }
                // Returns the account layout to full opacity and fades the overlay to transparent,
                // setting it GONE when the fade ends.
                fadeOutAndShow(accountlayout, accountAnimateLayout);
                showGuestView();
                AppPreferences.getInstance(getActivity()).putInt("login", 1);
                // Clears the sync token again, as clearSession already did. commit writes it
                // synchronously.
                android.content.SharedPreferences.Editor editor = mContext.getSharedPreferences("usersync", Context.MODE_PRIVATE).edit();
                editor.putString("MGZ_TKN", "");
                editor.commit();

                // Result code 1 replaces the 111 that doInBackground set on the same activity.
                getActivity().setResult(1, new android.content.Intent());

                HashMap<String, String> params = new HashMap();
                params.put("OS", "Android");
                AppUtils.trackLogout(getContext(),params);
            }

        }
    }

    /**
     * Resets the stored user row to guest defaults: empty strings, with "0" for the list
     * timestamps and is_new_user. It then recomputes the guest age rating, empties every
     * user-linked table, resets on-device downloads, and blanks the session preferences and the
     * sync token. Only LogoutTask.doInBackground calls it.
     */
    private void clearSession() {

        // Keys are column names for saveUserDetails. The five list-date columns reset to "0"
        // rather than to an empty string.
        ContentValues contentValues = new ContentValues();
        contentValues.put("uuid", "");
        contentValues.put("user_id", "");
        contentValues.put("is_publisher", "");
        contentValues.put("lib_usr_id", "");
        contentValues.put("is_fb_usr", "");
        contentValues.put("usr_f_name", "");
        contentValues.put("usr_email", "");
        contentValues.put("usr_img", "");
        contentValues.put("bookmark_lst_ad_dt", "0");
        contentValues.put("fav_lst_ad_dt", "0");
        contentValues.put("pur_lst_ad_dt", "0");
        contentValues.put("sub_lst_ad_dt", "0");
        contentValues.put("mag_gold_lst_ad_dt", "0");
        contentValues.put("is_new_user", "0");
        contentValues.put("nick_name", "");
        contentValues.put("profile_pic_url", "");
        contentValues.put("followers_count", "");
        contentValues.put("following_count", "");
        contentValues.put("total_likes", "");
        // Clears the analytics app version and user id and marks the session inactive before any
        // stored data is changed.
        AnalyticsClient.setAppVersion("");
        AppPreferences.getInstance(mContext).setSessionActive(false);
        AnalyticsTracker.setUserId("");

        // The "referral" preferences provide the referrer age limit (default "8") and the age
        // block (default "0") that the guest row inherits.
        SharedPreferences showAgePrefs = mContext.getSharedPreferences("referral", android.content.Context.MODE_PRIVATE);
        String parentalAge = showAgePrefs.getString("referrer_age_limit", "8");
        // Fall back to the default age unless the referrer limit is below the user's age rating
        try {
            if (parentalAge == null || Integer.valueOf(parentalAge) >= Integer.valueOf(userDetails.getAgeRating())) {
                // Guests get age rating "8" unless the referrer limit parsed from "referral" is
                // strictly lower than the signed-in user's rating; a missing or non-numeric value
                // in either string also gives "8". Example: referrer "12" with user rating "16"
                // keeps "12"; referrer "18" with user rating "16" becomes "8".
                parentalAge = "8";
            }
        } catch (NumberFormatException e) {
            parentalAge = "8";
        }
        contentValues.put("age_rating", parentalAge);
        contentValues.put("age_block", showAgePrefs.getString("referrer_age_block", "0"));
        // The parental_age preference mirrors the chosen rating. selected_parental_control is true
        // exactly when that rating is "8"; for example, referrer "12" with user rating "16" stores
        // "12" and false.
        AppPreferences.getInstance(mContext).putString("parental_age", parentalAge);
        AppPreferences.getInstance(mContext).putBoolean("selected_parental_control", parentalAge.equals("8"));

        // The blanked row is saved first. The table clears that follow do not depend on it.
        userDataStore.saveUserDetails(contentValues);
        userDataStore.clearPurchases();
        userDataStore.clearSubscriptions();
        userDataStore.clearMagGold();
        userDataStore.clearFavorites();
        userDataStore.clearBookPurchases();
        userDataStore.clearBookFavorites();
        userDataStore.resetOnMyDeviceDownloads();
        userDataStore.clearNewsLiveSource();
        userDataStore.clearPurchasedArticles();
        userDataStore.clearLibraryUsers();
        userDataStore.clearNewsFollowing();

        // The uid and uuid preferences are set to "0", not to an empty string.
        AppPreferences.getInstance(mContext).putInt("login", 1);
        AppPreferences.getInstance(mContext).putString("uid", "0");
        AppPreferences.getInstance(mContext).putString("uuid", "0");
        AppPreferences.getInstance(mContext).putString("email", "");
        AppPreferences.getInstance(mContext).putString("isNewUser", "0");
        android.content.SharedPreferences.Editor editor = mContext.getSharedPreferences("usersync", Context.MODE_PRIVATE).edit();
        editor.putString("MGZ_TKN", "");
        editor.commit();

        AppPreferences.getInstance(mContext).setUserName("");
        AppPreferences.getInstance(mContext).setUserEmail("");
        AppPreferences.getInstance(mContext).setUserImage("");
        AppPreferences.getInstance(mContext).setUserPhone("");
        AppPreferences.getInstance(mContext).setUserCountry("");
        AppPreferences.getInstance(mContext).setUserGender("");
        AppPreferences.getInstance(mContext).setUserDob("");
        AppPreferences.getInstance(mContext).setUserLanguage("");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.loginButton:
                HashMap<String, String> params1 = new HashMap<>();
                params1.put("OS", "Android");
                params1.put("Type", "Sign In Page");
                params1.put("Action", "SP - My Account - Login Click");
                params1.put("Page", "Settings Page");
                AppUtils.trackAppClickEvent(mContext, params1);
                // Uses request code 111. onActivityResult checks only the result code, so the
                // request code does not affect the refresh.
                startActivityForResult(new Intent(getActivity(), LoginNewActivity.class), 111);
                ((Activity) mContext).overridePendingTransition(R.anim.enter, R.anim.exit);
                break;
            case R.id.logoutButton:
                HashMap<String, String> params2 = new HashMap<>();
                params2.put("OS", "Android");
                params2.put("Type", "My Account Page");
                params2.put("Action", "SP - My Account - Logout Click");
                params2.put("Page", "Settings Page");
                AppUtils.trackAppClickEvent(mContext, params2);
                // Logout needs the network. Users whose isNewUser is "1" get neither a logout nor
                // a message.
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    // Auto-registered new users are not logged out from here
                    if (userDetails.getIsNewUser() == null || !userDetails.getIsNewUser().equals("1")) {
                        new LogoutTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.please_check_your_internet), Toast.LENGTH_SHORT).show();
                break;
            case R.id.registerButton:
                HashMap<String, String> params3 = new HashMap<>();
                params3.put("OS", "Android");
                params3.put("Type", "Sign Up Page");
                params3.put("Action", "SP - My Account - Register Click");
                params3.put("Page", "Settings Page");
                AppUtils.trackAppClickEvent(mContext, params3);
                // Uses request code 100. The refresh in onActivityResult still requires the login
                // screen to return result code 111.
                startActivityForResult(new Intent(getActivity(), LoginNewActivity.class).putExtra("fromActivity", "Register"), 100);
                ((Activity) mContext).overridePendingTransition(R.anim.enter, R.anim.exit);
                break;
            case R.id.sync_now:
                HashMap<String, String> params4 = new HashMap<>();
                params4.put("OS", "Android");
                params4.put("Type", "My Account Page");
                params4.put("Action", "SP - My Account - Sync Account");
                params4.put("Page", "Settings Page");
                AppUtils.trackAppClickEvent(mContext, params4);
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    // Progress 1 puts the process button into its in-progress state. It stays
                    // there until onSyncCompleted sets it to 100.
                    syncButton.setProgress(1);
                    SyncTask syncTask = new SyncTask();
                    // The task is set up with this fragment as its completion listener, the shared
                    // database, the user and uu ids, and the sync token. The full sync then starts
                    // with the token read again from preferences.
                    syncTask.initWithoutSync(getActivity(), this, null, userDataStore, userDetails.getUserID(), userDetails.getUuID(), AppPreferences.getInstance(mContext).getSyncToken(mContext));
                    syncTask.startFullSync(AppPreferences.getInstance(mContext).getSyncToken(mContext));
                } else {
                    Toast.makeText(getActivity(), "" + getResources().getString(R.string.please_check_your_internet), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.changePassword:
                HashMap<String, String> params6 = new HashMap<>();
                params6.put("OS", "Android");
                params6.put("Type", "My Account Page");
                params6.put("Action", "SP - My Account - Reset Password");
                params6.put("Page", "Settings Page");
                AppUtils.trackAppClickEvent(mContext, params6);
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    // Users whose isNewUser is "1" go to the login screen in "AutoLoginRegister"
                    // mode with request code 111, instead of seeing the password dialog.
                    if (userDetails.getIsNewUser() != null && userDetails.getIsNewUser().equals("1")) {
                        startActivityForResult(new Intent(getActivity(), LoginNewActivity.class).putExtra("fromActivity", "AutoLoginRegister"), 111);
                        ((Activity) mContext).overridePendingTransition(R.anim.enter, R.anim.exit);
                    } else {
                        showResetPasswordDialog();
                    }
                } else
                    Toast.makeText(getActivity(), "" + getResources().getString(R.string.please_check_your_internet), Toast.LENGTH_LONG).show();
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 111 refreshes. It reloads the user, shows the signed-in state, sets
        // "login" to 1, and casts the host to SettingsActivity to rebuild its pager.
        if (resultCode == 111) {
            userDetails = userDataStore.getUserDetails();
            showLoggedInView();
            AppPreferences.getInstance(getActivity()).putInt("login", 1);
            ((SettingsActivity) getActivity()).refreshPagerAdapter();
        }
    }

    @Override
    public void onSyncCompleted() {
        // Called by SyncTask when the sync finishes. Progress 100 marks the button complete, and a
        // magazine sync then starts on the thread pool.
        syncButton.setProgress(100);
        new MagazineSyncTask(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Raises the first view to full opacity and fades the second to transparent over the long
     * animation time, setting the second GONE when its fade ends. It is skipped when the fragment
     * is detached, because getResources needs a host.
     */
    private void fadeOutAndShow(final View fadeOutView, final View fadeInView) {
        if (isAdded()) {
            fadeOutView.animate().alpha(1f).setDuration(getResources().getInteger(android.R.integer.config_longAnimTime)).setListener(null);
            fadeInView.animate().alpha(0f).setDuration(getResources().getInteger(android.R.integer.config_longAnimTime)).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    fadeInView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Dims the first view to 0.3 alpha and raises the second to opaque over the short animation
     * time. The second view is set VISIBLE only when its fade ends, so a view that starts GONE
     * appears at that moment.
     */
    private void fadeInAndHide(final View fadeOutView, final View fadeInView) {
        if (isAdded()) {
            fadeOutView.animate().alpha(0.3f).setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime)).setListener(null);
            fadeInView.animate().alpha(1f).setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime)).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    fadeInView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Sends the user id, current password and new password to the change-password endpoint with a
     * synchronous Retrofit call on a background thread. It returns the body's response field, or
     * an empty string on any failure.
     */
    private class ChangePasswordTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            ApiServices service = ApiClient.servicesRoot();
            String response = "";

            try {
                // params[0] is the user id and is trimmed here. The passwords go through
                // unchanged; the caller has already trimmed the new password but not the current
                // one.
                Call<UserChangePassword> call = service.getChangePwd(params[0].trim(), params[1], params[2]);
                Response<UserChangePassword> resp = call.execute();
                UserChangePassword changePwd = resp.body();
                // A null body makes this line throw. The catch turns that, like a network error,
                // into an empty response string.
                response = changePwd.getResponse();
            } catch (Exception e) {
                e.printStackTrace();
                response = "";
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            // Returns early when the activity is gone or finishing, so no resources or toasts are
            // used without a host.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // "1" hides the error text and dismisses the dialog. "-1" reports a wrong old password
            // and "-2" a connection failure. Any other value, including the empty string from a
            // failure, shows the password-match message.
            if (response.equals("1")) {
                Toast.makeText(getContext(), getResources().getString(R.string.successfully_updated), Toast.LENGTH_LONG).show();
                View failTextView = setPwd_Dialog.findViewById(R.id.failTxt);
                failTextView.setVisibility(View.GONE);
                setPwd_Dialog.dismiss();
            } else if (response.equals("-1")) {
                Toast.makeText(getActivity(), getResources().getString(R.string.old_password_is_wrong),Toast.LENGTH_LONG).show();
            } else if (response.equals("-2")) {
                Toast.makeText(getActivity(), getResources().getString(R.string.connection_failed),Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.password_match),Toast.LENGTH_LONG).show();
            }

            super.onPostExecute(response);
        }
    }

    /**
     * Builds an untitled dialog with a transparent background, three password fields, a close
     * button and a save button. Save validates the fields locally and then starts
     * ChangePasswordTask. The dialog is stored in setPwd_Dialog for that task's result handling.
     */
    protected void showResetPasswordDialog() {
        setPwd_Dialog = new Dialog(getActivity());
        setPwd_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setPwd_Dialog.setContentView(R.layout.settingsscreen_setpswd);
        // Keeps the soft keyboard hidden when the dialog opens.
        setPwd_Dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setPwd_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setPwd_Dialog.setCanceledOnTouchOutside(true);

        TextView close_btn = setPwd_Dialog.findViewById(R.id.closebtn);
        TextView textView_title = setPwd_Dialog.findViewById(R.id.txtTitle);
        textView_title.setText(mContext.getResources().getString(R.string.reset_password));
        final EditText current_pwd = setPwd_Dialog.findViewById(R.id.current_password);
        final EditText new_pwd = setPwd_Dialog.findViewById(R.id.newSet_password);
        final EditText re_enter_pwd = setPwd_Dialog.findViewById(R.id.reEnter_password);
        Button save_pwd = setPwd_Dialog.findViewById(R.id.save_password);

        mRelativePassParent = setPwd_Dialog.findViewById(R.id.mRelativePassParent);
        changePassAnimateLayout = setPwd_Dialog.findViewById(R.id.change_pass_animate_layout);

        // Focusing a field sets its text color back to black. The same listener is added to each
        // of the three fields.
        current_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    current_pwd.setTextColor(Color.BLACK);
                }
            }
        });


        new_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    new_pwd.setTextColor(Color.BLACK);
                }
            }
        });

       re_enter_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    re_enter_pwd.setTextColor(Color.BLACK);
                }
            }
        });

        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPwd_Dialog.dismiss();
            }
        });

        // The dialog is shown before the save listener is attached. Both steps run on the UI
        // thread within this call, so no click can arrive in between.
        setPwd_Dialog.show();
        save_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current password is not trimmed, but the new and re-entered ones are. The
                // checks run in order: any field empty, a mismatch, then a new password shorter
                // than 4 characters. Example: matching "abc" gives the validation toast, while
                // matching "abcd" proceeds.
                String currentPassword = current_pwd.getText().toString();
                String newPassword = new_pwd.getText().toString().trim();
                String reenterPassword = re_enter_pwd.getText().toString().trim();
                // The record is read fresh from the database. A null user id becomes the string
                // "null" through the "" + concatenation below.
                UserDetails usersession = userDataStore.getUserDetails();

                if (currentPassword.isEmpty() || newPassword.isEmpty() || reenterPassword.isEmpty()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.please_fill_all_the_feilds), Toast.LENGTH_LONG).show();
                } else if (!newPassword.equals(reenterPassword)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.password_match), Toast.LENGTH_LONG).show();
                } else if (newPassword.length() < 4) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.password_validation), Toast.LENGTH_LONG).show();
                } else {
                    reenterPassword.split("(?!^)");
                    // Without a network the save tap does nothing and shows no message. The
                    // re-entered password is sent, which equals the new password at this point.
                    if (AppUtils.isNetworkAvailable(getActivity())) {
                        new ChangePasswordTask().execute("" + usersession.getUserID(), "" + currentPassword, "" + reenterPassword);
                    }
                }
            }
        });
    }

    /**
     * Sizes the card and buttons in pixels from the display metrics, by screen type and
     * orientation. It reloads userDetails first, because the logout button margins depend on the
     * account-type code.
     */
    public void updateLayoutForOrientation() {

        userDetails = userDataStore.getUserDetails();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Screen type "1" stacks the login buttons vertically and sets the card width to the
        // screen width divided by 1.1. Example: 1080 px gives 981 px after the int cast. The login
        // and register buttons are 210 dp wide.
        if (screentype.equals("1")) {
            loginLayout.setOrientation(LinearLayout.VERTICAL);
            FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams((int) (displayMetrics.widthPixels / 1.1), ViewGroup.LayoutParams.WRAP_CONTENT);
            cardParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            cardParams.setMargins(0, 30, 0, 0);
            accountCard.setLayoutParams(cardParams);
            signoutLayout.setPadding(0, 20, 0, 20);
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams((int) AppUtils.dpToPixels(210, getActivity()), ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonParams.setMargins(0, 10, 0, 0);
            loginButton.setLayoutParams(buttonParams);

            LinearLayout.LayoutParams buttonParams2 = new LinearLayout.LayoutParams((int) AppUtils.dpToPixels(210, getActivity()), ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonParams2.setMargins(0, 20, 0, 0);
            registerButton.setLayoutParams(buttonParams2);

            // For codes "4" and "5" the change-password button sits next to logout, so logout
            // keeps a 10 px right margin instead of 40. All margins here are raw pixels, not dp.
            if (userDetails.getIsFBUser() != null && (userDetails.getIsFBUser().equals("4") || userDetails.getIsFBUser().equals("5"))) {
                LinearLayout.LayoutParams buttonParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                buttonParams3.weight = 1;
                buttonParams3.setMargins(30, 0, 10, 0);
                logoutButton.setLayoutParams(buttonParams3);
            } else {
                LinearLayout.LayoutParams buttonParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                buttonParams3.weight = 1;
                buttonParams3.setMargins(30, 0, 40, 0);
                logoutButton.setLayoutParams(buttonParams3);
            }

            LinearLayout.LayoutParams buttonParams4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonParams4.weight = 1.0f;
            buttonParams4.setMargins(10, 0, 30, 0);
            changePasswordButton.setLayoutParams(buttonParams4);

            LinearLayout.LayoutParams buttonParams5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            buttonParams5.setMargins(30, 20, 30, 0);
            syncButton.setLayoutParams(buttonParams5);
        } else {
            // For other screen types in portrait, the login row is horizontal and the card is the
            // width divided by 1.2; for example, 1080 px gives 900 px. Login and register share
            // one 170 dp params object.
            if (android.content.res.Configuration.ORIENTATION_PORTRAIT == getActivity().getResources().getConfiguration().orientation) {
                loginLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                loginLayout.setLayoutParams(layoutParams);
                logoutLayout.setLayoutParams(layoutParams);

                FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams((int) (displayMetrics.widthPixels / 1.2), ViewGroup.LayoutParams.WRAP_CONTENT);
                cardParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                cardParams.setMargins(0, 100, 0, 0);
                accountCard.setLayoutParams(cardParams);

                signoutLayout.setPadding(0, 50, 0, 30);
                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams((int) AppUtils.dpToPixels(170, getActivity()), ViewGroup.LayoutParams.WRAP_CONTENT);
                buttonParams.setMargins(0, 0, 10, 0);
                loginButton.setLayoutParams(buttonParams);
                registerButton.setLayoutParams(buttonParams);

                // Same account-type rule as the first branch, with 40 px outer margins.
                if (userDetails.getIsFBUser() != null && (userDetails.getIsFBUser().equals("4") || userDetails.getIsFBUser().equals("5"))) {
                    LinearLayout.LayoutParams buttonParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    buttonParams3.weight = 1;
                    buttonParams3.setMargins(40, 0, 10, 0);
                    logoutButton.setLayoutParams(buttonParams3);
                } else {
                    LinearLayout.LayoutParams buttonParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    buttonParams3.weight = 1;
                    buttonParams3.setMargins(40, 0, 40, 0);
                    logoutButton.setLayoutParams(buttonParams3);
                }
                LinearLayout.LayoutParams buttonParams4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                buttonParams4.weight = 1.0f;
                buttonParams4.setMargins(10, 0, 40, 0);
                changePasswordButton.setLayoutParams(buttonParams4);

                LinearLayout.LayoutParams buttonParams5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                buttonParams5.setMargins(40, 20, 40, 0);
                syncButton.setLayoutParams(buttonParams5);
            } else {
                // In landscape the card is half the screen width; for example, 2400 px gives 1200.
                // The logout and change-password buttons start at 100 dp with weight 1, so they
                // share the remaining row width.
                FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams((int) (displayMetrics.widthPixels / 2), ViewGroup.LayoutParams.WRAP_CONTENT);
                cardParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                cardParams.setMargins(0, 30, 0, 0);
                accountCard.setLayoutParams(cardParams);

                loginLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                loginLayout.setLayoutParams(layoutParams);
                logoutLayout.setLayoutParams(layoutParams);

                signoutLayout.setPadding(0, 50, 0, 50);
                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams((int) AppUtils.dpToPixels(170, getActivity()), ViewGroup.LayoutParams.WRAP_CONTENT);
                buttonParams.setMargins(0, 0, 10, 0);
                loginButton.setLayoutParams(buttonParams);
                registerButton.setLayoutParams(buttonParams);


                if (userDetails.getIsFBUser() != null && (userDetails.getIsFBUser().equals("4") || userDetails.getIsFBUser().equals("5"))) {
                    LinearLayout.LayoutParams buttonParams3 = new LinearLayout.LayoutParams((int) AppUtils.dpToPixels(100, getActivity()), ViewGroup.LayoutParams.WRAP_CONTENT);
                    buttonParams3.weight = 1;
                    buttonParams3.setMargins(40, 0, 10, 0);
                    logoutButton.setLayoutParams(buttonParams3);
                } else {
                    LinearLayout.LayoutParams buttonParams3 = new LinearLayout.LayoutParams((int) AppUtils.dpToPixels(100, getActivity()), ViewGroup.LayoutParams.WRAP_CONTENT);
                    buttonParams3.weight = 1;
                    buttonParams3.setMargins(40, 0, 40, 0);
                    logoutButton.setLayoutParams(buttonParams3);
                }

                LinearLayout.LayoutParams buttonParams4 = new LinearLayout.LayoutParams((int) AppUtils.dpToPixels(100, getActivity()), ViewGroup.LayoutParams.WRAP_CONTENT);
                buttonParams4.weight = 1.0f;
                buttonParams4.setMargins(10, 0, 40, 0);
                changePasswordButton.setLayoutParams(buttonParams4);

                LinearLayout.LayoutParams buttonParams5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                buttonParams5.setMargins(40, 20, 40, 0);
                syncButton.setLayoutParams(buttonParams5);
            }

        }
        // Facebook SDK initialization runs at the end of every layout pass, after all the params
        // are set.
        FacebookSdk.sdkInitialize(getContext());
    }


}
