/*
 * Shows newspapers in a grid, fetched page by page from a remote API. When the view is created, it
 * opens the local database, reads the user details, picks a column count from the screen type and
 * orientation, and loads the first page if the device is online. Scrolling to the end fetches the
 * next page and appends it, and isLoadingMore keeps requests from overlapping. A language picked
 * in the bottom sheet is saved in preferences and triggers a fresh first-page load. The paging
 * fields and the magazines list are written by background tasks and read by the scroll listener.
 */
package app.news;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiClient;

import app.adapters.NewspaperAdapter;
import app.database.MagazineDatabase;

import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.MagData;
import com.evrorex.edzter.common.models.MagDataResponse;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.views.RefreshCallbacks;
import com.evrorex.edzter.views.ScrollVisibilityListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

/**
 * Implements the filter listener so that the bottom sheet opened from the language bar can report
 * the user's choice back to this fragment.
 */
public class NewsPaperFragment extends Fragment implements FilterBottomSheet.FilterListener  {
    private MagazineDatabase database;
    private UserDetails userDetails;
    private int pageSize=5;
    private int pageCount=0;
    private String storeId;
    private RecyclerView newsRecycler;
    private ProgressBar progressBar;
    private FrameLayout animateLayout;
    private TextView noMagazineText;
    private RefreshCallbacks hostListener;
    private GridLayoutManager layoutManager;
    private NewspaperAdapter adapter;
    /**
     * Sent as categoryID with every request, both the first load and each later page.
     */
    private String categoryId = "154";
    private String filterType;
    private boolean loadingFlag = false;
    /**
     * totalPages and currentPage hold the values from the latest response; the scroll listener
     * compares them to decide whether another page exists.
     */
    private int totalPages;
    private int currentPage;
    private Button scrollTopButton;
    private final int maxItems = 50;
    private AppPreferences prefs;
    private int pageNumber = 0;
    /**
     * Shared between the scroll listener and loadPage: the listener clears it, and loadPage uses a
     * result only while the list is empty, then replaces the list with the new hits.
     */
    private List magazines = new ArrayList<>();
    private TextView languageText;
    private LinearLayout languageLayout;
    /**
     * An empty code means no language filter, and the lang parameter is then left out of requests.
     */
    private String languageCode = "";

