/*
 * Shows the magazines of one library in a grid, with a search box and page-by-page loading as the
 * user scrolls. onCreate reads the library id and name that newInstance put in the arguments.
 * onCreateView then builds the views, sets up the grid and the search box, and starts an empty
 * search that fills the first page. Each search replaces the adapter, while the scroll listener
 * calls loadPage for later pages, which are appended to it. Both loaders call the network on
 * AsyncTask threads and apply results on the UI thread only if the query they started with is
 * still searchQuery.
 */
package app.news;

import android.app.SearchManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.edzter.R;
import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.MagData;
import com.evrorex.edzter.common.models.MagDataResponse;
import com.evrorex.edzter.utils.AppUtils;
import api.ApiClient;
import app.adapters.MagazineListAdapter;
import app.ui.GridSpacingDecoration;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Also registers as an AbsListView scroll listener, but both of those callbacks are empty; paging
 * is driven by the RecyclerView listener added in onCreateView.
 */
public class LibraryDetailFragment extends Fragment implements SearchView.OnQueryTextListener, AbsListView.OnScrollListener {
    private String screenType;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private GridLayoutManager gridLayoutManager;
    private Button scrollTopButton;
    /**
     * Null until the search box first reports text; loaders treat null like the empty query.
     */
    private String searchQuery;
    private List magazines = new ArrayList<>();
    /**
     * Page number asked for next, worked out in the scroll listener as currentPage plus one.
     */
    private int requestPage = 0;
    private String libraryId, libraryName;
    private Context context;
    /**
     * Paging counters taken from the most recent accepted response; they decide whether scrolling
     * to the end asks for another page.
     */
    private int currentPage, totalPages;
    private TextView messageView;
    private MagazineListAdapter adapter;
    /**
     * Kept so onQueryTextChange can cancel a search that is still running.
     */
    private Call pendingCall;
    private SearchView searchView;
    /**
     * Set while a page load is running so repeated scroll events at the end of the list do not
     * start a second load; loadPage clears it when it finishes.
     */
    private boolean isLoadingPage;

