/*
 * Feeds a grid of magazine issues to a RecyclerView. Each issue in issues is paired with the price
 * at the same index in issuePrices, and the adapter tracks which edition ids are free, subscribed
 * or single-purchased. The constructor copies this state from an IssueDetailsHolder and sizes
 * every card from the screen width and a column count. After that, the host pushes changes through
 * appendIssues, updatePrices, applyPurchaseUpdate, markDownloaded and updateDownloadProgress, each
 * of which notifies the adapter. Taps on a card's title, image or button log a click event and go
 * through showDescription, handleIssueClick or handlePriceClick, which pick an IssueActionListener
 * callback from gold status, purchases and login state.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.IssueDetailsHolder;
import com.evrorex.edzter.common.models.Issues;
import com.evrorex.edzter.common.models.PurchaseNotifyModel;
import com.evrorex.edzter.common.models.SingleIssuePrice;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.ImageLoader;
import com.evrorex.edzter.utils.ImageUrlHelper;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows share one set of access lists, held as raw ArrayLists of edition ids. onCreateViewHolder
 * and onBindViewHolder choose among three holder classes by view type, and getItemViewType reports
 * typeIssueRead for every position, so rows are built as ReadHolder.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class IssueListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // View type codes compared in onCreateViewHolder and onBindViewHolder. 1 selects the layout
    // with buy and preview buttons, 3 the gold preview layout, and anything else the read layout
    // with download controls.
    private final int typeIssueNew = 1,typeIssueRead = 2,typeGoldPreview = 3;
    // Set to the position of the row most recently bound.
    int currentPosition;
    ImageLoader imageLoader;
    Context context;
    // Cover size in pixels, fixed in the constructor from screen width and column count and
    // applied by each holder constructor.
    private int cardHeight,cardWidth;
    private String magGold;
    // Gold membership status code: 1, 2 and 4 let any issue be opened in handleIssueClick, and 4
    // also hides download controls when binding. It must be non-null, since equalsIgnoreCase is
    // called on it.
    private String goldStatus;
    // Empty by default. Any non-empty tag makes every issue readable in handleIssueClick, and a
    // tag longer than two characters hides download controls unless goldStatus is 1 or 2.
    private String filterTag = "";
    int previousSize;
    // Edition ids that are queued or downloading, held by reference from setDownloadingIds.
    // onBindViewHolder checks it to pick the pause or download icon and the waiting text.
    private ArrayList  downloadingIds = new ArrayList();
    private RequestManager requestManager;
    // Parallel to issues: the price at index i belongs to the issue at index i, and an empty price
    // string marks a free issue.
    private ArrayList<SingleIssuePrice> issuePrices = new ArrayList<>();
    private ArrayList<Issues> issues = new ArrayList<>();

    private IssueActionListener listener;
    private UserDetails userDetails;
    // accessibleIds is the union of free, single-purchased and subscribed edition ids, plus ids
    // given to appendIssues or setAccessibleIds. freeIssueIds keeps the free ones apart so
    // applyPurchaseUpdate can rebuild accessibleIds when purchases change.
    private ArrayList  accessibleIds = new ArrayList(),subscribedIssues = new ArrayList(),
            singlePurchases = new ArrayList(),freeIssueIds = new ArrayList();
    private ImageUrlHelper imageUrlBuilder;
    private AppPreferences preferences;
    // Host callbacks fired from click handling; the adapter does no navigation or payment itself.
    public interface IssueActionListener {
        void onShowDetails(String title, String imageUrl, String editionName, String editionDescription);
        void onReadIssue(String editionId);
        void onLoginRequired();
        void onBuyPrice(boolean paymentThroughGoogle, Issues issue, String price);
        void onSubscribeRequired();
        void onOpenIssue(Issues issue, ArrayList<String> subscribedIds, ArrayList<String> purchasedIds);
    }

    // With loadLiteFirstIssue, index 0 of both the issue list and the price list is dropped, so a
    // holder with 5 issues yields 4 rows starting at its second issue. Prices are read with the
    // issue loop's index, so the price list must be at least as long as the issue list.
    public IssueListAdapter(Activity activity, boolean loadLiteFirstIssue,
                            RequestManager requestManager, IssueDetailsHolder detailsHolder) {
        this.requestManager = requestManager;
        this.requestManager.resumeRequests();
        this.context = activity;
        imageLoader   = new ImageLoader(activity);
        if (loadLiteFirstIssue) {
            for (int i = 1; i < detailsHolder.getIssueList().size(); i++) {
                issues.add((Issues) detailsHolder.getIssueList().get(i));
                issuePrices.add((SingleIssuePrice) detailsHolder.getIssuePriceList().get(i));
            }
        } else {
            issues.addAll(detailsHolder.getIssueList());
            issuePrices.addAll(detailsHolder.getIssuePriceList());
        }
        this.goldStatus = detailsHolder.getGoldStatus();
        this.userDetails = detailsHolder.getUserDetails();
        this.magGold = detailsHolder.getMetaData().getMag_gold();
        this.subscribedIssues.addAll(detailsHolder.getSubscribedIssueListArray());
        this.singlePurchases.addAll(detailsHolder.getSingleIssuePurchasedList());
        // An empty price string counts as free. Index i pairs each price with its issue, so issues
        // must have at least as many entries as issuePrices.
        for(int i = 0; i< issuePrices.size();i++){

            if(((SingleIssuePrice)issuePrices.get(i)).getPrice().isEmpty()){
                this.accessibleIds.add(issues.get(i).getEditionId());
                this.freeIssueIds.add(issues.get(i).getEditionId());
            }
        }

        // Purchased and subscribed ids are added after the free ones, and duplicates are not
        // removed.
        accessibleIds.addAll(detailsHolder.getSingleIssuePurchasedList());
        accessibleIds.addAll(detailsHolder.getSubscribedIssueListArray());

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        // Columns per row depend on the screen_type resource and orientation. Any unrecognised
        // screen_type keeps the default of 2.
        int size = 2;
        if(activity.getResources().getString(R.string.screen_type).equalsIgnoreCase("1")){
            size= 2;
        }else if(activity.getResources().getString(R.string.screen_type).equalsIgnoreCase("2")){
            if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                size= 3;
            }else{
                size= 4;
            }
        }else if(activity.getResources().getString(R.string.screen_type).equalsIgnoreCase("3")){
            if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                size= 4;
            }else{
                size= 6;
            }
        }
        // Integer division truncates. Example: a 1080 px portrait screen with screen_type 2 gives
        // 3 columns and 1080 / 3 = 360, so cards are 340 px wide and 480 px tall.
        width = width / size;
        this.cardWidth = width - 20;
        this.cardHeight = width + 120;
        preferences = AppPreferences.getInstance(activity);
        imageUrlBuilder = new ImageUrlHelper(activity);
    }

    // Only the string "1" (any case) counts as a new user, and a missing key defaults to "0".
    private boolean isNewUser() {
        return preferences.getString("isNewUser", "0").equalsIgnoreCase("1");
    }

    // A user is logged in only when the user id is present, non-empty and not "0". A null
    // userDetails counts as logged out.
    private boolean isLoggedIn() {
        return userDetails != null
                && userDetails.getUserID() != null
                && !userDetails.getUserID().isEmpty()
                && !"0".equalsIgnoreCase(userDetails.getUserID());
    }

    // Logs the description click, then hands the edition name and description to the host, passing
    // empty strings for the title and image url.
    private void showDescription(int position) {
        HashMap<String, String> eventTracking = new HashMap<>();
        eventTracking.put("OS", "Android");
        eventTracking.put("Action", "MP - Recent Issue - Description");
        eventTracking.put("Page", "Magazine Page");
        AppUtils.trackAppClickEvent(context, eventTracking);

        if (listener != null) {
            listener.onShowDetails("", "",
                    issues.get(position).getEditionName(),
                    issues.get(position).getEditionDescription());
        }
    }

    private void handleIssueClick(int position) {
        // -1 is RecyclerView.NO_POSITION, which getAdapterPosition returns when the row's position
        // is not known, such as while the holder is being removed.
        if (listener == null || position == -1) {
            return;
        }
        String selectedIssueId = issues.get(position).getEditionId();

        // Read access comes from a free or subscribed edition, gold status 1, 2 or 4, or any
        // non-empty filter tag.
        boolean canRead = freeIssueIds.contains(selectedIssueId)
                || subscribedIssues.contains(selectedIssueId)
                || goldStatus.equalsIgnoreCase("1")
                || goldStatus.equalsIgnoreCase("2")
                || goldStatus.equalsIgnoreCase("4")
                || (filterTag != null && !filterTag.isEmpty());

        // The checks run in order: without access the host is asked for a subscription; with
        // access, a new user is sent to login; a logged-in user reads; a logged-out user falls
        // back to the subscription prompt. Example: a free issue with isNewUser "0" and user id
        // "0" ends in onSubscribeRequired.
        if (!canRead) {
            listener.onSubscribeRequired();
        } else if (isNewUser()) {
            listener.onLoginRequired();
        } else if (isLoggedIn()) {
            listener.onReadIssue(selectedIssueId);
        } else {
            listener.onSubscribeRequired();
        }
    }

    // The click is logged before the listener check, so it is recorded even when no listener is
    // set.
    private void handlePriceClick(int position) {
        HashMap<String, String> eventTracking = new HashMap<>();
        eventTracking.put("OS", "Android");
        eventTracking.put("Action", "MP - Recent Issue - Price Click");
        eventTracking.put("Type", "Payment Page");
        eventTracking.put("Page", "Magazine Page");
        AppUtils.trackAppClickEvent(context, eventTracking);

        if (listener == null) {
            return;
        }
        if (isNewUser()) {
            listener.onLoginRequired();
        } else if (!isLoggedIn() || position >= issuePrices.size()) {
            listener.onSubscribeRequired();
        } else {
            // The payment flag and price string come from the same index as the issue.
            listener.onBuyPrice(issuePrices.get(position).isPaymentThroughGoogle(),
                    issues.get(position), issuePrices.get(position).getPrice());
        }
    }

    // Only issues is replaced; issuePrices and the id lists keep their contents, so callers must
    // keep price indexes in step. With loadLiteFirstIssue the first element is skipped, as in the
    // constructor.
    public void replaceIssues(ArrayList newIssues, boolean loadLiteFirstIssue) {
        this.issues.clear();
        if (loadLiteFirstIssue) {
            for (int i = 1; i < newIssues.size(); i++) {
                this.issues.add((Issues) newIssues.get(i));
            }
        } else {
            this.issues.addAll(newIssues);
        }
        notifyDataSetChanged();
    }

    // pageSize is used as an exclusive end index, not a count. With start 10, pageSize 20 and 5
    // fetched prices, slots 10 to 14 are overwritten and 15 to 19 keep their old prices. Slots
    // past the current end of issuePrices are skipped, so this never grows the list.
    public void updatePrices(ArrayList fetchedPrices, int start, int pageSize) {
        int priceIndex = 0;
        for (int i = start; i < pageSize; i++) {
            if (issuePrices.size() > i && fetchedPrices.size() > priceIndex) {
                issuePrices.set(i, (SingleIssuePrice) fetchedPrices.get(priceIndex));
                priceIndex++;
            }
        }
        notifyDataSetChanged();
    }

    // Replaces the whole set, including free ids. freeIssueIds itself is untouched, and
    // applyPurchaseUpdate merges it back.
    public void setAccessibleIds(ArrayList newIds) {
        this.accessibleIds.clear();
        this.accessibleIds.addAll(newIds);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return issues.size();
    }

    // Every position reports typeIssueRead, so onCreateViewHolder builds ReadHolder rows and
    // onBindViewHolder takes its final branch.
    @Override
    public int getItemViewType(int position) {
        return typeIssueRead;
    }

    // Holder for view type 1, with title, cover, preview and buy button. It is the click listener
    // for all four views and sizes the cover to cardWidth by cardHeight.
    private class IssueHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppCompatTextView titleView;
        private AppCompatImageView imageView;
        private AppCompatButton buyButton,previewButton;
        private ImageView goldBadge;
        public IssueHolder(View itemView) {
            super(itemView);
            titleView = (AppCompatTextView) itemView.findViewById(R.id.issue_list_item_title);
            imageView = (AppCompatImageView) itemView.findViewById(R.id.issue_list_item_image_view);
            previewButton =  (AppCompatButton) itemView.findViewById(R.id.issue_list_item_preview);
            buyButton = (AppCompatButton) itemView.findViewById(R.id.issue_list_item_buy);
            goldBadge = (ImageView)itemView.findViewById(R.id.mag_gold);
            imageView.setOnClickListener(this);
            previewButton.setOnClickListener(this);
            buyButton.setOnClickListener(this);
            titleView.setOnClickListener(this);

            titleView.setWidth(cardWidth);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardWidth, cardHeight);

            imageView.setLayoutParams(params);
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time, not bind time, so it reflects inserts made since
            // the row was bound. It can be -1.
            final int position = getAdapterPosition();
            switch (view.getId()){
                case R.id.issue_list_item_title: {
                    showDescription(position);
                    break;
                }
                case R.id.issue_list_item_preview: {
                    HashMap<String, String> eventTracking = new HashMap<>();
                    eventTracking.put("OS", "Android");
                    eventTracking.put("Action", "MP - Recent Issue - Preview");
                    eventTracking.put("Type", "Magazine Reader Page");
                    eventTracking.put("Page", "Magazine Page");
                    AppUtils.trackAppClickEvent(context, eventTracking);
                    handleIssueClick(position);
                    break;
                }
                case R.id.issue_list_item_buy: {
                    handlePriceClick(position);
                    break;
                }
                case R.id.issue_list_item_image_view: {
                    HashMap<String, String> eventTracking = new HashMap<>();
                    eventTracking.put("OS", "Android");
                    eventTracking.put("Action", "MP - Recent Issue - Magazine Click");
                    eventTracking.put("Type", "Magazine Reader Page");
                    eventTracking.put("Page", "Magazine Page");
                    AppUtils.trackAppClickEvent(context, eventTracking);
                    handleIssueClick(position);
                    break;
                }
            }
        }
    }

    // previousSize is taken before adding so the insert notice gets the old size as its start and
    // the added count as its length. For example, 12 existing rows plus 6 new ones notifies start
    // 12, count 6, covering rows 12 to 17. New prices are paired with new issues by index, so
    // newIssues must be at least as long as newIssuePrices.
    public void appendIssues(ArrayList newIssues, ArrayList newIssueIds, ArrayList newIssuePrices) {
        previousSize = issues.size();
        issues.addAll(newIssues);
        this.accessibleIds.addAll(newIssueIds);
        this.issuePrices.addAll(newIssuePrices);
        for(int i = 0; i< newIssuePrices.size();i++){
            if(((SingleIssuePrice)newIssuePrices.get(i)).getPrice().isEmpty()){
                this.accessibleIds.add(((Issues) newIssues.get(i)).getEditionId());
                this.freeIssueIds.add(((Issues) newIssues.get(i)).getEditionId());
            }
        }
        notifyItemRangeInserted(previousSize, issues.size() - previousSize);
    }

    // The argument is compared against edition ids. Every matching row is refreshed.
    public void refreshIssue(String editionId) {
        for (int i = 0; i < issues.size(); i++) {
            if (editionId.equals(issues.get(i).getEditionId())) {
                notifyItemChanged(i);
            }
        }
    }

    // Setting "100" makes onBindViewHolder show the complete icon and hide progress for each row
    // with this edition id.
    public void markDownloaded(String ePaperId) {
        for (int i = 0; i < issues.size(); i++) {
            if (ePaperId.equals(issues.get(i).getEditionId())) {
                issues.get(i).setDownnloadPercentage("100");
                notifyItemChanged(i);
            }
        }
    }

    // Rebuilds accessibleIds from the new purchase lists plus freeIssueIds, so free issues stay
    // accessible. Login state and gold status are replaced too, and all rows are rebound because
    // gold status changes download visibility.
    public void applyPurchaseUpdate(PurchaseNotifyModel model) {
        this.subscribedIssues.clear();
        this.singlePurchases.clear();
        this.subscribedIssues.addAll(model.getSubscribedIssueList());
        this.singlePurchases.addAll(model.getSingleIssuePurchase());
        this.accessibleIds.clear();
        accessibleIds.addAll(singlePurchases);
        accessibleIds.addAll(subscribedIssues);
        accessibleIds.addAll(freeIssueIds);
        this.userDetails = model.getUserDetails();
        this.goldStatus = model.getGoldStatus();
        notifyDataSetChanged();
    }

    // The previously held list is emptied, then the adapter keeps the caller's list object itself,
    // so changes the caller makes later show up on the next bind. No rebind is requested here.
    public void setDownloadingIds(ArrayList downloadingIds) {
        this.downloadingIds.clear();
        this.downloadingIds = downloadingIds;
    }

    // No rebind is requested: the new tag affects click checks at once, and download visibility
    // only when rows are next bound.
    public void setFilterTag(String filterTag) {
        this.filterTag = filterTag;
    }

    // Glide's clear cancels any pending load and releases the cover of a row leaving the screen,
    // so a reused holder does not show another issue's image when a slow load finishes.
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder != null) {
            if (holder instanceof IssueHolder) {
                AppCompatImageView img = ((IssueHolder) holder).imageView;
                if (img != null) {
                    Glide.with(context).clear(img);
                }
            }
            else if (holder instanceof ReadHolder) {
                AppCompatImageView img = ((ReadHolder) holder).imageView;
                if (img != null) {
                    Glide.with(context).clear(img);
                }
            }
        }
        super.onViewRecycled(holder);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Each view type inflates its own layout and wraps it in the matching holder class.
        if(viewType == typeIssueNew){
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.issue_new_list_item, parent, false);
            return new IssueHolder(itemView);

        }else if(viewType == typeGoldPreview){
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.issue_new_list_gold_lite_preview, parent, false);
            return  new GoldPreviewHolder(itemView);
        }
        else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.issue_new_list_read_item, parent, false);
            return new ReadHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        currentPosition = position;
        if (getItemViewType(position) == typeIssueNew) {
            IssueHolder issueHolder =  (IssueHolder) holder;
            issueHolder.titleView.setText(issues.get(position).getEditionName()+" ");
            // A row with no price entry keeps whatever text its recycled buy button had.
            if (position < issuePrices.size()){
                issueHolder.buyButton.setText(""+issuePrices.get(position).getPrice());
            }
            imageLoader.loadPlaceholderImage(imageUrlBuilder.getThumbImageUrl(issues.get(position).getEditionImage()),issueHolder.imageView);
        }
        else if(getItemViewType(position) == typeGoldPreview){
            GoldPreviewHolder goldPreviewHolder =  (GoldPreviewHolder) holder;
            goldPreviewHolder.titleView.setText(issues.get(position).getEditionName()+" ");

            imageLoader.loadPlaceholderImage(imageUrlBuilder.getThumbImageUrl(issues.get(position).getEditionImage()),goldPreviewHolder.imageView);
        }
        else{
            final ReadHolder readHolder =  (ReadHolder) holder;

            // Download controls are hidden for gold status 4, or for a filter tag longer than two
            // characters unless gold status is 1 or 2; otherwise they are shown. Example: tag
            // "abc" with status 3 hides them, and with status 1 shows them.
            if (goldStatus.equalsIgnoreCase("4")) {
                readHolder.downloadLayout.setVisibility(View.GONE);
                readHolder.progressText.setVisibility(View.INVISIBLE);
            }
            else {
                if (filterTag != null && filterTag.length() > 2 && !goldStatus.equalsIgnoreCase("1") && !goldStatus.equalsIgnoreCase("2")) {
                    readHolder.downloadLayout.setVisibility(View.GONE);
                    readHolder.progressText.setVisibility(View.INVISIBLE);
                } else {
                    readHolder.downloadLayout.setVisibility(View.VISIBLE);
                    readHolder.progressText.setVisibility(View.VISIBLE);
                }
            }

            // The percentage is kept as a string on the issue, and exactly "100" means downloaded.
            if(issues.get(position).getDownloadPercentage().equals("100")) {
                readHolder.downloadIcon.setVisibility(View.GONE);
                readHolder.completeIcon.setVisibility(View.VISIBLE);
                readHolder.progressText.setVisibility(View.INVISIBLE);
                readHolder.progressBar.setVisibility(View.GONE);
            } else {
                // Integer.parseInt throws on an empty or non-numeric percentage. The catch lets
                // binding continue, leaving the progress bar at its previous value.
                try {
                    if (downloadingIds.contains(issues.get(position).getEditionId())) {
                        readHolder.downloadIcon.setImageResource(R.drawable.mag_pause);
                    } else {
                        readHolder.downloadIcon.setImageResource(R.drawable.mag_download);
                    }
                    // A non-zero percentage shows the downloaded label followed by the value, such
                    // as "45%". Zero while the id is in downloadingIds shows the waiting label;
                    // otherwise the text is hidden.
                    if (!issues.get(position).getDownloadPercentage().equals("") && !issues.get(position).getDownloadPercentage().equals("0")) {
                        readHolder.progressText.setText(context.getResources().getString(R.string.downloaded) + " " + issues.get(position).getDownloadPercentage() + "%");
                    } else if (issues.get(position).getDownloadPercentage().equals("0") && downloadingIds.contains(issues.get(position).getEditionId())) {
                        readHolder.progressText.setText(context.getResources().getString(R.string.waitingtodownload));
                    } else {
                        readHolder.progressText.setVisibility(View.INVISIBLE);
                    }
                    readHolder.progressBar.setProgress(Integer.parseInt(issues.get(position).getDownloadPercentage()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // These run after the try, so the icon and bar are shown even when parsing failed.
                readHolder.downloadIcon.setVisibility(View.VISIBLE);
                readHolder.progressBar.setVisibility(View.VISIBLE);
                readHolder.completeIcon.setVisibility(View.GONE);
            }

            // A new listener is set on each bind and captures that bind's position. listener is
            // not null-checked here, so setListener must run before download taps. The adapter's
            // own subscribed and purchased lists are passed to the host.
            readHolder.downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onOpenIssue(issues.get(position), subscribedIssues, singlePurchases);
                    try{
                        // Comparing constant states tells whether the icon shows the download
                        // drawable rather than pause, so only taps made while the download icon
                        // shows are logged.
                        if(readHolder.downloadIcon.getDrawable().getConstantState() == context.getResources().getDrawable(R.drawable.mag_download).getConstantState()){
                            HashMap<String, String> eventTracking = new HashMap<>();
                            eventTracking.put("OS", "Android");
                            eventTracking.put("Action", "MP - Recent Issue - Download Click");
                            eventTracking.put("Page", "Magazine Page");
                            AppUtils.trackAppClickEvent(context, eventTracking);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            readHolder.titleView.setText(issues.get(position).getEditionName()+" ");

            imageLoader.loadPlaceholderImage(imageUrlBuilder.getThumbImageUrl(issues.get(position).getEditionImage()),readHolder.imageView);
        }
    }

    public void onItemsAdded(int position, ArrayList issueAdapterList) {
    }

    // Holder for view type 3: title, cover and read button, with taps routed the same way as in
    // ReadHolder and no download controls.
    private class GoldPreviewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppCompatTextView titleView;
        private AppCompatImageView imageView;
        private AppCompatButton readButton;
        private ImageView goldBadge;
        public GoldPreviewHolder(View itemView) {
            super(itemView);
            imageView = (AppCompatImageView) itemView.findViewById(R.id.issue_list_item_read_image_view);
            titleView = (AppCompatTextView) itemView.findViewById(R.id.issue_list_item_read_title);
            readButton = (AppCompatButton)itemView.findViewById(R.id.issue_list_item_read_button);
            goldBadge = (ImageView)itemView.findViewById(R.id.mag_gold);
            titleView.setOnClickListener(this);
            imageView.setOnClickListener(this);
            readButton.setOnClickListener(this);

            titleView.setWidth(cardWidth);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardWidth, cardHeight);

            imageView.setLayoutParams(params);
        }

        @Override
        public void onClick(View view) {
            final int position = getAdapterPosition();
            switch (view.getId()){
                case R.id.issue_list_item_read_title: {
                    showDescription(position);
                    break;
                }
                case R.id.issue_list_item_read_button: {
                    HashMap<String, String> eventTracking = new HashMap<>();
                    eventTracking.put("OS", "Android");
                    eventTracking.put("Action", "MP - Recent Issue - Read Click");
                    eventTracking.put("Type", "Magazine Reader Page");
                    eventTracking.put("Page", "Magazine Page");
                    AppUtils.trackAppClickEvent(context, eventTracking);
                    handleIssueClick(position);
                    break;

                }
                case R.id.issue_list_item_read_image_view: {
                    HashMap<String, String> eventTracking = new HashMap<>();
                    eventTracking.put("OS", "Android");
                    eventTracking.put("Action", "MP - Recent Issue - Magazine Click");
                    eventTracking.put("Type", "Magazine Reader Page");
                    eventTracking.put("Page", "Magazine Page");
                    AppUtils.trackAppClickEvent(context, eventTracking);
                    handleIssueClick(position);
                    break;

                }
            }
        }
    }
    // Holder for the read layout, handling title, cover and read button taps. The download frame's
    // listener is set in onBindViewHolder because it needs the bound issue.
    private class ReadHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppCompatTextView titleView;
        private AppCompatImageView imageView;
        private AppCompatButton readButton;
        private ProgressBar progressBar;
        private FrameLayout downloadLayout;
        private ImageView downloadIcon;
        private ImageView completeIcon;
        private TextView progressText;
        private ImageView goldBadge;

        public ReadHolder(View itemView) {
            super(itemView);
            imageView = (AppCompatImageView) itemView.findViewById(R.id.issue_list_item_read_image_view);
            titleView = (AppCompatTextView) itemView.findViewById(R.id.issue_list_item_read_title);
            readButton = (AppCompatButton)itemView.findViewById(R.id.issue_list_item_read_button);
            downloadLayout = (FrameLayout)itemView.findViewById(R.id.mFrameDwldlayout);
            downloadIcon = (ImageView)itemView.findViewById(R.id.mDownloadImg);
            completeIcon = (ImageView)itemView.findViewById(R.id.mDownComplete);
            progressBar = (ProgressBar)itemView.findViewById(R.id.mDownloadProgress);
            progressText = (TextView)itemView.findViewById(R.id.download_percentage);
            goldBadge = (ImageView)itemView.findViewById(R.id.mag_gold);
            titleView.setOnClickListener(this);
            imageView.setOnClickListener(this);
            readButton.setOnClickListener(this);

            titleView.setWidth(cardWidth);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardWidth, cardHeight);

            imageView.setLayoutParams(params);
        }

        @Override
        public void onClick(View view) {
            final int position = getAdapterPosition();
            switch (view.getId()){
                case R.id.issue_list_item_read_title: {
                    showDescription(position);
                    break;
                }
                case R.id.issue_list_item_read_button: {
                    HashMap<String, String> eventTracking = new HashMap<>();
                    eventTracking.put("OS", "Android");
                    eventTracking.put("Action", "MP - Recent Issue - Read Click");
                    eventTracking.put("Type", "Magazine Reader Page");
                    eventTracking.put("Page", "Magazine Page");
                    AppUtils.trackAppClickEvent(context, eventTracking);
                    handleIssueClick(position);
                    break;

                }
                case R.id.issue_list_item_read_image_view: {
                    HashMap<String, String> eventTracking = new HashMap<>();
                    eventTracking.put("OS", "Android");
                    eventTracking.put("Action", "MP - Recent Issue - Magazine Click");
                    eventTracking.put("Type", "Magazine Reader Page");
                    eventTracking.put("Page", "Magazine Page");
                    AppUtils.trackAppClickEvent(context, eventTracking);
                    handleIssueClick(position);
                    break;

                }
            }
        }
    }

    // Updates every row with this edition id. The "download" extra is preferred; when it is
    // absent, the "process_progress" extra is stored instead as the percentage string that
    // onBindViewHolder reads.
    public void updateDownloadProgress(Intent intent, String editionId) {
        for (int i = 0; i < issues.size(); i++) {
            if (editionId.equals(issues.get(i).getEditionId())) {
                try {
                    if (intent.getStringExtra("download") != null) {
                        issues.get(i).setDownnloadPercentage(intent.getStringExtra("download"));
                        notifyItemChanged(i);
                    } else {
                        issues.get(i).setDownnloadPercentage(intent.getStringExtra("process_progress"));
                        notifyItemChanged(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Empties the data and access lists, but not downloadingIds, and sends no notify, so the
    // RecyclerView is not told the rows are gone until a later notify.
    public void clearAll() {
        issuePrices.clear();
        issues.clear();
        accessibleIds.clear();
        subscribedIssues.clear();
        singlePurchases.clear();
        freeIssueIds.clear();
    }

    // Must be set before any download-frame tap; the other click paths return early when it is
    // null.
    public void setListener(IssueActionListener listener) {
        this.listener = listener;
    }
}
