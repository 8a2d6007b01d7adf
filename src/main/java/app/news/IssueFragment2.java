/*
 * Shows one magazine's page. The top section holds the newest issue with its cover, price and
 * read, preview, subscribe or download actions, and below it come rows of older issues, articles,
 * special issues, related magazines, clips and popular categories. Loading runs as a chain of
 * background tasks: the details arrive in showDetails, which binds the top issue, and each later
 * callback starts the next row, skipping any the magazine lacks, until the categories callback
 * hides the progress overlay. Gold, subscription and single-purchase status decide which action
 * sections show and which state code goes with an opened issue. Navigation, login, purchases and
 * dialogs go through the host's IssueListCallbacks, while public methods take in download progress
 * and purchase results.
 */
package app.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.googleinappbilling.util.IabHelper;
import com.evrorex.edzter.IssueActivityNew;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.ForexPrice;
import com.evrorex.edzter.common.models.GetDetailedArticles;
import com.evrorex.edzter.common.models.GetMagazineData;
import com.evrorex.edzter.common.models.GetPriceFromIdentifier;
import com.evrorex.edzter.common.models.GetPriceResult;
import com.evrorex.edzter.common.models.IssueDetailsHolder;
import com.evrorex.edzter.common.models.Issues;
import com.evrorex.edzter.common.models.PurchaseNotifyModel;
import com.evrorex.edzter.common.models.ReaderClips;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.pdf.PDFActivity;
import com.evrorex.edzter.task.AdCampaignTask;
import com.evrorex.edzter.task.ArticleLoadTask;
import com.evrorex.edzter.task.FavouriteToggleTask;
import com.evrorex.edzter.task.IssueDetailsTask2;
import com.evrorex.edzter.task.IssueDetailsTask3;
import com.evrorex.edzter.task.PopularCategoryTask;
import com.evrorex.edzter.task.PriceComputationTask;
import com.evrorex.edzter.task.ReaderClipsTask;
import com.evrorex.edzter.task.RelatedMagazinesTask;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.BaseAsyncTask;
import com.evrorex.edzter.utils.ImageLoader;
import com.evrorex.edzter.utils.ImageUrlHelper;
import com.evrorex.edzter.views.EditionListFragment;

import app.adapters.ArticlesAdapter;
import app.adapters.CategoryAdapter;
import app.adapters.ClipsAdapter;
import app.adapters.IssueListAdapter2;
import app.adapters.RelatedMagazinesAdapter;
import app.adapters.SpecialIssuesAdapter;
import app.callbacks.IssueListCallbacks;
import app.database.MagazineDatabase;
import app.ui.ColorUtils;
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Receives each background task's result through the listener interfaces it implements. It handles
 * most button taps in one onClick switch keyed by view id. Most task callbacks check isAdded
 * before touching views, because a result can arrive after the fragment has left its activity.
 */
public class IssueFragment2 extends Fragment implements IssueDetailsTask2.IssueDetailsListener, ArticleLoadTask.ArticleLoadListener, IssueDetailsTask3.IssueDetailsListener, RelatedMagazinesTask.RelatedMagazinesListener, PriceComputationTask.PriceComputationListener, FavouriteToggleTask.FavouriteToggleListener, View.OnClickListener, ReaderClipsTask.ClipsListener, PopularCategoryTask.PopularCategoriesListener, ClipsAdapter.OnFirstClipClickListener {

    /**
     * Host activity, cast at attach time and cleared in onDetach. Most calls through it are
     * null-checked, so results that arrive after detach become no-ops.
     */
    private IssueListCallbacks listener;
    private LinearLayout mainLayout, previewLayout, subscribeLayout, articlesLayout, specialIssuesLayout, otherMagazinesLayout, clipsLayout,
            offerLayout, goldLiteLayout, issuesLayout, downloadProgressLayout, categoriesLayout;
    /**
     * loadState is "0" after onCreate, "1" after the view is destroyed and "2" only from
     * reloadMagazine. It is sent with each details request, and "2" lets showDetails refresh the
     * existing issues adapter instead of building a new one. goldStatus holds "1", "2" or "3" once
     * set. clipAvailable holds the magazine's clip flag, which is compared with "1".
     */
    private String magazineId, pendingId = "", editionId, editionName, editionDescription, priceText, articlePath = "", sharingId, sharingPageNo, editionPrice,
            editionImage, loadState = "1", goldStatus = "0", defaultStatus = "1", clipAvailable = "";
    private RecyclerView articlesRecyclerView, specialIssuesRecyclerView, issuesRecyclerView, otherMagazinesRecyclerView, clipsRecyclerView, categoriesRecyclerView;
    private RelativeLayout progressLayout, readLayout, editionsLayout;
    private IabHelper iabHelper;
    private Context context;
    private IssueDetailsHolder issueDetailsHolder;
    private MagazineDatabase localDatabase;
    private AppCompatTextView dateText, descriptionText, publisherNameText, offerText;
    private ImageView downloadImage, favouriteImage, downloadCompleteImage, coverImage;
    private ForexPrice forexPrice;
    private GetMagazineData magazineData;
    private UserDetails userDetails;
    private TextView editionSelectedText, mTextGoldType;
    private AppCompatButton specialIssuesLoadMore, buyButton, clipsLoadMore, subscribeButton;
    private Issues currentIssue;
    private SpecialIssuesAdapter specialIssuesAdapter;
    private IssueListAdapter2 issuesAdapter;
    private FrameLayout downloadLayout, goldIconLayout;
    private String magazineName, libraryId;
    /**
     * Downloaded edition ids from the local database for this magazine. They are reloaded on most
     * download events and handed to both adapters as their downloading ids.
     */
    private ArrayList downloadedList = new ArrayList();
    private ImageLoader imageLoader;
    /**
     * goldUser becomes true for status "1" or "2" or for a region-based gold user, and nothing in
     * this fragment sets it back to false. paymentThroughGoogle comes from the first price in the
     * latest regular price result.
     */
    private boolean goldUser, paymentThroughGoogle;
    private RequestManager imageManager;
    private ProgressBar downloadProgressBar;
    private TextView downloadPercentageView;
    /**
     * Set in onCreate and, on tablets, again in adjustCoverSize. In landscape, adjustCoverSize
     * swaps them, so screenHeight then holds the display width.
     */
    private int screenWidth, screenHeight;
    /**
     * Request code for the reader that openBookmark starts.
     */
    private final int readerRequestCode = 250;
    /**
     * Set just before toggleFavourite asks for login, and cleared in loadUserData. It is public,
     * so code outside can read it.
     */
    public boolean needsLogin;
    /**
     * Becomes true once the favourite prompt is revealed and is never reset afterwards, so every
     * later favourite tap is tracked as a showcase click.
     */
    private boolean showcaseActive;
    private MaterialTapTargetPrompt tapTargetPrompt;


