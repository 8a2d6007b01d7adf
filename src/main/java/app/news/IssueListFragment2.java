/*
 * Shows a magazine's issues in a grid and pages in older issues as the user scrolls.
 * IssueDetailsTask2 delivers the first page to showDetails, which builds or updates the
 * IssueListAdapter, records gold status and user details, wires the click and scroll listeners and
 * starts a price computation. IssueLoader then delivers later pages to onBundleReady, which
 * appends them and prices only the new range. loadMode is shared state: "0" after onCreate, "2"
 * after reloadIssues so showDetails keeps the existing adapter and list, and "1" once the view is
 * destroyed. Most results are forwarded to the host activity through IssueListCallbacks.
 */
package app.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.googleinappbilling.util.IabHelper;
import com.evrorex.edzter.IssueActivityNew;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.ForexPrice;
import com.evrorex.edzter.common.models.GetMagazineData;
import com.evrorex.edzter.common.models.GetPriceFromIdentifier;
import com.evrorex.edzter.common.models.GetPriceResult;
import com.evrorex.edzter.common.models.IssueDetailsHolder;
import com.evrorex.edzter.common.models.Issues;
import com.evrorex.edzter.common.models.PurchaseNotifyModel;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.task.AdCampaignTask;
import com.evrorex.edzter.task.IssueDetailsTask2;
import com.evrorex.edzter.task.IssueLoader;
import com.evrorex.edzter.task.PriceComputationTask;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.ImageUrlHelper;

import app.adapters.IssueListAdapter;
import app.database.MagazineDatabase;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.Glide;
import app.ui.SpacingDecoration;
import app.callbacks.IssueListCallbacks;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

/**
 * Implements three task listener interfaces so the background tasks can call straight back into
 * this fragment.
 */
public class IssueListFragment2 extends Fragment implements IssueDetailsTask2.IssueDetailsListener, IssueLoader.IssueListener, PriceComputationTask.PriceComputationListener {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_MAGAZINE_ID = "arg_magazineId";
    private static final String ARG_LIBRARY_ID = "arg_library_id";

    private GetMagazineData magazineData;

    /**
     * Size of issues just before the latest page was appended; it is the start of that page's
     * price range and the insert offset used by onIssuesReady.
     */
    private int previousCount;

    /**
     * Keeps the scroll listener from starting a second IssueLoader while one is running; set in
     * onScrolled, cleared in onBundleReady.
     */
    private boolean loadingMore = false;

    /**
     * Fragment's own copy of the loaded issues; the published date of its last element is the
     * cursor sent to IssueLoader for the next page.
     */
    private ArrayList<Issues> issues = new ArrayList<>();
    private IssueListAdapter adapter;
    private String screenType;

    private GridLayoutManager layoutManager;

    private MagazineDatabase database;

    /**
     * Starts at "0" and is replaced in showDetails only when the loaded gold status is "1", "2" or
     * "3", or the user is geo-based gold.
     */
    private String goldStatus = "0", magazineName;

    private boolean goldUser;

    /**
     * Edition ids the database reports as downloaded; refreshed before each hand-off to the
     * adapter.
     */
    private ArrayList<String> editionIds = new ArrayList<>();

    private RequestManager requestManager;
    private String magazineId;
    private String libraryId;
    private IssueListCallbacks listener;
    private RecyclerView recyclerView;

    /**
     * Initial value is overwritten to "0" in onCreate before any load runs.
     */
    private String loadMode = "1";
    private Button scrollTopButton;

    private UserDetails userDetails;

    private ForexPrice forexPrice;

    /**
     * Taken lazily from the host activity and handed to every PriceComputationTask.
     */
    private IabHelper billingHelper;

    private Context context;

    /**
     * Static, so it holds the library id of the most recent newInstance call across all instances.
     */
    private static String lastLibraryId;

    /**
     * The helper is fetched only when the host is an IssueActivityNew and only once; otherwise it
     * stays null and null reaches the price task.
     */
    private void initBillingHelper() {
        if (billingHelper == null) {
            if (getActivity() instanceof IssueActivityNew) {
                billingHelper = ((IssueActivityNew) getActivity()).getIabHelper();
            }
        }
    }

    /**
     * Makes sure the billing helper has been looked up before the price task is built with it and
     * the forex rates from the last details load.
     */
    private void loadPrices(GetPriceFromIdentifier identifier) {
        initBillingHelper();
        new PriceComputationTask(this, billingHelper, forexPrice, identifier);
    }

