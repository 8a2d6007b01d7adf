/*
 * Works out from the launching intent which category or language to list, then asks the server
 * once for matching titles and shows them in a two-column grid. onCreate resolves categoryId,
 * categoryName and language into fields before calling loadMagazines, which builds the request
 * from those fields and the stored user details. Both Retrofit callbacks end in showMagazines,
 * which hides the spinner and shows either the grid or the empty text. The fields start as empty
 * strings, so later checks use isEmpty instead of null tests, and an empty value means that filter
 * is left out of the request.
 */
package com.evrorex.edzter;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.edzter.common.models.Category;
import com.evrorex.edzter.common.models.MagData;
import com.evrorex.edzter.common.models.MagDataResponse;
import com.evrorex.edzter.common.models.UserDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapters.MagazineListAdapter;
import app.database.MagazineDatabase;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The titles of one category ("categoryid", or the entry "position" of "categorymodel") or of one
 * language ("language", shown as "language_display_name"), from the magazine-filter list.
 * Tapping a title opens its issue page.
 */
public class MagazineCategoryDetailActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private TextView emptyText;
    private View progress;
    private String categoryId = "";
    private String categoryName = "";
    private String language = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magazine_category_detail);
        Toolbar toolbar = findViewById(R.id.category_toolbar);
        recyclerView = findViewById(R.id.category_magazines);
        emptyText = findViewById(R.id.category_empty_text);
        progress = findViewById(R.id.category_progress);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // Defaults to 0, so a categorymodel list sent without a position extra resolves to its
        // first entry.
        int position = intent.getIntExtra("position", 0);
        if (intent.getStringExtra("categoryname") != null)
            categoryName = intent.getStringExtra("categoryname");
        if (intent.getStringExtra("categoryid") != null)
            categoryId = intent.getStringExtra("categoryid");
        // The list is used only when no categoryid extra was given. For example, with three
        // categories and position 2, the id and name come from the third entry; with position 5
        // the bounds check fails and both keep their earlier values.
        if (categoryId.isEmpty() && intent.getSerializableExtra("categorymodel") instanceof List) {
            List categories = (List) intent.getSerializableExtra("categorymodel");
            if (position >= 0 && position < categories.size()) {
                Category category = (Category) categories.get(position);
                categoryId = category.getCategory_id();
                categoryName = category.getName();
            }
        }
        if (intent.getStringExtra("language") != null)
            language = intent.getStringExtra("language");
        String title = categoryName;
        // The language display name is used only when no category name was found, as for a
        // language-only listing.
        if (title.isEmpty() && intent.getStringExtra("language_display_name") != null)
            title = intent.getStringExtra("language_display_name");
        toolbar.setTitle(title);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        loadMagazines();
    }

    private void loadMagazines() {
        MagazineDatabase database = new MagazineDatabase(this);
        UserDetails userDetails = database.getUserDetails();
        HashMap<String, String> params = new HashMap<>();
        // Missing user details or fields send empty strings for storeID and edzLibId rather than
        // leaving those keys out.
        params.put("storeID", userDetails != null && userDetails.getStoreID() != null ? userDetails.getStoreID() : "");
        if (!categoryId.isEmpty())
            params.put("categoryID", categoryId);
        // Only page 0 is requested; this screen loads no further pages.
        params.put("page", "0");
        params.put("edzLibId", userDetails != null && userDetails.getLibUsrId() != null ? userDetails.getLibUsrId() : "");
        if (!language.isEmpty())
            params.put("lang", language);
        progress.setVisibility(View.VISIBLE);
        api.ApiClient.edzterLists().getMagazinesBasedOnCategory(params).enqueue(new Callback<MagDataResponse>() {
            @Override
            public void onResponse(Call<MagDataResponse> call, Response<MagDataResponse> response) {
                // A failed HTTP status or an empty body gives a null body, which is shown the same
                // way as a network failure.
                List<MagData> hits = response.body() != null ? response.body().getHits() : null;
                showMagazines(hits);
            }

            @Override
            public void onFailure(Call<MagDataResponse> call, Throwable t) {
                showMagazines(null);
            }
        });
    }

    private void showMagazines(List<MagData> magazines) {
        // The callback can arrive after the user has left; skipping the view updates then avoids
        // touching a screen that is being torn down.
        if (isFinishing())
            return;
        progress.setVisibility(View.GONE);
        if (magazines == null || magazines.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        emptyText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setAdapter(new MagazineListAdapter(this, new ArrayList<>(magazines), categoryName, ""));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
