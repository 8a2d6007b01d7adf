/*
 * Builds one magazine's page: the newest issue's cover with read and download controls, then
 * optional rows of articles, special issues, related titles, clips and popular categories.
 * onViewCreated calls loadIssueDetails, and the result arrives in showDetails, which binds the top
 * issue and the recent-issues row. Each later row's callback starts the next background task, so
 * the rows fill in as a chain. Entitlement fields (isGoldUser, goldStatus, canRead, userDetails)
 * are set by bindIssueDetails and updateBuyState and read by the click handlers. The host pushes
 * download and purchase events in through public methods and is reached only through the listener
 * held between onAttach and onDetach.
 */
package app.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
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

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.adapters.ArticlesAdapter;
import app.adapters.CategoryAdapter;
import app.adapters.ClipsAdapter;
import app.adapters.IssueListAdapter2;
import app.adapters.RelatedMagazinesAdapter;
import app.adapters.SpecialIssuesAdapter;
import app.callbacks.IssueListCallbacks;
import app.database.MagazineDatabase;
import app.ui.ColorUtils;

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
import com.evrorex.edzter.common.models.OtherEditions;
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
import com.evrorex.edzter.task.RelatedMagazinesTask;
import com.evrorex.edzter.task.ReaderClipsTask;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.BaseAsyncTask;
import com.evrorex.edzter.utils.ImageUrlHelper;
import com.evrorex.edzter.views.EditionListFragment;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

import java.util.ArrayList;
import java.util.HashMap;

public class IssueFragment extends Fragment implements IssueDetailsTask2.IssueDetailsListener, ArticleLoadTask.ArticleLoadListener, IssueDetailsTask3.IssueDetailsListener, RelatedMagazinesTask.RelatedMagazinesListener, PriceComputationTask.PriceComputationListener, FavouriteToggleTask.FavouriteToggleListener, View.OnClickListener, ReaderClipsTask.ClipsListener, PopularCategoryTask.PopularCategoriesListener, ClipsAdapter.OnFirstClipClickListener {

    /**
     * Keys for the creation arguments. The magazine id, sharing id and sharing page keys are
     * reused as saved-state keys in onSaveInstanceState, but the name key is not saved, so after a
     * restore magazineName stays empty until showDetails reads the name from the metadata.
     */
    private static final String ARG_MAG_NAME = "arg_mag_name";
    private static final String ARG_MAGAZINE_ID = "arg_magazine_id";
    private static final String ARG_SHARING_ID = "arg_sharing_id";
    private static final String ARG_SHARING_PGNO = "arg_sharing_pgno";

    /**
     * Starts empty, is filled from the arguments or saved state in onCreate, and is overwritten in
     * showDetails with the id carried by the loaded holder. Every background task below is keyed
     * by this value.
     */
    private String magazineId = "";
    private String magazineName = "";
    /**
     * Id of the first issue in the loaded list, set in bindIssueDetails. The download callbacks
     * compare incoming ids with it to decide whether an event updates the big cover controls or a
     * row in one of the adapters.
     */
    private String editionId;
    private String editionName;
    private String editionImageUrl;
    private String editionDescription;
    private String sharingId;
    private String sharingPageNo;
    /**
     * Path handed to ArticleLoadTask and replaced by the one returned in onArticlesLoaded. It is
     * written to and read from saved state, so a recreated fragment asks for articles with the
     * last known path.
     */
    private String articlePath = "";
    /**
     * Copied from the magazine metadata in showDetails. Only the value "1" lets onClipsLoaded show
     * the clips row; anything else, including this empty default, hides it.
     */
    private String isClipAvailable = "";
    /**
     * Set by bindIssueDetails and updateBuyState; the download handlers only act on "1" and "2"
     * while isGoldUser is true, choosing the matching download code.
     */
    private String goldStatus = "0";
    /**
     * Read from preferences in onCreateView. When it is longer than two characters, updateBuyState
     * blocks reading unless the gold status is "1" or "2"; it is also given to the special-issue
     * adapter as its filter text.
     */
    private String smartzoneLibId;
    /**
     * Value of the screen_type resource that selects the mobile layout; isTablet is true for any
     * other value.
     */
    private String screenTypeOne = "1";
    private String priceText;
    /**
     * Edition ids read from the database, handed to the adapters through setDownloadingIds. Each
     * refresh clears this list and then replaces the field with a new list, so every refresh must
     * hand the new list to the adapter again, as the download callbacks do.
     */
    private ArrayList downloadedIssueIds = new ArrayList();
    private String price;

    /**
     * Request code for the PDF reader launched in openPageBookmark.
     */
    private final int pdfRequestCode = 250;

    /**
     * Created in showDetails only when the holder has more than one issue, and nulled in onDetach,
     * so every use checks it for null first.
     */
    private IssueListAdapter2 issueAdapter;
    private SpecialIssuesAdapter specialIssueAdapter;

    private int screenHeight;
    private int screenWidth;
    private String sectionTitle = "";
    /**
     * Set to "0" in onCreate and loadIssueDetails callers, and to "1" when the view is destroyed.
     * showDetails keeps the existing issueAdapter only when this is "2"; any other value builds a
     * new adapter from the fresh holder.
     */
    private String pageState = "1";
    private boolean isPaymentThroughGoogle;
    private boolean isGoldUser;
    /**
     * Set to true when a favourite toggle had to stop for login, and back to false when
     * reloadUserAndToggleFavourite retries it.
     */
    public boolean waitingToDownload = false;
    /**
     * True once the favourite prompt has been revealed; toggleFavourite then sends the showcase
     * event instead of the normal favourite click event.
     */
    private boolean showcaseShown = false;
    /**
     * Decides whether the cover's download button may start a download. It starts true and is
     * recomputed by updateBuyState; onResume and showIssues only refresh the cover progress while
     * it is true.
     */
    private boolean canRead = true;

    //Models
    private Issues currentIssue;
    private GetMagazineData magazineData;
    private IssueDetailsHolder issueDetailsHolder;
    private UserDetails userDetails;
    private ForexPrice forexPrice;
    private IssueListCallbacks listener;
    private IabHelper billingHelper;

    //Layout & Components
    private AppCompatTextView dateText;
    private AppCompatTextView offerText;
    private LinearLayout mainLayout;
    private AppCompatButton previewButton;
    private AppCompatButton subscribeButton;
    private AppCompatButton readButton;
    private AppCompatButton goldLiteButton;
    private AppCompatButton viewAllPlansButton;
    private TextView relatedTitle;
    private RelativeLayout editionsLayout;
    private RelativeLayout recentLayout;
    private TextView editionSelectedText;
    private FrameLayout downloadLayout;
    private ImageView downloadIcon;
    private ImageView downloadCompleteIcon;
    private LinearLayout popularCategoriesLayout;
    private LinearLayout articlesLayout;
    private LinearLayout specialIssueLayout;
    private LinearLayout otherMagazineLayout;
    private LinearLayout trendingClipsLayout;
    private LinearLayout issuesLayout;
    private ProgressBar downloadProgressBar;
    private TextView downloadPercentageText;
    private RelativeLayout progressLayout;

    // Magazine & Editions Information
    private AppCompatTextView publisherName;
    private AppCompatTextView magazineDescription;
    private ImageView magGoldIcon;
    private ImageView favouriteIcon;
    private RecyclerView articlesRecyclerView;
    private RecyclerView specialIssueRecyclerView;
    private RecyclerView otherMagazineRecyclerView;
    private RecyclerView trendingClipsRecyclerView;
    private RecyclerView popularCategoriesRecyclerView;
    private RecyclerView issuesRecyclerView;
    private ImageView specialIssueLoadMore;
    private ImageView clipsLoadMore;
    private ImageView issueImageView;
    private com.bumptech.glide.RequestManager imageLoader;

    //Context
    private Context appContext;

    /**
     * A missing preference falls back to "0", so a user without the key is not treated as new. The
     * match ignores case.
     */
    private boolean isNewUser() {
        AppPreferences appPreferences = AppPreferences.getInstance(getActivity());
        return appPreferences.getString("isNewUser", "0").equalsIgnoreCase("1");
    }

    /**
     * The mobile layout uses screen_type "1"; every other value is treated as a tablet and uses
     * the tablet layout and sizing.
     */
    private boolean isTablet() {
        return !getResources().getString(R.string.screen_type).equalsIgnoreCase(screenTypeOne);
    }

    /**
     * Has a side effect: it reloads userDetails from the database each time, replacing whatever
     * showDetails or a purchase event stored. A user counts as logged in only with a non-null,
     * non-empty id other than "0".
     */
    private boolean isLoggedIn() {
        userDetails = dbHelper.getUserDetails();
        return userDetails != null && userDetails.getUserID() != null && !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equalsIgnoreCase("0");
    }

    /**
     * Created and opened in onCreate; reloadUserAndToggleFavourite creates or reopens it again if
     * needed before reading the user.
     */
    private MagazineDatabase dbHelper;

    /**
     * Normal entry: the name is stored so the page can show it before the metadata arrives.
     */
    public static IssueFragment newInstance(String magazineId, String magName) {
        IssueFragment fragment = new IssueFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MAGAZINE_ID, magazineId);
        args.putString(ARG_MAG_NAME, magName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sharing support
     */
    public static IssueFragment newSharingInstance(String magazineID,String editionId,String pageNo) {
        IssueFragment fragment = new IssueFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MAGAZINE_ID, magazineID);
        args.putString(ARG_SHARING_ID, editionId);
        args.putString(ARG_SHARING_PGNO, pageNo);
        fragment.setArguments(args);
        return fragment;
    }

