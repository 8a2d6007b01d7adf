/*
 * Shows a dialog that lists string choices and marks the row equal to the preselected value with a
 * tick and blue text. It reports the tapped position and string to an OnSelectListener. The
 * four-argument constructor copies items, title and selected value into the arguments Bundle, and
 * onCreate reads them back, so a copy re-created through the no-argument constructor shows the
 * same list. onCreateView keeps the list and title views. onActivityCreated runs after it and
 * gives that list its adapter and click handler.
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

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;

import com.evrorex.edzter.R;
import com.evrorex.edzter.utils.AppUtils;

public class SelectedSortListDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {

	
	private Context context;
	private String[] items;
	private String title;
	private TextView titleView;
	private OnSelectListener listener;
	private ListView listView;
	/**
	 * getView compares this with equals against each item, so a null or unmatched value leaves
	 * every row unticked.
	 */
	String selectedValue;
	
	public SelectedSortListDialogFragment() {
	}

	public SelectedSortListDialogFragment(Context context, String[] items, String title, String selectedValue) {
		this.context = context;
		this.items = items;
		this.title = title;
		this.selectedValue=selectedValue;
		Bundle args = new Bundle();
		args.putStringArray("items", items);
		args.putString("title", title);
		args.putString("selectedValue", selectedValue);
		setArguments(args);
	}
	
	/**
	 * The listener lives only in this instance and not in the arguments. After re-creation it
	 * stays null until it is set again, and a tap then only closes the dialog.
	 */
	public void setOnSelectListener(OnSelectListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs the Bundle set by the four-argument constructor or restored by the framework; the
		// no-argument constructor alone sets no arguments.
		items = getArguments().getStringArray("items");
		title = getArguments().getString("title");
		selectedValue = getArguments().getString("selectedValue");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView.setAdapter(new SelectedSortListAdapter(context,items,selectedValue));
		listView.setOnItemClickListener(this);
    }
		 
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 
		 View view = inflater.inflate(R.layout.custom_sort_list, null,false);

		 listView = (ListView) view.findViewById(R.id.listView1);
		 titleView = (TextView) view.findViewById(R.id.dialogtitle);
		 
		 
		 getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);		
		 titleView.setText(title);
		 setCancelable(true);
		 getDialog().setCanceledOnTouchOutside(true);
		 
		 return view;
		 
	 }
		
	public class SelectedSortListAdapter extends BaseAdapter  {

		private Context context;
		private String[] items;
		private int itemWidth ;
		private AbsListView.LayoutParams layoutParams;
		private LayoutInflater inflater;
		String selectedValue;

		public SelectedSortListAdapter(Context context,String[] items, String value)
		{
			
			// Uses the hosting activity rather than the context parameter, which is null on a
			// re-created fragment.
			this.context = getActivity();
			this.items = items;
			inflater = LayoutInflater.from(this.context);
			itemWidth = AppUtils.getScreenSize(this.context).x;
			layoutParams = new AbsListView.LayoutParams(itemWidth,(int) AppUtils.dpToPixels(60.0f, this.context));
			this.selectedValue = value;
		}
		
		
		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the string; the click handler reads the string from
			// items by that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			SelectedSortListViewHolder viewHolder = null;
			// Rows are recycled: a new row is inflated once and its views are cached in a holder
			// tag, and later uses of that row reuse the holder.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.custom_sort_list_item,null);
				viewHolder = new SelectedSortListViewHolder();
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.sortfilterItemTxtView);
				viewHolder.tickView = (ImageView) convertView.findViewById(R.id.selected_tick);
				convertView.setTag(viewHolder);
			} else {

				viewHolder = (SelectedSortListViewHolder) convertView.getTag();

			}
			

			// Both branches set tick visibility and text color, because a recycled row may still
			// show the state of the item it held before.
			if(items[position].equals(selectedValue))
        	{
        		viewHolder.tickView.setVisibility(View.VISIBLE);
				viewHolder.titleView.setTextColor(getResources().getColor(R.color.new_blue));
			}
        	else
			{
				viewHolder.tickView.setVisibility(View.GONE);
				// Only an explicit MODE_NIGHT_YES default gives white87. Any other default mode,
				// including following the system, gives black.
				viewHolder.titleView.setTextColor(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES ? getResources().getColor(R.color.white87) : getResources().getColor(R.color.black));
			}

			viewHolder.titleView.setText(items[position]);

			return convertView;
			
		}

		
		class SelectedSortListViewHolder {
			private TextView titleView;
			private ImageView tickView;
		}
		
	}
	
	public interface OnSelectListener
	{
		public void onItemSelected(int position, String value);
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Dismisses first, then passes the position and items[position], the same index the
		// adapter drew that row from.
		dismiss();
		
		if(listener!=null)
		listener.onItemSelected(position, items[position]);
		
	}


	
}
