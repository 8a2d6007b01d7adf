/*
 * Lists filter options as checkable rows and marks the one whose value matches the current
 * selection. A tapped option is reported, together with this adapter's filter type, to a listener.
 * Each option is a Pair of value and display label.
 */
package app.adapters;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.edzter.R;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter {

    private List options;
    private OnFilterSelectedListener listener;
    private int filterType;
    private String selectedValue;


    /**
     * selectedValue must not be null, since each bind calls equals on it. filterType is passed
     * back unchanged, so one listener can tell several filter lists apart.
     */
    public FilterAdapter(int filterType, List options, OnFilterSelectedListener listener, String selectedValue) {
        this.options = options;
        this.listener = listener;
        this.filterType = filterType;
        this.selectedValue = selectedValue;
    }

    /**
     * The label comes from the pair's second element and the match uses the first; for a pair
     * ("en", "English") with selectedValue "en", the row shows "English" checked.
     */
    public void bindOption(FilterHolder holder, final int position) {

        holder.checkedView.setText((CharSequence) ((Pair) options.get(position)).second);
        if (selectedValue.equals(((Pair) options.get(position)).first)) {
            holder.checkedView.setChecked(true);
        }
        holder.checkedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener handles the selection; this adapter does not change selectedValue
                // or the checked state itself.
                listener.onOptionSelected((Pair) options.get(position), filterType);
            }
        });
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_bottom_sheet_item, parent, false);
        return new FilterAdapter.FilterHolder(view);
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    /**
     * Every position is its own view type, so a holder is only reused for the position it was
     * created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        FilterHolder filterHolder = (FilterHolder) holder;

        bindOption(filterHolder, position);
    }

    public class FilterHolder extends RecyclerView.ViewHolder {
        TextView labelView;
        CheckedTextView checkedView;
        ImageView checkMark;
        RelativeLayout container;

        public FilterHolder(View itemView) {
            super(itemView);

            checkedView = (CheckedTextView) itemView.findViewById(R.id.search_language);
            labelView = (TextView) itemView.findViewById(R.id.txt_search_filter_lang);
            checkMark = (ImageView) itemView.findViewById(R.id.img_search_filter_check_mark);
            container = (RelativeLayout) itemView.findViewById(R.id.relative_layout);

        }

    }

    public interface OnFilterSelectedListener {
        void onOptionSelected(Pair<String, String> option, int filterType);
    }

}
