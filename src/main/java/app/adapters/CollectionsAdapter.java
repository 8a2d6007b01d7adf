/*
 * Renders each collection as a clickable row in a RecyclerView. The row background is tinted by
 * the collection's belongsTo value, and the name is shown with its first letter upper-cased and
 * read as HTML. Taps go to the host context, which the constructor casts to the click interface,
 * along with the collection and the position it was bound at.
 */
package app.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.CollectionsData;

import java.util.List;

public class CollectionsAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied; items must be CollectionsData, since bindCollection casts
     * each one.
     */
    private List collections;
    private Context context;
    private CollectionClickListener listener;
    /**
     * The cast throws ClassCastException when the context does not implement
     * CollectionClickListener, so the adapter can only be built from a host that does.
     */
    public CollectionsAdapter(List collections, Context context){
        this.collections = collections;
        this.context = context;
        // the hosting context is expected to handle collection clicks
        this.listener = (CollectionClickListener) context;
    }

    public void bindCollection(CollectionViewHolder holder, int i){
        CollectionsData collection = (CollectionsData) collections.get(i);
        // Colour choice: "cat" in any case gives magazineColor, "lang" gives articleColor, and a
        // null or empty value gives collectionColor; any other non-empty value leaves the
        // background colour as it was.
        if(collection.getBelongsTo()!=null && !collection.getBelongsTo().equalsIgnoreCase(""))  {
            if(collection.getBelongsTo()!=null && collection.getBelongsTo().equalsIgnoreCase("cat")) {
                // The row layout's background must be a GradientDrawable, or this cast fails.
                GradientDrawable bgShape = (GradientDrawable)CollectionViewHolder.getLayout(holder).getBackground();
                bgShape.setColor(context.getResources().getColor(R.color.magazineColor));
            } else if(collection.getBelongsTo()!=null && collection.getBelongsTo().equalsIgnoreCase("lang")){
                GradientDrawable bgShape = (GradientDrawable)CollectionViewHolder.getLayout(holder).getBackground();
                bgShape.setColor(context.getResources().getColor(R.color.articleColor));
            }
        }else {
            GradientDrawable bgShape = (GradientDrawable)CollectionViewHolder.getLayout(holder).getBackground();
            bgShape.setColor(context.getResources().getColor(R.color.collectionColor));
        }

        String name = collection.getName();
        // Upper-cases only the first character, e.g. "world news" becomes "World news"; the name
        // needs at least one character for substring(0, 1).
        name = name.substring(0, 1).toUpperCase() + name.substring(1);
        CollectionViewHolder.getNameView(holder).setText(Html.fromHtml(name));
        // The listener captures this bind's collection and index i, so a click reports the
        // position as of the last bind.
        CollectionViewHolder.getLayout(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getListener(CollectionsAdapter.this)!=null){
                    getListener(CollectionsAdapter.this).onCollectionClick(collection, i);
                }
            }
        });
    }


    @Override
    public CollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.collections_list, parent, false);
        return new CollectionViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return collections.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView never hands a
        // holder bound at one position to a different position.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCollection((CollectionViewHolder)holder, position);
    }

    public class CollectionViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private LinearLayout layoutView;
        public CollectionViewHolder(View v) {
            super(v);
            nameView = (TextView)v.findViewById(R.id.txt_colllection_name);
            layoutView = (LinearLayout)v.findViewById(R.id.layout_collections);
        }

        private static TextView getNameView(CollectionViewHolder viewHolder) {
            return viewHolder.nameView;
        }

        private static LinearLayout getLayout(CollectionViewHolder viewHolder) {
            return viewHolder.layoutView;
        }
    }

    public interface CollectionClickListener{
        void onCollectionClick(CollectionsData collectionsData, int position);
    }
	/**
	 * Static accessor used from the anonymous click listener to read the listener field.
	 */
	private static CollectionClickListener getListener(CollectionsAdapter adapter) {
		return adapter.listener;
	}
}
