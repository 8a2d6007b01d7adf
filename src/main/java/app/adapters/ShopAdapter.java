/*
 * Shows shop products as cards, and each card opens its product link in a sharing screen. The
 * constructor computes one FrameLayout.LayoutParams from the screen before any holder exists, and
 * every ShopHolder applies that same instance to its card layout. onBindViewHolder forwards to
 * bindItem, which casts each element to the shop model, fills the title, magazine text and image,
 * and sets up the click.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.edzter.R;
import com.evrorex.edzter.SharingActivity;
import com.evrorex.edzter.common.models.ShopEvrorexModel;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShopAdapter extends RecyclerView.Adapter {

    /**
     * Raw list; every element must be a shop model, or the cast in bindItem throws.
     */
    private ArrayList models;
    private Context context;
    private ImageLoader imageLoader;
    private FrameLayout.LayoutParams itemLayoutParams;


    public ShopAdapter(ArrayList models, Context context) {
        this.models = models;
        this.context = context;
        this.imageLoader = new ImageLoader(this.context);
        // Must run before any holder is inflated because ShopHolder reads itemLayoutParams; it
        // also casts the context to Activity.
        computeItemsize(context);
    }

    @Override
    public ShopHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_articles_list, parent, false);
        return new ShopHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ShopHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public void bindItem(final ShopHolder holder, final int position) {
        final ShopEvrorexModel shopEvrorexModel = (ShopEvrorexModel) models.get(position);
        holder.getTitleView().setText(shopEvrorexModel.getTitle());
        holder.getContentView().setText(shopEvrorexModel.getMagz());
        // The image field is used as a base path, with "/3x.jpg" appended.
        imageLoader.loadPlaceholderImage(shopEvrorexModel.getImg() + "/3x.jpg", holder.getImageView());
        final String link = shopEvrorexModel.getLink();
        // Every tap is logged, even offline. With a network, a non-empty link becomes the intent's
        // data for the sharing screen; without one, a toast is shown, and a null or empty link
        // does nothing beyond the log.
        holder.getImageView().setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap();
                map.put("OS", "Android");
                map.put("Type", "Stories Reader Page");
                map.put("Action", "Shop On Newsstand Listing" + " - " + "Product Click");
                map.put("Page", "Shop On Newsstand Listing");
                AppUtils.trackAppClickEvent(context, map);
                if (AppUtils.isNetworkAvailable(context)) {
                    if (link != null && !link.equals("")) {
                        Intent intent = new Intent(context, SharingActivity.class);
                        Uri uri = Uri.parse(link);
                        intent.setData(uri);
                        intent.putExtra("fromShopping", "yes");
                        context.startActivity(intent);
                    }
                } else
                    Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The base length is a fifth or a tenth of the screen width in portrait, and of the height in
     * landscape. The card is 4.2 times that length wide and 5.3 times it tall. Example: a portrait
     * phone 1080 px wide, not screen type "2" or "3", gives 216, so the card is 907 by 1144 px.
     */
    public void computeItemsize(Context context){
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        String screenType = context.getResources().getString(R.string.screen_type);

        int columnWidth = 0,columnHeight = 0;

        if (AppUtils.getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            if (screenType.equals("2") || screenType.equals("3")) {
                columnWidth = displaymetrics.widthPixels / 10;
                columnHeight = columnWidth;
                columnWidth = (int) (columnHeight * 4.2);
            } else {
                columnWidth = displaymetrics.widthPixels / 5;
                columnHeight = columnWidth;
                columnWidth = (int) (columnHeight * 4.2);
            }

        } else {
            if (screenType.equals("1")) {
                columnWidth = displaymetrics.heightPixels / 5;
                columnHeight = columnWidth;
                columnWidth = (int) (columnHeight * 4.2);

            } else {
                // Here columnHeight is set directly, so the result matches the other branches that
                // copy the base length into columnHeight.
                columnHeight = displaymetrics.heightPixels / 10;
                columnWidth = (int) (columnHeight * 4.2);
            }
        }
        itemLayoutParams = new FrameLayout.LayoutParams(columnWidth, (int) (columnHeight * 5.3));
    }


    public class ShopHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView titleView, contentView;
        private RelativeLayout shopLayout;

        public ShopHolder(View v) {
            super(v);
            imageView = (ImageView) v.findViewById(R.id.article_image);
            titleView = (TextView) v.findViewById(R.id.article_title);
            contentView = (TextView) v.findViewById(R.id.article_content);
            shopLayout = (RelativeLayout) v.findViewById(R.id.shop_layout);
            // All holders share the single params instance computed in the constructor.
            shopLayout.setLayoutParams(itemLayoutParams);
         }

        public ImageView getImageView() {
            return imageView;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getContentView() {
            return contentView;
        }


    }
}
