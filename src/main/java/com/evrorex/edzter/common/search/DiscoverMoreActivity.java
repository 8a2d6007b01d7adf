/*
 * Shows the pages of one magazine issue returned by a discover search, and opens the reader on a
 * page the user taps. onCreate opens the local database for the user record, reads the CleverTap
 * ID, then takes country, query and issue id from the launching Intent and starts
 * searchDiscoverMore, whose Retrofit callback fills the RecyclerView from the first hit.
 * DiscoverMoreAdapter calls back into onPageClick, which builds a MagLog for the click and either
 * sends new users to AppUtils.navigateToIssueOrLogin or prepares a PDFActivity Intent off the main
 * thread and starts it.
 */
package com.evrorex.edzter.common.search;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.articles.DiscoverMoreAdapter;
import api.ApiClient;
import com.clevertap.android.sdk.CleverTapAPI;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.common.search.model.DiscoverResponse;
import com.evrorex.edzter.common.search.model.Hit;
import com.evrorex.edzter.common.search.model.MagLog;
import com.evrorex.edzter.common.search.model.Page;
import com.evrorex.edzter.pdf.PDFActivity;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import app.database.MagazineDatabase;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiscoverMoreActivity extends AppCompatActivity implements DiscoverMoreAdapter.PageClickListener {

    private RecyclerView discoverMoreRecyclerView;
    private DiscoverMoreAdapter discoverMoreAdapter;
    private GridLayoutManager gridLayoutManager;
    private LinearLayout closeButton;
    private ProgressBar progressBar;
    /**
     * Opened in initUserSession and used again from the background task in onPageClick.
     */
    private MagazineDatabase dataStore;
    private UserDetails userDetails;
    private TextView magazineName;
    /**
     * cleverTapID stays null if getCleverTapId fails; it is sent as the ctp header and set on each
     * click's MagLog.
     */
    private String country, searchString, cleverTapID;
    private int issue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // requestWindowFeature must run before setContentView, or Android throws
        // AndroidRuntimeException.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        androidx.appcompat.app.ActionBar actionbar = this.getSupportActionBar();
        actionbar.hide();
        setContentView(R.layout.activity_discover_more);
        discoverMoreRecyclerView = findViewById(R.id.discoverMoreRecyclerView);
        closeButton = findViewById(R.id.btn_close_discover_more);
        progressBar = findViewById(R.id.progress_bar_discover_more);
        magazineName = findViewById(R.id.discover_magazine_name);
        // A span count of 1 lays the pages out as a single column.
        gridLayoutManager = new GridLayoutManager(this, 1);
        discoverMoreRecyclerView.setLayoutManager(gridLayoutManager);
        discoverMoreRecyclerView.setHasFixedSize(true);
        // Both calls must come before searchDiscoverMore, which puts cleverTapID into its headers,
        // and before onPageClick, which reads userDetails and dataStore.
        initUserSession();

        getCleverTapId();

        if(getIntent()!=null){
            country = getIntent().getStringExtra("country");
            searchString = getIntent().getStringExtra("q");
            // Defaults to 0 when the extra is missing; the search then sends "0" as iss.
            issue = getIntent().getIntExtra("issueid", 0);
            searchDiscoverMore(searchString, issue);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initUserSession() {
        dataStore = new MagazineDatabase(this);
        dataStore.open();
        userDetails = dataStore.getUserDetails();
    }

    /**
     * Sends the query, issue, CleverTap ID and country as request headers and fills the list from
     * the reply asynchronously; the progress bar stays visible until one of the callbacks runs.
     */
    private void searchDiscoverMore(String q, Integer issue){

        progressBar.setVisibility(View.VISIBLE);

        final HashMap<String, String> headers = new HashMap<>();
        headers.put("q", q);
        headers.put("iss", String.valueOf(issue));
        headers.put("ctp", cleverTapID);
        headers.put("country", country);

        Call<DiscoverResponse> discoverMoreCall = ApiClient.magSearchClient().getDiscoverMorePages(headers);
        discoverMoreCall.request().url();
        discoverMoreCall.enqueue(new Callback<DiscoverResponse>() {
            @Override
            public void onFailure(Call<DiscoverResponse> call, Throwable t) {

                // On a network failure the list is left empty and no message is shown.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<DiscoverResponse> call, Response<DiscoverResponse> response) {
                // Only the first hit is shown; an empty hits list shows nothing.
                if(response.body()!=null && !response.body().getHits().isEmpty()){
                    DiscoverResponse discoverMoreResponse = response.body();
                    List<Hit> hits = discoverMoreResponse.getHits();
                    List<Page> pages = hits.get(0).getPages();

                    // The title reads as "<magazine name> - <issue name>" taken from the first
                    // hit.
                    magazineName.setText(hits.get(0).getMagDetails().getMagName() + " - " + hits.get(0).getIssue().getIssName());

                    // The adapter gets this activity as its PageClickListener, so taps arrive in
                    // onPageClick with the magazine and issue ids passed here.
                    discoverMoreAdapter = new DiscoverMoreAdapter(pages, hits.get(0).getMagDetails().getMagId(), hits.get(0).getIssue().getIssId(),
                            hits.get(0).getMagDetails().getMagName(), DiscoverMoreActivity.this);

                    discoverMoreRecyclerView.setAdapter(discoverMoreAdapter);
                    progressBar.setVisibility(View.GONE);
                }
                // Also reached for a null body or empty hits, so the spinner stops on an empty
                // reply too.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void getCleverTapId(){
        try {
            // Any exception from the SDK is caught and printed, leaving cleverTapID null.
            CleverTapAPI cleverTap = CleverTapAPI.getDefaultInstance(this);
            cleverTapID = cleverTap.getCleverTapID();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageClick(String magazineId, String magazineName, String editionId, String pageNumber) {

        // The MagLog records a discover click: value is the magazine id, ad the user id or "0", ct
        // the country, pt the platform and q the original query.
        MagLog magLogModel = new MagLog();
        magLogModel.setEvent("click");
        magLogModel.setValue(magazineId);
        magLogModel.setType("discover");
        magLogModel.setMn("");
        if (userDetails.getUserID() != null && userDetails.getUserID() != "" && userDetails.getUserID() != "0") {
            magLogModel.setAd(userDetails.getUserID());
        } else {
            magLogModel.setAd("0");
        }
        magLogModel.setCt(country);
        magLogModel.setPt("android");
        magLogModel.setQ(searchString);
        magLogModel.setCtp(cleverTapID);

        // New users are routed to AppUtils.navigateToIssueOrLogin instead of the reader.
        if (AppPreferences.getInstance(this).getString("isNewUser")
                .equals("1")) {
            AppUtils.navigateToIssueOrLogin(this);
        } else {
            // The database query runs in doInBackground, off the main thread; params arrive in the
            // order passed below: magazineId, editionId, pageNumber, magazineName.
            AsyncTask<String, Void, Intent> intentAsyncTask = new AsyncTask<String, Void, Intent>() {
                @Override
                protected Intent doInBackground(String... params) {

                    dataStore.queryIssues(params[0], "", params[1]);

                    Intent intent;
                    intent = new Intent(DiscoverMoreActivity.this,
                            PDFActivity.class);
                    intent.putExtra("magazineName", params[3]);
                    intent.putExtra("magazineId", params[0]);
                    intent.putExtra("editionId", params[1]);
                    intent.putExtra("page", params[2]);
                    intent.putExtra("user_selected", "bookmark");
                    intent.putExtra("comingFrom", "search-pdf");
                    intent.setAction(Intent.ACTION_VIEW);
                    // setFlags replaces any existing flags; CLEAR_TOP removes activities above an
                    // existing PDFActivity in the task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    return intent;
                }

                @Override
                protected void onPostExecute(Intent intent) {
                    super.onPostExecute(intent);
                    // The activity may have finished while the background work ran; in that case
                    // the reader is not started.
                    if (!isFinishing() && intent != null) {
                        startActivity(intent);
                    }
                }
            };

            intentAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, magazineId, editionId, pageNumber, magazineName);
        }
    }
}
