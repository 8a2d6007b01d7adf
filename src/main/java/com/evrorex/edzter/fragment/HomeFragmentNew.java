/*
 * Builds the home screen as a single RecyclerView of sections: local sections (continue reading,
 * recently visited and, when online, favorites) are built from MagazineDatabase and preferences,
 * then network sections are appended as background tasks report back. onCreateView starts the
 * chain with HomeContentTask; its onSectionsLoaded callback starts the articles fetch once and
 * then newspapers or magazines, and onSectionLoaded moves on to the next category until it shows
 * the quick tip and removes the progress section. The public refresh methods rebuild a single
 * local section and pass it to the matching adapter update method. All steps share the database,
 * user, adapter and resources fields, which ensureDatabase and onCreateView must set before most
 * other methods run.
 */
package com.evrorex.edzter.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.adapters.HomeSectionAdapter2;
import app.database.MagazineDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrorex.edzter.EdzterMainActivity;
import com.evrorex.edzter.HomeActivity;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.Articles;
import com.evrorex.edzter.common.models.GetDetailedArticles;
import com.evrorex.edzter.common.models.GetMagazineData;
import com.evrorex.edzter.common.models.HomeSection;
import com.evrorex.edzter.common.models.MagData;
import com.evrorex.edzter.common.models.OnMyDevice;
import com.evrorex.edzter.common.models.Purchases;
import com.evrorex.edzter.common.models.SearchedHistory;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.task.ArticlesFetchTask;
import com.evrorex.edzter.task.CategoryMagazinesTask;
import com.evrorex.edzter.task.HomeContentTask;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.BaseAsyncTask;
import com.evrorex.edzter.views.RefreshCallbacks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeFragmentNew extends Fragment implements
        CategoryMagazinesTask.OnSectionLoadedListener,
        HomeSectionAdapter2.SectionActionListener,
        HomeContentTask.HomeSectionListener
        , ArticlesFetchTask.ArticlesFetchListener {

    private RecyclerView recyclerView;

    /**
     * Created in onCreateView, so it stays null until the view exists; the public refresh and
     * progress methods null-check it, while the task callbacks mostly assume it is set.
     */
    private HomeSectionAdapter2 adapter;
    /**
     * Loaded together with the database in ensureDatabase; its store ID, library user ID and age
     * rating feed every network request and the recently-visited age filter.
     */
    private UserDetails user;
    private MagazineDatabase database;
    private View rootView;
    /**
     * Cached from getResources so section titles can be resolved; the refresh methods reload it
     * lazily because they can be called before onCreateView.
     */
    private Resources resources;
    private LinearLayout offlineLayout;
    private Button viewDownloadedButton;
    private TextView retryButton;
    private RefreshCallbacks homeCallback;


    /**
     * Captured in onAttach, which runs before onCreate and onCreateView, so later lifecycle code
     * and the click listeners can use it.
     */
    private Context context;

    /**
     * Set once local sections are added and the purchases fetch starts; it is cleared when the
     * category chain ends or when offline removes the progress section.
     */
    private boolean isLoading = false;

    /**
     * Collects every non-empty section list delivered to onSectionsLoaded.
     */
    private ArrayList loadedItems = new ArrayList<>();
    /**
     * Ensures fetchStories runs only for the first onSectionsLoaded callback, even if that
     * callback fires again.
     */
    private boolean isFirstLoad = true;

    public HomeFragmentNew() {
    }

    public static HomeFragmentNew newInstance() {
        return new HomeFragmentNew();
    }

    /**
     * Builds the three local sections in a fixed order and inserts them before the adapter's
     * progress section. Each one uses its own type when its list has entries and type 8 when the
     * list is empty. For example, an empty continue-reading list still adds a titled section, but
     * with type 8 instead of 5.
     */
    private void refreshHomeSections() {
        ArrayList<HomeSection> newSections = new ArrayList<>();
        ArrayList continueReadLst = getContinueReading();
        if (continueReadLst.size() > 0)
            newSections.add(new HomeSection(resources.getString(R.string.home_continue_reading), "", 5, continueReadLst, true));
        else
            newSections.add(new HomeSection(resources.getString(R.string.home_continue_reading), "", 8, continueReadLst, true));

        ArrayList recentlyVisitedLst = getRecentlyVisited();
        if (recentlyVisitedLst.size() > 0)
            newSections.add(new HomeSection(resources.getString(R.string.home_recently_visited), "", 7, recentlyVisitedLst, false));
        else
            newSections.add(new HomeSection(resources.getString(R.string.home_recently_visited), "", 8, recentlyVisitedLst, false));

        // Favorites are only offered online, so offline the list holds just two sections.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            ArrayList favoriteLst = getFavorites(false);
            if (favoriteLst.size() > 0)
                newSections.add(new HomeSection(resources.getString(R.string.home_favorite), "", 6, favoriteLst, true));
            else
                newSections.add(new HomeSection(resources.getString(R.string.home_favorite), "", 8, favoriteLst, true));
        }


        adapter.addSectionsBeforeProgress(newSections);
        // Offline no task will ever finish the loading chain, so the progress section is removed
        // here straight away.
        if (!AppUtils.isNetworkAvailable(context)) {
            isLoading = false;
            adapter.removeProgressSection();
        }
    }


    /**
     * Requests the category built with type 4 and id "52"; the result comes back through
     * onSectionLoaded, where type 4 ends the chain.
     */
    private void fetchJournals() {
        CategoryMagazinesTask task = new CategoryMagazinesTask(
                4, user.getStoreID(), "", "52", user.getLibUsrId(),
                this, "Journals",
                context);
        task.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Requests the category built with type 2 and an empty category id; its callback decides
     * whether journals come next.
     */
    private void fetchMagazines() {
        CategoryMagazinesTask task = new CategoryMagazinesTask(
                2, user.getStoreID(), "", "", user.getLibUsrId(),
                this, "Magazines",
                context);
        task.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Turns each favorite Purchases row into a MagData with image path, id and name; a null name
     * becomes "". Rows whose magazine id is empty are dropped, so three favorites with one blank
     * id give two items. The isRefresh flag does not change the result.
     */
    private ArrayList getFavorites(boolean isRefresh) {
        ArrayList retLst = new ArrayList();
        MagData magData;

        ArrayList favoriteLst = database.getFavoriteMagazines("");

        ArrayList<MagData> tmpFavLst;
        tmpFavLst = new ArrayList<>();
        for (int i = 0; i < favoriteLst.size(); i++) {
            magData = new MagData();
            ArrayList magazine_details = database.getMagazineWithEditions(((Purchases) favoriteLst.get(i)).getMagId());

            magData.setNew_imgPath(((Purchases) favoriteLst.get(i)).getImagePath());
            magData.setObjectID(((Purchases) favoriteLst.get(i)).getMagId());
            if (((Purchases) favoriteLst.get(i)).getMagName() == null)
                magData.setMagName("");
            else
                magData.setMagName(((Purchases) favoriteLst.get(i)).getMagName());

            if (!(magData.getObjectID().isEmpty())) {
                tmpFavLst.add(magData);
            }

        }
        return tmpFavLst;
    }

    /**
     * Requests the category built with type 3 and id "154"; a type 3 callback goes on to
     * fetchMagazines.
     */
    private void fetchNewspapers() {
        CategoryMagazinesTask task = new CategoryMagazinesTask(
                3, user.getStoreID(), "", "154", user.getLibUsrId(),
                this, "Newspapers",
                context);
        task.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Starts the articles request; the result arrives through onArticlesFetched.
     */
    private void fetchStories() {
        isFirstLoad = false;
        new ArticlesFetchTask().start(user, "", 7, "0", this);
    }

    /**
     * Starts the first network step; HomeContentTask reports back through onSectionsLoaded, which
     * drives every later fetch.
     */
    private void fetchPurchases() {
        new HomeContentTask("", getActivity(), user.getLibUsrId(), this, false).executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    /**
     * The options menu is enabled and the visit is tracked here; this relies on context having
     * been set in onAttach.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        AppUtils.trackPageVisit(context, "Home Page");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Every view lookup, the adapter setup and the first load happen here, so each recreation
        // of the view rebuilds the list from scratch.
        rootView = inflater.inflate(R.layout.homefragmet_new, container, false);
        recyclerView = rootView.findViewById(R.id.homepage_recyclerview);
        resources = getResources();

        Log.v("HomeFragmentNew", "Calling-----");
        // The second argument becomes the grid's span count; LinearLayoutManager.VERTICAL has the
        // value 1, so this gives a single-column grid.
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        offlineLayout = rootView.findViewById(R.id.offline_layout);
        viewDownloadedButton = rootView.findViewById(R.id.view_downloaded_magazines);
        retryButton = rootView.findViewById(R.id.retry);

        if (getActivity() instanceof HomeActivity) {
            homeCallback = (RefreshCallbacks) getActivity();
        }

        // Works only when the host is EdzterMainActivity: it stores 0 under the "collection"
        // preference and switches the host to tab 9.
        viewDownloadedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getHostContext(HomeFragmentNew.this) instanceof EdzterMainActivity) {
                    AppUtils.trackAppClick(getHostContext(HomeFragmentNew.this),
                            "HP - Offline - View Downloaded Magazines", "Home Page",
                            "");
                    AppPreferences.getInstance(getHostContext(HomeFragmentNew.this)).putInt("collection", 0);
                    ((EdzterMainActivity) getHostContext(HomeFragmentNew.this)).selectTab(9);
                }
            }
        });
        // When the network is back, the host re-selects the home tab, which rebuilds this screen;
        // otherwise only a toast is shown and nothing reloads.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getHostContext(HomeFragmentNew.this) instanceof EdzterMainActivity) {
                    if (AppUtils.isNetworkAvailable(getHostContext(HomeFragmentNew.this))) {
                        AppUtils.trackAppClick(getHostContext(HomeFragmentNew.this), "HP - Offline - Retry",
                                "Home Page", "");
                        ((EdzterMainActivity) getHostContext(HomeFragmentNew.this)).selectHomeTab();
                    } else {
                        Toast.makeText(getHostContext(HomeFragmentNew.this),
                                getHostContext(HomeFragmentNew.this).getResources().getString(
                                        R.string.please_check_your_internet),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        ensureDatabase();

        // The adapter starts with one placeholder section of type 1 and no items; later sections
        // are inserted before the progress section rather than appended after it.
        HomeSection dummy_section = new HomeSection("", "", 1, null, false);
        ArrayList<HomeSection> sectionsLst = new ArrayList<>();
        sectionsLst.add(dummy_section);
        adapter = new HomeSectionAdapter2(context, sectionsLst, this);
        ((SimpleItemAnimator) recyclerView.getItemAnimator())
                .setSupportsChangeAnimations(false);
        recyclerView.setAdapter(adapter);

        if (AppUtils.isNetworkAvailable(getActivity())) {
            offlineLayout.setVisibility(View.GONE);
        } else {
            offlineLayout.setVisibility(View.VISIBLE);
        }
        refreshHomeSections();
        // This is set after refreshHomeSections, so when offline it ends up true even though the
        // progress section was already removed.
        isLoading = true;
        if (AppUtils.isNetworkAvailable(context))
            fetchPurchases();

        return rootView;
    }

    /**
     * Returns the context captured in onAttach, so the anonymous click listeners do not depend on
     * getActivity.
     */
    static Context getHostContext(HomeFragmentNew homeFragmentNew) {
        return homeFragmentNew.context;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Adds any returned items, then moves on by the type reported: 3 fetches magazines, 2 fetches
     * journals when they are available and otherwise ends, and 4 ends. Ending shows the quick tip,
     * clears isLoading and removes the progress section. Since newspapers are requested with 3,
     * magazines with 2 and journals with 4, the chain runs in that order when the task echoes its
     * type.
     */
    @Override
    public void onSectionLoaded(ArrayList items, int sectionType) {
        if (items != null && items.size() > 0 && adapter != null) {
            adapter.addSectionsBeforeProgress(items);
        }
        if (sectionType == 3) {
            fetchMagazines();
        } else if (sectionType == 2) {
            if (AppUtils.isJournalAvailable(context))
                fetchJournals();
            else {
                showQuickTip();
                isLoading = false;
                adapter.removeProgressSection();
            }
        } else if (sectionType == 4) {
            showQuickTip();
            isLoading = false;
            adapter.removeProgressSection();
        }
    }


    /**
     * Reads the rows that getOnMyDevices returns for "1", sorts them by OnMyDevice's natural
     * ordering and maps each to a MagData carrying name, issue image, magazine id and issue id.
     */
    public ArrayList getContinueReading() {
        ArrayList retLst = new ArrayList();
        MagData magData;

        System.out.println("@@@ getContinueReading() ");

        ArrayList conitnueReadLst = new ArrayList();
        ArrayList<MagData> tmpContReadLst = new ArrayList<>();
        // Callers such as refreshContinueReading may run before onCreateView, so the database and
        // user are loaded on demand.
        if (user == null || database == null) {
            ensureDatabase();
        }

        conitnueReadLst = database.getOnMyDevices("1");
        if (conitnueReadLst.size() > 0)
            Collections.sort(conitnueReadLst);

        tmpContReadLst = new ArrayList<>();
        for (int i = 0; i < conitnueReadLst.size(); i++) {
            magData = new MagData();
            magData.setMagName(((OnMyDevice) conitnueReadLst.get(i)).getMn());
            magData.setNew_imgPath(((OnMyDevice) conitnueReadLst.get(i)).getIssueImage());
            magData.setObjectID(((OnMyDevice) conitnueReadLst.get(i)).getMid());
            magData.setIssueId(((OnMyDevice) conitnueReadLst.get(i)).getEid());
            ArrayList magazine_details = database.getMagazineWithEditions(((OnMyDevice) conitnueReadLst.get(i)).getMid());

            //This is to check if the magazine or journal available here,
            if (magazine_details.size() > 0)
                tmpContReadLst.add(magData);
        }
        retLst = tmpContReadLst;
        return retLst;
    }


    /**
     * Rebuilds both fields when either one is missing, opens the database only if it is not
     * already open, then reads the user details from it.
     */
    public void ensureDatabase() {
        if (user == null || database == null) {
            database = new MagazineDatabase(getActivity());
            if (!database.getDatabase().isOpen())
                database.open();
            user = database.getUserDetails();
        }
    }

    /**
     * Adds the continue-reading column to the database, then rebuilds only the continue-reading
     * section.
     */
    @Override
    public void onFavoritesCleared() {
        database.addContinueReadingColumn();
        refreshContinueReading();
    }

    @Override
    public void onRecentlyVisitedCleared() {
        // Drops the stored history before rebuilding, so getRecentlyVisited then finds an empty
        // list and the section is shown with type 8.
        AppPreferences.getInstance(context).remove("recently_viewed_history");
        refreshRecentlyVisited();
    }

    /**
     * Parses the search history JSON from preferences; a null or empty string gives an empty list.
     * The anonymous TypeToken subclass keeps the List<SearchedHistory> element type for Gson.
     */
    public ArrayList getRecentlyVisited() {
        ArrayList<MagData> tmpRecentlyVisitedLst;
        Gson gson = new Gson();
        List<SearchedHistory> historyList;
        String history = AppPreferences.getInstance(getContext()).getSearchHistory();
        if (history == null || history.equalsIgnoreCase("")) {
            historyList = new ArrayList<>();
        } else {
            historyList = gson.fromJson(
                    history, new TypeToken<List<SearchedHistory>>() {
                    }.getType());
        }

        ArrayList retLst = new ArrayList();
        MagData magData;

        tmpRecentlyVisitedLst = new ArrayList<>();
        // Unlike ensureDatabase, this opens a database without loading user, so the age check
        // below needs user to have been set elsewhere.
        if (database == null) {
            database = new MagazineDatabase(context);
            database.open();
        }
        for (int i = 0; i < historyList.size(); i++) {
            ArrayList magazine_details = database.getMagazineWithEditions(historyList.get(i).getMagId());
            // Entries are kept only when the magazine exists locally and AppUtils.isLevelAtMost
            // accepts the user's age rating against the magazine's rating, so an unknown magazine
            // id is skipped.
            if (magazine_details.size() > 0 && AppUtils.isLevelAtMost(user.getAgeRating(), ((GetMagazineData) magazine_details.get(0)).getAge_rate())) {
                magData = new MagData();
                magData.setMagName(((GetMagazineData) magazine_details.get(0)).getMag_Name());
                // The image path field is given the magazine id rather than an image path.
                magData.setNew_imgPath(historyList.get(i).getMagId());
                magData.setObjectID(historyList.get(i).getMagId());
                magData.setIsGold(((GetMagazineData) magazine_details.get(0)).getMag_gold());
                tmpRecentlyVisitedLst.add(magData);
            }
        }
        retLst = tmpRecentlyVisitedLst;

        return retLst;
    }


    /**
     * Each flag is cleared before its refresh, so a flag causes only one rebuild until it is set
     * again; the recently-visited section is rebuilt on every call.
     */
    public void refreshFromPreferences() {

        if (AppPreferences.getInstance(context).getBoolean("home_contimue_read_refresh", false)) {
            AppPreferences.getInstance(context).putBoolean("home_contimue_read_refresh", false);
            refreshContinueReading();
        }
        if (AppPreferences.getInstance(context).getBoolean("home_favourite_refresh", false)) {
            AppPreferences.getInstance(context).putBoolean("home_favourite_refresh", false);
            refreshFavorites();
        }
        refreshRecentlyVisited();
    }


    /**
     * Passes the reading progress of one issue to the adapter; calls made before the view exists
     * are ignored.
     */
    public void updateMagazineProgress(long issueId, int progress) {
        if (adapter != null)
            adapter.updateProgress(issueId, progress);
    }

    /**
     * Rebuilds the continue-reading section with the same 5-or-8 type rule as refreshHomeSections
     * and replaces it through the adapter.
     */
    public void refreshContinueReading() {
        if (resources == null) resources = getResources();
        ArrayList<HomeSection> newSections = new ArrayList<>();
        ArrayList continueReadLst = getContinueReading();
        if (continueReadLst.size() > 0)
            newSections.add(new HomeSection(resources.getString(R.string.home_continue_reading), "", 5, continueReadLst, true));
        else
            newSections.add(new HomeSection(resources.getString(R.string.home_continue_reading), "", 8, continueReadLst, true));

        if (adapter != null)
            adapter.updateContinueReading(newSections);
    }

    /**
     * Replaces the favorites section using the 6-or-8 rule and removes the tip section, since the
     * tip is only added when there are no favorites.
     */
    public void refreshFavorites() {
        if (resources == null) resources = getResources();
        ArrayList<HomeSection> newSections = new ArrayList<>();
        ArrayList favoriteLst = getFavorites(true);
        if (favoriteLst.size() > 0)
            newSections.add(new HomeSection(resources.getString(R.string.home_favorite), "", 6, favoriteLst, true));
        else
            newSections.add(new HomeSection(resources.getString(R.string.home_favorite), "", 8, favoriteLst, true));

        if (adapter != null) {
            adapter.updateFavorites(newSections);
            adapter.removeTipSection();
        }
    }

    /**
     * Resources are reloaded only while the activity is alive; if that check fails and resources
     * is still null, the getString call below fails.
     */
    public void refreshRecentlyVisited() {
        if (resources == null && getActivity() != null && !getActivity().isFinishing()) {
            resources = getResources();
        }
        ArrayList<HomeSection> newSections = new ArrayList<>();
        ArrayList visitedLst = getRecentlyVisited();
        if (visitedLst.size() > 0)
            newSections.add(new HomeSection(resources.getString(R.string.home_recently_visited), "", 7, visitedLst, false));
        else
            newSections.add(new HomeSection(resources.getString(R.string.home_recently_visited), "", 8, visitedLst, false));
        if (adapter != null) {
            adapter.updateRecentlyVisited(newSections);
        }
    }


    /**
     * The tip (type 11, no items) is added only when the database holds no favorites and the
     * "QuickTipShow" preference is true or unset, since it defaults to true.
     */
    public void showQuickTip() {
        if (database.getFavoritesCount() == 0
                && AppPreferences.getInstance(context).getBoolean("QuickTipShow", true)) {
            ArrayList<HomeSection> newSections = new ArrayList<>();
            newSections.add(new HomeSection(resources.getString(R.string.home_tips), "", 11, null, false));
            adapter.addSectionsBeforeProgress(newSections);
        }
    }

    /**
     * Adds the purchase sections, starts the articles fetch on the first call only, and then
     * starts the category chain with newspapers when they are available, or with magazines
     * otherwise. Offline, the chain is not started here.
     */
    @Override
    public void onSectionsLoaded(ArrayList sectionLst, Boolean isRetry) {
        if (sectionLst != null && sectionLst.size() > 0 && adapter != null) {
            adapter.addSectionsBeforeProgress(sectionLst);
            loadedItems.addAll(sectionLst);
        }

        if (isFirstLoad) {
            isFirstLoad = false;
            fetchStories();
        }
        if (AppUtils.isNetworkAvailable(context)) {
            if (AppUtils.isNewspaperAvailable(context)) {
                fetchNewspapers();
            } else
                fetchMagazines();

        }

    }

    /**
     * Adds an articles section (type 13) only when the response has a non-empty article list; a
     * null response or an empty list changes nothing. The adapter is then refreshed in full.
     */
    @Override
    public void onArticlesFetched(GetDetailedArticles detailedArticles, int position) {
        Log.d("HomeFragmentNew", "onStoriesBasedTypeFetched: " + position);
        if (detailedArticles != null) {
            Log.d("HomeFragmentNew", "onStoriesBasedTypeFetched1: " + position);
            ArrayList sectionLst = new ArrayList();
            ArrayList<Articles> storyList = detailedArticles.getmArticlesList();
            if (storyList != null && storyList.size() > 0) {
                Log.d("HomeFragmentNew", "onStoriesBasedTypeFetched2: " + position);
                HomeSection section = new HomeSection(context.getResources().getString(R.string.home_articles), "", 13, storyList, true);
                Log.d("HomeFragmentNew", "onStoriesBasedTypeFetched3: " + position);
                sectionLst.add(section);
                adapter.addSectionsBeforeProgress(sectionLst);
                adapter.refresh();
            }
        }
    }


    /**
     * Grid layout manager whose layout pass swallows IndexOutOfBoundsException.
     */
    public class CustomLinearLayoutManager extends GridLayoutManager {

        public CustomLinearLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e("Error", "IndexOutOfBoundsException in RecyclerView happens");
            }
        }
    }
}
