/*
 * Shows the table of contents for one magazine edition and returns the page the reader picks.
 * onCreate sets the layout and status bar color. loadTableOfContents then reads the magazineId and
 * editionId intent extras and queries MagazineDatabase on a pool thread. A non-empty result comes
 * back on the UI thread, where setupList configures the toolbar and fills a RecyclerView through
 * TocAdapter. Tapping a row finishes the activity with result code 220 and the row's trimmed page
 * number in the pageNo extra.
 */
package com.evrorex.edzter;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.MagazineDatabase;

import com.evrorex.edzter.common.models.Article_keywords;
import com.evrorex.edzter.utils.AppUtils;

import java.util.ArrayList;

public class ActivityTableOfContents extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_of_contents);
        applyStatusBarColor(R.color.magazineStatusColor);
        loadTableOfContents();
    }

    /**
     * Forwards to setupList on the given activity; contents must be non-null because the
     * TocAdapter constructor copies it with addAll.
     */
    static void setupContents(ActivityTableOfContents tableOfContents, ArrayList contents) {
        tableOfContents.setupList(contents);
    }

    private void loadTableOfContents() {
        // Both ids are read on the UI thread and passed as the task's varargs, so doInBackground
        // sees the magazine id as ids[0] and the edition id as ids[1].
        String[] idList = new String[]{getIntent().getStringExtra("magazineId"), getIntent().getStringExtra("editionId")};
        // executeOnExecutor with THREAD_POOL_EXECUTOR lets this query run beside other AsyncTasks
        // instead of queueing behind them on the default serial executor.
        new AsyncTask<String, Void, ArrayList>() {
            @Override
            protected ArrayList doInBackground(String... ids) {
                MagazineDatabase db = new MagazineDatabase(ActivityTableOfContents.this);
                db.open();
                ArrayList contents = db.getTableOfContents(ids[0], ids[1]);
                // An empty list is turned into null, so onPostExecute needs a single check for the
                // case where there is nothing to show.
                if (contents != null && contents.size() > 0) {
                    return contents;
                }
                return null;
            }

            @Override
            protected void onPostExecute(ArrayList contents) {
                super.onPostExecute(contents);
                // The UI work is skipped if the activity is finishing by the time the query ends.
                // With null contents setupList never runs, so the toolbar and list stay as
                // inflated.
                if (!isFinishing() && contents != null) {
                    setupContents(ActivityTableOfContents.this, contents);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, idList);
    }

    private void setupList(ArrayList contents) {
        Toolbar toolbar = findViewById(R.id.toc_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        RecyclerView contentsList = findViewById(R.id.toc_list);
        // The pixel value from AppUtils.dpToPixels(15, this) pads only the left and right sides;
        // top and bottom stay 0.
        int margin = (int) AppUtils.dpToPixels(15, this);
        contentsList.setPadding(margin,0,margin,0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        contentsList.setLayoutManager(layoutManager);
        contentsList.setAdapter(new TocAdapter(contents));
    }

    private class TocAdapter extends RecyclerView.Adapter{

        /**
         * The adapter's own copy of the rows is filled once in the constructor and never changed,
         * so a position captured at bind time still points at the same row when it is clicked.
         */
        ArrayList items = new ArrayList();

        public TocAdapter(ArrayList list) {
            items.addAll(list);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // onCreateViewHolder creates only TocViewHolder instances, so this cast holds.
            TocViewHolder viewHolder = (TocViewHolder) holder;
            viewHolder.titleView.setText(((Article_keywords) items.get(position)).getArt_title());
            viewHolder.pageNoView.setText(((Article_keywords) items.get(position)).getPagenum());
            // Visibility is set in both branches because a recycled holder may still be GONE from
            // a row without a description, or VISIBLE from a row with one.
            if (((Article_keywords) items.get(position)).getArt_description() != null && !((Article_keywords) items.get(position)).getArt_description().isEmpty()) {
                viewHolder.descriptionView.setVisibility(View.VISIBLE);
                viewHolder.descriptionView.setText(((Article_keywords) items.get(position)).getArt_description());
            } else {
                viewHolder.descriptionView.setVisibility(View.GONE);
            }
            viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hand the chosen page number back to the caller
                    Intent intent = new Intent();
                    intent.putExtra("pageNo", ((Article_keywords)items.get(position)).getPagenum().trim());
                    // Result code 220 travels with the pageNo intent once finish() closes the
                    // activity.
                    setResult(220, intent);
                    finish();
                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_toc_item, parent, false);
            return new TocViewHolder(view);
        }

        class TocViewHolder extends RecyclerView.ViewHolder{
            LinearLayout parentLayout;
            AppCompatTextView titleView;
            AppCompatTextView pageNoView;
            AppCompatTextView descriptionView;

            public TocViewHolder(@NonNull View itemView) {
                super(itemView);
                parentLayout = itemView.findViewById(R.id.toc_parent_layout);
                titleView = itemView.findViewById(R.id.toc_title);
                pageNoView = itemView.findViewById(R.id.toc_page_no);
                descriptionView = itemView.findViewById(R.id.toc_description);
            }
        }
    }

    private void applyStatusBarColor(int id) {
        Window window = getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(id));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and closes the activity with no
        // result set; super is still called afterwards.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