    /**
     * The argument keys "libId" and "libName" must match the ones read back in onCreate.
     */
    public static Fragment newInstance(String libId, String libName) {
        Fragment fragment = new LibraryDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("libId", libId);
        bundle.putString("libName", libName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // Stored here because onAttach runs before onCreate and onCreateView, and setupSearchView
        // and both loaders use this context.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mView = inflater.inflate(R.layout.fragment_library_detail, container, false);
        recyclerView = (RecyclerView) mView.findViewById(R.id.library_magazine_list_view);
        progressBar = (ProgressBar) mView.findViewById(R.id.library_detail_progress);
        messageView = (TextView) mView.findViewById(R.id.library_detail_internet_text_view);
        messageView.setVisibility(View.GONE);
        this.scrollTopButton = (Button) mView.findViewById(R.id.btn_to_scroll_top);
        this.scrollTopButton.setVisibility(View.GONE);
        this.searchView = (SearchView) mView.findViewById(R.id.lib_magazine_searchView);
        setupSearchView();
        // The grid must be set up before the scroll listener runs, since the listener reads
        // gridLayoutManager.
        updateLayoutManager();
        // An empty query loads the library's full first page when the screen opens.
        searchMagazines(libraryId, libraryName, "");
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The listener reads the gridLayoutManager field each time, so it keeps working
                // after updateLayoutManager swaps in a new manager.
                int visibleItemCount = gridLayoutManager.getChildCount();
                int totalItemCount = gridLayoutManager.getItemCount();
                int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
                // The scroll-to-top button shows only once the first visible position is 10 or
                // more, e.g. after scrolling past three rows of a four-column grid.
                if (firstVisibleItem >= 10) {
                    scrollTopButton.setVisibility(View.VISIBLE);
                } else {
                    scrollTopButton.setVisibility(View.GONE);
                }

                // True when the last visible item is the last item loaded, e.g. first 20 plus 12
                // visible equals 32 loaded.
                if ((visibleItemCount + firstVisibleItem) == totalItemCount) {
                    requestPage = currentPage;
                    requestPage = requestPage + 1;
                    // Example: currentPage 0 and totalPages 3 give requestPage 1, so page 1 loads;
                    // at currentPage 2, requestPage 3 is not below 3, so paging stops.
                    if (totalPages > requestPage && !isLoadingPage) {
                        // Emptied so that loadPage's background step, which fills this field only
                        // while it is empty, takes the new page's hits.
                        magazines.clear();
                        if (AppUtils.isNetworkAvailable(getActivity())) {
                            // Set only when a request will actually be sent, so a missing network
                            // does not leave paging blocked.
                            isLoadingPage = true;
                            loadPage(libraryId, libraryName, requestPage);
                        }
                    }
                }
            }
        });
        new LinearSmoothScroller(getActivity()) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return 1f / displayMetrics.densityDpi;
            }
        };
        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps straight to the top without animation.
                recyclerView.scrollToPosition(0);
            }
        });
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen_type resource picks the column layout in updateLayoutManager; it is read here
        // because onCreate runs before onCreateView.
        screenType = getActivity().getResources().getString(R.string.screen_type);
        if (getArguments() != null) {
            libraryId = getArguments().getString("libId");
            libraryName = getArguments().getString("libName");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds the grid so the column count follows the new orientation.
        updateLayoutManager();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Runs a fresh search for one library and replaces whatever the grid showed with the results.
     * With no network it only shows the no-internet message.
     */
    private void searchMagazines(final String libId, final String libName, final String query) {
        if (AppUtils.isNetworkAvailable(context)) {
            new AsyncTask<String, Void, List>() {
                // The response whose paging counters onPostExecute takes over on the UI thread.
                MagDataResponse counters;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progressBar.setVisibility(View.VISIBLE);
                    messageView.setVisibility(View.GONE);
                }

                @Override
                protected List doInBackground(String... strings) {
                    return fetchMagazines(strings);
                }

                protected List fetchMagazines(String... strings) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("libID", strings[0]);
                    params.put("query", query);
                    ApiServices apiServices = ApiClient.magListsProd();
                    // Only the search call is kept in pendingCall, so that a new keystroke in
                    // onQueryTextChange can cancel it. Page loads are not kept there and are not cancelled.
                    pendingCall = apiServices.getLibraryMagazines(params);
                    try {
                        Response<MagDataResponse> magsResponse = pendingCall.execute();
                        // A null body or a thrown exception ends with null, which showResults
                        // turns into the no-magazine-found message.
                        if (magsResponse != null) {
                            MagDataResponse magList = magsResponse.body();
                            List<MagData> magsList = new ArrayList<>();
                            if (magList != null && magsList.size() == 0) {
                                magsList = magList.getHits();
                                // currentPage and totalPages come from each response and drive the
                                // paging check in the scroll listener. They are written on the
                                // UI thread, and only for the current query.
                                counters = magList;
                                return magsList;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(List magazines) {
                    // Drops results for a query the user has already changed. Example: typing "a"
                    // then "ab" quickly, the "a" response arrives while searchQuery is "ab" and is
                    // ignored.
                    if (!query.equals(searchQuery == null ? "" : searchQuery)) {
                        return;
                    }
                    if (counters != null) {
                        currentPage = counters.getPage();
                        totalPages = counters.getNbPages();
                    }
                    showResults(magazines);
                }

                protected void showResults(List magazines) {
                    super.onPostExecute(magazines);
                    messageView.setVisibility(View.GONE);
                    if (magazines != null && magazines.size() > 0) {
                        // A new adapter replaces the old one, so a search always restarts the list
                        // instead of appending to it.
                        adapter = new MagazineListAdapter(getActivity(), magazines, "", libId);
                        recyclerView.setAdapter(adapter);
                    } else {
                        messageView.setVisibility(View.VISIBLE);
                        messageView.setText(R.string.no_magazine_found);
                    }
                    // Hidden on every path, so the spinner from onPreExecute never stays up after
                    // a response.
                    progressBar.setVisibility(View.GONE);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, libId, libName);
        } else {
            progressBar.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(R.string.no_internet);
        }
    }

    /**
     * Fetches one page and appends its hits to the current adapter. pageQuery keeps the query as
     * it was when the load began, so the result can be checked against searchQuery once it
     * returns.
     */
    private void loadPage(final String libId, final String libName, final int page) {
        final String pageQuery = searchQuery;
        if (AppUtils.isNetworkAvailable(context)) {
            new AsyncTask<String, Void, List>() {
                // Holds the response so its paging counters can be applied on the UI thread in
                // showResults.
                MagDataResponse counters;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                protected List doInBackground(String... strings) {
                    return fetchMagazines(strings);
                }

                protected List fetchMagazines(String... strings) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("libID", strings[0]);
                    // The page number is sent as a string, as the params map holds only strings.
                    params.put("page", page + "");
                    // The query parameter is left out for an empty or null query, so paging with
                    // no search walks the whole library.
                    if (pageQuery != null && !pageQuery.equals("") && pageQuery.length() > 0) {
                        params.put("query", pageQuery);
                    }
                    ApiServices apiServices = ApiClient.magListsProd();
                    Call<MagDataResponse> magsResponse = apiServices.getLibraryMagazines(params);
                    try {
                        Response<MagDataResponse> magResponse = magsResponse.execute();
                        if (magResponse != null) {
                            MagDataResponse magList = magResponse.body();
                            // Writes the fragment's magazines field, which the scroll listener
                            // emptied just before the call.
                            if (magList != null && magazines.size() == 0) {
                                magazines = magList.getHits();
                                counters = magList;
                                return magazines;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(List magazines) {
                    showResults(magazines);
                }

                protected void showResults(List magazines) {
                    super.onPostExecute(magazines);
                    // Cleared before the query check so a load whose results are dropped still
                    // lets the next scroll try again.
                    isLoadingPage = false;
                    // Counters are taken only if the search text is unchanged since the load
                    // began; otherwise they would describe another query's pages.
                    if (counters != null && TextUtils.equals(pageQuery, searchQuery)) {
                        currentPage = counters.getPage();
                        totalPages = counters.getNbPages();
                    }
                    if (magazines != null && magazines.size() > 0 && TextUtils.equals(pageQuery, searchQuery)) {
                        // Appended to the existing adapter, so items already shown and the scroll
                        // position stay.
                        adapter.addMagazines(magazines);
                    }
                    progressBar.setVisibility(View.GONE);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, libId, libName);
        } else {
            // Reset here too, since this branch sends no request whose completion would clear it.
            isLoadingPage = false;
            progressBar.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(R.string.no_internet);
        }
    }

    /**
     * Rounds dp times display density, e.g. 8 dp at density 1.5 gives 12 px and at 2.0 gives 16
     * px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.density));
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    /**
     * Picks the grid's column count and spacing from screenType and orientation. It runs again on
     * configuration changes, so existing decorations are removed first to keep spacing from
     * stacking.
     */
    private void updateLayoutManager() {
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        // Type "1" uses 2 columns; type "2" uses 3 in portrait and 4 otherwise; type "3" uses 4 in
        // portrait and 6 otherwise.
        if (screenType.equalsIgnoreCase("1")) {
            recyclerView.addItemDecoration(new GridSpacingDecoration(2, dpToPx(MagazineListAdapter.spacingSmall), true, 0));
            gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        } else if (screenType.equalsIgnoreCase("2")) {
            recyclerView.addItemDecoration(new GridSpacingDecoration(2, dpToPx(MagazineListAdapter.spacingMedium), true, 0));
            int columnCount = 4;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                columnCount = 3;
            }
            gridLayoutManager = new GridLayoutManager(getActivity(), columnCount);
        } else if (screenType.equalsIgnoreCase("3")) {
            recyclerView.addItemDecoration(new GridSpacingDecoration(2, dpToPx(MagazineListAdapter.spacingLarge), true, 0));
            int columnCount = 4;
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                columnCount = 6;
            }
            gridLayoutManager = new GridLayoutManager(getActivity(), columnCount);
        }
        // Replacing the layout manager makes the RecyclerView lay out its current items again with
        // the new column count.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * Styles the AppCompat SearchView through its inner text field and close button, found by
     * AppCompat's own view ids. It needs context set by onAttach and the activity's searchable
     * configuration.
     */
    private void setupSearchView() {
        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(false);
        searchView.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        searchView.setFocusable(true);

        int searchTextId = androidx.appcompat.R.id.search_src_text;
        EditText searchTextView;
        searchTextView = (EditText) searchView.findViewById(searchTextId);
        Typeface light = Typeface.createFromAsset(context.getAssets(), "Hind-Light.ttf");
        searchTextView.setTypeface(light);

        int searchCloseId = androidx.appcompat.R.id.search_close_btn;
        ImageView searchClose = (ImageView) searchView.findViewById(searchCloseId);
        searchClose.setColorFilter(getResources().getColor(R.color.search_close_color), PorterDuff.Mode.SRC_ATOP);

        try {
            // Sets TextView's private cursor drawable field by reflection; if that fails, the
            // error is printed and the default cursor stays.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView, R.drawable.grey_cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        searchTextView.setHint(getResources().getString(R.string.search_magazines_dot));
        searchTextView.setHintTextColor(getResources().getColor(R.color.colorHalfTransparent));
        // The text colour follows the app-wide night mode setting, not the per-view configuration.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            searchTextView.setTextColor(getResources().getColor(R.color.white87));
        } else {
            searchTextView.setTextColor(getResources().getColor(R.color.black));
        }
        searchTextView.setTextSize(14);
        searchTextView.setCursorVisible(true);
        searchTextView.setPadding(0, 0, 0, 0);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; results already
        // follow each keystroke in onQueryTextChange.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        messageView.setVisibility(View.GONE);
        searchQuery = newText;
        // Cancels the search still in flight so its result does not race the new one; page loads
        // are not cancelled here.
        if (pendingCall != null) {
            pendingCall.cancel();
        }
        // Both branches clear the shown list and search again; empty or null text searches with ""
        // to bring back the full library.
        if (newText != null && !newText.equals("")) {
            if (adapter != null) {
                adapter.clearMagazines();
                adapter.notifyDataSetChanged();
            }
            searchMagazines(libraryId, libraryName, newText);
        } else {
            if (adapter != null) {
                adapter.clearMagazines();
                adapter.notifyDataSetChanged();
            }
            searchMagazines(libraryId, libraryName, "");
        }
        // True marks the text change as handled by this listener.
        return true;
    }
}
