/*
 * Shows a paged, pull-to-refresh list of articles in a RecyclerView, with the source of the
 * articles chosen by storiesType from the fragment arguments. onCreate reads the arguments and
 * opens the local database. onCreateView wires the views and listeners, and onActivityCreated
 * starts the first fetch or, when offline, loads a serialized copy from storage. Each fetch goes
 * through ArticlesFetchTask, which calls back into onArticlesFetched; that callback appends to the
 * shared articles list, advances or ends the page counter and persists the first page. The loading
 * flag and the page counter together decide when scrolling may request the next page.
 */
package app.news;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.Articles;
import com.evrorex.edzter.common.models.GetDetailedArticles;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.task.ArticlesFetchTask;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.CrashReporter;
import com.evrorex.edzter.utils.ImageLoader;
import com.evrorex.edzter.utils.EvrorexApp;
import com.evrorex.edzter.views.MyInterestPopUp;
import com.evrorex.edzter.views.RefreshCallbacks;
import com.evrorex.edzter.views.ScrollVisibilityListener;

import app.adapters.ArticleAdapter;
import app.controller.Controller;
import app.controller.ControllerCallback;
import app.controller.DefaultController;
import app.database.MagazineDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements ArticlesFetchListener so that the fragment itself is passed to
 * ArticlesFetchTask.start as the callback for every fetch.
 */
public class ArticleListFragment extends Fragment implements ArticlesFetchTask.ArticlesFetchListener{

    /**
     * List index that onCreateView scrolls to; it is read from the "position" argument only on the
     * category branch of onCreate, and a value of 0 makes the scroll show/hide handlers build
     * their animations.
     */
    private int position = 1;
    /**
     * When not empty, onActivityCreated fetches without first checking the network; storiesType 1
     * passes it as the id to fetch.
     */
    private String magazineId = "";

    /**
     * Resource string compared against "1" and "2" in updateItemHeight to choose the orientation
     * lock and item height.
     */
    private String screenType;

    private ImageLoader imageLoader;

    private ArticleAdapter adapter;
    /**
     * Raw list shared with the adapter: new pages are appended to this same object so the adapter
     * sees them, and pull-to-refresh clears it in place before refetching.
     */
    ArrayList articles = new ArrayList<>();

    RecyclerView articleListView;

    private MagazineDatabase articleStore;
    private Button scrollTopButton;

    private RefreshCallbacks toolbarHost;
    /**
     * Selects which id fetchArticles sends and which analytics labels are used; 7 is the default
     * when the arguments carry no "storiesType", and 4 turns off loading more pages on scroll.
     */
    int storiesType = 7;

    private int itemHeight;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * True from the moment fetchArticles starts a task until onArticlesFetched finishes; the
     * scroll listener checks it so that a second page request is not started while one is running.
     */
    private boolean loading;

    /**
     * Set in onAttach and cleared in onDetach; onArticlesFetched ignores results while it is null,
     * so a response that arrives after detaching touches no views.
     */
    private Context context;

    private UserDetails user;
    public ImageView addMemberIcon;
    /**
     * Next page number to request, starting at 0. A response whose next flag is not "1" sets it to
     * -1, and because scroll loading needs page > 0 that ends paging until a refresh resets it to
     * 0.
     */
    private int page = 0;
    private int pendingPage = -1;
    //    AddInterestPopup
    RelativeLayout addInterestLayout;

    private final Controller controller = new DefaultController(new ControllerCallback() {});
    private final Rect rect = new Rect();

    /**
     * Builds a 300 ms translation whose start and end offsets are all zero, with fill-after
     * enabled so the end state would persist.
     */
    private void buildResetAnimation() {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
    }


