/*
 * Shows the currently selected collections as rows that can be removed. A collection that reports
 * isFirst gets no close icon and ignores taps. Tapping any other row passes the collection and its
 * bind-time position to the remove listener, which may be null. Names are shown with the first
 * letter upper-cased and read as HTML.
 */
package app.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.CollectionsData;

import java.util.List;

public class SelectedCollectionsAdapter extends RecyclerView.Adapter {

    /**
     * Items must be CollectionsData, since bindSelectedCollection casts each one.
     */
    private List collections;
    private Context context;
    private SelectedCollectionRemoveListener listener;
    public SelectedCollectionsAdapter(List collections, Context context, SelectedCollectionRemoveListener listener){
        this.collections = collections;
        this.context = context;
        this.listener = listener;
    }

    public void bindSelectedCollection(SelectedCollectionViewHolder holder, int i){
        final CollectionsData collection = (CollectionsData) collections.get(i);
        // The close icon is hidden for the first collection and shown for every other one.
        if(collection.isFirst()){
            SelectedCollectionViewHolder.getCloseView(holder).setVisibility(View.GONE);
        } else {
            SelectedCollectionViewHolder.getCloseView(holder).setVisibility(View.VISIBLE);
        }

        String name = collection.getName();
        // A null or empty name leaves the text view untouched, so a recycled row keeps its earlier
        // text; otherwise, e.g., "science" shows as "Science".
        if(name!=null && name.length()>0){
            name = name.substring(0, 1).toUpperCase() + name.substring(1);
            SelectedCollectionViewHolder.getNameView(holder).setText(Html.fromHtml(name));
        }

        // the first collection cannot be removed
        SelectedCollectionViewHolder.getLayout(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isFirst is read again when the row is tapped, not only at bind time; a null
                // listener makes taps do nothing.
                if(getListener(SelectedCollectionsAdapter.this)!=null && !collection.isFirst()){
                    getListener(SelectedCollectionsAdapter.this).onCollectionRemoved(collection, i);
                }
            }
        });
    }

    @Override
    public SelectedCollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.collections_selected_list, parent, false);
        return new SelectedCollectionViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return collections.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSelectedCollection((SelectedCollectionViewHolder)holder, position);
    }

    public class SelectedCollectionViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private LinearLayout layoutView;
        private ImageView closeView;
        public SelectedCollectionViewHolder(View v) {
            super(v);
            nameView = (TextView)v.findViewById(R.id.txt_colllection_name);
            layoutView = (LinearLayout)v.findViewById(R.id.layout_selected_collections);
            // The close icon is only shown or hidden here; taps are handled on the whole row
            // layout.
            closeView = v.findViewById(R.id.img_close);
        }

        private static ImageView getCloseView(SelectedCollectionViewHolder viewHolder) {
            return viewHolder.closeView;
        }

        private static LinearLayout getLayout(SelectedCollectionViewHolder viewHolder) {
            return viewHolder.layoutView;
        }

        private static TextView getNameView(SelectedCollectionViewHolder viewHolder) {
            return viewHolder.nameView;
        }
    }

    public interface SelectedCollectionRemoveListener{
        void onCollectionRemoved(CollectionsData collectionsData, int position);
    }
	/**
	 * Static accessor used from the anonymous click listener.
	 */
	private static SelectedCollectionRemoveListener getListener(SelectedCollectionsAdapter adapter) {
		return adapter.listener;
	}
}
