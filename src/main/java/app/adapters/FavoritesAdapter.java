/*
 * Shows Magazines items as a grid of cover thumbnails that open the issue screen when tapped. The
 * constructor reads the screen_type resource and then computes one shared set of layout params
 * from the display size and orientation. Each holder created afterwards applies those params to
 * its cover and badge. Binding sets the name and loads the cover thumbnail for the magazine id. It
 * also attaches a click listener that logs a click event, sets a stored flag and starts
 * IssueActivityNew with that id.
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

import com.evrorex.edzter.IssueActivityNew;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.Magazines;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.ImageLoader;
import com.evrorex.edzter.utils.ImageUrlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FavoritesAdapter extends RecyclerView.Adapter {

    private List items = new ArrayList<>();
    private Context context;
    LayoutInflater inflater;
    private String screenType;
    private int itemSpacing;
    private android.widget.FrameLayout.LayoutParams layoutParams;
    private ImageLoader imageLoader;
    private DisplayMetrics metrics;
    private String sectionTag;

    private  ImageUrlHelper urlHelper;

    /**
     * The context must be an Activity, because computeLayout casts it to reach the window manager.
     */
    public FavoritesAdapter(Context context, List items,String tag) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        screenType = context.getResources().getString(R.string.screen_type);
        // This must run after screenType is assigned, since computeLayout compares it against "2"
        // and "3".
        computeLayout(context);
        imageLoader = new ImageLoader(context);
        // The list is kept by reference, so changes the caller makes to it show up here only after
        // a notify call on this adapter.
        this.items = items;
        this.sectionTag=tag;
        urlHelper=new ImageUrlHelper(context);
    }

    @NonNull
    @Override
    public FavoritesAdapter.FavoritesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.purchasescreen, parent, false);
        return new FavoritesAdapter.FavoritesHolder(view);
    }

    /**
     * Casts each item to Magazines; the click listener uses the position passed to this bind.
     */
    public void bindItem(FavoritesHolder holder, final int position) {
        holder.nameView.setText(((Magazines) items.get(position)).getMn());

        imageLoader.loadImageResized(urlHelper.getCoverThumbUrl(((Magazines) items.get(position)).getMid()),
                holder.cover,0);

        holder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                HashMap<String, String> clickProperties = new HashMap<>();
                clickProperties.put("OS", "Android");
                clickProperties.put("Type", "Magazine");
                clickProperties.put("Section", "My Favorites");
                clickProperties.put("Page", "Favorites");
                AppUtils.trackAppClickEvent(context, clickProperties);

                AppPreferences preferences = AppPreferences.getInstance(context);
                preferences.setBoolean("collection_store_instance", false);
                Intent startCustomMagazineNew = new Intent(
                        context,
                        IssueActivityNew.class);
                // The magazine id is sent as a string by concatenating it with an empty string.
                startCustomMagazineNew.putExtra(
                        "magazine_id",
                        ""
                                + ((Magazines) items.get(position))
                                .getMid());
               context.startActivity(startCustomMagazineNew);
            }
        });
    }


    /**
     * An inner class, so its constructor can read the adapter's layoutParams, which the adapter
     * constructor has already computed.
     */
    public class FavoritesHolder extends RecyclerView.ViewHolder {
        private ImageView cover, goldBadge;
        private TextView nameView;

        public FavoritesHolder(View itemView) {
            super(itemView);

            cover = (ImageView) itemView.findViewById(R.id.img);
            cover.setAdjustViewBounds(true);
            // FIT_XY stretches the thumbnail to the cell size, so covers fill the cell whatever
            // the image's own proportions.
            cover.setScaleType(ImageView.ScaleType.FIT_XY);

            goldBadge = (ImageView) itemView.findViewById(R.id.mag_Gold);
            goldBadge.setAdjustViewBounds(true);
            goldBadge.setScaleType(ImageView.ScaleType.FIT_CENTER);

            nameView = (TextView) itemView.findViewById(R.id.home_grid_mag_name);
            nameView.setSelected(true);

            // layoutParams stays null in landscape when screenType is neither "2" nor "3", and the
            // views then keep their sizes from the layout XML. Otherwise the cover and badge share
            // one params object and get the same size.
            if (layoutParams != null){

                cover.setLayoutParams(layoutParams);
                goldBadge.setLayoutParams(layoutParams);
            }

        }

    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    // Sizes the cover cells from the screen size, orientation and screen type
    public void computeLayout(Context context) {
        float aspectRatio = 0;
        metrics = new DisplayMetrics();
        if (context != null) {
            aspectRatio = AppUtils.getScreenAspectRatio(context,metrics.heightPixels,metrics.widthPixels);
        }
        // The display metrics are filled here from the Activity's default display; all sizes below
        // read them.
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if(AppUtils.getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            if(screenType.equals("2") || screenType.equals("3")) {
                // For a 1080 x 1920 portrait display the cell is 1080 / 4.5 = 240 px wide and 1920
                // / 5.2 ≈ 369 px high. The spacing is (1080 - 240 * 4) / 8 = 15 px.
                layoutParams = new FrameLayout.LayoutParams((int) ((double)metrics.widthPixels / 4.5), (int)((double)metrics.heightPixels / 5.2));
                itemSpacing = (int) ((metrics.widthPixels - (metrics.widthPixels/4.5)*4)/(4*2));
            } else {
                    // Screens with an aspect ratio above 1.7 get shorter cells: on a 1920 px high
                    // display that is 1920 / 4.8 = 400 px instead of 1920 / 4.2 ≈ 457 px. The
                    // width is the same in both branches.
                    if (aspectRatio > 1.7) {
                        layoutParams = new FrameLayout.LayoutParams((int) ((double) metrics.widthPixels / 3.5), (int) ((double) metrics.heightPixels / 4.8));

                    }else {
                        layoutParams = new FrameLayout.LayoutParams((int) ((double) metrics.widthPixels / 3.5), (int) ((double) metrics.heightPixels / 4.2));

                    }
                // Three cells of width / 3.5 leave half a cell spare, split into six gaps: at 1080
                // px, (1080 - 308.57 * 3) / 6 ≈ 25.7, truncated to 25 px.
                itemSpacing = (int) ((metrics.widthPixels - (metrics.widthPixels/3.5)*3)/(3*2));
            }
        }else {
            // Landscape sizing is set only for screen types "2" and "3". At 1920 x 1080 the cell
            // is 1920 / 6.5 ≈ 295 px wide and 1080 / 3 = 360 px high, with (1920 - 295.38 * 6) /
            // 12 ≈ 12 px spacing.
            if(screenType.equals("2") || screenType.equals("3")) {
                itemSpacing = (int) ((metrics.widthPixels - (metrics.widthPixels/6.5)*6)/(6*2));
                layoutParams = new FrameLayout.LayoutParams((int) ((double)metrics.widthPixels / 6.5), (int)((double)metrics.heightPixels / 3));
            }
        }
    }

    /**
     * Holders come from onCreateViewHolder, so the cast holds before delegating to bindItem.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        FavoritesHolder favoritesHolder = (FavoritesHolder) holder;

        bindItem(favoritesHolder,position);
    }
}
