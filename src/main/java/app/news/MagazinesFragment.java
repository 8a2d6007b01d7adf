/*
 * Shows a paged grid of magazines fetched from a remote list API, filtered by category and
 * language ids that persist in preferences. onCreate gets the preferences, onCreateView opens the
 * local database, restores the filter ids and calls initViews, which builds the grid, reads the
 * user details and starts the first load through refreshMagazines. fetchFirstPage loads page 0
 * into the adapter and bumps filterGeneration, while scrolling to the end calls fetchPage for
 * later pages. Filter sheets call back onCategorySelected or onLanguageSelected, which store the
 * choice and reload from page 0; network calls run in AsyncTasks and results reach the views on
 * the main thread.
 */
package app.news;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.MagData;
import com.evrorex.edzter.common.models.MagDataResponse;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.views.RefreshCallbacks;
import com.evrorex.edzter.views.ScrollVisibilityListener;

import app.adapters.NewspaperAdapter;
import app.database.MagazineDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

public class MagazinesFragment extends Fragment implements FilterBottomSheet.FilterListener {
    private final int itemsPerPage = 50;
    /**
     * Set by newInstance to the most recently created fragment.
     */
    private static MagazinesFragment instance;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private FrameLayout animateLayout;
    private NewspaperAdapter adapter;
    private MagazineDatabase localStore;
    private UserDetails userDetails;
    private TextView noMagazineText, categoryText, languageText;
    private GridLayoutManager layoutManager;
    private String filterType, storeId;
    private Button scrollTopButton;
    private AppPreferences preferences;
    /**
     * currentPage and totalPages come from each API response and drive the next-page check in the
     * scroll listener.
     */
    private int currentPage, pageSize = 5, totalPages, loadCount = 0;
    private boolean isRefreshing = false;
    private int nextPage = 0;
    /**
     * Filled by fetchPage only when empty; the scroll listener clears it before each page request.
     */
    private List magazines = new ArrayList();
    private RefreshCallbacks host;
    /**
     * An empty id means no filter, and the matching request parameter is left out.
     */
    private String languageId = "", categoryId = "";
    /**
     * Set when a page request starts and cleared in fetchPage's onPostExecute, so repeated scroll
     * events at the end of the list do not send duplicate requests.
     */
    private boolean loadingMore = false;
    /**
     * Volatile because worker threads read it in doInBackground while fetchFirstPage increments it
     * on the main thread; a fetchPage whose captured value no longer matches discards its result.
     */
    private volatile int filterGeneration = 0;

    public MagazinesFragment() {
    }

    public static MagazinesFragment newInstance() {
        instance = new MagazinesFragment();
        return instance;
    }



