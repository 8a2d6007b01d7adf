/*
 * Binds a grid of special magazine issues to a RecyclerView, keeping issues and their prices in
 * two lists matched by index, plus id lists for purchased, free, unlocked, subscribed and
 * downloading issues. The constructor fills these from an IssueDetailsHolder and sizes cover
 * images from the screen. appendIssues, updatePrices, updatePurchases and the download-progress
 * methods change the lists later and notify the RecyclerView. Each bound row draws its download
 * state from the issue's percentage string. Clicks are sent as analytics events and then routed
 * through handleReadClick or handlePriceClick, which check gold status, purchases, new-user and
 * login state before calling the IssueActionListener.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class SpecialIssuesAdapter extends RecyclerView.Adapter {

    private Context context;


    private IssueActionListener listener;

    /**
     * Parallel to issues: the price at an index belongs to the issue at the same index, which the
     * free-issue loops and handlePriceClick rely on.
     */
    private ArrayList prices;
    private ArrayList issues;
    /**
     * Size of issues just before the last appendIssues call, used as the start of the inserted
     * range.
     */
    int insertStart;
    private ArrayList purchasedIds;
    private ArrayList freeIssueIds;
    /**
     * Ids the user may read: the holder's purchased ids, ids with an empty price, and ids passed
     * to appendIssues; updatePurchases rebuilds it from free and purchased ids only.
     */
    private ArrayList unlockedIds;
    private ArrayList subscribedIssues;
    /**
     * Ids currently downloading; bind shows a pause icon for them and a waiting text when their
     * percentage is "0". setDownloadingIds can replace this list with the caller's own.
     */
    private ArrayList downloadingIds;

    private RequestManager requestManager;
    /**
     * Compared as a string: "1", "2" and "4" take the gated read path in handleReadClick, and "4"
     * also hides the download controls.
     */
    private String goldStatus;
    /**
     * Cover size in pixels, computed once in the constructor and applied by both view holders when
     * they are created.
     */
    private int imageWidth, imageHeight;

    private UserDetails userDetails;
    private String magGoldPrice;
    ImageLoader imageLoader;
    private String filterText;
    private final int newViewType=1,readViewType = 2;
    private AppPreferences preferences;
    private ImageUrlHelper imageUrlBuilder;

    public SpecialIssuesAdapter(Activity context, RequestManager requestManager, IssueDetailsHolder holder, boolean isTablet) {
        issues=new ArrayList<>();
        prices=new ArrayList<>();
        purchasedIds=new ArrayList<>();
        freeIssueIds=new ArrayList<>();
        unlockedIds=new ArrayList<>();
        subscribedIssues=new ArrayList<>();
        downloadingIds=new ArrayList<>();
        filterText = "";

        this.requestManager = requestManager;
        this.context = context;
        imageLoader = new ImageLoader(context);
        issues.addAll(holder.getSpecialIssueList());
        purchasedIds.addAll(holder.getSingleIssuePurchasedList());
        // Purchased ids seed unlockedIds as well, before free ids are added below.
        unlockedIds.addAll(holder.getSingleIssuePurchasedList());
        prices.addAll(holder.getSpecialIssuePriceList());
        subscribedIssues.addAll(holder.getSubscribedIssueListArray());
        goldStatus = holder.getGoldStatus();
        // A null metadata object, a null value or an empty value all fall back to "0".
        if(holder.getMetaData()!=null&&holder.getMetaData().getMag_gold()!=null&&!holder.getMetaData().getMag_gold().equalsIgnoreCase("")){
            magGoldPrice = holder.getMetaData().getMag_gold();
        }else{
            magGoldPrice = "0";
        }

        // Issues without a price are free and count as unlocked
        for (int i = 0; i < prices.size(); i++) {
            // Reads issues with the price index, so prices must not be longer than issues; an
            // empty price string is what marks the issue as free.
            if (((SingleIssuePrice)prices.get(i)).getPrice().isEmpty()) {
                unlockedIds.add(((Issues)issues.get(i)).getEditionId());
                freeIssueIds.add(((Issues)issues.get(i)).getEditionId());
            }

        }

        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        // Number of grid columns for the screen type and orientation
        int n = 2;
        // Worked case: screen_type "2" gives 3 columns in portrait and 4 in landscape; a value
        // outside "1" to "3" keeps 2.
        if (context.getResources().getString(R.string.screen_type).equalsIgnoreCase("1")) {
            n = 2;
        } else if (context.getResources().getString(R.string.screen_type).equalsIgnoreCase("2")) {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                n = 3;
            } else {
                n = 4;
            }
        } else if (context.getResources().getString(R.string.screen_type).equalsIgnoreCase("3")) {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                n = 4;
            } else {
                n = 6;
            }
        }
        // Tablets split the screen width into n columns: width 1200 with n = 3 gives 400, so the
        // cover is 380 wide and 520 tall.
        if (isTablet) {
            imageWidth = (width / n) - 20;
            imageHeight = (width / n) + 120;
        } else {
            // Phones size from screen height and keep a 4:5 width to height ratio; integer
            // division runs first, so height 1930 with screen type "1" gives 482 tall and 482/5*4
            // = 384 wide.
            if(context.getResources().getString(R.string.screen_type).equals("2") || context.getResources().getString(R.string.screen_type).equals("3")){
                imageHeight= height/5;
                imageWidth = imageHeight/5*4;
            }
            else {
                imageHeight= height/4;
                imageWidth = imageHeight/5*4;
            }
        }

        userDetails = holder.getUserDetails();
        preferences=AppPreferences.getInstance(context);
        imageUrlBuilder=new ImageUrlHelper(context);


    }


    /**
     * Empties the issue, price and purchase-related lists but leaves subscribedIssues and
     * downloadingIds, and sends no change notice, so a redraw needs a separate notify call.
     */
    public void clearAll() {
        issues.clear();
        prices.clear();
        purchasedIds.clear();
        freeIssueIds.clear();
        unlockedIds.clear();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if(viewType == newViewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.issue_new_list_item, viewGroup, false);
            return new NewIssueViewHolder(view);
        }
        else{
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.issue_new_list_read_item, viewGroup, false);
            return new ReadIssueViewHolder(view);
        }
    }

    /**
     * Returns readViewType for every position, so onCreateViewHolder inflates the read layout and
     * onBindViewHolder takes its read branch.
     */
    @Override
    public int getItemViewType(int position) {
        return readViewType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {


        if(getItemViewType(position) == newViewType){
            NewIssueViewHolder newIssueViewHolder = (NewIssueViewHolder)holder;
            newIssueViewHolder.titleView.setText(((Issues)issues.get(position)).getEditionName()+" ");
            newIssueViewHolder.buyButton.setText(((SingleIssuePrice) prices.get(position)).getPrice());

            imageLoader.loadPlaceholderImage(imageUrlBuilder.getThumbImageUrl(((Issues)issues.get(position)).getEditionImage()),newIssueViewHolder.imageView);

        }
        else {
            final ReadIssueViewHolder readIssueViewHolder = (ReadIssueViewHolder) holder;
            // Download controls show unless gold status is "4", or a filter longer than two
            // characters is set while gold status is neither "1" nor "2"; later steps can still
            // hide the percentage text.
            if (goldStatus.equalsIgnoreCase("4")) {
                readIssueViewHolder.downloadFrame.setVisibility(View.GONE);
                readIssueViewHolder.percentageText.setVisibility(View.INVISIBLE);
            }
            else {
                if(filterText != null && filterText.length() > 2 && !goldStatus.equalsIgnoreCase("1") && !goldStatus.equalsIgnoreCase("2")){
                    readIssueViewHolder.downloadFrame.setVisibility(View.GONE);
                    readIssueViewHolder.percentageText.setVisibility(View.INVISIBLE);
                }else {
                    readIssueViewHolder.downloadFrame.setVisibility(View.VISIBLE);
                    readIssueViewHolder.percentageText.setVisibility(View.VISIBLE);
                }
            }

            // A percentage of "100" means fully downloaded: the completion icon replaces the
            // download icon, the progress bar and the text.
            if (((Issues) issues.get(position)).getDownloadPercentage().equals("100")) {
                readIssueViewHolder.downloadIcon.setVisibility(View.GONE);
                readIssueViewHolder.downloadCompleteIcon.setVisibility(View.VISIBLE);
                readIssueViewHolder.progressBar.setVisibility(View.GONE);
                readIssueViewHolder.percentageText.setVisibility(View.INVISIBLE);

            } else {
                readIssueViewHolder.progressBar.setVisibility(View.VISIBLE);
                // Any failure inside, such as a percentage that is not a number, is caught after
                // the texts and icon are set, so the visibility lines after the block still run.
                // Example: "" hides the text, then parseInt throws and the bar keeps whatever
                // progress the recycled view last had.
                try {
                    if (downloadingIds.contains(((Issues) issues.get(position)).getEditionId())) {
                        readIssueViewHolder.downloadIcon.setImageResource(R.drawable.mag_pause);
                    } else {
                        readIssueViewHolder.downloadIcon.setImageResource(R.drawable.mag_download);
                    }
                    // Text cases: a non-empty, non-zero value shows the downloaded percentage; "0"
                    // with the id in downloadingIds shows the waiting text; anything else hides
                    // the text.
                    if (!((Issues) issues.get(position)).getDownloadPercentage().equals("") && !((Issues) issues.get(position)).getDownloadPercentage().equals("0")) {
                        readIssueViewHolder.percentageText.setText(context.getResources().getString(R.string.downloaded)+" " + ((Issues) issues.get(position)).getDownloadPercentage()+"%");
                    }  else if (((Issues) issues.get(position)).getDownloadPercentage().equals("0") && downloadingIds.contains(((Issues) issues.get(position)).getEditionId())) {
                        readIssueViewHolder.percentageText.setText(context.getResources().getString(R.string.waitingtodownload));
                    } else {
                        readIssueViewHolder.percentageText.setVisibility(View.INVISIBLE);
                    }
                    readIssueViewHolder.progressBar.setProgress(Integer.parseInt(((Issues) issues.get(position)).getDownloadPercentage()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                readIssueViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                readIssueViewHolder.progressBar.setVisibility(View.VISIBLE);
                readIssueViewHolder.downloadCompleteIcon.setVisibility(View.GONE);
            }
            // The click handler captures the position bound here and calls the IssueActionListener
            // without a null check, so setListener must run before the first tap on a download
            // frame.
            readIssueViewHolder.downloadFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDownloadClick(((Issues) issues.get(position)), subscribedIssues, purchasedIds);


                    try {
                        // The analytics event is sent only when the icon compares equal to the
                        // download drawable; the listener call above happens either way.
                        if (readIssueViewHolder.downloadIcon.getDrawable() == context.getResources().getDrawable(R.drawable.mag_download)) {
                            HashMap<String, String> events = new HashMap<>();
                            events.put("OS", "Android");
                            events.put("Action", "MP - Special Issue - Download Click");
                            events.put("Page", "Magazine Page");
                            AppUtils.trackAppClickEvent(context, events);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
            readIssueViewHolder.titleView.setText(((Issues) issues.get(position)).getEditionName() + " ");
            imageLoader.loadPlaceholderImage(imageUrlBuilder.getThumbImageUrl(((Issues)issues.get(position)).getEditionImage()),readIssueViewHolder.imageView);

        }



    }



    /**
     * Glide's clear cancels any pending load into the recycled holder's cover and releases its
     * image, so an old cover does not land on a reused row.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder != null) {
            if(holder instanceof NewIssueViewHolder){
                AppCompatImageView imageView = ((NewIssueViewHolder)holder).imageView;
                if (imageView != null)
                    Glide.with(context).clear(imageView);
            }else if(holder instanceof ReadIssueViewHolder){
                AppCompatImageView imageView = ((ReadIssueViewHolder)holder).imageView;
                if (imageView != null)
                    Glide.with(context).clear(imageView);
            }

        }
        super.onViewRecycled(holder);
    }
    public void onPageLoaded(int pos,ArrayList issueList){
    }

    /**
     * Replaces prices from index start up to but not including end with issueList from index 0;
     * start 10 and end 15 copy issueList entries 0 to 4. prices must already hold at least end
     * entries, because set does not grow the list.
     */
    public void updatePrices(ArrayList issueList,int start,int end){
        int j=0;
        for(int i=start;i<end;i++){
            prices.set(i,(SingleIssuePrice)issueList.get(j));
            j++;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return issues.size();
    }


    /**
     * Reads the "isNewUser" preference with a default of "0", so only a stored "1" counts as a new
     * user.
     */
    private boolean isNewUser() {
        String isNewUser = preferences.getString("isNewUser","0");
       return isNewUser.equalsIgnoreCase("1");
    }
    /**
     * Logged in means a user id that is present, non-empty and not "0".
     */
    private boolean isLoggedIn() {
        if(userDetails!=null&&userDetails.getUserID() != null && !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equalsIgnoreCase("0")) {
            return true;
        }
        return  false;
    }

    public void setListener(IssueActionListener listener) {
        this.listener = listener;
    }

    /**
     * Row for the read layout; the image, title and read button share this onClick, while the
     * download frame gets its handler in onBindViewHolder.
     */
    private class ReadIssueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppCompatImageView imageView;
        private AppCompatTextView titleView;
        private AppCompatButton readButton;
        private ImageView goldIcon;
        private TextView percentageText;
        private ImageView downloadIcon;
        private ImageView downloadCompleteIcon;
        private ProgressBar progressBar;
        private FrameLayout downloadFrame;
        private RelativeLayout parentLayout;

        public ReadIssueViewHolder(View itemView) {
            super(itemView);
            imageView = (AppCompatImageView) itemView.findViewById(R.id.issue_list_item_read_image_view);
            downloadFrame = itemView.findViewById(R.id.mFrameDwldlayout);
            imageView.setOnClickListener(this);
            titleView = (AppCompatTextView) itemView.findViewById(R.id.issue_list_item_read_title);
            titleView.setOnClickListener(this);
            readButton = (AppCompatButton) itemView.findViewById(R.id.issue_list_item_read_button);
            goldIcon = (ImageView) itemView.findViewById(R.id.mag_gold);
            parentLayout = (RelativeLayout) itemView.findViewById(R.id.parent);
            readButton.setOnClickListener(this);
            downloadCompleteIcon = itemView.findViewById(R.id.mDownComplete);
            progressBar = itemView.findViewById(R.id.mDownloadProgress);
            percentageText = itemView.findViewById(R.id.download_percentage);
            downloadIcon = itemView.findViewById(R.id.mDownloadImg);

            // Uses the adapter's imageWidth and imageHeight, which the constructor has already
            // computed by the time any holder is created.
            titleView.setWidth(imageWidth);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(imageWidth, imageHeight));
        }

        @Override
        public void onClick(View view) {

            // Get the position of the item
            int position = getAdapterPosition();

            // Switch statement to determine which button or click was performed
            switch (view.getId()) {
                // The image and the read button differ only in the action name they send; both
                // open the issue through handleReadClick, while the title shows the description.
                case R.id.issue_list_item_read_image_view:
                    HashMap<String, String> events = new HashMap<>();
                    events.put("OS", "Android");
                    events.put("Action", "MP - Special Issues - Magazine Click");
                    events.put("Type", "Magazine Reader Page");
                    events.put("Page", "Magazine Page");
                    AppUtils.trackAppClickEvent(context,events);

                    handleReadClick(position);
                    break;
                case R.id.issue_list_item_read_button:


                    events = new HashMap<>();
                    events.put("OS", "Android");
                    events.put("Action", "MP - Special Issues - Read Click");
                    events.put("Type", "Magazine Reader Page");
                    events.put("Page", "Magazine Page");
                    AppUtils.trackAppClickEvent(context,events);


                    handleReadClick(position);
                    break;
                case R.id.issue_list_item_read_title:
                    showDescription(position);
                    break;
            }
        }

    }

    /**
     * Row for the new-issue layout with preview and buy buttons; the image and preview lead to
     * handleReadClick, the buy button to handlePriceClick.
     */
    private class NewIssueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        private AppCompatImageView imageView;

        private AppCompatTextView titleView;
        private AppCompatButton previewButton;
        private AppCompatButton buyButton;
        private ImageView goldIcon;

        public NewIssueViewHolder(View itemView) {
            super(itemView);
            titleView = (AppCompatTextView) itemView.findViewById(R.id.issue_list_item_title);
            imageView = (AppCompatImageView) itemView.findViewById(R.id.issue_list_item_image_view);
            previewButton = itemView.findViewById(R.id.issue_list_item_preview);
            buyButton = itemView.findViewById(R.id.issue_list_item_buy);
            goldIcon = (ImageView) itemView.findViewById(R.id.mag_gold);

            imageView.setOnClickListener(this);
            previewButton.setOnClickListener(this);
            buyButton.setOnClickListener(this);
            titleView.setOnClickListener(this);
            titleView.setWidth(imageWidth);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(imageWidth, imageHeight));
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();

            switch (view.getId()) {
                case R.id.issue_list_item_image_view:

                    HashMap<String, String> events = new HashMap<>();
                    events.put("OS", "Android");
                    events.put("Action", "MP - Special Issues - Magazine Click");
                    events.put("Type", "Magazine Reader Page");
                    events.put("Page", "Magazine Page");
                    AppUtils.trackAppClickEvent(context,events);

                    handleReadClick(position);
                    break;
                case R.id.issue_list_item_preview:


                    events = new HashMap<>();
                    events.put("OS", "Android");
                    events.put("Action", "MP - Special Issues - Preview");
                    events.put("Type", "Magazine Reader Page");
                    events.put("Page", "Magazine Page");
                    AppUtils.trackAppClickEvent(context,events);

                    handleReadClick(position);
                    break;
                case R.id.issue_list_item_buy:
                    handlePriceClick(position);
                    break;
                case R.id.issue_list_item_title:
                    showDescription(position);
                    break;
            }
        }
    }

    /**
     * Sends the event, then passes the edition's name and description to the listener if one is
     * set.
     */
    private void showDescription(int position) {
        HashMap<String, String> events = new HashMap<>();
        events.put("OS", "Android");
        events.put("Action", "MP - Special Issues - Description");
        events.put("Page", "Magazine Page");
        AppUtils.trackAppClickEvent(context,events);

        if (listener != null)
            listener.onShowDescription(((Issues)issues.get(position)).getEditionName(), ((Issues)issues.get(position)).getEditionDescription());

    }

    /**
     * Tracks the click first, then picks one callback: new users get onNewUser, logged-in users
     * get onBuyIssue with the price and payment flag from prices at the same index, others get
     * onLoginRequired. With no listener set, only the event is sent.
     */
    private void handlePriceClick(int position) {
        HashMap<String, String> events = new HashMap<>();
        events.put("OS", "Android");
        events.put("Action", "MP - Special Issues - Price Click");
        events.put("Type", "Payment Page");
        events.put("Page", "Magazine Page");
        AppUtils.trackAppClickEvent(context,events);

        if(isNewUser()){
            if (listener != null)
                listener.onNewUser();
        }else {
            if (isLoggedIn()) {
                if (listener != null)
                    listener.onBuyIssue(((SingleIssuePrice) prices.get(position)).isPaymentThroughGoogle(), ((Issues) issues.get(position)), ((SingleIssuePrice) prices.get(position)).getPrice());
            } else {
                if (listener != null)
                    listener.onLoginRequired();
            }
        }

    }

    /**
     * Issues opened through gold status "1", "2" or "4", a purchase, a free price or any non-empty
     * filter go through the new-user and login checks before onReadIssue. Any other issue goes
     * straight to onReadIssue. Nothing happens while no listener is set.
     */
    private void handleReadClick(int position) {
        if (listener != null) {
            String issueId = ((Issues)issues.get(position)).getEditionId();

            if (goldStatus.equalsIgnoreCase("1") || goldStatus.equalsIgnoreCase("2") || goldStatus.equalsIgnoreCase("4") ||
                    purchasedIds.contains(issueId) || freeIssueIds.contains(issueId)|| (filterText != null && !filterText.isEmpty())) {
                if(isNewUser()){
                    listener.onNewUser();
                }else{
                    if (isLoggedIn()) {
                        listener.onReadIssue(issueId);
                    } else {
                        listener.onLoginRequired();
                    }
                }
            }else{
                listener.onReadIssue(issueId);
            }

        }
    }

    /**
     * Adds a page of issues and prices, which must be parallel like the main lists. Example: with
     * 20 issues held and 10 appended, insertStart is 20 and positions 20 to 29 are announced.
     */
    public void appendIssues(ArrayList issueList, ArrayList unlockedList, ArrayList ipriceList) {
        insertStart=issues.size();
        issues.addAll(issueList);
        unlockedIds.addAll(unlockedList);
        prices.addAll(ipriceList);
        // Same free-issue rule as the constructor, indexed into the new page's lists.
        for (int i = 0; i < ipriceList.size(); i++) {
            if (((SingleIssuePrice)ipriceList.get(i)).getPrice().isEmpty()) {
                unlockedIds.add(((Issues)issueList.get(i)).getEditionId());
                freeIssueIds.add(((Issues)issueList.get(i)).getEditionId());
            }

        }
        // The second argument is the item count, so this passes issueList.size().
        notifyItemRangeInserted(insertStart, issueList.size());
    }


    /**
     * Callbacks raised by the adapter after its own checks; the adapter holds one instance, set
     * through setListener.
     */
    public interface IssueActionListener {
        void onNewUser();
        void onShowDescription(String editionName, String editionDescription);
        void onDownloadClick(Issues issue, ArrayList<String> subscribedIssues, ArrayList<String> purchasedIds);
        void onReadIssue(String issueId);
        void onBuyIssue(boolean paymentThroughGoogle, Issues issue, String price);
        void onLoginRequired();



    }

    /**
     * Notifies every position whose edition id matches, so duplicate ids are all redrawn; issueId
     * must not be null because equals is called on it.
     */
    public void refreshIssue(String issueId) {
        for (int i = 0; i < issues.size(); i++) {
            if (issueId.equals(((Issues)issues.get(i)).getEditionId())) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Replaces purchase and user state from the notification and rebuilds unlockedIds as free plus
     * purchased ids, dropping ids that came only from appendIssues; freeIssueIds stays as it is. A
     * full redraw follows because gold status can change every row.
     */
    public void updatePurchases(PurchaseNotifyModel purchaseNotifyModel) {
        purchasedIds.clear();
        purchasedIds.addAll(purchaseNotifyModel.getSingleIssuePurchase());
        unlockedIds.clear();
        unlockedIds.addAll(freeIssueIds);
        unlockedIds.addAll(purchasedIds);
        userDetails = purchaseNotifyModel.getUserDetails();
        goldStatus = purchaseNotifyModel.getGoldStatus();
        notifyDataSetChanged();
    }

    /**
     * Clears the old list unless it is the same list and then replaces the reference, so the caller's list is now shared with
     * the adapter and later changes to it show here. No redraw is triggered.
     */
    public void setDownloadingIds(ArrayList downloadingIds) {
        if (this.downloadingIds != downloadingIds)
            this.downloadingIds.clear();
        this.downloadingIds=downloadingIds;
    }

    /**
     * Only stores the value; rows change on their next bind. Any non-empty filter opens the gated
     * path in handleReadClick, while bind hides download controls only above two characters.
     */
    public void setFilterText(String filterText){
        this.filterText = filterText;
    }


    /**
     * Setting "100" makes the next bind show the completion icon for every matching row.
     */
    public void markDownloaded(String issueId) {
        for (int i = 0; i < issues.size(); i++) {
            if (issueId.equals(((Issues)issues.get(i)).getEditionId())) {
                ((Issues)issues.get(i)).setDownnloadPercentage("100");
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Takes the "download" extra when present and otherwise the "process_progress" extra as the
     * new percentage string, then redraws that row; onBindViewHolder later parses the string for
     * the progress bar.
     */
    public void updateDownloadProgress(Intent intent,String issueId) {
        for (int i = 0; i < issues.size(); i++) {
            if (issueId.equals(((Issues)issues.get(i)).getEditionId())) {
                try {
                        if (intent.getStringExtra("download") != null) {
                            ((Issues)issues.get(i)).setDownnloadPercentage(intent.getStringExtra("download"));
                            notifyItemChanged(i);
                        } else {
                            ((Issues)issues.get(i)).setDownnloadPercentage(intent.getStringExtra("process_progress"));
                            notifyItemChanged(i);
                        }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
