/*
 * Shows the user's saved articles in a grid. Articles come from the local database, and when the
 * device is online and logged in, a background service also sends broadcasts that append articles
 * one at a time. onCreate reads the screen type and opens the database. onCreateView builds the
 * grid and adapter around the shared articles list, then calls loadArticles, which shows the
 * empty-state prompt, the cached list, or the live path that registers the receiver and starts the
 * service. The adapter calls back here for taps and deletes; a delete runs its network call in a
 * BackgroundTask, then removes the item from the same list. The receiver is registered from
 * loadArticles or onResume and dropped in onPause, and both it and the delete path switch the
 * loading overlay and empty state.
 */
package app.news;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.evrorex.edzter.ArticleActivity;
import com.evrorex.edzter.GetSavedArticleservice;
import com.evrorex.edzter.HomeActivity;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.DeleteArticle;
import com.evrorex.edzter.common.models.DeleteArticleResponse;
import com.evrorex.edzter.common.models.GetArticle;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.common.search.SearchNewActivity;
import com.evrorex.edzter.login.LoginNewActivity;
import com.evrorex.edzter.task.BackgroundTask;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.CrashReporter;
import com.evrorex.edzter.views.RefreshCallbacks;
import com.evrorex.edzter.views.ScrollVisibilityListener;

import app.adapters.SavedArticlesAdapter;
import app.database.MagazineDatabase;
import api.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;

public class SavedArticlesFragment extends Fragment implements SavedArticlesAdapter.SavedArticleActionListener {

    private SavedArticlesAdapter adapter;
    /**
     * Handed to the adapter by reference in onCreateView; loadArticles, the receiver and the
     * delete path all change it in place and then notify the adapter, so it must stay this one
     * instance.
     */
    private final ArrayList articles = new ArrayList();
    private RecyclerView recyclerView;
    private LinearLayout mainLayout;
    private TextView editButton;
    private View interactiveLayout;
    /**
     * Set to the host activity in onCreate and used for database, service, receiver and preference
     * calls.
     */
    private Context context;
    private MagazineDatabase dbHelper;
    private UserDetails userDetails;
    /**
     * Read from a string resource in onCreate; "1" selects one grid column, smaller text and the
     * span width rules in getSpanWidth, any other value two columns.
     */
    private String screenType;
    /**
     * Non-null only while registered; registerSavedReceiver tests it to avoid registering twice,
     * and onPause clears it after unregistering.
     */
    SavedArticleReceiver receiver;
    private FrameLayout animateLayout;

    /**
     * Starts true, the same value the offline branch of loadArticles passes to getSavedArticles;
     * the online branch sets it to false.
     */
    boolean ascending = true;

    /**
     * Set only when the host is HomeActivity; the scroll listener null-checks it before each call.
     */
    private RefreshCallbacks homeListener;

    /**
     * Shows a long snackbar on mainLayout with an OK action; its handler is the empty
     * dismissSnackbar, and Snackbar dismisses itself after an action click.
     */
    private void showSnackbar(String msg) {
        Snackbar snackbar = Snackbar.make(mainLayout, msg,
                Snackbar.LENGTH_LONG);
        snackbar.setAction(getResources().getString(
                R.string.ok_small), SavedArticlesFragment::dismissSnackbar);
        snackbar.setActionTextColor(Color.WHITE);
        // The snackbar text view is looked up by an id from the Material Components R class.
        TextView textView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setGravity(Gravity.FILL_VERTICAL);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }
    private static void dismissSnackbar(View view) {
    }

