/*
 * Searches the pages of one magazine issue by keyword and lets the user open a matching page.
 * onCreate wires the views, reads the country and issue id from the launching intent, and replays
 * the last saved query if it belongs to the same issue. Submitting text in the SearchView calls
 * searchPages, which sends the query to the search service and fills PdfPageAdapter from the first
 * hit. Tapping a result calls back into openMagazinePage, which checks the local MagazineDatabase
 * on a background thread to choose between the PDF reader and the issue screen. The database
 * opened in onCreate is shared with that background lookup.
 */
package com.evrorex.edzter.pdf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clevertap.android.sdk.CleverTapAPI;
import api.ApiClient;
import app.database.MagazineDatabase;
import com.evrorex.edzter.IssueActivityNew;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.common.search.model.DiscoverResponse;
import com.evrorex.edzter.common.search.model.Hit;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PDFSearchActivity extends AppCompatActivity implements PdfPageAdapter.PageClickListener, SearchView.OnQueryTextListener {
    /**
     * Opened in initUserDetails and queried later from the background thread in openMagazinePage.
     */
    private MagazineDatabase userSession;
    private UserDetails userDetails;
    private RecyclerView recyclerView;
    private LinearLayout discoverCloseButton;
    private GridLayoutManager layoutManager;
    private PdfPageAdapter resultsAdapter;
    private SearchView searchView;
    private ProgressBar progressBar;
    private TextView noMagText;
    private String cleverTapId;
    private String country;
    /**
     * The search request in flight, kept so that a new submit can cancel it before starting
     * another.
     */
    private Call discoverCall;
    /**
     * Issue that every submit searches in; read from the "issueid" intent extra.
     */
    private String issueId;
    private LinearLayout queryLayout;
    private TextView queryCountText;
    /**
     * Last successful search, stored as "query:issue" (for example "budget:42") and split into
     * savedQueryParts in onCreate.
     */
    private String savedQuery;
    private String[] savedQueryParts;

    /**
     * Opens the local database and loads the stored user. This must run before openMagazinePage,
     * which reuses userSession.
     */
    private void initUserDetails() {
        userSession = new MagazineDatabase(PDFSearchActivity.this);
        userSession.open();
        userDetails = userSession.getUserDetails();
    }

    /**
     * Shows the progress bar and enqueues a search for query within issue; the callback hides the
     * bar again on both success and failure. cleverTapId and country are sent with whatever values
     * they hold.
     */
    private void searchPages(final String query, String issue) {
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> queryMap = new HashMap<>();
        queryMap.put("q", query);
        queryMap.put("iss", issue);
        queryMap.put("ctp", cleverTapId);
        queryMap.put("country", country);
        discoverCall = ApiClient.magSearchClient().getDiscoverMorePages(queryMap);
        discoverCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                queryLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A null body changes no views apart from hiding the progress bar below.
                if(response.body()!=null){
                    List<Hit> results = ((DiscoverResponse) response.body()).getHits();
                    // Only the first hit is shown, and only if it has at least one page. Its
                    // magazine id, issue id and magazine name go to the adapter together with the
                    // query.
                    if(results!=null && results.size()>0 && results.get(0).getPages()!=null && results.get(0).getPages().size()>0){
                        resultsAdapter.setResults(results.get(0).getPages(),results.get(0).getMagDetails().getMagId(), results.get(0).getIssue().getIssId(), results.get(0).getMagDetails().getMagName(), query);
                        recyclerView.setVisibility(View.VISIBLE);
                        noMagText.setVisibility(View.GONE);
                        // The header shows the query and the page count; for example, "budget"
                        // with three pages gives "budget (3)".
                        queryCountText.setText(query + " ("+results.get(0).getPages().size()+")");
                        queryLayout.setVisibility(View.VISIBLE);
                        // Saved as "query:issue" so that onCreate restores it only for the same
                        // issue.
                        AppPreferences.getInstance(PDFSearchActivity.this).saveSearchQuery(query + ":" + issue);
                    } else {
                        queryLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        noMagText.setText(getResources().getString(R.string.no_result_found));
                        noMagText.setVisibility(View.VISIBLE);
                        // The keyboard is dismissed only in landscape; in portrait it stays open
                        // after an empty result.
                        int orientation = getResources().getConfiguration().orientation;
                        if(orientation==Configuration.ORIENTATION_LANDSCAPE) {
                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                        }
                    }
                }
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sets up the SearchView: searchable info from the system, always expanded, no submit button,
     * a keyboard without fullscreen mode, and focus so typing can start at once. The listener is
     * this activity, so submits go to onQueryTextSubmit.
     */
    private void setupSearchView() {

        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);

        searchView.setSubmitButtonEnabled(false);
        // IME_FLAG_NO_FULLSCREEN stops the keyboard from taking over the whole screen in
        // landscape.
        searchView.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        searchView.setFocusable(true);
        searchView.requestFocusFromTouch();


        // Reaches the inner EditText of the AppCompat SearchView through its library id so its
        // font, hint, colour and cursor can be restyled.
        EditText searchEditText =
                searchView.findViewById(androidx.appcompat.R.id.search_src_text);

        Typeface myCustomFont =
                Typeface.createFromAsset(this.getAssets(),"Hind-Light.ttf");
        searchEditText.setTypeface(myCustomFont);

        ImageView closeButton = (ImageView) searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        closeButton.setColorFilter(getResources().getColor(R.color.search_close_color), PorterDuff.Mode.SRC_ATOP);
        // Swap the text cursor drawable through the private TextView field
        try {
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(searchEditText,R.drawable.grey_cursor);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        searchEditText.setHint(getResources().getString(R.string.search_keywords)+"...");
        searchEditText.setHintTextColor(getResources().getColor(R.color.colorHalfTransparent));

        // The text colour follows the app-wide night mode setting, not the device configuration.
        if(AppCompatDelegate.getDefaultNightMode()==AppCompatDelegate.MODE_NIGHT_YES){
            searchEditText.setTextColor(getResources().getColor(R.color.white87));
        } else {
            searchEditText.setTextColor(getResources().getColor(R.color.black));
        }
        searchEditText.setTextSize(14);
        searchEditText.setCursorVisible(true);
        searchEditText.setPadding(0, 0, 0, 0);
    }

    /**
     * Reads the CleverTap id sent with each search. On any exception cleverTapId stays unset.
     */
    private void getCleverTapId() {
        try {
            CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(this);
            cleverTapId = cleverTapAPI.getCleverTapID();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any earlier search is cancelled first, so its response is not applied over the new one. An
     * empty or null query only hides the list and the message. Returning true marks the submit as
     * handled, so the SearchView does not launch its own search intent.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        queryLayout.setVisibility(View.GONE);
        if(discoverCall!=null) discoverCall.cancel();
        if (query != null && !query.equals("")) {
            searchPages(query, issueId);
        } else {
            recyclerView.setVisibility(View.GONE);
            noMagText.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Returning false leaves typing to the SearchView's default handling; searches run only on
     * submit.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    /**
     * Called by PdfPageAdapter when a result page is tapped. The arguments go to the task in the
     * order magazineId, editionId, page, magazineName, so params[0] to params[3] follow that
     * order.
     */
    @Override
    public void openMagazinePage(String magazineId, String magazineName, String editionId, String page) {
        new AsyncTask<String, Void, Intent>() {
            @Override
            protected Intent doInBackground(String... params) {
                // Looks up the edition in the local database with an empty second argument. A
                // non-empty list means the issue is stored on the device.
                ArrayList<?> issue = userSession.queryIssues(params[0], "", params[1]);

                Intent gotoPdf;
                // For a local issue, opens the page in PDFActivity and clears any activities above
                // an existing reader. Otherwise it opens IssueActivityNew with the magazine, issue
                // and page number.
                if ((issue != null) && (issue.size() > 0)){
                    gotoPdf = new Intent(PDFSearchActivity.this, PDFActivity.class);
                    gotoPdf.putExtra("magazineName", params[3]);
                    gotoPdf.putExtra("magazineId", params[0]);
                    gotoPdf.putExtra("editionId", params[1]);
                    gotoPdf.putExtra("page", params[2]);
                    gotoPdf.putExtra("user_selected", "bookmark");
                    gotoPdf.setAction(Intent.ACTION_VIEW);
                    gotoPdf.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else {
                    gotoPdf = new Intent(PDFSearchActivity.this, IssueActivityNew.class);
                    gotoPdf.putExtra("magazine_id", params[0]);
                    gotoPdf.putExtra("issueId", params[1]);
                    gotoPdf.putExtra("pNo", params[2]);
                }

                return gotoPdf;
            }

            @Override
            protected void onPostExecute(Intent intent) {
                super.onPostExecute(intent);
                // Skips the launch if the activity started finishing while the lookup ran.
                if (!PDFSearchActivity.this.isFinishing() && intent!=null) {
                    startActivity(intent);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, magazineId, editionId, page, magazineName);
    }

    /**
     * Plays a fade transition when leaving; the close button also routes here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pdf_search);

        recyclerView = findViewById(R.id.discoverMoreRecyclerView);
        discoverCloseButton = findViewById(R.id.btn_close_discover_more);
        progressBar = findViewById(R.id.progress_bar_discover_more);
        searchView = findViewById(R.id.pdf_search_view);
        noMagText = findViewById(R.id.txt_no_mag);
        queryLayout = findViewById(R.id.layoutQuery);
        queryLayout.setVisibility(View.GONE);
        queryCountText = findViewById(R.id.txt_query_count);
        noMagText.setVisibility(View.GONE);

        layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        initUserDetails();
        getCleverTapId();

        // Both extras may be null. A null issueId means no saved query can match below.
        if(getIntent()!=null){
            country = getIntent().getStringExtra("country");
            issueId = getIntent().getStringExtra("issueid");
        }

        // Replays the last search only when it was for this issue. For example, a saved
        // "budget:42" with issueId "42" puts "budget" in the field without submitting and searches
        // it directly. A saved value without a colon is ignored.
        savedQuery = AppPreferences.getInstance(this).getSavedQuery();
        if(!savedQuery.equalsIgnoreCase("")){
            savedQueryParts = savedQuery.split(":");
            if(savedQueryParts.length>1){
                if(savedQueryParts[1].equalsIgnoreCase(issueId)) {
                    searchView.setQuery(savedQueryParts[0],false);
                    // The search is enqueued before resultsAdapter is created below. This relies
                    // on the callback arriving on the main thread after onCreate has returned.
                    searchPages(savedQueryParts[0],savedQueryParts[1]);
                }
            }
        }

        discoverCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Starts empty; searchPages replaces its contents through setResults.
        resultsAdapter = new PdfPageAdapter(new ArrayList<>(), 0, 0, "", this);
        recyclerView.setAdapter(resultsAdapter);

        setupSearchView();
        // When offline, the search field and close button are hidden and only the no-internet
        // message shows. The check is made once, at creation.
        if(!AppUtils.isNetworkAvailable(this)){
            noMagText.setText(getResources().getString(R.string.no_internet));
            noMagText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            discoverCloseButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            searchView.setVisibility(View.GONE);
        }else{
            noMagText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            discoverCloseButton.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.VISIBLE);
        }

        // Hides the keyboard on any touch of the list. Returning false lets the RecyclerView still
        // scroll and deliver clicks.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                return false;
            }
        });
    }
}
