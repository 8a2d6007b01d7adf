/*
 * Shows a row of clip thumbnails whose image height is computed from the screen size and
 * orientation. The constructor shares the caller's list, reads the display metrics and calls
 * updateLayoutParams. Every ClipViewHolder created after that applies the result to its clip and
 * gradient images. bindClip picks one of two layouts per item: an item whose magazine name is
 * "temp" gets the empty-clip layout, whose tap is tracked and reported to
 * OnFirstClipClickListener. Any other item shows its thumbnail and, when tapped, opens the clip
 * reader with the whole list. The context must be an Activity, since it is cast for the window
 * manager and to start activities.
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
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.ReaderClips;
import com.evrorex.edzter.trendingclips.TrendingClipsReaderActivity;
import com.evrorex.edzter.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ClipsAdapter extends RecyclerView.Adapter<ClipsAdapter.ClipViewHolder> {
    private Context context;
    private DisplayMetrics displayMetrics;
    /**
     * One instance is shared by every holder created after updateLayoutParams has run. While it is
     * null, holders keep the image sizes from the layout file.
     */
    private FrameLayout.LayoutParams layoutParams;

    private ArrayList<ReaderClips> clips = new ArrayList<>();
    private OnFirstClipClickListener listener;

    /**
     * The list is assigned, not copied, so changes the caller makes to it are what this adapter
     * shows.
     */
    public ClipsAdapter(ArrayList trending_clips, Context cx, OnFirstClipClickListener listener){
        clips = trending_clips;
        this.context = cx;
        displayMetrics = new DisplayMetrics();
        this.listener = listener;
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        updateLayoutParams(context);
    }

    @Override
    public void onBindViewHolder(final ClipViewHolder viewHolder, final int position) {
        bindClip(viewHolder, position);
    }

    public void bindClip(final ClipViewHolder viewHolder, final int position) {

        // An item whose magazine name is exactly "temp" gets the empty-clip layout instead of a
        // thumbnail. getMagName must not return null here, or the equals call throws.
        if (clips.get(position).getMagName().equals("temp")) {
            viewHolder.emptyClipLayout.setVisibility(View.VISIBLE);
            RequestOptions options;
            // Loads the full-resolution image (SIZE_ORIGINAL) with every disk cache strategy,
            // showing a grey placeholder while it arrives.
            options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.color.place_holder_grey)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

            Glide.with(context)
                    .load(clips.get(position).getImage())
                    .apply(options)
                    .into(viewHolder.emptyClipImage);
            viewHolder.emptyClipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is tracked when no listener is set, unlike the normal clip tap,
                    // which always tracks.
                    if(listener!=null) {
                        Map<String,String> trackProperties = new HashMap<>();
                        trackProperties.put("OS", "Android");
                        trackProperties.put("Type", "Magazine Reader Page");
                        trackProperties.put("Action", "MP - Recent Clips - First To Clip");
                        trackProperties.put("Page", "Magazine Page");
                        AppUtils.trackAppClickEvent(context, trackProperties);
                        listener.onFirstClipClick();
                    }
                }
            });
        } else {
            // Hides the empty layout explicitly, since a recycled holder may have shown it for a
            // "temp" item.
            viewHolder.emptyClipLayout.setVisibility(View.GONE);
            viewHolder.clipLayout.setVisibility(View.VISIBLE);

            String url = clips.get(position).getThumb_image().replaceAll("\\/", "/");

            RequestOptions options;
            options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.color.place_holder_grey)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(viewHolder.clipImage);
            viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, String> trackProperties = new HashMap<>();
                    trackProperties.put("OS", "Android");
                    trackProperties.put("Type", "Clips");
                    trackProperties.put("Action", "MP - Recent Clips - Clicks");
                    trackProperties.put("Page", "Magazine Page");
                    AppUtils.trackAppClickEvent(context, trackProperties);

                    // item_position is the position captured at bind time. page and next_page are
                    // read from the item at the holder's current adapter position. total_pages is
                    // always 0 and total_records is the current list size.
                    Intent intent = new Intent(context, TrendingClipsReaderActivity.class);
                    intent.putExtra("item_position", position);
                    intent.putExtra("isPagination", true);
                    intent.putExtra("from", "home");
                    intent.putExtra("page",clips.get(viewHolder.getAdapterPosition()).getTempPage());
                    intent.putExtra("next_page", clips.get(viewHolder.getAdapterPosition()).getTmpNextPage());
                    intent.putExtra("total_pages", 0);
                    intent.putExtra("total_records", clips.size());
                    intent.putParcelableArrayListExtra("trending_clips", clips);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return clips.size();
    }

    @Override
    public ClipViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View listItem= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.trending_clips_list, viewGroup, false);
        return new ClipViewHolder(listItem);
    }

    public class ClipViewHolder extends RecyclerView.ViewHolder{
        private ImageView clipImage, gradientImage, emptyClipImage;
        private LinearLayout clipLayout, emptyClipLayout;
        private CardView cardView;

        public ClipViewHolder(View view) {
            super(view);
            clipImage = (ImageView)view.findViewById(R.id.img_clip);
            gradientImage = (ImageView)view.findViewById(R.id.img_gradient);
            emptyClipImage = (ImageView)view.findViewById(R.id.img_empty_clip);
            cardView = (CardView)view.findViewById(R.id.clips_cardView);
            clipLayout = (LinearLayout)view.findViewById(R.id.layout_with_clip);
            emptyClipLayout = (LinearLayout)view.findViewById(R.id.layout_empty_clip);

            // Starts hidden; bindClip shows it only for "temp" items.
            emptyClipLayout.setVisibility(View.GONE);

            // The clip image and its gradient overlay get the same LayoutParams instance, so they
            // always share one height.
            if (layoutParams != null) {
                clipImage.setLayoutParams(layoutParams);
                gradientImage.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Sets the clip height as a fraction of the screen height, with the width left as
     * WRAP_CONTENT. In portrait, screen_type "2" or "3" uses height/3.5; otherwise it is
     * height/3.4 when the aspect ratio exceeds 1.7, else height/3.0. In landscape, "2" or "3" use
     * height/1.3 and the others height/2.8. On a 2000 px tall portrait screen that gives 571, 588
     * or 666 px, because the int cast drops the fraction.
     */
    public void updateLayoutParams(Context context) {
        displayMetrics = new DisplayMetrics();
        float aspectRatio = AppUtils.getScreenAspectRatio(context, displayMetrics.heightPixels, displayMetrics.widthPixels);
        if (context != null) {
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // screen_type is a string resource, so its value comes from whichever resource
            // qualifiers match the device.
            final String screenType = context.getResources().getString(R.string.screen_type);
            if (AppUtils.getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
                if(screenType.equals("2") || screenType.equals("3"))
                    layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)(displayMetrics.heightPixels/3.5));
                else {
                    if (aspectRatio > 1.7) {
                        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)(displayMetrics.heightPixels/3.4));
                    } else {
                        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (displayMetrics.heightPixels / 3.0));
                    }
                }
            } else {
                if(screenType.equals("2") || screenType.equals("3"))
                    layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)(displayMetrics.heightPixels/1.3));
                else
                    layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (displayMetrics.heightPixels / 2.8));
            }
        }
    }

    /**
     * Called when the empty-clip layout is tapped, and only if a listener was supplied.
     */
    public interface OnFirstClipClickListener {
        void onFirstClipClick();
    }
}
