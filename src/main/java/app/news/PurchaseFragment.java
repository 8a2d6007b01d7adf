/*
 * Shows a signed-in user's purchased magazines in one RecyclerView that switches between two
 * views: a two-column cover grid for subscriptions or gold titles, and a single-issue list that
 * shows each issue's download state. onCreate prepares the database, the user and the item sizes,
 * and onCreateView binds the views and calls loadContent. For a signed-in user, loadContent picks
 * the mode and sort and filter labels, installs the matching adapter, and after a short delay runs
 * loadData in the background to refill subscriptionPurchases and goldPurchases. The single-issue
 * path reads purchases locally and runs RefreshTask to fill in issue details from the server. The
 * download callbacks update bound rows through the holders map, which is keyed by issue id.
 */
package app.news;

import api.ApiBase;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dci.evrorex.utils.Values;
import com.evrorex.edzter.IssueActivityNew;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.CurrentIssue;
import com.evrorex.edzter.common.models.Formats;
import com.evrorex.edzter.common.models.GetMagGold;
import com.evrorex.edzter.common.models.GetMagazineSeiSample;
import com.evrorex.edzter.common.models.IsIssuePurchased;
import com.evrorex.edzter.common.models.Issues;
import com.evrorex.edzter.common.models.Magazines;
import com.evrorex.edzter.common.models.Purchases;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.download.PDFDownloadServiceNew;
import com.evrorex.edzter.login.LoginNewActivity;
import com.evrorex.edzter.pdf.PDFActivity;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.BaseAsyncTask;
import com.evrorex.edzter.task.TaskState;
import com.evrorex.edzter.utils.CrashReporter;
import com.evrorex.edzter.utils.ImageLoader;
import com.evrorex.edzter.utils.ImageUrlHelper;
import com.evrorex.edzter.utils.EvrorexApp;
import com.evrorex.edzter.utils.StoreConfig;
import com.evrorex.edzter.views.RefreshCallbacks;
import com.evrorex.edzter.views.ScrollVisibilityListener;
import com.evrorex.edzter.views.SortListDialogFragment;
import com.evrorex.edzter.views.SpinnerDialog;
import app.adapters.MagazineListAdapter;
import app.database.MagazineDatabase;
import com.evrorex.edzter.utils.StringUtils;
import api.ApiClient;

import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;

/**
 * Almost all list state lives in fields that the inner adapters, the background tasks and the
 * download callbacks all share. mode decides which source list the grid shows, and sortOrder is
 * read by PurchaseComparator each time it compares two items.
 */
public class PurchaseFragment extends Fragment {
    private Context context;
    private RecyclerView grid;
    private MagazineDatabase db;
    /**
     * The order of these constants matters: openSortDialog turns the filter dialog's position into
     * PurchaseMode.values()[position]. The filter labels must stay in the same order:
     * subscription, single issues, then the gold-lite label.
     */
    public enum PurchaseMode{
		SUBSCRIBE,
		SINGLE,
		MAGZTERGOLDLITE
	}
    
    /**
     * The sort dialog's position indexes SortOrder.values(), so the sort labels must stay in the
     * order title A-Z, title Z-A, latest. When only two labels are offered, DATE cannot be chosen.
     */
    public enum SortOrder{
    	ASC,
    	DESC,
    	DATE
    }
    /**
     * Starts with two entries. resolveSortOptions replaces it with a three-entry array when the
     * second kind of gold access is active, so that the gold-lite filter can be chosen.
     */
    public String [] filterLabels = new String[2];
	public String [] sortLabels = new String[3];
    private TextView filterText, sortText;
    private String date;
    private PurchasedAdapter purchasedAdapter;
    private IssueAdapter issueAdapter;
    /**
     * This is only a starting value: each loadContent for a signed-in user overwrites it through
     * resolveSortOptions.
     */
    private PurchaseMode mode = PurchaseMode.SUBSCRIBE;
    private SortOrder sortOrder = SortOrder.ASC;
    /**
     * IssueAdapter.getItemCount refills this in the same order as the sorted purchases list. That
     * lets the download callbacks use indexOf(issueId) as an index into purchases.
     */
    private ArrayList<String> issueIds = new ArrayList<>();
    /**
     * The list PurchasedAdapter actually binds. Its getItemCount rebuilds it from goldPurchases or
     * subscriptionPurchases on every call.
     */
    private ArrayList<Purchases> displayList = new ArrayList<Purchases>();
    private ImageLoader imageLoader;
    /**
     * Rows of the single-issue list. getItemCount copies singleIssues into it in SINGLE mode, and
     * the download callbacks write percentages into its elements.
     */
    private LinkedList<Purchases> purchases = new LinkedList<Purchases>();
    /**
     * Issue ids in the order their rows were first bound, with no duplicates. The download
     * callbacks take an id's index here as its row position when checking whether the row is on
     * screen.
     */
    private List<String> loadedIds = new ArrayList<>();
    private ArrayList<GetMagGold> goldMagazines = new ArrayList<GetMagGold>();
    private ArrayList<Magazines> magazines = new ArrayList<Magazines>();
    private ArrayList<Purchases> goldPurchases = new ArrayList<Purchases>();
    /**
     * The comma-separated magazine ids of the first gold record, split in loadData. Only its
     * length is checked, against the limit of five.
     */
    private String[] midList;
    private LinearLayout nothingFoundLayout, headerContainer, sortContainer, filterContainer, gridContainer, alertLayout,
            mainLayout;
    private DisplayMetrics metrics;
    private IntentFilter filter = null;
    private SpinnerDialog progressDialog;
    private ArrayList<Purchases> singleIssues = new ArrayList<>();
    private ArrayList<Purchases> subscriptionPurchases = new ArrayList<>();
    /**
     * Issue ids returned by db.getDownloadedEditionIds. A row whose id is in this list shows the
     * pause icon and waiting text, and tapping it restarts the download from the stored URL.
     */
    private ArrayList<String> pendingDownloads = new ArrayList<>();
    /**
     * deviceId holds the secure ANDROID_ID sent with the purchase check. issueType "1" is passed
     * to the download-URL lookups, the pending-download queries and the purchase check.
     */
    private String deviceId, issueType = "1";
    private FrameLayout.LayoutParams coverParams, gridItemParams, iconParams, badgeParams;
    private LinearLayout.LayoutParams imageParams, itemParams;
    private UserDetails user;
    private Button loginButton;
    /**
     * Maps an issue id to the holder most recently bound for it, so the download callbacks can
     * change a row's icons without rebinding the whole list.
     */
    private HashMap<String, IssueViewHolder> holders = new HashMap<>();
    private GridLayoutManager issueLayoutManager, purchaseLayoutManager;
    private String screenType;
    /**
     * Set by casting the host activity in onCreate, so the activity must implement
     * RefreshCallbacks or onCreate throws ClassCastException.
     */
    private RefreshCallbacks listener;
    private FrameLayout listAnimateLayout;
    private View rootView;
    /**
     * Replaced by a fresh database query on each read or download tap. Only its size and its first
     * element are used.
     */
    private ArrayList<Issues> issueList = new ArrayList<Issues>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onCreate replaces this with getActivity(), so the value kept here matters only before
        // onCreate runs.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context must be an Activity: initGridParams and loadContent cast it to reach the window
        // manager.
        context = getActivity();
        listener = ((RefreshCallbacks) getActivity());
        screenType = context.getResources().getString(R.string.screen_type);
        imageLoader = new ImageLoader(getContext());
        db = new MagazineDatabase(context);
        // The database is opened only when it is closed. This same instance serves the adapters,
        // loadData and the download callbacks.
        if(!db.getDatabase().isOpen()){
            db.open();
        }
        deviceId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // user is read here and again in loadContent and loadData. setupIssueGrid and the purchase
        // check use its uuid and user id, so it must not be null.
        user = db.getUserDetails();
        filter = new IntentFilter();
        // The filter holds one action. Nothing shown here registers it.
        filter.addAction("com.dci.evrorex");
        progressDialog = new SpinnerDialog(context, true);
        // The date is formatted once, in the default locale, as day, abbreviated month and
        // four-digit year joined by hyphens. saveLastRead stores it, so a fragment kept past
        // midnight still records the earlier day.
        date = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
        // Both initializers read screenType, so they must run after it is set above.
        initGridParams(context);
        initLayoutParams(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view must be found before loadContent at the end of this method, because
        // loadContent and the grid setup methods touch these fields directly.
        rootView = inflater.inflate(R.layout.purchase_layout, container, false);
        nothingFoundLayout = (LinearLayout) rootView.findViewById(R.id.mNothingFoundFrag);
        filterText = (TextView) rootView.findViewById(R.id.curentFilterFrag);
        sortText = (TextView) rootView.findViewById(R.id.curentSortFrag);
        headerContainer = (LinearLayout) rootView.findViewById(R.id.purchaseHeaderContainerFrag);
        grid = (RecyclerView) rootView.findViewById(R.id.purchaseSubscribeGridFrag);
        listAnimateLayout = (FrameLayout) rootView.findViewById(R.id.purcahse_list_animate_layout);
        sortContainer = (LinearLayout) rootView.findViewById(R.id.purchaseSortingContainerFrag);
        filterContainer = (LinearLayout) rootView.findViewById(R.id.purchaseFilterContainer);
        gridContainer = (LinearLayout) rootView.findViewById(R.id.purchaseSubscribeGridLinearFrag);
        alertLayout = (LinearLayout) rootView.findViewById(R.id.alertLayoutPurFrag);
        mainLayout = (LinearLayout)rootView.findViewById(R.id.mLinearPurchaseFrag);
        loginButton = (Button) rootView.findViewById(R.id.mBtnLogFrag);
        // Scrolling only forwards show and hide signals to the host's RefreshCallbacks. The null
        // checks make a missing listener harmless.
        grid.setOnScrollListener(new ScrollVisibilityListener() {
            @Override
            public void onShow() {
                 if(listener != null)
                     listener.onRefreshStarted();
            }

            @Override
            public void onHide() {
                 if(listener != null)
                     listener.onRefreshFinished();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every navigation away from this screen clears the collection_store_instance
                // preference before starting the next activity.
                AppPreferences.getInstance(getActivity()).putBoolean("collection_store_instance", false);
                Intent loginIntent = new Intent(context, LoginNewActivity.class);
                startActivityForResult(loginIntent, 501);
            }
        });
        loadContent();
        return rootView;
    }
    
