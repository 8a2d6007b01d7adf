/*
 * Runs the app's main screen: a bottom navigation bar switches one section fragment at a time into
 * a single container, and header icons open notification, account or login, and search screens.
 * Each show method creates a new section fragment, stores it in its own field and clears the
 * others, and refreshPageName later reads those fields to label analytics events. User details
 * come from a local database opened at creation and are re-read after login, account changes and
 * logout. Network reconnection leads through requestLocation to a guest login or user sync. The
 * sync result then ends in a logout, a subscription-expiry dialog, or a favourite and ad sync. A
 * download broadcast receiver relays per-resource progress to the home fragment, and openResource
 * turns a resource into a PDF download or a web page.
 */
package com.evrorex.edzter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.evrorex.edzter.common.models.AuthResponse;
import com.evrorex.edzter.common.models.UserContentModel;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.common.search.SearchNewActivity;
import com.evrorex.edzter.download.ConnectionChangeReceiver;
import com.evrorex.edzter.download.PDFContentDownloadService;
import com.evrorex.edzter.fragment.HomeFragmentNew;
import com.evrorex.edzter.fragment.MyCollectionFragmentNew;
import com.evrorex.edzter.loginauth.LoginAuthActivity;
import com.evrorex.edzter.pdf.WebPageActivity;
import com.evrorex.edzter.task.GuestLoginTask;
import com.evrorex.edzter.task.LocationFetcher;
import com.evrorex.edzter.task.LogoutTask;
import com.evrorex.edzter.task.SyncTask;
import com.evrorex.edzter.task.UpdateMagazineService;
import com.evrorex.edzter.task.UserSyncTask;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.BaseAsyncTask;
import com.evrorex.edzter.views.RefreshCallbacks;
import com.evrorex.edzter.views.SpinnerDialog;
import com.evrorex.edzter.views.SubscriptionExpiryDialog;