    /**
     * Serializes the list with Java object serialization to
     * storageDir/articles/<storeId>/<categoryId>, replacing any earlier copy; loadSavedArticles
     * reads the same path back when offline. For example, storeId "s1" and categoryId "c2" give
     * the file .../articles/s1/c2.
     */
    private void saveArticles(ArrayList articleslist) {
        String dirPath;
        try {
            // Both ids must be set and the list must be non-empty, so an empty response never
            // replaces a saved copy with nothing.
            if (categoryId != null && storeId != null && articleslist != null  && articleslist.size() > 0) {
                dirPath = EvrorexApp.storageDir + "/articles/" + storeId;
                // Only the store folder is created as a directory; the category id becomes the
                // file name inside it.
                ensureDirectory(dirPath);

                dirPath = dirPath + "/" + categoryId;
                FileOutputStream fileOutputStream = null;
                ObjectOutputStream objectOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(dirPath);
                    objectOutputStream = new ObjectOutputStream(fileOutputStream);

                    objectOutputStream.writeObject(articleslist);

                    // Flushing before closing makes sure the buffered serialized bytes reach the
                    // file.
                    objectOutputStream.flush();
                    objectOutputStream.close();

                    fileOutputStream.flush();
                    fileOutputStream.close();

                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            // Failures outside the inner write, such as in building the path, are also sent to the
            // crash reporter, while write failures are only printed.
            CrashReporter.recordException2(e);
        }

    }
    /**
     * Creates the directory with its parents. If something that is not a directory already sits at
     * the path, it is deleted and the directory is created again. The results of mkdirs and delete
     * are not checked, so a failure shows up later when the file is opened.
     */
    private void ensureDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (!file.isDirectory()) {
            file.delete();
            file.mkdirs();
        }
    }
    private void hideLoading(View contentView, View loadingView) {
        // Guarded by isAdded because this runs at the end of the fetch callback, which can arrive
        // after the fragment has been removed.
        if (isAdded()) {
            progressWheel.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }
    }
    private void showLoading(View contentView, View loadingView) {
        progressWheel.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private LinearLayout noInternetLayout;
    private TextView noInternetText;
    private FrameLayout animateLayout;
    private ProgressBar progressWheel;
    private String storeId;

    //    CategoryId,Category name
    private String categoryId;
    private String categoryName;

    /**
     * The argument is the page number as a string (callers pass page + "", for example "0" for the
     * first page). The switch picks the id sent for each storiesType: 1 uses magazineId, 2 the
     * "categoryId" argument, 3 "topicsFollow", 5 the user's uuid, 9 "languageCode", and 4, 6, 7
     * and 8 send an empty id.
     */
    private void fetchArticles(String pageSize) {
        // While the swipe spinner is already showing, the full-screen overlay is not shown on top
        // of it.
        if (!swipeRefresh.isRefreshing())
        showLoading(articleListView, animateLayout);
        // Set before the task starts so that scroll events during the request do not start another
        // one.
        loading = true;
        ArticlesFetchTask mArticlesTask = new ArticlesFetchTask();
        switch (storiesType) {
            case 1:
                mArticlesTask.start(user, magazineId, 1, pageSize, this);
                break;

            case 2:
                mArticlesTask.start(user, getArguments().getString("categoryId"), 2, pageSize, this);
                break;

            case 3:
                mArticlesTask.start(user, getArguments().getString("topicsFollow"), 3, pageSize, this);
                break;

            case 4:
                mArticlesTask.start(user, "", 4, pageSize, this);
                break;

            case 5:
                mArticlesTask.start(user, user.getUuID(), 5, pageSize, this);
                break;

            case 6:
                mArticlesTask.start(user, "", 6, pageSize, this);
                break;

            case 7:
                mArticlesTask.start(user, "", 7, pageSize, this);
                break;
            case 8:
                mArticlesTask.start(user, "", 8, pageSize, this);
                break;
            case 9:
                mArticlesTask.start(user, getArguments().getString("languageCode"), 9, pageSize, this);
                break;
        }
    }
    /**
     * Portrait is forced only for screen type "1"; item heights are 300, 400 or 500 dp for types
     * "1", "2" and anything else, converted to pixels for the current activity.
     */
    private void updateItemHeight() {
        if (screenType.equals("1")) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            itemHeight = (int) AppUtils.dpToPixels(300.0f, getActivity());
        } else if (screenType.equals("2")) {
            itemHeight = (int) AppUtils.dpToPixels(400.0f, getActivity());
        } else {
            itemHeight = (int) AppUtils.dpToPixels(500.0f, getActivity());
        }
    }
    /**
     * Builds a 300 ms translation that ends five times the view's own height above where it
     * starts, with fill-after enabled so it would stay there.
     */
    private void buildBounceAnimation() {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -5.0f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
    }
    /**
     * Reads back the list written by saveArticles from the same storeId/categoryId path. It
     * returns null on any failure, including a missing file or a class mismatch, and callers treat
     * null like an empty list.
     */
    private ArrayList loadSavedArticles() {
        ArrayList articles = null;
        String dirPath = EvrorexApp.storageDir + "/articles/" + storeId + "/" + categoryId;
        FileInputStream fileInputStream = null;
        ObjectInputStream objInputStream = null;
        try {
            fileInputStream = new FileInputStream(dirPath);
            objInputStream = new ObjectInputStream(fileInputStream);
            articles = (ArrayList) objInputStream.readObject();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return articles;
    }
    /**
     * Opens the interests screen only when online, after setting the "collection_store_instance"
     * preference to false. Request code 190 is started on the activity, so the activity's
     * onActivityResult receives the result, not this fragment. When offline, a toast is shown
     * instead.
     */
    private void openInterestPopup() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            AppPreferences.getInstance(getActivity()).putBoolean("collection_store_instance", false);
            Intent intent = new Intent(getActivity(), MyInterestPopUp.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getActivity().startActivityForResult(intent, 190);
        } else {
            Toast.makeText(getActivity(), context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles each fetch result: adds the articles to the list, updates paging, persists the data
     * and refreshes the empty-state panel, then always clears the loading state as long as the
     * fragment is still attached.
     */
    @Override
    public void onArticlesFetched(GetDetailedArticles getDetailedArticles, int type) {
        if (context != null) {

            if (getDetailedArticles != null) {
                ArrayList mArticlesList = getDetailedArticles.getmArticlesList();
                // Keeps the page this response belongs to, because page is advanced below before
                // the persistence step decides between first-page and later-page handling.
                int tmpPage = page;
                if (mArticlesList != null && mArticlesList.size() > 0) {
                    // Item types are assigned only on the first page, so the five-item layout
                    // cycle restarts at the top of the list and later pages keep the types they
                    // arrived with.
                    if (page == 0) {
                     mArticlesList = assignItemTypes(mArticlesList);
                    }
                    // For example, a first response with next "1" moves page from 0 to 1 while
                    // tmpPage stays 0; any other value sets page to -1, which is the last page.
                    if (getDetailedArticles.getNext().equalsIgnoreCase("1")) {
                        page = page + 1;
                    } else {
                        page = -1;
                    }

                    if (articles == null)
                        articles = new ArrayList();

                    // The first batch builds the adapter around the shared list; later batches
                    // append and notify only the new range. For example, 20 rows already shown
                    // plus 10 new ones give notifyItemRangeInserted(20, 10).
                    if (articleListView.getAdapter() == null) {
                        articles.addAll(mArticlesList);
                        adapter = new ArticleAdapter(getActivity(), articles, type);
                        articleListView.setAdapter(adapter);
                    } else {
                        int sizeBeforeAdding = adapter.getItemCount();
                        articles.addAll(mArticlesList);
                        adapter.notifyItemRangeInserted(sizeBeforeAdding, mArticlesList.size());
                    }


                    // For magazine lists (type 1), the first page clears the articles stored for
                    // the magazine and records the current time, while later pages record "0";
                    // both save the new page number and next flag before inserting the rows. For
                    // the default list (type 7), only the first page is written to the offline
                    // file.
                    if (type == 1) {
                        if (tmpPage == 0) {
                            articleStore.deleteIssueArticles(magazineId);
                            String time = System.currentTimeMillis() + "";
                            articleStore.saveArticleTime(magazineId, time, page + "", getDetailedArticles.getNext());
                        } else {
                            articleStore.saveArticleTime(magazineId, "0", page + "", getDetailedArticles.getNext());
                        }
                        articleStore.insertArticles(getDetailedArticles.getmArticlesList());
                    } else if (type == 7 && tmpPage == 0) {
                        saveArticles(getDetailedArticles.getmArticlesList());
                    }
                } else {
                    // An empty result shows the no-internet message when offline, the no-articles
                    // message when nothing has been loaded yet, and otherwise hides the panel so
                    // the rows already shown stay visible.
                    if (!AppUtils.isNetworkAvailable(getActivity())) {
                        noInternetText.setText(context.getResources().getString(R.string.no_internet));
                        noInternetLayout.setVisibility(View.VISIBLE);
                    } else if (articles == null || articles.size() == 0) {
                        noInternetLayout.setVisibility(View.VISIBLE);
                        noInternetText.setText(context.getResources().getString(R.string.no_article_found));
                    } else {
                        noInternetLayout.setVisibility(View.GONE);
                    }
                }
            }
            // Runs even when the response object is null, so the spinners are cleared and scroll
            // paging is allowed again.
            loading = false;
            swipeRefresh.setRefreshing(false);
            hideLoading(articleListView, animateLayout);
        }
    }
    /**
     * The first load depends on the arguments and the network: with a magazine id it always
     * fetches page 0; otherwise it fetches when online, or else shows the saved file with the item
     * types reassigned and adapter type 7.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (magazineId != null && !magazineId.isEmpty()) {
            page = 0;
            fetchArticles(page + "");
        } else if (AppUtils.isNetworkAvailable(getActivity())) {
            noInternetLayout.setVisibility(View.GONE);
            page = 0;
            fetchArticles(page + "");
        } else {
            articles = loadSavedArticles();
            if (articles != null && articles.size() > 0) {
                articles = assignItemTypes(articles);
                noInternetLayout.setVisibility(View.GONE);
                if (articleListView.getAdapter() == null) {
                    adapter = new ArticleAdapter(getActivity(), articles, 7);
                    articleListView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                noInternetLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Keeps the context so that the fetch callback can tell whether the fragment is still
     * attached.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }
    /**
     * Arguments that contain "storiesType" choose the type and an optional magazine id; any other
     * arguments are read as a category listing with type 7, a scroll position, a store id, a
     * category id and a category name. The database is opened if needed and the current user is
     * loaded, and every fetch sends that user.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        screenType = getActivity().getResources().getString(R.string.screen_type);
        imageLoader = new ImageLoader(getContext());
        if (getArguments()!=null && getArguments().containsKey("storiesType")) {
            storiesType = getArguments().getInt("storiesType");
            if (getArguments().containsKey("magazineId"))
                magazineId = getArguments().getString("magazineId");
        } else {
            storiesType = 7;
            position = getArguments().getInt("position");
            storeId = getArguments().getString("storeid");
            categoryId = getArguments().getString("catid");
            categoryName = getArguments().getString("catName");
        }
        updateItemHeight();
        if (getActivity() instanceof RefreshCallbacks)
            toolbarHost = (RefreshCallbacks) getActivity();
        articleStore = new MagazineDatabase(getActivity());
        // The database is opened only when it is not already open, so an existing open connection
        // is reused.
        if (!articleStore.getDatabase().isOpen())
            articleStore.open();
        user = articleStore.getUserDetails();
    }
    /**
     * Inflates the list layout, attaches a vertical LinearLayoutManager and registers every
     * listener that triggers fetches. No data is loaded here; onActivityCreated starts the first
     * load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.article_listview, container, false);
        articleListView = (RecyclerView) view.findViewById(R.id.mArticleListView);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        articleListView.setLayoutManager(layoutManager);
        articleListView.smoothScrollToPosition(position);
        noInternetLayout = (LinearLayout) view.findViewById(R.id.noInternet);
        noInternetText = (TextView) view.findViewById(R.id.txt_no_internet);
        animateLayout = (FrameLayout) view.findViewById(R.id.article_list_animate_layout);
        progressWheel = (ProgressBar) view.findViewById(R.id.progress_wheel);
        addMemberIcon=(ImageView)view.findViewById(R.id.addmemberr);
        scrollTopButton = (Button) view.findViewById(R.id.btn_to_scroll_top);
        addInterestLayout=(RelativeLayout)view.findViewById(R.id.addinterest_layout);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // Tapping the empty-state panel retries: when online it fetches again from page 0, and
        // when offline it shows the saved file; on this path the saved items are not passed
        // through assignItemTypes.
        noInternetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    noInternetLayout.setVisibility(View.GONE);
                    page = 0;
                    fetchArticles(page + "");
                }
//                Loading data from the saved file
                else {
                    ArrayList savedArticles = loadSavedArticles();
                    if (savedArticles != null && savedArticles.size() > 0) {
                        noInternetLayout.setVisibility(View.GONE);
                        if (articleListView.getAdapter() == null) {
                            articles = savedArticles;
                            adapter = new ArticleAdapter(getActivity(), savedArticles, 7);
                            articleListView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        noInternetLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        addMemberIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> properties = new HashMap<>();

                properties.put("OS", "Android");
                properties.put("Action", "AP - My Interests Click");
                properties.put("Page", "Article Page");
                properties.put("Type", "My Interests Page");

                try{
                    AppUtils.trackAppClickEvent(getActivity(),properties);
                }catch(Exception e){
                    e.printStackTrace();
                }
                openInterestPopup();

            }
        });
        // Relays the scroll hide/show events to the host activity, if it implements
        // RefreshCallbacks, through onRefreshFinished and onRefreshStarted.
        articleListView.setOnScrollListener(new ScrollVisibilityListener() {
            @Override
            public void onHide() {
                if (toolbarHost != null) {
                    toolbarHost.onRefreshFinished();
                    if (position == 0) {
                        buildBounceAnimation();
                    }
                }
            }

            @Override
            public void onShow() {
                if (toolbarHost != null) {
                    toolbarHost.onRefreshStarted();
                    if (position == 0)
                        buildResetAnimation();
                }
            }
        });
        articleListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Infinite scroll: for example, with first visible index 15, 5 attached children
                // and 20 items, 15 + 5 == 20 means the end is reached, so the next page is fetched
                // if page > 0, nothing is loading and the network is up. The check uses exact
                // equality, and type 4 never pages.
                int visibleItemCount = articleListView.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                // The scroll-to-top button appears once the first visible row index is 10 or more.
                if (pastVisibleItems >= 10)
                    scrollTopButton.setVisibility(View.VISIBLE);
                else
                    scrollTopButton.setVisibility(View.GONE);


                if ((pastVisibleItems + visibleItemCount) == totalItemCount && page > 0) {
                    if (!loading && AppUtils.isNetworkAvailable(getActivity())) {
                        if (storiesType != 4)
                            fetchArticles(page + "");
                    }
                }
            }
        });

        // Configures a smooth scroller that snaps targets to the top edge, at 1/densityDpi
        // milliseconds per pixel, so it moves faster on denser screens.
        new LinearSmoothScroller(getActivity()) {

            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return 1.0f / displayMetrics.densityDpi;
            }
        };

        // Sends a click event labelled by list type for types 1, 2 and 7 only, then jumps straight
        // to the first row without animating.
        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (storiesType == 1) {
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("OS", "Android");
                    properties.put("Action", "MBSP - Page UP Icon Click");
                    properties.put("Page", "Stories Page");
                    AppUtils.trackAppClickEvent(getContext(), properties);
                }else if(storiesType==2){
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("OS", "Android");
                    properties.put("Action", "CBSP - Page UP Icon Click");
                    properties.put("Page", "Stories Page");
                    AppUtils.trackAppClickEvent(getContext(), properties);
                }else if (storiesType == 7) {
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("OS", "Android");
                    properties.put("Action", "StoryP - Latest - Page UP Icon Click");
                    properties.put("Page", "Stories Page");
                    AppUtils.trackAppClickEvent(getContext(), properties);
                }
                articleListView.scrollToPosition(0);
            }
        });

        // When online, it logs the refresh, clears the shared list and notifies the adapter so the
        // old rows disappear, then refetches from page 0; fetchArticles skips the overlay because
        // the swipe spinner is already running. When offline, it falls back to the saved file and
        // stops the spinner here, because no fetch callback will do it.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    if (storiesType == 1) {
                        HashMap<String, String> properties = new HashMap<>();
                        properties.put("OS", "Android");
                        properties.put("Action", "MBSP - Pull to Refresh");
                        properties.put("Page", "Stories Page");
                        AppUtils.trackAppClickEvent(getContext(), properties);
                    }else if(storiesType==2){
                        HashMap<String, String> properties = new HashMap<>();
                        properties.put("OS", "Android");
                        properties.put("Action", "CBSP - Pull to Refresh");
                        properties.put("Page", "Stories Page");
                        AppUtils.trackAppClickEvent(getContext(), properties);
                    }else if (storiesType == 7) {
                        HashMap<String, String> properties = new HashMap<>();
                        properties.put("OS", "Android");
                        properties.put("Action", "StoryP - Latest - Pull to Refresh");
                        properties.put("Page", "Stories Page");
                        AppUtils.trackAppClickEvent(getContext(), properties);
                    }

                    noInternetLayout.setVisibility(View.GONE);
                    if (articles != null)
                        articles.clear();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    page = 0;
                    fetchArticles(page + "");
                }
//                Loading data from the saved file
                else {
                    ArrayList savedArticles = loadSavedArticles();
                    if (savedArticles != null && savedArticles.size() > 0) {
                        noInternetLayout.setVisibility(View.GONE);
                        if (articleListView.getAdapter() == null) {
                            articles = savedArticles;
                            adapter = new ArticleAdapter(getActivity(), savedArticles, 7);
                            articleListView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        noInternetLayout.setVisibility(View.VISIBLE);
                    }
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the context makes any fetch result that arrives after this a no-op in
        // onArticlesFetched.
        context = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onStop() {
        super.onStop();
    }
    /**
     * Sets the item types in place in a repeating cycle of five: index % 5 == 0 gets 1, == 1 gets
     * 2, and the rest get 3. For example, seven items get 1, 2, 3, 3, 3, 1, 2. Every element must
     * be an Articles, and the same list object is returned.
     */
    public ArrayList assignItemTypes(ArrayList mArticlesList) {
        for (int i = 0; i < mArticlesList.size(); i++) {
            switch (i % 5) {
                case 0:
                    ((Articles) mArticlesList.get(i)).setItem_type(1);
                    break;
                case 1:
                    ((Articles) mArticlesList.get(i)).setItem_type(2);
                    break;
                default:
                    ((Articles) mArticlesList.get(i)).setItem_type(3);
                    break;
            }
        }
        return mArticlesList;
    }
}