    /**
     * Needs localStore and preferences already set, since it reads user details and stored labels
     * and then starts the first load.
     */
    public void initViews(View view) {
        recyclerView = view.findViewById(R.id.news_recycler);
        animateLayout = view.findViewById(R.id.news_list_animate_layout);
        noMagazineText = view.findViewById(R.id.news_noMagazineFound);
        progressBar = view.findViewById(R.id.progress);
        scrollTopButton = view.findViewById(R.id.btn_to_scroll_top);
        languageText = view.findViewById(R.id.language_txt);
        categoryText = view.findViewById(R.id.categories_txt);
        LinearLayout languageLayout = view.findViewById(R.id.language_layout);
        LinearLayout categoriesLayout = view.findViewById(R.id.categories_layout);

        // The screen_type resource picks the column count: "1" gives 2, "2" gives 3 in portrait or
        // 4 in landscape, "3" gives 4 or 6, and any other value gives 2.
        boolean isBigScreen = getResources().getString(R.string.screen_type).equalsIgnoreCase("1");
        boolean isBigTablet = getResources().getString(R.string.screen_type).equalsIgnoreCase("2");
        boolean isTablet = getResources().getString(R.string.screen_type).equalsIgnoreCase("3");

        if (isBigScreen)
            layoutManager = new GridLayoutManager(getContext(), 2);
        else if (isBigTablet)
            layoutManager = new GridLayoutManager(getContext(), getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 4);
        else if (isTablet)
            layoutManager = new GridLayoutManager(getContext(), getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 4 : 6);
        else
            layoutManager = new GridLayoutManager(getContext(), 2);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // The host activity is cast to RefreshCallbacks, so an activity that does not implement it
        // throws ClassCastException here.
        host = (RefreshCallbacks) getActivity();
        userDetails = localStore.getUserDetails();
        // Preference "1" maps filterType to "", "2" maps it to "1", and any other value leaves
        // filterType null.
        if (AppPreferences.getInstance(getActivity()).getString("filteredMagazines").equalsIgnoreCase("1"))
            filterType = "";
        else if (AppPreferences.getInstance(getActivity()).getString("filteredMagazines").equalsIgnoreCase("2"))
            filterType = "1";


        // Filter labels are restored from the names saved by the selection callbacks, falling back
        // to the default captions.
        categoryText.setText(preferences.getStringOrDefault("filter_category_magazines_name", "CATEGORIES"));
        languageText.setText(preferences.getStringOrDefault("filter_language_magazines_name", "LANGUAGES"));
            refreshMagazines();


        // Hiding the list calls onRefreshFinished on the host and showing it calls
        // onRefreshStarted.
        recyclerView.setOnScrollListener(new ScrollVisibilityListener() {
            @Override
            public void onHide() {
                if (host != null)
                    host.onRefreshFinished();
            }

            @Override
            public void onShow() {
                if (host != null)
                    host.onRefreshStarted();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // End of list is reached when the first visible position plus the visible child
                // count equals the item count, e.g. 6 children from position 44 with 50 items
                // gives 44 + 6 = 50.
                int visibleItemCount = layoutManager.getChildCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();


                // The jump-to-top button shows only while the first visible position is at least 10.
                if (firstVisibleItem >= 10) scrollTopButton.setVisibility(View.VISIBLE);
                else scrollTopButton.setVisibility(View.GONE);



                // Load the next page once the end of the list is reached
                if ((visibleItemCount + firstVisibleItem) == totalItemCount && !loadingMore) {
                    // Pages are zero-based since the first load asks for page 0; with currentPage
                    // 0 and totalPages 3 page 1 is fetched, but at currentPage 2 nextPage 3 is not
                    // below 3 and nothing is requested.
                    nextPage = currentPage;
                    nextPage++;
                    if (totalPages > nextPage) {
                    // Emptying the list lets fetchPage's size check pass so the new page's hits
                    // are stored in it.
                    magazines.clear();
                        if (AppUtils.isNetworkAvailable(getActivity())) {
                            // loadingMore is set only when a request really starts; offline,
                            // nothing is fetched and the next scroll event tries again.
                            loadingMore = true;
                            fetchPage(nextPage);

                        }
                    }
                }
            }
        });



        scrollTopButton.setOnClickListener(v -> recyclerView.scrollToPosition(0));

        languageLayout.setOnClickListener(v -> {
            AppUtils.trackAppClick(getActivity(), "Mp - Lang Filter", "Magazines Page", "");
            // The sheet receives the current id, type 1 for language or 2 for category, and this
            // fragment as the listener for the choice.
            FilterBottomSheet languageFilter = new FilterBottomSheet(languageId, 1, this);
            languageFilter.show(getChildFragmentManager(), "filter");
        });

        categoriesLayout.setOnClickListener(v -> {
            AppUtils.trackAppClick(getActivity(), "Mp - Cat Filter", "Magazines Page", "");
            FilterBottomSheet categoryFilter = new FilterBottomSheet(categoryId, 2, this);
            categoryFilter.show(getChildFragmentManager(), "filter");
        });


    }

