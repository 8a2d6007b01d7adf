/*
 * Shows a list of OtherEditions entries in a RecyclerView, one inflated row per entry with the
 * edition name rendered from HTML. Tapping a row passes that entry's mid value to the registered
 * EditionListener, and with no listener set the tap does nothing. The list is held by reference,
 * so a caller that changes it must notify the adapter itself.
 */
package app.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.OtherEditions;

import java.util.List;

public class EditionsAdapter extends RecyclerView.Adapter {
    private List editions;
    private EditionListener listener;

    public EditionsAdapter(List editions, Context context) {
        this.editions = editions;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so views are never recycled between rows.
        return position;
    }

    @Override
    public EditionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.editions_list, parent, false);
        return new EditionViewHolder(view);
    }

    public void setListener(EditionListener listener) {
        this.listener = listener;
    }

    public interface EditionListener{
        /**
         * Receives the mid value of the tapped edition.
         */
        void onEditionSelected(String editionId);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindEdition((EditionViewHolder)viewHolder,position);
    }

    public void bindEdition(EditionViewHolder holder,final int position) {
        // Every element must be an OtherEditions, otherwise binding fails with a
        // ClassCastException.
        final OtherEditions item = (OtherEditions) editions.get(position);
        holder.nameView.setText(Html.fromHtml(item.getEdtName()));
        holder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the row is tapped rather than when it is bound, so a
                // listener set after binding still receives taps.
                if(listener != null){
                    listener.onEditionSelected(item.getMid());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return editions.size();
    }

    public class EditionViewHolder extends RecyclerView.ViewHolder{
        private TextView nameView;
        private LinearLayout layoutView;

        public EditionViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.txt_colllection_name);
            layoutView = (LinearLayout) itemView.findViewById(R.id.layout_collections);
        }
    }
}
