/*
 * Shows in-issue search hits as a list, one row for each matching page, with its page number and
 * its highlight text rendered from HTML. The fields hold the current result list, the ids and the
 * query; setResults replaces them all and redraws the list. A tap on a row passes the ids, the
 * magazine name and that row's page number to the PageClickListener.
 */
package com.evrorex.edzter.pdf;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.edzter.R;
import com.evrorex.edzter.common.search.model.Page;

import java.util.List;

/**
 * The in-issue search results of PDFSearchActivity: one row a page that holds the query (page
 * number and the highlighted text); a tap opens that page.
 */
public class PdfPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Raw list: every element must be a Page, since onBindViewHolder casts it; it must also be
     * non-null, as getItemCount reads its size.
     */
    private List pages;
    /**
     * Ids are stored as strings because the listener takes strings; magazineName stays empty until
     * setResults sets it.
     */
    private String magazineId, issueId, magazineName = "", searchQuery;
    private final PageClickListener clickListener;

    public PdfPageAdapter(List pages, int magazineId, int issueId, String searchQuery, PageClickListener clickListener) {
        this.pages = pages;
        this.magazineId = String.valueOf(magazineId);
        this.issueId = String.valueOf(issueId);
        this.searchQuery = searchQuery;
        this.clickListener = clickListener;
    }

    /**
     * Replaces the whole list and every stored id, then redraws every row.
     */
    public void setResults(List pages, Integer magazineId, Integer issueId, String magazineName, String searchQuery) {
        this.pages = pages;
        this.magazineId = String.valueOf(magazineId);
        this.issueId = String.valueOf(issueId);
        this.magazineName = magazineName;
        this.searchQuery = searchQuery;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.discover_more_row, parent, false);
        return new PageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Page page = (Page) pages.get(position);
        PageViewHolder row = (PageViewHolder) holder;
        row.pageNumberView.setText("Page : " + page.getPage());
        // A null highlight shows as empty; HTML markup in it becomes styled text.
        row.highlightView.setText(Html.fromHtml(page.getHighLight() != null ? page.getHighLight() : ""));
        row.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, taps do nothing.
                if (clickListener != null) {
                    // Ids and name are read when the tap happens, so a setResults call after
                    // binding changes what is sent.
                    clickListener.openMagazinePage(magazineId, magazineName, issueId, String.valueOf(page.getPage()));
                }
            }
        });
    }

    /**
     * Looks up the row's views once, when the row is inflated.
     */
    static class PageViewHolder extends RecyclerView.ViewHolder {
        final TextView pageNumberView, highlightView;
        final CardView cardView;

        PageViewHolder(View view) {
            super(view);
            pageNumberView = (TextView) view.findViewById(R.id.discover_more_page_number);
            highlightView = (TextView) view.findViewById(R.id.discover_more_highlight);
            cardView = (CardView) view.findViewById(R.id.discover_more_cardview);
        }
    }

    public interface PageClickListener {
        void openMagazinePage(String magazineId, String magazineName, String editionId, String page);
    }
}
