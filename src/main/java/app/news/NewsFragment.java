/*
 * Shows news categories as swipeable tabs, loaded from a remote live-category endpoint for the
 * chosen language and country. onCreate reads the country argument and the stored user details.
 * onCreateView inflates the view once and then either fetches the categories or falls back to a
 * serialized on-disk cache for that language. A successful fetch writes the cache and then calls
 * showCategories, which builds the tabs and the pager adapter and logs analytics whenever a tab is
 * selected. changeLanguage and onDetach both clear the adapter's cache, and changeLanguage then
 * fetches again.
 */
package app.news;

import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flurry.android.FlurryAgent;
import com.google.android.material.tabs.TabLayout;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.LiveCategory;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.utils.AnalyticsLogger;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.EvrorexApp;

import app.database.MagazineDatabase;
import api.ApiClient;
import analytics.EventStreamLogger;
import app.adapters.LiveCategoryPagerAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsFragment extends Fragment {

    /**
     * Read from Settings.Secure in onCreate and sent with every category-view event in
     * logCategoryView.
     */
    private String androidId;
    private EventStreamLogger eventStreamLogger;
    private View rootView;
    private FrameLayout animateLayout;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private LinearLayout noInternetLayout;
    private String language;
    /**
     * Stays "IN" unless the "country" argument is supplied; it is passed both to the category
     * request and to the pager adapter.
     */
    private String country = "IN";
    private UserDetails userDetails;
    private LiveCategoryPagerAdapter newsCategoryPagerAdapter;
    /**
     * Assigned in showCategories and read by logCategoryView, so category-view events sent before
     * the first showCategories call carry null.
     */
    private String userId;
    private TextView failureTextView;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey("country")) {
            country = getArguments().getString("country");
        }

        MagazineDatabase db = new MagazineDatabase(getActivity());
        if (db.getDatabase().isOpen()) {
            db.open();
        }
        // Loaded once here; showCategories calls userDetails.getUserID() without a null check, so
        // it must be non-null by then.
        userDetails = db.getUserDetails();
        androidId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        eventStreamLogger = new EventStreamLogger(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept across view recreations, so setup and the first fetch happen
        // only once; on later calls the cached view is detached from its old parent, because
        // Android refuses to add a view that already has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.news_fragment, container, false);

            animateLayout = (FrameLayout) rootView.findViewById(R.id.news_fragment_animate_layout);
            viewPager = (ViewPager) rootView.findViewById(R.id.live_fragment_viewpager);
            tabLayout = (TabLayout) rootView.findViewById(R.id.live_fragment_sliding_tabs);
            noInternetLayout = (LinearLayout) rootView.findViewById(R.id.noInternet);
            failureTextView = (TextView) rootView.findViewById(R.id.news_fragment_failure_text_view);

            AppPreferences appPreferences = AppPreferences.getInstance(getActivity());
            // Besides choosing the request language, this value names the cache file that
            // readCategoryCache and writeCategoryCache use.
            language = appPreferences.getString("lang_selected", "en");

            if (AppUtils.isNetworkAvailable(getActivity())) {
                animateLayout.setVisibility(View.VISIBLE);
                fetchCategories(language);
            } else {
                // Offline on first load: no request is made, and cached categories are shown if
                // any exist.
                showFallbackView();
            }

        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        // Runs on every onCreateView and replaces any earlier listener on the same layout.
        setupRetryClick();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (newsCategoryPagerAdapter != null) {
            newsCategoryPagerAdapter.clearCache();
        }
    }

        /// News API

    private void fetchCategories(String language) {
        ApiClient.cdnLive().getLiveCategories(language, country)
                .enqueue(new Callback<List<LiveCategory>>() {
                    @Override
                    public void onResponse(Call<List<LiveCategory>> call,
                                           Response<List<LiveCategory>> response) {
                        // The callback can arrive after the fragment is detached; touching views
                        // or getActivity() then would fail, so late results are dropped.
                        if (!isAdded()) return;
                        animateLayout.setVisibility(View.GONE);
                        // An empty or null body is handled like a failure, and only a non-empty
                        // list is written, so an empty response never overwrites a good cache.
                        if (response.body() != null && response.body().size() > 0) {
                            writeCategoryCache(response.body());
                            showCategories(response.body());
                        } else {
                            showFallbackView();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<LiveCategory>> call, Throwable t) {
                        if (!isAdded()) return;
                        animateLayout.setVisibility(View.GONE);
                        t.printStackTrace();
                        showFallbackView();
                    }
                });
    }

    /**
     * Falls back to the current language's cache; only when that is missing or empty does it hide
     * the pager and show the error layout, which doubles as the retry button.
     */
    private void showFallbackView() {
        List<LiveCategory> cached = readCategoryCache();
        if (cached == null || cached.size() == 0) {
            viewPager.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
            failureTextView.setText(getActivity().getResources().getString(R.string.some_thing_went_wrong));
        } else {
            showCategories(cached);
        }
    }

    private void setupRetryClick() {
        noInternetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error layout is hidden before the result is known; if the request fails,
                // showFallbackView shows it again.
                noInternetLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    fetchCategories(language);
                } else {
                    showFallbackView();
                }
            }
        });
    }

    public void showCategories(final List<LiveCategory> categories) {

        // Clearing first keeps repeated calls from retry or a language change from appending
        // duplicate tabs; tabs are added in list order, so a tab's position indexes both
        // categories and pager pages.
        tabLayout.removeAllTabs();
        for (int i = 0; i < categories.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(categories.get(i).getName());
            tabLayout.addTab(tab);
        }

        // For example, a stored ID of "" or "0" gives userId "0", and "523" is kept as is.
        if (userDetails.getUserID() != null && !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equals("0")) {
            userId = userDetails.getUserID();
        } else {
            userId = "0";
        }

        // Each call builds a new adapter and replaces the previous one.
        newsCategoryPagerAdapter = new LiveCategoryPagerAdapter(
                getChildFragmentManager(), categories, viewPager, language, country);
        viewPager.setAdapter(newsCategoryPagerAdapter);

        // The first tab is selected when it is added, before the tab listener below exists, so its
        // view is logged here rather than in onTabSelected.
        if (categories.size() > 0) {
            HashMap<String, String> articleParams = new HashMap<>();
            articleParams.put("OS", "Android");
            articleParams.put("Type", "News Page");
            articleParams.put("Action", "News Page - " + categories.get(0).getName());
            articleParams.put("Page", "News Page");
            AppUtils.trackAppClickEvent(getActivity(), articleParams);
            logCategoryView(categories.get(0).getCategory_id());
        }

        tabLayout.setVisibility(View.VISIBLE);
        // Swiping the pager moves the tab indicator, and selecting a tab moves the pager, which
        // keeps the two in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                HashMap<String, String> articleParams = new HashMap<>();
                articleParams.put("OS", "Android");
                articleParams.put("Type", "News Page");
                articleParams.put("Action", "News Page - " + tab.getText());
                articleParams.put("Page", "News Page");
                AppUtils.trackAppClickEvent(getActivity(), articleParams);

                // The position maps directly to a page and to categories.get(position), because
                // the tabs were built in list order.
                viewPager.setCurrentItem(tab.getPosition());

                if (categories.size() > 0) {
                    logCategoryView(categories.get(tab.getPosition()).getCategory_id());
                }

                // The Flurry session wraps this single log call; any exception is printed and
                // swallowed so analytics cannot break a tab switch.
                try {
                    FlurryAgent.onStartSession(getActivity());
                    AnalyticsLogger fa = new AnalyticsLogger(getActivity());
                    fa.logNewsCategory(categories.get(tab.getPosition()).getName(), language);
                    FlurryAgent.onEndSession(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    public void changeLanguage(String newLanguage) {
        // Matching is case-insensitive, so "EN" after "en" does nothing. The field is updated
        // before fetching so the cache written on success goes to the new language's file.
        if (language.equalsIgnoreCase(newLanguage)) return;
        if (newsCategoryPagerAdapter != null) {
            newsCategoryPagerAdapter.clearCache();
        }
        language = newLanguage;
        fetchCategories(newLanguage);
    }

    /**
     * Sends one event per category view. Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, and
     * HOUR_OF_DAY from 0 to 23; the timestamp is whole seconds, so 12345678 ms becomes "12345".
     */
    private void logCategoryView(String categoryId) {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        String timeStamp = System.currentTimeMillis() / 1000 + "";
        eventStreamLogger.trackNews(userId, timeStamp, "Android", "0", language,
                categoryId, dayOfWeek + "", hourOfDay + "", country, androidId);
    }

        /// Cache

    private List readCategoryCache() {
        // One file per language, at storageDir/news/<language>. Any failure, such as a missing
        // file or a class mismatch, returns null, which showFallbackView treats the same as an
        // empty cache.
        String cachePath = EvrorexApp.storageDir + "/news/" + language;
        try {
            FileInputStream fis = new FileInputStream(cachePath);
            ObjectInputStream ois = new ObjectInputStream(fis);
            return (List) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The file name comes from the language field, not from the list. A serialization error is
     * caught and printed, so a failed write leaves no usable cache but does not stop the
     * categories from being shown.
     */
    private void writeCategoryCache(List categories) {
        String dirPath = EvrorexApp.storageDir + "/news";
        ensureDirectory(dirPath);
        String filePath = dirPath + "/" + language;
        try {
            FileOutputStream fos = new FileOutputStream(filePath);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(categories);
            oos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the path exists as a plain file, it is deleted and recreated as a directory so the cache
     * file can be written beneath it.
     */
    private void ensureDirectory(String dir) {
        File folder = new File(dir);
        if (!folder.exists()) folder.mkdirs();
        if (!folder.isDirectory()) {
            folder.delete();
            folder.mkdirs();
        }
    }
}
