/*
 * Dialog listing an "all" row followed by one row per category key of a map from category to a
 * list of magazines, each row showing its count. The row equal to selectedFilter gets a tick and a
 * blue label. The category list is taken once from the map's keys in the constructor. The adapter
 * and the click handler both index into that list, so row n (n ≥ 1) is categories.get(n - 1).
 * onCreateView inflates the layout and sets the title, and onActivityCreated attaches the adapter
 * and click handler. A tap dismisses the dialog and passes the row position and a magazine list to
 * OnSortSelectedListener.
 */
package com.evrorex.edzter.views;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evrorex.edzter.R;
import com.evrorex.edzter.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SortFilterDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {
    HashMap magazinesByCategory;
    List categories;
    private String title;
    private String selectedFilter = "";
    private ListView listView;
    private TextView titleView;
    private OnSortSelectedListener listener;
    private Context context;

    /**
     * With an empty map and list, only the "all" row shows, with a count of 0, and taps send
     * nothing.
     */
    public SortFilterDialogFragment() {
        this.magazinesByCategory = new HashMap();
        this.categories = new ArrayList<>();
    }

    public SortFilterDialogFragment(Context context, HashMap magazinesByCategory, String title, String selectedFilter) {
        this.context = context;
        this.magazinesByCategory = magazinesByCategory;
        this.title = title;
        // HashMap key order is unspecified, but this list fixes one order that rows and clicks
        // then share.
        this.categories = new ArrayList<>(this.magazinesByCategory.keySet());
        this.selectedFilter = selectedFilter;
    }

    public void setOnSortSelectedListener(OnSortSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);

        listView.setAdapter(new SortFilterAdapter(context, magazinesByCategory, selectedFilter));
        listView.setOnItemClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.custom_sort_list, null, false);

        listView = (ListView) v.findViewById(R.id.listView1);
        titleView = (TextView) v.findViewById(R.id.dialogtitle);
        getDialog().getWindow().requestFeature(
                Window.FEATURE_NO_TITLE);
        titleView.setText(title);
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long id) {
        // The dialog is dismissed before the listener is called.
        dismiss();

        if (listener != null) {
            // Row 0 is the "all" entry, so category rows are shifted by one
            int categoryIndex = position;
            // Row 0 also maps to index 0. For example, with categories [A, B], row 0 sends A's
            // list with position 0, row 1 sends A's list with position 1, and row 2 sends B's.
            // Only the position tells row 0 apart.
            if (position != 0){
                categoryIndex = position - 1;
            }

            // This guard avoids calling get on an empty category list.
            if (magazinesByCategory.size() > 0 && categories.size() > 0){
                listener.onSortSelected(position, (ArrayList) magazinesByCategory.get(categories.get(categoryIndex)));
            }
        }
    }

    public interface OnSortSelectedListener {
        void onSortSelected(int position, ArrayList mags);
    }

    public class SortFilterAdapter extends BaseAdapter {
        private int width;
        private AbsListView.LayoutParams params;
        /**
         * The inflater and sizes use the host activity, fetched when the adapter is built in
         * onActivityCreated, not the context parameter.
         */
        private Context context = getActivity();
        private LayoutInflater inflater = LayoutInflater.from(context);
        private HashMap magazinesByCategory;
        private String selectedFilter;

        public SortFilterAdapter(Context context, HashMap magazinesByCategory, String filter) {
            this.magazinesByCategory = magazinesByCategory;

            width = AppUtils.getScreenSize(this.context).x;

            params = new AbsListView.LayoutParams(
                    width,
                    (int) (AppUtils.dpToPixels(60,this.context)));
            this.selectedFilter = filter;
        }

        @Override
        public int getCount() {
            // The extra row is the "all" entry at position 0.
            return categories.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SortItemViewHolder holder;

            // The row view is inflated once and reused through a tag holder, so each branch below
            // must reset both the tick and the text colour.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.custom_sort_list_item,
                        null);
                holder = new SortItemViewHolder();
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.sortfilterItemTxtView);
                holder.tickView = (ImageView) convertView
                        .findViewById(R.id.selected_tick);
                convertView.setTag(holder);
            } else {
                holder = (SortItemViewHolder) convertView.getTag();
            }

            if (position == 0){
                if (selectedFilter.equals(getString(R.string.all_magazine))) {
                    holder.tickView.setVisibility(View.VISIBLE);
                    holder.titleView.setTextColor(getResources().getColor(R.color.new_blue));
                } else {
                    // MODE_NIGHT_YES from the appcompat call selects the light text colour, which is
                    // assumed to mean a dark theme.
                    if(androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES) {
                        holder.titleView.setTextColor(getResources().getColor(R.color.white87));
                    }else {
                        holder.titleView.setTextColor(getResources().getColor(R.color.black));
                    }
                    holder.tickView.setVisibility(View.GONE);
                }

                // The "all" count is the sum of every category's list size; for example, lists of
                // 3 and 4 give 7. Every map value must be an ArrayList, or the cast throws.
                int totalMagazineCount = 0;

                for(Object key : categories) {
                    totalMagazineCount += ((ArrayList)magazinesByCategory.get(key)).size();
                }

                holder.titleView.setText(getString(R.string.all_magazine) +" ("+totalMagazineCount+")");
            }else{
                // The category key is compared to selectedFilter with equals, so only an exact
                // match is ticked.
                if (categories.get(position - 1).equals(selectedFilter)) {
                    holder.tickView.setVisibility(View.VISIBLE);
                    holder.titleView.setTextColor(getResources().getColor(R.color.new_blue));
                } else {
                    holder.tickView.setVisibility(View.GONE);
                    if(androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES) {
                        holder.titleView.setTextColor(getResources().getColor(R.color.white87));
                    }else {
                        holder.titleView.setTextColor(getResources().getColor(R.color.black));
                    }
                }
                // The row label is the category key followed by its list size in parentheses.
                holder.titleView.setText(categories.get(position -1)+" ("+((ArrayList)magazinesByCategory.get(categories.get(position -1))).size()+")");
            }

            return convertView;
        }

        class SortItemViewHolder {
            private TextView titleView;
            private ImageView tickView;
        }
    }
}
