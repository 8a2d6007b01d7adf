/*
 * Binds search results found inside magazine issues into cards showing the magazine and issue
 * names, a cover image, up to three page buttons and a highlighted text excerpt. Each bind resets
 * the card to the first page. Tapping a page button then changes the hit's clicked page, the
 * selected button style and the excerpt together. Tapping the card or its read-more view passes
 * the hit's magazine, issue and clicked page to the hosting Activity through OpenIssueListener.
 * The more button opens DiscoverMoreActivity with the query. setQuery must run before rows bind,
 * because highlighting quotes the query.
 */
package app.articles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.search.DiscoverMoreActivity;
import com.evrorex.edzter.common.search.model.Hit;
import com.evrorex.edzter.common.search.model.Page;
import com.evrorex.edzter.utils.AppUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DiscoverAdapter extends RecyclerView.Adapter<DiscoverAdapter.DiscoverViewHolder> {

    /**
     * Raw list; every element is cast to Hit in onBindViewHolder, so an element of any other type
     * throws there.
     */
    private List hits;
    private Context context;
    /**
     * query is set only through setQuery and feeds both highlighting and the more-results Intent;
     * country is the constructor's country code, passed on unchanged in that Intent.
     */
    private String query, screenType, country;
    private int cardWidth;
    private Integer currentPage;
    private DisplayMetrics metrics;
    boolean highlightEnabled = false;
    private OpenIssueListener listener;

    public interface OpenIssueListener {

        void openIssue(String magId, String magName, String issueId, String page);

    }

    /**
     * The context must be an Activity that implements OpenIssueListener: it is cast to Activity to
     * read display metrics and to the listener for card taps, and either cast throws
     * ClassCastException otherwise.
     */
    public DiscoverAdapter(String country_code, List hits, Context context) {
        this.hits = hits;
        this.context = context;
        country = country_code;
        metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        computeCardWidth(context);
        listener = (OpenIssueListener) context;
    }

    @Override
    public DiscoverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.discover_row, parent, false);
        return new DiscoverViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return hits.size();
    }

    /**
     * Reads the screen_type string resource, but each of the three branches converts the same 200
     * dp to pixels, so the screen type does not change cardWidth.
     */
    private void computeCardWidth(Context context) {
        screenType = context.getResources().getString(R.string.screen_type);
        if (screenType.equals("1"))
            cardWidth = (int) (AppUtils.dpToPixels(200, context));
        else if (screenType.equals("2"))
            cardWidth = (int) (AppUtils.dpToPixels(200, context));
        else
            cardWidth = (int) (AppUtils.dpToPixels(200, context));
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * The query is matched as literal text, case-insensitively, so regex metacharacters in
     * it have no special meaning. Returns null when the text contains '+', which leaves the
     * TextView empty.
     */
    private SpannableStringBuilder highlightMatches(String text) {

        SpannableStringBuilder spannable = null;

        if (!text.contains("+")) {

            // Spans go on one conversion of the HTML and the matcher runs over a second conversion
            // of the same string, so match offsets line up with the spannable. For query "art" and
            // text "<b>Art</b> and parts", the plain text is "Art and parts" and spans cover 0 to
            // 3 and 9 to 12.
            spannable = new SpannableStringBuilder(Html.fromHtml(text));
            // Pattern.quote throws NullPointerException on a null query, so any row bound before
            // setQuery fails here.
            Pattern pattern = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE);

            Matcher matcher = pattern.matcher(Html.fromHtml(text));
            while (matcher.find()) {

                // Softer highlight colour in night mode
                if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                    // Alpha 100 of 255 leaves the yellow about 39 percent opaque, while the other
                    // branch uses fully opaque yellow.
                    BackgroundColorSpan colorSpan = new BackgroundColorSpan(Color.argb(100, 255, 255, 0));
                    // INCLUSIVE_EXCLUSIVE means text inserted at a match's start joins the span
                    // and text inserted at its end does not.
                    spannable.setSpan(colorSpan, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    BackgroundColorSpan colorSpan = new BackgroundColorSpan(Color.rgb(255, 255, 0));
                    spannable.setSpan(colorSpan, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

        }

        return spannable;
    }

    /**
     * Opens the issue at hit.getClickedPage(). That is the first page right after binding, or the
     * page of the last button tapped, so the opened page follows the button selection. Without a
     * listener the tap does nothing.
     */
    private void dispatchOpen(final List pages, final Hit hit) {

        String magPage = String.valueOf(hit.getClickedPage());
        String magId = String.valueOf(hit.getMagDetails().getMagId());
        String issueId = String.valueOf(hit.getIssue().getIssId());
        String magName = hit.getMagDetails().getMagName();

        if (listener != null) {
            listener.openIssue(magId, magName, issueId, magPage);
        }
    }

    @Override
    public void onBindViewHolder(final DiscoverViewHolder holder, final int position) {

        final Hit hit = (Hit) hits.get(position);

        final List<Page> pages = hit.getPages();

        currentPage = pages.get(0).getPage();

        // Serialises the whole hit with Gson for a verbose log line on every bind.
        Log.v("Discover Adapter", "Current Object : " + new Gson().toJson(hit));

        holder.magNameView.setText(Html.fromHtml(hit.getMagDetails().getMagName()));

        holder.issueNameView.setText(" , " + Html.fromHtml(hit.getIssue().getIssName()));

        // Builds the cover URL by appending the issue's image path to a fixed base.
        String imagePath = "https://images.example/300x400" + hit.getIssue().getImg().replaceAll("\\/", "/");

        Log.v("Discover Adapter","Discover Image Path" + imagePath);

        // ALL keeps both the downloaded image and its resized versions in the disk cache. The grey
        // colour fills the view while loading, including on a recycled holder before its new image
        // arrives.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.place_holder_grey);

        Glide.with(context).load(imagePath).apply(requestOptions).into(holder.imageView);

        // Each bind restarts the card on the first page: the excerpt, clickedPage and the select
        // drawable all point at pages.get(0). This overwrites state left by taps on a recycled
        // holder, and it requires pages to be non-empty.
        holder.highlightView.setText(highlightMatches(pages.get(0).getHighLight()));
        hit.setClickedPage(pages.get(0).getPage());

        // Everything is hidden first because a recycled holder may still show buttons from its
        // previous row; the fIn branches below show only what this hit needs.
        holder.page1Button.setVisibility(View.GONE);
        holder.page2Button.setVisibility(View.GONE);
        holder.page3Button.setVisibility(View.GONE);

        holder.moreButton.setVisibility(View.GONE);

        holder.page1Button.setBackground(context.getResources().getDrawable(R.drawable.round_button_select));
        holder.page2Button.setBackground(context.getResources().getDrawable(R.drawable.round_button_unselect));
        holder.page3Button.setBackground(context.getResources().getDrawable(R.drawable.round_button_unselect));

        // fIn picks how many page buttons show, and pages must hold at least that many entries or
        // get() throws. Any value other than 1, 2 or 3, such as 0 or 5, shows three buttons plus
        // the more button, so it needs at least three pages.
        if (hit.getFIn() == 1) {
            holder.page1Button.setVisibility(View.VISIBLE);
            holder.page1Button.setText(String.valueOf(pages.get(0).getPage()));
        } else if (hit.getFIn() == 2) {
            holder.page1Button.setVisibility(View.VISIBLE);
            holder.page2Button.setVisibility(View.VISIBLE);
            holder.page1Button.setText(String.valueOf(pages.get(0).getPage()));
            holder.page2Button.setText(String.valueOf(pages.get(1).getPage()));
        } else if (hit.getFIn() == 3) {
            holder.page1Button.setVisibility(View.VISIBLE);
            holder.page2Button.setVisibility(View.VISIBLE);
            holder.page3Button.setVisibility(View.VISIBLE);
            holder.page1Button.setText(String.valueOf(pages.get(0).getPage()));
            holder.page2Button.setText(String.valueOf(pages.get(1).getPage()));
            holder.page3Button.setText(String.valueOf(pages.get(2).getPage()));
        } else {
            holder.page1Button.setVisibility(View.VISIBLE);
            holder.page2Button.setVisibility(View.VISIBLE);
            holder.page3Button.setVisibility(View.VISIBLE);
            holder.page1Button.setText(String.valueOf(pages.get(0).getPage()));
            holder.page2Button.setText(String.valueOf(pages.get(1).getPage()));
            holder.page3Button.setText(String.valueOf(pages.get(2).getPage()));
            holder.moreButton.setVisibility(View.VISIBLE);
        }

        // Each page button stores its page as the hit's clicked page, moves the select drawable to
        // itself and swaps in that page's highlighted excerpt. Hidden buttons keep their listeners
        // but cannot be tapped while GONE.
        holder.page1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hit.setClickedPage(pages.get(0).getPage());
                holder.page1Button.setBackground(context.getResources().getDrawable(R.drawable.round_button_select));
                holder.page2Button.setBackground(context.getResources().getDrawable(R.drawable.round_button_unselect));
                holder.page3Button.setBackground(context.getResources().getDrawable(R.drawable.round_button_unselect));
                holder.highlightView.setText(highlightMatches(pages.get(0).getHighLight()));
            }
        });

        holder.page2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hit.setClickedPage(pages.get(1).getPage());
                holder.page1Button.setBackground(context.getResources().getDrawable(R.drawable.round_button_unselect));
                holder.page2Button.setBackground(context.getResources().getDrawable(R.drawable.round_button_select));
                holder.page3Button.setBackground(context.getResources().getDrawable(R.drawable.round_button_unselect));
                holder.highlightView.setText(highlightMatches(pages.get(1).getHighLight()));
            }
        });

        holder.page3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hit.setClickedPage(pages.get(2).getPage());
                holder.page1Button.setBackground(context.getResources().getDrawable(R.drawable.round_button_unselect));
                holder.page2Button.setBackground(context.getResources().getDrawable(R.drawable.round_button_unselect));
                holder.page3Button.setBackground(context.getResources().getDrawable(R.drawable.round_button_select));
                holder.highlightView.setText(highlightMatches(pages.get(2).getHighLight()));
            }
        });

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // DiscoverMoreActivity receives the query under "q", the issue id under "issueid"
                // and the country code under "country".
                Intent intent = new Intent(context, DiscoverMoreActivity.class).putExtra("q", query).putExtra("issueid", hit.getIssue().getIssId()).putExtra("country", country);
                context.startActivity(intent);
            }
        });

        Log.v("Search", "Discover - Fin" + hit.getFIn());


        // The card and read-more view both route through dispatchOpen, so both open the same page.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchOpen(pages, hit);
            }
        });

        holder.readMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchOpen(pages, hit);
            }
        });

    }

    public class DiscoverViewHolder extends RecyclerView.ViewHolder {

        private TextView magNameView, issueNameView, highlightView, readMoreView;
        private Button page1Button, page2Button, page3Button;
        private TextView moreButton;
        private ImageView goldIcon, imageView;
        private CardView cardView;

        public DiscoverViewHolder(View itemView) {

            super(itemView);

            // Views are looked up once per inflated discover_row, and onBindViewHolder reuses
            // these references for every bind of this holder.
            magNameView = (TextView) itemView.findViewById(R.id.discover_mag_name);
            issueNameView = (TextView) itemView.findViewById(R.id.discover_issue_name);
            highlightView = (TextView) itemView.findViewById(R.id.discover_highlight);
            imageView = (ImageView) itemView.findViewById(R.id.discover_image);
            goldIcon = (ImageView) itemView.findViewById(R.id.discover_gold_icon);
            readMoreView = (TextView) itemView.findViewById(R.id.discover_read_more);
            cardView = (CardView) itemView.findViewById(R.id.discover_cardview);
            page1Button = (Button) itemView.findViewById(R.id.btn_page_1);
            page2Button = (Button) itemView.findViewById(R.id.btn_page_2);
            page3Button = (Button) itemView.findViewById(R.id.btn_page_3);
            moreButton = (TextView) itemView.findViewById(R.id.btn_page_more);

            page1Button.setVisibility(View.GONE);
            page2Button.setVisibility(View.GONE);
            page3Button.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);

        }

    }

}
