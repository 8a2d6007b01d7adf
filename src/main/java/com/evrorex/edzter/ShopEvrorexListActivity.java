/*
 * Shows a paged grid of shop products for the stored user's store and fetches further pages when
 * the list is scrolled to its end. onCreate loads user details from the local database, picks a
 * column count, wires the listeners and requests the current page. Each ShopEvrorexTask is built
 * with this activity, which implements its listener, and onShopEvrorexLoaded appends results to
 * the products list the adapter shows. The page counter and loading flag are shared: the scroll
 * listener raises both, and the callback clears loading and steps page back when a page brings
 * nothing.
 */
package com.evrorex.edzter;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ShopAdapter;
import app.database.MagazineDatabase;

import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.task.ShopEvrorexTask;
import com.evrorex.edzter.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopEvrorexListActivity extends AppCompatActivity implements ShopEvrorexTask.ShopEvrorexListener{

    private GridLayoutManager layoutManager;
    private ShopAdapter adapter;
    private RecyclerView recyclerView;
    private RelativeLayout progressLayout;
    /**
     * Set when a next-page request starts and cleared only in onShopEvrorexLoaded, so scrolling
     * issues at most one request at a time.
     */
    private boolean loading = false;
    /**
     * Last requested page; 0 for the first load, incremented before each scroll request.
     */
    private int page = 0;
    private ArrayList products;
    private UserDetails userDetails;
    private LinearLayout noInternetLayout;
    private MagazineDatabase dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getString(R.string.screen_type).equalsIgnoreCase("1")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_shop_evrorex_list);
        // Must run before loadProducts, which reads the store id from userDetails.
        initSession();
        recyclerView = (RecyclerView) findViewById(R.id.shop_listing);
        // Two columns when screen_type is 2 or 3 or the activity starts in landscape, otherwise
        // one.
        if (getResources().getString(R.string.screen_type).equals("2") || getResources().getString(R.string.screen_type).equals("3") || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutManager = new GridLayoutManager(this, 2);
        } else {
            layoutManager = new GridLayoutManager(this, 1);
        }
        recyclerView.setLayoutManager(layoutManager);
        final Button scrollButton = (Button) findViewById(R.id.btn_to_scroll_top);
        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        noInternetLayout = (LinearLayout) findViewById(R.id.no_internet);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final int visibleItemCount = recyclerView.getChildCount();
                final int totalItemCount = layoutManager.getItemCount();
                final int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // The scroll-to-top button appears once the first visible item is at index 2 or
                // later.
                if (firstVisibleItem >= 2) {
                    scrollButton.setVisibility(View.VISIBLE);
                } else {
                    scrollButton.setVisibility(View.GONE);
                }

                // Reached the end of the list: request the next page
                if (visibleItemCount + firstVisibleItem == totalItemCount && !loading) {
                    // For example, 4 visible children starting at position 6 of 10 items gives 4 +
                    // 6 = 10, so the request fires, and the flag blocks repeats until the
                    // callback.
                    loading = true;
                    progressLayout.setVisibility(View.VISIBLE);
                    // Pre-increment means loadProducts fetches page 0 and scrolling then asks for
                    // 1, 2 and so on.
                    new ShopEvrorexTask(ShopEvrorexListActivity.this, userDetails.getStoreID(), String.valueOf(++page));
                }
            }
        });

        scrollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.scrollToPosition(0);
            }
        });

        noInternetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries with the unchanged page value.
                loadProducts();
            }
        });

        // Starts empty; onShopEvrorexLoaded appends to this list and notifies the adapter of the
        // inserted range.
        products = new ArrayList();
        adapter = new ShopAdapter(products, this);
        recyclerView.setAdapter(adapter);
        loadProducts();

        HashMap<String, String> values = new HashMap<>();
        values.put("OS", "Android");
        values.put("Page", "Shop On Evrorex Listing");

        AppUtils.trackPageVisitData(ShopEvrorexListActivity.this, values);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Captured before the layout manager is replaced so the same item stays in view after the
        // column count changes.
        int currentPosition = layoutManager.findFirstVisibleItemPosition();

        // Portrait uses 2 or 1 columns and landscape 3 or 2, chosen by screen_type being 2 or 3.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (getResources().getString(R.string.screen_type).equals("2") || getResources().getString(R.string.screen_type).equals("3")) {
                layoutManager = new GridLayoutManager(this, 2);
            } else {
                layoutManager = new GridLayoutManager(this, 1);
            }
        } else {
            if (getResources().getString(R.string.screen_type).equals("2") || getResources().getString(R.string.screen_type).equals("3")) {
                layoutManager = new GridLayoutManager(this, 3);
            } else {
                layoutManager = new GridLayoutManager(this, 2);
            }
        }
        // The scroll listener reads the layoutManager field on each scroll, so it uses this new
        // manager.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        layoutManager.scrollToPosition(currentPosition);
    }

    private void initSession() {
        // Runs the database setup and user lookup only when either field is still null.
        if (userDetails == null || dbHelper == null) {
            dbHelper = new MagazineDatabase(this);

            if (!dbHelper.getDatabase().isOpen()) {
                dbHelper.open();
            }
            userDetails = dbHelper.getUserDetails();
        }
    }

    private void loadProducts() {
        // Offline shows the retry panel and hides progress; online hides the panel and requests
        // the current page.
        if (AppUtils.isNetworkAvailable(ShopEvrorexListActivity.this)) {
            noInternetLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            new ShopEvrorexTask(ShopEvrorexListActivity.this, userDetails.getStoreID(), String.valueOf(page));
        } else {
            noInternetLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShopEvrorexLoaded(ArrayList productList) {
        if (productList != null) {
            // prevSize is the insertion start: 20 existing products and 10 new ones give
            // notifyItemRangeInserted(20, 10).
            int prevSize = products.size();
            products.addAll(productList);
            adapter.notifyItemRangeInserted(prevSize, productList.size());
            // Nothing new on this page: step back so it is requested again
            if (productList.size() == 0) {
                page -= 1;
            }
        } else {
            // A null list also rolls the page back, so the next end-of-list scroll requests the
            // same page again.
            page -= 1;
        }
        // Clearing the flag lets the scroll listener request another page.
        loading = false;
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Takes a View argument, so it is a separate method from the no-argument back-key handler;
     * calling it closes the activity.
     */
    public void onBackPressed(View v) {
        finish();
    }
}
