/*
 * Shows a grid of journals for the signed-in user's store, fetched page by page from the
 * magazines-by-category API on background AsyncTasks. onCreateView opens the local
 * MagazineDatabase, and bindViews reads the user details, sizes the grid and starts the first-page
 * load. Scrolling to the end of the list requests the next page, which is appended to the adapter.
 * The fields page, totalPages, magazines and loading are shared by the two tasks and the scroll
 * listener, and they decide whether another page is requested.
 */
package app.news;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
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
import api.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class JournalFragment extends Fragment {
    private String categoryId = "52";
    private int threshold = 5;
    private String storeId;
    private RecyclerView recyclerView;

    private static JournalFragment instance;
    private NewspaperAdapter adapter;
    private boolean exhausted = false;
    private int offset = 0;
    private ProgressBar progressBar;
    private FrameLayout animateLayout;
    private RefreshCallbacks host;
    private TextView noMagazineText;
    private MagazineDatabase sessionManager;
    private UserDetails userDetails;
    private AppPreferences settings;
    private String filteredMagazines;
    private GridLayoutManager layoutManager;

    private final int pageLimit = 50;
    /**
     * Paging state filled from each API response: page is the page the server last returned,
     * totalPages its page count, and nextPage is page + 1 while scrolling.
     */
    private int nextPage=0;
    private int page;
    private int totalPages;

    /**
     * Shared between the tasks and the scroll listener, and read off the main thread in loadPage;
     * it is reassigned to each response's hit list.
     */
    private List<MagData> magazines = new ArrayList<>();
    /**
     * Set true before a next-page request and cleared in that task's onPostExecute, so further
     * scroll events cannot start a second request for the same page.
     */
    private boolean loading = false;
    private Button scrollTopButton;

    /**
     * Requests one page for the store, category and library user, and appends the returned hits to
     * the existing adapter. Nothing is added unless magazines is empty when the response arrives,
     * which the scroll listener ensures by clearing it first.
     */
    private void loadPage(final int pageNumber) {
        new AsyncTask<Void, Void, List<MagData>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected List<MagData> doInBackground(Void... voids) {
                // userDetails comes from bindViews and must be non-null by the time this runs on
                // the worker thread.
                storeId = userDetails.getStoreID();
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("storeID", storeId);
                data.put("categoryID", categoryId);
                data.put("page", String.valueOf(pageNumber));
                data.put("edzLibId", userDetails.getLibUsrId());
                Call<MagDataResponse> call = ApiClient.getService().getMagazinesBasedOnCategory(data);
                try {
                    // Retrofit's execute() blocks the worker thread. Any failure, including a null
                    // body calling getHits(), lands in the catch block and the task returns null.
                    Response<MagDataResponse> response = call.execute();
                    MagDataResponse list = response.body();
                    if (magazines.size() == 0) {
                        magazines = list.getHits();
                        page = list.getPage();
                        totalPages = list.getNbPages();
                        return magazines;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<MagData> list) {
                super.onPostExecute(list);
                // A null or empty result adds nothing and shows no message; only the spinner is
                // hidden and loading is reset.
                if (list != null && list.size() > 0) {
                    adapter.addItems(list);
                }
                progressBar.setVisibility(View.GONE);
                loading = false;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    public static JournalFragment newInstance() {
        instance = new JournalFragment();
        return instance;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = AppPreferences.getInstance(getContext());
        AppUtils.trackPageVisit(getActivity(),"Journal Page");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }
    /**
     * Picks the message by checking the network first, so with no connection the internet message
     * wins even when a list is passed. A null list gives the glitch text, and an empty one gives
     * "No Journals found". A non-empty list changes nothing, and the whole method does nothing
     * once the fragment is detached.
     */
    private void showEmptyState(ArrayList magazine) {
        if (isAdded()) {
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                noMagazineText.setText(R.string.please_check_your_internet);
                noMagazineText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                if (host != null)
                    host.onRefreshStarted();
            } else if (magazine == null) {
                noMagazineText.setText(R.string.technical_glitch);
                noMagazineText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);

                if (host != null)
                    host.onRefreshStarted();
            } else if (magazine.size() == 0) {
                noMagazineText.setText("No Journals found");
                noMagazineText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                if (host != null)
                    host.onRefreshStarted();
            }

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_journal, container, false);
        // The database helper is created when either it or the user details are missing, and it is
        // opened only if closed. bindViews depends on it to read userDetails.
        if (sessionManager == null || userDetails == null) {
            sessionManager = new MagazineDatabase(getContext());
            if (!sessionManager.getDatabase().isOpen())
                sessionManager.open();
        }
        bindViews(v);

        Map<String,String> paramMap = new HashMap<>();
        paramMap.put("OS","Android");
        paramMap.put("Page","Journals Page");

        AppUtils.trackPageVisitData(getActivity(),paramMap);
        return v;
    }

    public void bindViews(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.news_recycler);
        animateLayout = (FrameLayout) v.findViewById(R.id.news_list_animate_layout);
        noMagazineText = (TextView) v.findViewById(R.id.news_noMagazineFound);

        progressBar = (ProgressBar) v.findViewById(R.id.progress);
        scrollTopButton = (Button) v.findViewById(R.id.btn_to_scroll_top);

        // Column count comes from the screen_type resource. For "2" it is 4 in landscape and 3 in
        // portrait; for "3" it is 6 and 4; "1" or any other value gives 2.
        String screenType = getResources().getString(R.string.screen_type);
        if (screenType.equalsIgnoreCase("1")) {
            layoutManager = new GridLayoutManager(getContext(), 2);
        } else if (screenType.equalsIgnoreCase("2")) {
            int gridColCount = 4;
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT)
                gridColCount = 3;

            layoutManager = new GridLayoutManager(getContext(), gridColCount);
        } else if (screenType.equalsIgnoreCase("3")) {
            int gridColCount = 6;
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT)
                gridColCount = 4;
            layoutManager = new GridLayoutManager(getContext(), gridColCount);
        } else {
            layoutManager = new GridLayoutManager(getContext(), 2);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);


        // The hosting activity must implement RefreshCallbacks, or this cast throws
        // ClassCastException.
        host = (RefreshCallbacks) getActivity();

        // Must precede loadMagazines, whose background task reads the store and library ids from
        // userDetails.
        userDetails = sessionManager.getUserDetails();
        if (AppPreferences.getInstance(getActivity()).getString("filteredMagazines").equalsIgnoreCase("1")) {
            filteredMagazines = "";
        } else if (AppPreferences.getInstance(getActivity()).getString("filteredMagazines").equalsIgnoreCase("2")) {
            filteredMagazines = "1";
        }

        loadMagazines();


        // setOnScrollListener fills RecyclerView's single legacy listener slot, while the listener
        // below is added to the list, so both receive every scroll.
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
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                // The scroll-to-top button shows when the first visible position is at least 10.
                if (firstVisibleItemPosition >= 10) {
                    scrollTopButton.setVisibility(View.VISIBLE);
                } else {
                    scrollTopButton.setVisibility(View.GONE);
                }

                // End reached when the visible rows reach the last item. For example, 40 items
                // with first visible 34 and 6 visible gives 34 + 6 = 40, which triggers a load.
                if (visibleItemCount + firstVisibleItemPosition == totalItemCount) {
                    if (!loading) {
                        // Example with totalPages 3: page 0 gives nextPage 1 (3 > 1, load), then
                        // page 1 gives 2 (load), then page 2 gives 3, where 3 > 3 fails and
                        // loading stops.
                        nextPage = page;
                        nextPage = nextPage + 1;
                        if (totalPages > nextPage) {
                            // Emptying the shared list lets the size check in loadPage accept the
                            // next response; the adapter keeps its own items.
                            magazines.clear();
                            if (AppUtils.isNetworkAvailable(getActivity())) {
                                loading = true;
                                loadPage(nextPage);
                            }
                        }

                    }
                }
            }
        });

        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.scrollToPosition(0);
            }
        });
    }

    /**
     * With no network it shows the internet message straight away and makes no request.
     */
    public void loadMagazines() {
        if (!AppUtils.isNetworkAvailable(getContext())) {
            showEmptyState(null);
        } else
            fetchFirstPage();
    }

    private void fetchFirstPage() {
        new AsyncTask<Void, Void, List<MagData>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected List<MagData> doInBackground(Void... voids) {
                // This local list shadows the field, so the check below always passes on a fresh
                // list. The first page is returned without touching the shared magazines field.
                List<MagData> magazines;
                if (AppUtils.isNetworkAvailable(getContext())) {
                    try{
                        storeId = userDetails.getStoreID();
                        HashMap<String, String> data = new HashMap<String, String>();
                        data.put("storeID", storeId);
                        data.put("categoryID", categoryId);
                        // Page 0 is requested here, and the response's page, nextPage and
                        // totalPages seed the scroll paging.
                        data.put("page", String.valueOf(0));
                        data.put("edzLibId", userDetails.getLibUsrId());
                        Call<MagDataResponse> call = ApiClient.getService().getMagazinesBasedOnCategory(data);
                        Response<MagDataResponse> response = call.execute();
                        MagDataResponse list = response.body();
                        magazines = new ArrayList<>();

                        if (magazines.size() == 0) {
                            magazines = list.getHits();
                            page = list.getPage();
                            nextPage = page;
                            totalPages = list.getNbPages();
                            return magazines;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                return null;
            }

            @Override
            protected void onPostExecute(List<MagData> magazines) {
                super.onPostExecute(magazines);
                if (magazines != null && magazines.size() > 0) {
                    noMagazineText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // The adapter is built once with the first page. A later call replaces its
                    // contents with clear then addItems and reattaches it if the RecyclerView
                    // holds a different one.
                    if (adapter == null) {
                        adapter = new NewspaperAdapter(magazines, 4, getContext());
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.clear();
                        adapter.addItems(magazines);
                        if (recyclerView.getAdapter() != adapter)
                            recyclerView.setAdapter(adapter);
                    }
                } else {
                    // A null result (no network in the background or a failed request) and an
                    // empty list are routed to showEmptyState for their different messages.
                    if (magazines == null) {
                        showEmptyState(null);
                    } else {
                        showEmptyState((ArrayList) magazines);
                    }
                }
                progressBar.setVisibility(View.GONE);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