    /**
     * Replaces the grid with a message, checked in order: no network first, then null (a failed
     * load) as a technical glitch, then an empty list; a non-empty list changes nothing, and
     * nothing happens once the fragment is detached.
     */
    private void showStatus(ArrayList magazines) {
        if (isAdded()) {
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                noMagazineText.setText(R.string.please_check_your_internet);
                noMagazineText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                if (host != null)
                    host.onRefreshStarted();
                return;
            }
            if (magazines == null) {

                noMagazineText.setText(R.string.technical_glitch);
                noMagazineText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                if (host != null)
                    host.onRefreshStarted();
                return;

            }
            if (magazines.size() == 0) {
                noMagazineText.setText("No Magazines found");
                noMagazineText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                if (host != null)
                    host.onRefreshStarted();
                return;
            }

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Offline, showStatus(null) shows the internet message because showStatus checks connectivity
     * before the null case.
     */
    @SuppressLint("StaticFieldLeak")
    public void refreshMagazines() {
        if (AppUtils.isNetworkAvailable(getContext())) {
            fetchFirstPage();
        } else {
            showStatus(null);
        }
    }

    @SuppressLint("StaticFieldLeak")
    @SuppressWarnings("unchecked")
    private void fetchFirstPage() {
        // Incrementing the generation before the request makes any fetchPage still in flight drop
        // its result, so an old filter's page cannot be appended after a new first page.
        filterGeneration++;
        @SuppressLint("StaticFieldLeak")
        AsyncTask task = new AsyncTask<Void, Void, List>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected List doInBackground(Void... voids) {
                // Connectivity is checked again on the worker thread because it may have changed
                // since refreshMagazines checked it.
                if (AppUtils.isNetworkAvailable(getContext())) {
                    try {
                        storeId = userDetails.getStoreID();
                        HashMap<String, String> params = new HashMap<>();
                        params.put("storeID", storeId);
                        if (!categoryId.equals(""))
                            params.put("categoryID", categoryId);
                        params.put("page", String.valueOf(0));
                        params.put("edzLibId", userDetails.getLibUsrId());
                        if (!languageId.equals(""))
                            params.put("lang", languageId);

                        Call<MagDataResponse> call = api.ApiClient.edzterLists().getMagazinesBasedOnCategory(params);
                        // Retrofit's body() is null for an unsuccessful response, so the following
                        // getHits throws, the exception is caught and null is returned.
                        MagDataResponse magazinesOnCategory = call.execute().body();
                        List<MagData> mainMagazines = new ArrayList<>();
                        if (mainMagazines.size() == 0) {
                            // The response's hits become the result, and the paging fields are
                            // updated from the response on the worker thread.
                            mainMagazines = magazinesOnCategory.getHits();
                            currentPage = magazinesOnCategory.getPage();
                            nextPage = currentPage;
                            totalPages = magazinesOnCategory.getNbPages();
                            return mainMagazines;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Null means offline or a failed request, which onPostExecute turns into a status
                // message.
                return null;
            }

            @Override
            protected void onPostExecute(List magazinesPage) {
                super.onPostExecute(magazinesPage);
                if (magazinesPage != null && magazinesPage.size() > 0) {
                    noMagazineText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    // The adapter is created on the first successful load; later loads clear it
                    // and add the new page, so filter changes reuse the same adapter.
                    if (adapter == null) {
                        adapter = new NewspaperAdapter(magazinesPage, 2, getContext());
                        recyclerView.setAdapter(adapter);
                    }
                    else {
                        adapter.clear();
                        adapter.addItems(magazinesPage);
                        if (recyclerView.getAdapter() != adapter)
                            recyclerView.setAdapter(adapter);
                        }
                    }else {
                        // Null leads to the internet or glitch message; an empty page leads to "No
                        // Magazines found".
                        if (magazinesPage == null)
                            showStatus(null);
                        else showStatus((ArrayList) magazinesPage);
                    }

                    // The progress bar is hidden whatever the outcome.
                    progressBar.setVisibility(View.GONE);
                }
            };

 // The thread pool executor lets requests run in parallel, which is why page results are guarded
 // by the generation check.
 task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }


    @SuppressLint("StaticFieldLeak")
    @SuppressWarnings("unchecked")
    private void fetchPage(int pagePos) {
        // Captures the generation when the request is made, to compare with the current value once
        // the response arrives.
        final int generation = filterGeneration;
        @SuppressLint("StaticFieldLeak")
        AsyncTask task = new AsyncTask<Void, Void, List>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                if (progressBar != null) progressBar.setVisibility(View.VISIBLE);


            }

            @Override
            protected List doInBackground(Void... voids) {
                    storeId = userDetails.getStoreID();
                    // Filter ids are copied once so the request parameters stay consistent even if
                    // a filter callback changes the fields meanwhile.
                    String cid = categoryId;
                    String languageIdFil = languageId;
                    HashMap<String, String> params = new HashMap<>();
                    params.put("storeID", storeId);
                    if (!cid.equals(""))
                        params.put("categoryID", cid);
                    params.put("page", String.valueOf(pagePos));
                    if (!languageIdFil.equals(""))
                        params.put("lang", languageIdFil);
                    params.put("edzLibId", userDetails.getLibUsrId());

                    Call<MagDataResponse> call = api.ApiClient.edzterLists().getMagazinesBasedOnCategory(params);
                    try {
                        MagDataResponse magazinesOnCategory = call.execute().body();
                        // The page is kept only if no filter change happened since the call and
                        // the list was emptied by the scroll listener; otherwise null is returned
                        // and nothing is appended.
                        if (generation == filterGeneration && MagazinesFragment.this.magazines.size() == 0) {
                            MagazinesFragment.this.magazines = magazinesOnCategory.getHits();
                            currentPage = magazinesOnCategory.getPage();
                            totalPages = magazinesOnCategory.getNbPages();
                            return MagazinesFragment.this.magazines;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                return null;
            }

            @Override
            protected void onPostExecute(List magazines) {
                super.onPostExecute(magazines);
                // The generation is checked again on the main thread, since a filter change can
                // happen between doInBackground and this callback.
                if (generation == filterGeneration && magazines != null && magazines.size() > 0) {
                    adapter.addItems(magazines);
                }
                progressBar.setVisibility(View.GONE);
                // Cleared in every case so a later scroll to the end can request the next page.
                loadingMore = false;
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences must exist before onCreateView, which reads the stored filter ids from them.
        preferences = AppPreferences.getInstance(getContext());
        AppUtils.trackPageVisit(getActivity(), "Magazines Page");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_magazines, container, false);
        // The database is created only while no store or user details exist yet, and opened if its
        // connection is closed.
        if (localStore == null || userDetails == null) {
            localStore = new MagazineDatabase(getContext());
            if (!localStore.getDatabase().isOpen()) {
                localStore.open();
            }
        }

        // Filter ids are restored before initViews because initViews starts the first load, which
        // reads them.
        categoryId = preferences.getStringOrDefault("filter_category_magazines", "");
        languageId = preferences.getStringOrDefault("filter_language_magazines", "");
        initViews(view);

        HashMap<String, String> map = new HashMap<>();
        map.put("OS", "Android");
        map.put("Page", "Magazines Page");
        AppUtils.trackPageVisitData(getActivity(), map);

        return view;
    }

    @Override
    public void onCategorySelected(Pair<String, String> category) {
        // An empty id means all categories: the label returns to "CATEGORIES", and the shown label
        // is saved so initViews can restore it.
        categoryId = category.first;
        preferences.putString("filter_category_magazines", category.first);
        if (category.first.equals(""))
        {
            categoryText.setText("CATEGORIES");
            AppUtils.trackAppClick(getActivity(), "Mp - Cat - Filter - All", "Magazines Page", "");
        }
        else {
            categoryText.setText(category.second);
            AppUtils.trackAppClick(getActivity(), "Mp - Cat -Filter - " + category.second, "Magazines Page", "");
        }
        preferences.putString("filter_category_magazines_name", categoryText.getText().toString());
        // Reloads from page 0, which also invalidates any page still loading under the old filter.
        fetchFirstPage();
    }


    @Override
    public void onLanguageSelected(Pair<String, String> language) {
        // Same flow as onCategorySelected: an empty id clears the language filter, and the saved
        // label is restored by initViews.
        languageId = language.first;
        preferences.putString("filter_language_magazines", language.first);

        if (language.first.equals(""))
        {
            languageText.setText("LANGUAGES");
            AppUtils.trackAppClick(getActivity(), "Mp - Lang - Filter - All", "Magazines Page","");
        }
        else {
            languageText.setText(language.second);
            AppUtils.trackAppClick(getActivity(), "Mp - Lang -Filter - " + language.second, "Magazines Page", "");
        }
        preferences.putString("filter_language_magazines_name", languageText.getText().toString());
        fetchFirstPage();
    }
}
