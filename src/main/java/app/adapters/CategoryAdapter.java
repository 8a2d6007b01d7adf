/*
 * Shows a list of Category objects as tiles, each with a name and an image loaded through Glide.
 * onCreateViewHolder inflates a tile and its holder looks up the three views once;
 * onBindViewHolder casts the holder and hands it to bindCategory, which fills the views and sets a
 * click listener. A click logs an analytics event whose labels depend on the source string given
 * at construction, then opens the category detail screen with the category's name and list
 * position.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.evrorex.edzter.MagazineCategoryDetailActivity;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.Category;
import com.evrorex.edzter.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import org.json.JSONObject;

import com.bumptech.glide.Glide;

public class CategoryAdapter extends RecyclerView.Adapter {
    /**
     * Used for Glide, analytics and starting activities; the click handler also casts it to
     * Activity to set the transition animation.
     */
    private Context context;
    private List categories;
    private ArrayList catList = new ArrayList();
    /**
     * Compared case-insensitively with "Search" on each click to choose the analytics labels;
     * every other value gets the magazine-page labels.
     */
    String source;

    public CategoryAdapter(List categories, Context context, String source) {
        this.categories = categories;
        this.context = context;
        this.source = source;
    }

    /**
     * Fills one tile from categories.get(position); the listener captures this position, so the
     * position sent on click is the index the tile had when it was bound.
     */
    public void bindCategory(CategoryViewHolder holder, int position) {
        Category current = (Category)categories.get(position);

        // Concatenating with an empty string turns a null name into the text "null" rather than
        // throwing.
        holder.titleView.setText(""+current.getName());

        // Caches every version of the image on disk and shows a grey colour until the image
        // arrives.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
        requestOptions = requestOptions.placeholder(R.color.place_holder_grey);
        // Target.SIZE_ORIGINAL for both sizes asks the loader for the image at its original size
        // rather than the view's size.
        requestOptions = requestOptions.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

        Glide.with(context).load(current.getImage()).apply(requestOptions).into(holder.image);

        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any failure in the handler, such as a null source, a missing "name" key or a
                // context that is not an Activity, is caught and printed, so the rest of the
                // handler is skipped instead of crashing the app.
                try{
                    if (source.equalsIgnoreCase("Search")) {
                        HashMap<String, String> clickMap = new HashMap<>();
                        clickMap.put("OS", "Android");
                        clickMap.put("Type", "Category Page");
                        clickMap.put("Action", "Search Page - Category Click");
                        clickMap.put("Page", "Search Page");
                        AppUtils.trackAppClickEvent(context, clickMap);
                    } else {
                        HashMap<String, String> clickMap = new HashMap<>();
                        clickMap.put("OS", "Android");
                        clickMap.put("Type", "Category Page");
                        clickMap.put("Action", "MP - Popular Categories");
                        clickMap.put("Page", "Magazine Page");
                        AppUtils.trackAppClickEvent(context, clickMap);
                    }
                    Gson gson = new Gson();
                    JSONObject jsonObject;
                    // The category is turned into JSON with Gson and read back as a JSONObject to
                    // get its "name" field; getString throws if that key is absent.
                    jsonObject = new JSONObject(gson.toJson(categories.get(position)));
                    String categoryname = jsonObject.getString("name");

                    context.startActivity(new Intent(context, MagazineCategoryDetailActivity.class).putExtra("categoryname", categoryname).putExtra("position", position));
                    ((Activity)context).overridePendingTransition(R.anim.enter, R.anim.exit);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.popular_categories_new, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCategory((CategoryViewHolder)holder, position);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView titleView;
        private RelativeLayout parentLayout;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            image = (ImageView)itemView.findViewById(R.id.popular_cat_image);
            titleView = (TextView)itemView.findViewById(R.id.popular_cat_title);
            parentLayout = (RelativeLayout)itemView.findViewById(R.id.parent_relative_layout);

        }
    }
}
