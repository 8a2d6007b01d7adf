/*
 * Shows one magazine's issues in a RecyclerView grid and loads more pages as the user scrolls.
 * Once the view exists, an issue-details task is started. Its result reaches onIssueDetailsLoaded,
 * which stores user, forex and gold data, builds the adapter, attaches scroll and click listeners
 * and prices the first issues. Reaching the end of the list starts an IssueLoader keyed on the
 * last loaded issue's publish date. onBundleReady appends that page and prices its index range,
 * and price results go back into the adapter. Host actions travel through IssueListCallbacks, and
 * the host calls the public refresh methods to resync downloaded editions from the local database.
 */
package app.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.adapters.SpecialIssuesAdapter;
import app.callbacks.IssueListCallbacks;
import app.database.MagazineDatabase;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.Glide;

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
import com.evrorex.edzter.task.IssueDetailsTask3;
import com.evrorex.edzter.task.IssueLoader;
import com.evrorex.edzter.task.PriceComputationTask;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;

import java.util.ArrayList;

public class IssueListFragment extends Fragment implements IssueDetailsTask3.IssueDetailsListener, IssueLoader.IssueListener, PriceComputationTask.PriceComputationListener {

    /**
     * screenType is read from a string resource and selects the grid layout; libraryId is read
     * from preferences and becomes the adapter's filter text.
     */
    private String screenType, magazineId, libraryId = "", magazineName;
    private RecyclerView issuesRecyclerView;
    private IssueListCallbacks listener;
    private RequestManager requestManager;
    private SpecialIssuesAdapter specialIssuesAdapter;
    private MagazineDatabase database;
    private IabHelper iapHelper;
    /**
     * Stays null when screenType is none of "1", "2" or "3", because only those branches in
     * onCreateView assign it.
     */
    private GridLayoutManager llm;
    /**
     * isGold is only ever set to true here, by onIssueDetailsLoaded; isLoadingMore is set before a
     * page request starts and cleared in onBundleReady.
     */
    private boolean isGold, isLoadingMore;
    /**
     * Holds "0" until details load, then "1", "2" or "3"; onDownloadClick maps "1" and "2"
     * directly to access types.
     */
    private String goldStatus = "0";
    private UserDetails userDetails;
    private ForexPrice forexPrice;
    private GetMagazineData mData;
    /**
     * Every issue loaded so far, in adapter order. Its size gives the price index offset of each
     * new page, and its last element supplies the date for the next page request.
     */
    private ArrayList<Issues> issues = new ArrayList<>();
    private ArrayList<String> issueEditionIds = new ArrayList<>();
    /**
     * Index of the first issue of the most recently appended page; onIssuesReady reuses it, so it
     * reflects whichever bundle arrived last.
     */
    int start;

    /**
     * Magazine id and name travel in the arguments Bundle rather than the constructor, so the
     * values survive the fragment being recreated; onCreate reads them back under the same keys.
     */
    public static IssueListFragment newInstance(String magazineId, String magazineName) {
        IssueListFragment fragment = new IssueListFragment();
        Bundle args = new Bundle();
        args.putString("arg_magazineId", magazineId);
        args.putString("arg_magazine_name", magazineName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The host activity must implement IssueListCallbacks, otherwise this cast throws
     * ClassCastException; every later call through listener is null-checked because onDetach
     * clears it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            listener = (IssueListCallbacks) getActivity();
        }
    }

