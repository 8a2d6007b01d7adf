/*
 * Shows MagData items as a grid of cover thumbnails whose size is worked out once from the screen
 * width, screen type and orientation. Each holder applies that size to its cover. Binding loads
 * the thumbnail from the item's image path and makes the cover open IssueActivityNew with the
 * item's object id. The column count passed in does not affect the layout; it only picks which
 * page name goes with the click event.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.edzter.IssueActivityNew;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.MagData;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.ImageLoader;
import com.evrorex.edzter.utils.ImageUrlHelper;
import com.evrorex.edzter.views.MImageView;

import java.util.ArrayList;
import java.util.List;

public class NewspaperAdapter extends RecyclerView.Adapter {
    private List items = new ArrayList<>();
    private ImageLoader imageLoader;
    private int columns;
    private FrameLayout.LayoutParams itemLayoutParams;
    private ImageUrlHelper urlHelper;
    private Context context;

    /**
     * The list is kept by reference, so clear and addItems also change the caller's list.
     */
    public NewspaperAdapter(List items, int column, Context context) {
        this.items = items;
        imageLoader = new ImageLoader(context);
        this.context=context;
        this.columns = column;
        // Without a context no layout params are computed, and holders keep the cover size from
        // the layout XML.
        if(context!=null)
        computeLayout(context);
        urlHelper=new ImageUrlHelper(context);
    }

    public void clear() {
        items.clear();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.density));
    }

    // Splits the screen width into equal columns separated by spacing
    public void computeLayout(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width, height;
        // Width-to-height ratio of a cover, so the height comes out at about 1.3 times the width.
        double aspectRatio = 0.76666;
        int spacing = 0;
        int numberOfColumns = 2;
            // Screen type "1" uses two columns. Types "2" and "3" use three or four columns in
            // portrait and four or six in landscape. Any other value keeps two columns and no
            // spacing.
            if (context.getResources().getString(R.string.screen_type).equalsIgnoreCase("1")) {
                spacing = 10;
                numberOfColumns = 2;
            } else if (context.getResources().getString(R.string.screen_type).equalsIgnoreCase("2")) {
                spacing = 10;
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    numberOfColumns = 3;
                } else {
                    numberOfColumns = 4;
                }
            } else if (context.getResources().getString(R.string.screen_type).equalsIgnoreCase("3")) {
                spacing = 15;
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    numberOfColumns = 4;
                } else {
                    numberOfColumns = 6;
                }
            }

        spacing = dpToPx(spacing);

        // One gap before each column plus one after the last.
        int totalSpacing = (numberOfColumns + 1) * spacing;

        // Example: screen type "2" in portrait at density 2 gives 20 px spacing and three columns,
        // so totalSpacing is 4 * 20 = 80 and the width is (1080 - 80) / 3 = 333 px. The height is
        // 333 / 0.76666 ≈ 434.35, truncated to 434.
        width = (displayMetrics.widthPixels - totalSpacing) / numberOfColumns;
        height = (int) (width / aspectRatio);
        itemLayoutParams = new FrameLayout.LayoutParams(width, height);

    }

    /**
     * Appends to the existing list and redraws all rows.
     */
    public void addItems(List items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    @Override
    public NewspaperAdapter.NewspaperHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_newspaper, parent, false);
        return new NewspaperAdapter.NewspaperHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NewspaperAdapter.NewspaperHolder newspaperHolder = (NewspaperAdapter.NewspaperHolder) holder;
        bindItem(newspaperHolder, position);
    }

    public void bindItem(NewspaperAdapter.NewspaperHolder holder, int position) {
        MagData magData = (MagData) items.get(position);

        // The thumbnail URL is built from the item's image path, while the click uses its object
        // id.
        String imageUrl = urlHelper.getThumbImageUrl(magData.getNew_imgPath());
        imageLoader.loadPlaceholderImage(imageUrl, holder.cover);

        String magid = magData.getObjectID();
        holder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String page = "", pageCode = "";
                // Maps the column count to the page name sent with the click: 2 is the magazines
                // page, 3 newspapers and 4 journals. Any other count sends empty page values.
                if (columns == 2) {
                    pageCode = "MP";
                    page = "Magazines Page";
                } else if (columns == 4) {
                    pageCode = "JP";
                    page = "Journal Page";
                } else if (columns == 3) {
                    pageCode = "NP";
                    page = "Newspaper Page";
                }
                AppUtils.trackAppClick(context, pageCode + " - Magazine Click", page, "Magazine Page");
                Intent startCustomMagazineNew = new Intent(
                        context,
                        IssueActivityNew.class);
                startCustomMagazineNew.putExtra(
                        "magazine_id", magid);
                context.startActivity(startCustomMagazineNew);

            }
        });
    }

    public class NewspaperHolder extends RecyclerView.ViewHolder {
        MImageView cover;

        public NewspaperHolder(View itemView) {
            super(itemView);
            cover = (MImageView) itemView.findViewById(R.id.newspaper_magazineImg);
            // itemLayoutParams is null only when computeLayout did not run, and then the cover
            // keeps its XML size.
            if (itemLayoutParams != null)
                cover.setLayoutParams(itemLayoutParams);
        }
    }

}
