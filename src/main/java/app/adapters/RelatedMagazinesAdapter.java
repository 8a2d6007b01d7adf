/*
 * Shows a row of related magazine covers; each cover loads a thumbnail URL built from the
 * magazine's getAn_lmi() value and opens the issue screen on tap. The constructor computes one
 * shared size from the display size, the orientation and a screen_type resource, and each holder
 * applies that size to its cover image and card when it is created. The context must be an
 * Activity, since the constructor and computeLayoutParams cast it to read display metrics.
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.edzter.IssueActivityNew;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.Magazines;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.ImageLoader;
import com.evrorex.edzter.utils.ImageUrlHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class RelatedMagazinesAdapter extends RecyclerView.Adapter {

    private Context context;
    private DisplayMetrics metrics;
    private ArrayList magazines = new ArrayList();
    /**
     * Shared by all holders and set once by computeLayoutParams in the constructor, so rows keep
     * that size until a new adapter is made.
     */
    private FrameLayout.LayoutParams layoutParams;
    private ImageUrlHelper urlResolver;
    private ImageLoader mediaLoader;

    public RelatedMagazinesAdapter(ArrayList magazines, Context context) {
        this.magazines = magazines;
        this.context = context;
        metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        computeLayoutParams(context);
        urlResolver = new ImageUrlHelper(context);
        mediaLoader = new ImageLoader(context);
    }

    /**
     * Each tap logs a related-magazine analytics event and starts the issue screen with the
     * magazine's id under "magazine_id".
     */
    public void bindMagazine(RelatedMagazineViewHolder holder, int position) {
        Magazines current = (Magazines)magazines.get(position);

        String imgUrl = urlResolver.getThumbImageUrl(current.getAn_lmi());
        mediaLoader.loadPlaceholderImage(imgUrl, holder.coverImage);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> clickMap = new HashMap<>();
                clickMap.put("OS", "Android");
                clickMap.put("Type", "Magazine Page");
                clickMap.put("Action", "MP - Related Magazines - Magazine Click");
                clickMap.put("Page", "Magazine Page");
                AppUtils.trackAppClickEvent(context, clickMap);
                Intent intent = new Intent(context, IssueActivityNew.class);
                intent.putExtra("magazine_id", current.getMid());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public RelatedMagazineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.related_magazines_list, parent, false);
        return new RelatedMagazineViewHolder(view);
    }

    /**
     * Width and height come from the current display in pixels. Portrait with screen_type "2" or
     * "3" uses a fifth of the height, other portrait screens a quarter, and the width is four
     * fifths of that height in integer steps: a height of 2000 gives 320 by 400 or 400 by 500.
     * Landscape uses width / 6.5 and height / 3, so 1920 by 1080 gives 295 by 360.
     */
    public void computeLayoutParams(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        if (context != null) {
            AppUtils.getScreenAspectRatio(context, metrics.heightPixels, metrics.widthPixels);
        }
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        String screenType = context.getResources().getString(R.string.screen_type);
        if (AppUtils.getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            if (screenType.equals("2") || screenType.equals("3")) {
                layoutParams = new FrameLayout.LayoutParams(metrics.heightPixels / 5 / 5 * 4, (metrics.heightPixels / 5));
            } else
                layoutParams = new FrameLayout.LayoutParams(metrics.heightPixels / 4 / 5 * 4, (metrics.heightPixels / 4));
        } else {
            layoutParams = new FrameLayout.LayoutParams((int) (metrics.widthPixels / 6.5), (int) (metrics.heightPixels / 3));
        }
    }

    @Override
    public int getItemCount() {
        return magazines.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMagazine((RelatedMagazineViewHolder)holder, position);
    }

    public class RelatedMagazineViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverImage;
        ImageView goldIcon;
        private CardView cardView;

        public RelatedMagazineViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView)itemView.findViewById(R.id.img_related_mag);
            goldIcon = (ImageView)itemView.findViewById(R.id.imageView_Mag_Gold_Icon);
            cardView = (CardView) itemView.findViewById(R.id.magazines_cardView);

            // The cover gets the shared parameters and the card is resized to the same width and
            // height, so the card matches the cover.
            if(layoutParams != null) {
                coverImage.setLayoutParams(layoutParams);

                ViewGroup.LayoutParams layoutParamss = cardView.getLayoutParams();

                layoutParamss.width = (RelatedMagazinesAdapter.this.layoutParams.width);
                layoutParamss.height = (RelatedMagazinesAdapter.this.layoutParams.height);

                cardView.setLayoutParams(layoutParamss);
            }
        }
    }
}