    /**
     * Opens the database only when it is not already open, and binds the Glide RequestManager to
     * this fragment's lifecycle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            magazineId = getArguments().getString("arg_magazineId");
            magazineName = getArguments().getString("arg_magazine_name");
        }

        database = new MagazineDatabase(getActivity());
        if (!database.getDatabase().isOpen()) {
            database.open();
        }

        requestManager = Glide.with(this);
    }

    /**
     * Column count depends on screenType and orientation. Type "1" gives 2 columns, "2" gives 3 in
     * portrait or 4 in landscape, and "3" gives 4 or 6, each with its own padding.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_issue_list_fragment_new, container, false);
        screenType = getResources().getString(R.string.screen_type);

        issuesRecyclerView = (RecyclerView) v.findViewById(R.id.issues_fragment_recycler_view_list);
        issuesRecyclerView.setHasFixedSize(true);
        libraryId = AppPreferences.getInstance(getActivity()).getString("smartzone_libId", "");
        if (screenType.equalsIgnoreCase("1")) {
            llm = new GridLayoutManager(getActivity(), 2);
            issuesRecyclerView.setLayoutManager(llm);
            issuesRecyclerView.setPadding(5, 5, 5, 0);
        } else if (screenType.equalsIgnoreCase("2")) {
            llm = new GridLayoutManager(getActivity(), getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 4);
            issuesRecyclerView.setLayoutManager(llm);
            issuesRecyclerView.setPadding(10, 10, 10, 0);
        } else if (screenType.equalsIgnoreCase("3")) {
            llm = new GridLayoutManager(getActivity(), getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 4 : 6);
            issuesRecyclerView.setLayoutManager(llm);
            issuesRecyclerView.setPadding(15, 10, 15, 0);
        }

        return v;
    }

    /**
     * Releases the adapter and pauses image loading; onViewCreated resumes requests, so pausing
     * here does not block a later view.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (specialIssuesAdapter != null) {
            specialIssuesAdapter.clearAll();
            specialIssuesAdapter = null;
        }

        if (requestManager != null) {
            requestManager.pauseRequests();
        }

        listener = null;
    }

    /**
     * The fragment is passed as the details listener, so the first issue list, user and price
     * context arrive in onIssueDetailsLoaded only after the view exists.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestManager.resumeRequests();
        new IssueDetailsTask3(this, magazineId, "");
    }

    @Override
    public void onLoadFailed() {
    }

    /**
     * A user id that is null, empty or "0" counts as not logged in and routes to the login
     * callback; otherwise the selection goes to the host with the special flag.
     */
    private void handleIssueClick(Issues issue, String issueId, boolean isSpecial) {
        if (userDetails == null || userDetails.getUserID() == null || userDetails.getUserID().isEmpty() || userDetails.getUserID().equalsIgnoreCase("0")) {
            if (listener != null) {
                listener.onLoginRequired();
            }
        } else {
            if (listener != null) {
                listener.onSpecialIssueSelected(issueId, issue, isSpecial);
            }
        }
    }

    /**
     * Borrows the billing helper lazily and only from an IssueActivityNew host; with any other
     * host it stays null and is passed to PriceComputationTask as null.
     */
    private void ensureBillingHelper() {
        if (iapHelper == null && getActivity() instanceof IssueActivityNew) {
            iapHelper = ((IssueActivityNew) getActivity()).getIabHelper();
        }
    }

    /**
     * Tags the issue with this fragment's magazineId, then asks the host to open it with the given
     * access type and user id.
     */
    private void openIssueReader(Issues issue, String accessType, String userId) {
        if (listener != null) {
            issue.setMid(magazineId);
        }
        listener.openIssue(issue, accessType, userId, true, true);
    }

    private void openPurchaseFlow(String requestIssueId, String requestType) {
        if (listener != null) {
            listener.openPurchaseFlow(magazineName, magazineId, requestIssueId, requestType);
        }
    }

    @Override
    public void onBundleReady(IssueLoader.IssueBundle bundle) {
        // Cleared once the request has finished, with a page or without one, so scrolling cannot
        // start a second request for the same page while one runs.
        isLoadingMore = false;
        // A bundle may arrive after the fragment is gone, so the adapter is only touched while the
        // fragment is attached.
        if (isAdded()) {
            if (bundle != null) {
                specialIssuesAdapter.appendIssues(bundle.getIssues(), bundle.getRelatedIssues(), bundle.getGroupedIssues());
                // start is taken before addAll so the price range covers just the new page. With
                // 20 issues loaded and a page of 10, prices are computed for positions 20 to 30.
                start = issues.size();
                issues.addAll(bundle.getIssues());
                GetPriceFromIdentifier getPriceFromIdentifier = new GetPriceFromIdentifier();
                getPriceFromIdentifier.setStartPosition(start);
                getPriceFromIdentifier.setEndPosition(issues.size());
                getPriceFromIdentifier.setSpecialIssue(false);
                getPriceFromIdentifier.setIssuesArrayList(bundle.getIssues());
                ensureBillingHelper();
                new PriceComputationTask(this, iapHelper, forexPrice, getPriceFromIdentifier);
            }
            if (listener != null) {
                listener.hideProgress();
            }
        }
    }

    /**
     * Hands priced issues to the adapter at the offset recorded in start by the latest
     * onBundleReady.
     */
    @Override
    public void onIssuesReady(ArrayList<Issues> paidIssues) {
        if (specialIssuesAdapter != null) {
            specialIssuesAdapter.onPageLoaded(start, paidIssues);
        }
    }

