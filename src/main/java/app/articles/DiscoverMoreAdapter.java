/*
 * Shows search hits as cards, one per matching page, each with its page number and an HTML
 * highlight. Tapping a card passes the magazine id, search query, issue id and page number, all as
 * strings, to the hosting PageClickListener.
 */
package app.articles;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.edzter.R;
import com.evrorex.edzter.common.search.model.Page;
import com.evrorex.edzter.utils.AppUtils;

import java.util.List;

public class DiscoverMoreAdapter extends RecyclerView.Adapter {
    private List pages;
    private Context context;
    private Integer magazineId;
    private Integer issueId;
    private String screenType;
    private String searchQuery;
    private DisplayMetrics displayMetrics;
    private int itemWidth;
    private PageClickListener clickListener;

    /**
     * The context must be an Activity that implements PageClickListener, since it is cast to both;
     * any other context throws ClassCastException.
     */
    public DiscoverMoreAdapter(List pages, Integer magazineId, Integer issueId, String searchQuery, Context context) {
        this.pages = pages;
        this.context = context;
        this.magazineId = magazineId;
        this.issueId = issueId;
        this.searchQuery = searchQuery;
        displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        loadItemWidth(context);
        clickListener = (PageClickListener)  context;
    }

    /**
     * Every screen type gets the same 200dp width.
     */
    private void loadItemWidth(Context context) {
        screenType = context.getResources().getString(R.string.screen_type);
        if (screenType.equals("1")) {
            itemWidth = ((int) AppUtils.dpToPixels(200, context));
        } else if (screenType.equals("2")) {
            itemWidth = ((int) AppUtils.dpToPixels(200, context));
        } else {
            itemWidth = ((int) AppUtils.dpToPixels(200, context));
        }
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    public void bindPage(DiscoverMoreViewHolder holder, final int position) {
        Page page = (Page) this.pages.get(position);
        // The label is built from the page number, so page 12 shows as "Page : 12".
        holder.pageNumberView.setText("Page : "+String.valueOf(page.getPage()));
        holder.highlightView.setText(Html.fromHtml(page.getHighLight()));

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickListener!=null){
                    // String.valueOf on a null Integer gives the text "null", so a missing
                    // magazine or issue id reaches the listener as that string rather than as
                    // null.
                    clickListener.onPageClick(String.valueOf(magazineId), searchQuery, String.valueOf(issueId), String.valueOf(page.getPage()));
                }
            }
        });
    }

    @Override
    public DiscoverMoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses one row layout regardless of screen type.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.discover_more_row, parent, false);
        return new DiscoverMoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPage((DiscoverMoreViewHolder) holder, position);
    }

    public class DiscoverMoreViewHolder extends RecyclerView.ViewHolder {
        private TextView pageNumberView;
        private TextView highlightView;
        private CardView cardView;

        public DiscoverMoreViewHolder(View view) {
            super(view);
            this.pageNumberView = ((TextView) view.findViewById(R.id.discover_more_page_number));
            this.highlightView = ((TextView) view.findViewById(R.id.discover_more_highlight));
            this.cardView = ((CardView) view.findViewById(R.id.discover_more_cardview));
        }
    }

    public interface PageClickListener {
        void onPageClick(String magazineId, String searchQuery, String issueId, String pageNumber);
    }
}
