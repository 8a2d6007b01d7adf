/*
 * Displays a list of Purchases items as a grid of magazine covers. The constructor copies the
 * given items, then works out one fixed cover width and height from the display width, the
 * screen_type resource and the orientation. Every holder created later applies that size to its
 * cover. Binding loads the cover thumbnail for the item's magazine id and shows a badge when that
 * id appears in the JSON list stored under "newIssues". It also makes the cover log a click event
 * and open IssueActivityNew for that magazine.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrorex.edzter.IssueActivityNew;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.Purchases;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.ImageLoader;
import com.evrorex.edzter.utils.ImageUrlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectionAdapter extends RecyclerView.Adapter {
    /**
     * The adapter keeps its own list: the constructor and replaceItems copy elements into it, so
     * later changes to the caller's list only show here after replaceItems.
     */
    private List items = new ArrayList<>();
    private Context context;
    private ImageUrlHelper urlHelper;
    private ImageLoader imageLoader;
    /**
     * Cover size in pixels, set once in the constructor and read by each CollectionHolder as it is
     * built.
     */
    private int itemWidth, itemHeight;

    private class CollectionHolder extends RecyclerView.ViewHolder {
        private ImageView cover, goldBadge;
        private TextView nameView;
        private ImageView newBadge;

        public CollectionHolder(View itemView) {
            super(itemView);

            cover = (ImageView) itemView.findViewById(R.id.img);
            goldBadge = (ImageView) itemView.findViewById(R.id.mag_Gold);
            nameView = (TextView) itemView.findViewById(R.id.home_grid_mag_name);
            newBadge = (ImageView) itemView.findViewById(R.id.new_view);
            nameView.setVisibility(View.GONE);
            nameView.setSelected(true);
            cover.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemHeight));
        }
    }

    public CollectionAdapter(Activity ctx, List loaded) {
        context = ctx;
        urlHelper = new ImageUrlHelper(ctx);
        imageLoader = new ImageLoader(context);
        items.addAll(loaded);
        DisplayMetrics metrics = new DisplayMetrics();
        ctx.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // These defaults (no spacing, two columns) stay in place when screen_type is none of "1",
        // "2" or "3".
        int spacing = 0;
        int numberOfColumns = 2;
        if (ctx.getResources().getString(R.string.screen_type).equalsIgnoreCase("1")) {
            spacing = MagazineListAdapter.spacingSmall;
            numberOfColumns = 2;
        } else if (ctx.getResources().getString(R.string.screen_type).equalsIgnoreCase("2")) {
            spacing = MagazineListAdapter.spacingMedium;
            // The column count depends on the orientation at construction time; rotating changes
            // it only when a new adapter is built.
            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                numberOfColumns = 3;
            else numberOfColumns = 4;
        } else if (ctx.getResources().getString(R.string.screen_type).equalsIgnoreCase("3")) {
            spacing = MagazineListAdapter.spacingLarge;
            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                numberOfColumns = 4;
            else numberOfColumns = 6;
        }
        spacing = dpToPx(spacing);
        // The column count only changes how much spacing is subtracted; the base is always half
        // the screen width. Example: at density 2 with a 5 dp spacing constant, spacing is 10 px
        // and two columns give (2 + 1) * 10 + 20 = 50 px. On a 1080 px screen, 540 / 4 = 135, so
        // the width is 135 * 4 - 50 = 490 and the height below is 135 * 5 - 50 = 625.
        int totalSpacing = (numberOfColumns + 1) * spacing + 20;
        // Cover size is based on half the screen width in a 4:5 ratio, less the spacing
        itemWidth = (((metrics.widthPixels / 2) / 4) * 4) - totalSpacing;
        itemHeight = (((metrics.widthPixels / 2) / 4) * 5) - totalSpacing;
    }

    /**
     * Multiplies by the current display density and rounds to the nearest pixel; for example 5 dp
     * at density 2.75 gives 13.75, which rounds to 14.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.density));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Replaces all items and redraws every row through notifyDataSetChanged, so no per-item change
     * animations run.
     */
    public void replaceItems(List loaded) {
        items.clear();
        items.addAll(loaded);
        notifyDataSetChanged();
    }

    /**
     * Each bind casts the item at this position to Purchases; any other element type fails with a
     * ClassCastException.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        CollectionHolder collectionHolder = (CollectionHolder) holder;

        collectionHolder.nameView.setText(((Purchases) items.get(position)).getMagName());
        imageLoader.loadImageWithStrategy
                (urlHelper.getCoverThumbUrl(((Purchases) items.get(position)).getMagId()), collectionHolder.cover);

        // The badge is hidden first so a recycled holder never keeps the badge from its previous
        // item, including when no "newIssues" list is stored.
        collectionHolder.newBadge.setVisibility(View.GONE);
        AppPreferences preferences = AppPreferences.getInstance(context);
        // "newIssues" holds a JSON array of strings; an empty stored value skips parsing, and the
        // badge stays hidden.
        String newIssuesJson = preferences.getString("newIssues", "");
        if (!(newIssuesJson.equals(""))) {
            Gson gson = new Gson();
            List<String> newIssueList = gson.fromJson(
                    newIssuesJson,
                    new TypeToken<List<String>>() {
                    }.getType());
            // The badge shows only when the list contains this item's magazine id, matched with
            // equals.
            if (newIssueList
                    .contains(((Purchases) items.get(position)).getMagId()))
                collectionHolder.newBadge.setVisibility(View.VISIBLE);
            else
                collectionHolder.newBadge.setVisibility(View.GONE);
        }


        // A new listener is attached on every bind and replaces the one left on a recycled cover;
        // it uses the position given to this bind.
        collectionHolder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                HashMap<String, String> clickProperties = new HashMap<>();
                clickProperties.put("OS", "Android");
                clickProperties.put("Type", "Magazine Page");
                clickProperties.put("Action", "MC - Faves - Magazine Click");
                clickProperties.put("Page", "My Collections Page");
                AppUtils.trackAppClickEvent(context, clickProperties);

                AppPreferences preferences = AppPreferences.getInstance(context);
                preferences.setBoolean("collection_store_instance", false);
                Intent startCustomMagazineNew = new Intent(context, IssueActivityNew.class);
                // The magazine id is sent as a string extra under "magazine_id", converted by
                // concatenation with an empty string whatever its type.
                startCustomMagazineNew.putExtra("magazine_id", "" + ((Purchases) items.get(position)).getMagId());
                context.startActivity(startCustomMagazineNew);
            }
        });

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent; the holder then sets the cover size from the adapter's
        // computed width and height.
        View view = LayoutInflater.from(context).inflate(R.layout.purchasescreen, null);
        return new CollectionHolder(view);
    }
}