    @Override
    public void onIssueDetailsLoaded(IssueDetailsHolder h) {

        // Nothing is set up unless the holder carries at least one special issue; otherwise the
        // list stays without an adapter.
        if (isAdded() && h != null && h.getSpecialIssueList() != null && h.getSpecialIssueList().size() > 0) {
            userDetails = h.getUserDetails();
            forexPrice = h.getForexPrice();
            // Gold status "1" or "2" marks the user gold with that status. "3" only records the
            // status. Any other value falls back to geo-based gold, which is treated as status
            // "1".
            if (h.getGoldStatus().equalsIgnoreCase("1") || h.getGoldStatus().equalsIgnoreCase("2")) {
                isGold = true;
                goldStatus = h.getGoldStatus();
            } else if (h.getGoldStatus().equalsIgnoreCase("3")) {
                goldStatus = "3";
            } else {
                if (h.isGeoBasedGoldUser()) {
                    isGold = true;
                    goldStatus = "1";
                }
            }
            mData = h.getMetaData();

            // Turning off change animations stops rows from flashing when prices or download state
            // update them in place; the cast is guarded because the item animator may not be a
            // SimpleItemAnimator.
            try {
                SimpleItemAnimator animator = (SimpleItemAnimator) issuesRecyclerView.getItemAnimator();
                animator.setSupportsChangeAnimations(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            issues.addAll(h.getSpecialIssueList());

            // The adapter is built from the whole holder and then given the library filter and the
            // edition ids the database reports for this magazine.
            specialIssuesAdapter = new SpecialIssuesAdapter(getActivity(), requestManager, h, true);
            issuesRecyclerView.setAdapter(specialIssuesAdapter);

            specialIssuesAdapter.setFilterText(libraryId);
            issueEditionIds = database.getDownloadedEditionIds(magazineId, "1");

            specialIssuesAdapter.setDownloadingIds(issueEditionIds);

            // Glide requests pause while the user drags and resume once scrolling is idle, keeping
            // image decoding off the scroll path.
            RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        requestManager.resumeRequests();
                    }
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        requestManager.pauseRequests();
                    }
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int cCount = issuesRecyclerView.getChildCount();
                    int totalItemCount = llm.getItemCount();
                    // Load the next page, older than the last loaded issue, once the end of the list is reached
                    if ((cCount + llm.findFirstVisibleItemPosition()) == totalItemCount) {
                        if (!isLoadingMore) {
                            if (mData != null) {
                                if (issues != null && issues.size() > 0) {
                                    String lastDate = "";
                                    try {
                                        lastDate = issues.get(issues.size() - 1).getEditionPublished();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Paging stops when the last loaded issue's publish date
                                    // equals the metadata's first issue date, or when that date
                                    // could not be read.
                                    if (!lastDate.equals("")) {
                                        if (!mData.getAnd_first_issue_date().equals(lastDate)) {
                                            isLoadingMore = true;
                                            if (listener != null) {
                                                listener.displayProgress();
                                            }

                                            IssueLoader issueLoader = new IssueLoader();
                                            issueLoader.setup(IssueListFragment.this, true);

                                            // The thread pool executor lets this load run without
                                            // queuing behind other AsyncTasks on the default
                                            // serial executor.
                                            issueLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, magazineId, lastDate);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            };

            issuesRecyclerView.addOnScrollListener(onScrollListener);

            specialIssuesAdapter.setListener(new SpecialIssuesAdapter.IssueActionListener() {
                @Override
                public void onNewUser() {
                    if (listener != null) {
                        listener.onActionClicked();
                    }
                }

                @Override
                public void onShowDescription(String magazineId, String editionId) {
                    showPurchaseDialog("", "", magazineId, editionId);
                }

                @Override
                public void onDownloadClick(Issues issue, ArrayList<String> purchasedIds, ArrayList<String> unlockedIds) {
                    // New users are sent to the issue-or-login flow instead of the reader.
                    if (AppPreferences.getInstance(getActivity()).getValue("isNewUser").equals("1")) {
                        AppUtils.navigateToIssueOrLogin(getActivity());
                    } else {
                        if (issue != null) {
                            // Access type passed to the reader: gold users get their gold status
                            // "1" or "2". Others get "3" if the edition is purchased, "4" if
                            // unlocked, and "5" otherwise.
                            if (isGold) {
                                if (goldStatus.equalsIgnoreCase("1")) {
                                    openIssueReader(issue, "1", userDetails.getUserID());
                                } else if (goldStatus.equalsIgnoreCase("2")) {
                                    openIssueReader(issue, "2", userDetails.getUserID());
                                }
                            } else {
                                if (purchasedIds.contains(issue.getEditionId())) {
                                    openIssueReader(issue, "3", userDetails.getUserID());
                                } else if (unlockedIds.contains(issue.getEditionId())) {
                                    openIssueReader(issue, "4", userDetails.getUserID());
                                } else {
                                    openIssueReader(issue, "5", userDetails.getUserID());
                                }
                            }
                        }
                    }
                }

                @Override
                public void onReadIssue(String issueId) {
                    openPurchaseFlow(issueId, "1");
                }

                @Override
                public void onBuyIssue(boolean status, Issues is, String val) {
                    handleIssueClick(is, val, status);
                }

                @Override
                public void onLoginRequired() {
                    if (listener != null) {
                        listener.onLoginRequired();
                    }
                }
            });

            // The initial special issues are priced over the full range from 0 to their count,
            // flagged as special, unlike the later pages priced in onBundleReady.
            GetPriceFromIdentifier getPriceFromIdentifier = new GetPriceFromIdentifier();
            getPriceFromIdentifier.setStartPosition(0);
            getPriceFromIdentifier.setEndPosition(h.getSpecialIssueList().size());
            getPriceFromIdentifier.setSpecialIssue(true);
            getPriceFromIdentifier.setIssuesArrayList(h.getSpecialIssueList());
            ensureBillingHelper();
            new PriceComputationTask(this, iapHelper, forexPrice, getPriceFromIdentifier);
        }
    }

    /**
     * The result carries its own start and end positions, so each page's prices land on the
     * matching adapter rows regardless of arrival order.
     */
    @Override
    public void onPricesLoaded(GetPriceResult responseContainer) {
        if (isAdded() && specialIssuesAdapter != null) {
            specialIssuesAdapter.updatePrices(responseContainer.getPriceArrayList(), responseContainer.getStartPosition(), responseContainer.getEndPosition());
        }
    }

    /**
     * Reloads downloaded edition ids for the given magazine, marks the given edition as
     * downloaded, and passes the new id list to the adapter.
     */
    public void applyEditionFilter(String editionId, String mid) {
        issueEditionIds.clear();
        issueEditionIds = database.getDownloadedEditionIds(mid, "1");
        if (specialIssuesAdapter != null) {
            specialIssuesAdapter.markDownloaded(editionId);
            specialIssuesAdapter.setDownloadingIds(issueEditionIds);
        }
    }

    private void showPurchaseDialog(String productId, String amount, String issueId, String editionId) {
        if (listener != null) {
            listener.showPurchaseDialog(productId, amount, issueId, editionId);
        }
    }

    /**
     * Forwards the intent to the adapter as download progress for the given issue.
     */
    public void handleIntentResult(Intent data, String productId, String issueId) {
        if (specialIssuesAdapter != null) {
            specialIssuesAdapter.updateDownloadProgress(data, issueId);
        }
    }

    /**
     * Purchase updates are applied only while attached and after the adapter exists.
     */
    public void notifyPurchase(PurchaseNotifyModel model) {
        if (isAdded() && specialIssuesAdapter != null) {
            specialIssuesAdapter.updatePurchases(model);
        }
    }

    /**
     * Same database reload as refreshIssuesForEdition, except that refreshIssue receives the
     * magazine name instead of an edition id.
     */
    public void refreshEditions(String magazineId, String magazineName) {
        this.issueEditionIds.clear();
        this.issueEditionIds = database.getDownloadedEditionIds(magazineId, "1");
        if (this.specialIssuesAdapter != null) {
            this.specialIssuesAdapter.setDownloadingIds(issueEditionIds);
            this.specialIssuesAdapter.refreshIssue(magazineName);
        }
    }

    public void refreshIssuesForEdition(String editionId, String mid) {
        this.issueEditionIds.clear();
        this.issueEditionIds = database.getDownloadedEditionIds(mid, "1");
        if (this.specialIssuesAdapter != null) {
            this.specialIssuesAdapter.setDownloadingIds(issueEditionIds);
            this.specialIssuesAdapter.refreshIssue(editionId);
        }
    }
}