import app.database.MagazineDatabase;
import app.news.ArticleListFragment;
import app.news.JournalFragment;
import app.news.MagazinesFragment;
import app.news.NewsPaperFragment;
import app.ui.AnalyticsTracker;
import app.ui.SettingKeys;
import analytics.UserDataApi;
import api.ApiClient;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EdzterMainActivity extends AppCompatActivity implements RefreshCallbacks, ConnectionChangeReceiver.NetworkChangeListener, UserSyncTask.SyncListener, LogoutTask.LogoutListener, SubscriptionExpiryDialog.ExpiryDialogListener, GuestLoginTask.GuestLoginListener, SyncTask.SyncCompletionListener {

    /**
     * Non-cancelable spinner, shown while openResource waits for the resource details call.
     */
    private SpinnerDialog progressDialog;
    private BottomNavigationView navigation;
    /**
     * Holds this activity so anonymous listeners and the nested receiver can pass it to helpers
     * without qualifying the outer class.
     */
    private Context context;
    /**
     * Only the section currently shown keeps a non-null field here. Each show method assigns its
     * own field and nulls the rest, so refreshPageName can tell which section is on screen.
     */
    private HomeFragmentNew homeFragment;
    private NewsPaperFragment newspaperFragment;
    private JournalFragment journalFragment;
    private MagazinesFragment magazineFragment;
    private ArticleListFragment articleFragment;
    private MyCollectionFragmentNew myCollectionFragment;
    private ImageView profile;
    /**
     * Database opened in initUserSession; re-queried for user details after login, account and
     * logout events, and passed to SyncTask.
     */
    private MagazineDatabase userSession;
    private UserDetails userDetails;
    /**
     * Time in milliseconds of the last back press on the home tab, compared against TIME_INTERVAL
     * for press-twice-to-exit.
     */
    private long mBackPressed;
    private AppBarLayout app_bar;
    private ConnectionChangeReceiver connectivityReceiver;
    /**
     * Drawable chosen in onSyncComplete just before the expiry dialog is built from it.
     */
    private int subscriptionexpiryicon = 0;
    private ImageView notificationIcon;
    /**
     * Nav item id whose fragment is showing. Setting it to 0 makes the next selection of any item
     * rebuild its fragment, even when that item is already checked.
     */
    private int selectedTabId = 0;
    /**
     * Request codes matched in onActivityResult, although a result code of 111 from any request is
     * handled before the request code is looked at.
     */
    private final int LOGIN_REQUEST = 100, ACCOUNT_REQUEST = 101;
    public final int SEARCH_REQUEST = 104;
    /**
     * Window in milliseconds within which a second back press on the home tab exits.
     */
    private final int TIME_INTERVAL = 2000;
    /**
     * Analytics labels for the current section; they stay empty until refreshPageName finds a
     * non-null section fragment.
     */
    private String pageName = "", pageCode = "";
    /**
     * One-shot flag: the next onResume clears it and calls requestLocation if the network is up.
     */
    private boolean isRequestLocation = false;
    /**
     * Seeded from the launch intent. The first connected callback after creation skips the sync
     * unless this was true, then sets it so every later reconnection syncs.
     */
    private boolean isSyncNeeded = false;
    /**
     * Receiver and filter are created together in registerDownloadReceiver. They stay null until
     * then, which onResume and onDestroy check.
     */
    private DownloadReceiver2 contentDownloadReceiver = null;
    private IntentFilter contentDownloadFilter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so anything that reads context during creation already
        // sees the activity.
        context = this;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edzter_main);

        // Read before any callback can run, because onNetworkChange consults it once the
        // connectivity receiver is registered.
        isSyncNeeded = getIntent().getBooleanExtra("isConnectivitySyncNeeded", false);

        // Must run before the UI setup, because userDetails is read for the library name, the
        // profile click and showPromptIfNeeded.
        initUserSession();
        // The upkeep: the user's sync with the favourites and bookmarks on the service, forex rates
        // and the cache (UserSyncTask, SyncTask, ForexRatesTask, CacheCleaner).
        JobIntentService.enqueueWork(this, UpdateMagazineService.class, 1001, new Intent());

        this.navigation = findViewById(R.id.nav_view);
        this.profile = findViewById(R.id.user_icon);
        RelativeLayout searchParent = findViewById(R.id.searchParent);
        app_bar = findViewById(R.id.app_bar);
        notificationIcon = findViewById(R.id.notification_icon);

        // One dialog instance is reused for every show and dismiss.
        progressDialog = new SpinnerDialog(EdzterMainActivity.this);
        progressDialog.setCancelable(false);

        final TextView searchView = findViewById(R.id.magazine_searchView);

        // Tags analytics with the library name only when the stored user has one.
        if (userDetails != null && userDetails.getLibUsrName() != null)
            AnalyticsTracker.setLibraryName(userDetails.getLibUsrName());

        // With newspapers available, the hint is the "all" text whether or not journals are.
        // Without newspapers, the hint depends on journals. For example, no newspapers and no
        // journals gives search_hint_without_both.
        if (AppUtils.isNewspaperAvailable(EdzterMainActivity.this)) {
            if (AppUtils.isJournalAvailable(EdzterMainActivity.this)) {
                searchView.setText(getResources().getString(R.string.search_hint_all));
            } else {
                searchView.setText(getString(R.string.search_hint_all));
            }
        } else {
            if (AppUtils.isJournalAvailable(EdzterMainActivity.this))
                searchView.setText(getString(R.string.search_hint_without_newspaper));
            else
                searchView.setText(getString(R.string.search_hint_without_both));
        }

        // Setting fonts
        if (this.navigation.getChildCount() > 0) {
            if (this.navigation.getChildCount() > 0) {
                // The navigation view's first child is its menu view; every item's small label is
                // made bold with zero padding.
                ViewGroup group = (BottomNavigationMenuView) this.navigation.getChildAt(0);
                for (int i = 0; i < group.getChildCount(); i++) {
                    BottomNavigationItemView item = (BottomNavigationItemView) group.getChildAt(i);
                    View label = item.findViewById(com.google.android.material.R.id.navigation_bar_item_small_label_view);

                    if (label instanceof TextView) {
                        TextView textView = (TextView) label;
                        textView.setPadding(0, 0, 0, 0);
														textView.setTypeface(null, android.graphics.Typeface.BOLD);
                    }
                }
            }
        }

        // Puts the first fragment into the container before the navigation listener is attached,
        // so this initial display fires no footer tracking.
        handleIntentTab();

        notificationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 780 matches no request-code branch in onActivityResult, so its
                // result only matters if it comes back with result code 111.
                AppUtils.trackAppClick(context, pageCode + " - Notification", pageName, "Notification Page");
                startActivityForResult(new Intent(EdzterMainActivity.this, NotificationCenterActivity.class), 780);
            }
        });

        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user counts as signed in only when the ID is non-null, non-empty and not "0".
                // Anyone else, such as a guest with ID "0", is sent to the login screen instead of
                // the account page.
                if (userDetails.getUserID() != null && !userDetails.getUserID().equals("") && !userDetails.getUserID().equals("0") && !userDetails.getUserID().isEmpty()) {
                    refreshPageName();
                    AppUtils.trackAppClick(context, pageCode + " - Account", pageName, "Account Page");
                    startActivityForResult(new Intent(EdzterMainActivity.this, AccountActivity.class), ACCOUNT_REQUEST);
                } else {
                    Intent intent = new Intent(EdzterMainActivity.this, LoginAuthActivity.class);
                    startActivityForResult(intent, LOGIN_REQUEST);
                }
            }
        });

        this.navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Expands the app bar without animation so each section opens with the header
                // fully shown.
                app_bar.setExpanded(true, false);
                // Runs before the switch changes fragments, so the tracked pageName and pageCode
                // describe the section being left. For example, moving from magazines to home logs
                // "MP - Footer - Home" on "Magazines Page".
                refreshPageName();
                switch (menuItem.getItemId()) {

                    case R.id.navigation_home:
                        // An empty pageName means no section fragment was recorded yet, so no
                        // footer click is tracked.
                        if (!pageName.equals("")) {
                            AppUtils.trackAppClick(context, pageCode + " - Footer - Home", pageName, "Home Page");
                        }
                        // Reselecting the shown tab keeps the current fragment but still records
                        // the last section; selectedTabId of 0 forces a rebuild.
                        if (selectedTabId != R.id.navigation_home) {
                            showHomeFragment();
                        }
                        AppPreferences.getInstance(context).setLastSection(SettingKeys.HOME);
                        break;

                    case R.id.navigation_journals:
                        if (!pageName.equals("")) {
                            AppUtils.trackAppClick(context, pageCode + " - Footer - Journal", pageName, "Journal Page");
                        }
                        if (selectedTabId != R.id.navigation_journals) {
                            showJournals();
                        }
                        AppPreferences.getInstance(context).setLastSection(SettingKeys.JOURNALS);
                        break;

                    case R.id.navigation_magazines:
                        if (!pageName.equals("")) {
                            AppUtils.trackAppClick(context, pageCode + " - Footer - Magazines", pageName, "Magazines Page");
                        }
                        if (selectedTabId != R.id.navigation_magazines) {
                            showMagazines();
                        }
                        AppPreferences.getInstance(context).setLastSection(SettingKeys.MAGAZINES);
                        break;

                    case R.id.navigation_mycollection:
                        if (!pageName.equals("")) {
                            AppUtils.trackAppClick(context, pageCode + " - Footer -  My Collections", pageName, "My Collections Page");
                        }
                        if (selectedTabId != R.id.navigation_mycollection) {
                            showMyCollections(false);
                        }
                        AppPreferences.getInstance(context).setLastSection(SettingKeys.MY_COLLECTION);
                        break;

                    case R.id.navigation_newspaper:
                        if (!pageName.equals("")) {
                            AppUtils.trackAppClick(context, pageCode + " - Footer - Newspapers", pageName, "Newspaper Page");
                        }
                        if (selectedTabId != R.id.navigation_newspaper) {
                            showNewspapers();
                        }
                        AppPreferences.getInstance(context).setLastSection(SettingKeys.NEWSPAPERS);
                        break;

                    default:
                        break;
                }
                // Returning true lets the bottom bar mark the tapped item as checked.
                return true;
            }
        });

        searchParent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshPageName();
                AppUtils.trackAppClick(context, pageCode + " - Search", pageName, "Search Page");
                // The search hint text view is the shared element, under the transition name
                // "search_hint_txt".
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(EdzterMainActivity.this, searchView, "search_hint_txt");
                launchSearch(options);
            }
        });

        // Guest users are never prompted to link a mobile number or email.
        if (!AppPreferences.getInstance(this).isGuestUser())
            showPromptIfNeeded();

        // Registered on every creation and unregistered in onDestroy.
        registerConnectivityReceiver();
        // Hides the newspaper item when newspapers are unavailable; the journal and magazine items
        // stay as the layout defines them.
        navigation.getMenu().findItem(R.id.navigation_newspaper).setVisible(AppUtils.isNewspaperAvailable(EdzterMainActivity.this));

        // Runs after handleIntentTab, so the tab chosen here replaces whatever fragment that call
        // showed. Journals and newspapers are only selected when available.
        if (getIntent().hasExtra("selectedTab")) {
            switch (getIntent().getStringExtra("selectedTab")) {
                case "journals":
                    if (AppUtils.isJournalAvailable(EdzterMainActivity.this))
                        selectTab(4);
                    break;
                case "magazines":
                    selectTab(2);
                    break;
                case "newspapers":
                    if (AppUtils.isNewspaperAvailable(EdzterMainActivity.this))
                        selectTab(3);
                    break;
                case "mycollection":
                    if (getIntent().hasExtra("selectedMyCollectionTab")) {
                        String tabName = getIntent().getStringExtra("selectedMyCollectionTab");
                        // Sub-tab names map to selectTab positions: "onmydevice" to 9, "favorite"
                        // to 6, "bookmark" to 10. Any other name leaves the current fragment in
                        // place.
                        if (tabName.equalsIgnoreCase("onmydevice")) {
                            selectTab(9);
                        } else if (tabName.equalsIgnoreCase("favorite")) {
                            selectTab(6);
                        } else if (tabName.equalsIgnoreCase("bookmark")) {
                            selectTab(10);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Registered last, after the first fragment exists, so progress broadcasts can reach a
        // home fragment.
        registerDownloadReceiver();
    }

    /**
     * This registers once per instance. It is registered as not exported, so only this app's
     * broadcasts reach it.
     */
    public void registerDownloadReceiver() {
        if (contentDownloadReceiver == null) {
            contentDownloadReceiver = new DownloadReceiver2();
            contentDownloadFilter = new IntentFilter();
            // Listens only for the content action that the PDF download service broadcasts.
            contentDownloadFilter.addAction(PDFContentDownloadService.contentAction);
            ContextCompat.registerReceiver(this, contentDownloadReceiver, contentDownloadFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public void onRefreshStarted() {
        // Made visible before animating, so the slide back to offset 0 over 300 ms can be seen.
        navigation.setVisibility(View.VISIBLE);
        navigation.animate().translationY(0).setDuration(300L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
    }

    @Override
    public void onRefreshFinished() {
        // Slides the bar down by its own height over 300 ms. Only after the animation ends is it
        // set to GONE, which also removes it from layout.
        navigation.animate().translationY(navigation.getHeight()).setDuration(300L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        navigation.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * Also called from onLogoutComplete to reopen the database and reload the user after a logout.
     */
    private void initUserSession() {
        userSession = new MagazineDatabase(this);
        userSession.open();
        userDetails = userSession.getUserDetails();
        // The analytics profile is updated only when an analytics ID has already been stored in
        // preferences.
        if (!AppPreferences.getInstance(this).getString("clevertapID", "").equals("")) {
            AppUtils.updateCleverTapProfile(this, userDetails.getUserID());
        }
    }

    /**
     * Checks fields in a fixed order and leaves the old labels when every field is null. For
     * example, with magazineFragment set it gives "Magazines Page" and "MP".
     */
    private void refreshPageName() {
        if (homeFragment != null) {
            pageName = "Home Page";
            pageCode = "HP";
        } else if (magazineFragment != null) {
            pageName = "Magazines Page";
            pageCode = "MP";
        } else if (journalFragment != null) {
            pageName = "Journal Page";
            pageCode = "JP";
        } else if (newspaperFragment != null) {
            pageName = "Newspaper Page";
            pageCode = "NP";
        } else if (myCollectionFragment != null) {
            pageName = "My Collections Page";
            pageCode = "MC";
        }
    }

    /**
     * Counts home launches for signed-in users. The counter grows 0, 1, 2, 3 over the first three
     * launches while the prompt flag is 0; on the fourth, with the counter at 3, the prompt is
     * chosen. A missing mobile number asks for mobile, and a present mobile with a missing email
     * asks for email. If both are present, nothing opens and the counter stays at 3, so the check
     * repeats on each later launch.
     */
    private void showPromptIfNeeded() {
        if (userDetails != null && userDetails.getUserID() != null && !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equals("") && !userDetails.getUserID().equals("0")) {
            if (AppPreferences.getInstance(this).getInt("home_count", 0) == 3 && AppPreferences.getInstance(this).getInt("shown_link_mob_email", 0) == 0) {
                if (userDetails.getMobileNumber() != null && !userDetails.getMobileNumber().equals("") && !userDetails.getMobileNumber().equals("0")) {
                    if (userDetails.getUsrEmail() == null || userDetails.getUsrEmail().equals("") || userDetails.getUsrEmail().equals("0"))
                        openLoginForEmail(true);
                } else
                    openLoginForEmail(false);
            } else if (AppPreferences.getInstance(this).getInt("shown_link_mob_email", 0) == 0)
                AppPreferences.getInstance(this).putInt("home_count", AppPreferences.getInstance(this).getInt("home_count", 0) + 1);
        }
    }

    /**
     * The isFinishing guard keeps a fragment from being committed into an activity that is being
     * torn down. Each call builds a fresh HomeFragmentNew rather than reusing the old one.
     */
    private void showHomeFragment() {
        if (!isFinishing()) {
            selectedTabId = R.id.navigation_home;
            homeFragment = HomeFragmentNew.newInstance();
            replaceFragment(homeFragment);
            articleFragment = null;
            newspaperFragment = null;
            journalFragment = null;
            magazineFragment = null;
            myCollectionFragment = null;
        }
    }

    private void showNewspapers() {
        if (!isFinishing()) {
            selectedTabId = R.id.navigation_newspaper;
            newspaperFragment = NewsPaperFragment.newInstance();
            // Each newspaper list is opened with empty category and language selections.
            Bundle bundle = new Bundle();
            bundle.putString("currentSelectedCat", "");
            bundle.putString("currentSelectedLang", "");
            newspaperFragment.setArguments(bundle);
            replaceFragment(newspaperFragment);
            articleFragment = null;
            journalFragment = null;
            magazineFragment = null;
            myCollectionFragment = null;
            homeFragment = null;
        }
    }

    private void showMagazines() {
        if (!isFinishing()) {
            selectedTabId = R.id.navigation_magazines;
            magazineFragment = MagazinesFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString("currentSelectedCat", "");
            bundle.putString("currentSelectedLang", "");
            magazineFragment.setArguments(bundle);
            replaceFragment(magazineFragment);
            articleFragment = null;
            journalFragment = null;
            newspaperFragment = null;
            myCollectionFragment = null;
            homeFragment = null;
        }
    }

    private void showJournals() {
        if (!isFinishing()) {
            selectedTabId = R.id.navigation_journals;
            journalFragment = JournalFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString("currentSelectedCat", "");
            bundle.putString("currentSelectedLang", "");
            journalFragment.setArguments(bundle);
            replaceFragment(journalFragment);
            articleFragment = null;
            magazineFragment = null;
            newspaperFragment = null;
            myCollectionFragment = null;
            homeFragment = null;
        }
    }

    private void showMyCollections(boolean isBookmarkVisible) {
        if (!isFinishing()) {
            selectedTabId = R.id.navigation_mycollection;
            myCollectionFragment = MyCollectionFragmentNew.newInstance();
            final Bundle args = new Bundle();
            // Tells the collection fragment whether bookmarks should be visible; only selectTab
            // position 10 passes true.
            args.putBoolean("bookmarks", isBookmarkVisible);
            myCollectionFragment.setArguments(args);
            replaceFragment(myCollectionFragment);
            journalFragment = null;
            magazineFragment = null;
            newspaperFragment = null;
            articleFragment = null;
            homeFragment = null;
        }
    }

    /**
     * All section switches go through here into one container, so only one section fragment is
     * attached at a time.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager
                .beginTransaction();
        // A freshly created fragment has no tag yet, so fragment.getTag() gives null and the
        // fragment is added without one.
        transaction.replace(R.id.activity_main_new_layout, fragment,
                fragment.getTag());
        // Allows the commit after the activity state is saved, as can happen when it is called
        // from onResume or after activity results. The change may then be lost if the activity is
        // recreated from saved state.
        transaction.commitAllowingStateLoss();
    }

    public void launchSearch(ActivityOptionsCompat options) {
        Intent intent = new Intent(EdzterMainActivity.this, SearchNewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A result under SEARCH_REQUEST makes onActivityResult refresh the home fragment from
        // preferences.
        startActivityForResult(intent, SEARCH_REQUEST, options.toBundle());

        // Records a search page visit on each launch, separately from the click tracking done by
        // the caller.
        final Map<String, String> eventDetails = new HashMap();
        eventDetails.put("Page", "Search");
        eventDetails.put("OS", "Android");
        AppUtils.trackPageVisitData(this, eventDetails);
    }

    private void openLoginForEmail(boolean isEmail) {
        // The flag is stored before the login screen opens, so the link prompt shows at most once
        // and the home counter stops growing.
        AppPreferences.getInstance(this).putInt("shown_link_mob_email", 1);
        Intent intent = new Intent(this, LoginAuthActivity.class);
        intent.putExtra("from", "home");
        intent.putExtra("is_email", isEmail);
        startActivityForResult(intent, LOGIN_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 111 is checked before any request code, so it reloads user details whichever
        // screen returned it.
        if (resultCode == 111) {
            userDetails = userSession.getUserDetails();
        } else if (requestCode == ACCOUNT_REQUEST && resultCode == RESULT_OK) {
            userDetails = userSession.getUserDetails();
        } else if (requestCode == 145) {
            if (AppPreferences.getInstance(this).getBoolean("home_contimue_read_refresh", false)) {
                AppPreferences.getInstance(this).putBoolean("home_contimue_read_refresh", false);
                if (homeFragment != null)
                    homeFragment.refreshContinueReading();
            }
        } else if (requestCode == SEARCH_REQUEST) {
            if (homeFragment != null)
                homeFragment.refreshFromPreferences();
        }
    }

    @Override
    public void onBackPressed() {

        // Cleared so that showing home below rebuilds it instead of being skipped.
        selectedTabId = 0;

        // From any other tab, back returns to home and shows the bottom bar rather than leaving
        // the activity.
        if (navigation.getSelectedItemId() != R.id.navigation_home) {
            app_bar.setExpanded(true, false);
            onRefreshStarted();
            showHomeFragment();
            navigation.getMenu().findItem(R.id.navigation_home).setChecked(true);
        } else {
            // mBackPressed starts at 0, so the first press on home always shows the toast. For
            // example, a press at 10000 ms shows the toast and stores 10000; a press at 11500 ms
            // passes because 12000 is greater than 11500, and the activity exits.
            if ((mBackPressed + TIME_INTERVAL) > System.currentTimeMillis()) {
                super.onBackPressed();
            } else {
                Toast.makeText(context, getResources().getString(R.string.press_onceagain_exit), Toast.LENGTH_SHORT).show();
            }
            mBackPressed = System.currentTimeMillis();
        }
    }

    /**
     * The receiver is created once with this activity as its network listener and registered for
     * the system connectivity action.
     */
    private void registerConnectivityReceiver() {
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectionChangeReceiver(this);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the bottom bar on each resume in case a refresh had hidden it.
        onRefreshStarted();
        // The notification icon shows a dot while the stored flag is set.
        if (AppPreferences.getInstance(this).getBoolean("Notification_Dot_Enable", false)) {
            notificationIcon.setImageResource(R.drawable.hamburger_notification_dot);
        } else {
            notificationIcon.setImageResource(R.drawable.hamburger_notifications);
        }
        // After a login elsewhere, reloads the user and clicks the currently selected item with
        // selectedTabId at 0. This rebuilds that section through the normal listener path, and the
        // flag is cleared so it happens once.
        if (AppPreferences.getInstance(this).getBoolean("login_success_refresh", false)) {
            selectedTabId = 0;
            userDetails = userSession.getUserDetails();
            AppPreferences.getInstance(this).putBoolean("login_success_refresh", false);
            navigation.findViewById(navigation.getSelectedItemId()).performClick();
        } else if (navigation.getSelectedItemId() == R.id.navigation_mycollection) {
            selectedTabId = 0;
            showMyCollections(false);
            navigation.getMenu().findItem(R.id.navigation_mycollection).setChecked(true);
        }
        if (isRequestLocation) {
            isRequestLocation = false;
            if (AppUtils.isNetworkAvailable(this)) {
                requestLocation();
            }
        }
        // Registers the download receiver again on resume; the try block stops a failed
        // registration from crashing the resume.
        try {
            if (contentDownloadReceiver != null && contentDownloadFilter != null)
                ContextCompat.registerReceiver(this, contentDownloadReceiver, contentDownloadFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistration failures are caught so that the connectivity receiver below is still
        // unregistered.
        try {
            if (contentDownloadReceiver != null)
                unregisterReceiver(contentDownloadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (connectivityReceiver != null)
            unregisterReceiver(connectivityReceiver);
    }

    public void selectHomeTab() {
        selectedTabId = 0;
        // Clicking the item view goes through the navigation listener, so tracking and the
        // last-section preference are applied as for a tap.
        navigation.findViewById(R.id.navigation_home).performClick();
    }

    /**
     * Positions: 2 magazines, 3 newspapers, 4 journals, 6, 9 and 10 my collections. Any other
     * value only expands the app bar.
     */
    public void selectTab(int position) {
        app_bar.setExpanded(true, false);
        switch (position) {
            case 3:
                showNewspapers();
                navigation.getMenu().findItem(R.id.navigation_newspaper).setChecked(true);
                break;
            case 2:
                showMagazines();
                navigation.getMenu().findItem(R.id.navigation_magazines).setChecked(true);
                break;
            case 4:
                showJournals();
                navigation.getMenu().findItem(R.id.navigation_journals).setChecked(true);
                break;
            case 6:
                // Stores a collection index of 1 for position 6, 0 for position 9 and 2 for
                // position 10 before the collection fragment is built.
                AppPreferences.getInstance(context).putInt("collection", 1);
                showMyCollections(false);
                navigation.getMenu().findItem(R.id.navigation_mycollection).setChecked(true);
                break;
            case 9:
                AppPreferences.getInstance(context).putInt("collection", 0);
                showMyCollections(false);
                navigation.getMenu().findItem(R.id.navigation_mycollection).setChecked(true);
                break;
            case 10:
                AppPreferences.getInstance(context).putInt("collection", 2);
                showMyCollections(true);
                navigation.getMenu().findItem(R.id.navigation_mycollection).setChecked(true);
                break;
        }
    }

    /**
     * handleMyCollectionTab runs first, and the "fragment" extra is checked afterward. Without
     * that extra, home is shown, replacing any collection fragment shown just before.
     */
    private void handleIntentTab() {
        handleMyCollectionTab();
        if (!getIntent().hasExtra("fragment")) {
            showHomeFragment();
            return;
        } else {
            String fragmentName = getIntent().getStringExtra("fragment");
            if (fragmentName.equals("mycollections")) {
                selectedTabId = 0;
                showMyCollections(false);
                navigation.getMenu().findItem(R.id.navigation_mycollection).setChecked(true);
            } else
                showHomeFragment();
        }
    }

    private void handleMyCollectionTab() {
        // Only a true "mycollections" extra triggers this; a "selected_tab" name is converted to
        // an index and stored before the fragment is built.
        if (getIntent().hasExtra("mycollections") && getIntent().getBooleanExtra("mycollections", false)) {
            selectedTabId = 0;
            if (getIntent().hasExtra("selected_tab"))
                AppPreferences.getInstance(context).putInt("collection", tabNameToIndex(getIntent().getStringExtra("selected_tab")));
            showMyCollections(false);
            navigation.getMenu().findItem(R.id.navigation_mycollection).setChecked(true);
        }
    }

    /**
     * Index numbering differs from selectTab's positions. For example, "bookmarks" gives 5 here,
     * and any unknown name gives 0.
     */
    private int tabNameToIndex(String tab) {
        switch (tab) {
            case "favorites":
                return 2;
            case "clips":
                return 1;
            case "purchased":
                return 3;
            case "articles":
                return 4;
            case "bookmarks":
                return 5;
            case "topics":
                return 6;
            case "hashtags":
                return 7;
            default:
                return 0;
        }
    }

    /**
     * With the stored login flag set, the location is fetched first and its coordinates go to a
     * guest login or to a user sync with accuracy. Without the flag, guests get a guest login with
     * 0.0, 0.0 and FALSE, and other users get a sync with no location.
     */
    private void requestLocation() {
        if (AppPreferences.getInstance(this).getBoolean("isSrzLogin", false)) {
            new LocationFetcher(EdzterMainActivity.this, new LocationFetcher.LocationFetchListener() {
                @Override
                public void onPermissionDenied() {
                }

                @Override
                public void onLocationError(String message) {
                    Toast.makeText(EdzterMainActivity.this, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onGpsDisabled() {

                }

                @Override
                public void onLocationFound(Location location) {
                    // Guest status and the login flag are read again when the location arrives,
                    // because they may have changed while the fetch was running.
                    if (AppPreferences.getInstance(EdzterMainActivity.this).isGuestUser() && AppPreferences.getInstance(EdzterMainActivity.this).getBoolean("isSrzLogin", false))
                        new GuestLoginTask(EdzterMainActivity.this, Boolean.TRUE, location.getLatitude(), location.getLongitude(), EdzterMainActivity.this);
                    else {
                        UserSyncTask syncTask = new UserSyncTask(EdzterMainActivity.this, EdzterMainActivity.this);
                        syncTask.setLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy());
                        syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            });
        } else {
            if (AppPreferences.getInstance(this).isGuestUser())
                new GuestLoginTask(EdzterMainActivity.this, Boolean.FALSE, 0.0, 0.0, EdzterMainActivity.this);
            else
                new UserSyncTask(EdzterMainActivity.this, EdzterMainActivity.this).executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onLoginSuccess(AuthResponse authResponse) {
        // Status "0" ends here. Only status "1" continues, and any other status does nothing.
        if (authResponse != null && authResponse.getStatus() != null && authResponse.getStatus().equals("0")) {
            return;
        } else if (authResponse != null && authResponse.getStatus() != null && authResponse.getStatus().equals("1")) {
            // The database is recreated and opened only when no session object exists.
            if (userSession == null) {
                userSession = new MagazineDatabase(this);
                if (!userSession.getDatabase().isOpen())
                    userSession.open();
            }
            userDetails = userSession.getUserDetails();
            // The library profile push and the sync handling are skipped when no stored user
            // exists or the user ID is "0".
            if (userDetails != null && userDetails.getUserID() != null && !userDetails.getUserID().equals("0")) {
                AppUtils.pushLibraryProfile(this, authResponse.getLibid());
                // Feeds the login response into the same handling as a sync result, using the
                // stored session key.
                onSyncComplete(authResponse, AppPreferences.getInstance(this).getSessionKey(this));
            }
        }
    }

    @Override
    public void onSyncCompleted() {
    }

    @Override
    public void onLoginFailed() {

    }

    @Override
    public void onNetworkChange(boolean isConnected) {
        if (isConnected) {
            // The sync starts 1500 ms after the connected callback, on the looper of the thread
            // that created the handler.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isSyncNeeded) {
                        requestLocation();
                    }
                    isSyncNeeded = true;
                }
            }, 1500);
        }
    }

    private void dismissProgress() {
        // The isShowing guards make repeated dismiss and show calls harmless.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void displayProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onLogoutComplete() {
        initUserSession();
    }

    @Override
    public void onSyncComplete(final AuthResponse authResponse, String sessionKey) {
        // Status "Logout" runs a logout whose completion reloads the session. "Success" checks the
        // subscription. Any other non-null status starts a favourite and ad sync using the
        // last-update values fav_lud and bk_lud from the response.
        if (authResponse != null && authResponse.getStatus() != null && authResponse.getStatus().equalsIgnoreCase("Logout")) {
            new LogoutTask(EdzterMainActivity.this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (authResponse != null && authResponse.getStatus() != null && authResponse.getStatus().equalsIgnoreCase("Success")) {
            // The default icon applies when a library ID is present but its subscription has
            // ended; the else branch switches icons for users without a library.
            subscriptionexpiryicon = R.drawable.subsriptionexpiry;
            if(authResponse.getLibid() != null && !authResponse.getLibid().equals("") && !authResponse.getLibid().equals("0"))
            {
                // Subscription still active: no expiry dialog
                if(System.currentTimeMillis()/1000 <= Long.parseLong(authResponse.getEnddate()))
                {
                    return;
                }
            }
            else {
                subscriptionexpiryicon = R.drawable.subscriptionexpiry1;
            }
            // Posted to the UI thread because this callback may arrive from a background sync
            // task.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FragmentManager fragmentManager = EdzterMainActivity.this.getSupportFragmentManager();
                    new SubscriptionExpiryDialog(authResponse.getMessage(), "", subscriptionexpiryicon, EdzterMainActivity.this)
                            .show(fragmentManager, "dialog");
                }
            });
        } else if (authResponse != null) {
            try {
                UserDataApi dataApi = new UserDataApi(EdzterMainActivity.this);
                SyncTask syncTask = new SyncTask();
                syncTask.initWithSettings(EdzterMainActivity.this, dataApi, userSession, userDetails.getUserID(), userDetails.getUuID(), sessionKey, authResponse.getFav_lud(), authResponse.getBk_lud());
                syncTask.startFavouriteAndAdSync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAccessCodeRedeem() {
        // Redeeming an access code restarts the login flow with "coupon" as the source and closes
        // this screen.
        Intent intent = new Intent(this, LoginAuthActivity.class);
        intent.putExtra("from", "coupon");
        startActivity(intent);
        finish();
    }

    class DownloadReceiver2 extends DownloadContentReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The parent receiver's handling runs before progress is forwarded.
            super.onReceive(context, intent);
            handleProgressIntent(intent);
        }

        // Forwards annexure download progress to the home screen
        private void handleProgressIntent(Intent intent) {
            // Progress is dropped when home is not the current section, since only home shows it.
            if (intent == null || homeFragment == null) return;
            int type = -1;
            String resourceId = "0";
            String processProgress = "0";
            try {
                type = intent.getIntExtra("type", -1);
                resourceId = intent.getStringExtra("resource_id");
                processProgress = intent.getStringExtra("process_progress");
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Type 0 passes the reported percentage, 1 marks completion as 100, 4 sends -2 and 6
            // sends -1. Other types, including the default -1, are ignored. Resource IDs and
            // progress must parse as numbers.
            switch (type) {
                case 0:
                    homeFragment.updateMagazineProgress(Long.parseLong(resourceId), Integer.parseInt(processProgress));
                    break;
                case 1:
                    homeFragment.updateMagazineProgress(Long.parseLong(resourceId), 100);
                    break;
                case 4:
                    homeFragment.updateMagazineProgress(Long.parseLong(resourceId), -2);
                    break;
                case 6:
                    homeFragment.updateMagazineProgress(Long.parseLong(resourceId), -1);
                    break;
                default:
            }
        }
    }

    public void openResource(UserContentModel.Resources res) {
        // The spinner is dismissed in both callbacks, whether the request succeeds, returns an
        // error or fails.
        displayProgress();
        HashMap<String, String> data = new HashMap<>();
        data.put("resid", "" + res.getResid());
        data.put("libid", "" + res.getLibraryid());
        Call<UserContentModel.ResourceDetail> call = ApiClient.edzterServices().getResourceDetails(AppPreferences.getInstance(context).getSessionKey(context), data);
        call.enqueue(new Callback<UserContentModel.ResourceDetail>() {
            @Override
            public void onResponse(Call<UserContentModel.ResourceDetail> call, Response<UserContentModel.ResourceDetail> response) {
                if (response.isSuccessful()) {
                    // Only a "Success" status with a non-empty resource URL acts. A pdf file type
                    // starts a download service with type 6, and a link file type opens a web
                    // page. Any other file type does nothing.
                    if (response.body().getStatus() != null && response.body().getStatus().equalsIgnoreCase("Success") &&
                            response.body().getResources() != null && !response.body().getResources().equalsIgnoreCase("")) {
                        if (res.getFiletype().equalsIgnoreCase("pdf")) {
                            Intent intent = new Intent(context, PDFContentDownloadService.class);
                            intent.setAction(PDFContentDownloadService.serviceAction);
                            intent.putExtra("type", 6);
                            intent.putExtra("resource_id", "" + res.getResid());
                            intent.putExtra("url", "" + response.body().getResources());
                            // From API 26, a service started this way must be a foreground
                            // service; earlier versions use a plain start.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                context.startForegroundService(intent);
                            } else {
                                context.startService(intent);
                            }
                        } else if (res.getFiletype().equalsIgnoreCase("link")) {
                            Intent intent = new Intent(context, WebPageActivity.class);
                            intent.putExtra("url", "" + response.body().getResources());
                            startActivity(intent);
                        }
                    }
                }
                dismissProgress();
            }

            @Override
            public void onFailure(Call<UserContentModel.ResourceDetail> call, Throwable t) {
                dismissProgress();
            }
        });

    }

}