    private void  setFavouriteIcon(boolean isFavourite){
        if (isFavourite)
            favouriteIcon.setImageResource(R.drawable.mag_selected_fav);
        else
            favouriteIcon.setImageResource(R.drawable.mag_fav);
    }

    /**
     * Fills the top-issue area from the first entries of the holder's issue list and price list,
     * so both lists must be non-empty. The issue layouts become visible even when the metadata is
     * missing; only then does the method stop early.
     */
    private void bindIssueDetails(final IssueDetailsHolder details) {
        if (details == null) {
            return;
        }
        // Kept before the metadata check because the price computation for special issues later
        // reads this field.
        forexPrice = details.getForexPrice();
        
        issuesLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.VISIBLE);
        
        if (magazineData == null) {
            return;
        }

        // The placeholder colour follows the app's night mode; animation is turned off for both
        // variants.
        com.bumptech.glide.request.RequestOptions options;
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            options = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.color.place_holder_night).dontAnimate();
        } else {
            options = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.color.place_holder_grey).dontAnimate();
        }
        ImageUrlHelper imageUrlHelper = new ImageUrlHelper(appContext);
        // The thumbnail address is also kept in editionImageUrl below, which the host receives and
        // which onClipsLoaded uses for its placeholder clip.
        imageLoader
                .load(imageUrlHelper.getThumbImageUrl(details.getIssueList().get(0).getEditionImage()))
                .apply(options).into(issueImageView);
        imageLoader
                .load(imageUrlHelper.getViewImageUrl(details.getIssueList().get(0).getEditionImage()))
                .apply(options).into(issueImageView);

        dateText.setText(details.getIssueList().get(0).getEditionName());
        currentIssue = details.getIssueList().get(0);
        editionId = details.getIssueList().get(0).getEditionId();
        editionImageUrl = imageUrlHelper.getThumbImageUrl(details.getIssueList().get(0).getEditionImage());

        if (listener != null) {
            listener.onDetailsLoaded(userDetails, forexPrice, magazineData, editionImageUrl);
        }

        editionName = details.getIssueList().get(0).getEditionName();
        editionDescription = details.getIssueList().get(0).getEditionDescription();
        // The first price string decides whether the issue counts as free: null, empty or "free"
        // in any case is free for isFreePrice and for the cover click.
        priceText = details.getIssuePriceList().get(0).getPrice();

        // A non-numeric percentage throws from parseInt; it is caught so the bar keeps its
        // previous value. An empty string skips the update entirely.
        try {
            if (!currentIssue.getDownloadPercentage().equals("")) {
                downloadProgressBar.setProgress(Integer.parseInt(currentIssue.getDownloadPercentage()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the exact string "100" counts as downloaded; any other value shows the download
        // icon instead of the completed one.
        if (currentIssue.getDownloadPercentage().equals("100")) {
            downloadPercentageText.setVisibility(View.GONE);
            downloadProgressBar.setVisibility(View.GONE);
            downloadCompleteIcon.setVisibility(View.VISIBLE);
            downloadIcon.setVisibility(View.GONE);
        } else {
            downloadCompleteIcon.setVisibility(View.GONE);
            downloadIcon.setVisibility(View.VISIBLE);
        }

        // The publisher and description views are bound only in the tablet layout, so this block
        // must stay behind the same isTablet check as in onCreateView.
        if (isTablet()){

            String mIssueTiTle = details.getIssueList().get(0).getEditionName();
            // Two colour spans split the title: for an edition "Issue 5" (length 7) and the text
            // "Issue 5 | English,India", the first span covers 0 to 7 and the second covers 7 to
            // the end.
            SpannableString issueTitle = new SpannableString(mIssueTiTle+" | "+magazineData.getMagLanguage()+","+magazineData.getMagCountry());
            issueTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#434343")), 0, mIssueTiTle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            issueTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#929292")), mIssueTiTle.length(), issueTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            String desc = "<b>"+getResources().getString(R.string.magdescription)+":</b><br/>"+magazineData.getMag_description()+"<br/><b>"+getResources().getString(R.string.issuedescription)+":</b><br/>"+ details.getIssueList().get(0).getEditionDescription();
            magazineDescription.setText(Html.fromHtml(desc));
            publisherName.setText(getActivity().getString(R.string.publishedby)+": "+magazineData.getPublisherName());
            dateText.setText(mIssueTiTle);
        }

        // Status "1" or "2" marks a gold user and keeps the status; "3" keeps the status without
        // gold; otherwise a geo-based gold holder is treated as status "1". None of the branches
        // sets isGoldUser back to false.
        if (details.getGoldStatus().equalsIgnoreCase("1") || details.getGoldStatus().equalsIgnoreCase("2")) {
            isGoldUser = true;
            goldStatus = details.getGoldStatus();
        } else if (details.getGoldStatus().equalsIgnoreCase("3")) {
            goldStatus = "3";
        } else if (details.isGeoBasedGoldUser()){
            isGoldUser = true;
            goldStatus = "1";
        }

        // The handler reads the editionId field at click time, so it follows a later reload of the
        // top issue. The analytics event is sent only when the icon's drawable still shares its
        // constant state with mag_download, that is, when it is not showing the pause image set by
        // the progress callbacks.
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoggedIn())
                    showLoginPrompt();
                else {
                    onIssueSelected(editionId, details);

                    try {
                        Drawable.ConstantState constantState1 = downloadIcon.getDrawable().getConstantState();
                        Drawable.ConstantState constantState2 = getResources().getDrawable(R.drawable.mag_download).getConstantState();
                        HashMap<String, String> APPEventtrack = new HashMap<String, String>();
                        if(constantState1 == constantState2){
                            APPEventtrack.put("OS", "Android");
                            APPEventtrack.put("Action", "MP - Download Click");
                            APPEventtrack.put("Page", "Magazine Page");
                            AppUtils.trackAppClickEvent(getActivity(),APPEventtrack);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The favourite flag comes from the server holder; onFavouriteToggled and
        // onPurchaseNotified update the icon later.
        setFavouriteIcon(details.isFavourite());

        /** Favourite showcase operation starts **/
        if (!AppPreferences.getInstance(getActivity()).getBoolean("fav_showcase",false) && (dbHelper.getFavoritesCount() == 0) && userDetails.getUserID() != null && !userDetails.getUserID().equals("0")){
            showFavouriteShowcase();
        }
        /** Favourite showcase operation ends **/

        updateBuyState(details.getGoldStatus(), details.getSubscribedIssueListArray(), details.getSingleIssuePurchasedList(), priceText, details.getExpiryDate());
        loadRelatedMagazines();

        // Only "1" starts the article load; its callback onArticlesLoaded then decides between
        // loading special issues and related magazines.
        if (details.getMetaData().getIsArticleAvailable().equals("1")) {
            new ArticleLoadTask().startLoad(this, magazineId, "0", articlePath, getContext());
            
        }

        // With special issues flagged, the request goes out with "10" and onIssueDetailsLoaded
        // builds that row. Otherwise related magazines are requested when the metadata lists any,
        // and when none of these apply the loading spinner is hidden here because no further
        // callback will hide it.
        if (details.getMetaData().getIsSpecialIssueAvailable().equals("1")) {
            new IssueDetailsTask3(this, magazineId, "10");
        } else if (magazineData != null && (magazineData.getRelatedMagazines() != null && !magazineData.getRelatedMagazines().isEmpty())) {
            loadRelatedMagazines();
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Recomputes canRead from the gold status and purchase lists. Checks run in order: status "4"
     * blocks; a library id longer than two characters blocks unless the status is "1" or "2"; a
     * logged-in user who is gold, has the edition in either list or sees a free price may read;
     * anyone else is blocked with the progress reset. For example, status "3", logged in, edition
     * in purchased gives canRead true.
     */
    private void updateBuyState(String goldStatus, ArrayList subscribed, ArrayList purchased, String mPrice, long expiryDate) {
        if (goldStatus.equalsIgnoreCase("1") || goldStatus.equalsIgnoreCase("2")) {
            isGoldUser = true;
            this.goldStatus = goldStatus;
        } else if (goldStatus.equalsIgnoreCase("3")) {
            this.goldStatus = goldStatus;
        }

        if (goldStatus.equalsIgnoreCase("4")) {
            canRead = false;
            downloadLayout.setVisibility(View.INVISIBLE);
        } else if (smartzoneLibId != null && smartzoneLibId.length() > 2 && !goldStatus.equalsIgnoreCase("1") && !goldStatus.equalsIgnoreCase("2")) {
            canRead = false;
            downloadLayout.setVisibility(View.INVISIBLE);
        } else if (isLoggedIn() && (isGoldUser || subscribed.contains(editionId) || purchased.contains(editionId) || isFreePrice(mPrice))) {
            canRead = true;
        } else {
            canRead = false;
            downloadIcon.setVisibility(View.VISIBLE);
            downloadProgressBar.setVisibility(View.VISIBLE);
            downloadCompleteIcon.setVisibility(View.GONE);
            downloadProgressBar.setProgress(0);
        }

        // Whatever the branch, the button row ends the same way: only the read button stays
        // visible, with a weight sum of 105.
        readButton.setVisibility(View.VISIBLE);
        mainLayout.setWeightSum(105);
        previewButton.setVisibility(View.GONE);
        goldLiteButton.setVisibility(View.GONE);
        subscribeButton.setVisibility(View.GONE);
        viewAllPlansButton.setVisibility(View.GONE);
        
    }

    /**
     * The stored flag is written as soon as the prompt is shown, not when it is revealed, so the
     * prompt is offered once even if the user dismisses it early; the reveal only sets
     * showcaseShown and sends its event.
     */
    private void showFavouriteShowcase() {
        new MaterialTapTargetPrompt.Builder(getActivity())
                .setTarget(R.id.mobile_favourite_imageview)
                .setPrimaryText(getResources().getString(R.string.fav_show_case_test))
                .setBackgroundColour(ColorUtils.getPrimaryColor(getActivity()))
                .setPrimaryTextSize(R.dimen.sp16)
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                        // STATE_REVEALED is the only prompt state that counts as the user reaching
                        // the favourite target.
                        if (state == MaterialTapTargetPrompt.STATE_REVEALED) {
                            AppUtils.trackFavorite(getActivity(),"ShowCase - Fav");
                            showcaseShown = true;
                        }
                    }
                }).show();
        AppPreferences.getInstance(getActivity()).putBoolean("fav_showcase",true);
    }

    /**
     * Tags the issue with the current magazine id and hands it to the host with the download code
     * chosen by the caller. A special-issue flag of "1" sets the fourth argument to true; the last
     * argument is true for every call from here.
     */
    private void purchaseIssue(final Issues issue, final String result, String user) {
        if (listener != null) {
            issue.setMid(magazineId);
        }

        if (issue.getIsSpecialIssue() != null && issue.getIsSpecialIssue().equalsIgnoreCase("1")) {
            listener.onDownloadRequested(issue, result, user, true, true);
        } else {
            listener.onDownloadRequested(issue, result, user, false, true);
        }
    }

    /**
     * isBookmark is "1" from the list rows and "0" from the cover, preview, read and first-clip
     * actions. The magazine name comes from the metadata, so it must have loaded before a reader
     * can be opened.
     */
    private void openReader(String editionId, String isBookmark) {
        if (listener != null) {
            listener.onIssueSelected(magazineData.getMag_Name(), magazineId, editionId, isBookmark);
        }
    }

    /**
     * Called from async callbacks, so it returns when the fragment is no longer added. The result
     * arrives in onRelatedMagazinesLoaded, which then starts the clips task.
     */
    private void loadRelatedMagazines() {
        if(!isAdded()) return;
        RelatedMagazinesTask task = new RelatedMagazinesTask();
        task.attachView(this,getActivity());
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{magazineId});
    }

    /**
     * Uses the stored userDetails without reloading it from the database, unlike isLoggedIn; users
     * without a usable id are sent to login instead of purchase.
     */
    private void dispatchIssueAction(Issues issue, String result, boolean isSpecialIssue) {
        if (userDetails != null && userDetails.getUserID() != null && !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equalsIgnoreCase("0")) {
            if (listener != null) {
                listener.onSinglePurchase(result, issue, isSpecialIssue);
            }
        } else {
            if (listener != null) {
                listener.openLogin();
            }
        }
    }

    /**
     * For a logged-in user it shows progress, sends one of two analytics events depending on
     * showcaseShown, and starts the toggle task with the stored user id, magazine, name and the
     * device's ANDROID_ID; onFavouriteToggled ends the progress. Otherwise it flags
     * waitingToDownload and opens login.
     */
    private void toggleFavourite() {
        if(!isAdded()) return;
        if (userDetails != null && userDetails.getUserID() != null && !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equalsIgnoreCase("0")) {

            if (listener != null) {
                listener.displayProgress();
            }
            if (showcaseShown)
                AppUtils.trackFavorite(getActivity(),"ShowCase - Favorite Clicked");
            else {
                //Track event. User clicked on favorite button
                HashMap<String, String> APPEventtrack = new HashMap<String, String>();
                APPEventtrack.put("OS", "Android");
                APPEventtrack.put("Type", "Favorite");
                APPEventtrack.put("Action", "MP - Favorite Click");
                APPEventtrack.put("Page", "Magazine Page");
                AppUtils.trackAppClickEvent(getActivity(), APPEventtrack);
            }

            String user_id = AppPreferences.getInstance(getContext()).getUserId(getContext());
            String unique_id = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

            new FavouriteToggleTask().startFromFragment(this, magazineId, user_id, magazineName, unique_id);
        } else {
            if (listener != null) {
                waitingToDownload = true;
                listener.openLogin();
            }
        }
    }

    /**
     * Forwards the four texts to the host; special-issue rows pass empty magazine fields and their
     * own title and description in the edition slots.
     */
    private void showDescription(String magazineName, String magazineDescription, String editionName, String editionDescription) {
        if (listener != null) {
            listener.onDescriptionRequested(magazineName, magazineDescription, editionName, editionDescription);
        }
    }


    /**
     * Shows the editions selector only when the metadata lists other editions. The label takes the
     * name of the entry marked currentEdt "1"; if several are marked the last one wins, and if
     * none is the label keeps its layout text.
     */
    private void showOtherEditions(final IssueDetailsHolder issueDetails) {
        if (issueDetails.getMetaData().getOtherEditions() != null && issueDetails.getMetaData().getOtherEditions().size() > 0) {
            editionsLayout.setVisibility(View.VISIBLE);
            for (OtherEditions editions : issueDetails.getMetaData().getOtherEditions()) {
                if (editions.getCurrentEdt().equals("1")) {
                    editionSelectedText.setText(editions.getEdtName());
                }
            }

            editionsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> APPEventtrack = new HashMap<String, String>();
                    APPEventtrack.put("OS", "Android");
                    APPEventtrack.put("Action", "MP - Newspaper Edition");
                    APPEventtrack.put("Page", "Magazine Page");
                    AppUtils.trackAppClickEvent(getActivity(), APPEventtrack);

                    EditionListFragment editionDialog = new EditionListFragment(appContext, issueDetails.getMetaData().getOtherEditions());
                    editionDialog.show(getChildFragmentManager(), "dialog");
                    editionDialog.setOnEditionSelectedListener(new EditionListFragment
                            .OnEditionSelectedListener() {
                        @Override
                        public void onEditionSelected(String editionId) {
                            HashMap<String, String> APPEventtrack = new HashMap<String, String>();
                            APPEventtrack.put("OS", "Android");
                            APPEventtrack.put("Action", "MP - Newspaper Edition Item");
                            APPEventtrack.put("Page", "Magazine Page");
                            AppUtils.trackAppClickEvent(getActivity(), APPEventtrack);
                            // The chosen edition is saved under a magazine key in
                            // "Newspaper_Preference". The key starts as magazineId and is replaced
                            // by any listed edition's mid that is already a key there, the last
                            // match winning: with editions A and B and only B stored, B is
                            // overwritten. A new issue activity then opens with the chosen edition
                            // id as its magazine id, and this activity finishes.
                            SharedPreferences sharedpref = appContext.getSharedPreferences("Newspaper_Preference", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedpref.edit();
                            String currentMagId = magazineId;
                            for (OtherEditions other : issueDetails.getMetaData().getOtherEditions())
                            {
                                if (sharedpref.contains(other.getMid()))
                                    currentMagId = other.getMid();
                            }
                            editor.putString(currentMagId, editionId);
                            // commit writes synchronously, so the value is stored before the
                            // activity switch below.
                            editor.commit(); // commit changes
                            Intent i = new Intent(appContext, IssueActivityNew.class);
                            i.putExtra("magazine_id",editionId);
                            appContext.startActivity(i);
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
     * The billing helper is borrowed from the host only when the host is IssueActivityNew; with
     * any other host it stays null and the price task receives null.
     */
    private void ensureBillingHelper() {
        if (billingHelper == null && getActivity() instanceof IssueActivityNew) {
            billingHelper = ((IssueActivityNew) getActivity()).getIabHelper();
        }
    }

    private void loadSpecialIssuePrices(GetPriceFromIdentifier getPriceFromIdentifier) {
        ensureBillingHelper();
        // The result comes back through onPricesLoaded with the special-issue flag and positions
        // set in the request.
        new PriceComputationTask(this, billingHelper, forexPrice,getPriceFromIdentifier);

    }

    /**
     * "0" for show turns the subscription prompt on; every other value, including the empty string
     * passed by openPageBookmark, turns it off. Concatenating with "" turns a null edition id into
     * the text "null". setFlags replaces any flags with CLEAR_TOP alone.
     */
    private Intent buildPdfIntent(String magName, String magId, String editionId, String show) {
        Intent intent = new Intent(appContext, PDFActivity.class);
        intent.putExtra("magazineName", magName);
        intent.putExtra("magazineId", magId);
        intent.putExtra("editionId", "" + editionId);
        if (show.equalsIgnoreCase("0"))
            intent.putExtra("hasToShowSubscription", true);
        else
            intent.putExtra("hasToShowSubscription", false);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }

    /**
     * Skipped when no activity is attached because getResources needs one. The campaign task gets
     * the magazine id, "android" or "androidtab" by screen type, and an empty third value.
     */
    private void loadTrackingInfo() {
        if  ( getActivity() != null ) {
            String screenType = getResources().getString(R.string.screen_type); // 1- mobile , Others -Tab
            if (screenType.equals("1"))
                screenType = "android";
            else
                screenType = "androidtab";

            String mUrl[] = new String[3];
            mUrl[0] = magazineId;
            mUrl[1] = screenType;
            mUrl[2] = "";
            AdCampaignTask task = new AdCampaignTask(appContext);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mUrl);
        }
    }

    private void showLoginPrompt(){
        if(listener!=null){
            listener.openLogin();
        }
    }

    /**
     * A missing or empty price counts as free, as does "free" in any case.
     */
    private boolean isFreePrice(String mPrice){
        return mPrice == null || mPrice.isEmpty() || mPrice.equalsIgnoreCase("free");
    }

    /**
     * Tapping the first clip opens the top issue in the reader without bookmark mode.
     */
    @Override
    public void onFirstClipClick() {
        openReader(editionId, "0");
    }

    @Override
    public void showError(String error) {
        if (listener != null)
            listener.showError(error);
    }

    public void onClipClick(String id) {
        if (listener != null) {
            listener.openClip(id);
        }
    }

    /**
     * Called by the host after a purchase. With both metadata and holder present it recomputes the
     * buy state from the event's lists using the stored price and the holder's expiry, refreshes
     * the favourite icon and both adapters, and tells the host; without them it reloads the whole
     * page with state "0".
     */
    public void onPurchaseNotified(PurchaseNotifyModel event){

        if(!isAdded()) return;
        if(event==null) return;
        userDetails =event.getUserDetails();
        if (magazineData != null && issueDetailsHolder!=null) {
            updateBuyState(event.getGoldStatus(), event.getSubscribedIssueList(), event.getSingleIssuePurchase(), priceText, issueDetailsHolder.getExpiryDate());
            setFavouriteIcon(event.isFavourite());

            if(issueAdapter!=null){
                issueAdapter.updatePurchases(event);
            }
            if(specialIssueAdapter!=null){
                specialIssueAdapter.updatePurchases(event);

            }
            if (listener != null) {
                listener.onDetailsLoaded(userDetails, forexPrice, magazineData, editionImageUrl);
            }
        }
        else{
            loadIssueDetails("0");

        }

    }

    /**
     * Last step of the loading chain, so the spinner is hidden whether or not any categories came
     * back; the row becomes visible only for a non-empty list.
     */
    @Override
    public void onPopularCategoriesLoaded(ArrayList topTen) {
        progressLayout.setVisibility(View.GONE);
        if(topTen != null && topTen.size()>0){
            popularCategoriesLayout.setVisibility(View.VISIBLE);
            CategoryAdapter adapter = new CategoryAdapter(topTen,getActivity(),"");
            popularCategoriesRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * Events for the top issue update the cover; others go to whichever adapter matches the
     * special-issue flag. The "download" extra wins over "process_progress": a "download" of "42"
     * sets the bar to 42, stores "42" in the issue and shows the downloading text followed by
     * "42%". Both branches parse without a catch, so the extra must be numeric.
     */
    public void onDownloadProgress(Intent intent, String id, String editionId, boolean isSpecialIssue) {

        if (editionId.equals(this.editionId)) {
            downloadPercentageText.setVisibility(View.VISIBLE);
            if (intent.getStringExtra("download") != null) {
                currentIssue.setDownnloadPercentage(intent.getStringExtra("download"));
                downloadProgressBar.setProgress(Integer.parseInt(intent.getStringExtra("download")));
                downloadIcon.setImageResource(R.drawable.mag_pause);
                downloadPercentageText.setText(getResources().getString(R.string.downloading) + " " + intent.getStringExtra("download") + "%");
            } else {
                currentIssue.setDownnloadPercentage(intent.getStringExtra("process_progress"));
                downloadProgressBar.setProgress(Integer.parseInt(intent.getStringExtra("process_progress")));
                downloadPercentageText.setText(getResources().getString(R.string.downloading) + " " + intent.getStringExtra("process_progress") + "%");
                downloadIcon.setImageResource(R.drawable.mag_pause);
            }

        } else if (!isSpecialIssue && issueAdapter != null) {
            issueAdapter.updateDownloadProgress(intent, editionId);
        } else if (isSpecialIssue && specialIssueAdapter != null) {
            specialIssueAdapter.updateDownloadProgress(intent, editionId);
        }
    }

    /**
     * Sizes the tablet cover from the longer screen side: portrait reads heightPixels and
     * landscape swaps in widthPixels. Mobile layouts keep their layout sizes.
     */
    public void adjustLayoutSize() {
        if (isTablet()) {
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                screenWidth = displayMetrics.widthPixels;
                screenHeight = displayMetrics.heightPixels;

                int imageWidth;
                int imageHeight;

                if (getActivity().getResources().getString(R.string.screen_type).equals("2") || getActivity().getResources().getString(R.string.screen_type).equals("3")) {
                    // Types "2" and "3" use a quarter of that side, others a third, with a 3:4
                    // width. For a 2000 px side, type "2" gives height 500 and width (500/4)*3 =
                    // 375; other types give height 666 and width (666/4)*3 = 498 after integer
                    // division.
                    imageWidth = (screenHeight / 4) / 4 * 3;
                    imageHeight = screenHeight / 4;
                } else {
                    imageWidth = (screenHeight / 3) / 4 * 3;
                    imageHeight = screenHeight / 3;
                }
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        imageWidth, imageHeight);
                issueImageView.setLayoutParams(layoutParams);
                // The read and preview buttons are set to the image width so they line up under
                // the cover.
                readButton.getLayoutParams().width = imageWidth;
                previewButton.getLayoutParams().width = imageWidth;
            } else {

                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                screenWidth = displayMetrics.heightPixels;
                screenHeight = displayMetrics.widthPixels;

                int imageWidth;
                int imageHeight;
                if (getActivity().getResources().getString(R.string.screen_type).equals("2") || getActivity().getResources().getString(R.string.screen_type).equals("3")) {
                    imageWidth = (screenHeight / 4) / 4 * 3;
                    imageHeight = screenHeight / 4;
                } else {
                    imageWidth = (screenHeight / 3) / 4 * 3;
                    imageHeight = screenHeight / 3;
                }

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        imageWidth, imageHeight);
                issueImageView.setLayoutParams(layoutParams);
                readButton.getLayoutParams().width = imageWidth;
                previewButton.getLayoutParams().width = imageWidth;
            }
        }
    }

    /**
     * Builds the special-issues row only when the holder carries at least one special issue; an
     * empty or null result leaves the row hidden and the spinner as it was.
     */
    @Override
    public void onIssueDetailsLoaded(IssueDetailsHolder issueDetailsHolder) {
        if(!isAdded()) return;
        if (issueDetailsHolder != null && issueDetailsHolder.getSpecialIssueList() != null && issueDetailsHolder.getSpecialIssueList().size() > 0) {
            specialIssueLayout.setVisibility(View.VISIBLE);
            // Turning off change animations stops rows from cross-fading on every price or
            // progress update; the cast throws if the animator is of another type, which is caught
            // and leaves animations on.
            try {
                ((SimpleItemAnimator) specialIssueRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            specialIssueAdapter = new SpecialIssuesAdapter(getActivity(), imageLoader, issueDetailsHolder, false);
            specialIssueRecyclerView.setAdapter(specialIssueAdapter);
            specialIssueAdapter.setFilterText(smartzoneLibId);
            specialIssueAdapter.setDownloadingIds(downloadedIssueIds);
            specialIssueAdapter.setListener(new SpecialIssuesAdapter.IssueActionListener() {
                @Override
                public void onDownloadClick(Issues issue, ArrayList subscribed, ArrayList purchased) {
                    // New users are sent on by navigateToIssueOrLogin before any download code is
                    // chosen.
                    if(AppPreferences.getInstance(getActivity()).getString("isNewUser").equals("1")){
                        AppUtils.navigateToIssueOrLogin(getActivity());
                        return;
                    }
                    if (issue != null) {
                        // Download codes: gold with status "1" or "2" sends that status; gold with
                        // any other status sends nothing; otherwise an edition in the subscribed
                        // list sends "3", in the purchased list "4", and anything else "5". The
                        // same order is used by onIssueSelected and the recent-issues row.
                        if (isGoldUser) {
                            if (goldStatus.equalsIgnoreCase("1")) {
                                purchaseIssue(issue, "1", userDetails.getUserID());
                            } else if (goldStatus.equalsIgnoreCase("2")) {
                                purchaseIssue(issue, "2", userDetails.getUserID());
                            }
                        } else if (subscribed.contains(issue.getEditionId())) {
                            purchaseIssue(issue, "3", userDetails.getUserID());
                        } else if (purchased.contains(issue.getEditionId())) {
                            purchaseIssue(issue, "4", userDetails.getUserID());
                        } else {
                            purchaseIssue(issue, "5", userDetails.getUserID());
                        }
                    }
                }

                @Override
                public void onReadIssue(String edition) {
                    openReader(edition, "1");
                }

                @Override
                public void onBuyIssue(boolean singleIssue, Issues issue, String payFrom) {
                    dispatchIssueAction(issue, payFrom, singleIssue);

                }

                @Override
                public void onShowDescription(String magazineName, String magazineDescription) {
                    // Special issues carry no separate magazine text, so empty strings fill the
                    // magazine slots and the issue's name and description go into the edition
                    // slots.
                    showDescription("", "", magazineName, magazineDescription);
                }

                @Override
                public void onLoginRequired() {
                    if (listener != null) {
                        listener.openLogin();
                    }
                }

                @Override
                public void onNewUser() {
                    if (listener != null) {
                        listener.onLoginRequired();
                    }
                }
            });

            if (issueDetailsHolder.isHasToShowSpecialIssueViewAll()) {
                specialIssueLoadMore.setVisibility(View.VISIBLE);
            }

            // Related titles follow only when the metadata lists any; otherwise the spinner is
            // hidden because no later callback in this branch will hide it.
            if (magazineData != null && (magazineData.getRelatedMagazines() != null && !magazineData.getRelatedMagazines().isEmpty())) {
                loadRelatedMagazines();
            } else {
                progressLayout.setVisibility(View.GONE);
            }

            // Prices are asked for the whole special list in one range: six special issues give
            // start 0 and end 6, and onPricesLoaded passes the same bounds back to the adapter.
            GetPriceFromIdentifier getPriceFromIdentifier =new GetPriceFromIdentifier();
            getPriceFromIdentifier.setStartPosition(0);
            getPriceFromIdentifier.setEndPosition(issueDetailsHolder.getSpecialIssueList().size());
            getPriceFromIdentifier.setSpecialIssue(true);
            getPriceFromIdentifier.setIssuesArrayList(issueDetailsHolder.getSpecialIssueList());

            loadSpecialIssuePrices(getPriceFromIdentifier);
        }
    }

    /**
     * Called from the cover's download button with the top edition id. The issue is looked up
     * case-insensitively in the holder's list, and if no entry matches nothing happens. When
     * canRead is false the host is told through onNoopAction instead.
     */
    public void onIssueSelected(String editionId, IssueDetailsHolder details) {
        if(AppPreferences.getInstance(getActivity()).getString("isNewUser").equals("1")){
            AppUtils.navigateToIssueOrLogin(getActivity());
            return;
        }
        if (canRead) {
            Issues issue = null;
            for (int i = 0; i < details.getIssueList().size(); i++) {
                if (details.getIssueList().get(i).getEditionId().equalsIgnoreCase(editionId)) {
                    issue = details.getIssueList().get(i);
                    break;
                }
            }
            if (issue != null) {
                if (isGoldUser) {
                    if (goldStatus.equalsIgnoreCase("1")) {
                        purchaseIssue(issue, "1", userDetails.getUserID());
                    } else if (goldStatus.equalsIgnoreCase("2")) {
                        purchaseIssue(issue, "2", userDetails.getUserID());
                    }
                } else if (details.getSubscribedIssueListArray().contains(issue.getEditionId())) {
                    purchaseIssue(issue, "3", userDetails.getUserID());
                } else if (details.getSingleIssuePurchasedList().contains(issue.getEditionId())) {
                    purchaseIssue(issue, "4", userDetails.getUserID());
                } else {
                    purchaseIssue(issue, "5", userDetails.getUserID());
                }
            }
        } else {
            listener.onNoopAction();
        }
    }

    /**
     * Opens the PDF reader on one edition at the given page in bookmark mode, marked as coming
     * from the issue screen, then finishes the host activity.
     */
    public void openPageBookmark(String editionId, String pageNumber, String show) {

        Intent intent = buildPdfIntent(magazineName, magazineId, editionId, show);
        intent.putExtra("user_selected", "bookmark");
        intent.putExtra("page", pageNumber);
        intent.putExtra("isIssueScreen", true);
        startActivityForResult(intent, pdfRequestCode);
        getActivity().finish();
    }

    /**
     * Stores the page state, starts the details task on the thread pool with the magazine id,
     * "11", that state and the name, and refreshes the downloaded ids from the database. The task
     * result arrives later in showDetails, which reads the refreshed list.
     */
    public void loadIssueDetails(String pageState) {

        this.pageState = pageState;
        IssueDetailsTask2 task = new IssueDetailsTask2(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, magazineId, "11", pageState, magazineName);
        downloadedIssueIds.clear();
        downloadedIssueIds = dbHelper.getDownloadedEditionIds(magazineId, "1");
    }

    /**
     * Reopens the database if needed and reloads the user before retrying the favourite toggle, so
     * a login that happened meanwhile is seen; does nothing when the fragment is detached.
     */
    public void reloadUserAndToggleFavourite() {
        if (isAdded()) {
            if (dbHelper == null) {
                dbHelper = new MagazineDatabase(getActivity());
            }
            if (!dbHelper.getDatabase().isOpen()) {
                dbHelper.open();
            }
            waitingToDownload = false;
            userDetails = dbHelper.getUserDetails();
            toggleFavourite();
        }
    }

    /**
     * The host activity must implement IssueListCallbacks or the cast throws. The attach context
     * is kept in appContext for intents, preferences and tasks.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            listener = (IssueListCallbacks) getActivity();
        }
        this.appContext = context;
    }

    /**
     * Routes every click registered in onCreateView by view id; most branches send an analytics
     * event first and then call the host through the listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_issue_preview_btn:
                HashMap<String, String> APPEventtrack = new HashMap<String, String>();
                APPEventtrack.put("OS", "Android");
                APPEventtrack.put("Type", "Magazine Reader Page");
                APPEventtrack.put("Action", "MP - Preview Click");
                APPEventtrack.put("Page", "Magazine Page");
                AppUtils.trackAppClickEvent(getActivity(), APPEventtrack);
                openReader(editionId, "0");
                break;
            case R.id.top_issue_read_btn:
                APPEventtrack = new HashMap<String, String>();
                APPEventtrack.put("OS", "Android");
                APPEventtrack.put("Type", "Magazine Reader Page");
                APPEventtrack.put("Action", "MP - Read Click");
                APPEventtrack.put("Page", "Magazine Page");
                AppUtils.trackAppClickEvent(getActivity(), APPEventtrack);
                // New users go to the host's login-required flow before any id check.
                if(isNewUser()){
                    if (listener != null) {
                        listener.onLoginRequired();
                    }
                    return;
                }
                if ((userDetails != null) && (userDetails.getUserID() != null) && !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equalsIgnoreCase("0")) {
                    openReader(editionId, "0");
                } else {
                    if(listener!=null){
                        listener.openLogin();
                    }
                }
                break;
            case R.id.topIssue_mobile_imageView:
                APPEventtrack = new HashMap<String, String>();
                APPEventtrack.put("OS", "Android");
                APPEventtrack.put("Action", "MP - Image Click");
                APPEventtrack.put("Page", "Magazine Page");
                AppUtils.trackAppClickEvent(getActivity(), APPEventtrack);
                if(isNewUser()){
                    if (listener != null) {
                        listener.onLoginRequired();
                    }
                }
                else if ((userDetails != null) && (userDetails.getUserID()!=null) && (!userDetails.getUserID().isEmpty()) && (!userDetails.getUserID().equalsIgnoreCase("0"))) {
                    openReader(editionId, "0");
                } else {
                    // Only guests reach this branch. If a stored library name is non-empty and its
                    // validity in seconds is later than now (validity 1500 against now 1000),
                    // login opens. Otherwise a holder that marks this edition as purchased, or a
                    // free price, also opens login; any other guest opens the reader.
                    long now = System.currentTimeMillis() / 1000;
                    String smartzoneName = AppPreferences.getInstance(appContext).getString("smartzone_name");
                    long vailidity = AppPreferences.getInstance(appContext).getLong("smartzone_valdity");
                    // Only reached when userDetails is null or its user id is null, empty or "0".
                    if (!"".equals(smartzoneName) && vailidity > now && (userDetails == null || userDetails.getUserID() == null || userDetails.getUserID().equals("") || userDetails.getUserID().equals("0"))) {
                        if(listener!=null){
                            listener.openLogin();
                        }
                        return;
                    }
                    if (issueDetailsHolder != null && (issueDetailsHolder.getSingleIssuePurchasedList().contains(editionId) || priceText==null || priceText.isEmpty() || priceText.equalsIgnoreCase("free"))) {
                        if(listener!=null){
                            listener.openLogin();
                        }
                        return;
                    }
                    openReader(editionId, "0");
                }
                break;
            case R.id.mobile_favourite_imageview:
                if(isNewUser()){
                    if (listener != null) {
                        listener.onLoginRequired();
                    }
                }
                else {
                    toggleFavourite();
                }
                break;
            case R.id.mobile_fragment_issues_load_more:
                HashMap<String, String> APPEventtrack2 = new HashMap<String, String>();
                APPEventtrack2.put("OS", "Android");
                APPEventtrack2.put("Type", "List All Issues");
                APPEventtrack2.put("Action", "MP - Recent Issue - View All");
                APPEventtrack2.put("Page", "Magazine Page");
                AppUtils.trackAppClickEvent(getActivity(), APPEventtrack2);
                if (listener != null) {
                    listener.openIssueList();
                }
                break;
            case R.id.mobile_fragment_article_load_more:
                HashMap<String, String> APPEventtrack3 = new HashMap<String, String>();
                APPEventtrack3.put("OS", "Android");
                APPEventtrack3.put("Type", "Article Page");
                APPEventtrack3.put("Action", "MP - Recent Articles - View All");
                APPEventtrack3.put("Page", "Magazine Page");
                AppUtils.trackAppClickEvent(getActivity(), APPEventtrack3);
                if (listener != null) {
                    listener.openArticleList();
                }
                break;
            case R.id.issue_fragment_special_issue_load_more:
                HashMap<String, String> APPEventtrack4 = new HashMap<String, String>();
                APPEventtrack4.put("OS", "Android");
                APPEventtrack4.put("Type", "List All Special Issues");
                APPEventtrack4.put("Action", "MP - Special Issues - View All");
                APPEventtrack4.put("Page", "Magazine Page");
                AppUtils.trackAppClickEvent(getActivity(), APPEventtrack4);

                if (listener != null) {
                    listener.openSpecialIssue();
                }
                break;
            case R.id.top_issue_subscribe_btn:
                HashMap<String, String> APPEventtrack5 = new HashMap<String, String>();

                // The event name depends on the button's current text: the renew label, either
                // trial label, or anything else as a plain subscribe click.
                if(subscribeButton.getText().toString().equalsIgnoreCase(appContext.getResources().getString(R.string.renew_now)))
                {
                    APPEventtrack5.put("OS", "Android");
                    APPEventtrack5.put("Type", "Subscription Offers Page");
                    APPEventtrack5.put("Action", "MP - Renew Now Click");
                    APPEventtrack5.put("Page", "Magazine Page");
                    AppUtils.trackAppClickEvent(getActivity(), APPEventtrack5);
                }
                else if(subscribeButton.getText().toString().equalsIgnoreCase(appContext.getResources().getString(R.string.try_frer_for_7_days_now) )||
                        subscribeButton.getText().toString().equalsIgnoreCase(appContext.getResources().getString(R.string.try_30_days)))
                {
                    APPEventtrack5.put("OS", "Android");
                    APPEventtrack5.put("Type", "Subscription Offers Page");
                    APPEventtrack5.put("Action", "MP - Try Free for 7 Days");
                    APPEventtrack5.put("Page", "Magazine Page");
                    AppUtils.trackAppClickEvent(getActivity(), APPEventtrack5);

                }
                else
                {
                    APPEventtrack5.put("OS", "Android");
                    APPEventtrack5.put("Type", "Subscription Offers Page");
                    APPEventtrack5.put("Action", "MP - Subscribe Click");
                    APPEventtrack5.put("Page", "Magazine Page");
                    AppUtils.trackAppClickEvent(getActivity(), APPEventtrack5);
                }
                // The subscription screen needs the metadata's gold value, so it must have loaded
                // before this button is used.
                if(isNewUser()){
                    if (listener != null) {
                        listener.onLoginRequired();
                    }
                }
                else {
                    if (listener != null) {
                        listener.openSubscriptionPayment(editionId,magazineData.getMag_gold());

                    }
                }
                break;
            case R.id.top_issue_viewAllPlans_btn:
                HashMap<String,String> APPEventtrack6 = new HashMap<String, String>();
                APPEventtrack6.put("OS", "Android");
                APPEventtrack6.put("Type", "Subscription Offers Page");
                APPEventtrack6.put("Action", "MP - Subscribe Click");
                APPEventtrack6.put("Page", "Magazine Page");
                if(isNewUser()){
                    if (listener != null) {
                        listener.onLoginRequired();
                    }
                }
                else {
                    if (listener != null) {
                        listener.openSubscriptionPayment(editionId,magazineData.getMag_gold());
                    }
                }
                break;
            case R.id.top_issue_gold_lite_btn:
                if(isNewUser()){
                    if (listener != null) {
                        listener.onLoginRequired();
                    }
                }
                else {
                    if (listener != null) {
                        listener.onPurchaseRequested(userDetails);
                    }
                }
                break;
            case R.id.info_layout:
                HashMap<String, String> APPEventtrack7 = new HashMap<String, String>();
                APPEventtrack7.put("OS", "Android");
                APPEventtrack7.put("Action", "MP - Issue Description Click");
                APPEventtrack7.put("Page", "Magazine Page");
                AppUtils.trackAppClickEvent(getActivity(), APPEventtrack7);
                // Description clicks do nothing until the metadata has loaded; a missing magazine
                // name becomes an empty string.
                if (magazineData != null)
                    showDescription(magazineData.getMag_Name() != null ? magazineData.getMag_Name() : "", magazineData.getMag_description(), editionName, editionDescription);
                break;
            case R.id.tab_top_magazine_description_layout:
                HashMap<String, String> APPEventtrack8 = new HashMap<String, String>();
                APPEventtrack8.put("OS", "Android");
                APPEventtrack8.put("Action", "MP - Issue Description Click");
                APPEventtrack8.put("Page", "Magazine Page");
                AppUtils.trackAppClickEvent(getActivity(), APPEventtrack8);
                if (magazineData != null)
                    showDescription(magazineData.getMag_Name() != null ? magazineData.getMag_Name() : "", magazineData.getMag_description(), editionName, editionDescription);
                break;
        }
    }

    /**
     * Saved state wins over the arguments; on restore the name is not read, so it stays empty. The
     * sharing values default to empty strings from the arguments. The state is reset to "0" so the
     * first showDetails builds a fresh issue adapter, and the image loader is bound to this
     * fragment's lifecycle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            magazineId = savedInstanceState.getString(ARG_MAGAZINE_ID);
            sharingId = savedInstanceState.getString(ARG_SHARING_ID);
            sharingPageNo = savedInstanceState.getString(ARG_SHARING_PGNO);
            articlePath = savedInstanceState.getString("arg_article_path");
        } else if (getArguments() != null) {
            magazineId = getArguments().getString(ARG_MAGAZINE_ID);
            magazineName = getArguments().getString(ARG_MAG_NAME, "");
            sharingId = getArguments().getString(ARG_SHARING_ID, "");
            sharingPageNo = getArguments().getString(ARG_SHARING_PGNO, "");
        }
        pageState = "0";
        dbHelper = new MagazineDatabase(getActivity());

        //open the database
        if (!dbHelper.getDatabase().isOpen()) {
            dbHelper.open();
        }
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        imageLoader = com.bumptech.glide.Glide.with(this);
    }

    /**
     * Inflates the mobile or tablet layout by screen type, binds every view used by the callbacks
     * and registers this fragment as their click handler. adjustLayoutSize runs last because it
     * needs the cover and button views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflating the fragment layout
        View rootView = null;
        if (getResources().getString(R.string.screen_type).equalsIgnoreCase("1")) {
            rootView = inflater.inflate(R.layout.fragment_issue_mobile_fragment_new, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_issue_tab_fragment_new, container, false);
        }

        //Initialization
        dateText = rootView.findViewById(R.id.topissue_date);
        // Read before the data loads so updateBuyState and the special-issue filter can use it.
        smartzoneLibId = AppPreferences.getInstance(getActivity()).getString("smartzone_libId", "");
        offerText = rootView.findViewById(R.id.top_issue_offertextView);
        mainLayout = rootView.findViewById(R.id.top_issue_mobile_mainLayout);
        previewButton = rootView.findViewById(R.id.top_issue_preview_btn);
        subscribeButton = rootView.findViewById(R.id.top_issue_subscribe_btn);
        viewAllPlansButton = rootView.findViewById(R.id.top_issue_viewAllPlans_btn);
        readButton = rootView.findViewById(R.id.top_issue_read_btn);
        goldLiteButton = rootView.findViewById(R.id.top_issue_gold_lite_btn);
        relatedTitle = (TextView) rootView.findViewById(R.id.related_title);

        //setting the onclick listener
        previewButton.setOnClickListener(this);
        subscribeButton.setOnClickListener(this);
        readButton.setOnClickListener(this);
        goldLiteButton.setOnClickListener(this);
        viewAllPlansButton.setOnClickListener(this);

        goldLiteButton.setText("+" + getResources().getString(R.string.evrorex_gold_lite_alert));
        articlesLayout = rootView.findViewById(R.id.mobile_fragment_articles_layout);
        specialIssueLayout = rootView.findViewById(R.id.issue_fragment_special_issue_layout);
        otherMagazineLayout = rootView.findViewById(R.id.issue_fragment_other_magazine_layout);
        trendingClipsLayout = rootView.findViewById(R.id.issue_fragment_trending_clips_layout);
        popularCategoriesLayout = rootView.findViewById(R.id.issue_fragment_popular_categories_layout);
        issuesLayout = rootView.findViewById(R.id.mobile_fragment_issues_layout);
        recentLayout = rootView.findViewById(R.id.rl_recent);
        editionsLayout = rootView.findViewById(R.id.mobile_fragment_editions_layout);
        editionSelectedText = rootView.findViewById(R.id.edition_selected);
        downloadLayout = rootView.findViewById(R.id.download_layout);
        downloadIcon = rootView.findViewById(R.id.top_issue_mobile_readLayout_download);
        downloadCompleteIcon = rootView.findViewById(R.id.top_issue_mobile_readLayout_download_complete);
        downloadProgressBar = rootView.findViewById(R.id.top_issue_read_Layout_downloadProgress);
        downloadPercentageText = rootView.findViewById(R.id.top_issue_download_percentage);
        progressLayout = rootView.findViewById(R.id.progress_layout);

        // These views exist only in the tablet layout; on mobile the fields stay null and
        // bindIssueDetails skips them through the same check.
        if (isTablet()) {
            publisherName = rootView.findViewById(R.id.tab_top_publisherName);
            magazineDescription = rootView.findViewById(R.id.tab_top_magazineDescription);
            LinearLayout magazineDescriptionLayout = rootView.findViewById(R.id.tab_top_magazine_description_layout);
            magazineDescriptionLayout.setOnClickListener(this);
        }

        magGoldIcon = rootView.findViewById(R.id.mag_gold);
        ImageView info = rootView.findViewById(R.id.info_layout);
        info.setOnClickListener(this);

        favouriteIcon = rootView.findViewById(R.id.mobile_favourite_imageview);
        favouriteIcon.setOnClickListener(this);

        issueImageView = (ImageView) rootView.findViewById(R.id.topIssue_mobile_imageView);
        issueImageView.setOnClickListener(this);

        // Each row uses a horizontal LinearLayoutManager with fixed size, as its height does not
        // depend on the adapter contents.
        issuesRecyclerView = (RecyclerView) rootView.findViewById(R.id.mobile_fragment_issues_recycler_view_list);
        LinearLayoutManager issuesManager = new LinearLayoutManager(getActivity());
        issuesManager.setOrientation(RecyclerView.HORIZONTAL);
        issuesRecyclerView.setLayoutManager(issuesManager);
        issuesRecyclerView.setHasFixedSize(true);

        articlesRecyclerView = (RecyclerView) rootView.findViewById(R.id.mobile_fragment_article_recycler_view_list);
        LinearLayoutManager articlesManager = new LinearLayoutManager(getActivity());
        articlesManager.setOrientation(RecyclerView.HORIZONTAL);
        articlesRecyclerView.setLayoutManager(articlesManager);
        articlesRecyclerView.setHasFixedSize(true);

        specialIssueRecyclerView = (RecyclerView) rootView.findViewById(R.id.issue_fragment_special_issue_recycler_view_list);
        LinearLayoutManager specialIssueManager = new LinearLayoutManager(getActivity());
        specialIssueManager.setOrientation(RecyclerView.HORIZONTAL);
        specialIssueRecyclerView.setLayoutManager(specialIssueManager);
        specialIssueRecyclerView.setHasFixedSize(true);

        otherMagazineRecyclerView = (RecyclerView) rootView.findViewById(R.id.issue_fragment_other_magazine_recycler_view_list);
        LinearLayoutManager otherMagazineManager = new LinearLayoutManager(getActivity());
        otherMagazineManager.setOrientation(RecyclerView.HORIZONTAL);
        otherMagazineRecyclerView.setLayoutManager(otherMagazineManager);
        otherMagazineRecyclerView.setHasFixedSize(true);

        trendingClipsRecyclerView = (RecyclerView) rootView.findViewById(R.id.issue_fragment_trending_clips_recycler_view_list);
        LinearLayoutManager trendingClipsManager = new LinearLayoutManager(getActivity());
        trendingClipsManager.setOrientation(RecyclerView.HORIZONTAL);
        trendingClipsRecyclerView.setLayoutManager(trendingClipsManager);
        trendingClipsRecyclerView.setHasFixedSize(true);


        popularCategoriesRecyclerView = (RecyclerView) rootView.findViewById(R.id.issue_fragment_popular_categories_recycler_view_list);
        LinearLayoutManager popularCategoriesManager = new LinearLayoutManager(getActivity());
        popularCategoriesManager.setOrientation(RecyclerView.HORIZONTAL);
        popularCategoriesRecyclerView.setLayoutManager(popularCategoriesManager);
        popularCategoriesRecyclerView.setHasFixedSize(true);

        specialIssueLoadMore = (ImageView) rootView.findViewById(R.id.issue_fragment_special_issue_load_more);
        specialIssueLoadMore.setOnClickListener(this);

        clipsLoadMore = (ImageView) rootView.findViewById(R.id.issue_fragment_trending_clips_load_more);
        clipsLoadMore.setOnClickListener(this);

        ImageView issueLoadMore = (ImageView) rootView.findViewById(R.id.mobile_fragment_issues_load_more);
        issueLoadMore.setOnClickListener(this);

        ImageView articleLoadMore = (ImageView) rootView.findViewById(R.id.mobile_fragment_article_load_more);
        articleLoadMore.setOnClickListener(this);

        adjustLayoutSize();
        return rootView;
    }

    /**
     * Marks the view as gone so a later showDetails builds a new issue adapter instead of reusing
     * one tied to the old views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pageState = "1";
    }

    /**
     * Releases the adapters, pauses image requests and drops the image loader and listener.
     * Callbacks that arrive afterwards return early through their isAdded checks.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (issueAdapter != null) {
            issueAdapter.clear();
            issueAdapter = null;
        }
        if (specialIssueAdapter != null) {
            specialIssueAdapter.clearAll();
            specialIssueAdapter = null;
        }
        if(imageLoader!=null){
            imageLoader.pauseRequests();
        }
        imageLoader=null;
        listener = null;
    }

    /**
     * Refreshes the cover download icons from the stored percentage, which the download callbacks
     * may have changed while the page was hidden; locked issues are left as updateBuyState set
     * them.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (currentIssue != null && canRead) {
            if (currentIssue.getDownloadPercentage().equals("100")) {
                downloadPercentageText.setVisibility(View.GONE);
                downloadProgressBar.setVisibility(View.GONE);
                downloadCompleteIcon.setVisibility(View.VISIBLE);
                downloadIcon.setVisibility(View.GONE);
            } else {
                downloadCompleteIcon.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Keeps the article path, magazine id and sharing values so onCreate can rebuild the page
     * after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("arg_article_path", articlePath);
        outState.putString(ARG_MAGAZINE_ID, magazineId);
        outState.putString(ARG_SHARING_ID, sharingId);
        outState.putString(ARG_SHARING_PGNO, sharingPageNo);
    }

    /**
     * Starts the loading chain once the views exist, because every callback writes into them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadIssueDetails("0");
    }

    /**
     * Campaign tracking starts first whatever the outcome. A valid holder with metadata is stored,
     * its magazine id replaces the current one, and the top issue, editions and list are bound. A
     * missing holder or missing metadata reports failure to the host, and progress is ended in
     * every case.
     */
    @Override
    public void showDetails(IssueDetailsHolder issueDetailsHolder) {
        loadTrackingInfo();

        if (isAdded() && issueDetailsHolder != null) {
            this.issueDetailsHolder = issueDetailsHolder;
            this.magazineData = issueDetailsHolder.getMetaData();
            userDetails = issueDetailsHolder.getUserDetails();
            magazineId = issueDetailsHolder.getMagazineId();

            if (magazineData != null) {
                magazineName = magazineData.getMag_Name();
                isClipAvailable = magazineData.getIsClipAvailable();
                listener.setMagazineName(magazineName);
                if(issueDetailsHolder.getIssueList() != null && issueDetailsHolder.getIssueList().size()>0) {
                    AppUtils.saveSearchHistory(magazineId, magazineName, issueDetailsHolder.getIssueList().get(0).getEditionImage(), getActivity());
                }
                bindIssueDetails(issueDetailsHolder);
                showOtherEditions(issueDetailsHolder);

                // The recent-issues row is built only when there is more than the top issue; with
                // a single issue the recent header is made invisible.
                if (issueDetailsHolder.getIssueList().size() > 1) {
                    // An existing adapter is reused only when the state is "2"; in every other
                    // state it is replaced by one built from this holder.
                    if (issueAdapter == null || !pageState.equals("2")) {
                        issueAdapter = new IssueListAdapter2(getActivity(), true, imageLoader, issueDetailsHolder);
                        issuesRecyclerView.setAdapter(issueAdapter);
                        issueAdapter.notifyDataSetChanged();
                    } else {
                        issueAdapter.notifyDataSetChanged();
                    }

                    issueAdapter.setDownloadingIds(downloadedIssueIds);
                    issueAdapter.setListener(new IssueListAdapter2.IssueActionListener() {
                        @Override
                        public void onDownloadClick(Issues issue, ArrayList subscribed, ArrayList purchased) {
                            if (AppPreferences.getInstance(getActivity()).getString("isNewUser").equals("1")) {
                                AppUtils.navigateToIssueOrLogin(getActivity());
                                return;
                            }
                            // Rows in the recent list require login before any download code is
                            // chosen; the code then follows the same order as onIssueSelected.
                            if (!isLoggedIn()) {
                                if (listener != null) {
                                    listener.openLogin();
                                }
                                return;
                            }

                            if (issue != null) {

                                if (isGoldUser) {
                                    if (goldStatus.equalsIgnoreCase("1")) {
                                        purchaseIssue(issue, "1", userDetails.getUserID());
                                    } else if (goldStatus.equalsIgnoreCase("2")) {
                                        purchaseIssue(issue, "2", userDetails.getUserID());
                                    }
                                } else if (subscribed.contains(issue.getEditionId())) {
                                    purchaseIssue(issue, "3", userDetails.getUserID());
                                } else if (purchased.contains(issue.getEditionId())) {
                                    purchaseIssue(issue, "4", userDetails.getUserID());
                                } else {
                                    purchaseIssue(issue, "5", userDetails.getUserID());
                                }
                            }

                        }

                        @Override
                        public void onReadClick(String edition) {
                            openReader(edition, "1");
                        }

                        @Override
                        public void onBuyClick(boolean singleIssue, Issues issue, String payFrom) {
                            dispatchIssueAction(issue, payFrom, singleIssue);
                        }

                        @Override
                        public void onDescriptionClick(String magazineName, String magazineDescription, String editionName, String editionDescription) {
                            showDescription(magazineName, magazineDescription, editionName, editionDescription);
                        }

                        @Override
                        public void onLoginRequired() {
                            if (listener != null) {
                                listener.onLoginRequired();
                            }
                        }

                        @Override
                        public void onSubscriptionRequired() {
                            if (listener != null) {
                                listener.openLogin();
                            }
                        }
                    });
                } else {
                    issuesLayout.setVisibility(View.VISIBLE);
                    recentLayout.setVisibility(View.INVISIBLE);
                }

                // A shared edition with a page opens the reader there, an id alone opens page "0",
                // and openPageBookmark finishes the host activity in both cases.
                if (sharingId != null && !sharingId.isEmpty() && sharingPageNo != null && !sharingPageNo.isEmpty()) {
                    openPageBookmark(sharingId, sharingPageNo, "");
                } else if (sharingId != null && !sharingId.isEmpty()) {
                    openPageBookmark(sharingId, "0", "");
                }
            } else {
                if (listener != null)
                    listener.onFailureText();
            }
        } else {
            if (listener != null)
                listener.onFailureText();
        }

        if (listener != null) {
            listener.onProgressDone();
        }
    }

    /**
     * Runs after the related-titles step. A non-empty list with clips enabled fills the row; clips
     * enabled with no clips shows a single placeholder built from editionImageUrl; otherwise the
     * row is hidden. The popular-categories task then starts.
     */
    @Override
    public void onClipsLoaded(ArrayList clips) {
        if (!isAdded())
            return;

        if(clips != null && clips.size() > 0 && (isClipAvailable.equals("1"))){
            trendingClipsLayout.setVisibility(View.VISIBLE);
            ClipsAdapter clipsAdapter = new ClipsAdapter(clips,getActivity(), this);
            trendingClipsRecyclerView.setAdapter(clipsAdapter);
        }
        else if(isClipAvailable.equals("1") ){
            trendingClipsLayout.setVisibility(View.VISIBLE);
            ReaderClips tempClip = new ReaderClips(editionImageUrl, "", "temp", "", "","", "0", "","", "", "", "", "", "", "", "","", "", "", false, 0f, 0, "", 0, 0, 0, "", "", "", "", new ArrayList(), 0, "","");
            if(clips == null) clips = new ArrayList();
            clips.add(tempClip);
            ClipsAdapter clipsAdapter = new ClipsAdapter(clips,getActivity(), this);
            trendingClipsRecyclerView.setAdapter(clipsAdapter);
        }
        else {
            trendingClipsLayout.setVisibility(View.GONE);
        }

        // The category task gets its own newly opened database helper rather than the fragment's
        // field.
        MagazineDatabase dbHelper = new MagazineDatabase(getActivity());
        dbHelper.open();

        PopularCategoryTask task = new PopularCategoryTask(this, dbHelper, appContext);
        task.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The first issue becomes currentIssue. The cover progress is updated only while the issue is
     * readable, and a non-numeric percentage is caught. The adapter, if present, receives the
     * whole list.
     */
    @Override
    public void showIssues(ArrayList issues) {
        if (!isAdded())
            return;

        if (issues != null && issues.size() > 0) {

            currentIssue = (Issues)issues.get(0);
            if (canRead) {
                try {
                    downloadProgressBar.setProgress(Integer.parseInt(currentIssue.getDownloadPercentage()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (currentIssue.getDownloadPercentage().equals("100")) {
                    downloadProgressBar.setVisibility(View.GONE);
                    downloadCompleteIcon.setVisibility(View.VISIBLE);
                    downloadIcon.setVisibility(View.GONE);
                } else {
                    downloadCompleteIcon.setVisibility(View.GONE);
                    downloadIcon.setVisibility(View.VISIBLE);
                }
            }
            if (issueAdapter != null) {
                issueAdapter.setIssues(issues, true);
            }
        }
    }

    /**
     * Ends the progress shown by toggleFavourite, stores a refresh flag in preferences and
     * switches the icon to the returned state.
     */
    @Override
    public void onFavouriteToggled(boolean isFav){
        if(!isAdded()) return;
        if (listener != null) {
            listener.onProgressDone();
        }

        AppPreferences.getInstance(getActivity()).putBoolean("home_favourite_refresh", true);
        setFavouriteIcon(isFav);
    }

    /**
     * The title and row appear only for a non-empty list. The spinner is hidden here in every case
     * before the clips task starts with the magazine id and the clip flag.
     */
    @Override
    public void onRelatedMagazinesLoaded(ArrayList magazines) {
        if(!isAdded()) return;
        if (magazines != null) {
            if (magazines.size() > 0) {
                relatedTitle.setText(getResources().getString(R.string.related_titles));
                otherMagazineLayout.setVisibility(View.VISIBLE);
                RelatedMagazinesAdapter adapter = new RelatedMagazinesAdapter(magazines, getActivity());
                otherMagazineRecyclerView.setAdapter(adapter);
            }
        }
        progressLayout.setVisibility(View.GONE);
        // The trending clips follow the related titles, as on IssueFragment2.
        ReaderClipsTask clipsTask = new ReaderClipsTask();
        clipsTask.attachListener(this, getActivity());
        clipsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, magazineId, isClipAvailable);
    }

    /**
     * Here the first argument is compared with the top edition, unlike onDownloadProgress, which
     * compares its second. A finished top issue is stored as "100" and shows the completed icon;
     * otherwise the downloaded ids are re-read and the matching adapter marks the row and gets the
     * new list.
     */
    public void onDownloadFinished(String id, String editionId, boolean isSpecialIssue) {

        if (id.equals(this.editionId)) {
            downloadPercentageText.setVisibility(View.GONE);
            currentIssue.setDownnloadPercentage("100");
            downloadProgressBar.setVisibility(View.GONE);
            downloadCompleteIcon.setVisibility(View.VISIBLE);
            downloadIcon.setVisibility(View.GONE);
        } else {
            downloadedIssueIds.clear();
            downloadedIssueIds = dbHelper.getDownloadedEditionIds(editionId, "1");
            if (!isSpecialIssue && issueAdapter != null) {
                issueAdapter.markDownloaded(id);
                issueAdapter.setDownloadingIds(downloadedIssueIds);
            } else if (isSpecialIssue && specialIssueAdapter != null) {
                specialIssueAdapter.markDownloaded(id);
                specialIssueAdapter.setDownloadingIds(downloadedIssueIds);
            }
        }
    }

    /**
     * A queued top issue shows the waiting text and the pause icon; a queued row re-reads the
     * downloaded ids and refreshes that row in the matching adapter.
     */
    public void onDownloadQueued(String id, String editionId, boolean isSpecialIssue) {
        if (!id.equals(this.editionId)) {
            downloadedIssueIds.clear();
            downloadedIssueIds = dbHelper.getDownloadedEditionIds(editionId, "1");
            if (!isSpecialIssue && issueAdapter != null) {
                issueAdapter.setDownloadingIds(downloadedIssueIds);
                issueAdapter.refreshIssue(id);
            } else if (isSpecialIssue && specialIssueAdapter != null) {
                specialIssueAdapter.setDownloadingIds(downloadedIssueIds);
                specialIssueAdapter.refreshIssue(id);
            }
        } else {
            downloadPercentageText.setVisibility(View.VISIBLE);
            downloadPercentageText.setText(getResources().getString(R.string.waitingtodownload));
            downloadIcon.setImageResource(R.drawable.mag_pause);
        }
    }

    /**
     * The path is kept and the row shown only for a non-empty article list. Either way the chain
     * continues to special issues or related titles, read from the metadata, which must be
     * non-null here.
     */
    @Override
    public void onArticlesLoaded(GetDetailedArticles articles, String articlePath) {
        if (!isAdded())
            return;

        if (articles != null && articles.getmArticlesList() != null && articles.getmArticlesList().size() > 0) {
            this.articlePath = articlePath;
            articlesLayout.setVisibility(View.VISIBLE);

            final ArticlesAdapter adapter = new ArticlesAdapter(getContext(),imageLoader, articles.getmArticlesList());
            articlesRecyclerView.setAdapter(adapter);

            adapter.setListener(new ArticlesAdapter.OnArticleClickListener() {
                @Override
                public void onArticleClick(int position, ArrayList allArticles) {
                    if (listener != null) {
                        listener.onArticlesRequested(position, allArticles);
                    }
                }
            });

        }
        if (magazineData.getIsSpecialIssueAvailable().equals("1")) {
            new IssueDetailsTask3(IssueFragment.this, magazineId, "10");
        } else {

            loadRelatedMagazines();
        }
    }

    /**
     * Special-issue prices go to that adapter for the returned range. Otherwise the first entry's
     * price and payment flag are stored, so the list must be non-empty, and the issue adapter
     * receives the range.
     */
    @Override
    public void onPricesLoaded(GetPriceResult priceResult) {
        if (!isAdded())
            return;
        if(priceResult.isSpecialIssue()){
            if(specialIssueAdapter!=null){

                specialIssueAdapter.updatePrices(priceResult.getPriceArrayList(),priceResult.getStartPosition(),priceResult.getEndPosition());
            }
        }
        else {
            price = priceResult.getPriceArrayList().get(0).getPrice();
            isPaymentThroughGoogle = priceResult.getPriceArrayList().get(0).isPaymentThroughGoogle();
            if (issueAdapter != null) {
                issueAdapter.updatePrices(priceResult.getPriceArrayList(), priceResult.getStartPosition(), priceResult.getEndPosition());
            }

        }
    }

    /**
     * Cancelling the top issue restores the mag_download icon, which also re-enables the download
     * analytics in the cover's click handler. For other issues the downloaded ids are re-read by
     * magazine id and the matching adapter's row is refreshed.
     */
    public void onDownloadCancelled(String magId, String editionId, boolean isSpecialIssue) {
        if (editionId.equals(this.editionId)) {
            downloadIcon.setImageResource(R.drawable.mag_download);
        } else {
            downloadedIssueIds.clear();
            downloadedIssueIds = dbHelper.getDownloadedEditionIds(magId, "1");
            if (!isSpecialIssue && issueAdapter != null) {
                issueAdapter.setDownloadingIds(downloadedIssueIds);
                issueAdapter.refreshIssue(editionId);
            } else if (isSpecialIssue && specialIssueAdapter != null) {
                specialIssueAdapter.setDownloadingIds(downloadedIssueIds);
                specialIssueAdapter.refreshIssue(editionId);
            }
        }

    }

    /**
     * A failed load does nothing here, so the spinner and the host's progress stay as they were.
     */
    @Override public void onLoadFailed() { }

}