    /**
     * Builds gridItemParams from the display width in portrait and the display width and height in
     * landscape. For example, in portrait with a screen type other than "2" or "3" on a 1080 px
     * wide display, the width is (int)(1080/3.5) = 308. The height is (int)(308.57/4.0) * 5 = 77 *
     * 5 = 385; the int cast happens before the multiply, so the height is always a multiple of
     * five. In landscape, any screen type other than "2" or "3" leaves gridItemParams as it was.
     */
    public void initGridParams(Context context) {

        metrics = new DisplayMetrics();
        if (context != null) {
            AppUtils.getScreenAspectRatio(context, metrics.heightPixels, metrics.widthPixels);
        }
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        if (AppUtils.getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            if (screenType.equals("2")) {
                gridItemParams = new FrameLayout.LayoutParams((int) (metrics.widthPixels / 4.5),
                        (int) (metrics.widthPixels / 4.5 / 4.0) * 5);
            } else if (screenType.equals("3")) {
                gridItemParams = new FrameLayout.LayoutParams((int) (metrics.widthPixels / 4.5),
                        (int) (metrics.widthPixels / 4.5 / 4.0) * 5);
            } else {
                gridItemParams = new FrameLayout.LayoutParams((int) (metrics.widthPixels / 3.5),
                        (int) (metrics.widthPixels / 3.5 / 4.0) * 5);
            }
        } else {
            if (screenType.equals("2")) {
                // In landscape on a 1920 x 1080 display this gives a width of (int)(1920/6.5) =
                // 295 and a height of 1080/3 = 360.
                gridItemParams = new FrameLayout.LayoutParams((int) (metrics.widthPixels / 6.5),
                        (metrics.heightPixels / 3));
            } else if (screenType.equals("3")) {
                gridItemParams = new FrameLayout.LayoutParams((int) (metrics.widthPixels / 6.5),
                        (metrics.heightPixels / 3));
            }
        }
    }
    
    /**
     * Rebuilds the adapter for the current mode. In single-issue mode this also rereads purchases
     * from the database and starts a new RefreshTask.
     */
    public void refreshLayout() {
    	
    	if(mode == PurchaseMode.SUBSCRIBE || mode == PurchaseMode.MAGZTERGOLDLITE) {
			setupPurchasedGrid();
    	}else {
    		setupIssueGrid();
    	}
		
    }