    /**
     * Holds the most recent instance created by newInstance.
     */
    private static NewsPaperFragment instance;
    /**
     * Set just before loadPage starts and cleared in its onPostExecute, so scroll events during a
     * fetch do not start a second page.
     */
    private boolean isLoadingMore = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);

    }

    public static NewsPaperFragment newInstance(){
        instance =  new NewsPaperFragment();

        return instance;
    }

    public NewsPaperFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be ready before onCreateView, which reads the saved language from it.
        prefs=AppPreferences.getInstance(getContext());
    }

    @Override
    public void onCategorySelected(Pair<String, String> categoryStringPair) {

    }

    @Override
    public void onLanguageSelected(Pair<String, String> languageSelected) {
        // Both the code and the display name are persisted, so a recreated view restores the
        // filter and its label; the list is then reloaded from page 0.
        languageCode = languageSelected.first;
        prefs.putString("filter_language_newspaper", languageCode);
        // An empty code stands for all languages, so the label goes back to its default text.
        if(languageSelected.first.equals("")){
            languageText.setText("LANGUAGES");
            AppUtils.trackAppClick(getActivity(), "Np - Lang - Filter - All","Newspaper Page" , "");

        }else {
            languageText.setText(languageSelected.second);
            AppUtils.trackAppClick(getActivity(), "Np - Lang -Filter - "+ languageSelected.second,"Newspaper Page" , "");
        }
        // Reads the label after either branch has set it, so the stored name always matches what
        // is shown.
        prefs.putString("filter_language_newspaper_name", languageText.getText().toString());
        loadMagazines();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_news_paper, container, false);
        // A new database is created whenever either field is still null; userDetails itself is
        // filled later, in bindViews.
        if (database == null || userDetails == null) {
            database = new MagazineDatabase(getContext());
            if (!database.getDatabase().isOpen()) {
                database.open();

            }
        }
        // Read before bindViews because bindViews starts the first load, and that load sends
        // languageCode.
        languageCode = prefs.getStringOrDefault("filter_language_newspaper", "");
        bindViews(view);
        AppUtils.trackPageVisit(getActivity(), "NewsPapers Page");
        return view;
    }
    public void bindViews(View view){
        newsRecycler=(RecyclerView)view.findViewById(R.id.news_recycler);
        animateLayout=(FrameLayout)view.findViewById(R.id.news_list_animate_layout);
        noMagazineText=(TextView)view.findViewById(R.id.news_noMagazineFound);
        progressBar=(ProgressBar)view.findViewById(R.id.progress);
        scrollTopButton=(Button)view.findViewById(R.id.btn_to_scroll_top);
        languageText = (TextView) view.findViewById(R.id.language_txt);
        languageLayout = view.findViewById(R.id.language_layout);

        // Column count depends on the screen_type resource: "1" gives 2 columns, "2" gives 3 in
        // portrait or 4 in landscape, "3" gives 4 or 6, and anything else gives 2. For example,
        // type "3" in landscape gives 6 columns.
        String screenType=getResources().getString(R.string.screen_type);
        if(screenType.equalsIgnoreCase("1")){
            layoutManager=new GridLayoutManager(getContext(),2);
        }else if(screenType.equalsIgnoreCase("2")){

            int columnCount = getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT ? 3 :4;
            layoutManager=new GridLayoutManager(getContext(),columnCount);

        }else if(screenType.equalsIgnoreCase("3")){


            int columnCount = getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT ? 4 :6;
            layoutManager=new GridLayoutManager(getContext(),columnCount);


        }else layoutManager=new GridLayoutManager(getContext(),2);

        newsRecycler.setLayoutManager(layoutManager);
        newsRecycler.setHasFixedSize(true);
        // The host activity must implement RefreshCallbacks, or this cast throws.
        hostListener=(RefreshCallbacks)getActivity();
        // Must be set before loadMagazinesIfOnline, because the background task reads the store id
        // from it.
        userDetails=database.getUserDetails();



        // Maps the saved "filteredMagazines" value: "1" gives an empty filterType, "2" gives "1",
        // and any other value leaves filterType unchanged.
        if (AppPreferences.getInstance(getActivity()).getString("filteredMagazines").equalsIgnoreCase("1")) {

            filterType = "";

        } else if (AppPreferences.getInstance(getActivity()).getString("filteredMagazines").equalsIgnoreCase("2")) {


            filterType = "1";
        }
        languageText.setText(prefs.getStringOrDefault("filter_language_newspaper_name",
                "LANGUAGES"));

        loadMagazinesIfOnline();

        // setOnScrollListener replaces any earlier listener, while the addOnScrollListener call
        // below adds a second one, so both receive scroll events.
        newsRecycler.setOnScrollListener(new ScrollVisibilityListener() {
            @Override
            public void onHide() {

                if (hostListener != null) hostListener.onRefreshFinished();
            }

            @Override
            public void onShow() {
                if (hostListener != null) hostListener.onRefreshStarted();

            }


        });


        newsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The end is reached when the visible count plus the first visible index equals
                // the total. For example, 4 items visible from index 6 of 10 gives 10, which
                // triggers a load.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // The scroll-to-top button appears once the first visible index is 10 or more.
                if(firstVisibleItem>=10) scrollTopButton.setVisibility(View.VISIBLE);
                else scrollTopButton.setVisibility(View.GONE);


                if ((visibleItemCount + firstVisibleItem == totalItemCount) &&!isLoadingMore){

                    // The next page is currentPage + 1 and loads only while it is below
                    // totalPages. For example, with currentPage 2 and totalPages 3, pageNumber
                    // becomes 3, and since 3 > 3 is false, nothing loads.
                    pageNumber = currentPage;
                    pageNumber++;

                    if(totalPages>pageNumber) {
                        // Emptying the shared list lets loadPage's size check accept the new
                        // response.
                        magazines.clear();
                        // When offline, isLoadingMore stays false, so the next scroll event tries
                        // again.
                        if (AppUtils.isNetworkAvailable(getActivity())) {
                            isLoadingMore = true;
                            loadPage(pageNumber);
                        }
                    }
                }
            }
        });


        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newsRecycler.scrollToPosition(0);
            }
        });

        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.trackAppClick(getActivity(), "Np - Lang Filter", "Newspaper Page", "");
                new FilterBottomSheet(languageCode, 1, NewsPaperFragment.this).show(getChildFragmentManager(), "filter");
            }
        });


    }
    /**
     * Always requests page 0 and replaces the adapter contents. The background step returns the
     * hits, or null when offline or when any exception occurs.
     */
    private void loadMagazines() {
        AsyncTask<Void,Void,List> task=new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                if (AppUtils.isNetworkAvailable(getContext())) {
                    try {
                        storeId=userDetails.getStoreID();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("storeID", storeId);
                        map.put("categoryID", categoryId);
                        map.put("page", String.valueOf(0));

                        // The lang parameter is sent only when a language filter is set.
                        if (!languageCode.equals("")) {
                            map.put("lang", languageCode);
                        }
                        map.put("edzLibId",userDetails.getLibUsrId());
                        Call<MagDataResponse> call1 =ApiClient.getApiService().getMagazinesBasedOnCategory(map);
                        MagDataResponse response=call1.execute().body();
                        if (new ArrayList<>().size() == 0) {
                            List<MagData> magazines = response.getHits();
                            // Records the paging state from the response so the scroll listener
                            // can continue at the following page.
                            currentPage = response.getPage();
                            pageNumber = currentPage;
                            totalPages = response.getNbPages();
                            return magazines;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if(progressBar!=null)progressBar.setVisibility(View.VISIBLE);

            }

            @Override
            protected void onPostExecute(List magazines) {
                super.onPostExecute(magazines);
                // A non-empty list builds the adapter the first time and clears and refills it
                // afterwards. An empty list leads to "No Newspapers found", and null lets
                // showEmptyState choose between the offline and error messages.
                if (magazines != null && magazines.size() > 0) {
                    noMagazineText.setVisibility(View.GONE);
                    newsRecycler.setVisibility(View.VISIBLE);
                    if(adapter==null){
                        adapter = new NewspaperAdapter(magazines,3, getContext());
                        newsRecycler.setAdapter(adapter);
                    }else {
                        adapter.clear();
                        adapter.addItems(magazines);
                        // Reattaches the adapter if the recycler currently holds a different one.
                        if (newsRecycler.getAdapter() != adapter)
                            newsRecycler.setAdapter(adapter);
                    }
                }else if (magazines == null) {
                    showEmptyState(null);
                } else {
                    showEmptyState((ArrayList) magazines);
                }
                progressBar.setVisibility(View.GONE);

            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches one later page and appends it to the existing adapter. This path shows no
     * empty-state message on failure.
     */
    private void loadPage(int pageNum) {


        AsyncTask<Void,Void,List> task=new AsyncTask<Void, Void, List>() {

            @Override
            protected List doInBackground(Void... params) {

                storeId=userDetails.getStoreID();

                HashMap<String,String> map=new HashMap<>();
                map.put("storeID",storeId);
                map.put("categoryID",categoryId);
                map.put("page",String.valueOf(pageNum));
                if(!languageCode.equals("")){
                    map.put("lang",languageCode);
                }
                map.put("edzLibId",userDetails.getLibUsrId());
                Call<MagDataResponse> call1 =ApiClient.getApiService().getMagazinesBasedOnCategory(map);


                try {
                    MagDataResponse response=call1.execute().body();
                    // Uses the response only while the shared list is empty, which the scroll
                    // listener ensures by clearing the list before the call; otherwise null is
                    // returned and nothing is appended.
                    if(magazines.size()==0) {
                        magazines = response.getHits();
                        currentPage = response.getPage();
                        totalPages = response.getNbPages();
                        return magazines;
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
                return null;

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if(progressBar!=null)progressBar.setVisibility(View.VISIBLE);


            }

            @Override
            protected void onPostExecute(List magazines) {
                super.onPostExecute(magazines);
                if(magazines!=null && magazines.size()>0) {

                    adapter.addItems(magazines);

                }
                progressBar.setVisibility(View.GONE);
                // Cleared whether or not items were appended, so further scrolling can trigger the
                // next page.
                isLoadingMore = false;
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Picks a message in priority order: being offline comes first, then null for a failed
     * request, then an empty list for no results. A non-empty list changes nothing. The isAdded
     * check keeps views and resources from being touched after the fragment is detached.
     */
    private void showEmptyState(ArrayList magazines){
        if (isAdded()) {


            if (!AppUtils.isNetworkAvailable(getActivity())) {

                noMagazineText.setText(R.string.please_check_your_internet);
                noMagazineText.setVisibility(View.VISIBLE);
                newsRecycler.setVisibility(View.GONE);
                // Every empty state also calls onRefreshStarted on the host.
                if (hostListener != null) hostListener.onRefreshStarted();


            } else if (magazines == null) {
                noMagazineText.setText(R.string.technical_glitch);
                noMagazineText.setVisibility(View.VISIBLE);
                newsRecycler.setVisibility(View.GONE);

                if (hostListener != null)
                    hostListener.onRefreshStarted();
            } else if (magazines.size() == 0) {
                noMagazineText.setText("No Newspapers found");
                noMagazineText.setVisibility(View.VISIBLE);
                newsRecycler.setVisibility(View.GONE);

                if (hostListener != null) hostListener.onRefreshStarted();

            }
        }

    }

    /**
     * Checks connectivity before starting the task; when offline, the message is shown directly
     * and no request is made.
     */
    public void loadMagazinesIfOnline(){

        if(AppUtils.isNetworkAvailable(getContext())){

            loadMagazines();

        }else showEmptyState(null);

    }

}
