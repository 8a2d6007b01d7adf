/*
 * Runs the search screen. On start it reads the stored user record for store, user and country,
 * then shows the idle screen through a chain of background loads: recent searches, popular
 * languages (store "1" only), popular magazines and finally popular categories. A submitted query
 * goes to one of three backends chosen by searchType (magazines, discover or articles). Each
 * response is staged in a *Results list, and refreshAdapters appends it to the list that the
 * matching adapter displays; scrolling to the end requests the next page from the shared
 * responsePage and totalPages. displayFragmentProgress fades in a progress overlay around the
 * loads and closeFragmentProgress fades it out, while filter choices from LanguageFilterSheet
 * rerun the current query.
 */
package com.evrorex.edzter.common.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.clevertap.android.sdk.CleverTapAPI;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrorex.edzter.ArticleActivity;
import com.evrorex.edzter.IssueActivityNew;
import com.evrorex.edzter.MagazineCategoryDetailActivity;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.Articles;
import com.evrorex.edzter.common.models.GetDetailedArticles;
import com.evrorex.edzter.common.models.GetLanguages;
import com.evrorex.edzter.common.models.MagData;
import com.evrorex.edzter.common.models.MagDataResponse;
import com.evrorex.edzter.common.models.SearchedHistory;
import com.evrorex.edzter.common.models.Stores;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.common.search.model.DiscoverResponse;
import com.evrorex.edzter.common.search.model.MagHit;
import com.evrorex.edzter.common.search.model.MagResponse;
import com.evrorex.edzter.common.search.model.SearchModel;
import com.evrorex.edzter.pdf.PDFActivity;
import com.evrorex.edzter.task.PopularCategoryTask;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.AnalyticsLogger;
import com.evrorex.edzter.utils.BaseAsyncTask;
import com.evrorex.edzter.utils.ImageLoader;
import com.evrorex.edzter.utils.ImageUrlHelper;
import com.evrorex.edzter.utils.StoreConfig;

import app.database.MagazineDatabase;
import app.adapters.CategoryAdapter;
import app.articles.ArticleAdapter;
import app.articles.DiscoverAdapter;
import app.articles.MagHitAdapter;
import analytics.EventStreamLogger;
import api.ApiClient;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is the SearchView's query listener, the click listener of the three result
 * adapters, the filter sheet's listener and the popular-category task's callback, so results and
 * taps from those collaborators arrive through the overridden methods below; the AbsListView
 * scroll callbacks stay empty because paging is handled by the RecyclerView listener in
 * attachScrollListener.
 */