    /**
     * Sends "android" when the screen_type resource is "1" and "androidtab" for any other value;
     * runs on every showDetails call while the fragment is added.
     */
    private void fetchIssueDetails() {
        String formFactor = getResources().getString(R.string.screen_type).equals("1") ? "android" : "androidtab";
        new AdCampaignTask(context)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, magazineId, formFactor, libraryId);
    }

    public IssueListFragment2() {
        // Required empty public constructor
    }

    /**
     * Stores both ids as arguments so they survive fragment re-creation and are restored in
     * onCreate.
     */
    public static IssueListFragment2 newInstance(String mag_id, String library_id) {
        IssueListFragment2 fragment = new IssueListFragment2();
        lastLibraryId = library_id;
        Bundle args = new Bundle();
        args.putString(ARG_MAGAZINE_ID, mag_id);
        args.putString(ARG_LIBRARY_ID, library_id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stamps the current magazine id on the issue before the host opens it, with the last two
     * flags fixed to false and true.
     */
    private void startIssue(Issues issue, String accessType, String userId) {
        if (listener != null) {
            issue.setMid(magazineId);
        }
        listener.openIssue(issue, accessType, userId, false, true);
    }

    /**
     * The host activity is cast to IssueListCallbacks, so a host that does not implement it fails
     * here with a ClassCastException.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof Activity) {
            listener = (IssueListCallbacks) getActivity();
        }
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            magazineId = getArguments().getString(ARG_MAGAZINE_ID);
            libraryId = getArguments().getString(ARG_LIBRARY_ID);
        }

        // The Glide request manager is tied to this fragment; it is paused on detach and while the
        // list is dragged, and resumed in onViewCreated and when scrolling stops.
        requestManager = Glide.with(this);
        new RequestOptions();
        // "0" makes the first showDetails build a fresh adapter and replace the issue list.
        loadMode = "0";

        // Database object creation steps is added here
        database = new MagazineDatabase(getActivity());
        // Opens the database only when it is not already open, so a shared open connection is not
        // opened twice.
        if (!database.getDatabase().isOpen()) {
            database.open();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_issue_list_fragment_new, container, false);
        screenType = getResources().getString(R.string.screen_type);
        recyclerView = (RecyclerView) view.findViewById(R.id.issues_fragment_recycler_view_list);
        recyclerView.setHasFixedSize(true);
        scrollTopButton = (Button) view.findViewById(R.id.btn_to_scroll_top);
        // Column count follows screen type and orientation: "1" gives 2 columns; "2" gives 3 in
        // portrait and 4 in landscape; "3" gives 4 in portrait and 6 in landscape. Any other value
        // sets no layout manager.
        if (screenType.equalsIgnoreCase("1")) {
            recyclerView.addItemDecoration(new SpacingDecoration(5));
            layoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(layoutManager);
        } else if (screenType.equalsIgnoreCase("2")) {
            recyclerView.addItemDecoration(new SpacingDecoration(10));
            int mNoOfColumns = 4;
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                mNoOfColumns = 3;
            }
            layoutManager = new GridLayoutManager(getActivity(), mNoOfColumns);
            recyclerView.setLayoutManager(layoutManager);
        } else if (screenType.equalsIgnoreCase("3")) {
            recyclerView.addItemDecoration(new SpacingDecoration(15));
            int mNoOfColumns = 4;
            int orientation = getResources().getConfiguration().orientation;
            if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                mNoOfColumns = 6;
            }
            layoutManager = new GridLayoutManager(getActivity(), mNoOfColumns);
            recyclerView.setLayoutManager(layoutManager);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once the view is gone the mode is "1", so a view re-created without a new onCreate
        // requests the first page with "1".
        loadMode = "1";
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the adapter means the next showDetails builds a new one, since it checks
        // adapter == null.
        if (adapter != null) {
            adapter.clearAll();
            adapter = null;
        }
        if (requestManager != null) {
            requestManager.pauseRequests();
        }
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resumes image loads that onDetach or a drag may have left paused.
        requestManager.resumeRequests();
        IssueDetailsTask2 task2 = new IssueDetailsTask2(this);
        // Starts the first-page load; the result comes back in showDetails.
        task2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, magazineId, "", loadMode);
    }

    @Override
    public void showDetails(IssueDetailsHolder issuesArrayList) {
        // Results arriving after the fragment is detached are ignored.
        if (isAdded()) {
            fetchIssueDetails();
            if (issuesArrayList != null){
                if (issuesArrayList.getMetaData() != null){
                    // Only a non-empty issue list with metadata goes on; anything else returns
                    // without touching the list or calling onProgressDone.
                    if (issuesArrayList.getIssueList() != null && issuesArrayList.getIssueList().size() > 0){
                        // Replaced when a new adapter is built; in reload mode "2" the loaded
                        // pages are kept as they are.
                        if (adapter == null || !loadMode.equals("2")) {
                            issues.clear();
                            issues.addAll(issuesArrayList.getIssueList());
                        }
                        magazineData = issuesArrayList.getMetaData();
                        magazineName = issuesArrayList.getMetaData().getMag_Name();
                        forexPrice = issuesArrayList.getForexPrice();
                        userDetails = issuesArrayList.getUserDetails();
                        if (listener != null) {
                            ImageUrlHelper imageUrlHelper = new ImageUrlHelper(context);
                            // The first issue's edition image, turned into a thumbnail URL, is
                            // sent to the host together with the user, forex and magazine data.
                            listener.onDetailsLoaded(userDetails, forexPrice, issuesArrayList.getMetaData(), imageUrlHelper.getThumbImageUrl(issuesArrayList.getIssueList().get(0).getEditionImage()));
                        }

                        //Determine the user is a Gold user or not
                        if (issuesArrayList.getGoldStatus().equalsIgnoreCase("1") || issuesArrayList.getGoldStatus().equalsIgnoreCase("2")) {
                            goldUser = true;
                            goldStatus = issuesArrayList.getGoldStatus();
                        } else if (issuesArrayList.getGoldStatus().equalsIgnoreCase("3")) {
                            goldStatus = "3";
                        } else {
                            if (issuesArrayList.isGeoBasedGoldUser()) {
                                goldUser = true;
                                goldStatus = "1";
                            }
                        }

                        // Turning off change animations stops rows from flashing on in-place
                        // updates such as prices and download progress; a missing or non-simple
                        // animator throws and is only logged.
                        try
                        {
                            ((androidx.recyclerview.widget.SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }

                        // A reload keeps the current adapter and only refreshes which single
                        // issues were bought; every other case builds a new adapter filtered by
                        // the library id.
                        if (adapter != null && loadMode.equals("2")) {
                            adapter.setAccessibleIds(issuesArrayList.getSingleIssuePurchasedList());
                        } else {
                            adapter = new IssueListAdapter(getActivity(), false, requestManager, issuesArrayList);
                            adapter.setFilterTag(libraryId);
                            recyclerView.setAdapter(adapter);
                        }

                        // Downloaded ids are read again on every details load, so the adapter
                        // reflects downloads finished since the last load.
                        editionIds = database.getDownloadedEditionIds(magazineId, "1");
                        adapter.setDownloadingIds(editionIds);

                        adapter.setListener(new IssueListAdapter.IssueActionListener() {
                            @Override
                            public void onOpenIssue(Issues issue, ArrayList<String> subscribedIssueIds, ArrayList<String> onlineEditionIds) {
                                // A preference "isNewUser" of "1" sends the user to the login or
                                // issue flow instead of opening the issue.
                                if (AppPreferences.getInstance(getActivity()).getValue("isNewUser").equals("1")) {
                                    AppUtils.navigateToIssueOrLogin(getActivity());
                                } else {
                                    if (issue != null) {

                                        // Access type passed to startIssue: gold users get their
                                        // gold status ("1" or "2"); others get "3" if the edition
                                        // is in the subscribed list, "4" if it is in the online
                                        // list, otherwise "5". A gold user with any other status
                                        // opens nothing.
                                        if (goldUser) {
                                            if (goldStatus.equalsIgnoreCase("1")) {
                                                startIssue(issue, "1", userDetails.getUserID());
                                            } else if (goldStatus.equalsIgnoreCase("2")) {
                                                startIssue(issue, "2", userDetails.getUserID());
                                            }
                                        } else {
                                            if (subscribedIssueIds.contains(issue.getEditionId())) {
                                                startIssue(issue, "3", userDetails.getUserID());
                                            } else if (onlineEditionIds.contains(issue.getEditionId())) {
                                                startIssue(issue, "4", userDetails.getUserID());
                                            } else {
                                                startIssue(issue, "5", userDetails.getUserID());
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onLoginRequired() {
                                if (listener != null) {
                                    listener.onLoginRequired();
                                }
                            }

                            @Override
                            public void onBuyPrice(boolean requestBook, Issues issue, String price) {
                                if (listener != null) {
                                    listener.onSinglePurchase(price, issue, requestBook);
                                }
                            }

                            @Override
                            public void onReadIssue(String issueEdition) {
                                if (listener != null) {
                                    listener.onIssueSelected(magazineName, magazineId, issueEdition, "1");
                                }
                            }

                            @Override
                            public void onShowDetails(String magazineId, String issueId, String publisher, String description) {
                                if (listener != null) {
                                    listener.onDescriptionRequested(magazineId, issueId, publisher, description);
                                }
                            }

                            @Override
                            public void onSubscribeRequired() {
                                if (listener != null) {
                                    listener.openLogin();
                                }
                            }
                        });

                        // Pauses image loading while the finger drags the list and resumes it when
                        // scrolling goes idle, and triggers paging near the end.
                        RecyclerView.OnScrollListener myScrollListener = new RecyclerView.OnScrollListener() {

                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                    //Executed both when the scroll stopped and when the user short tapped on the screen
                                    requestManager.resumeRequests();
                                }

                                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                                    //Executed when the user started to scroll
                                    requestManager.pauseRequests();
                                }
                                super.onScrollStateChanged(recyclerView, newState);
                            }

                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                                // Reads the child count from the fragment's own list field, not
                                // the callback parameter.
                                int visibleItemCount = IssueListFragment2.this.recyclerView.getChildCount();
                                int totalItemCount = layoutManager.getItemCount();
                                int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                                // The jump-to-top button appears once the first visible position
                                // is 10 or more, e.g. position 12 shows it and 9 hides it.
                                if (pastVisiblesItems >= 10) {
                                    scrollTopButton.setVisibility(View.VISIBLE);
                                } else {
                                    scrollTopButton.setVisibility(View.GONE);
                                }
                                // Paging starts only when the last row is reached, nothing is
                                // loading and metadata exists; e.g. first visible 20 plus 8
                                // visible children equals 28 total items and loads more.
                                if (!(pastVisiblesItems + visibleItemCount == totalItemCount && !loadingMore && magazineData != null)) {
                                    return;
                                }
                                if (issues != null && issues.size() > 0) {
                                    String publishedDate = "";
                                    try {
                                        // The date stays "" if reading the last issue throws, and
                                        // "" skips paging below.
                                        publishedDate = issues.get(issues.size() - 1).getEditionPublished();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    if (!publishedDate.equals("")) {
                                        // Paging stops once the last loaded issue carries the
                                        // magazine's first-issue date, since there is nothing
                                        // older to fetch.
                                        if (!magazineData.getAnd_first_issue_date().equals(publishedDate)) {
                                            loadingMore = true;
                                            if (listener != null) {
                                                listener.displayProgress();
                                            }

                                            // Load more code added here
                                            IssueLoader loadingTask = new IssueLoader();
                                            loadingTask.setup(IssueListFragment2.this, false);
                                            loadingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, magazineId, publishedDate);
                                        }
                                    }
                                }
                            }
                        };
                        recyclerView.addOnScrollListener(myScrollListener);

                         // Prices the whole first page, positions 0 to the list size.
                         GetPriceFromIdentifier priceFromIdentifier = new GetPriceFromIdentifier();

                        priceFromIdentifier.setStartPosition(0);
                        priceFromIdentifier.setEndPosition(issuesArrayList.getIssueList().size());
                        priceFromIdentifier.setSpecialIssue(false);
                        priceFromIdentifier.setIssuesArrayList(issuesArrayList.getIssueList());

                        loadPrices(priceFromIdentifier);

                        // Smooth scroller snapping to the start; it is created but not attached
                        new androidx.recyclerview.widget.LinearSmoothScroller(getActivity()) {
                            @Override
                            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                                return 1f / displayMetrics.densityDpi;
                            }

                            @Override
                            protected int getVerticalSnapPreference() {
                                return SNAP_TO_START;
                            }
                        };

                        scrollTopButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Jumps to the first row at once, without animation.
                                recyclerView.scrollToPosition(0);
                            }
                        });

                        if (listener != null) {
                            listener.onProgressDone();
                        }
                    }


            }

            }
        }
    }

    /**
     * Passes download progress from the broadcast intent to the adapter row for the edition; the
     * status argument is not used here.
     */
    public void handleIntent(Intent intent, String status, String editionId) {
        if (adapter != null) {
            adapter.updateDownloadProgress(intent, editionId);
        }
    }

    /**
     * The mode is set to "2" before the task starts so its showDetails callback keeps the current
     * adapter and list.
     */
    public void reloadIssues() {
        loadMode = "2";
        IssueDetailsTask2 task2 = new IssueDetailsTask2(this);
        task2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, magazineId, "", "", loadMode);
        editionIds.clear();
        editionIds = database.getDownloadedEditionIds(magazineId, "1");
    }

    @Override
    public void onIssuesReady(ArrayList<Issues> result) {
        // Adding new elements to adapter is implemented here
        if (adapter != null) {
            adapter.onItemsAdded(previousCount, result);
        }
    }

    @Override
    public void onBundleReady(IssueLoader.IssueBundle bundle) {
        // A page arriving after detach is dropped, but loadingMore is cleared first.
        loadingMore = false;
        if (!isAdded()) {
            return;
        }

        // previousCount is taken before the new issues are added, so with 20 loaded and a page of
        // 10 the price range is 20 to 30.
        if (bundle != null) {
            // Those results are appended to adapter here
            adapter.appendIssues(bundle.getIssues(), bundle.getRelatedIssues(), bundle.getGroupedIssues());

            this.previousCount = issues.size();
            issues.addAll(bundle.getIssues());
            // loadingMore was cleared above, so a null bundle does not stop further paging.

            GetPriceFromIdentifier priceFromIdentifier = new GetPriceFromIdentifier();
            priceFromIdentifier.setStartPosition(previousCount);
            priceFromIdentifier.setEndPosition(issues.size());
            priceFromIdentifier.setSpecialIssue(false);
            priceFromIdentifier.setIssuesArrayList(bundle.getIssues());
            //Load prices
            loadPrices(priceFromIdentifier);
        }

        if (listener != null) {
            listener.onProgressDone();
        }
    }

    @Override
    public void showIssues(ArrayList<Issues> filteredIssues) {
        // Filtered results assigned to adapter here
        if (adapter != null) {
            if (isAdded()) {
                if (filteredIssues != null && filteredIssues.size() > 0) {
                    if (adapter != null) {
                        adapter.replaceIssues(filteredIssues, false);
                    }
                    adapter.replaceIssues(filteredIssues, false);
                }
            }
        }
    }

    @Override
    public void showError(String description) {
        if (listener != null) {
            listener.onFailureText(description);
        }
    }

    /**
     * Reads downloaded ids for the given id and asks the adapter to refresh with the filter.
     */
    public void showIssuesFor(String editionId, String filter) {
        editionIds.clear();
        editionIds = database.getDownloadedEditionIds(editionId, "1");
        if (adapter != null) {
            adapter.setDownloadingIds(editionIds);
            adapter.refreshIssue(filter);
        }
    }

    @Override
    public void onPricesLoaded(GetPriceResult data) {
        if (isAdded()) {
            adapter.updatePrices(data.getPriceArrayList(), data.getStartPosition(), data.getEndPosition());
        }
    }

    /**
     * Marks one edition as downloaded and refreshes the downloading ids read for the filter value.
     */
    public void applyIssueFilter(String editionId, String filter) {
        editionIds.clear();
        editionIds = database.getDownloadedEditionIds(filter, "1");
        if (adapter != null) {
            adapter.markDownloaded(editionId);
            adapter.setDownloadingIds(editionIds);
        }
    }

    /**
     * Same database refresh as applyIssueFilter, but the adapter refreshes the row for the edition
     * id instead of marking it downloaded.
     */
    public void showIssuesWithHeader(String editionId, String filter) {
        editionIds.clear();
        editionIds = database.getDownloadedEditionIds(filter, "1");
        if (adapter != null) {
            adapter.setDownloadingIds(editionIds);
            adapter.refreshIssue(editionId);
        }
    }

    /**
     * Purchase updates reach the adapter only while the fragment is attached and an adapter
     * exists.
     */
    public void notifyPurchase(PurchaseNotifyModel data) {
        if (!isAdded()) {
            return;
        }
        if (adapter != null) {
            adapter.applyPurchaseUpdate(data);
        }
    }
}