    /**
     * Re-reads the user each time. A null or empty user id switches the screen to the login
     * prompt. Otherwise it wires the sort and filter controls, picks the mode, installs an adapter
     * and schedules the background load.
     */
    public void loadContent(){
        user = db.getUserDetails();
        if(user.getUserID() != null && !user.getUserID().equals("")){
            sortContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Sorting is blocked while single issues are still being synced
                    if (mode == PurchaseFragment.PurchaseMode.SINGLE && refreshTask != null && refreshTask.getStatus() == TaskState.RUNNING) {
                        Toast.makeText(getContext(), R.string.sync_progress, Toast.LENGTH_SHORT).show();
                    } else {
                        // refreshTask is null until setupIssueGrid has run at least once, so
                        // sorting is allowed before any single-issue sync starts.
                        openSortDialog(SORT_DIALOG, sortLabels, context.getResources().getString(R.string.sortbyn));
                    }
                }
            });
            filterContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSortDialog(FILTER_DIALOG, filterLabels, context.getResources().getString(R.string.filterbyn));
                }
            });
            // These three calls must run in this order. initSortLabels resets both arrays,
            // resolveSortOptions sets mode and may build a three-entry filter array, and
            // updateSortLabels can read filterLabels[2], which exists only after that.
            initSortLabels();
            resolveSortOptions();
            updateSortLabels();
            mainLayout.setVisibility(View.VISIBLE);
            if (mode == PurchaseFragment.PurchaseMode.SUBSCRIBE || mode == PurchaseFragment.PurchaseMode.MAGZTERGOLDLITE) {
                setupPurchasedGrid();
            } else {
                setupIssueGrid();
            }
            alertLayout.setVisibility(View.GONE);
            metrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay()
                    .getMetrics(metrics);
            // Handler() binds to the current thread's looper, here the main thread, so loadData
            // starts 300 ms after the initial grid is installed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData(GOLD_MODE);
                }
            }, 300L);
        }else{
            // When nobody is signed in, the grid is still faded in and the single-issue grid is
            // set up for the stored uuid. The main layout is hidden behind the alert layout that
            // holds the login button.
            crossFadeViews(grid,listAnimateLayout);
            setupIssueGrid();
            headerContainer.setVisibility(View.VISIBLE);
            nothingFoundLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            alertLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * The cover and the gold badge image both use itemWidth by itemHeight. updateItemSizes sets
     * these in PurchasedAdapter's constructor, so they are ready before that adapter creates any
     * holder.
     */
    private class GridViewHolder extends RecyclerView.ViewHolder {

        private ImageView image,magGoldImage;
       private TextView nameText;

        public GridViewHolder(View v) {
            super(v);
            this.image = (ImageView) v.findViewById(R.id.img);
            image.setAdjustViewBounds(true);
            image.setScaleType(ImageView.ScaleType.FIT_XY);

            this.magGoldImage = (ImageView) v.findViewById(R.id.mag_Gold);
            magGoldImage.setAdjustViewBounds(true);
            magGoldImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

            this.nameText = (TextView) v.findViewById(R.id.home_grid_mag_name);
            nameText.setVisibility(View.GONE);
            nameText.setSelected(true);
            // The same LayoutParams object is shared by both images, so the badge always matches
            // the cover's size.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth, itemHeight);
            image.setLayoutParams(params);
            magGoldImage.setLayoutParams(params);
        }
    }
    
    /**
     * Binds displayList as a grid of magazine covers. A tap opens that magazine's issue screen.
     */
    private class PurchasedAdapter extends RecyclerView.Adapter {

        private Context context;
        private LayoutInflater inflater;
        private ImageUrlHelper imageUrls;

        public PurchasedAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            // This replaces the fragment-wide imageLoader, so IssueAdapter also uses the newest
            // loader.
            imageLoader = new ImageLoader(PurchaseFragment.this.getContext());
            imageUrls = new ImageUrlHelper(context);
            // Item sizes are recomputed each time an adapter is built, so a new adapter picks up
            // the current orientation.
            updateItemSizes();
        }

        /**
         * Sorts in place with the current sortOrder. Any exception is printed and swallowed, so a
         * null magazine name leaves the list in its earlier order instead of crashing.
         */
        private void sortList(List list){
            try {
                Collections.sort(list, new PurchaseComparator());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        
        /**
         * RecyclerView calls this before binding. Each call clears issueIds and rebuilds
         * displayList from the current mode's source list, then re-sorts it, so a
         * notifyDataSetChanged alone brings in newly loaded data and a new sort order. In SINGLE
         * mode displayList keeps whatever it held before.
         */
        @Override
        public int getItemCount() {
        	switch (mode) {
    		case MAGZTERGOLDLITE:
    			issueIds.clear();
    			displayList.clear();
    			displayList.addAll(goldPurchases);
    			
    			break;
    		case SUBSCRIBE:
    			issueIds.clear();
    			displayList.clear();
    			displayList.addAll(subscriptionPurchases);
    			
    			break;
    		default:
    			break;
    		}
        	
        	if(displayList != null) {

                sortList(displayList);
            }
           
            return displayList.size();
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            // The holder comes from this adapter's onCreateViewHolder, so the cast to
            // GridViewHolder always holds.
            GridViewHolder grid_holder = (GridViewHolder)holder;

            String nameString = displayList.get(position).getMagName();
            
            grid_holder.nameText.setText(nameString);

            // The thumbnail URL is derived only from the magazine id through ImageUrlHelper.
            imageLoader.loadImageResized(imageUrls.getCoverThumbUrl(displayList.get(position).getMagId()), grid_holder.image, 1);
            // The listener captures the position at bind time, and notifyDataSetChanged rebinds
            // rows, so a re-sorted list gets fresh listeners.
            grid_holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    HashMap<String, String> segParams = new HashMap<String, String>();
                    segParams.put("OS", "Android");
                    segParams.put("Type", "Magazine");
                
                    segParams.put("Section", "Purchased");
                    segParams.put("Page", "My Collections");
                    AppUtils.trackAppClickEvent(context, segParams);
                    AppPreferences.getInstance(getActivity()).putBoolean("collection_store_instance",false);
                    Intent openMagzinesIssues = new Intent(context, IssueActivityNew.class);
                    openMagzinesIssues.putExtra("magazine_id", ""+ displayList.get(position).getMagId());
                    openMagzinesIssues.putExtra("geoBlock",false);
                    // Request code 104 is also used for cover taps in the single-issue list.
                    startActivityForResult(openMagzinesIssues, 104);

                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            // Inflating with a null parent drops the root's layout_* attributes from the XML. The
            // holder therefore sets the image sizes itself.
            View row = inflater.inflate(R.layout.purchasescreen, null);
            return new GridViewHolder(row);
        }
    }

    /**
     * Binds the purchases list as rows with a cover, names, a read button and a
     * download-percentage area. These rows also receive live updates from the download callbacks.
     */
    private class IssueAdapter extends RecyclerView.Adapter {

        private Context context;
        private LayoutInflater inflater;
        private ImageUrlHelper imageUrls;

        public IssueAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            imageUrls = new ImageUrlHelper(context);
        }

        @Override
        public IssueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = inflater.inflate(R.layout.home_onmydev_row, null);
            return new IssueViewHolder(row);
        }

        private void sortList(List list){
            try {
                Collections.sort(list, new PurchaseComparator());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * In SINGLE mode this copies singleIssues into purchases and reloads pendingDownloads from
         * the database on every call. Only when purchases is non-empty does it show the grid and
         * header, sort the list and append each issue id to issueIds in sorted order. In any other
         * mode issueIds is not cleared here.
         */
        @Override
        public int getItemCount() {
            switch (mode) {
                case SINGLE:
                    issueIds.clear();
                    purchases.clear();
                    purchases.addAll(singleIssues);
                    pendingDownloads.clear();
                    pendingDownloads = db.getDownloadedEditionIds("", "1");
                    break;
                default:
                    break;
            }
            if (purchases != null && purchases.size() > 0) {

                nothingFoundLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                grid.setVisibility(View.VISIBLE);
                headerContainer.setVisibility(View.VISIBLE);
                if (purchases != null) {
                    sortList(purchases);
                }
                for (int i = 0; i < purchases.size(); i++) {
                    issueIds.add(purchases.get(i).getIssueId());
                }
            }
            return purchases.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final IssueViewHolder grid_holder = (IssueViewHolder) holder;
            // The remove button is never used here. In portrait it takes no space; in landscape it
            // keeps its space but is hidden.
            if (Configuration.ORIENTATION_PORTRAIT == getActivity().getResources().getConfiguration().orientation) {
                grid_holder.removeButton.setVisibility(View.GONE);
            } else {
                grid_holder.removeButton.setVisibility(View.INVISIBLE);
            }

            // These visibilities are reset on every bind because holders are recycled. Without the
            // reset, a reused row would keep the complete tick or hidden progress of the issue it
            // showed before.
            grid_holder.downloadImage.setVisibility(View.VISIBLE);
            grid_holder.progressBar.setVisibility(View.VISIBLE);
            grid_holder.percentageText.setVisibility(View.VISIBLE);
            grid_holder.completeImage.setVisibility(View.GONE);

            // The string "100" marks a finished download. Any other value must be an integer
            // string, or the parseInt below throws NumberFormatException.
            if (purchases.get(position).getDownloadPercentage().equalsIgnoreCase("100")) {
                grid_holder.downloadImage.setVisibility(View.GONE);
                grid_holder.progressBar.setVisibility(View.GONE);
                grid_holder.percentageText.setVisibility(View.GONE);
                grid_holder.completeImage.setVisibility(View.VISIBLE);
            } else {
                // A pending id shows the pause icon and the waiting text. Otherwise the row shows
                // the download icon, and in both cases the bar and label show the stored
                // percentage.
                if (pendingDownloads.contains(purchases.get(position).getIssueId())) {
                    grid_holder.downloadImage.setBackgroundResource(R.drawable.mag_pause);

                    grid_holder.waitingText.setVisibility(View.VISIBLE);

                } else {
                    grid_holder.downloadImage.setBackgroundResource(R.drawable.mag_download);
                }
                grid_holder.progressBar.setProgress(Integer.parseInt(purchases.get(position).getDownloadPercentage()));
                grid_holder.percentageText.setText(purchases.get(position).getDownloadPercentage() + "%");
            }

            grid_holder.magNameText.setText(purchases.get(position).getMagName());

            if (purchases.get(position).getIssName() != null) {
                grid_holder.issueNameText.setText(purchases.get(position).getIssName());
            }

            // With no image path, the issue name is blanked and a bundled drawable is loaded as
            // the cover.
            if (purchases.get(position).getImagePath() != null) {
                imageLoader.loadPlaceholderImage(imageUrls.getThumbImageUrl(purchases.get(position).getImagePath()),
                        grid_holder.coverImage);
            } else{
                grid_holder.issueNameText.setText("");
                imageLoader.loadPlaceholderImage("drawable://2131231916", grid_holder.coverImage);
            }
            if(!loadedIds.contains(purchases.get(position).getIssueId())){
                loadedIds.add(purchases.get(position).getIssueId());
            }
            // The holder is recorded after loadedIds, so any id found in holders is also in
            // loadedIds.
            holders.put(purchases.get(position).getIssueId(), grid_holder);
            // Issues of type "1" for this magazine and issue decide what the button does. With
            // none stored, it opens the magazine's issue screen under request code 270. Otherwise
            // it first restarts a pending download, then opens the reader under request code 260.
            grid_holder.readButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    issueList.clear();
                    issueList = db.queryIssues(purchases.get(position).getMagId(), "1", purchases.get(position).getIssueId());
                    if (issueList.size() == 0) {
                        HashMap<String, String> segParams = new HashMap<String, String>();
                        segParams.put("OS", "Android");
                        segParams.put("Type", "Magazine");
                       
                        segParams.put("Section", "Purchased");
                        segParams.put("Page", "My Collections");
                        AppUtils.trackAppClickEvent(context, segParams);
                        AppPreferences.getInstance(getActivity()).putBoolean("collection_store_instance", false);
                        Intent openMagzinesIssues = new Intent(context, IssueActivityNew.class);
                        openMagzinesIssues.putExtra("magazine_id", "" + purchases.get(position).getMagId());
                        openMagzinesIssues.putExtra("geoBlock",false);
                        startActivityForResult(openMagzinesIssues, 270);
                    } else {
                        if (pendingDownloads.contains(purchases.get(position).getIssueId())) {
                            String url = db.getDownloadUrl(purchases.get(position).getMagId(), "1", "" + purchases.get(position).getIssueId());
                            // An empty string means no URL is stored, so no download is restarted
                            // and the reader still opens.
                            if (!url.equals("")) {
                                startDownload(url, purchases.get(position).getIssueId(), purchases.get(position).getMagId());
                            }
                        }

                        AppPreferences.getInstance(getActivity()).putBoolean("collection_store_instance", false);
                        Intent mIntent = new Intent(context, PDFActivity.class);
                        mIntent.putExtra("magazineName", purchases.get(position).getMagName());
                        mIntent.putExtra("magazineId", purchases.get(position).getMagId());
                        mIntent.putExtra("editionId", "" + purchases.get(position).getIssueId());
                        mIntent.setAction(android.content.Intent.ACTION_VIEW);
                        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing reader activity in the task
                        // instead of stacking a second one.
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(mIntent, 260);
                    }
                }
            });

            grid_holder.coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    HashMap<String, String> segParams = new HashMap<String, String>();
                    segParams.put("OS", "Android");
                    segParams.put("Type", "Magazine Page");
                    segParams.put("Action", "MC - Purchased - Magazine Click");
                    segParams.put("Page", "My Collections Page");
                    AppUtils.trackAppClickEvent(context, segParams);
                    AppPreferences.getInstance(getActivity()).putBoolean("collection_store_instance", false);
                    Intent openMagzinesIssues = new Intent(context, IssueActivityNew.class);
                    openMagzinesIssues.putExtra("magazine_id", "" + purchases.get(position).getMagId());
                    openMagzinesIssues.putExtra("geoBlock",false);
                    // Both branches start the issue screen with request code 104.
                    if(mode == PurchaseMode.SINGLE) {
                        startActivityForResult(openMagzinesIssues,104);
                    } else {
                        startActivityForResult(openMagzinesIssues,104);
                    }
                }
            });

            // There are three outcomes. For a row that is not pending and has a stored issue of
            // type "0", an unfinished download triggers a purchase check and then a bulk download.
            // A row with no such stored issue opens the magazine's issue screen. A pending row
            // restarts its download and goes back to the download icon.
            grid_holder.percentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    if (!pendingDownloads.contains(purchases.get(position).getIssueId())) {
                        issueList.clear();
                        // Type "0" matches what RefreshTask saves through db.saveIssue, so this
                        // finds issues that the sync has already fetched.
                        issueList = db.queryIssues(purchases.get(position).getMagId(), "0", purchases.get(position).getIssueId());
                        if (issueList.size() > 0) {
                            if (!purchases.get(position).getDownloadPercentage().equalsIgnoreCase("100")) {

                                final Issues issues = issueList.get(0);
                                // Runs on the thread pool so the blocking network call stays off
                                // the main thread. The spinner stays up until onPostExecute.
                                new AsyncTask<Void, Void, String>() {
                                    @Override
                                    protected void onPreExecute() {
                                        if (!progressDialog.isShowing()) {
                                            progressDialog.show();

                                        }
                                    }

                                    @Override
                                    protected String doInBackground(Void... params) {

                                        // Checks with the server whether the user has purchased this issue

                                        if (issues.getDownloadPercentage().equals("0")) {
                                            IsIssuePurchased isIssuePurchased;
                                            try {
                                                ApiServices apiServices = ApiClient.servicesRoot();
                                                Call<IsIssuePurchased> isUserPurchased;
                                                // The app's version code is read from PackageManager
                                                // and sent as a string with the request.
                                                String versionCode = String.valueOf(getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode);
                                                String lang = Locale.getDefault().getLanguage();
                                                // Locale.getLanguage() returns an empty string when
                                                // no language is set, so "en" is sent in that case.
                                                if (lang == null || lang.equalsIgnoreCase("")) {
                                                    lang = "en";
                                                }
                                                // StoreConfig.testMode only selects which endpoint
                                                // receives the purchase check. Both calls send the
                                                // same arguments.
                                                if (StoreConfig.testMode) {
                                                    isUserPurchased = apiServices.getIsUserPurchasedDevPost(issueType, user.getUserID(), purchases.get(position).getMagId(), "" + issues.getEditionId(), "", "0"
                                                            , deviceId, "android", "android", "4", AppPreferences.getInstance(context).getString("reg_id",""), versionCode , "500", lang);
                                                } else {
                                                    isUserPurchased = apiServices.getIsUserPurchasedPost(issueType, user.getUserID(), purchases.get(position).getMagId(), "" + issues.getEditionId(), "", "0"
                                                            , deviceId, "android", "android", "4", AppPreferences.getInstance(context).getString("reg_id",""), versionCode, "500", lang);
                                                }
                                                // execute() runs the request synchronously on this
                                                // background thread. Retrofit returns a null body
                                                // for an unsuccessful response, and that case yields
                                                // "-2" below.
                                                isIssuePurchased = isUserPurchased.execute().body();

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                CrashReporter.recordException2(e);
                                                return "-2";
                                            }
                                            if (isIssuePurchased != null) {
                                                // A non-empty fp value from the server is stored
                                                // with its pw for this magazine and edition before
                                                // the result is returned.
                                                if (!isIssuePurchased.getFp().equalsIgnoreCase("")) {
                                                    db.saveEditionDetail(purchases.get(position).getMagId(), "" + issues.getEditionId(), isIssuePurchased.getFp(), isIssuePurchased.getPw());
                                                }
                                                return isIssuePurchased.getResult();
                                            } else {
                                                return "-2";
                                            }

                                        }

                                        return "1";
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }

                                        // The results map as follows. "1" saves a last-read record
                                        // and starts the bulk download. "-2", which covers a
                                        // thrown exception or a null body, shows the no-internet
                                        // toast. "0" or "-1" shows the buy-to-read toast. Any
                                        // other result is silently ignored.
                                        if (result.equalsIgnoreCase("1")) {
                                            db.saveLastRead(purchases.get(position).getMagId(), purchases.get(position).getIssueId(), "1",
                                                    date, issues.getEditionName(),purchases.get(position).getMagName(), "1",
                                                    "" + System.currentTimeMillis(), "", "4", purchases.get(position).getImagePath(),false);
                                            // Only the first format of the issue is used, so the
                                            // stored issue must have at least one format.
                                            Formats format = (Formats) issues.getFormats().get(0);
                                            startBulkDownload(format.getPath(), issues.getEditionId(), String.valueOf(format.getIssthree()),
                                                    String.valueOf(format.getNumber_pages()), format.getBucketname(), issues.getEditionName(),
                                                    "1", "1", purchases.get(position).getMagId(), purchases.get(position).getMagName(), String.valueOf(format.getIs_sei()),false);

                                        } else if (result.equals("-2")) {
                                            Toast.makeText(getActivity(), "" + getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                                        } else if (result.equalsIgnoreCase("0") || result.equalsIgnoreCase("-1")) {
                                            Toast.makeText(getActivity(), "" + getResources().getString(R.string.buy_to_read_full_page), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            }
                        } else {

                            HashMap<String, String> segParams = new HashMap<String, String>();
                            segParams.put("OS", "Android");
                            segParams.put("Type", "Magazine");
                            segParams.put("Section", "Purchased");
                            segParams.put("Page", "My Collections");
                            AppUtils.trackAppClickEvent(context, segParams);
                            AppPreferences.getInstance(getActivity()).putBoolean("collection_store_instance", false);
                            Intent openMagzinesIssues = new Intent(context, IssueActivityNew.class);
                            openMagzinesIssues.putExtra("magazine_id", "" + purchases.get(position).getMagId());
                            openMagzinesIssues.putExtra("geoBlock",false);
                            startActivity(openMagzinesIssues);

                        }
                    } else {
                        // For a pending issue, an empty stored URL leaves the row untouched and
                        // still pending.
                        String url = db.getDownloadUrl(purchases.get(position).getMagId(), issueType, purchases.get(position).getIssueId());
                        if (!url.equals("")) {
                            startDownload(url, purchases.get(position).getIssueId(), purchases.get(position).getMagId());
                            pendingDownloads.remove(purchases.get(position).getIssueId());
                            // The icon is changed on the tapped view's own child with id
                            // mDownloadImg, without waiting for a rebind.
                            view.findViewById(R.id.mDownloadImg).setBackgroundResource(R.drawable.mag_download);
                        }
                    }
                }
            });
        }

    }

    /**
     * Uses imageParams and itemParams from initLayoutParams, so initLayoutParams must run before
     * any holder is created. Every holder shares those same LayoutParams objects.
     */
    private class IssueViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rootLayout;
        private FrameLayout percentLayout;
        private ImageView coverImage, downloadImage, completeImage;
        private ProgressBar progressBar;
        private TextView magNameText, issueNameText, readButton, removeButton, percentageText,waitingText;

        public IssueViewHolder(View v) {
            super(v);
            this.rootLayout = (RelativeLayout) v.findViewById(R.id.lay1);
            this.percentLayout = (FrameLayout) v.findViewById(R.id.mFrameDwldPercentage);
            this.downloadImage = (ImageView) v.findViewById(R.id.mDownloadImg);
            this.completeImage = (ImageView) v.findViewById(R.id.mDownComplete);
            this.progressBar = (ProgressBar) v.findViewById(R.id.mDownloadProgress);
            this.coverImage = (ImageView) v.findViewById(R.id.mImg);
            this.magNameText = (TextView) v.findViewById(R.id.mTxtMagName);
            this.issueNameText = (TextView) v.findViewById(R.id.mTxtIssueName);
            this.readButton = (TextView) v.findViewById(R.id.mBtnRead);
            this.removeButton = (TextView) v.findViewById(R.id.mBtnRemove);
            this.percentageText = (TextView) v.findViewById(R.id.mPercentage);
            this.waitingText = (TextView) v.findViewById(R.id.waiting_to_download);
            magNameText.setSingleLine(true);
            coverImage.setLayoutParams(imageParams);
            rootLayout.setLayoutParams(itemParams);
            if (screenType.equals("2")) {
                screenType.equals("3");
            }
        }
    }
    
    /**
     * Reads sortOrder at the moment each pair is compared. ASC and DESC compare magazine names
     * ignoring case. DATE puts the larger date string first, which sorts newest first only if the
     * stored added-date text sorts in the same order as time.
     */
    private class PurchaseComparator implements Comparator<Purchases> {

		@Override
		public int compare(Purchases current, Purchases next) {

			switch (sortOrder) {
			case ASC:
				return current.getMagName().compareToIgnoreCase(next.getMagName());
			case DESC:
				return next.getMagName().compareToIgnoreCase(current.getMagName());
			case DATE:
				return next.getMagAdddedDate().compareToIgnoreCase(current.getMagAdddedDate());

			default:
				return 0;
			}

		}
	}
    
    /**
     * issueAdapter is set only by setupIssueGrid when there are purchases, so calling this earlier
     * throws NullPointerException.
     */
    public void refreshIssues(){
        issueAdapter.notifyDataSetChanged();
    }

    /**
     * Walks singleIssues on a background thread and brings each purchase up to date in place. An
     * entry whose image path starts with "resize" is read back from the local database. Any other
     * entry has its details fetched from the server, saved, then read back. Each update is written
     * straight into singleIssues, which IssueAdapter copies when it is notified.
     */
    public class RefreshTask extends BaseAsyncTask {

        Context context;
        int position;

        private RefreshTask(Context context) {
            this.context = context;
            position = 0;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // The task opens its own MagazineDatabase instance instead of using the fragment's db
            // field.
            MagazineDatabase db = new MagazineDatabase(context);
            if (!db.getDatabase().isOpen()) {
                db.open();
            }
            boolean isSync;
            if (singleIssues != null && singleIssues.size() > 0) {
                ApiServices apiServices = ApiClient.magServicesProd();

                for (int m = 0; m < singleIssues.size(); m++) {
                    String illId = singleIssues.get(m).getMagId();
                    String liiId = singleIssues.get(m).getIssueId();
                    String newImgPath = singleIssues.get(m).getImagePath();
                    // Purchases that already have a resized image path only need to be read back locally
                    if (newImgPath == null || newImgPath.isEmpty() || !newImgPath.startsWith("resize")) {
                        isSync = true;
                    } else {
                        isSync = false;
                    }
                    if (!isSync) {
                        if (illId != null && liiId != null) {
                            Purchases singleIssue = db.getPurchase(illId, liiId, newImgPath, singleIssues.get(m).getMagName(), singleIssues.get(m).getIssName());
                            // The entry is replaced in place, so list positions never shift while
                            // the adapter reads them.
                            singleIssues.set(m, singleIssue);
                        }
                    }
                    position = m;
                    if (isSync) {

                        try {
                            HashMap<String,String> params_issue = new HashMap<>();
                            params_issue.put("issid",liiId);
                            // A null body or a failed request throws here. The catch skips the
                            // rest of this iteration, so this entry keeps its old data and its
                            // progress publish is skipped.
                            CurrentIssue currentIssue = apiServices.getIssueDetails(params_issue).execute().body();
                            // The order of these writes matters. The purchase row is updated
                            // first, the issue is saved as type "0" (the type the percentage tap
                            // queries), and then the purchase is reread with the new path and
                            // names.
                            db.updatePurchaseIssue(illId, liiId, currentIssue.getNew_imgPath(), currentIssue.getEditionName(), currentIssue.getMagazineName());
                            db.saveIssue(illId, "0", currentIssue);
                            Purchases singleIssue = db.getPurchase(illId, liiId, currentIssue.getNew_imgPath(), currentIssue.getMagazineName(), currentIssue.getEditionName());
                            singleIssues.set(m, singleIssue);
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }
                    }

                    position = m;
                    // Progress is published at every tenth index after zero and at the last index.
                    // With 25 entries, the grid refreshes at m = 10, 20 and 24, unless the request
                    // for one of those entries fails.
                    if (m != 0 && m % 10 == 0) {
                        publishProgress(new Integer[]{1});
                    } else if (m == singleIssues.size() - 1) {
                        publishProgress(new Integer[]{1});
                    }

                }
            }
        
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            // Publishing can outlive the fragment, so the adapter is notified only while the
            // fragment is attached. crossFadeViews makes the same check.
            if(isAdded() && issueAdapter != null)
              issueAdapter.notifyDataSetChanged();
            crossFadeViews(grid, listAnimateLayout);
        }

    }

    /**
     * Clears every purchase list on a background thread and refills them. In GOLD_MODE, the only
     * mode loadContent passes, it fills goldPurchases and then subscriptionPurchases. A progress
     * code then tells the main thread which layout to show: 1 shows the grid, 3 shows the empty
     * state for a signed-in user, and 4 only hides the empty view.
     */
    protected void loadData(final int loadMode) {
        AsyncTask<Integer, Integer, Void> loadTask = new AsyncTask<Integer, Integer, Void>() {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Void doInBackground(Integer... params) {
                if(!db.getDatabase().isOpen()){
                    db.open();
                }
                user = db.getUserDetails();
                subscriptionPurchases.clear();
                singleIssues.clear();
                goldMagazines.clear();
                magazines.clear();
                goldPurchases.clear();
                if (loadMode == GOLD_MODE) {
                    goldMagazines = db.getMagGold(user.getUuID(), "2");
                    // The gold path runs only when the first gold record has a non-empty mid
                    // string. For example, "a,b,c" splits into 3 ids. Since 3 is at most 5, every
                    // magazine from db.getMagazines("") becomes a gold purchase. With 6 ids,
                    // goldPurchases stays empty.
                    if(goldMagazines.size() > 0 && !goldMagazines.get(0).getMids().equalsIgnoreCase("")) {
                        midList = goldMagazines.get(0)
                                .getMids().split(",");
                        if (midList.length <= 5){
                            magazines.clear();
                            magazines = db.getMagazines("");
                            if (magazines != null && magazines.size() > 0) {
                                for (Magazines magazine : magazines) {
                                    // Each gold purchase is built from the magazine record's ids,
                                    // name and image path. No issue comes from the purchase
                                    // tables.
                                    Purchases purchase = new Purchases();
                                    purchase.setMagId(magazine.getMid());
                                    purchase.setIssueId(magazine.getAn_lii());
                                    purchase.setMagName(magazine.getMn());
                                    purchase.setImagePath(magazine.getAn_lmi());
                                    goldPurchases.add(purchase);
                                }
                            }
                        }
                        if(goldPurchases.size() > 0){
                            publishProgress(1);
                        }
                    }
                    if (db == null) {
                        db = new MagazineDatabase(context);
                        db.open();
                    }

                    subscriptionPurchases = db.getPurchasedMagazines();
                }
                // For example, with gold purchases present but no subscriptions, code 1 is
                // published inside the gold block. Then this chain publishes 4, because
                // goldPurchases is not empty.
                if (subscriptionPurchases.size() > 0) {
                    publishProgress(1);
                } else if (goldPurchases.size() == 0 && user.getUserID() != null && !user.getUserID().equalsIgnoreCase("")) {
                    publishProgress(3);
                } else {
                    publishProgress(4);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (isAdded())
                    crossFadeViews(grid, listAnimateLayout);
            }

            @Override
            public void onProgressUpdate(Integer... values) {
                // Runs on the main thread. Code 1 shows the main views, picks grid or empty view
                // according to the current mode, and notifies purchasedAdapter. That adapter then
                // rebuilds displayList in its getItemCount.
                switch (values[0]) {
                    case 1:
                        gridContainer.setVisibility(View.VISIBLE);
                        headerContainer.setVisibility(View.VISIBLE);
                        mainLayout.setVisibility(View.VISIBLE);
                        grid.setVisibility(View.VISIBLE);
                        nothingFoundLayout.setVisibility(View.GONE);
                        if(mode == PurchaseFragment.PurchaseMode.MAGZTERGOLDLITE) {
                            if (goldPurchases.size() == 0) {
                                grid.setVisibility(View.GONE);
                                nothingFoundLayout.setVisibility(View.VISIBLE);
                            } else {
                                grid.setVisibility(View.VISIBLE);
                                nothingFoundLayout.setVisibility(View.GONE);
                            }
                        }else if(mode == PurchaseFragment.PurchaseMode.SUBSCRIBE){
                            if(subscriptionPurchases == null || subscriptionPurchases.size() == 0){
                                grid.setVisibility(View.GONE);
                                nothingFoundLayout.setVisibility(View.VISIBLE);
                            }
                            
                        }
                        purchasedAdapter.notifyDataSetChanged();
                        break;
                    case 3:
                        gridContainer.setVisibility(View.VISIBLE);
                        headerContainer.setVisibility(View.VISIBLE);
                        mainLayout.setVisibility(View.VISIBLE);
                        grid.setVisibility(View.GONE);
                        nothingFoundLayout.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        nothingFoundLayout.setVisibility(View.GONE);
                        break;
                    case 6:
                        gridContainer.setVisibility(View.VISIBLE);
                        headerContainer.setVisibility(View.VISIBLE);
                        nothingFoundLayout.setVisibility(View.VISIBLE);
                        break;
                    case 7:
                        gridContainer.setVisibility(View.GONE);
                        headerContainer.setVisibility(View.VISIBLE);
                        nothingFoundLayout.setVisibility(View.VISIBLE);
                        break;
                    case 11:
                        gridContainer.setVisibility(View.VISIBLE);
                        mainLayout.setVisibility(View.VISIBLE);
                        grid.setVisibility(View.VISIBLE);
                        headerContainer.setVisibility(View.VISIBLE);
                        nothingFoundLayout.setVisibility(View.GONE);
                        purchasedAdapter.notifyDataSetChanged();
                        break;
                }
            }
        };
        // The thread pool lets this load run at the same time as a RefreshTask. The Integer
        // argument is never read.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
    }
    
    /**
     * Acts only for ids that have been bound. The row is changed only when its index in loadedIds
     * falls within issueLayoutManager's visible range, so issueLayoutManager must already be set
     * by setupIssueGrid. pendingDownloads is reloaded either way, so the next bind shows the new
     * state.
     */
    public void onDownloadStarted(String docId) {
        if(holders.containsKey(docId)){
            int pos = 0;
            for (int g = 0; g < loadedIds.size(); g++) {
                if (loadedIds.get(g).equalsIgnoreCase(docId)) {
                    pos = g;
                    break;
                }
            }
            if (pos >= issueLayoutManager.findFirstVisibleItemPosition() && pos <= issueLayoutManager.findLastVisibleItemPosition()) {
                try {

                    IssueViewHolder holder = holders.get(docId);
                    if (holder != null) {
                        holder.downloadImage.setBackgroundResource(R.drawable.mag_pause);
                        holder.waitingText.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.recordException2(e);
                }
            }
            pendingDownloads.clear();
            pendingDownloads = db.getDownloadedEditionIds("", issueType);
        }

    }
    
     /**
      * zeroPdfPosition is looked up as an issue-id key. The visible row switches to the complete
      * tick, and the matching purchase is marked "100" so later binds show it as finished. An id
      * missing from issueIds makes get(-1) throw; the outer catch swallows it and the pending list
      * is not reloaded.
      */
     public void onDownloadComplete(String zeroPdfPosition) {

         if(holders.containsKey(zeroPdfPosition)) {
             try {
                 int pos = 0;
                 for (int g = 0; g < loadedIds.size(); g++) {
                     if (loadedIds.get(g).equalsIgnoreCase(zeroPdfPosition)) {
                         pos = g;
                         break;
                     }
                 }

                 if (pos >= issueLayoutManager.findFirstVisibleItemPosition() && pos <= issueLayoutManager.findLastVisibleItemPosition()) {

                     try {
                         IssueViewHolder holder = holders.get(zeroPdfPosition);

                         if (holder != null) {
                             holder.progressBar.setVisibility(View.GONE);
                             holder.downloadImage.setVisibility(View.GONE);
                             holder.percentageText.setVisibility(View.GONE);
                             holder.completeImage.setVisibility(View.VISIBLE);
                             holder.waitingText.setVisibility(View.GONE);
                         }
                     } catch (Exception e) {
                         e.printStackTrace();
                         CrashReporter.recordException2(e);
                     }
                 }
                 if(purchases.size() > 0) {
                     Purchases purchase = purchases.get(issueIds.indexOf(zeroPdfPosition));
                     purchase.setDownloadPercentage("100");
                 }
                 pendingDownloads.clear();
                 pendingDownloads = db.getDownloadedEditionIds("", issueType);
             } catch (Exception ex) {
                 ex.printStackTrace();
             }
         }
     }
    
    /**
     * The row changes only when the intent carries "process_progress". The "download" extra is
     * shown when present, with "process_progress" as the fallback; for example, a download value
     * of "42" shows "42%" and sets the bar to 42. The purchase always stores the process_progress
     * value, whether or not the row is visible.
     */
    public void onDownloadProgress(String docId, Intent intent) {
        if (holders.containsKey(docId)) {
            try {

                int pos = 0;
                for (int g = 0; g < loadedIds.size(); g++) {
                    if (loadedIds.get(g).equalsIgnoreCase(docId)) {
                        pos = g;
                        break;
                    }
                }
                if (pos >= issueLayoutManager.findFirstVisibleItemPosition() && pos <= issueLayoutManager.findLastVisibleItemPosition()) {
                    if (intent.getStringExtra("process_progress") != null) {
                        try {

                            IssueViewHolder holder = holders.get(docId);
                            if (holder != null) {
                                holder.waitingText.setVisibility(View.GONE);
                                String pro = intent.getStringExtra("download");
                                if (pro != null) {
                                    holder.percentageText.setText(intent.getStringExtra("download") + "%");
                                    // A value that is not an integer throws NumberFormatException
                                    // here. The inner catch prints it, and the percentage is still
                                    // saved below.
                                    holder.progressBar.setProgress(Integer.parseInt(intent.getStringExtra("download")));
                                } else {
                                    holder.percentageText.setText(intent.getStringExtra("process_progress") + "%");
                                    holder.progressBar.setProgress(Integer.parseInt(intent.getStringExtra("process_progress")));
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                
                if (purchases.size() > 0) {
                    Purchases purchase = purchases.get(issueIds.indexOf(docId));
                    purchase.setDownloadPercentage(intent.getStringExtra("process_progress"));
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                CrashReporter.recordException2(ex);
            }

        }
    }
    
    /**
     * Set by updateItemSizes and read by every GridViewHolder when it is created.
     */
    private int itemWidth, itemHeight;

    /**
     * Splits the display width into equal columns after leaving spacing before, between and after
     * them. For example, with 3 columns and spacing that converts to 16 px, the total spacing is
     * 16 * 4 = 64. On a 1200 px wide display, itemWidth = (1200 - 64) / 3 = 378 and itemHeight =
     * (int)(378 / 0.76666) = 493. A screen type outside "1" to "3" keeps 2 columns with no
     * spacing.
     */
    private void updateItemSizes() {

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        int noOfColumns = 2;
        int spacingDp = 0;
        int totalSpacingDp;

        if (getActivity().getResources().getString(R.string.screen_type).equalsIgnoreCase("1")) {
            noOfColumns = 2;
            spacingDp = MagazineListAdapter.spacingSmall;
        } else if (getActivity().getResources().getString(R.string.screen_type).equalsIgnoreCase("2")) {
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                noOfColumns = 3;
            } else {
                noOfColumns = 4;
            }
            spacingDp = MagazineListAdapter.spacingMedium;
        } else if (getActivity().getResources().getString(R.string.screen_type).equalsIgnoreCase("3")) {
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                noOfColumns = 4;
            } else {
                noOfColumns = 6;
            }
            spacingDp = MagazineListAdapter.spacingLarge;
        }

        totalSpacingDp = dpToPx(spacingDp) * (noOfColumns + 1);

        itemWidth = (metrics.widthPixels - totalSpacingDp) / noOfColumns;
        itemHeight = (int) (itemWidth / 0.76666);

    }
     
     /**
      * Rounds to the nearest pixel. For example, 8 dp at density 2.75 gives Math.round(22.0) = 22.
      */
     public int dpToPx(int dp)
     {
         DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
         return  Math.round(dp * displayMetrics.density);
     }

    /**
     * Resets both label arrays to their defaults: two filter labels and three sort labels, in the
     * enum order.
     */
    private void initSortLabels() {
        sortLabels = new String[3];
        filterLabels = new String[2];
        filterLabels[0] = context.getResources().getString(R.string.subscription);
        filterLabels[1] = context.getResources().getString(R.string.single_issues);
        sortLabels[0] = context.getResources().getString(R.string.title_az);
        sortLabels[1] = context.getResources().getString(R.string.title_za);
        sortLabels[2] = context.getResources().getString(R.string.latest);
    }
    
    /**
     * SORT_DIALOG and FILTER_DIALOG tell openSortDialog which field the chosen position sets.
     * GOLD_MODE is the loadMode that loadContent passes to loadData.
     */
    private static final int SORT_DIALOG = 1;
	private static final int FILTER_DIALOG = 2;
    private static final int GOLD_MODE = 0;
    /**
     * The most recent single-issue sync. The sort click checks its status so that sorting is
     * blocked while it runs.
     */
    private RefreshTask refreshTask;

    /**
     * The chosen position indexes the enum directly. For example, choosing the third filter label
     * gives position 2, which is MAGZTERGOLDLITE. After the choice the grid is rebuilt for the
     * mode, and sortLabels is reset: two options for gold-lite, three otherwise.
     */
    private void openSortDialog(final int type, String[] labels, String title) {
        SortListDialogFragment dialogFragment = new SortListDialogFragment(context, labels, title);
        dialogFragment.setOnSortItemSelectedListener(new SortListDialogFragment.OnSortItemSelectedListener() {
            @Override
            public void onSortItemSelected(int position, String label) {
                if (type == SORT_DIALOG) {
                    sortText.setText(label);
                    sortOrder = SortOrder.values()[position];
                } else {
                    filterText.setText(label);
                    mode = PurchaseMode.values()[position];
                }
                if (mode != PurchaseMode.SUBSCRIBE && mode != PurchaseMode.MAGZTERGOLDLITE) {
                    // Any mode other than the two grid modes rebuilds the single-issue list. That
                    // rereads purchases and starts another RefreshTask.
                    setupIssueGrid();
                } else {
                    if (mode == PurchaseMode.MAGZTERGOLDLITE) {
                        if (goldPurchases.size() == 0) {
                            grid.setVisibility(View.GONE);
                            nothingFoundLayout.setVisibility(View.VISIBLE);
                        } else {
                            grid.setVisibility(View.VISIBLE);
                            nothingFoundLayout.setVisibility(View.GONE);
                        }
                    } else if (subscriptionPurchases.size() == 0) {
                        grid.setVisibility(View.GONE);
                        nothingFoundLayout.setVisibility(View.VISIBLE);
                    } else {
                        grid.setVisibility(View.VISIBLE);
                        nothingFoundLayout.setVisibility(View.GONE);
                    }
                    // Old child views are dropped before the new adapter is set, so covers from
                    // the previous list do not stay on screen.
                    grid.removeAllViews();
                    setupPurchasedGrid();
                }
                if (mode != PurchaseMode.SINGLE && mode != PurchaseMode.SUBSCRIBE) {
                    sortLabels = new String[2];
                    sortLabels[0] = context.getResources().getString(R.string.title_az);
                    sortLabels[1] = context.getResources().getString(R.string.title_za);
                } else {
                    sortLabels = new String[3];
                    sortLabels[0] = context.getResources().getString(R.string.title_az);
                    sortLabels[1] = context.getResources().getString(R.string.title_za);
                    sortLabels[2] = context.getResources().getString(R.string.latest);
                }
            }
        });
        dialogFragment.show(getChildFragmentManager(), "dialog");
    }

    /**
     * Returns an array one shorter, holding every element not equal to element, in order. For
     * example, ["A","B","C"] with "B" gives ["A","C"]. A null array returns null and an empty one
     * comes back as it is. The element must appear exactly once: if it is absent, the copy runs
     * past the end and throws ArrayIndexOutOfBoundsException, and if it appears twice, the last
     * slot stays null.
     */
    public String[] removeOption(String[] arr,
                                 String element) {

        if (arr == null)
            return null;

        if (arr.length <= 0)
            return arr;

        String[] new_arr = new String[arr.length - 1];

        int index = 0;

        for (int i = 0; i < arr.length; i++) {

            if (!arr[i].equals(element)) {

                new_arr[index] = arr[i];
                index++;
            }

        }
        return new_arr;
    }

    /**
     * Sets the single-issue row sizes in dp. Phone screen types get an 80 dp wide cover that is
     * 120 dp tall when the aspect ratio exceeds 1.7 and 100 dp otherwise. Screen types "2" and "3"
     * get a fixed 115 x 150 dp cover. badgeParams is set only for those two types.
     */
    private void initLayoutParams(Context context) {
        metrics = new DisplayMetrics();
        // When this.context is null the ratio is 0, which selects the shorter 100 dp phone cover.
        float aspectRatio = this.context != null
                ? AppUtils.getScreenAspectRatio(this.context, metrics.heightPixels, metrics.widthPixels) : 0.0F;
        if (!screenType.equals("2") && !screenType.equals("3")) {
            if (aspectRatio > 1.7) {
                imageParams = new LinearLayout.LayoutParams((int) AppUtils.dpToPixels(80.0F, context),
                        (int) AppUtils.dpToPixels(120.0F, context));
            } else {
                imageParams = new LinearLayout.LayoutParams((int) AppUtils.dpToPixels(80.0F, context),
                        (int) AppUtils.dpToPixels(100.0F, context));
            }
            coverParams = new FrameLayout.LayoutParams((int) AppUtils.dpToPixels(55.0F, context),
                    (int) AppUtils.dpToPixels(70.0F, context));
            iconParams = new FrameLayout.LayoutParams((int) AppUtils.dpToPixels(25.0F, context),
                    (int) AppUtils.dpToPixels(25.0F, context));
            iconParams.gravity = Gravity.CENTER_HORIZONTAL;
            itemParams = new LinearLayout.LayoutParams((int) AppUtils.dpToPixels(55.0F, context),
                    (int) AppUtils.dpToPixels(120.0F, context));
        } else {
            imageParams = new LinearLayout.LayoutParams((int) AppUtils.dpToPixels(115.0F, context),
                    (int) AppUtils.dpToPixels(150.0F, context));
            coverParams = new FrameLayout.LayoutParams((int) AppUtils.dpToPixels(70.0F, context),
                    (int) AppUtils.dpToPixels(100.0F, context));
            coverParams.gravity = Gravity.CENTER;
            iconParams = new FrameLayout.LayoutParams((int) AppUtils.dpToPixels(35.0F, context),
                    (int) AppUtils.dpToPixels(35.0F, context));
            iconParams.gravity = Gravity.CENTER_HORIZONTAL;
            itemParams = new LinearLayout.LayoutParams((int) AppUtils.dpToPixels(55.0F, context),
                    (int) AppUtils.dpToPixels(150.0F, context));
            badgeParams = new FrameLayout.LayoutParams((int) AppUtils.dpToPixels(10.0F, context),
                    (int) AppUtils.dpToPixels(10.0F, context));
            badgeParams.gravity = Gravity.CENTER;
        }
    }

    /**
     * Fades the first view to full opacity and the second to transparent, then marks the second
     * GONE when its animation ends. It does not change the first view's visibility. Nothing runs
     * while the fragment is detached, because getResources() throws IllegalStateException without
     * a host.
     */
    private void crossFadeViews(final View fadeInView, final View fadeOutView) {


        if(isAdded()){
            fadeInView.animate()
                    .alpha(1)
                    .setDuration(getResources().getInteger(android.R.integer.config_longAnimTime))
                    .setListener(null);

            fadeOutView.animate()
                    .alpha(0)
                    .setDuration(getResources().getInteger(android.R.integer.config_longAnimTime))
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            fadeOutView.setVisibility(View.GONE);
                        }
                    });

        }
    }

    /**
     * Dims the first view to 30% opacity and brings the second to full opacity, making it VISIBLE
     * when the animation ends. setupIssueGrid uses it to show the loading layout over the dimmed
     * grid, and RefreshTask's first publish reverses this through crossFadeViews.
     */
    private void fadeOutAndShow(final View fadeOutView, final View fadeInView){

        fadeOutView.animate()
                .alpha(0.3f)
                .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                .setListener(null);

        fadeInView.animate()
                .alpha(1)
                .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        fadeInView.setVisibility(View.VISIBLE);
                    }
                });

    }

    /**
     * Always uses two columns. A new adapter is built on each call, so item sizes follow the
     * current orientation.
     */
    private void setupPurchasedGrid() {
        purchaseLayoutManager = new GridLayoutManager(context, 2);
        grid.setHasFixedSize(true);
        grid.setLayoutManager(purchaseLayoutManager);
        purchasedAdapter = new PurchasedAdapter(context);
        grid.setAdapter(purchasedAdapter);
    }

    /**
     * Takes the column count from integer resources for the current orientation and reloads the
     * purchases for the user's uuid. A non-empty result installs a new IssueAdapter, shows the
     * loading layout and starts a new RefreshTask. An empty result shows the empty state.
     */
    private void setupIssueGrid(){
        if (Configuration.ORIENTATION_PORTRAIT == getActivity().getResources().getConfiguration().orientation) {
            issueLayoutManager = new GridLayoutManager(context, getResources().getInteger(R.integer.grid_count_single_issue));
            grid.setHasFixedSize(true);
            grid.setLayoutManager(issueLayoutManager);
        } else {
            issueLayoutManager = new GridLayoutManager(context, getResources().getInteger(R.integer.grid_count_single_issue_land));
            grid.setHasFixedSize(true);
            grid.setLayoutManager(issueLayoutManager);
        }
        singleIssues.clear();
        // user must be non-null here. This runs even on the signed-out path, with whatever uuid
        // the stored user record holds.
        singleIssues = db.getPurchases(user.getUuID());
        if (singleIssues != null && singleIssues.size() != 0) {
            if (singleIssues != null && singleIssues.size() > 0) {
                grid.setVisibility(View.VISIBLE);
                nothingFoundLayout.setVisibility(View.GONE);
            }
            issueAdapter = new IssueAdapter(context);
            grid.setAdapter(issueAdapter);
            fadeOutAndShow(grid, listAnimateLayout);
            refreshTask = new RefreshTask(context);
            refreshTask.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            grid.setVisibility(View.GONE);
            nothingFoundLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the edition URL and sends a type 6 request to the PDF download service. When isSei is
     * "1", a path segment is added from a stored sample or from decoded stored data. If that data
     * is missing, the method returns without starting anything.
     */
    private void startBulkDownload(String path, String editionId, String issThree, String pageCount, String bucketName,
            String editionTitle, String readType, String editionType, String magazineId, String magazineName,
            String isSei, boolean isSpecialIssue) {
        Intent i = new Intent(context, PDFDownloadServiceNew.class);
        i.setAction("com.dci.evrorex.IDownloadPDFService");
        i.putExtra("type", 6);
        // Only a leading "http://" becomes "https://", so a URL that already uses https is kept.
        String urlNew = StringUtils.buildUrl(path, editionId).replaceFirst("^http://", "https://");
        if (isSei.equalsIgnoreCase("1")) {
            if (db.isSeiAvailable(editionId)) {
                ArrayList<GetMagazineSeiSample> editionSeiSamples = db.getSeiSamples(editionId);
                if (editionSeiSamples == null || editionSeiSamples.size() <= 0) {
                    return;
                }
                urlNew = urlNew + "/" + editionSeiSamples.get(0).getFp();
            } else {
                if (!db.hasEdition(magazineId, editionId)) {
                    return;
                }
                Values valuesHold = Values.getInstance();
                urlNew = urlNew + "/" + StringUtils.decodePath(((GetMagazineSeiSample) db.getEditionSeiSamples(magazineId, editionId).get(0)).getFp(),
                        editionId, valuesHold.getKey());
            }
        }
        // When issThree is not "1", the URL is rebuilt through the multi-argument URI constructor,
        // which percent-encodes characters that are illegal in a URL; for example, a space in the
        // path becomes %20. A failure keeps the unencoded URL. The bucket name is then passed as
        // given, or built with the edition id when issThree is "1".
        String bucket;
        if (!issThree.equalsIgnoreCase("1")) {
            try {
                final URL url = new URL(ApiBase.url(urlNew));
                urlNew = (new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef())).toURL().toString();
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.recordException2(e);
            }
            bucket = bucketName;
        } else {
            bucket = StringUtils.buildUrl(bucketName, editionId);
        }

        try {
            // bulk_download is true unless editionType is exactly "2". The call from the
            // percentage tap passes "1", so it is true there.
            boolean bulkDownload = editionType == null || !editionType.equals("2");
            i.putExtra("url", urlNew);
            // The service receives "editionId,magazineId,1,editionType", for example "E,M,1,1".
            // The same layout is used by startDownload.
            i.putExtra("zero_pdf_position", editionId + "," + magazineId + ",1," + editionType);
            i.putExtra("bulk_download", bulkDownload);
            i.putExtra("is_special_issue", isSpecialIssue);
            i.putExtra("edition_id", editionId);
            // Files go under the storage directory in a path that repeats the magazine id, then
            // ends with the edition id.
            i.putExtra("fileRoot", EvrorexApp.storageDir + "/" + magazineId + "/" + magazineId + "/" + editionId);
            i.putExtra("fileSubRoot", magazineId + "/" + magazineId + "/" + editionId);
            i.putExtra("pageCount", pageCount);
            i.putExtra("bucket_name", bucket);
            i.putExtra("edition_title", editionTitle);
            i.putExtra("magazine_name", magazineName);
            i.putExtra("magazine_id", magazineId);
            context.startService(i);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

     /**
      * Sends a type 4 request with has_to_update set, used to resume a pending issue from its
      * stored URL. editionType is always "1" in the position string, and an empty URL starts
      * nothing.
      */
     private void startDownload(String url, String docId, String magazineId) {
     if (!url.equals("")) {
            Intent i = new Intent(context, PDFDownloadServiceNew.class);
            i.setAction("com.dci.evrorex.IDownloadPDFService");
            i.putExtra("type", 4);

            i.putExtra("url", url);
            i.putExtra("bulk_download", true);
            i.putExtra("edition_id", docId);
            i.putExtra("has_to_update", true);
            i.putExtra("zero_pdf_position", docId + "," + magazineId + ",1,1");
            context.startService(i);

        }
    }

    /**
     * Picks the mode from the user's gold status, checking type "1" before type "2", so type "1"
     * wins if both are active. Type "1" or neither gives subscription mode with three sort
     * options. Type "2" gives gold-lite mode with a third filter label and drops "latest" from the
     * sort options.
     */
    private void resolveSortOptions() {
        if (db.isGoldActive(user.getUuID(), "1")) {
            if (filterLabels.length > 2) {
                filterLabels = removeOption(filterLabels, context.getResources().getString(R.string.evrorex_gold_lite_alert));
            }
            sortLabels = new String[3];
            sortLabels[0] = context.getResources().getString(R.string.title_az);
            sortLabels[1] = context.getResources().getString(R.string.title_za);
            sortLabels[2] = context.getResources().getString(R.string.latest);
            mode = PurchaseMode.SUBSCRIBE;
        } else if (db.isGoldActive(user.getUuID(), "2")) {
            if (sortLabels.length > 2) {
                sortLabels = removeOption(sortLabels, context.getResources().getString(R.string.latest));
            }
            filterLabels = new String[3];
            filterLabels[0] = context.getResources().getString(R.string.subscription);
            filterLabels[1] = context.getResources().getString(R.string.single_issues);
            filterLabels[2] = context.getResources().getString(R.string.evrorex_gold_lite_alert);
            mode = PurchaseMode.MAGZTERGOLDLITE;
        } else {
            if (filterLabels.length > 2) {
                filterLabels = removeOption(filterLabels, context.getResources().getString(R.string.evrorex_gold_lite_alert));
            }
            sortLabels = new String[3];
            sortLabels[0] = context.getResources().getString(R.string.title_az);
            sortLabels[1] = context.getResources().getString(R.string.title_za);
            sortLabels[2] = context.getResources().getString(R.string.latest);
            mode = PurchaseMode.SUBSCRIBE;
        }
    }

    /**
     * Repeats the same gold checks so the filter label shown matches the mode resolveSortOptions
     * chose. filterLabels[2] exists only in the type "2" case, where that method built a
     * three-entry array. The first sort label always matches sortOrder's starting value, ASC.
     */
    private void updateSortLabels() {
        if (db.isGoldActive(user.getUuID(), "1")) {
            filterText.setText(filterLabels[0]);
        } else if (db.isGoldActive(user.getUuID(), "2")) {
            filterText.setText(filterLabels[2]);
        } else {
            filterText.setText(filterLabels[0]);
        }
        sortText.setText(sortLabels[0]);
    }
}