    /**
     * Fragments are recreated through a public no-argument constructor, so the setup that depends
     * on arguments waits until onCreate.
     */
    public IssueFragment2() {
        loadState = "1";
        needsLogin = false;
        showcaseActive = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast runs only for an Activity context. It throws ClassCastException if that
        // activity does not implement IssueListCallbacks.
        if (context instanceof Activity) {
            listener = (IssueListCallbacks) getActivity();
        }

        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // Stays empty when the magazine has no name, so the dialog gets an empty title instead of
        // null.
        String magazinename = "";

        // Most cases log an analytics map of OS, Action, Page and sometimes Type before acting.
        // The description, cover, subscribe and preview cases read magazineData, which showDetails
        // must already have set.
        switch (view.getId()) {
            // The tablet description area and the info icon log the same event and open the same
            // description dialog.
            case R.id.tab_top_magazine_description_layout:
                HashMap<String, String> clickMap = new HashMap<>();
                clickMap.put("OS", "Android");
                clickMap.put("Action", "MP - Issue Description Click");
                clickMap.put("Page", "Magazine Page");
                AppUtils.trackAppClickEvent(getActivity(), clickMap);

                if (magazineData.getMag_Name() != null) {
                    magazinename = magazineData.getMag_Name();
                }

                showDescription(magazinename, magazineData.getMag_description(), editionName, editionDescription);

                break;
            case R.id.info_layout:
                HashMap<String, String> clickMap3 = new HashMap<>();
                clickMap3.put("OS", "Android");
                clickMap3.put("Action", "MP - Issue Description Click");
                clickMap3.put("Page", "Magazine Page");
                AppUtils.trackAppClickEvent(getActivity(), clickMap3);

                if (magazineData.getMag_Name() != null) {
                    magazinename = magazineData.getMag_Name();
                }

                showDescription(magazinename, magazineData.getMag_description(), editionName, editionDescription);

                break;
            case R.id.mobile_favourite_imageview:
                // New users go to the host's new-user flow instead of changing the favourite.
                if (isNewUser()) {
                    if (listener != null)
                        listener.handleNewUser();
                } else {
                    toggleFavourite();
                }

                break;
            case R.id.topIssue_mobile_imageView:
                HashMap<String, String> clickMap4 = new HashMap<>();
                clickMap4.put("OS", "Android");
                clickMap4.put("Action", "MP - Image Click");
                clickMap4.put("Page", "Magazine Page");
                AppUtils.trackAppClickEvent(getActivity(), clickMap4);

                // A cover tap first sends new users to the host's new-user flow. Logged-in users
                // go straight to the preview.
                if (isNewUser()) {
                    if (listener != null)
                        listener.handleNewUser();
                } else {
                    // Logged-out path: an active smartzone asks for login, and so does an edition
                    // that is already purchased, free or has no price. Any other, paid edition
                    // opens its preview without login.
                    if (userDetails == null || userDetails.getUserID() == null || userDetails.getUserID().isEmpty()
                            || userDetails.getUserID().equalsIgnoreCase("0")) {
                        String smartzoneName = AppPreferences.getInstance(context).getString("smartzone_name");
                        long dateTime = AppPreferences.getInstance(context).getLong("smartzone_valdity");
                        // The stored validity is in seconds, so the current time in milliseconds
                        // is divided by 1000. For example, a stored 1,800,000,000 is still in the
                        // future at 1,700,000,000,000 ms, which becomes 1,700,000,000.
                        long currentTime = System.currentTimeMillis() / 1000;

                        // A null userDetails counts as not logged in here, as in the outer test.
                        if (!"".equals(smartzoneName) && dateTime > currentTime && (userDetails == null || userDetails.getUserID() == null || userDetails.getUserID().equals("") || userDetails.getUserID().equals("0"))) {
                            if (listener != null)
                                listener.showLogin();
                        } else if (issueDetailsHolder != null && (issueDetailsHolder.getSingleIssuePurchasedList().contains(editionId)
                                || editionPrice == null || editionPrice.isEmpty() || editionPrice.equalsIgnoreCase("free"))) {

                            if (listener != null)
                                listener.showLogin();

                        } else {
                            openPreview(editionId, "0");
                        }
                    } else {
                        openPreview(editionId, "0");
                    }
                }

                break;
            case R.id.mobile_fragment_issues_load_more:
                HashMap<String, String> clickMap5 = new HashMap<>();
                clickMap5.put("OS", "Android");
                clickMap5.put("Type", "List All Issues");
                clickMap5.put("Action", "MP - Recent Issue - View All");
                clickMap5.put("Page", "Magazine Page");
                AppUtils.trackAppClickEvent(getActivity(), clickMap5);

                // The host lists every issue. Only the first issue and the horizontal row are
                // built here.
                if (listener != null)
                    listener.showAllIssues();
                break;
            case R.id.mobile_fragment_article_load_more:
                HashMap<String, String> clickMap6 = new HashMap<>();
                clickMap6.put("OS", "Android");
                clickMap6.put("Type", "Article Page");
                clickMap6.put("Action", "MP - Recent Articles - View All");
                clickMap6.put("Page", "Magazine Page");
                AppUtils.trackAppClickEvent(getActivity(), clickMap6);

                if (listener != null)
                    listener.showAllArticles();
                break;
            case R.id.issue_fragment_special_issue_load_more:
                HashMap<String, String> clickMap2 = new HashMap<>();
                clickMap2.put("OS", "Android");
                clickMap2.put("Type", "List All Special Issues");
                clickMap2.put("Action", "MP - Special Issues - View All");
                clickMap2.put("Page", "Magazine Page");
                AppUtils.trackAppClickEvent(getActivity(), clickMap2);

                if (listener != null)
                    listener.showAllSpecialIssues();

                break;

            case R.id.issue_gold_banner_main_layout:
                HashMap<String, String> clickMap1 = new HashMap<>();
                clickMap1.put("OS", "Android");
                clickMap1.put("Type", "Gold Subscription Page");
                clickMap1.put("Action", "MP - Try it for Free");
                clickMap1.put("Page", "Magazine Page");
                AppUtils.trackAppClickEvent(getActivity(), clickMap1);

                if (listener != null) {
                    listener.openGoldSubscription();
                }
                break;
            case R.id.top_issue_price:
                HashMap<String, String> clickMap2x = new HashMap<>();
                clickMap2x.put("OS", "Android");
                clickMap2x.put("Type", "Payment Page");
                clickMap2x.put("Action", "MP - Price Click");
                clickMap2x.put("Page", "Magazine Page");
                AppUtils.trackAppClickEvent(getActivity(), clickMap2x);

                // priceText and paymentThroughGoogle come from onPricesLoaded. Until prices
                // arrive, priceText is still null and the payment flag is false.
                if (isNewUser()) {
                    if (listener != null) {
                        listener.handleNewUser();
                    }
                } else {
                    startPurchase(currentIssue, priceText, paymentThroughGoogle);
                }

                break;
            case R.id.top_issue_preview_subscribe:
                // The analytics action is chosen by comparing the button's current text with the
                // labels applySubscriptionState puts on it: renew, a 7-day or 30-day trial, or the
                // default. Both trial labels log the same 7-day action.
                if (subscribeButton.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.renew_now))) {
                    HashMap<String, String> clickMap9 = new HashMap<>();
                    clickMap9.put("OS", "Android");
                    clickMap9.put("Type", "Subscription Offers Page");
                    clickMap9.put("Action", "MP - Renew Now Click");
                    clickMap9.put("Page", "Magazine Page");
                    AppUtils.trackAppClickEvent(getActivity(), clickMap9);
                } else if (subscribeButton.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.try_frer_for_7_days_now)) ||
                        subscribeButton.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.try_30_days))) {
                    HashMap<String, String> clickMap9 = new HashMap<>();
                    clickMap9.put("OS", "Android");
                    clickMap9.put("Type", "Subscription Offers Page");
                    clickMap9.put("Action", "MP - Try Free for 7 Days");
                    clickMap9.put("Page", "Magazine Page");
                    AppUtils.trackAppClickEvent(getActivity(), clickMap9);
                } else {
                    HashMap<String, String> clickMap9 = new HashMap<>();
                    clickMap9.put("OS", "Android");
                    clickMap9.put("Type", "Subscription Offers Page");
                    clickMap9.put("Action", "MP - Subscribe Click");
                    clickMap9.put("Page", "Magazine Page");
                    AppUtils.trackAppClickEvent(getActivity(), clickMap9);

                }

                if (isNewUser()) {
                    if (listener != null) {
                        listener.handleNewUser();
                    }
                } else {
                    // The host opens subscription offers with the magazine's cdn version and gold
                    // flag.
                    if (listener != null)
                        listener.openSubscription(magazineData.getMag_cdn_ver(), magazineData.getMag_gold());
                }

                break;
            case R.id.top_issue_read_Layout_read:
                HashMap<String, String> clickMap12 = new HashMap<>();
                clickMap12.put("OS", "Android");
                clickMap12.put("Type", "Magazine Reader Page");
                clickMap12.put("Action", "MP - Read Click");
                clickMap12.put("Page", "Magazine Page");
                AppUtils.trackAppClickEvent(getActivity(), clickMap12);

                if (isNewUser()) {
                    if (listener != null)
                        listener.handleNewUser();
                } else {
                    // Unlike a cover tap, the read button asks every logged-out user to log in
                    // before any preview opens.
                    if (userDetails == null || userDetails.getUserID() == null || userDetails.getUserID().isEmpty()
                            || userDetails.getUserID().equalsIgnoreCase("0")) {
                        if (listener != null)
                            listener.showLogin();
                    } else {
                        openPreview(editionId, "0");
                    }
                }

                break;
            case R.id.top_issue_preview_textView:
                HashMap<String, String> clickMap10 = new HashMap<>();
                clickMap10.put("OS", "Android");
                clickMap10.put("Type", "Magazine Reader Page");
                clickMap10.put("Action", "MP - Preview Click");
                clickMap10.put("Page", "Magazine Page");
                AppUtils.trackAppClickEvent(getActivity(), clickMap10);

                // The preview button opens the reader with no new-user or login check.
                openPreview(editionId, "0");
                break;
            case R.id.top_issue_gold_lite_preview_textView:
                HashMap<String, String> clickMap11 = new HashMap<>();
                clickMap11.put("OS", "Android");
                clickMap11.put("Type", "Magazine Reader Page");
                clickMap11.put("Action", "MP - Preview Click");
                clickMap11.put("Page", "Magazine Page");
                AppUtils.trackAppClickEvent(getActivity(), clickMap11);

                if (isNewUser()) {
                    if (listener != null) {
                        listener.handleNewUser();
                    }
                } else {
                    openPreview(editionId, "0");
                }

                break;
            case R.id.top_issue_gold_lite_add_gold_lite:
                if (isNewUser()) {
                    if (listener != null) {
                        listener.handleNewUser();
                    }
                } else {
                    // Gold lite is added through the host with the current user details. These are
                    // null until showDetails or a purchase result sets them.
                    if (listener != null)
                        listener.addGoldLite(userDetails);
                }

                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over arguments, and only saved state carries the article
        // path. Arguments supply just the magazine id, sharing id and page.
        if (savedInstanceState != null) {
            magazineId = savedInstanceState.getString("arg_magazine_id");
            sharingId = savedInstanceState.getString("arg_sharing_id");
            sharingPageNo = savedInstanceState.getString("arg_sharing_pgno");
            articlePath = savedInstanceState.getString("arg_article_path");
        } else if (getArguments() != null) {
            magazineId = getArguments().getString("arg_magazine_id");
            sharingId = getArguments().getString("arg_sharing_id");
            sharingPageNo = getArguments().getString("arg_sharing_pgno");
        }
        // Marks a fresh creation, so the first details request is not sent as a reload.
        loadState = "0";

        // The database is opened here because onViewCreated reads downloaded editions from it
        // right after starting the first request.
        localDatabase = new MagazineDatabase(getActivity());
        if (!localDatabase.getDatabase().isOpen())
            localDatabase.open();

        imageLoader = new ImageLoader(getActivity());

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // Glide requests are tied to this fragment's lifecycle and shared with the adapters.
        // onDetach pauses them and drops the reference.
        imageManager = Glide.with(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;

        // A screen_type resource of "1" selects the phone layout. Any other value selects the
        // tablet layout, the same test isTabletLayout uses.
        if (getResources().getString(R.string.screen_type).equalsIgnoreCase("1")) {
            rootView = inflater.inflate(R.layout.fragment_issue_mobile_fragment_new, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_issue_tab_fragment_new, container, false);
        }

        dateText = rootView.findViewById(R.id.topissue_date);
        // Defaults to an empty string. applySubscriptionState hides downloads for non-gold users
        // when this id is longer than two characters.
        libraryId = AppPreferences.getInstance(getActivity()).getStringOrDefault("smartzone_libId", "");

        mainLayout = rootView.findViewById(R.id.top_issue_mobile_mainLayout);
        offerText = rootView.findViewById(R.id.top_issue_mobile_offertextView);

        previewLayout = rootView.findViewById(R.id.top_issue_previewLayout);
        subscribeLayout = rootView.findViewById(R.id.top_issue_subscribe_Layout);
        articlesLayout = rootView.findViewById(R.id.mobile_fragment_articles_layout);
        specialIssuesLayout = rootView.findViewById(R.id.issue_fragment_special_issue_layout);
        otherMagazinesLayout = rootView.findViewById(R.id.issue_fragment_other_magazine_layout);
        clipsLayout = rootView.findViewById(R.id.issue_fragment_trending_clips_layout);
        categoriesLayout = rootView.findViewById(R.id.issue_fragment_popular_categories_layout);
        offerLayout = rootView.findViewById(R.id.top_issue_mobile_offerlayout);
        goldLiteLayout = rootView.findViewById(R.id.top_issue_goldLiteLayout);
        readLayout = rootView.findViewById(R.id.top_issue_Read_Layout);
        issuesLayout = rootView.findViewById(R.id.mobile_fragment_issues_layout);
        editionsLayout = rootView.findViewById(R.id.mobile_fragment_editions_layout);
        editionSelectedText = rootView.findViewById(R.id.edition_selected);
        downloadLayout = rootView.findViewById(R.id.top_issue_read_layout_downloadLayout);
        downloadImage = rootView.findViewById(R.id.top_issue_mobile_readLayout_download);
        downloadCompleteImage = rootView.findViewById(R.id.top_issue_mobile_readLayout_download_complete);
        downloadProgressBar = rootView.findViewById(R.id.top_issue_read_Layout_downloadProgress);
        downloadProgressLayout = rootView.findViewById(R.id.mobile_top_issue_download_percentage_layout);
        downloadPercentageView = rootView.findViewById(R.id.mobile_top_issue_download_percentage);

        progressLayout = rootView.findViewById(R.id.progress_layout);
        // The publisher, description and description tap area exist only in the tablet layout, so
        // these fields stay null on phones and later code reads them only behind isTabletLayout.
        if (isTabletLayout()) {
            publisherNameText = rootView.findViewById(R.id.tab_top_publisherName);
            descriptionText = rootView.findViewById(R.id.tab_top_magazineDescription);

            LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.tab_top_magazine_description_layout);
            ll.setOnClickListener(this);
        }

        LinearLayout goldLayout = rootView.findViewById(R.id.issue_gold_banner_main_layout);
        mTextGoldType = rootView.findViewById(R.id.mTextGoldType);
        goldLayout.setOnClickListener(this);

        goldIconLayout = rootView.findViewById(R.id.issue_gold_icon);
        ImageView mTextInfo = rootView.findViewById(R.id.info_layout);
        mTextInfo.setOnClickListener(this);

        favouriteImage = rootView.findViewById(R.id.mobile_favourite_imageview);
        favouriteImage.setOnClickListener(this);

        coverImage = rootView.findViewById(R.id.topIssue_mobile_imageView);
        coverImage.setOnClickListener(this);


        // Each of the six rows scrolls horizontally with its own LinearLayoutManager, since a
        // layout manager can be attached to only one RecyclerView.
        issuesRecyclerView = (RecyclerView) rootView.findViewById(R.id.mobile_fragment_issues_recycler_view_list);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        issuesRecyclerView.setLayoutManager(mLayoutManager);
        issuesRecyclerView.setHasFixedSize(true);

        articlesRecyclerView = rootView.findViewById(R.id.mobile_fragment_article_recycler_view_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        articlesRecyclerView.setLayoutManager(linearLayoutManager);
        articlesRecyclerView.setHasFixedSize(true);

        specialIssuesRecyclerView = rootView.findViewById(R.id.issue_fragment_special_issue_recycler_view_list);

        LinearLayoutManager linearlayoutManager = new LinearLayoutManager(getActivity());
        linearlayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        specialIssuesRecyclerView.setLayoutManager(linearlayoutManager);
        specialIssuesRecyclerView.setHasFixedSize(true);

        otherMagazinesRecyclerView = (RecyclerView) rootView.findViewById(R.id.issue_fragment_other_magazine_recycler_view_list);

        LinearLayoutManager linearlayoutManager2 = new LinearLayoutManager(getActivity());
        linearlayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        otherMagazinesRecyclerView.setLayoutManager(linearlayoutManager2);
        otherMagazinesRecyclerView.setHasFixedSize(true);

        clipsRecyclerView = rootView.findViewById(R.id.issue_fragment_trending_clips_recycler_view_list);

        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(getActivity());
        linearLayoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);
        clipsRecyclerView.setLayoutManager(linearLayoutManager3);
        clipsRecyclerView.setHasFixedSize(true);

        categoriesRecyclerView = rootView.findViewById(R.id.issue_fragment_popular_categories_recycler_view_list);

        LinearLayoutManager linearLayoutManager4 = new LinearLayoutManager(getActivity());
        linearLayoutManager4.setOrientation(LinearLayoutManager.HORIZONTAL);
        categoriesRecyclerView.setLayoutManager(linearLayoutManager4);
        categoriesRecyclerView.setHasFixedSize(true);

        buyButton = (AppCompatButton) rootView.findViewById(R.id.top_issue_price);
        // Shows a generic buy label until onPricesLoaded replaces it with the first issue's price.
        buyButton.setText(getResources().getString(R.string.buy));
        buyButton.setOnClickListener(this);

        specialIssuesLoadMore = (AppCompatButton) rootView.findViewById(R.id.issue_fragment_special_issue_load_more);
        specialIssuesLoadMore.setOnClickListener(this);

        clipsLoadMore = (AppCompatButton) rootView.findViewById(R.id.issue_fragment_trending_clips_load_more);
        clipsLoadMore.setOnClickListener(this);

        AppCompatButton issueLoadMore = (AppCompatButton) rootView.findViewById(R.id.mobile_fragment_issues_load_more);
        issueLoadMore.setOnClickListener(this);

        AppCompatButton articleLoadMore = (AppCompatButton) rootView.findViewById(R.id.mobile_fragment_article_load_more);
        articleLoadMore.setOnClickListener(this);

        AppCompatButton topButton = (AppCompatButton) rootView.findViewById(R.id.top_issue_preview_textView);
        topButton.setOnClickListener(this);

        AppCompatButton topIssueReadButton = (AppCompatButton) rootView.findViewById(R.id.top_issue_read_Layout_read);
        topIssueReadButton.setOnClickListener(this);

        subscribeButton = rootView.findViewById(R.id.top_issue_preview_subscribe);
        subscribeButton.setOnClickListener(this);

        AppCompatButton topButton_goldLite = (AppCompatButton) rootView.findViewById(R.id.top_issue_gold_lite_preview_textView);
        topButton_goldLite.setOnClickListener(this);

        AppCompatButton topButton_goldLite_add = (AppCompatButton) rootView.findViewById(R.id.top_issue_gold_lite_add_gold_lite);
        topButton_goldLite_add.setOnClickListener(this);
        // The add-gold-lite label is a plus sign followed by the localized text.
        topButton_goldLite_add.setText("+" + getResources().getString(R.string.evrorex_gold_lite_alert));

        // Cover sizing needs coverImage and goldIconLayout, so it runs only after both views are
        // found.
        adjustCoverSize();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Returns to "1" so that a view rebuilt later is not treated as a reload.
        loadState = "1";
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Both adapters are cleared and dropped here. Download and purchase updates that arrive
        // afterwards then skip them through their null checks.
        if (issuesAdapter != null) {
            issuesAdapter.clear();
            issuesAdapter = null;
        }

        if (specialIssuesAdapter != null) {
            specialIssuesAdapter.clearAll();
            specialIssuesAdapter = null;
        }

        if (imageManager != null) {
            imageManager.pauseRequests();
        }

        imageManager = null;

        // With the listener gone, the null-checked host calls in late callbacks do nothing.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs the download icons with the percentage stored on currentIssue, which the
        // progress and completion callbacks update. "100" shows the finished icon.
        if (currentIssue != null) {
            if (currentIssue.getDownloadPercentage().equals("100")) {
                downloadProgressLayout.setVisibility(View.GONE);
                downloadProgressBar.setVisibility(View.GONE);
                downloadCompleteImage.setVisibility(View.VISIBLE);
                downloadImage.setVisibility(View.GONE);
            } else {
                downloadCompleteImage.setVisibility(View.GONE);
                downloadImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the path chosen by onArticlesLoaded, so it survives recreation and is sent with
        // the next article load.
        outState.putString("arg_article_path", articlePath);
        outState.putString("arg_magazine_id", magazineId);
        outState.putString("arg_sharing_id", sharingId);
        outState.putString("arg_sharing_pgno", sharingPageNo);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the load chain with the magazine id, a fixed "11" and the current loadState. The
        // downloaded ids are then read from the database for the adapters.
        new IssueDetailsTask2(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, magazineId, "11", loadState);
        downloadedList.clear();
        downloadedList = localDatabase.getDownloadedEditionIds(magazineId, "1");
    }

    /**
     * Progress for the top issue updates the bar and the label. Progress for any other edition
     * goes to the special-issues adapter when fromSwipe is true, and to the issues adapter
     * otherwise.
     */
    public void onDownloadProgress(Intent intentUpdate, String editionStatUploadId, String progressEditionId, boolean fromSwipe) {
        if (progressEditionId.equals(editionId)) {
            downloadProgressLayout.setVisibility(View.VISIBLE);

            // A "download" extra carries the download percentage. Without it, the
            // "process_progress" extra is used instead. Both are parsed with Integer.parseInt, so
            // they must hold whole-number text such as "42".
            if (intentUpdate.getStringExtra("download") != null) {
                currentIssue.setDownnloadPercentage(intentUpdate.getStringExtra("download"));
                downloadProgressBar.setProgress(Integer.parseInt(intentUpdate.getStringExtra("download")));

                // The pause icon marks the top issue as in progress. onDownloadStarted later sets
                // the download icon.
                downloadImage.setImageResource(R.drawable.pause);

                downloadPercentageView.setText(getResources().getString(R.string.downloading) + " " + intentUpdate.getStringExtra("download") + "%");
            } else {
                currentIssue.setDownnloadPercentage(intentUpdate.getStringExtra("process_progress"));
                downloadProgressBar.setProgress(Integer.parseInt(intentUpdate.getStringExtra("process_progress")));

                downloadPercentageView.setText(getResources().getString(R.string.downloading) + " " + intentUpdate.getStringExtra("process_progress") + "%");
                downloadImage.setImageResource(R.drawable.pause);
            }
        } else {
            if (!fromSwipe) {
                if (issuesAdapter != null) {
                    issuesAdapter.updateDownloadProgress(intentUpdate, progressEditionId);
                }
            } else {
                if (specialIssuesAdapter != null) {
                    specialIssuesAdapter.updateDownloadProgress(intentUpdate, progressEditionId);
                }
            }
        }
    }

    /**
     * On tablets only, sizes the cover and the gold badge to the same 3:4 box, from the screen
     * height in portrait or the width in landscape. Screen types "2" and "3" take a quarter of
     * that side and others a third. For a 2000-pixel side with type "2", height is 2000/4 = 500
     * and width 500/4*3 = 375. Any other type gives 666 and 666/4*3 = 498.
     */
    public void adjustCoverSize() {
        if (isTabletLayout()) {
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                screenWidth = displayMetrics.widthPixels;
                screenHeight = displayMetrics.heightPixels;
                int coverImageWidth, coverImageHeight;

                if (getActivity().getResources().getString(R.string.screen_type).equals("2") || getActivity().getResources().getString(R.string.screen_type).equals("3")) {
                    coverImageWidth = screenHeight / 4 / 4 * 3;
                    coverImageHeight = screenHeight / 4;
                } else {
                    coverImageWidth = screenHeight / 3 / 4 * 3;
                    coverImageHeight = screenHeight / 3;
                }
                coverImage.setLayoutParams(new FrameLayout.LayoutParams(coverImageWidth, coverImageHeight));
                goldIconLayout.setLayoutParams(new FrameLayout.LayoutParams(coverImageWidth, coverImageHeight));

            } else {
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                // The swap lets the same formulas below work from the display width in landscape.
                screenWidth = displayMetrics.heightPixels;
                screenHeight = displayMetrics.widthPixels;
                int coverImageWidth, coverImageHeight;

                if (getActivity().getResources().getString(R.string.screen_type).equals("2") || getActivity().getResources().getString(R.string.screen_type).equals("3")) {
                    coverImageWidth = screenHeight / 4 / 4 * 3;
                    coverImageHeight = screenHeight / 4;
                } else {
                    coverImageWidth = screenHeight / 3 / 4 * 3;
                    coverImageHeight = screenHeight / 3;
                }
                coverImage.setLayoutParams(new FrameLayout.LayoutParams(coverImageWidth, coverImageHeight));
                goldIconLayout.setLayoutParams(new FrameLayout.LayoutParams(coverImageWidth, coverImageHeight));
            }
        }
    }

    /**
     * Completion of the top issue shows the finished icon and stores "100" on currentIssue, which
     * onResume reads. For other editions, the downloaded ids are reloaded and the adapter chosen
     * by fromSwipe marks that edition as done.
     */
    public void onDownloadCompleted(String editionId, String magazineId, boolean fromSwipe) {
        if (editionId.equals(this.editionId)) {
            downloadProgressLayout.setVisibility(View.GONE);
            currentIssue.setDownnloadPercentage("100");
            downloadProgressBar.setVisibility(View.GONE);
            downloadCompleteImage.setVisibility(View.VISIBLE);
            downloadImage.setVisibility(View.GONE);
        } else {
            // Reads the ids using the magazine id that was passed in, not this fragment's field.
            downloadedList.clear();
            downloadedList = localDatabase.getDownloadedEditionIds(magazineId, "1");
            if (!fromSwipe) {
                if (issuesAdapter != null) {
                    issuesAdapter.markDownloaded(editionId);
                    issuesAdapter.setDownloadingIds(downloadedList);
                }
            } else {
                if (specialIssuesAdapter != null) {
                    specialIssuesAdapter.markDownloaded(editionId);
                    specialIssuesAdapter.setDownloadingIds(downloadedList);
                }
            }
        }
    }

    /**
     * Takes the magazine id first and the edition id second; onDownloadQueued takes them in the
     * opposite order. Another edition's row is refreshed in the adapter chosen by fromSwipe.
     */
    public void onDownloadStarted(String magazindId_startDownload, String editionid_progress, boolean fromSwipe) {
        if (editionid_progress.equals(editionId)) {
            downloadImage.setImageResource(R.drawable.download);
        } else {
            downloadedList.clear();
            downloadedList = localDatabase.getDownloadedEditionIds(magazindId_startDownload, "1");
            if (!fromSwipe) {
                if (issuesAdapter != null) {
                    issuesAdapter.setDownloadingIds(downloadedList);
                    issuesAdapter.refreshIssue(editionid_progress);
                }
            } else {
                if (specialIssuesAdapter != null) {
                    specialIssuesAdapter.setDownloadingIds(downloadedList);
                    specialIssuesAdapter.refreshIssue(editionid_progress);
                }
            }
        }
    }

    /**
     * Takes the edition id first. A queued top issue shows the waiting label and a pause icon. Any
     * other edition refreshes its row in the adapter chosen by fromSwipe.
     */
    public void onDownloadQueued(String editionid_queue, String magazindId_queue, boolean fromSwipe) {
        if (!editionid_queue.equals(editionId)) {
            downloadedList.clear();
            downloadedList = localDatabase.getDownloadedEditionIds(magazindId_queue, "1");
            if (!fromSwipe) {
                if (issuesAdapter != null) {
                    issuesAdapter.setDownloadingIds(downloadedList);
                    issuesAdapter.refreshIssue(editionid_queue);
                }
            } else {
                if (specialIssuesAdapter != null) {
                    specialIssuesAdapter.setDownloadingIds(downloadedList);
                    specialIssuesAdapter.refreshIssue(editionid_queue);
                }
            }
        } else {
            downloadProgressLayout.setVisibility(View.VISIBLE);
            downloadPercentageView.setText(getResources().getString(R.string.waitingtodownload));
            downloadImage.setImageResource(R.drawable.pause);
        }
    }

    @Override
    public void onArticlesLoaded(GetDetailedArticles articlesList, String path) {
        if (!isAdded()) {
            return;
        }

        if (articlesList != null && articlesList.getmArticlesList() != null && articlesList.getmArticlesList().size() > 0) {

            // The returned path is kept, saved in onSaveInstanceState and passed to the next
            // article load.
            articlePath = path;
            articlesLayout.setVisibility(View.VISIBLE);

            ArticlesAdapter adapter = new ArticlesAdapter(getContext(), imageManager, articlesList.getmArticlesList());
            articlesRecyclerView.setAdapter(adapter);

            // Article taps go to the host with the tapped position and the full list.
            adapter.setListener(new ArticlesAdapter.OnArticleClickListener() {
                @Override
                public void onArticleClick(int position, ArrayList articlesMetaDataArrayList) {
                    if (listener != null)
                        listener.openArticle(position, articlesMetaDataArrayList);
                }
            });

        }

        // Reads magazineData, which bindIssueDetails has set before it starts the article load.
        if (magazineData.getIsSpecialIssueAvailable().equals("1")) {
            // Requests special issues with the magazine id and "10".
            new IssueDetailsTask3(this, magazineId, "10");
        } else {
            loadRelatedMagazines();
        }
    }

    /**
     * Binds the holder's first issue to the top section and stores its id, name, description and
     * first price in fields that clicks and purchases use. Both the issue list and the price list
     * are read at index 0, so each needs at least one entry, and nothing is bound until
     * magazineData is set. It then sets gold status, the download handler, favourite state and the
     * visible sections, and starts the article step.
     */
    private void bindIssueDetails(final IssueDetailsHolder issueDetailsHolder) {

        if (issueDetailsHolder == null) {
            return;
        }

        // forexPrice is passed to the host and to every price computation.
        forexPrice = issueDetailsHolder.getForexPrice();
        issuesLayout.setVisibility(View.VISIBLE);

        mainLayout.setVisibility(View.VISIBLE);

        if (magazineData != null) {
            // dontAnimate() and listener() are Glide's RequestOptions and listener calls. Both listener methods
            // return false, so Glide still handles placing the image or the error itself.
            RequestOptions requestOptions = new RequestOptions().dontAnimate();

            ImageUrlHelper imageUrlHelper = new ImageUrlHelper(context);

            // The cover loads the thumbnail form of the first issue's image through the fragment's
            // shared Glide manager.
            imageManager.load(imageUrlHelper.getThumbImageUrl(issueDetailsHolder.getIssueList().get(0).getEditionImage())).apply(requestOptions).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                    return false;
                }
            }).into(coverImage);

            dateText.setText(issueDetailsHolder.getIssueList().get(0).getEditionName());

            // currentIssue and editionId identify the top issue for later clicks, download
            // callbacks and previews.
            currentIssue = issueDetailsHolder.getIssueList().get(0);
            editionId = issueDetailsHolder.getIssueList().get(0).getEditionId();

            editionImage = imageUrlHelper.getThumbImageUrl(issueDetailsHolder.getIssueList().get(0).getEditionImage());

            if (listener != null) {
                listener.setIssueDetails(userDetails, forexPrice, magazineData, editionImage);
            }

            editionName = issueDetailsHolder.getIssueList().get(0).getEditionName();
            editionDescription = issueDetailsHolder.getIssueList().get(0).getEditionDescription();
            // This stored price also decides, in the cover click and applySubscriptionState,
            // whether the edition counts as free.
            editionPrice = (issueDetailsHolder.getIssuePriceList().get(0)).getPrice();

            // An empty percentage leaves the bar unchanged. Text that is not a number is caught
            // and only printed.
            try {
                if (!currentIssue.getDownloadPercentage().equals("")) {
                    downloadProgressBar.setProgress(Integer.parseInt(currentIssue.getDownloadPercentage()));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (currentIssue.getDownloadPercentage().equals("100")) {
                downloadProgressLayout.setVisibility(View.GONE);
                downloadProgressBar.setVisibility(View.GONE);
                downloadCompleteImage.setVisibility(View.VISIBLE);
                downloadImage.setVisibility(View.GONE);
            } else {
                downloadCompleteImage.setVisibility(View.GONE);
                downloadImage.setVisibility(View.VISIBLE);
            }

            // Tablets show a two-colour title line and an HTML description that holds both the
            // magazine text and the issue text.
            if (isTabletLayout()) {
                final String mainText = issueDetailsHolder.getIssueList().get(0).getEditionName();

                String metaData = mainText + " | " + magazineData.getMagLanguage() + "," + magazineData.getMagCountry();
                SpannableString span = new SpannableString(metaData);
                // The edition name, from index 0 to its length, is dark grey, and the rest,
                // starting at " | ", is light grey. For "Issue 12" the first span covers 0 to 8.
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#434343")), 0, mainText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#929292")), mainText.length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                String descr = "<b>" + getResources().getString(R.string.magdescription) + ":</b><br/>" +
                        magazineData.getMag_description() +
                        "<br/><b>" + getResources().getString(R.string.issuedescription) + ":</b><br/>" +
                        issueDetailsHolder.getIssueList().get(0).getEditionDescription();

                descriptionText.setText(Html.fromHtml(descr));
                publisherNameText.setText(getActivity().getString(R.string.publishedby) + ": " + magazineData.getPublisherName());
                dateText.setText(mainText);
            }

            // Status "1" or "2" makes a gold user, and "3" only records the status. A region-based
            // gold user with any other status counts as status "1": status "0" with the regional
            // flag gives goldUser true and goldStatus "1", which applySubscriptionState then
            // leaves unchanged.
            if (issueDetailsHolder.getGoldStatus().equalsIgnoreCase("1") || issueDetailsHolder.getGoldStatus().equalsIgnoreCase("2"))

            {
                goldUser = true;
                goldStatus = issueDetailsHolder.getGoldStatus();
            } else if (issueDetailsHolder.getGoldStatus().equalsIgnoreCase("3")) {
                goldStatus = "3";
            } else if (issueDetailsHolder.isGeoBasedGoldUser()) {
                goldUser = true;
                goldStatus = "1";
            }

            // Logged-in users open the top issue through openIssueForPurchase. Others are asked to
            // log in.
            downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (userDetails != null && userDetails.getUserID() != null && !userDetails.getUserID().isEmpty()
                            && !userDetails.getUserID().equals("0")) {
                        openIssueForPurchase(editionId, issueDetailsHolder);
                        try {
                            // The download event is logged only while the icon is the download
                            // drawable, compared by constant state, so taps while the pause icon
                            // shows are not counted. Any failure during the comparison is caught.
                            if (downloadImage.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.download).getConstantState()) {
                                HashMap<String, String> downloadClickMap = new HashMap<>();
                                downloadClickMap.put("OS", "Android");
                                downloadClickMap.put("Action", "MP - Download Click");
                                downloadClickMap.put("Page", "Magazine Page");
                                AppUtils.trackAppClickEvent(getActivity(), downloadClickMap);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        promptLogin();
                    }
                }
            });

            // Gold flag "1" shows the badge over the cover, "0" hides it, and any other value
            // leaves it as it is.
            if (magazineData.getMag_gold().equalsIgnoreCase("1")) {
                goldIconLayout.setVisibility(View.VISIBLE);
            } else if (magazineData.getMag_gold().equalsIgnoreCase("0")) {
                goldIconLayout.setVisibility(View.GONE);
            }

            if (issueDetailsHolder.isFavourite()) {
                favouriteImage.setImageResource(R.drawable.favouriteselected);
            } else {
                favouriteImage.setImageResource(R.drawable.favourite);
            }

            // The favourite prompt shows only if it never showed before, there are no local
            // favourites, and the user id is set and not "0". The preference is written as soon as
            // it shows.
            if (!AppPreferences.getInstance(getActivity()).getBoolean("fav_showcase", false) && localDatabase.getFavoritesCount() == 0
                    && userDetails.getUserID() != null && !userDetails.getUserID().equals("0")) {
                showFavouriteShowcase();
            }

            // Chooses the visible action sections from the status, the subscribed and purchased
            // lists, the top issue's price and the expiry date.
            applySubscriptionState(issueDetailsHolder.getGoldStatus(), issueDetailsHolder.getSubscribedIssueListArray(), issueDetailsHolder.getSingleIssuePurchasedList(), editionPrice, issueDetailsHolder.getExpiryDate());

            // Next step of the chain: articles if available, otherwise special issues, otherwise
            // related magazines.
            if (magazineData.getIsArticleAvailable().equals("1")) {
                new ArticleLoadTask().startLoad(IssueFragment2.this, magazineId, "0", articlePath, getContext());
            } else if (magazineData.getIsSpecialIssueAvailable().equals("1")) {
                new IssueDetailsTask3(IssueFragment2.this, magazineId, "10");
            } else {
                loadRelatedMagazines();
            }
        }
    }

    /**
     * MaterialTapTargetPrompt builder calls: setTarget sets the target view, setPrimaryText the
     * text, setBackgroundColour the colour, setPrimaryTextSize the text size, and show shows the
     * prompt. STATE_REVEALED in the listener is treated as the prompt being shown, which marks
     * later favourite clicks as coming from the showcase.
     */
    private void showFavouriteShowcase() {
        MaterialTapTargetPrompt.Builder prompt = new MaterialTapTargetPrompt.Builder(getActivity()).setTarget(R.id.mobile_favourite_imageview);
        prompt.setPrimaryText(getResources().getString(R.string.fav_show_case_test));
        prompt.setBackgroundColour(ColorUtils.getPrimaryColor(getActivity()));
        prompt.setPrimaryTextSize(R.dimen.sp16);
        prompt.setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
            @Override
            public void onPromptStateChanged(MaterialTapTargetPrompt shownPrompt, int state) {
                if (state == MaterialTapTargetPrompt.STATE_REVEALED) {
                    AppUtils.trackFavorite(getActivity(), "ShowCase - Fav");
                    showcaseActive = true;
                }
            }
        });

        tapTargetPrompt = prompt.show();

        AppPreferences.getInstance(getActivity()).putBoolean("fav_showcase", true);
    }

    /**
     * Decides which of the read, preview, subscribe, gold-lite and offer sections show, and sets
     * mainLayout's weight sum to fit them. There are three branches: status "1", "2" or "4", or a
     * subscribed edition; then a purchased, free or priceless edition; then every other case.
     * onPurchaseNotified calls it with an expiry of 0, which skips the renewal text.
     */
    private void applySubscriptionState(String statusId, ArrayList<String> subscribedIssueListArray, ArrayList<String> singleIssuePurchasedList, String editionPrice, long expiryDate) {
        if (statusId.equalsIgnoreCase("1") || statusId.equalsIgnoreCase("2")) {
            goldUser = true;
            goldStatus = statusId;
        } else if (statusId.equalsIgnoreCase("3")) {
            goldStatus = statusId;
        }

        // Status "4" hides downloads outright. A library id longer than two characters hides them
        // for any non-gold status; for example, "abc" with status "0" hides them.
        if (statusId.equalsIgnoreCase("4")) {
            downloadLayout.setVisibility(View.GONE);
        } else if (libraryId != null && libraryId.length() > 2
                && !statusId.equalsIgnoreCase("1") && !statusId.equalsIgnoreCase("2")) {
            downloadLayout.setVisibility(View.GONE);
        }

        if (statusId.equalsIgnoreCase("1") || statusId.equalsIgnoreCase("2") || statusId.equalsIgnoreCase("4")
                || subscribedIssueListArray.contains(editionId)) {

            // In this branch only a magazine with gold flag "1" changes the sections, and it
            // always ends with read shown and the other three sections hidden.
            if (magazineData.getMag_gold().equalsIgnoreCase("1")) {
                if (magazineData.getMag_gold().equalsIgnoreCase("0") && !subscribedIssueListArray.contains(editionId)) {
                    readLayout.setVisibility(View.GONE);
                    previewLayout.setVisibility(View.VISIBLE);
                    subscribeLayout.setVisibility(View.VISIBLE);
                } else {
                    readLayout.setVisibility(View.VISIBLE);
                    previewLayout.setVisibility(View.GONE);
                    goldLiteLayout.setVisibility(View.GONE);
                    subscribeLayout.setVisibility(View.GONE);
                }
            }

            // The weight sum is set for every status in this branch, even when the sections above
            // were not changed.
            mainLayout.setWeightSum(108);

        } else if (singleIssuePurchasedList.contains(editionId) || editionPrice == null || editionPrice.isEmpty()
                || editionPrice.equalsIgnoreCase("free")) {
            // Purchased or free editions always show read. The weight sum depends on the note and
            // on subscription: 105 with neither, 120 with subscription, 116 with a note, and 128
            // with both.
            goldLiteLayout.setVisibility(View.GONE);
            previewLayout.setVisibility(View.GONE);

            // A note counts only when it is non-empty and is not the text "null".
            if (magazineData.getMag_Notes() != null && !magazineData.getMag_Notes().isEmpty() &&
                    !magazineData.getMag_Notes().equalsIgnoreCase("null")) {
                if (magazineData.getIsSubAvailable().equalsIgnoreCase("1")) {
                    readLayout.setVisibility(View.VISIBLE);
                    subscribeLayout.setVisibility(View.VISIBLE);
                    mainLayout.setWeightSum(128);
                } else {
                    readLayout.setVisibility(View.VISIBLE);
                    mainLayout.setWeightSum(116);
                }
            } else if (magazineData.getIsSubAvailable().equalsIgnoreCase("1")) {
                readLayout.setVisibility(View.VISIBLE);
                subscribeLayout.setVisibility(View.VISIBLE);
                mainLayout.setWeightSum(120);
            } else {
                readLayout.setVisibility(View.VISIBLE);
                mainLayout.setWeightSum(105);
            }
        } else {

            // Gold-lite status "3" on a gold magazine replaces all three action sections with the
            // gold-lite section, at weight 103.
            if (statusId.equalsIgnoreCase("3") && magazineData.getMag_gold().equalsIgnoreCase("1")) {
                readLayout.setVisibility(View.GONE);
                subscribeLayout.setVisibility(View.GONE);
                previewLayout.setVisibility(View.GONE);
                goldLiteLayout.setVisibility(View.VISIBLE);
                mainLayout.setWeightSum(103);
            } else if (magazineData.getMag_Notes() != null && !magazineData.getMag_Notes().isEmpty() &&
                    !magazineData.getMag_Notes().equalsIgnoreCase("null")) {

                // With a note, the offer text is shown with the preview: weight 111 without
                // subscription, or 123 with the subscribe section as well.
                if (magazineData.getIsSubAvailable().equalsIgnoreCase("0")) {
                    mainLayout.setWeightSum(111);
                    previewLayout.setVisibility(View.VISIBLE);
                    subscribeLayout.setVisibility(View.GONE);
                    offerLayout.setVisibility(View.VISIBLE);
                    offerText.setText(magazineData.getMag_Notes());
                } else {
                    mainLayout.setWeightSum(123);
                    previewLayout.setVisibility(View.VISIBLE);
                    subscribeLayout.setVisibility(View.VISIBLE);
                    offerLayout.setVisibility(View.VISIBLE);
                    offerText.setText(magazineData.getMag_Notes());
                }

            } else if (magazineData.getIsSubAvailable().equalsIgnoreCase("0")) {
                // No note and no subscription: only the preview shows, at weight 103.
                previewLayout.setVisibility(View.VISIBLE);
                subscribeLayout.setVisibility(View.GONE);
                mainLayout.setWeightSum(103);
            } else {
                // Remaining case, where subscription is available. A non-zero expiry turns the
                // button into renew and shows the expiry date. Otherwise a trial length of "7" or
                // "30" changes its label, and any other value keeps the default label.
                if (expiryDate != 0) {
                    subscribeButton.setText(context.getResources().getString(R.string.renew_now));
                    offerLayout.setVisibility(View.VISIBLE);
                    Calendar sDate = Calendar.getInstance(Locale.ENGLISH);
                    // the expiry date arrives in seconds
                    sDate.setTimeInMillis(expiryDate * 1000);
                    // The expiry is formatted as day-month-year.
                    CharSequence sVal = DateFormat.format("dd-MM-yyyy", sDate);
                    // The label and the date get separate font colours in the HTML passed to
                    // Html.fromHtml.
                    String sJS = "<font color='#C9CACA'>" + context.getResources().getString(R.string.subscribtion_expiry) + "</font>" + "<font color='#C0392B'> " + sVal + "</font>";
                    offerText.setText(Html.fromHtml(sJS));
                } else if (magazineData.getFreeTrialAvailable() != null && !magazineData.getFreeTrialAvailable().equals("")) {
                    if (magazineData.getFreeTrialAvailable().equals("7")) {
                        subscribeButton.setText(context.getResources().getString(R.string.try_frer_for_7_days_now));
                    } else if (magazineData.getFreeTrialAvailable().equals("30")) {
                        subscribeButton.setText(context.getResources().getString(R.string.try_30_days));
                    }
                }
                // Preview and subscribe show and read hides, at weight 115, whichever label the
                // button has.
                previewLayout.setVisibility(View.VISIBLE);
                subscribeLayout.setVisibility(View.VISIBLE);
                readLayout.setVisibility(View.GONE);
                mainLayout.setWeightSum(115);
            }
        }
    }

    /**
     * Re-reads the user from the local database, for example after a login, clears needsLogin and
     * then runs toggleFavourite. That toggles the favourite for a logged-in user or asks for login
     * again.
     */
    public void loadUserData() {
        if (!isAdded()) {
            return;
        }
        // Creates the database if it is missing and opens it if it is closed, before the user is
        // read.
        if (localDatabase == null) {
            localDatabase = new MagazineDatabase(getActivity());
        }

        if (!localDatabase.getDatabase().isOpen())
            localDatabase.open();

        needsLogin = false;
        userDetails = localDatabase.getUserDetails();

        toggleFavourite();

    }

    /**
     * Applies a purchase result to the page: new user details, the section layout, the favourite
     * icon, both adapters' purchase state and the host's details. It returns at once when the
     * fragment is detached.
     */
    public void onPurchaseNotified(PurchaseNotifyModel purchaseNotifyModelTask) {
        if (!isAdded()) {
            return;
        }

        userDetails = purchaseNotifyModelTask.getUserDetails();

        // If showDetails has not set magazineData yet, the first stored magazine with this id is
        // used so that applySubscriptionState has flags to read.
        if (magazineData == null) {
            ArrayList<GetMagazineData> magazineDataList = localDatabase.getMagazineWithEditions(magazineId);
            if (magazineDataList != null && magazineDataList.size() > 0) {
                magazineData = magazineDataList.get(0);
            }
        }

        // Expiry is passed as 0, and editionPrice is the value that bindIssueDetails stored.
        applySubscriptionState(purchaseNotifyModelTask.getGoldStatus(), purchaseNotifyModelTask.getSubscribedIssueList(), purchaseNotifyModelTask.getSingleIssuePurchase(), editionPrice, 0);

        if (purchaseNotifyModelTask.isFavourite()) {
            favouriteImage.setImageResource(R.drawable.favouriteselected);
        } else {
            favouriteImage.setImageResource(R.drawable.favourite);
        }

        if (issuesAdapter != null) {
            issuesAdapter.updatePurchases(purchaseNotifyModelTask);
        }

        if (specialIssuesAdapter != null) {
            specialIssuesAdapter.updatePurchases(purchaseNotifyModelTask);
        }

        if (listener != null)
            listener.setIssueDetails(userDetails, forexPrice, magazineData, editionImage);
    }

    @Override
    public void showIssues(ArrayList<Issues> issues) {
        if (issuesAdapter != null && isAdded()) {

            if (issues != null && issues.size() > 0) {
                // The first issue becomes the top issue, and its percentage drives the download
                // icons much as in bindIssueDetails.
                currentIssue = issues.get(0);
                try {
                    downloadProgressBar.setProgress(Integer.parseInt(currentIssue.getDownloadPercentage()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (currentIssue.getDownloadPercentage().equals("100")) {
                    downloadProgressBar.setVisibility(View.GONE);
                    downloadCompleteImage.setVisibility(View.VISIBLE);
                    downloadImage.setVisibility(View.GONE);
                } else {
                    downloadCompleteImage.setVisibility(View.GONE);
                    downloadImage.setVisibility(View.VISIBLE);
                }

                if (issuesAdapter != null) {
                    issuesAdapter.setIssues(issues, true);
                }

                issuesAdapter.setIssues(issues, true);
            }
        }
    }

    @Override
    public void onFavouriteToggled(boolean favourite) {
        if (!isAdded()) {
            return;
        }

        if (listener != null) {
            listener.hideProgress();
        }
        AppPreferences.getInstance(getActivity()).putBoolean("home_favourite_refresh", true);

        if (favourite) {
            favouriteImage.setImageResource(R.drawable.favouriteselected);
        } else {
            favouriteImage.setImageResource(R.drawable.favourite);
        }
    }

    @Override
    public void onClipsLoaded(ArrayList<ReaderClips> clipsArrayList) {

        if (!isAdded()) {
            return;
        }

        if (clipsArrayList != null && clipsArrayList.size() > 0 && clipAvailable.equals("1")) {
            clipsLayout.setVisibility(View.VISIBLE);
            clipsRecyclerView.setAdapter(new ClipsAdapter(clipsArrayList, getActivity(), this));

        } else if (clipAvailable.equals("1")) {
            clipsLayout.setVisibility(View.VISIBLE);

            // placeholder clip shown when the magazine has clips but none were returned
            ReaderClips readerClips = new ReaderClips(editionImage, "", "temp", "", "", "", "0", "", "", "", "", "", "", "",
                    "", "", "", "", "", false, 0.0f, 0, "", 0, 0, 0, "", "", "", "", new ArrayList(), 0,
                    "", "");
            // A null list is replaced with an empty one so that the placeholder can be added.
            if (clipsArrayList == null)
                clipsArrayList = new ArrayList<>();

            clipsArrayList.add(readerClips);

            clipsRecyclerView.setAdapter(new ClipsAdapter(clipsArrayList, getActivity(), this));

        } else {
            clipsLayout.setVisibility(View.GONE);
        }

        // A separate database instance is opened and handed to the categories task instead of
        // sharing localDatabase.
        MagazineDatabase localDb = new MagazineDatabase(getActivity());
        localDb.open();

        PopularCategoryTask task = new PopularCategoryTask(this, localDb, context);
        task.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void onRelatedMagazinesLoaded(ArrayList relatedMagazines) {

        if (!isAdded()) {
            return;
        }

        if (relatedMagazines != null && relatedMagazines.size() > 0) {
            otherMagazinesLayout.setVisibility(View.VISIBLE);
            otherMagazinesRecyclerView.setAdapter(new RelatedMagazinesAdapter(relatedMagazines, getActivity()));
        }

        loadClips();
    }

    @Override
    public void onPopularCategoriesLoaded(ArrayList categories) {
        progressLayout.setVisibility(View.GONE);

        if (categories != null && categories.size() > 0) {
            categoriesLayout.setVisibility(View.VISIBLE);

            CategoryAdapter categoryAdapter = new CategoryAdapter(categories, getActivity(), "");
            categoriesRecyclerView.setAdapter(categoryAdapter);
        }

    }

    @Override
    public void onFirstClipClick() {
        openPreview(editionId, "0");
    }

    @Override
    public void onPricesLoaded(GetPriceResult getPriceResult) {
        if (!isAdded()) {
            return;
        }

        if (getPriceResult.isSpecialIssue()) {
            if (specialIssuesAdapter != null) {
                specialIssuesAdapter.updatePrices(getPriceResult.getPriceArrayList(), getPriceResult.getStartPosition(), getPriceResult.getEndPosition());
            }
        } else {
            priceText = getPriceResult.getPriceArrayList().get(0).getPrice();
            buyButton.setText(getPriceResult.getPriceArrayList().get(0).getPrice());
            paymentThroughGoogle = getPriceResult.getPriceArrayList().get(0).isPaymentThroughGoogle();

            if (issuesAdapter != null) {
                issuesAdapter.updatePrices(getPriceResult.getPriceArrayList(), getPriceResult.getStartPosition(), getPriceResult.getEndPosition());
            }
        }
    }

    @Override
    public void showDetails(IssueDetailsHolder results) {
        loadPageStatus();
        IssueDetailsHolder issueDetailsHolder;

        if (!isAdded() || results == null) {
            if (listener != null)
                listener.showLoadError();
        } else {
            issueDetailsHolder = results;
            this.issueDetailsHolder = issueDetailsHolder;
            magazineData = issueDetailsHolder.getMetaData();

            userDetails = issueDetailsHolder.getUserDetails();

            // A referral flag, or a stored gold record for the user's uuid, switches the gold
            // banner text to buy now.
            if (AppUtils.isReferralFlagSet(getActivity()) || localDatabase.hasGoldRecord(userDetails.getUuID(), "1")) {
                mTextGoldType.setText(getResources().getString(R.string.buy_now));
            }


            if (magazineData != null) {

                magazineName = magazineData.getMag_Name();

                // Stored before the chain reaches clips, where it decides whether that section
                // shows.
                clipAvailable = magazineData.getIsClipAvailable();
                // The title goes to the host as soon as the metadata is known.
                listener.setMagazineTitle(magazineName);

                if (issueDetailsHolder.getIssueList() != null && issueDetailsHolder.getIssueList().size() > 0) {
                    // Each successful load records the magazine in search history with the first
                    // issue's image.
                    AppUtils.saveSearchHistory(magazineId, magazineName, issueDetailsHolder.getIssueList().get(0).getEditionImage(), getActivity());
                }

                bindIssueDetails(issueDetailsHolder);

                setupOtherEditions(issueDetailsHolder);

                // The row below the top issue is built only when there is more than one issue.
                // With a single issue, the section hides.
                if (issueDetailsHolder.getIssueList().size() > 1) {

                    // Turning off change animations stops rows from cross-fading on each progress
                    // update. The cast is guarded because it expects a SimpleItemAnimator.
                    try {
                        ((SimpleItemAnimator) issuesRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // A reload ("2") keeps the existing adapter and only notifies it. Any other
                    // state builds a new adapter from the holder.
                    if (issuesAdapter != null && loadState.equals("2")) {
                        issuesAdapter.notifyDataSetChanged();
                    } else {
                        issuesAdapter = new IssueListAdapter2(getActivity(), true, imageManager, issueDetailsHolder);
                        issuesRecyclerView.setAdapter(issuesAdapter);
                    }
                    issuesAdapter.setDownloadingIds(downloadedList);
                    issuesAdapter.setListener(new IssueListAdapter2.IssueActionListener() {
                        @Override
                        public void onDownloadClick(Issues issues, ArrayList<String> subscribedIssueListArray, ArrayList<String> singleIssuePurchasedList) {
                            // New users are detected by the preference first and sent on through
                            // navigateToIssueOrLogin.
                            if (AppPreferences.getInstance(getActivity()).getString("isNewUser").equals("1")) {
                                AppUtils.navigateToIssueOrLogin(getActivity());
                            } else if (userDetails != null && userDetails.getUserID() != null && !userDetails.getUserID().isEmpty()
                                    && !userDetails.getUserID().equalsIgnoreCase("0")) {
                                if (issues != null) {
                                    if (goldUser) {
                                        if (goldStatus.equalsIgnoreCase("1")) {
                                            openIssue(issues, "1", userDetails.getUserID());
                                        } else if (goldStatus.equalsIgnoreCase("2")) {
                                            openIssue(issues, "2", userDetails.getUserID());
                                        }
                                    } else if (subscribedIssueListArray.contains(issues.getEditionId())) {
                                        openIssue(issues, "3", userDetails.getUserID());
                                    } else if (singleIssuePurchasedList.contains(issues.getEditionId())) {
                                        openIssue(issues, "4", userDetails.getUserID());
                                    } else {
                                        openIssue(issues, "5", userDetails.getUserID());
                                    }
                                }
                            } else if (listener != null) {
                                listener.showLogin();
                            }

                        }

                        @Override
                        public void onBuyClick(boolean paymentThroughGoogle, Issues currentIssue, String priceText) {
                            startPurchase(currentIssue, priceText, paymentThroughGoogle);
                        }

                        @Override
                        public void onReadClick(String editionId) {
                            // Reading from the row passes "1" as file data, while the top section
                            // passes "0".
                            openPreview(editionId, "1");
                        }

                        @Override
                        public void onDescriptionClick(String title, String description, String currentEditionName, String currentEditionDescription) {
                            showDescription(title, description, currentEditionName, currentEditionDescription);
                        }

                        @Override
                        public void onSubscriptionRequired() {
                            if (listener != null)

                                listener.showLogin();
                        }

                        @Override
                        public void onLoginRequired() {

                            if (listener != null)

                                listener.handleNewUser();
                        }
                    });

                } else {
                    issuesLayout.setVisibility(View.GONE);
                }

                // A shared link opens straight in the reader, at its page when one was given,
                // otherwise at page "0". openBookmark then finishes the activity.
                if (sharingId != null && !sharingId.isEmpty() && sharingPageNo != null && !sharingPageNo.isEmpty()) {
                    openBookmark(sharingId, sharingPageNo, "");
                } else if (sharingId != null && !sharingId.isEmpty()) {
                    openBookmark(sharingId, "0", "");
                }

                // Prices are requested for every issue, positions 0 up to the list size, marked as
                // regular so that onPricesLoaded sends them to the issues adapter.
                GetPriceFromIdentifier allIssues = new GetPriceFromIdentifier();
                allIssues.setStartPosition(0);
                allIssues.setEndPosition(issueDetailsHolder.getIssueList().size());
                allIssues.setSpecialIssue(false);

                allIssues.setIssuesArrayList(issueDetailsHolder.getIssueList());
                requestPrices(allIssues);

            } else {
                if (listener != null)
                    listener.showLoadError();
            }
        }

        if (listener != null)
            listener.hideProgress();
    }

    /**
     * Shows the editions row only when the magazine lists other editions. Choosing one starts a
     * new issue screen with that id as magazine_id and finishes the current activity.
     */
    private void setupOtherEditions(final IssueDetailsHolder issueDetailsHolder) {
        if (issueDetailsHolder.getMetaData().getOtherEditions() != null && issueDetailsHolder.getMetaData().getOtherEditions().size() > 0) {
            editionsLayout.setVisibility(View.VISIBLE);
            editionsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditionListFragment dialog = new EditionListFragment(context, issueDetailsHolder.getMetaData().getOtherEditions());
                    dialog.show(getChildFragmentManager(), "dialog");
                    dialog.setOnEditionSelectedListener(new EditionListFragment.OnEditionSelectedListener() {
                        @Override
                        public void onEditionSelected(String metaId) {
                            Intent intent = new Intent(context, IssueActivityNew.class);
                            intent.putExtra("magazine_id", metaId);
                            context.startActivity(intent);
                            getActivity().finish();
                        }
                    });
                }
            });
        } else {
            editionsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hands the issue to the host with the caller's state code and a special-issue flag that is
     * true when the issue's own flag is "1". When the host is attached, the issue is first stamped
     * with this magazine's id.
     */
    private void openIssue(Issues currentIssue, String state, String userId) {
        if (listener != null)
            currentIssue.setMid(magazineId);
        if (currentIssue.getIsSpecialIssue() != null && currentIssue.getIsSpecialIssue().equalsIgnoreCase("1")) {
            listener.onIssueSelected(currentIssue, state, userId, true, true);
        } else {
            listener.onIssueSelected(currentIssue, state, userId, false, true);
        }
    }

    /**
     * Every preview goes through the host's reader with the magazine name, so magazineData must be
     * set before this runs.
     */
    private void openPreview(String editionId, String fileData) {
        if (listener != null) {
            listener.openReader(magazineData.getMag_Name(), magazineId, editionId, fileData);
        }
    }

    private void showDescription(String title, String description, String currentEditionName, String currentEditionDescription) {
        if (listener != null)
            listener.showDescriptionDialog(title, description, currentEditionName, currentEditionDescription);
    }

    /**
     * Starts the related-magazines task on the thread pool with the magazine id. It is skipped
     * once the fragment is detached.
     */
    private void loadRelatedMagazines() {

        if (!isAdded()) {
            return;
        }

        RelatedMagazinesTask task = new RelatedMagazinesTask();
        task.attachView(IssueFragment2.this, getActivity());
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, magazineId);

    }

    /**
     * Purchases need a logged-in user: a missing or empty user id, or "0", asks for login instead.
     */
    private void startPurchase(Issues currentIssue, String priceText, boolean paymentThroughGoogle) {
        if (userDetails == null || userDetails.getUserID() == null || userDetails.getUserID().isEmpty()
                || userDetails.getUserID().equalsIgnoreCase("0")) {
            if (listener != null)
                listener.showLogin();
        } else {
            if (listener != null)
                listener.purchaseIssue(priceText, currentIssue, paymentThroughGoogle);
        }
    }

    /**
     * When the magazine id is null or empty, no clips request is made, so onClipsLoaded and the
     * categories step after it do not run.
     */
    private void loadClips() {

        if (!isAdded()) {
            return;
        }

        if (magazineId != null && !magazineId.equalsIgnoreCase("")) {
            ReaderClipsTask task = new ReaderClipsTask();
            task.attachListener(IssueFragment2.this, getActivity());
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, magazineId, clipAvailable);
        }
    }

    /**
     * Takes the billing helper from the host only once, and only when the host is
     * IssueActivityNew. Otherwise it stays null and is passed on as null.
     */
    private void ensureIabHelper() {
        if (iabHelper == null && getActivity() instanceof IssueActivityNew) {
            iabHelper = ((IssueActivityNew) getActivity()).getIabHelper();
        }
    }

    /**
     * Logged-out users are asked to log in with needsLogin set, and loadUserData clears it when it
     * toggles again. Logged-in users get the host's progress, an analytics event, and a toggle
     * request carrying the magazine, user id, name and the device's ANDROID_ID.
     */
    private void toggleFavourite() {
        if (!isAdded()) {
            return;
        }

        if (userDetails == null || userDetails.getUserID() == null || userDetails.getUserID().isEmpty()
                || userDetails.getUserID().equalsIgnoreCase("0")) {
            if (listener != null) {
                needsLogin = true;
                listener.showLogin();
            }
        } else {
            if (listener != null) {
                listener.displayProgress();
            }
            if (showcaseActive) {
                AppUtils.trackFavorite(getActivity(), "ShowCase - Favorite Clicked");
            } else {

                HashMap<String, String> favclickMap = new HashMap<>();
                favclickMap.put("OS", "Android");
                favclickMap.put("Type", "Favorite");
                favclickMap.put("Action", "MP - Favorite Click");
                favclickMap.put("Page", "Magazine Page");
                AppUtils.trackAppClickEvent(getActivity(), favclickMap);
            }
            // The user id sent comes from preferences, not from userDetails.
            String userId = AppPreferences.getInstance(getContext()).getUserId(getContext());

            String deviceId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

            new FavouriteToggleTask().startFromFragment(this, magazineId, userId, magazineName, deviceId);
        }
    }

    /**
     * Prices are computed with the billing helper and forexPrice, so the helper lookup comes
     * first.
     */
    private void requestPrices(GetPriceFromIdentifier requestPriceFromIdentifier) {
        ensureIabHelper();
        new PriceComputationTask(this, iabHelper, forexPrice, requestPriceFromIdentifier);
    }

    @Override
    public void showError(String error) {
        if (listener != null)
            listener.showError(error);
    }

    /**
     * A load failure changes nothing on the page.
     */
    @Override
    public void onLoadFailed() {

    }

    /**
     * Builds the reader intent. A fileData of "0" asks the reader to show the subscription offer,
     * and any other value does not. setFlags replaces any earlier flags with CLEAR_TOP alone.
     */
    private Intent createReaderIntent(String magazineName, String magazineId, String editionId, String fileData) {
        Intent intent = new Intent(context, PDFActivity.class);
        intent.putExtra("magazineName", magazineName);
        intent.putExtra("magazineId", magazineId);
        // The edition id is joined to an empty string, so a null id is sent as the text "null".
        intent.putExtra("editionId", "" + editionId);

        if (fileData.equalsIgnoreCase("0")) {
            intent.putExtra("hasToShowSubscription", true);
        } else {
            intent.putExtra("hasToShowSubscription", false);
        }

        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Finds the issue with this edition id, compared ignoring case, and opens it with the same
     * state codes as the row's download button. When no issue matches, nothing happens. New users
     * are sent through navigateToIssueOrLogin instead.
     */
    public void openIssueForPurchase(String editionId, IssueDetailsHolder issueDetailsHolder) {

        if (!AppPreferences.getInstance(getActivity()).getString("isNewUser").equals("1")) {

            Issues selectedIssues = null;
            for (int i = 0; i < issueDetailsHolder.getIssueList().size(); i++) {
                if (issueDetailsHolder.getIssueList().get(i).getEditionId().equalsIgnoreCase(editionId)) {
                    selectedIssues = issueDetailsHolder.getIssueList().get(i);
                    break;
                }
            }

            if (selectedIssues != null) {
                if (goldUser) {
                    if (goldStatus.equalsIgnoreCase("1")) {
                        openIssue(selectedIssues, "1", userDetails.getUserID());
                    } else if (goldStatus.equalsIgnoreCase("2")) {
                        openIssue(selectedIssues, "2", userDetails.getUserID());
                    }
                } else if (issueDetailsHolder.getSubscribedIssueListArray().contains(selectedIssues.getEditionId())) {
                    openIssue(selectedIssues, "3", userDetails.getUserID());
                } else if (issueDetailsHolder.getSingleIssuePurchasedList().contains(selectedIssues.getEditionId())) {
                    openIssue(selectedIssues, "4", userDetails.getUserID());
                } else {
                    openIssue(selectedIssues, "5", userDetails.getUserID());
                }
            }
        } else {
            AppUtils.navigateToIssueOrLogin(getActivity());
        }
    }

    public void openBookmark(String sharingId, String sharingPgNo, String fileData) {
        // A fileData of "" (not "0") means no subscription offer is shown.
        Intent intent = createReaderIntent(magazineName, magazineId, sharingId, fileData);
        intent.putExtra("user_selected", "bookmark");
        intent.putExtra("page", sharingPgNo);
        intent.putExtra("isIssueScreen", true);
        // The reader is started for a result and the activity is finished right after, so the
        // reader replaces the issue screen.
        startActivityForResult(intent, readerRequestCode);
        getActivity().finish();
    }

    /**
     * A missing preference counts as "0", meaning not a new user.
     */
    private boolean isNewUser() {
        return AppPreferences.getInstance(getActivity()).getStringOrDefault("isNewUser", "0").equalsIgnoreCase("1");
    }

    /**
     * Any screen_type other than "1" counts as a tablet.
     */
    private boolean isTabletLayout() {
        return !getResources().getString(R.string.screen_type).equalsIgnoreCase("1");
    }

    @Override
    public void onIssueDetailsLoaded(IssueDetailsHolder issueDetailsHolder) {
        if (isAdded() && issueDetailsHolder != null && issueDetailsHolder.getSpecialIssueList() != null && issueDetailsHolder.getSpecialIssueList().size() > 0) {

            specialIssuesLayout.setVisibility(View.VISIBLE);

            try {
                ((SimpleItemAnimator) specialIssuesRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The adapter is filtered by libraryId and given the downloaded ids before its
            // listener is set.
            specialIssuesAdapter = new SpecialIssuesAdapter(getActivity(), imageManager, issueDetailsHolder, false);
            specialIssuesRecyclerView.setAdapter(specialIssuesAdapter);
            specialIssuesAdapter.setFilterText(libraryId);
            specialIssuesAdapter.setDownloadingIds(downloadedList);
            specialIssuesAdapter.setListener(new SpecialIssuesAdapter.IssueActionListener() {
                @Override
                public void onDownloadClick(Issues mIssues, ArrayList<String> goldPurchasedList, ArrayList<String> SingleIssuePurchased) {

                    if (AppPreferences.getInstance(getActivity()).getString("isNewUser").equals("1")) {
                        AppUtils.navigateToIssueOrLogin(getActivity());
                    } else if (mIssues != null) {
                        if (goldUser) {
                            if (goldStatus.equalsIgnoreCase("1")) {
                                openIssue(mIssues, "1", userDetails.getUserID());
                            } else if (goldStatus.equalsIgnoreCase("2")) {
                                openIssue(mIssues, "2", userDetails.getUserID());
                            }
                        } else {
                            if (goldPurchasedList.contains(mIssues.getEditionId())) {
                                openIssue(mIssues, "3", userDetails.getUserID());
                            } else if (SingleIssuePurchased.contains(mIssues.getEditionId())) {
                                openIssue(mIssues, "4", userDetails.getUserID());
                            } else {
                                openIssue(mIssues, "5", userDetails.getUserID());
                            }
                        }
                    }
                }

                @Override
                public void onReadIssue(String editionId) {
                    // Reading from special issues passes "1" as file data.
                    openPreview(editionId, "1");
                }

                @Override
                public void onLoginRequired() {

                    if (listener != null)
                        listener.handleNewUser();
                }

                @Override
                public void onBuyIssue(boolean paymentThroughGoogle, Issues currentIssue, String priceText) {
                    startPurchase(currentIssue, priceText, paymentThroughGoogle);
                }

                @Override
                public void onShowDescription(String currentEditionName, String currentEditionDescription) {
                    // Special-issue descriptions carry no magazine title or magazine description.
                    showDescription("", "", currentEditionName, currentEditionDescription);
                }

                @Override
                public void onNewUser() {
                    if (listener != null)
                        listener.showLogin();
                }
            });

            // The view-all button appears only when the holder asks for it.
            if (issueDetailsHolder.isHasToShowSpecialIssueViewAll()) {
                specialIssuesLoadMore.setVisibility(View.VISIBLE);
            }

            // Related magazines are started here only when the magazine lists some. Otherwise the
            // chain goes straight on to clips and categories.
            if (magazineData != null && magazineData.getRelatedMagazines() != null && !magazineData.getRelatedMagazines().isEmpty()) {
                loadRelatedMagazines();
            } else {
                loadClips();
            }

            // Special-issue prices, positions 0 up to the list size, are flagged as special so
            // that onPricesLoaded sends them to this adapter.
            GetPriceFromIdentifier allIssues = new GetPriceFromIdentifier();
            allIssues.setStartPosition(0);
            allIssues.setEndPosition(issueDetailsHolder.getSpecialIssueList().size());
            allIssues.setSpecialIssue(true);
            allIssues.setIssuesArrayList(issueDetailsHolder.getSpecialIssueList());
            requestPrices(allIssues);
        }
    }

    /**
     * Requests the details again with loadState "2", so showDetails refreshes the existing issues
     * adapter, then re-reads the downloaded ids.
     */
    public void reloadMagazine() {
        loadState = "2";
        new IssueDetailsTask2(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, magazineId, "11", loadState);
        downloadedList.clear();
        downloadedList = localDatabase.getDownloadedEditionIds(magazineId, "1");
    }

    private void promptLogin() {
        if (listener != null)
            listener.showLogin();
    }

    /**
     * Sends the ad campaign request for this magazine with the device type. It is skipped when the
     * fragment has no activity.
     */
    private void loadPageStatus() {
        if (getActivity() == null) {
            return;
        }

        // screen_type "1" maps to "android", and any other value to "androidtab". The third entry
        // in the request is always empty.
        String deviceType = getResources().getString(R.string.screen_type).equals("1") ? "android" : "androidtab";
        String[] adData = new String[]{magazineId, deviceType, ""};
        AdCampaignTask adCampaignTask = new AdCampaignTask(context);
        adCampaignTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, adData);
    }
}
