/*
 * Shows a list of magazine issues as cells, each with a cover thumbnail, a title and download
 * controls, and turns taps into calls on an IssueActionListener. The constructor copies issues and
 * their prices from an IssueDetailsHolder into two lists that are read side by side by position.
 * It also derives the free, purchased and subscribed edition id lists and computes one cell size
 * from the screen height. onCreateViewHolder and onBindViewHolder pick a holder type per row, and
 * the holders' click handlers call back into the adapter's private handlers, which check the
 * shared gold status, user details and id lists before choosing a listener method. Public update
 * methods change those lists or one issue's download percentage, then ask RecyclerView to rebind.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("all")
public class IssueListAdapter2 extends RecyclerView.Adapter {

    /**
     * Row type codes returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder: price rows use PriceViewHolder, read rows DownloadViewHolder, and gold
     * preview rows GoldPreviewViewHolder.
     */
    private final int viewTypePrice = 1;
    private final int viewTypeRead = 2;
    private final int viewTypeGoldPreview = 3;

    Context context;

    /**
     * Position most recently passed to onBindViewHolder; it is overwritten on every bind.
     */
    int lastBoundPosition;

    ImageUrlHelper imageUrlBuilder;
    ImageLoader imageLoader;

    /**
     * Receives user actions and is set through setListener; the description, issue and price
     * handlers skip their callback while it is null.
     */
    private IssueActionListener listener;

    /**
     * Search text. Any non-empty value sends issue clicks through the login and user checks in
     * handleIssueClick, and one longer than two characters hides the download controls unless the
     * gold status is 1 or 2.
     */
    private String query = "";
    /**
     * Price entries parallel to issues: entry i belongs to issue i, and an empty price string
     * marks that issue as free.
     */
    private ArrayList prices = new ArrayList();

    /**
     * Edition id lists. accessibleIds gathers free, purchased and subscribed ids. freeIssueIds
     * holds only ids whose price is empty and is kept by updatePurchases. downloadingIds holds ids
     * with a download under way and selects the pause icon during binding.
     */
    private ArrayList issues = new ArrayList();
    private ArrayList accessibleIds = new ArrayList();
    private ArrayList subscribedIssues = new ArrayList();
    private ArrayList purchasedIssues = new ArrayList();
    private ArrayList freeIssueIds = new ArrayList();
    private ArrayList downloadingIds = new ArrayList();
    /**
     * Gold membership code compared as a string: 1, 2 and 4 count as gold for issue clicks, 4 also
     * hides the download controls, and 1 or 2 keep them visible during a search.
     */
    private String goldStatus;
    private UserDetails userDetails;
    /**
     * Metadata flag; on price rows, any value other than 1 hides the gold badge.
     */
    private String magGold;
    private com.bumptech.glide.RequestManager requestManager;
    private AppPreferences preferences;
    /**
     * Cell size in pixels, computed once in the constructor and applied by each holder to its
     * cover image and title width.
     */
    private int itemWidth, itemHeight;

    /**
     * Resumes any paused requests on the given Glide RequestManager, then keeps the activity as
     * the context for resources, analytics and image loading.
     */
    public IssueListAdapter2(Activity activity, boolean isFeatured, com.bumptech.glide.RequestManager requestManager, IssueDetailsHolder issueDetailsHolder) {

        this.requestManager = requestManager;
        requestManager.resumeRequests();
        this.context = activity;
        imageLoader = new ImageLoader(activity);

        // Featured lists leave out the first issue and its price, so a holder with five issues
        // yields four rows, and row 0 shows holder entry 1. Both branches fetch prices with the
        // issue index, so the price list is expected to be at least as long as the issue list.
        if (isFeatured) {
            for (int i = 1; i < issueDetailsHolder.getIssueList().size(); i++) {
                issues.add(issueDetailsHolder.getIssueList().get(i));
                prices.add(issueDetailsHolder.getIssuePriceList().get(i));
            }
        } else {
            issues.addAll(issueDetailsHolder.getIssueList());
            prices.addAll(issueDetailsHolder.getIssuePriceList());
        }
        // goldStatus and magGold are compared later with equals calls on the value itself, so the
        // holder is expected to supply non-null strings.
        goldStatus = issueDetailsHolder.getGoldStatus();
        userDetails = issueDetailsHolder.getUserDetails();
        magGold = issueDetailsHolder.getMetaData().getMag_gold();
        subscribedIssues.addAll(issueDetailsHolder.getSubscribedIssueListArray());
        purchasedIssues.addAll(issueDetailsHolder.getSingleIssuePurchasedList());

        // An empty price string marks an issue as free, and its edition id goes into both
        // accessibleIds and freeIssueIds. Index i reads both lists, which the copying above filled
        // in step.
        for (int i = 0; i < prices.size(); i++) {
            if (((SingleIssuePrice) prices.get(i)).getPrice().isEmpty()) {
                accessibleIds.add(((Issues) issues.get(i)).getEditionId());
                freeIssueIds.add(((Issues) issues.get(i)).getEditionId());
            }
        }

        // Purchased and subscribed ids are appended after the free ones. An id that is both free
        // and purchased appears twice, and the contains checks used elsewhere give the same answer
        // either way.
        accessibleIds.addAll(issueDetailsHolder.getSingleIssuePurchasedList());
        accessibleIds.addAll(issueDetailsHolder.getSubscribedIssueListArray());

        // Reads the display height in pixels from the activity's window to size the cells.
        DisplayMetrics dm = new DisplayMetrics();

        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;

        int orientation;
        if (!activity.getResources().getString(R.string.screen_type).equalsIgnoreCase("1")) {
            if (activity.getResources().getString(R.string.screen_type).equalsIgnoreCase("2")) {
                orientation = activity.getResources().getConfiguration().orientation;
            } else if (activity.getResources().getString(R.string.screen_type).equalsIgnoreCase("3")) {
                orientation = activity.getResources().getConfiguration().orientation;
            }
        }

        // Screen types 2 and 3 fit five cells per screen height, and the others fit four. For a
        // 1920-pixel height, that gives a cell height of 384 or 480.
        if (activity.getResources().getString(R.string.screen_type).equals("2") || activity.getResources().getString(R.string.screen_type).equals("3")) {
            itemHeight = screenHeight / 5;
        } else {
            itemHeight = screenHeight / 4;
        }

        // Width keeps roughly a 4:5 ratio, with integer division applied before multiplying: 480
        // gives 96*4 = 384, while 384 gives 76*4 = 304 rather than 307.
        itemWidth = (itemHeight / 5) * 4;

        // Preferences back isNewUser, which the click handlers check before opening an issue or a
        // purchase.
        preferences = AppPreferences.getInstance(activity);
        imageUrlBuilder = new ImageUrlHelper(activity);
    }

    /**
     * True only when the stored isNewUser value is 1, ignoring case. A missing key reads as 0, so
     * the user counts as existing.
     */
    private boolean isNewUser() {
        return preferences.getString("isNewUser", "0").equalsIgnoreCase("1");
    }

    /**
     * Treats the user as identified only when the id is present, non-empty and not the literal 0.
     */
    private boolean hasUserId() {
        return userDetails != null && userDetails.getUserID() != null
                && !userDetails.getUserID().isEmpty()
                && !userDetails.getUserID().equalsIgnoreCase("0");
    }

    /**
     * Logs a description tap, then passes the issue's name and description to the listener, with
     * empty strings for the url and user id arguments.
     */
    private void showDescription(int position) {
        HashMap<String, Object> actionMap = new HashMap<>();
        actionMap.put("OS", "Android");
        actionMap.put("Action", "MP - Recent Issue - Description");
        actionMap.put("Page", "Magazine Page");

        AppUtils.trackAppClickEvent(context, actionMap);

        // Position comes from the holder's current adapter position, so it indexes the live issues
        // list.
        if (listener != null) {
            listener.onDescriptionClick(
                    "",
                    "",
                    ((Issues) issues.get(position)).getEditionName(),
                    ((Issues) issues.get(position)).getEditionDescription()
            );
        }
    }

    /**
     * Decides what tapping an issue does. Free, subscribed or gold access, or an active search,
     * goes through the user checks: a new user gets onLoginRequired, a user with an id gets
     * onReadClick, and anyone else gets onSubscriptionRequired. Any other issue goes straight to
     * onReadClick. For example, gold status 3 on an unsubscribed paid issue with no search skips
     * the checks and reads directly.
     */
    private void handleIssueClick(int position) {
        if (listener == null) return;

        String editionId = ((Issues) issues.get(position)).getEditionId();
        boolean isFree = freeIssueIds.contains(editionId);
        boolean isSubscribed = subscribedIssues.contains(editionId);
        // Called on goldStatus itself, so goldStatus must be non-null whenever an issue is tapped.
        boolean isGold = goldStatus.equalsIgnoreCase("1") ||
                goldStatus.equalsIgnoreCase("2") ||
                goldStatus.equalsIgnoreCase("4");

        if (isFree || isSubscribed || isGold || (query != null && !query.isEmpty())) {
            if (isNewUser()) {
                listener.onLoginRequired();
            } else if (hasUserId()) {
                listener.onReadClick(editionId);
            } else {
                listener.onSubscriptionRequired();
            }
        } else {
            listener.onReadClick(editionId);
        }
    }

    /**
     * Logs the buy tap before the listener check, so the event is recorded even with no listener
     * set.
     */
    private void handlePriceClick(int position) {
        HashMap<String, Object> actionMap = new HashMap<>();
        actionMap.put("OS", "Android");
        actionMap.put("Action", "MP - Recent Issue - Price Click");
        actionMap.put("Type", "Payment Page");
        actionMap.put("Page", "Magazine Page");
        AppUtils.trackAppClickEvent(context, actionMap);

        if (listener == null) return;

        // A new user is sent to login. A user with an id, tapping a position inside prices, gets
        // onBuyClick with that price's Google payment flag and price string. Everyone else gets
        // onSubscriptionRequired.
        if (isNewUser()) {
            listener.onLoginRequired();
        } else if (hasUserId() && position < prices.size()) {
            listener.onBuyClick(
                    ((SingleIssuePrice) prices.get(position)).isPaymentThroughGoogle(),
                    (Issues) issues.get(position),
                    ((SingleIssuePrice) prices.get(position)).getPrice()
            );
        } else {
            listener.onSubscriptionRequired();
        }
    }

    /**
     * One row per entry in issues; prices are looked up at the same index and are expected to line
     * up.
     */
    @Override
    public int getItemCount() {
        return issues.size();
    }

    /**
     * Returns the read type for every position, so onCreateViewHolder inflates the read layout and
     * onBindViewHolder takes its download branch for each row.
     */
    @Override
    public int getItemViewType(int position) {
        return viewTypeRead;
    }private class DownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Holder for read rows: cover, title, read button, and the download frame with its icons,
         * percentage text and progress bar. Title, cover and button share one click handler that
         * reads the current adapter position at tap time.
         */
        private AppCompatImageView imageView;
        private AppCompatTextView title;
        private AppCompatButton readButton;
        private FrameLayout frameLayout;
        private RelativeLayout parentLayout;
        private ImageView downloadIcon, completeIcon;
        private TextView percentText;
        private ProgressBar progressBar;
        private ImageView goldIcon;

        public DownloadViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.issue_list_item_read_image_view);
            title = itemView.findViewById(R.id.issue_list_item_read_title);
            readButton = itemView.findViewById(R.id.issue_list_item_read_button);
            frameLayout = itemView.findViewById(R.id.mFrameDwldlayout);
            downloadIcon = itemView.findViewById(R.id.mDownloadImg);
            completeIcon = itemView.findViewById(R.id.mDownComplete);
            progressBar = itemView.findViewById(R.id.mDownloadProgress);
            percentText = itemView.findViewById(R.id.download_percentage);
            parentLayout = itemView.findViewById(R.id.parent);
            goldIcon = itemView.findViewById(R.id.mag_gold);

            title.setOnClickListener(this);
            imageView.setOnClickListener(this);
            readButton.setOnClickListener(this);

            // Applies the adapter-wide cell size. The parent's existing layout params get the same
            // width, so the row is exactly as wide as the cover.
            title.setWidth(itemWidth);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth, itemHeight);
            imageView.setLayoutParams(params);
            parentLayout.getLayoutParams().width = params.width;
        }

        @Override
        public void onClick(View view) {
            // While a row is being removed or has not been laid out, getAdapterPosition returns
            // NO_POSITION; the tap is dropped so issues is never indexed with -1.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;

            // A title tap opens the description. Cover and read button each log their own
            // analytics action, then share handleIssueClick.
            switch (view.getId()) {
                case R.id.issue_list_item_read_title:
                    showDescription(position);
                    break;
                case R.id.issue_list_item_read_image_view:
                    HashMap<String, Object> imgMap = new HashMap<>();
                    imgMap.put("OS", "Android");
                    imgMap.put("Action", "MP - Recent Issue - Magazine Click");
                    imgMap.put("Type", "Magazine Reader Page");
                    imgMap.put("Page", "Magazine Page");
                    AppUtils.trackAppClickEvent(context, imgMap);
                    handleIssueClick(position);
                    break;
                case R.id.issue_list_item_read_button:
                    HashMap<String, Object> readMap = new HashMap<>();
                    readMap.put("OS", "Android");
                    readMap.put("Action", "MP - Recent Issue - Read Click");
                    readMap.put("Type", "Magazine Reader Page");
                    readMap.put("Page", "Magazine Page");
                    AppUtils.trackAppClickEvent(context, readMap);
                    handleIssueClick(position);
                    break;
            }
        }

        public AppCompatImageView getImageView() { return imageView; }
        public AppCompatTextView getTitle() { return title; }
        public FrameLayout getFrameLayout() { return frameLayout; }
        public ImageView getDownloadIcon() { return downloadIcon; }
        public ImageView getCompleteIcon() { return completeIcon; }
        public TextView getPercentText() { return percentText; }
        public ProgressBar getProgressBar() { return progressBar; }
    }public void clear() {
        // Empties the issue, price and id lists but keeps downloadingIds. No notify method is
        // called, so rows on screen change only after the next notification.
        prices.clear();
        issues.clear();
        accessibleIds.clear();
        subscribedIssues.clear();
        purchasedIssues.clear();
        freeIssueIds.clear();
    }

    /**
     * Marks every issue with this edition id as fully downloaded and rebinds each one, which swaps
     * the download icon for the complete icon. editionId must be non-null, since equals is called
     * on it.
     */
    public void markDownloaded(String editionId) {
        for (int i = 0; i < issues.size(); i++) {
            if (editionId.equals(((Issues) issues.get(i)).getEditionId())) {
                ((Issues) issues.get(i)).setDownnloadPercentage("100");
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Fills a row from issues and prices at the same position. Read rows also derive their
     * download state from the issue's percentage string and from downloadingIds.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        lastBoundPosition = position;

        int viewType = getItemViewType(position);

        // Price rows show the title, the price string on the buy button and the cover thumbnail.
        if (viewType == viewTypePrice) {
            PriceViewHolder priceHolder = (PriceViewHolder) holder;

            priceHolder.getTitle().setText(((Issues) issues.get(position)).getEditionName() + " ");
            priceHolder.getBuyButton().setText("" + ((SingleIssuePrice) prices.get(position)).getPrice());

            imageLoader.loadPlaceholderImage(imageUrlBuilder.
                    getThumbImageUrl(((Issues) issues.get(position))
                            .getEditionImage()), priceHolder.getImageView());

            // Hides the gold badge unless magGold is exactly 1.
            if (!magGold.equals("1")) {
                priceHolder.getGoldIcon().setVisibility(View.GONE);
            }

        } else if (viewType == viewTypeGoldPreview) {
            GoldPreviewViewHolder goldHolder = (GoldPreviewViewHolder) holder;

            goldHolder.getTitle().setText(((Issues) issues.get(position)).getEditionName() + " ");

            imageLoader.loadPlaceholderImage(imageUrlBuilder.
                    getThumbImageUrl(((Issues) issues.get(position))
                            .getEditionImage()), goldHolder.getImageView());

        } else {
            DownloadViewHolder downloadHolder = (DownloadViewHolder) holder;

            // Gold status 4 hides the download frame. A search longer than two characters also
            // hides it unless the status is 1 or 2: a three-letter query hides it with status 0
            // but keeps it with status 1. Every other case shows the frame and the percentage
            // text.
            if (goldStatus.equalsIgnoreCase("4")) {
                downloadHolder.getFrameLayout().setVisibility(View.GONE);
                downloadHolder.getPercentText().setVisibility(View.INVISIBLE);
            } else if (query != null && query.length() > 2 &&
                    !goldStatus.equalsIgnoreCase("1") && !goldStatus.equalsIgnoreCase("2")) {
                downloadHolder.getFrameLayout().setVisibility(View.GONE);
                downloadHolder.getPercentText().setVisibility(View.INVISIBLE);
            } else {
                downloadHolder.getFrameLayout().setVisibility(View.VISIBLE);
                downloadHolder.getPercentText().setVisibility(View.VISIBLE);
            }

            // A percentage of exactly 100 shows the complete icon and hides the download icon, the
            // text and the progress bar.
            if (((Issues) issues.get(position)).getDownloadPercentage().equals("100")) {
                downloadHolder.getDownloadIcon().setVisibility(View.GONE);
                downloadHolder.getCompleteIcon().setVisibility(View.VISIBLE);
                downloadHolder.getPercentText().setVisibility(View.INVISIBLE);
                downloadHolder.getProgressBar().setVisibility(View.GONE);
            } else {
                // The icon is pause while the id is in downloadingIds, and download otherwise. For
                // 0 with a download queued, the text shows the waiting message. For an empty
                // string or 0 otherwise, the text is hidden. Any other value shows the downloaded
                // label, the value and a percent sign, so 45 gives a 45% label.
                try {
                    if (downloadingIds.contains(((Issues) issues.get(position)).getEditionId()))
                        downloadHolder.getDownloadIcon().setImageResource(R.drawable.mag_pause);
                    else downloadHolder.getDownloadIcon().setImageResource(R.drawable.mag_download);

                    if (((Issues) issues.get(position)).getDownloadPercentage().equals("")
                            || ((Issues) issues.get(position)).getDownloadPercentage().equals("0")) {
                        if (((Issues) issues.get(position)).getDownloadPercentage().equals("0") &&
                                downloadingIds.contains(((Issues) issues.get(position)).getEditionId()))
                            downloadHolder.getPercentText().setText(context.getResources()
                                    .getString(R.string.waitingtodownload));
                        else downloadHolder.getPercentText().setVisibility(View.INVISIBLE);
                    } else {
                        downloadHolder.getPercentText().setText(context.getResources()
                                .getString(R.string.downloaded) + " " +
                                ((Issues) issues.get(position)).getDownloadPercentage() + "%");
                    }

                    // parseInt throws for an empty or non-numeric percentage. The catch logs it
                    // and leaves the bar's earlier progress, and the visibility lines after the
                    // try still run. For example, an empty string sets the icon and hides the
                    // text, then throws here.
                    downloadHolder.getProgressBar().setProgress(Integer
                            .parseInt(((Issues) issues.get(position)).getDownloadPercentage()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                downloadHolder.getDownloadIcon().setVisibility(View.VISIBLE);
                downloadHolder.getProgressBar().setVisibility(View.VISIBLE);
                downloadHolder.getCompleteIcon().setVisibility(View.GONE);
            }

            // The click handler captures the position passed to this bind and hands the listener
            // the adapter's own subscribed and purchased lists.
            downloadHolder.getFrameLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDownloadClick((Issues) issues.get(position),
                            subscribedIssues, purchasedIssues);
                    try {
                        Drawable.ConstantState constantState = downloadHolder
                                .getDownloadIcon().getDrawable().getConstantState();
                        // Logs the download event only while the icon shows the download drawable,
                        // not the pause one. The check compares ConstantState objects by
                        // reference, relying on drawables loaded from the same resource sharing
                        // one constant state.
                        if (constantState == context.getResources()
                                .getDrawable(R.drawable.mag_download).getConstantState()) {
                            HashMap<String, Object> clickMap = new HashMap<>();
                            clickMap.put("OS", "Android");
                            clickMap.put("Action", "MP - Recent Issue - Download Click");
                            clickMap.put("Page", "Magazine Page");
                            AppUtils.trackAppClickEvent(context, clickMap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            downloadHolder.getTitle().setText(((Issues) issues.get(position)).getEditionName() + " ");

            // The cover is loaded from a thumbnail URL built from the issue's image field, through
            // ImageLoader's placeholder loader.
            imageLoader.loadPlaceholderImage(imageUrlBuilder.
                    getThumbImageUrl(((Issues) issues.get(position))
                            .getEditionImage()), downloadHolder.getImageView());
        }
    }@Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates one layout per view type. Any type other than price or gold preview, including
        // the read type, gets the read layout and a DownloadViewHolder.
        if (viewType == viewTypePrice) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.issue_new_list_item, parent, false);
            return new PriceViewHolder(view);
        } else if (viewType == viewTypeGoldPreview) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.issue_new_list_gold_lite_preview, parent, false);
            return new GoldPreviewViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.issue_new_list_read_item, parent, false);
            return new DownloadViewHolder(view);
        }
    }private class GoldPreviewViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        /**
         * Holder for gold preview rows: cover, title and read button, sized like the other rows
         * but without download controls. Its clicks route the same way as on read rows.
         */
        private AppCompatImageView imageView;
        private AppCompatTextView title;
        private AppCompatButton readButton;
        private ImageView goldIcon;

        public GoldPreviewViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.issue_list_item_read_image_view);
            title = itemView.findViewById(R.id.issue_list_item_read_title);
            readButton = itemView.findViewById(R.id.issue_list_item_read_button);
            goldIcon = itemView.findViewById(R.id.mag_gold);

            title.setOnClickListener(this);
            imageView.setOnClickListener(this);
            readButton.setOnClickListener(this);

            title.setWidth(itemWidth);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth, itemHeight);
            imageView.setLayoutParams(params);
        }

        @Override
        public void onClick(View view) {
            // Drops taps while the row has no adapter position.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;

            switch (view.getId()) {
                case R.id.issue_list_item_read_title:
                    showDescription(position);
                    break;
                case R.id.issue_list_item_read_image_view:
                    HashMap<String, Object> imgMap = new HashMap<>();
                    imgMap.put("OS", "Android");
                    imgMap.put("Action", "MP - Recent Issue - Magazine Click");
                    imgMap.put("Type", "Magazine Reader Page");
                    imgMap.put("Page", "Magazine Page");
                    AppUtils.trackAppClickEvent(context, imgMap);
                    handleIssueClick(position);
                    break;
                case R.id.issue_list_item_read_button:
                    HashMap<String, Object> readMap = new HashMap<>();
                    readMap.put("OS", "Android");
                    readMap.put("Action", "MP - Recent Issue - Read Click");
                    readMap.put("Type", "Magazine Reader Page");
                    readMap.put("Page", "Magazine Page");
                    AppUtils.trackAppClickEvent(context, readMap);
                    handleIssueClick(position);
                    break;
            }
        }

        public AppCompatImageView getImageView() { return imageView; }
        public AppCompatTextView getTitle() { return title; }
    }


    /**
     * Holder for price rows. Besides title and cover, it has a preview button that opens the issue
     * through handleIssueClick and a buy button that goes to handlePriceClick.
     */
    private class PriceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AppCompatTextView title;
        private AppCompatImageView imageView;
        private AppCompatButton previewButton;
        private AppCompatButton buyButton;
        private ImageView goldIcon;

        public PriceViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.issue_list_item_title);
            imageView = itemView.findViewById(R.id.issue_list_item_image_view);
            previewButton = itemView.findViewById(R.id.issue_list_item_preview);
            buyButton = itemView.findViewById(R.id.issue_list_item_buy);
            goldIcon = itemView.findViewById(R.id.mag_gold);

            imageView.setOnClickListener(this);
            previewButton.setOnClickListener(this);
            buyButton.setOnClickListener(this);
            title.setOnClickListener(this);

            title.setWidth(itemWidth);
            // Unlike the read holder, only the cover and title width are resized here; the parent
            // layout keeps its inflated width.
            imageView.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemHeight));
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;

            // Preview logs its own action but ends in the same handleIssueClick as a cover tap;
            // only the buy button takes the purchase path.
            switch (view.getId()) {
                case R.id.issue_list_item_title:
                    showDescription(position);
                    break;
                case R.id.issue_list_item_image_view:
                    HashMap<String, Object> imgMap = new HashMap<>();
                    imgMap.put("OS", "Android");
                    imgMap.put("Action", "MP - Recent Issue - Magazine Click");
                    imgMap.put("Type", "Magazine Reader Page");
                    imgMap.put("Page", "Magazine Page");
                    AppUtils.trackAppClickEvent(context, imgMap);
                    handleIssueClick(position);
                    break;
                case R.id.issue_list_item_preview:
                    HashMap<String, Object> previewMap = new HashMap<>();
                    previewMap.put("OS", "Android");
                    previewMap.put("Action", "MP - Recent Issue - Preview");
                    previewMap.put("Type", "Magazine Reader Page");
                    previewMap.put("Page", "Magazine Page");
                    AppUtils.trackAppClickEvent(context, previewMap);
                    handleIssueClick(position);
                    break;
                case R.id.issue_list_item_buy:
                    handlePriceClick(position);
                    break;
            }
        }

        public AppCompatButton getBuyButton() { return buyButton; }
        public AppCompatImageView getImageView() { return imageView; }
        public ImageView getGoldIcon() { return goldIcon; }
        public AppCompatTextView getTitle() { return title; }
    }

    /**
     * Rebinds every row whose issue has this edition id without changing any data, so state read
     * at bind time, such as downloadingIds, is applied again.
     */
    public void refreshIssue(String editionId) {
        for (int i = 0; i < issues.size(); i++) {
            if (editionId.equals(((Issues) issues.get(i)).getEditionId())) {
                notifyItemChanged(i);
            }
        }
    }
    /**
     * Replaces the subscribed and purchased ids with the notification's lists and rebuilds
     * accessibleIds from them plus the free ids kept since construction. It then takes the new
     * user details and gold status and rebinds every row.
     */
    public void updatePurchases(PurchaseNotifyModel purchaseNotifyModel) {
        subscribedIssues.clear();
        purchasedIssues.clear();
        subscribedIssues.addAll(purchaseNotifyModel.getSubscribedIssueList());
        purchasedIssues.addAll(purchaseNotifyModel.getSingleIssuePurchase());
        accessibleIds.clear();
        accessibleIds.addAll(purchasedIssues);
        accessibleIds.addAll(subscribedIssues);
        accessibleIds.addAll(freeIssueIds);
        userDetails = purchaseNotifyModel.getUserDetails();
        goldStatus = purchaseNotifyModel.getGoldStatus();
        notifyDataSetChanged();
    }

    /**
     * Clears the current list, then keeps a reference to the caller's list, so later changes the
     * caller makes to it show up at the next bind.
     */
    public void setDownloadingIds(ArrayList downloadingIds) {
        this.downloadingIds.clear();
        this.downloadingIds = downloadingIds;
    }

    /**
     * The listener is read at click time, so it may be set after rows are already bound.
     */
    public void setListener(IssueActionListener listener) {
        this.listener = listener;
    }

    /**
     * Updates every issue with this edition id from the broadcast intent. The download extra wins
     * when present; otherwise the process_progress extra is stored, which may be null. Each match
     * is rebound so its bar and text show the new value.
     */
    public void updateDownloadProgress(Intent intent, String editionId) {
        for (int i = 0; i < issues.size(); i++) {
            if (editionId.equals(((Issues) issues.get(i)).getEditionId())) {
                try {if (intent.getStringExtra("download") != null) {
                        ((Issues) issues.get(i)).setDownnloadPercentage(intent.getStringExtra("download"));
                        notifyItemChanged(i);
                    } else {
                        ((Issues) issues.get(i)).setDownnloadPercentage(intent.getStringExtra("process_progress"));
                        notifyItemChanged(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Replaces only the issue list; prices and the id lists stay, so row i still pairs with prices
     * entry i. Featured lists drop the first issue, as the constructor does.
     */
    public void setIssues(ArrayList issues, boolean isFeatured) {
        this.issues.clear();
        if (isFeatured) {
            for (int i = 1; i < issues.size(); i++) {
                this.issues.add(issues.get(i));
            }
        } else {
            this.issues.addAll(issues);
        }
        notifyDataSetChanged();
    }

    /**
     * Copies the source entries after start and before end into this list from index 0: start 0
     * and end 4 copy source entries 1, 2 and 3 into positions 0, 1 and 2. This list must already
     * hold at least end - start - 1 entries, since set cannot grow it.
     */
    public void updatePrices(ArrayList prices, int start, int end) {
        int j = 0;
        for (int i = start + 1; i < end; i++) {
            this.prices.set(j, prices.get(i));
            j++;
        }
        notifyDataSetChanged();
    }

    /**
     * Callbacks raised for user actions; the host decides how to read, download, buy, show a
     * description, or ask for login or subscription.
     */
    public interface IssueActionListener {
        void onReadClick(String editionId);
        void onDownloadClick(Issues issue, ArrayList<String> subscribedIssues, ArrayList<String> purchasedIssues);
        void onBuyClick(boolean isGooglePlay, Issues issue, String price);
        void onDescriptionClick(String url, String userId, String editionName, String description);
        void onLoginRequired();
        void onSubscriptionRequired();
    }

    /**
     * Cancels any Glide load on the cover of a recycled price or read row, so a late image cannot
     * land in a reused view, then defers to the default handling.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder != null) {
            if (holder instanceof PriceViewHolder) {
                PriceViewHolder priceHolder = (PriceViewHolder) holder;
                AppCompatImageView img = priceHolder.getImageView();
                if (img != null && context != null) {
                    com.bumptech.glide.Glide.with(context).clear(img);
                }
            } else if (holder instanceof DownloadViewHolder) {
                DownloadViewHolder readHolder = (DownloadViewHolder) holder;
                AppCompatImageView img = readHolder.getImageView();
                if (img != null && context != null) {
                    com.bumptech.glide.Glide.with(context).clear(img);
                }
            }
        }
        super.onViewRecycled(holder);
    }
}
