/*
 * Shows magazine search hits as cards with a name and a thumbnail sized from screen width,
 * orientation and the screen_type resource. The constructor computes itemLayoutParams before any
 * holder exists, and each new holder applies them to its image view. Later calls to
 * updateLayoutParams therefore affect only holders created afterwards. Binding loads the thumbnail
 * URL from ImageUrlHelper through Glide. A card tap records a click event through AppUtils before
 * telling the hosting Activity which magazine was chosen.
 */
package app.articles;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.search.model.MagHit;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.ImageUrlHelper;

import java.util.HashMap;
import java.util.List;

public class MagHitAdapter extends RecyclerView.Adapter<MagHitAdapter.MagHitViewHolder> {

    private List hits;
    private Context context;
    private DisplayMetrics metrics;
    private FrameLayout.LayoutParams itemLayoutParams;
    private MagHitClickListener listener;
    private RequestOptions imageOptions;
    private ImageUrlHelper imageLoader;

    public interface MagHitClickListener {

        void onMagazineClicked(String magId, String MagName, boolean isMagazine);

    }

    /**
     * The context must be an Activity that also implements MagHitClickListener, since it is cast
     * to both types.
     */
    public MagHitAdapter(List hits, Context context) {
        this.hits = hits;
        this.context = context;
        // SIZE_ORIGINAL makes Glide decode the image at its full size instead of the target view's
        // size.
        imageOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.place_holder_grey)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        updateLayoutParams(context);
        listener = (MagHitClickListener) context;
        imageLoader = new ImageUrlHelper(context);
    }

    @Override
    public MagHitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mag_hit_list, parent, false);
        return new MagHitViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return hits.size();
    }

    /**
     * Example with getScreenOrientation returning 1, width 1080 and screen_type "1": the width is
     * 1080/3.5 = 308, and the height is (int)(1080/3.5/4.0) = 77 times 5 = 385, close to a 4:5
     * shape. Types "2" and "3" divide by 4.5 instead, giving 240 by 300. Because the int cast
     * comes before the times 5, these heights are multiples of 5.
     */
    public void updateLayoutParams(Context context) {
        metrics = new DisplayMetrics();
        // With a null context the metrics are reset but itemLayoutParams keeps its previous value.
        if (context != null) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            String screenType = context.getResources().getString(R.string.screen_type);
            if (AppUtils.getScreenOrientation(context) == 1) {
                if (screenType.equals("2") || screenType.equals("3"))
                    itemLayoutParams = new FrameLayout.LayoutParams((int) (metrics.widthPixels / 4.5), (int) (metrics.widthPixels / 4.5/ 4.0) * 5);
                else
                    itemLayoutParams = new FrameLayout.LayoutParams((int) (metrics.widthPixels / 3.5), (int) (metrics.widthPixels / 3.5/ 4.0) * 5);
            } else {
                // In the other orientation the height comes from heightPixels: a 1080-pixel-high
                // screen gives 360 for types "2" and "3" and 240 otherwise.
                if (screenType.equals("2") || screenType.equals("3"))
                    itemLayoutParams = new FrameLayout.LayoutParams((int) (metrics.widthPixels / 6.5), metrics.heightPixels / 3);
                else
                    itemLayoutParams = new FrameLayout.LayoutParams((int) (metrics.widthPixels / 3.5), (int) (metrics.heightPixels / 4.5));
            }
        }
    }

    @Override
    public void onBindViewHolder(MagHitViewHolder holder, final int position) {
        bindMagHit(holder, position);
    }

    public void bindMagHit(MagHitViewHolder holder, final int position) {
        final MagHit magHit = (MagHit) hits.get(position);

        // Only the name is guarded; when the name is null, the holder keeps whatever text it
        // showed before.
        if (magHit != null && magHit.getMagName() != null)
            holder.magName.setText(Html.fromHtml(magHit.getMagName()));

        String imagePath = imageLoader.getThumbImageUrl(magHit.getNew_imgPath());

        Glide.with(context).load(imagePath).apply(imageOptions).into(holder.magImage);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Four fixed key-value pairs describe the click for
                    // AppUtils.trackAppClickEvent. The event is recorded only when a listener
                    // exists, just before the callback.
                    HashMap mixpanelValues = new HashMap();
                    mixpanelValues.put("OS", "Android");
                    mixpanelValues.put("Type", "Magazine");
                    mixpanelValues.put("Section", "Search");
                    mixpanelValues.put("Page", "Search");
                    AppUtils.trackAppClickEvent(context, mixpanelValues);
                    // objectID is passed as the magazine id, and true marks the choice as a
                    // magazine.
                    listener.onMagazineClicked(magHit.getObjectID(), magHit.getMagName(), true);
                }
            }
        });

    }

    public class MagHitViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView magName;
        private ImageView magImage;
        private CardView cardView;
        ImageView goldIcon;

        public MagHitViewHolder(View itemView) {
            super(itemView);
            magName = (AppCompatTextView) itemView.findViewById(R.id.search_magazineName);
            magImage = (ImageView) itemView.findViewById(R.id.search_magazineImg);
            goldIcon = itemView.findViewById(R.id.imageView_Mag_Gold_Icon);
            cardView = (CardView) itemView.findViewById(R.id.magazines_cardView);

            // The same params object is shared by every holder created after the last
            // updateLayoutParams call.
            if (itemLayoutParams != null)
                magImage.setLayoutParams(itemLayoutParams);

        }

    }

}