public class SearchNewActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, AbsListView.OnScrollListener, DiscoverAdapter.OpenIssueListener, ArticleAdapter.ArticleClickListener ,
        MagHitAdapter.MagHitClickListener , LanguageFilterSheet.FilterListener, PopularCategoryTask.PopularCategoriesCallback {

    /**
     * Opened in initUserData and read for the user record; openIssue also queries it on a pool
     * thread before starting the reader.
     */
    private MagazineDatabase sessionManager;
    private LinearLayout keywordsLayout;
    private LinearLayout magazinesLayout;
    private SearchView searchView;
    /**
     * Read from the screen_type resource in onCreate; the value "1" locks the activity to portrait
     * and selects the phone column counts in setupRecycler.
     */
    private String screenType;
    private TextView noMagsText;
    private TextView clearRecentSearchesText;
    private RecyclerView magHitRecycler;
    private GridLayoutManager gridLayoutManager;
    private StaggeredGridLayoutManager staggeredLayoutManager;
    private Button magazinesButton;
    /**
     * Current result mode: "magazines", "discover" or "articles". It picks the backend in
     * searchCurrentQuery, onQueryTextSubmit and the paging listener; fetchMagazines compares it
     * case-sensitively to "magazines" before staging hits, and adds a fixed category id when it is
     * "newspapers" or "journals".
     */
    private String searchType = "";
    private Button discoverButton;
    private Button articlesButton;
    private Button searchFilterButton;
    /**
     * Type last passed to setupRecycler; onConfigurationChanged rebuilds the grid only when it is
     * neither "discover" nor "articles".
     */
    private String viewType = "";
    private TagContainerLayout searchFiltersTagLayout;
    private TagContainerLayout collectionsTagLayout;
    private LinearLayout collectionsLayout;
    private ImageView searchButton;
    private LinearLayout closeButton;
    private FrameLayout animateLayout;
    private LinearLayout searchLayoutMain;
    private CoordinatorLayout coordinatorLayout;
    private NestedScrollView nestedScrollView;
    private TextView clearAllFiltersText;
    private LinearLayout langFilterLayout;
    private LinearLayout magFilterLayout;
    private LinearLayout filterMainLayout;
    private TextView langFilterText;
    private TextView magFilterText;
    private LinearLayout recentSearchesLayout;
    private RecyclerView recentSearchesRecycler;
    private UserDetails userDetails;
    /**
     * Store id from the user record, or "4" when none is stored; sent with discover and article
     * searches.
     */
    private String storeId = "";
    private LinearLayout popularMagazinesLayout;
    private RecyclerView popularMagazinesRecycler;
    private RecyclerView popularCategoriesRecycler;
    private RecyclerView collectionsRecycler;
    private LinearLayout searchLayout;
    private RecyclerView popularLanguagesRecycler;
    private LinearLayout popularLanguagesLayout;
    private LinearLayout popularCategoriesLayout;
    private TagContainerLayout popularLanguagesTagLayout;
    /**
     * Country code from the user record, or "US"; loadStores matches it against the store list to
     * fill countryName, which discover requests send as "country".
     */
    private String countryCode = "";
    private String countryName = "";
    private AppPreferences searchHistoryPrefs;
    private Button optionsButton;
    private MagHitAdapter magazineAdapter;
    private ArticleAdapter articleAdapter;
    private DiscoverAdapter discoverAdapter;
    /**
     * Display list held by magazineAdapter. Like articleList and discoverList, it is only cleared
     * or appended in place, so the adapter keeps seeing the same object.
     */
    private List magazineList = new ArrayList();
    private List articleList = new ArrayList();
    /**
     * Staging lists for the newest page of each type. A fetch callback fills one only while it is
     * empty, refreshAdapters appends it to the display list, and the paging listener or
     * resetSearchResults clears it before the next request.
     */
    private List magazineResults = new ArrayList();
    private List articleResults = new ArrayList();
    private List discoverResults = new ArrayList();
    private List discoverList = new ArrayList();
    private List unusedList = new ArrayList();
    /**
     * Page number and page count of the latest response. They are shared by all three search types
     * and also written by loadPopularMagazines; the paging listener derives the next page from
     * them.
     */
    private int responsePage;
    private int totalPages;
    /**
     * Page length, sent as "l" in discover requests only.
     */
    private final int pageSize = 50;
    private int pageIndex = 0;
    private Button scrollToTopButton;
    /**
     * Handle of the most recent request of each type, kept so resetSearchResults can cancel it.
     */
    private Call magazineCall;
    private Call discoverCall;
    private Call articleCall;
    private boolean searchStarted = false;
    private List tempMagazines = new ArrayList();
    private List tempDiscover = new ArrayList();
    private RecyclerView searchUsersRecycler;
    private RecyclerView searchClipsRecycler;
    /**
     * Grid column counts: phones (screen type "1") use 3 in portrait and 5 in landscape, other
     * screen types 4 and 6.
     */
    private final int phonePortraitColumns = 3;
    private final int phoneLandscapeColumns = 5;
    private final int tabletPortraitColumns = 4;
    private final int tabletLandscapeColumns = 6;
    private String pendingQuery = "";
    private EventStreamLogger eventStreamClient;
    private String sessionToken;
    private String userID = "";
    /**
     * Query value sent with search analytics; it is "0" when a submitted query equals one of
     * topicList's entries in topic mode.
     */
    private String searchQueryVal = "0";
    List topicList = new ArrayList();
    private String searchMode = "";
    private String comingFrom = "";
    private String intentKey = "";
    private List searchHistory = new ArrayList();
    private SearchModel searchModel;
    private String cleverTapId;
    /**
     * While false, loadRecentSearches reverses the stored history so the most recently saved
     * entries come first.
     */
    private boolean reverseList = false;
    /**
     * One-shot switch read by onMagazineClicked. A popular-magazine tap sets it false so that
     * click is not added to recent searches, and onMagazineClicked sets it back to true
     * afterwards.
     */
    private boolean saveHistoryEnabled = true;
    /**
     * Language code sent as "lang" with magazine searches. "" means no language filter, and
     * onFilterApplied maps "All" to "".
     */
    private String lang_code_filter = "";
    /**
     * "1" when the gold filter is on, otherwise "0"; it drives the gold chip and the filter bar.
     */
    private String gold_filter="0";
    final List selectedFilters = new ArrayList();
    private boolean flag = true;


    public SearchNewActivity() {

    }
    /**
     * Shows the popular-language row from the fetched list and wires tag clicks to open the
     * category screen for a language. Whether or not the list has entries, it ends by calling
     * loadPopularMagazines, which continues the idle-screen chain that loadRecentSearches starts.
     */
    private void showLanguages(List result) {

        if (result != null && result.size() > 0) {

            final List<GetLanguages> getLanguages = new ArrayList<>();

            for (GetLanguages getLangs: (List<GetLanguages>) result) {
                // Only languages whose store id is "1" are kept. Both the row adapter and the tag
                // click listener index into this filtered list, so positions refer to it and not
                // to the full response.
                if (getLangs.getStore_id().equalsIgnoreCase("1")) {
                    getLanguages.add(getLangs);
                }
            }

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SearchNewActivity.this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            popularLanguagesRecycler.setLayoutManager(linearLayoutManager);
            popularLanguagesRecycler.setHasFixedSize(true);

            LanguageAdapter languageAdapter = new LanguageAdapter(getLanguages, SearchNewActivity.this);
            popularLanguagesRecycler.setAdapter((languageAdapter));
            popularLanguagesLayout.setVisibility(View.VISIBLE);

            List<String> tempList = new ArrayList<>();
            List<String> tempList1 = new ArrayList<>();
            for (GetLanguages getLanguage : getLanguages) {
                String lang = getLanguage.getLang();
                tempList1.add(lang);

                // Capitalizes the first letter for tag display, so "hindi" becomes "Hindi"; a
                // one-character name is added unchanged.
                if (lang.length() >= 2) {
                    lang = lang.substring(0, 1).toUpperCase() + lang.substring(1);
                    tempList.add(lang);
                } else {
                    tempList.add(lang);
                }
            }

            if (tempList.size() > 9)
                tempList.subList(9, (tempList.size()-1)).clear();

            // Long presses and cross clicks on tags are ignored. A tap logs the click and opens
            // MagazineCategoryDetailActivity with empty category fields, flag 4, and the language
            // code and display name taken from the filtered list at the tapped position, using
            // request code 104.
            TagView.OnTagClickListener languageTagListener = new TagView.OnTagClickListener() {
                @Override
                public void onTagLongClick(int position, String text) {

                }

                @Override
                public void onTagCrossClick(int position) {

                }

                @Override
                public void onTagClick(int position, String text) {

                    HashMap<String, String> params = new HashMap<>();
                    params.put("OS", "Android");
                    params.put("Type", "Category Page");
                    params.put("Action", "Search Page - Languages - Click");
                    params.put("Page", "Search Page");
                    AppUtils.trackAppClickEvent(SearchNewActivity.this, params);

                    Intent categoryIntent = new Intent(SearchNewActivity.this, MagazineCategoryDetailActivity.class);
                    categoryIntent.putExtra("categoryname", "");
                    categoryIntent.putExtra("categoryid", "");
                    categoryIntent.putExtra("position", 0);
                    categoryIntent.putExtra("flag", 4);
                    categoryIntent.putExtra("language", getLanguages.get(position).getLang_code());
                    categoryIntent.putExtra("language_display_name", getLanguages.get(position).getLang());
                    startActivityForResult(categoryIntent, 104);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            };
            popularLanguagesTagLayout.setOnTagClickListener(languageTagListener);

            popularLanguagesLayout.setVisibility(View.VISIBLE);
        }
        loadPopularMagazines();
    }

    /**
     * Restarts the search after a tab switch. It cancels and clears all results, clears the
     * category and language on searchModel, then fetches page 0 of the current query. "discover"
     * and "articles" match their branches; any other value, including the "magazine" passed by the
     * magazines button, goes to fetchMagazines. Unlike searchCurrentQuery, it does not skip an
     * empty query. searchModel is created at the end of onCreate, so this must only run after
     * that.
     */
    private void searchByType(String type) {
        resetSearchResults();

        tempMagazines.clear();
        tempDiscover.clear();

        searchModel.setCat(null);
        searchModel.setLang(null);

        if (type.equalsIgnoreCase("discover")) {
            fetchDiscover(0, searchView.getQuery().toString());

        } else if (type.equalsIgnoreCase("articles")) {
            fetchArticles(0, searchView.getQuery().toString());

        } else {
            fetchMagazines(0, searchView.getQuery().toString());
        }
    }

    /**
     * Shows one chip per active filter after the filter sheet returns. The language chip appears
     * unless the first selected language is "All"; the gold chip appears for gold "1" and is
     * hidden otherwise. Each chip's click listener drops just that filter, reruns the query and
     * hides the chip, then recomputes the filter icon and bar with the same rule used at the end
     * of this method.
     */
    private void updateFilterViews(List result, String gold) {

        // The clear-all link appears when a real language or gold is selected; a result whose
        // first entry is "All" with gold "0" leaves it as it was.
        if ((result != null && result.size() > 0 && !((GetLanguages) result.get(0)).getLang().equalsIgnoreCase("All")) || (gold.equalsIgnoreCase("1"))) {
            clearAllFiltersText.setVisibility(View.VISIBLE);
        }
        if (result != null && result.size() > 0 && !((GetLanguages) result.get(0)).getLang().equalsIgnoreCase("All")) {
            langFilterLayout.setVisibility(View.VISIBLE);
            langFilterText.setText(""+((GetLanguages) result.get(0)).getLang() );
        }
        if (gold.equalsIgnoreCase("1")) {
            magFilterLayout.setVisibility(View.VISIBLE);
            magFilterText.setText("Magazines (Gold)");
        } else {
            magFilterLayout.setVisibility(View.GONE);
        }
        langFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lang_code_filter = "";
                searchCurrentQuery();
                langFilterLayout.setVisibility(View.GONE);
                // Once this chip is hidden, only the other chip can keep the icon filled; with
                // neither chip visible, the icon is reset and the clear-all link and filter bar
                // are hidden.
                if (magFilterLayout.getVisibility() == View.VISIBLE || langFilterLayout.getVisibility() == View.VISIBLE) {
                    searchFilterButton.setBackgroundResource(R.drawable.filter_search_filled);
                    if ((!lang_code_filter.equalsIgnoreCase("All") && !lang_code_filter.equalsIgnoreCase("")) || gold_filter.equalsIgnoreCase("1")) {
                        filterMainLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    searchFilterButton.setBackgroundResource(R.drawable.filter_search);
                    clearAllFiltersText.setVisibility(View.GONE);
                    filterMainLayout.setVisibility(View.GONE);
                }
            }
        });
        magFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gold_filter = "0";
                searchCurrentQuery();
                magFilterLayout.setVisibility(View.GONE);
                if (magFilterLayout.getVisibility() == View.VISIBLE || langFilterLayout.getVisibility() == View.VISIBLE) {
                    searchFilterButton.setBackgroundResource(R.drawable.filter_search_filled);
                    if ((!lang_code_filter.equalsIgnoreCase("All") && !lang_code_filter.equalsIgnoreCase("")) || gold_filter.equalsIgnoreCase("1")) {
                        filterMainLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    searchFilterButton.setBackgroundResource(R.drawable.filter_search);
                    clearAllFiltersText.setVisibility(View.GONE);
                    filterMainLayout.setVisibility(View.GONE);
                }
            }
        });
        // The icon is filled while any chip is visible. The bar itself is shown only when the
        // stored filter fields also hold a real language or gold "1".
        if (magFilterLayout.getVisibility() == View.VISIBLE || langFilterLayout.getVisibility() == View.VISIBLE) {
            searchFilterButton.setBackgroundResource(R.drawable.filter_search_filled);
            if ((!lang_code_filter.equalsIgnoreCase("All") && !lang_code_filter.equalsIgnoreCase("")) || gold_filter.equalsIgnoreCase("1")) {
                filterMainLayout.setVisibility(View.VISIBLE);
            }
        } else {
            searchFilterButton.setBackgroundResource(R.drawable.filter_search);
            clearAllFiltersText.setVisibility(View.GONE);
            filterMainLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels any in-flight request of every type so that a response for an older query is not
     * appended. It then resets the page index and clears both staging and display lists before
     * notifying the adapters, so the grid empties at once. The adapters must already exist, so
     * bindViews has to have run first.
     */
    private void resetSearchResults() {
        if (magazineCall != null) {
            magazineCall.cancel();
        }
        if (discoverCall != null) {
            discoverCall.cancel();
        }
        if (articleCall != null) {
            articleCall.cancel();
        }
        pageIndex = 0;
        pendingQuery = "";
        magazineList.clear();
        discoverList.clear();
        articleList.clear();
        magazineResults.clear();
        discoverResults.clear();
        articleResults.clear();
        magazineAdapter.notifyDataSetChanged();
        discoverAdapter.notifyDataSetChanged();
        articleAdapter.notifyDataSetChanged();
    }

    /**
     * Installs the layout manager and adapter for one result type on the single shared
     * RecyclerView. Discover gets a one-column grid, and articles get a one-column grid from
     * setupLayoutManagers with articleAdapter attached at once. Magazines get a grid whose column
     * count depends on screenType and orientation: screen type "1" in portrait gives 3 columns,
     * another screen type in landscape gives 6. The method also records viewType, hides the
     * keyboard on touch, and wires the paging and scroll-to-top controls.
     */
    private void setupRecycler(String type) {
        if (type.equals("discover")) {
            gridLayoutManager = new GridLayoutManager(SearchNewActivity.this, 1);

        } else if (type.equalsIgnoreCase("articles")) {

            setupLayoutManagers(1, 1, 1);
            magHitRecycler.setHasFixedSize(true);
            magHitRecycler.setLayoutManager(gridLayoutManager);
            magHitRecycler.setAdapter((articleAdapter));
        } else {

            if(screenType.equalsIgnoreCase("1")) {
                if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
                    gridLayoutManager = new GridLayoutManager(SearchNewActivity.this, phonePortraitColumns);

                } else {
                    gridLayoutManager = new GridLayoutManager(SearchNewActivity.this, phoneLandscapeColumns);
                }
            } else {
                if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
                    gridLayoutManager = new GridLayoutManager(SearchNewActivity.this, tabletPortraitColumns);
                } else {
                    gridLayoutManager = new GridLayoutManager(SearchNewActivity.this, tabletLandscapeColumns);
                }
            }
        }

        // The paging listener and onConfigurationChanged read the gridLayoutManager field, so it
        // is replaced before being set on the RecyclerView.
        magHitRecycler.setLayoutManager(gridLayoutManager);
        magHitRecycler.setHasFixedSize(true);

        viewType = type;

        // Articles got their adapter in the branch above, so only the magazine and discover
        // adapters are attached here.
        if (type.equalsIgnoreCase("magazine")) {
            magHitRecycler.setAdapter((magazineAdapter));

        } else if (type.equalsIgnoreCase("discover")) {
            magHitRecycler.setAdapter((discoverAdapter));
        }
        // Returning false passes the touch on to the RecyclerView, so scrolling still works after
        // the keyboard is hidden.
        magHitRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                return false;
            }
        });

        attachScrollListener();

        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(SearchNewActivity.this) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return 1f / displayMetrics.densityDpi;
            }
        };
        // Jumps straight to the first item, without a smooth scroll.
        scrollToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                magHitRecycler.scrollToPosition(0);
            }
        });
    }
    /**
     * Fetches the store list on a pool thread. Back on the main thread, it copies into countryName
     * the name of the first store whose country code matches countryCode, ignoring case. A failed
     * request, a null or empty list, or no match leaves countryName unchanged; it starts as "".
     */
    private void loadStores() {

        AsyncTask<Void, Void, List<Stores>> getStores = new AsyncTask<Void, Void, List<Stores>>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected List<Stores> doInBackground(Void... params) {
                Call<List<Stores>> call;
                List<Stores> stores = new ArrayList<>();
                try {
                    call = ApiClient.magServicesProd().getStores();
                    stores = call.execute().body();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return stores;
            }

            @Override
            protected void onPostExecute(List result) {
                if (result != null && result.size() > 0) {
                    for (Stores stores :(List<Stores>) result) {
                        if(stores.getCountry_code().equalsIgnoreCase(countryCode)) {
                            countryName = stores.getStore_name();
                            break;
                        }
                    }
                }
            }
        };

        getStores.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Opens the database and resolves the user's store id, user id and country code. A missing or
     * empty value falls back to "4", "0" and "US", and a user id of "0" stays "0". countryCode
     * must be set before loadStores runs, because the store lookup compares against it. The
     * history preferences are created here so that loadRecentSearches can read them.
     */
    private void initUserData() {
        sessionManager = new MagazineDatabase(this);
        sessionManager.open();
        userDetails = sessionManager.getUserDetails();
        if(userDetails.getStoreID() != null && !userDetails.getStoreID().isEmpty()) {
            storeId = userDetails.getStoreID();
        } else {
            storeId = "4";
        }
        if(userDetails.getUserID() != null && !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equals("0")) {
            userID = userDetails.getUserID();
        } else {
            userID = "0";
        }

        if(userDetails.getCountry_Code() != null && !userDetails.getCountry_Code().isEmpty()) {
            countryCode = userDetails.getCountry_Code();
        } else {
            countryCode = "US";
        }
        loadStores();
        searchHistoryPrefs = new AppPreferences(this);
    }
    /**
     * Posts a discover page request with the query, page number, page length 50, country name,
     * CleverTap id, store id and library user id; isGold is fixed to "1". A response with total 0
     * logs a no-result event and shows the message. Otherwise the hits are staged, and
     * refreshAdapters appends them and closes the overlay. A failure only closes the overlay.
     */
    private void fetchDiscover(int pageNo, String query) {
        displayFragmentProgress();
        HashMap<String, String> body = new HashMap<>();
        body.put("q", query);
        body.put("p", String.valueOf(pageNo));
        body.put("l", String.valueOf(pageSize));
        body.put("country", countryName);
        body.put("ctp", cleverTapId);
        body.put("Con", storeId);
        body.put("edzLibId", userDetails.getLibUsrId());
        body.put("isGold", "1");


        discoverCall = ApiClient.magSearchClient().getDiscoverPages(body);
        discoverCall.enqueue(new Callback<DiscoverResponse>() {
            @Override
            public void onResponse(Call<DiscoverResponse> call, Response<DiscoverResponse> response) {
                if (response.body() != null) {

                    if (response.body().getTotal() == 0) {
                        logNoResult("Discover");
                        noMagsText.setVisibility(View.VISIBLE);
                        closeFragmentProgress();
                    } else {
                        noMagsText.setVisibility(View.GONE);

                        // A page is accepted only while discoverResults is empty.
                        // resetSearchResults and the paging listener clear it before each request,
                        // and it holds the accepted hits until then. The staging list becomes the
                        // response's own hit list, and its page numbers drive the next request.
                        if (discoverResults.size() == 0) {
                            discoverResults = response.body().getHits();
                            totalPages = response.body().getNbPages();
                            responsePage = response.body().getPage();
                        }

                        refreshAdapters();
                    }
                }
            }

            @Override
            public void onFailure(Call<DiscoverResponse> call, Throwable t) {
                closeFragmentProgress();
            }
        });

    }
    /**
     * Requests one page of article results for the query, sending the store, the library user id
     * and a fixed version string. When the staging list is empty, it takes the page counters,
     * stages the articles and appends them through refreshAdapters; an empty page logs a no-result
     * event and shows the message. A null body, a missing list, a non-empty staging list or a
     * failure only closes the overlay.
     */
    private void fetchArticles(Integer pageNo, String query) {
        displayFragmentProgress();
        articleCall = ApiClient.magLists().getArticleBySearch(storeId, String.valueOf(pageNo), query, userDetails.getLibUsrId(), "8.5.2");
        articleCall.enqueue(new retrofit2.Callback<GetDetailedArticles>() {
            @Override
            public void onResponse(Call<GetDetailedArticles> call, Response<GetDetailedArticles> response) {

                if (response.body() != null && (response.body().getmArticlesList() != null)) {

                    ArrayList<Articles> articles = response.body().getmArticlesList();

                    if (articleResults.size() == 0) {
                        if (articles.size() == 0) {
                            logNoResult("Articles");
                            noMagsText.setVisibility(View.VISIBLE);
                            closeFragmentProgress();
                        } else {
                            noMagsText.setVisibility(View.GONE);
                        }

                        // The counters are updated even for an empty page, so paging stops
                        // according to this response.
                        totalPages = Integer.valueOf(response.body().getNbPages());
                        responsePage = Integer.valueOf(response.body().getPage());
                        articleResults.clear();
                        articleResults.addAll(articles);

                        if (articleResults != null && articleResults.size() > 0) {
                            refreshAdapters();
                        } else {
                            closeFragmentProgress();
                        }
                    } else {
                        closeFragmentProgress();
                    }

                } else {
                    closeFragmentProgress();
                }
            }

            @Override
            public void onFailure(Call<GetDetailedArticles> call, Throwable t) {

                closeFragmentProgress();
            }
        });

    }
    /**
     * Requests magazine search results with the store id (falling back to "4"), query, page and
     * library user id, plus the language code when a filter is set. A fixed category id is added
     * in "newspapers" and "journals" modes. Every non-null response updates the page counters and
     * clears articleResults; hits are staged and appended only in "magazines" mode while
     * magazineResults is empty. An empty hit list or a null body shows the no-results message and
     * closes the overlay.
     */
    private void fetchMagazines(final Integer pageNo, String query) {
        displayFragmentProgress();
        ApiServices apiService = ApiClient.edzterLists();
        HashMap<String, String> params = new HashMap<>();
        params.put("storeID", userDetails.getStoreID() != null && !userDetails.getStoreID().equalsIgnoreCase("") ? userDetails.getStoreID() : "4");
        params.put("query", query);
        params.put("page", String.valueOf(pageNo));
        if (searchType.equals("newspapers")) {
            params.put("categoryID", "154");
        } else if (searchType.equals("journals")) {
            params.put("categoryID", "52");
        }

        params.put("edzLibId", userDetails.getLibUsrId());

        if(lang_code_filter != null && !lang_code_filter.equalsIgnoreCase("")) {
            params.put("lang", lang_code_filter);
        }


        Call<MagResponse> call = apiService.getMagazinesForSearch(params);
        // Stored so that resetSearchResults can cancel it when the query, tab or filter changes.
        magazineCall = call;
        call.enqueue(new Callback<MagResponse>() {
            @Override
            public void onResponse(Call<MagResponse> call, Response<MagResponse> response) {

                if(response != null && response.body() != null) {

                    List<MagHit> hits = response.body().getHits();

                    if (hits != null && hits.size() != 0) {
                        noMagsText.setVisibility(View.GONE);
                    } else {
                        logNoResult("Magazine");
                        noMagsText.setVisibility(View.VISIBLE);
                        closeFragmentProgress();


                    }
                    // Taken from every response, even one without hits, so the paging listener's
                    // stop check follows the latest magazine response.
                    totalPages = response.body().getNbPages();
                    responsePage = response.body().getPage();
                    articleResults.clear();

                    if (searchType.equals("magazines")) {
                        if (magazineResults.size() == 0) {
                            if (hits != null && hits.size() > 0) {
                                magazineResults.addAll(hits);
                            }

                            if (magazineResults != null && magazineResults.size() > 0) {
                                refreshAdapters();
                            }
                        }
                    }

                } else {
                    noMagsText.setVisibility(View.VISIBLE);
                    closeFragmentProgress();
                }

            }

            @Override
            public void onFailure(Call<MagResponse> call, Throwable t) {
                closeFragmentProgress();
            }
        });
    }

    /**
     * Last step of the idle-screen chain. It runs PopularCategoryTask on the pool executor with
     * this activity as callback, so the result arrives in onPopularCategoriesReady. A new database
     * object is created only when initUserData has not set one.
     */
    private void startBackgroundLoad() {

        if (sessionManager == null) {
            sessionManager = new MagazineDatabase(this);
        }
        PopularCategoryTask loader = new PopularCategoryTask(this, sessionManager);
        loader.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A null or empty language list skips showLanguages and loads popular magazines directly.
     */
    private void loadLanguages() {

        // Fetches every language on a pool thread. An exception is printed and leaves the result
        // null, which onPostExecute treats like an empty list.
        AsyncTask<Void, Void, List<GetLanguages>> getLangs = new AsyncTask<Void, Void, List<GetLanguages>>() {
            @Override
            protected List<GetLanguages> doInBackground(Void... params) {
                Call<List<GetLanguages>> call;
                List<GetLanguages> getLanguages = null;
                try {
                    call = ApiClient.magServicesProd().getLanguage();
                    getLanguages = call.execute().body();
                    if (getLanguages != null && getLanguages.size() > 0) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return getLanguages;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(List result) {
                super.onPostExecute(result);

                if (result != null && result.size() > 0) {


                    showLanguages((List<GetLanguages>) result);

                } else {
                    loadPopularMagazines();
                }
            }
        };

        getLangs.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Loads the "BS" category for the user's store on a pool thread, then fills the horizontal
     * popular-magazines row with PopularMagazineAdapter on the main thread. Any exception,
     * including one from a null response body, returns null, and the row stays hidden. Either way
     * the overlay is closed and startBackgroundLoad begins the categories load, so categories
     * arrive only after this request settles.
     */
    private void loadPopularMagazines() {

        AsyncTask<Void, Void, List<MagData>> getMagsBasedOnCategory = new AsyncTask<Void, Void, List<MagData>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected List<MagData> doInBackground(Void... voids) {

                List<MagData> magDataList = new ArrayList<>();
                Call<MagDataResponse> call;

                HashMap<String, String> params = new HashMap<>();
                params.put("storeID", userDetails.getStoreID());
                params.put("categoryID", "BS");
                params.put("edzLibId", userDetails.getLibUsrId());
                call = ApiClient.edzterLists().getMagazinesBasedOnCategory(params);
                try {

                    MagDataResponse magDataResponse = call.execute().body();
                    if (magDataList.size() == 0) {
                        magDataList = magDataResponse.getHits();
                        // These writes run on the worker thread and use the same responsePage and
                        // totalPages fields as search paging.
                        responsePage = magDataResponse.getPage();
                        totalPages = magDataResponse.getNbPages();
                        return magDataList;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(List result) {
                super.onPostExecute(result);

                if (result != null && result.size() > 0) {

                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SearchNewActivity.this);
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    popularMagazinesRecycler.setLayoutManager(linearLayoutManager);
                    popularMagazinesRecycler.setHasFixedSize(true);

                    PopularMagazineAdapter magazineAdapter = new PopularMagazineAdapter(result, SearchNewActivity.this);
                    popularMagazinesRecycler.setAdapter((magazineAdapter));
                    popularMagazinesLayout.setVisibility(View.VISIBLE);

                    closeFragmentProgress();
                } else {
                    closeFragmentProgress();
                }
                startBackgroundLoad();

            }
        };

        getMagsBasedOnCategory.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Rebuilds the recent-searches row from the JSON list stored in preferences, then starts the
     * rest of the idle-screen chain. saveSearchHistory appends entries at the end, so the list is
     * reversed to show the latest first unless reverseList is set. Store "1" users get the
     * language row before popular magazines; other stores go straight to loadPopularMagazines. An
     * empty stored list, such as the "[]" written by clearSearchHistory, hides the row.
     */
    private void loadRecentSearches() {
        Gson gson = new Gson();
        String searchedHistory = searchHistoryPrefs.getSearchHistory();
        if (searchedHistory != null && !searchedHistory.equalsIgnoreCase("")) {
            Type type = new TypeToken<List<SearchedHistory>>() {
            }.getType();

            searchHistory.clear();
            searchHistory = gson.fromJson(searchedHistory, type);
        }
        if (searchHistory != null && searchHistory.size() > 0) {

            if (!reverseList)
                Collections.reverse(searchHistory);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SearchNewActivity.this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recentSearchesRecycler.setLayoutManager(linearLayoutManager);
            recentSearchesRecycler.setHasFixedSize(true);

            RecentSearchAdapter recentSearchAdapter = new RecentSearchAdapter(searchHistory, SearchNewActivity.this);
            recentSearchesRecycler.setAdapter((recentSearchAdapter));
            recentSearchesLayout.setVisibility(View.VISIBLE);

        } else {
            recentSearchesLayout.setVisibility(View.GONE);
        }

        // The language row is hidden up front; only showLanguages shows it again, after a
        // non-empty language response.
        popularLanguagesLayout.setVisibility(View.GONE);

        if (userDetails != null && userDetails.getStoreID() != null && userDetails.getStoreID().equalsIgnoreCase("1")) {
            loadLanguages();
        } else {
            popularLanguagesLayout.setVisibility(View.GONE);
            loadPopularMagazines();
        }

    }
    /**
     * Ends the loading state. The main layout fades back to full opacity over the short duration
     * and the overlay fades to transparent over the long one, becoming GONE when that fade ends.
     * Nothing is animated once the activity is finishing, and passing null drops any listener left
     * on the main layout's animator from an earlier animation.
     */
    private void closeFragmentProgress() {
        if (!isFinishing()) {
            searchLayoutMain.animate()
                    .alpha(1.0f)
                    .setDuration(getResources()
                            .getInteger(android.R.integer.config_shortAnimTime))
                    .setListener(null);
            animateLayout.animate()
                    .alpha(0.0f)
                    .setDuration(getResources()
                            .getInteger(android.R.integer.config_longAnimTime))
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animateLayout.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * Looks up every view, sets the initial idle-screen visibilities, builds the three result
     * adapters over their display lists and wires every button. It starts in magazines mode with
     * the magazine grid. setupSearchView runs near the end, so searchView is usable only after
     * this returns; onCreate relies on that when it reads the query right afterwards.
     */
    private void bindViews() {
        coordinatorLayout = findViewById(R.id.search_coordinator_layout);
        magHitRecycler = findViewById(R.id.magHitGridRecyclerView);
        noMagsText = findViewById(R.id.txt_noMags);
        recentSearchesRecycler = findViewById(R.id.recent_searches_recyclerview);
        recentSearchesLayout = findViewById(R.id.recent_searches_layout);
        popularMagazinesRecycler = findViewById(R.id.popular_magazines_recyclerview);
        popularCategoriesRecycler = findViewById(R.id.popular_categories_recyclerview);
        collectionsRecycler = findViewById(R.id.collections_recyclerview);
        popularLanguagesRecycler = findViewById(R.id.popular_languages_recyclerview);
        searchUsersRecycler = findViewById(R.id.searchUsersRecyclerview);
        searchClipsRecycler = findViewById(R.id.searchClipsRecyclerview);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        nestedScrollView.setVisibility(View.GONE);
        optionsButton = findViewById(R.id.btn_options);
        optionsButton.setVisibility(View.GONE);
        closeButton = findViewById(R.id.btn_close);
        searchButton = findViewById(R.id.btn_search);
        searchFilterButton = findViewById(R.id.search_filter);
        searchFilterButton.setVisibility(View.GONE);
        noMagsText.setVisibility(View.GONE);
        magazinesButton = findViewById(R.id.btn_show_magazines);
        discoverButton = findViewById(R.id.btn_show_discover);
        articlesButton = findViewById(R.id.btn_show_articles);
        // The articles tab is made visible only when isStoriesAvailable reports false; otherwise
        // it keeps the visibility set in the layout.
        if (!AppUtils.isStoriesAvailable(this)) {
            articlesButton.setVisibility(View.VISIBLE);
        }
        keywordsLayout = findViewById(R.id.keywords_linear_layout);
        magazinesLayout = findViewById(R.id.magazines_linear_layout);
        searchFiltersTagLayout = findViewById(R.id.search_filters_tag_layout);
        collectionsTagLayout = findViewById(R.id.collections_tag_layout);
        popularLanguagesTagLayout = findViewById(R.id.popular_languages_tag_layout);
        animateLayout = findViewById(R.id.search_new_animate_layout);
        searchLayoutMain = findViewById(R.id.search_layout_main);
        clearAllFiltersText = findViewById(R.id.clear_all_filters);
        langFilterLayout = findViewById(R.id.layout_lang_filter);
        magFilterLayout = findViewById(R.id.layout_mag_filter);
        filterMainLayout = findViewById(R.id.layout_fliter_main);
        langFilterText = findViewById(R.id.txt_lang_filter);
        magFilterText = findViewById(R.id.txt_mag_filter);
        popularLanguagesLayout = findViewById(R.id.layout_popular_languages);
        popularLanguagesLayout.setVisibility(View.GONE);
        popularCategoriesLayout = findViewById(R.id.popular_categories_layout);
        popularMagazinesLayout = findViewById(R.id.popular_magazines_layout);
        collectionsLayout = findViewById(R.id.collections_layout);
        collectionsLayout.setVisibility(View.GONE);
        popularMagazinesLayout.setVisibility(View.GONE);
        keywordsLayout.setVisibility(View.GONE);
        magazinesLayout.setVisibility(View.GONE);
        clearRecentSearchesText = findViewById(R.id.clear_recent_searches);
        searchScrollView = findViewById(R.id.search_Scroll_view);
        scrollToTopButton = findViewById(R.id.btn_to_scroll_top);
        searchLayout = findViewById(R.id.searchlayout);
        scrollToTopButton.setVisibility(View.GONE);

        magazineAdapter = new MagHitAdapter(magazineList, this);
        articleAdapter = new ArticleAdapter(articleList, this);
        discoverAdapter = new DiscoverAdapter(countryName, discoverList, this);

        // When the screen opens offline, the no-results text is reused to show the no-internet
        // message.
        if (!AppUtils.isNetworkAvailable(this)) {
            noMagsText.setVisibility(View.VISIBLE);
            noMagsText.setText(getResources().getString(R.string.no_internet));
        }

        setupRecycler("magazine");

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HashMap<String, String> params = new HashMap<>();
                params.put("OS", "Android");
                params.put("Type", "Search Page");
                params.put("Action", "Search Page - Search Click");
                params.put("Page", "Search Page");
                AppUtils.trackAppClickEvent(SearchNewActivity.this, params);

                // Focuses the search field and toggles the soft keyboard with a forced show.
                searchView.setFocusable(true);
                searchView.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The filter sheet opens only in magazines mode; in the other tabs a tap does nothing.
        searchFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchType.equalsIgnoreCase("magazines")) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("OS", "Android");
                    params.put("Type", "Search Page");
                    params.put("Action", "Search Page - Filter Icon Click");
                    params.put("Page", "Search Page");
                    AppUtils.trackAppClickEvent(SearchNewActivity.this, params);
                    showFilterDialog();
                }
            }
        });
        // One click event is logged when the screen is bound. Magazines is then selected as the
        // starting mode, and its tab is drawn as selected.
        HashMap<String, String> params = new HashMap<>();
        params.put("OS", "Android");
        params.put("Type", "Search Page");
        params.put("Action", "Search Page - Discover");
        params.put("Page", "Search Page");
        AppUtils.trackAppClickEvent(SearchNewActivity.this, params);
        searchType = "magazines";

        magazinesButton.setTextColor(getResources().getColor(R.color.white));
        magazinesButton.setBackground(getResources().getDrawable(R.drawable.magazine_button_left_corner));
        Typeface tf;
        // If the font asset is missing or unreadable, the exception is printed and the tabs keep
        // their default typeface.
        try {
            tf = Typeface.createFromAsset(getAssets(), "Hind-Medium.ttf");
            magazinesButton.setTypeface(tf);
            discoverButton.setTypeface(tf);
            articlesButton.setTypeface(tf);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A tab switch restyles all three buttons, rebuilds the RecyclerView for the new type and
        // reruns the current query there. The magazines tab also brings back the filter bar while
        // a real language or gold filter is set, because the filters apply to magazine searches
        // only.
        magazinesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("OS", "Android");
                params.put("Type", "Search Page");
                params.put("Action", "Search Page - Magazines");
                params.put("Page", "Search Page");
                AppUtils.trackAppClickEvent(SearchNewActivity.this, params);
                optionsButton.setVisibility(View.GONE);
                noMagsText.setVisibility(View.GONE);
                searchType = "magazines";
                magazinesButton.setTextColor(getResources().getColor(R.color.white));
                magazinesButton.setBackgroundColor(getResources().getColor(R.color.magazineColor));
                articlesButton.setTextColor(getResources().getColor(R.color.magazineColor));
                articlesButton.setBackgroundColor(getResources().getColor(R.color.fullTransparent));
                discoverButton.setTextColor(getResources().getColor(R.color.magazineColor));
                discoverButton.setBackgroundColor(getResources().getColor(R.color.fullTransparent));
                setupRecycler("magazine");
                searchByType("magazine");
                if((!lang_code_filter.equalsIgnoreCase("All") && !lang_code_filter.equalsIgnoreCase("")) || gold_filter.equalsIgnoreCase("1")) {
                    filterMainLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        discoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("OS", "Android");
                params.put("Type", "Search Page");
                params.put("Action", "Search Page - Discover");
                params.put("Page", "Search Page");
                optionsButton.setVisibility(View.GONE);
                noMagsText.setVisibility(View.GONE);
                searchType = "discover";
                magazinesButton.setTextColor(getResources().getColor(R.color.magazineColor));
                magazinesButton.setBackgroundColor(getResources().getColor(R.color.fullTransparent));
                articlesButton.setTextColor(getResources().getColor(R.color.magazineColor));
                articlesButton.setBackgroundColor(getResources().getColor(R.color.fullTransparent));
                discoverButton.setTextColor(getResources().getColor(R.color.white));
                discoverButton.setBackground(getResources().getDrawable(R.drawable.discover_button_right_corner));
                setupRecycler("discover");
                searchByType("discover");
                // Filters do not affect discover requests, so the filter bar is hidden in this
                // tab.
                filterMainLayout.setVisibility(View.GONE);
            }
        });
        articlesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("OS", "Android");
                params.put("Type", "Search Page");
                params.put("Action", "Search Page - Stories");
                params.put("Page", "Search Page");
                optionsButton.setVisibility(View.GONE);
                noMagsText.setVisibility(View.GONE);
                searchType = "articles";
                magazinesButton.setTextColor(getResources().getColor(R.color.magColor));
                magazinesButton.setBackgroundColor(getResources().getColor(R.color.fullTransparent));
                articlesButton.setTextColor(getResources().getColor(R.color.white));
                articlesButton.setBackground(getResources().getDrawable(R.drawable.magazine_button_left_corner));
                discoverButton.setTextColor(getResources().getColor(R.color.magColor));
                discoverButton.setBackgroundColor(getResources().getColor(R.color.fullTransparent));
                setupRecycler("articles");
                searchByType("articles");
                // Filters do not affect article requests, so the filter bar is hidden in this tab
                // as well.
                filterMainLayout.setVisibility(View.GONE);
            }
        });
        setupSearchView();
        coordinatorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        clearRecentSearchesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("OS", "Android");
                params.put("Type", "Search Page");
                params.put("Action", "Search Page - Recent Searches - Clear All");
                params.put("Page", "Search Page");
                AppUtils.trackAppClickEvent(SearchNewActivity.this, params);
                clearSearchHistory();
            }
        });
        // Returning false lets the scroll view keep scrolling after the keyboard is hidden.
        searchScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (getCurrentFocus() != null)
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                return false;
            }
        });
        clearAllFiltersText.setVisibility(View.GONE);
        // Clears both filters and the selected-filter entries, reruns the current query
        // unfiltered, and hides the chips, clear link and bar; onFilterCleared does the same.
        clearAllFiltersText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lang_code_filter = "";
                gold_filter = "0";
                selectedFilters.clear();
                searchCurrentQuery();

                searchFilterButton.setBackgroundResource(R.drawable.filter_search);
                clearAllFiltersText.setVisibility(View.GONE);
                langFilterLayout.setVisibility(View.GONE);
                magFilterLayout.setVisibility(View.GONE);
                filterMainLayout.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Starts the loading state by dimming the main layout to 30% opacity and fading the overlay to
     * full opacity; the overlay is set VISIBLE when that animation ends. It is skipped once the
     * activity is finishing. Each fetch calls it first, and closeFragmentProgress undoes it.
     */
    private void displayFragmentProgress() {
        if (!isFinishing()) {
            searchLayoutMain.animate()
                    .alpha(0.3f)
                    .setDuration(getResources()
                            .getInteger(android.R.integer.config_shortAnimTime))
                    .setListener(null);
            animateLayout.animate()
                    .alpha(1.0f)
                    .setDuration(getResources()
                            .getInteger(android.R.integer.config_shortAnimTime))
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animateLayout.setVisibility(View.VISIBLE);
                        }
                    });

        }
    }
    /**
     * Opens the filter sheet preset with the current language code and gold flag; the choice comes
     * back through onFilterApplied or onFilterCleared.
     */
    private void showFilterDialog() {
        LanguageFilterSheet filterSheet = LanguageFilterSheet.newInstance(lang_code_filter, gold_filter);
        filterSheet.show(getSupportFragmentManager(), "filter");
    }

    /**
     * Sends a universal-search event with the name, event type and query value, plus store, user,
     * country, the current Unix time in seconds, and the day, month and year as strings. Names of
     * 250 characters or more are not sent. Calendar months count from zero, so one is added and
     * January is sent as "1".
     */
    private void logSearchEvent(String name, String type, String query) {

        if (name.length() >= 250)
            return;
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int dd = cal.get(Calendar.DAY_OF_MONTH);
        int mm = cal.get(Calendar.MONTH) + 1;
        int yyyy = cal.get(Calendar.YEAR);
        eventStreamClient.trackUniversalSearch(
                name, type,
                query,
                storeId,
                userID,
                countryCode,
                "Android",
                "" + System.currentTimeMillis() / 1000,
                "" + dd,
                "" + mm,
                "" + yyyy,
                "0"
        );
    }
    /**
     * Scroll view of the idle screen, found in bindViews; touching it hides the keyboard.
     */
    private ScrollView searchScrollView;
    /**
     * Adds a listener to the result RecyclerView that toggles the scroll-to-top button and
     * requests the next page when the last item comes into view.
     */
    private void attachScrollListener() {
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Reads the gridLayoutManager field at scroll time, so the listener follows
                // whichever grid setupRecycler or onConfigurationChanged installed last.
                int visibleItemCount = gridLayoutManager.getChildCount();
                int totalItemCount = gridLayoutManager.getItemCount();
                int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();

                // The scroll-to-top button is shown only when this position is at least 10.
                if (firstVisibleItemPosition >= 10) {
                    scrollToTopButton.setVisibility(View.VISIBLE);
                } else {
                    scrollToTopButton.setVisibility(View.GONE);
                }

                // Reached the end of the list: request the next page if one is left
                if (visibleItemCount + firstVisibleItemPosition == totalItemCount) {

                    // End test example: with 50 items loaded, first visible position 41 and 9
                    // items visible, 41 + 9 = 50 equals the total. After page 0 of a three-page
                    // result, page 1 is requested; once page 2 has arrived, pageIndex becomes 3,
                    // and 3 <= 3 stops paging. Each staging list is cleared right after its fetch
                    // is enqueued, so the callback accepts the new page when it arrives.
                    pageIndex = responsePage + 1;
                    if (totalPages <= pageIndex) {
                        return;
                    }
                    if (searchType.equalsIgnoreCase("discover")) {
                        fetchDiscover(pageIndex, searchView.getQuery().toString());
                        discoverResults.clear();
                    } else if (searchType.equalsIgnoreCase("articles")) {
                        pageIndex = responsePage + 1;
                        if (totalPages <= pageIndex) {
                            return;
                        } else {
                            fetchArticles(pageIndex, searchView.getQuery().toString());
                            articleResults.clear();
                        }
                    } else {
                        fetchMagazines(pageIndex, searchView.getQuery().toString());
                        magazineResults.clear();
                    }

                }
            }
        };
        magHitRecycler.addOnScrollListener(scrollListener);
    }


    /**
     * Horizontal row of cover thumbnails for the saved recent searches. A tap logs the click and
     * opens the magazine through onMagazineClicked, which saves it to history again;
     * saveSearchHistory keeps the first stored entry per name, so the item does not move.
     */
    private class RecentSearchAdapter extends RecyclerView.Adapter<RecentSearchAdapter.RecentViewHolder> {
        private Context context;
        private List historyItems;
        private DisplayMetrics displayMetrics;
        private FrameLayout.LayoutParams itemLayoutParams;
        ImageLoader imageLoader;
        private ImageUrlHelper imageUrlBuilder;
        public RecentSearchAdapter(List items, Context context) {
            this.historyItems = items;
            this.context = context;
            displayMetrics = new DisplayMetrics();
            imageLoader = new ImageLoader(context);
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // The item size is computed once, from the display size and orientation at
            // construction time.
            setupLayoutParams(this.context);

            imageUrlBuilder = new ImageUrlHelper(this.context);
        }
        public class RecentViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout itemLayout;
            private ImageView itemImage;

            public RecentViewHolder(View v) {
                super(v);
                itemImage = v.findViewById(R.id.img_recent_seraches);
                itemLayout = v.findViewById(R.id.layout);
                // The size is applied only when setupLayoutParams computed one, which it does when
                // given a non-null context.
                if (itemLayoutParams != null) {
                    itemImage.setLayoutParams(itemLayoutParams);
                }
            }
        }
        public void bindItem(final RecentViewHolder holder, int listPosition) {

            final SearchedHistory history = (SearchedHistory) this.historyItems.get(listPosition);

            // The cover thumbnail URL is built from the magazine id alone.
            String imgPath = imageUrlBuilder.getCoverThumbUrl(history.getMagId());

            imageLoader.loadPlaceholderImage(imgPath, holder.itemImage);

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    HashMap<String, String> params = new HashMap<>();
                    params.put("OS", "Android");
                    params.put("Type", "Magazine Page");
                    params.put("Action", "Search Page - Recent Searches - Click");
                    params.put("Page", "Search Page");
                    AppUtils.trackAppClickEvent(SearchNewActivity.this, params);

                    onMagazineClicked(history.getMagId(), history.getMagName(), true);
                }
            });
        }
        @Override
        public RecentSearchAdapter.RecentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_searches, parent, false);
            return new RecentViewHolder(v);
        }
        /**
         * Sizes each cover from the display metrics using integer division. In portrait, screen
         * types "2" and "3" use a fifth of the display height and other types a quarter, with the
         * width four fifths of that height. For a 2000-pixel display height this gives 320 wide by
         * 400 tall, or 400 by 500. In landscape the width is the display width over 6.5 and the
         * height a third of the display height, so 2000 by 1200 gives 307 by 400.
         */
        public void setupLayoutParams(Context context) {
            DisplayMetrics displayMetrics1 = new DisplayMetrics();
            displayMetrics = displayMetrics1;
            AppUtils.getScreenAspectRatio(context, displayMetrics1.heightPixels, displayMetrics1.widthPixels);
            if (context != null) {
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
                String screenType = context.getResources().getString(R.string.screen_type);
                int orientation = AppUtils.getScreenOrientation(context);
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (screenType.equals("2") || screenType.equals("3")) {
                        this.itemLayoutParams = new FrameLayout.LayoutParams((this.displayMetrics.heightPixels / 5 / 5) * 4, this.displayMetrics.heightPixels / 5);
                    } else {
                        this.itemLayoutParams = new FrameLayout.LayoutParams((this.displayMetrics.heightPixels / 4 / 5) * 4, this.displayMetrics.heightPixels / 4);
                    }
                } else {
                    this.itemLayoutParams = new FrameLayout.LayoutParams((int) (((double) this.displayMetrics.widthPixels) / 6.5d), this.displayMetrics.heightPixels / 3);
                }
            }
        }
        @Override
        public int getItemCount() {
            return historyItems.size();
        }
        @Override
        public void onBindViewHolder(RecentSearchAdapter.RecentViewHolder holder, int position) {
            bindItem(holder, position);
        }
    }

    /**
     * Horizontal list of language names. A tap logs the click and opens
     * MagazineCategoryDetailActivity with the same extras as the language tags: flag 4 and that
     * language's code and display name, under request code 104.
     */
    private class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {
        private Context context;
        private List languageItems;
        public LanguageAdapter(List items, Context context) {
            this.languageItems = items;
            this.context = context;
        }

        public class LanguageViewHolder extends RecyclerView.ViewHolder {
             private LinearLayout languageLayout;
             private TextView languageName;
            public LanguageViewHolder(View v) {
                super(v);
                languageName = v.findViewById(R.id.txt_name);
                languageLayout = v.findViewById(R.id.layout_main);
            }
        }
        public void bindLanguage(final LanguageViewHolder holder, int listPosition) {

            final GetLanguages language = (GetLanguages) this.languageItems.get(listPosition);

            holder.languageName.setText("" + language.getLang());

            holder.languageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    HashMap<String, String> params = new HashMap<>();
                    params.put("OS", "Android");
                    params.put("Type", "Category Page");
                    params.put("Action", "Search Page - Languages - Click");
                    params.put("Page", "Search Page");
                    AppUtils.trackAppClickEvent(SearchNewActivity.this, params);

                    Intent categoryIntent = new Intent(SearchNewActivity.this, MagazineCategoryDetailActivity.class);
                    categoryIntent.putExtra("categoryname", "");
                    categoryIntent.putExtra("categoryid", "");
                    categoryIntent.putExtra("position", 0);
                    categoryIntent.putExtra("flag", 4);
                    categoryIntent.putExtra("language", language.getLang_code());
                    categoryIntent.putExtra("language_display_name", language.getLang());
                    startActivityForResult(categoryIntent, 104);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            });
        }
        @Override
        public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_lang_list, parent, false);
            return new LanguageViewHolder(v);
        }
        @Override
        public int getItemCount() {
            return languageItems.size();
        }
        @Override
        public void onBindViewHolder(LanguageAdapter.LanguageViewHolder holder, int position) {
            bindLanguage(holder, position);
        }
    }

    /**
     * Reads the CleverTap id sent as "ctp" with discover requests. If the SDK call throws, the
     * trace is printed and cleverTapId stays null.
     */
    private void getCleverTapId() {
        try {
            cleverTapId = CleverTapAPI.getDefaultInstance(this).getCleverTapID();
        } catch (Exception x) {
            x.printStackTrace();
        }
    }
    /**
     * Reruns the query from page 0 in the current mode after a filter change. With an empty search
     * field it does nothing, and the current results stay in place.
     */
    private void searchCurrentQuery() {
        if (searchView.getQuery().toString() != null && !searchView.getQuery().toString().equals("")) {
            resetSearchResults();
            if (searchType.equalsIgnoreCase("discover")) {
                fetchDiscover(0, searchView.getQuery().toString());
            } else if (searchType.equalsIgnoreCase("articles")) {
                fetchArticles(0, searchView.getQuery().toString());
            } else {
                fetchMagazines(0, searchView.getQuery().toString());
            }
        }
    }
    /**
     * Appends every staging list to its display list, notifies all three adapters and closes the
     * overlay. Staging lists keep their contents after the append, so resetSearchResults or the
     * paging listener must clear them before the next response; otherwise the same items would be
     * appended twice.
     */
    private void refreshAdapters() {
        Log.d("SearchActivity", "refreshData1: " + magazineResults.size() + "refreshData2: " + articleResults.size() + "refreshData3: " + discoverResults.size());

        magazineList.addAll(magazineResults);
        magazineAdapter.notifyDataSetChanged();

        articleList.addAll(articleResults);
        articleAdapter.notifyDataSetChanged();

        discoverList.addAll(discoverResults);
        discoverAdapter.notifyDataSetChanged();

        closeFragmentProgress();
    }
    /**
     * Overwrites the stored history with an empty JSON list and hides the recent-searches row. A
     * stored value that is missing or empty also ends up as an empty list.
     */
    private void clearSearchHistory() {

        Gson gson = new Gson();
        List searchHistoryItems = new ArrayList();
        String searchedHistory = searchHistoryPrefs.getSearchHistory();
        if (searchedHistory != null && !searchedHistory.equalsIgnoreCase("")) {
            Type type = new TypeToken<List<SearchedHistory>>() {
            }.getType();
            searchHistoryItems = gson.fromJson(searchedHistory, type);
        }

        if (searchHistoryItems != null && searchHistoryItems.size() > 0) {
            searchHistoryItems.clear();
        }

        String items = gson.toJson(searchHistoryItems);

        searchHistoryPrefs.setSearchHistory(items);

        recentSearchesLayout.setVisibility(View.GONE);
    }
    /**
     * Appends the opened magazine to the stored history, trims the list and writes it back as
     * JSON. When the list already holds 8 entries, the new one makes 9 and the oldest at index 0
     * is dropped, so the list never exceeds 8. Duplicates are then removed, keeping the earliest:
     * stored [A, B, C] plus B becomes [A, B, C, B] and is saved as [A, B, C], so reopening B does
     * not move it.
     */
    private void saveSearchHistory(String magazineId, String magazineName) {

        Gson gson = new Gson();
        List searchHistoryTempItems = new ArrayList();
        SearchedHistory searchedHistory = new SearchedHistory();
        searchedHistory.setMagId(magazineId);
        searchedHistory.setMagName(magazineName);
        String searchHistory = searchHistoryPrefs.getSearchHistory();
        if (searchHistory != null && !searchHistory.equalsIgnoreCase("")) {
            Type type = new TypeToken<List<SearchedHistory>>() {
            }.getType();
            searchHistoryTempItems = gson.fromJson(searchHistory, type);
        }
        searchHistoryTempItems.add(searchedHistory);
        if (searchHistoryTempItems.size() > 8) {
            searchHistoryTempItems.remove(0);
        }
        List tempSearchHistoryFiltered = new ArrayList();

        // Keep only the first entry for each magazine name
        outerLoop: for (SearchedHistory entry : (List<SearchedHistory>) searchHistoryTempItems) {

            // An entry is skipped when a kept entry has the same magazine name or is equal to it.
            for (SearchedHistory kept : (List<SearchedHistory>) tempSearchHistoryFiltered) {
                if (kept.getMagName().equals(entry.getMagName()) || kept.equals(entry)) {
                    continue outerLoop;
                }
            }
            tempSearchHistoryFiltered.add(entry);
        }

        // Save history
        String append = gson.toJson(tempSearchHistoryFiltered);

        searchHistoryPrefs.setSearchHistory(append);

    }

    /**
     * Records a no-result search event with the result type and the current query text.
     */
    private void logNoResult(String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("OS", "Android");
        params.put("Event", "No Result");
        params.put("Type", type);
        params.put("Keyword", searchView.getQuery().toString());
        AppUtils.trackSearch(this, params);
    }
    /**
     * spanCount sets the staggered span count. The grid gets portraitColumns columns in portrait
     * (orientation 1) and landscapeColumns otherwise.
     */
    private void setupLayoutManagers(int spanCount, int portraitColumns, int landscapeColumns) {
        // setupRecycler calls this with (1, 1, 1) for articles, which gives a one-column grid in
        // both orientations; setupRecycler installs only gridLayoutManager.
        if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
            gridLayoutManager = new GridLayoutManager(SearchNewActivity.this, portraitColumns);
            staggeredLayoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        } else {
            gridLayoutManager = new GridLayoutManager(SearchNewActivity.this, landscapeColumns);
            staggeredLayoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        }
        staggeredLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
    }
    /**
     * Finds the search field and binds it to this activity's searchable configuration. The field
     * stays expanded with the submit button hidden, so queries are submitted from the keyboard and
     * reach onQueryTextSubmit. The inner EditText is then restyled: font, close-button tint,
     * cursor, a hint that depends on available content, colors, text size and padding.
     */
    private void setupSearchView() {
        searchView = findViewById(R.id.magazine_searchView);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);

        searchView.setSubmitButtonEnabled(false);
        searchView.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        searchView.setFocusable(true);
        searchView.setIconified(false);

        EditText searchEditText = searchView.findViewById(R.id.search_src_text);
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "Hind-Light.ttf");
        searchEditText.setTypeface(myCustomFont);
        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        closeButton.setColorFilter(getResources().getColor(R.color.search_close_color), PorterDuff.Mode.SRC_ATOP);

        // Swap the cursor drawable through reflection
        try {
            // The cursor drawable is set through TextView's private mCursorDrawableRes field. If
            // the field cannot be found or set, the exception is printed and the default cursor
            // stays.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchEditText, R.drawable.grey_cursor);
        } catch (Exception e) { e.printStackTrace(); }

        // Hint choice: when newspapers are available, with or without journals, the "all" hint is
        // used; journals alone get the hint without newspapers, and neither gets the hint without
        // both.
        if (AppUtils.isNewspaperAvailable(this) && AppUtils.isJournalAvailable(this)) {
            searchEditText.setHint(getResources().getString(R.string.search_hint_all));
        } else if (AppUtils.isNewspaperAvailable(this)) {
            searchEditText.setHint(getString(R.string.search_hint_all));
        } else if (AppUtils.isJournalAvailable(this)) {
            searchEditText.setHint(getString(R.string.search_hint_without_newspaper));
        } else {
            searchEditText.setHint(getString(R.string.search_hint_without_both));
        }
        searchEditText.setHintTextColor(getResources().getColor(R.color.colorHalfTransparent));
        searchEditText.setTextColor(getResources().getColor(R.color.search_text_color));
        searchEditText.setTextSize(14f);
        searchEditText.setCursorVisible(true);
        searchEditText.setPadding(0, 0, 0, 0);
    }

    /**
     * Callback from PopularCategoryTask. It fills the horizontal categories row with a
     * CategoryAdapter tagged "Search", or hides the row when the result is null or empty.
     */
    @Override
    public void onPopularCategoriesReady(ArrayList results) {
        if (results != null && results.size() > 0) {

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            popularCategoriesRecycler.setLayoutManager(linearLayoutManager);
            popularCategoriesRecycler.setHasFixedSize(true);

            CategoryAdapter adapter = new CategoryAdapter(results, SearchNewActivity.this, "Search");
            popularCategoriesRecycler.setAdapter((adapter));
            popularCategoriesLayout.setVisibility(View.VISIBLE);

        } else {
            popularCategoriesLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Receives the filter sheet's choice. The first entry of result gives the language code, with
     * "All" mapped to "" for no filter, and gold is "1" or "0". The icon is set here and again in
     * updateFilterViews, so the last setting, based on which chips are visible, is the one shown.
     * The gold flag is then stored and the current query is rerun. Example: "All" with gold "1"
     * leaves lang_code_filter "" and shows only the gold chip.
     */
    @Override
    public void onFilterApplied(List result, String gold) {

        if (result != null && result.size() > 0) {
            selectedFilters.clear();
            searchFiltersTagLayout.removeAllTags();

            lang_code_filter = ((GetLanguages) result.get(0)).getLang_code();

            if (!lang_code_filter.equalsIgnoreCase("") && lang_code_filter.equalsIgnoreCase("All")) {
                lang_code_filter = "";
            }
            searchFilterButton.setBackgroundResource(R.drawable.filter_search_filled);
        } else {
            lang_code_filter = "";
            searchFilterButton.setBackgroundResource(R.drawable.filter_search);
        }
        if (gold.equalsIgnoreCase("1")) {
            searchFilterButton.setBackgroundResource(R.drawable.filter_search_filled);
        } else {
            searchFilterButton.setBackgroundResource(R.drawable.filter_search);
        }

        updateFilterViews(result, gold);
        gold_filter = gold;
        searchCurrentQuery();
    }
    /**
     * Empty: results use a RecyclerView, and attachScrollListener handles paging.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
    /**
     * Handles a submitted query. It cancels and clears earlier results, computes the analytics
     * query value and logs the search with type "3". An empty query returns to the idle screen and
     * reloads recent searches; a non-empty one shows the results area and fetches page 0 in the
     * current mode. The query also goes to discoverAdapter and is logged in its own Flurry
     * session. Returning true marks the submit as handled, so the SearchView does not run its own
     * default search action.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        resetSearchResults();

        if (searchMode.equalsIgnoreCase("topic")) {
            // In topic mode, the loop stops with "0" at the first topic equal to the query,
            // ignoring case; each non-matching topic before it sets the query itself. With an
            // empty topicList, searchQueryVal keeps its previous value.
            for (String x : (List<String>)topicList) {
                if (x.equalsIgnoreCase(query)) {
                    searchQueryVal = "0";
                    break;
                } else{
                    searchQueryVal = query;
                }
            }
        } else {
            searchQueryVal = query;
        }

        logSearchEvent(
                query,
                "3",
                searchQueryVal);

        // An empty submit also restores the filter bar when a real language or gold filter is
        // still set, mirroring the magazines tab.
        if (query.equalsIgnoreCase("")) {

            closeFragmentProgress();
            reverseList = false;
            loadRecentSearches();
            magazinesLayout.setVisibility(View.GONE);
            optionsButton.setVisibility(View.GONE);
            noMagsText.setVisibility(View.GONE);
            keywordsLayout.setVisibility(View.VISIBLE);
            scrollToTopButton.setVisibility(View.GONE);
            if ((!lang_code_filter.equalsIgnoreCase("All") && !lang_code_filter.equalsIgnoreCase("")) || gold_filter.equalsIgnoreCase("1")) {
                filterMainLayout.setVisibility(View.VISIBLE);
            }
        } else {
            optionsButton.setVisibility(View.GONE);
            keywordsLayout.setVisibility(View.GONE);
            magazinesLayout.setVisibility(View.VISIBLE);
            scrollToTopButton.setVisibility(View.VISIBLE);
        }

        searchStarted = true;

        if (!query.equalsIgnoreCase("")) {
            if (searchType.equalsIgnoreCase("discover")) {
                    fetchDiscover(0, searchView.getQuery().toString());
            } else if (searchType.equalsIgnoreCase("articles")) {
                    fetchArticles(0, searchView.getQuery().toString());
            } else {
                    fetchMagazines(0, searchView.getQuery().toString());
            }
        }

        discoverAdapter.setQuery(query);

        FlurryAgent.onStartSession(SearchNewActivity.this);
        AnalyticsLogger logger = new AnalyticsLogger(SearchNewActivity.this);
        logger.logSearchedKeyword(query + "");
        FlurryAgent.onEndSession(SearchNewActivity.this);

        return true;
    }
    /**
     * Hides the keyboard when the field is cleared. Nothing is fetched while typing, only on
     * submit; returning false leaves the SearchView's default handling in place.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        View view = getCurrentFocus();
        if (view != null && newText.isEmpty()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return false;
    }

    /**
     * Called by the filter sheet. It resets both filters, reruns the current query unfiltered, and
     * hides the chips, clear-all link and filter bar.
     */
    @Override
    public void onFilterCleared() {
        lang_code_filter = "";
        gold_filter = "0";
        selectedFilters.clear();
        searchCurrentQuery();

        searchFilterButton.setBackgroundResource(R.drawable.filter_search);
        clearAllFiltersText.setVisibility(View.GONE);
        langFilterLayout.setVisibility(View.GONE);
        magFilterLayout.setVisibility(View.GONE);
        filterMainLayout.setVisibility(View.GONE);
    }

    /**
     * Logs a close event with the current query, then finishes with the exit transition instead of
     * calling the superclass.
     */
    @Override
    public void onBackPressed() {
        HashMap<String, String> params = new HashMap<>();
        params.put("OS", "Android");
        params.put("Event", "Close");
        params.put("Keyword", searchView.getQuery().toString());
        AppUtils.trackSearch(this, params);

        finish();
        overridePendingTransition(R.anim.exit_finish, R.anim.enter_finish);
    }
    /**
     * On a configuration change, rebuilds the magazine grid with the new column count and scrolls
     * it back to the first item that was visible. All three adapters are then notified so their
     * items are rebound for the new layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Read from the old manager before it is replaced, so the position survives the rebuild.
        int current_scroll = gridLayoutManager.findFirstVisibleItemPosition();
        int span = 1;

        // Rotation always uses the tablet column counts (4 portrait, 6 landscape), whatever
        // screenType is. setupRecycler uses 3 or 5 on screen type "1".
        if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
            span = tabletPortraitColumns;
        } else {
            span = tabletLandscapeColumns;
        }
        // Discover and articles keep their one-column lists; the magazine grid is rebuilt here.
        if (!viewType.equalsIgnoreCase("discover") && !viewType.equalsIgnoreCase("articles")) {
            gridLayoutManager = new GridLayoutManager(SearchNewActivity.this, span);
            magHitRecycler.setLayoutManager(gridLayoutManager);
            magHitRecycler.setHasFixedSize(true);
            magHitRecycler.setAdapter((magazineAdapter));

            gridLayoutManager.scrollToPosition(current_scroll);
        }

        magazineAdapter.notifyDataSetChanged();
        discoverAdapter.notifyDataSetChanged();
        articleAdapter.notifyDataSetChanged();
    }

    /**
     * Setup order matters here. The layout is set before bindViews looks up views, and
     * initUserData runs before bindViews and the loads because they read userDetails, storeId and
     * the history preferences. bindViews creates searchView before its query is read below.
     * searchModel is created last, and only the tab buttons' searchByType uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenType = getResources().getString(R.string.screen_type);

        if (screenType.equalsIgnoreCase("1")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_search_new);
        sessionToken = StoreConfig.getApiKey();
        eventStreamClient = new EventStreamLogger(SearchNewActivity.this);

        // The launch extras "key" and "activity" are stored only when present.
        if (getIntent().hasExtra("key")) {
            intentKey = getIntent().getStringExtra("key");
        }
        if (getIntent().hasExtra("activity")) {
            comingFrom = getIntent().getStringExtra("activity");
        }
        initUserData();
        getCleverTapId();
        bindViews();
        if (searchView.getQuery().toString().equalsIgnoreCase("")) {
            keywordsLayout.setVisibility(View.VISIBLE);
        }

        // The idle-screen loads start only with a network. The overlay is closed when the popular
        // magazines load ends or a search ends.
        if (AppUtils.isNetworkAvailable(SearchNewActivity.this)) {
            displayFragmentProgress();
            loadRecentSearches();
        }
        searchModel = new SearchModel();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
    @Override
    protected void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
    }

    /**
     * Handles a tap on a discover result. It saves the magazine to recent searches and logs two
     * analytics events. A new user is sent to navigateToIssueOrLogin; anyone else gets PDFActivity
     * opened at the given issue and page. The database query and intent building run on a pool
     * thread, and the reader starts only if the activity is not finishing by then.
     */
    @Override
    public void openIssue(String magazineId, String magazineName, String issueId, String page) {

        saveSearchHistory(magazineId, magazineName);

        HashMap<String, String> params = new HashMap<>();
        params.put("OS", "Android");
        params.put("Event", "Click");
        params.put("Type", "Discover");
        params.put("ItemID", magazineId);
        params.put("ItemName", magazineName);
        params.put("Keyword", searchView.getQuery().toString());
        AppUtils.trackSearch(this, params);

        HashMap<String, String> params2 = new HashMap<>();
        params2.put("OS", "Android");
        params2.put("Type", "Magazine Reader Page");
        params2.put("Action", "Search Page - Discover - Magazine Click");
        params2.put("Page", "Search Page");
        AppUtils.trackAppClickEvent(this, params2);

        AppPreferences appPreferences = AppPreferences.getInstance(SearchNewActivity.this);
        if (appPreferences.getString("isNewUser").equals("1")) {

            AppUtils.navigateToIssueOrLogin(this);

        } else {
            new AsyncTask<String, Void, Intent>() {
                @Override
                protected Intent doInBackground(String... params) {
                    // The varargs arrive as magazineId, issueId, page, magazineName, so params[0]
                    // to params[3] follow that order; reordering the executeOnExecutor arguments
                    // would mix up the extras.
                    sessionManager.queryIssues(params[0], "", params[1]);

                    Intent i = new Intent(SearchNewActivity.this, PDFActivity.class);
                    i.putExtra("magazineName", params[3]);
                    i.putExtra("magazineId", params[0]);
                    i.putExtra("editionId", params[1]);
                    i.putExtra("page", params[2]);
                    i.putExtra("user_selected", "bookmark");
                    i.putExtra("comingFrom", "search-pdf");

                    i.setAction(Intent.ACTION_VIEW);
                    // With FLAG_ACTIVITY_CLEAR_TOP, if a PDFActivity is already in the task's back
                    // stack, the activities above it are closed.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    return i;
                }
                @Override
                protected void onPostExecute(Intent result) {
                    super.onPostExecute(result);
                    if (!isFinishing() && result != null) {
                        startActivity(result);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, magazineId, issueId, page, magazineName);
        }
    }
    /**
     * Logs the tap with the tapped article's magazine id and name. A new user goes to
     * navigateToIssueOrLogin; anyone else gets ArticleActivity with the whole article list and the
     * tapped position, under request code 600.
     */
    @Override
    public void onArticleClick(ArrayList articles, int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("OS", "Android");
        params.put("Event", "Click");
        params.put("Type", "Articles");
        params.put("ItemID", ((Articles) articles.get(position)).getMagid());
        params.put("ItemName", ((Articles) articles.get(position)).getMagname());
        params.put("Keyword", searchView.getQuery().toString());
        AppUtils.trackSearch(this, params);

        HashMap<String, String> params2 = new HashMap<>();
        params2.put("OS", "Android");
        params2.put("Type", "Stories Reader Page");
        params2.put("Action", "Search Page - Stories - Stories Click");
        params2.put("Page", "Search Page");
        AppUtils.trackAppClickEvent(this, params2);

        AppPreferences appPreferences = AppPreferences.getInstance(SearchNewActivity.this);
        if (appPreferences.getString("isNewUser").equals("1")) {
            AppUtils.navigateToIssueOrLogin(this);
        } else {

            Intent intent = new Intent(SearchNewActivity.this, ArticleActivity.class);
            intent.putExtra("articlemodel", articles);
            intent.putExtra("position", position);
            startActivityForResult(intent, 600);
            overridePendingTransition(R.anim.enter, R.anim.exit);
        }
    }
    /**
     * Shared by result taps, recent-search taps and popular-magazine taps. It logs the click and
     * saves the magazine to history unless the caller turned saveHistoryEnabled off. It then turns
     * the switch back on for the next tap and opens IssueActivityNew with the magazine id.
     */
    @Override
    public void onMagazineClicked(String magazineId, String magazineName, boolean loadFromRecentSearches) {


        HashMap<String, String> params = new HashMap<>();
        params.put("OS", "Android");
        params.put("Event", "Click");
        params.put("Type", "Magazine");
        params.put("ItemID", magazineId);
        params.put("ItemName", magazineName);
        params.put("Keyword", searchView.getQuery().toString());
        AppUtils.trackSearch(this, params);

        HashMap<String, String> params2 = new HashMap<>();
        params2.put("OS", "Android");
        params2.put("Type", "Magazine Page");
        params2.put("Action", "Search Page - Magazines - Magazine Click");
        params2.put("Page", "Search Page");
        AppUtils.trackAppClickEvent(this, params2);

        if (saveHistoryEnabled) {
            saveSearchHistory(magazineId, magazineName);
        }
        saveHistoryEnabled = true;

        Intent intent = new Intent(this, IssueActivityNew.class);
        intent.putExtra("magazine_id", magazineId);
        startActivity(intent);
    }


    /**
     * Horizontal row of popular-magazine covers on the idle screen. It uses the recent-searches
     * item layout and the same sizing rules as that row.
     */
    private class PopularMagazineAdapter extends RecyclerView.Adapter<PopularMagazineAdapter.MagazineViewHolder> {
        private Context context;
        private List magazineItems;
        private DisplayMetrics displayMetrics;
        private FrameLayout.LayoutParams itemLayoutParams;
        private ImageLoader imageLoader;
        private ImageUrlHelper imageUrlBuilder;
        public PopularMagazineAdapter(List items, Context context) {
            this.magazineItems = items;
            this.context = context;
            displayMetrics = new DisplayMetrics();
            imageLoader = new ImageLoader(context);
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
            setupLayoutParams(this.context);

            imageUrlBuilder = new ImageUrlHelper(this.context);
        }

        public class MagazineViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout itemLayout;
            private ImageView itemImage;

            public MagazineViewHolder(View v) {
                super(v);
                itemImage = v.findViewById(R.id.img_recent_seraches);
                itemLayout = v.findViewById(R.id.layout);
                if (itemLayoutParams != null) {
                    itemImage.setLayoutParams(itemLayoutParams);
                }
            }
        }
        public void bindMagazine(final MagazineViewHolder holder, int listPosition) {

            final MagData magazine = (MagData) this.magazineItems.get(listPosition);

            // The thumbnail URL is built from the item's image path, not its id.
            String imgPath = imageUrlBuilder.getThumbImageUrl(magazine.getNew_imgPath());

            imageLoader.loadPlaceholderImage(imgPath, holder.itemImage);

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    HashMap<String, String> params = new HashMap<>();
                    params.put("OS", "Android");
                    params.put("Type", "Magazine Page");
                    params.put("Action", "Search Page - Popular Magazines Click");
                    params.put("Page", "Search Page");
                    AppUtils.trackAppClickEvent(SearchNewActivity.this, params);

                    // Turned off so that onMagazineClicked skips saving this tap to recent
                    // searches; onMagazineClicked turns it back on itself. The search event below
                    // uses type "2" with the last submitted query value.
                    saveHistoryEnabled = false;
                    onMagazineClicked(magazine.getObjectID(), magazine.getMagName(), false);
                    FlurryAgent.onStartSession(SearchNewActivity.this);
                    AnalyticsLogger logger = new AnalyticsLogger(SearchNewActivity.this);
                    logger.logPopularMagazine(magazine.getMagName() + "");
                    FlurryAgent.onEndSession(SearchNewActivity.this);

                    logSearchEvent(
                            magazine.getMagName(),
                            "2",
                            searchQueryVal);


                }
            });
        }
        @Override
        public MagazineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_searches, parent, false);
            return new MagazineViewHolder(v);
        }

        /**
         * Same sizing as RecentSearchAdapter.setupLayoutParams: a quarter or fifth of the display
         * height in portrait, and display width over 6.5 by a third of the display height in
         * landscape.
         */
        public void setupLayoutParams(Context context) {
            DisplayMetrics displayMetrics1 = new DisplayMetrics();
            displayMetrics = displayMetrics1;
            AppUtils.getScreenAspectRatio(context, displayMetrics1.heightPixels, displayMetrics1.widthPixels);
            if (context != null) {
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
                String screenType = context.getResources().getString(R.string.screen_type);
                int orientation = AppUtils.getScreenOrientation(context);
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (screenType.equals("2") || screenType.equals("3")) {
                        this.itemLayoutParams = new FrameLayout.LayoutParams((this.displayMetrics.heightPixels / 5 / 5) * 4, this.displayMetrics.heightPixels / 5);
                    } else {
                        this.itemLayoutParams = new FrameLayout.LayoutParams((this.displayMetrics.heightPixels / 4 / 5) * 4, this.displayMetrics.heightPixels / 4);
                    }
                } else {
                    this.itemLayoutParams = new FrameLayout.LayoutParams((int) (((double) this.displayMetrics.widthPixels) / 6.5d), this.displayMetrics.heightPixels / 3);
                }
            }
        }

        @Override
        public int getItemCount() {
            return magazineItems.size();
        }
        @Override
        public void onBindViewHolder(PopularMagazineAdapter.MagazineViewHolder holder, int position) {
            bindMagazine(holder, position);
        }
    }
}