    /**
     * Fades the list to full opacity and the overlay to transparent over the long animation time,
     * then sets the overlay GONE when its fade ends. The isAdded check matters because the
     * receiver or a finished delete can call this after the fragment has detached, when
     * getResources would throw.
     */
    private void showContent(View recyclerView, View animateLayout) {
        if (isAdded()) {
            recyclerView.animate()
                    .alpha(1.0f)
                    .setDuration(getResources().getInteger(android.R.integer.config_longAnimTime))
                    .setListener(null);

            animateLayout.animate()
                    .alpha(0.0f)
                    .setDuration(getResources().getInteger(android.R.integer.config_longAnimTime))
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animateLayout.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * Runs from the delete task's onPreExecute; the overlay becomes VISIBLE only when its fade-in
     * ends, and showContent later sets it GONE, so each delete shows and hides it once.
     */
    private void showLoading(View recyclerView, View animateLayout) {
        // Dim the list
        recyclerView.animate()
                .alpha(0.3f)
                .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                .setListener(null);

        // Show the loading overlay
        animateLayout.animate()
                .alpha(1.0f)
                .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animateLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Returns a pixel width for the adapter from screenType and orientation: type "1" gives 200 dp
     * and also locks the activity to portrait, type "2" gives 150 dp in portrait and 200 dp
     * otherwise, any other type 300 dp. For example, type "2" on a landscape screen returns
     * dpToPixels(200). Needs screenType, so it can only run after onCreate.
     */
    private int getSpanWidth() {
        int spanWidth;
        if (screenType.equals("1")) {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            spanWidth = (int) AppUtils.dpToPixels(200, getActivity());
        } else if (screenType.equals("2")) {
            if (AppUtils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT) {
                spanWidth = (int) AppUtils.dpToPixels(150, getActivity());
            } else
                spanWidth = (int) AppUtils.dpToPixels(200, getActivity());
        } else {
            spanWidth = (int) AppUtils.dpToPixels(300, getActivity());
        }
        return spanWidth;
    }

    private void setupListeners() {
        editButton.setOnClickListener(this::onEditClicked);
    }
    /**
     * Hides both layouts, then shows one of them based on the user id, the network and the login
     * flag.
     */
    private void loadArticles() {
        mainLayout.setVisibility(View.GONE);
        interactiveLayout.setVisibility(View.GONE);

        userDetails = dbHelper.getUserDetails();

        // An id that is null, empty or "0" counts as no user, so only the explore prompt is shown;
        // onExploreClicked repeats this test.
        if (userDetails.getUuID() == null || userDetails.getUuID().isEmpty() || userDetails.getUuID().equalsIgnoreCase("0")) {
            interactiveLayout.setVisibility(View.VISIBLE);
        } else if (!AppUtils.isNetworkAvailable(context) || !AppPreferences.getInstance(context).isLoggedIn()) {
            articles.clear();
            articles.addAll(dbHelper.getSavedArticles(userDetails.getUuID(), true));

            if (!articles.isEmpty()) {
                mainLayout.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            } else {
                interactiveLayout.setVisibility(View.VISIBLE);
            }

        } else {
            mainLayout.setVisibility(View.VISIBLE);
            // This order flag is passed to ArticleActivity in onItemClick. It must match the
            // order used to fill the list, or the position passed there points at a different
            // article.
            ascending = false;
            // The receiver is registered before the service is started, so broadcasts the service
            // sends are delivered to this fragment.
            registerSavedReceiver();
            articles.clear();
            articles.addAll(dbHelper.getSavedArticles(userDetails.getUuID(), false));
            adapter.notifyDataSetChanged();

            // Skips another start request if the service is already running; the receiver
            // registered above still picks up its later broadcasts.
            if (!isSavedServiceRunning()) {
                Intent intent = new Intent(context, GetSavedArticleservice.class);
                context.startService(intent);
            }
        }
    }


    /**
     * Scans every running service for one whose class name equals GetSavedArticleservice and
     * returns true on the first match. From API 26, getRunningServices returns only the caller's
     * own services, and this service is one of them.
     */
    private boolean isSavedServiceRunning() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (GetSavedArticleservice.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the button's selected state as the edit-mode flag. While not selected, a tap logs an
     * Edit event and relabels the button "done"; while selected, it logs a Done event and relabels
     * it "edit".
     */
    private void onEditClicked(View view) {
        if (!editButton.isSelected()) {
            HashMap<String, String> eventProperties = new HashMap<>();
            eventProperties.put("OS", "Android");
            eventProperties.put("Engagement", "MC - Saved Stories - Edit");
            eventProperties.put("Page", "My Collections Page");
            AppUtils.trackAppClickEvent(context, eventProperties);
            editButton.setText(getActivity().getResources().getString(
                    R.string.done));
        } else {
            HashMap<String, String> eventProperties = new HashMap<>();
            eventProperties.put("OS", "Android");
            eventProperties.put("Engagement", "MC - Saved Stories - Done");
            eventProperties.put("Page", "My Collections Page");
            AppUtils.trackAppClickEvent(context, eventProperties);
            editButton.setText(getActivity().getResources().getString(
                    R.string.edit));
        }
        // The flip comes after the relabel, so the branch above tested the old state; the adapter
        // then shows or hides delete controls to match the new one.
        editButton.setSelected(!editButton.isSelected());
        if (adapter != null) {
            adapter.setShowDelete(editButton.isSelected());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles the empty-state button after logging a click event.
     */
    private void onExploreClicked(View view){
        HashMap<String, String> eventProperties = new HashMap<>();
        eventProperties.put("OS", "Android");
        eventProperties.put("Landing Page", "Search Page");
        eventProperties.put("Engagement", "MC - Saved Stories - Interactive");
        eventProperties.put("Page", "My Collections Page");
        AppUtils.trackAppClickEvent(context, eventProperties);

        if (userDetails.getUuID() == null || userDetails.getUuID().isEmpty() || userDetails.getUuID().equalsIgnoreCase("0")) {
            // The login screen is started through the activity with request code 300 and the
            // from_saved_article extra set to 1, so the result goes to the host activity, not to
            // this fragment.
            Intent intent = new Intent(getActivity(), LoginNewActivity.class);
            intent.putExtra("from_saved_article", 1);
            getActivity().startActivityForResult(intent, 300);
        } else {
            startActivity(new Intent(context, SearchNewActivity.class));
        }
    }

    /**
     * Deletes only when the network is up; otherwise a no-internet snackbar is shown. The task
     * dims the list before starting, sends the delete request in the background, then removes the
     * item from the list on completion.
     */
    @Override
    public void onArticleDelete(GetArticle getArticle) {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            new BackgroundTask("deleteArticle") {
                @Override
                public Object doInBackground(Object... voids) {
                    return deleteArticleInBackground();
                }

                @Override
                public void onPostExecute(Object o) {
                    onDeleteFinished((Integer) o);
                }

                public Integer deleteArticleInBackground(Void... voids) {
                    // User details are read again on the worker thread so the request carries the
                    // id stored at delete time.
                    userDetails = dbHelper.getUserDetails();
                    try {
                        DeleteArticle deleteArticle = new DeleteArticle();
                        deleteArticle.setArtid(getArticle.getArticleID());
                        deleteArticle.setUid(userDetails.getUuID());
                        deleteArticle.setOs("android");
                        deleteArticle.setVr("8.5.2");
                        deleteArticle.setUdid(
                                Settings.Secure.getString(context.getContentResolver(),
                                        "android_id"));
                        // The request is executed synchronously, which is why it runs inside
                        // doInBackground; the token comes from AppPreferences.
                        DeleteArticleResponse deleteArticleResponse = ApiClient.userMeta().deleteArticle(
                                AppPreferences.getInstance(context).getToken(context),
                                deleteArticle).execute().body();
                        // The local row is removed only when a response body exists and its status
                        // equals "Success", ignoring case; any exception is passed to
                        // CrashReporter.
                        if (deleteArticleResponse != null && deleteArticleResponse.getStatus()
                                .equalsIgnoreCase("Success")){
                            dbHelper.deleteSavedArticle(getArticle.getArticleID());
                        }
                    } catch (Exception e) {
                        CrashReporter.recordException2(e);
                    }
                    return 0;
                }
                // Runs on the main thread after the background step; List.remove(Object) removes
                // the first element equal to getArticle.
                public void onDeleteFinished(Integer integer) {
                    super.onPostExecute(integer);
                    articles.remove(getArticle);
                    adapter.notifyDataSetChanged();
                    // When the last article is gone, the grid is swapped for the explore prompt.
                    if (articles.isEmpty()) {
                        interactiveLayout.setVisibility(View.VISIBLE);
                        mainLayout.setVisibility(View.GONE);
                    }
                    showContent(recyclerView, animateLayout);
                    }


                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                    showLoading(recyclerView, animateLayout);
                }
            }.execute();
        } else {
            showSnackbar(getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Android delivers this callback only when the activity handles the change itself instead of
     * being recreated; the span width is recomputed so the grid fits the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isAdded()){
            if (adapter != null){
                adapter.setPosition(getSpanWidth());
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sets up context, the optional refresh listener, screenType and an open database, all of
     * which onCreateView and loadArticles use.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        if (getActivity() instanceof HomeActivity) {
            homeListener = (RefreshCallbacks) getActivity();
        }
        screenType = context.getResources().getString(R.string.screen_type);
        dbHelper = new MagazineDatabase(context);
        if (!dbHelper.getDatabase().isOpen()) {
            dbHelper.open();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent; the returned view becomes the fragment's root.
        View view = inflater.inflate(R.layout.following_keyword, null);
        mainLayout = view.findViewById(R.id.mainLayout);
        recyclerView = view.findViewById(R.id.mFollowingGrid);
        animateLayout = view.findViewById(R.id.following_list_animate_layout);
        editButton = view.findViewById(R.id.mTxtEditDone);
        TextView mTxtLiveTitle = view.findViewById(R.id.mTxtLiveTitle);
        interactiveLayout = view.findViewById(R.id.interactive_layout);

        editButton.setText(getString(R.string.edit));
        mTxtLiveTitle.setText(getString(R.string.saved_articles));

        TextView interactiveButton = view.findViewById(R.id.interactive_button);
        TextView interactiveText = view.findViewById(R.id.interactive_text);
        ImageView interactiveImage = view.findViewById(R.id.interactive_image);

        interactiveButton.setOnClickListener(this::onExploreClicked);
        interactiveText.setText(context.getResources().getString(R.string.interactive_saved_stories));
        interactiveButton.setText(context.getResources().getString(R.string.explore_now));
        interactiveImage.setImageResource(R.drawable.interactive_stories);

        // Type "1" uses 15 for the title and button text size, any other type 17.
        if (screenType.equals("1")) {
            mTxtLiveTitle.setTextSize(15);
            editButton.setTextSize(15);
        } else {
            mTxtLiveTitle.setTextSize(17);
            editButton.setTextSize(17);
        }
        // Hiding on scroll calls onRefreshFinished on the host and showing calls onRefreshStarted,
        // only when the host is HomeActivity.
        recyclerView.setOnScrollListener(new ScrollVisibilityListener() {
            @Override
            public void onHide() {
                if (homeListener != null) {
                    homeListener.onRefreshFinished();
                }
            }

            @Override
            public void onShow() {
                if (homeListener != null) {
                    homeListener.onRefreshStarted();
                }
            }
        });
        GridLayoutManager layoutManager;
        // One column for screen type "1", two for any other.
        if (screenType.equals("1")) {
            layoutManager = new GridLayoutManager(context, 1);
        } else
            layoutManager = new GridLayoutManager(context, 2);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the shared list and this fragment as its action listener.
        adapter = new SavedArticlesAdapter(context, this, articles, this);
        adapter.setPosition(getSpanWidth());
        recyclerView.setAdapter(adapter);
        setupListeners();
        // Must come last, since it fills the adapter and sets the visibility of views found above.
        loadArticles();
        return view;
    }

    /**
     * Unregistering is wrapped in try/catch because unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Unregister the BroadcastReceiver while the fragment is paused
        try {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            CrashReporter.recordException2(e);
        }
    }

    /**
     * The receiver is restored only when the service is still running, because only then are more
     * broadcasts expected.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isSavedServiceRunning()){
            registerSavedReceiver();
        }
    }

    /**
     * Idempotent: a second call while registered does nothing. On API 26 and later, the flags
     * overload asks that the receiver not be exported.
     */
    public void registerSavedReceiver(){
        if (receiver == null) {
            receiver = new SavedArticleReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.dci.evrorex.savedarticles");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, intentFilter);
            }
        }

    }

    /**
     * Opens the reader at the tapped position with request code 100, using
     * the same order flag that filled the list.
     */
    @Override
    public void onItemClick(int position) {
        HashMap<String, String> eventProperties = new HashMap<>();
        eventProperties.put("OS", "Android");
        eventProperties.put("Landing Page", "Stories Reader Page");
        eventProperties.put("Engagement", "MC - Saved Stories - Story Click");
        eventProperties.put("Page", "My Collections Page");
        AppUtils.trackAppClickEvent(context, eventProperties);
        Intent intent = new Intent(context, ArticleActivity.class);
        // The position indexes the list as ordered by the ascending flag passed next.
        intent.putExtra("position", position);
        intent.putExtra("order",ascending);
        intent.putExtra("from","saved_articles");
        intent.putExtra("isFrom","Saved Stories");
        startActivityForResult(intent, 100);
        ((Activity) context).overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    /**
     * Inner class so it can update the fragment's list, adapter and layouts directly.
     */
    class SavedArticleReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every matching broadcast first hides the loading overlay.
            if (intent != null && intent.getAction().equals("com.dci.evrorex.savedarticles")){
                showContent(recyclerView, animateLayout);
                // A broadcast carrying a GetArticle appends that one article. A broadcast without
                // one, arriving when the list is empty, switches to the explore prompt.
                if (intent.hasExtra("GetArticle")){
                    GetArticle getArticle = (GetArticle) intent.getSerializableExtra("GetArticle");
                    articles.add(getArticle);
                    // The article was already appended, so its index is articles.size() - 1.
                    // For example, the first arrival lands at index 0 and is reported at 0.
                    adapter.notifyItemInserted(articles.size() - 1);
                } else if (articles.isEmpty()){
                    mainLayout.setVisibility(View.GONE);
                    interactiveLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
