/*
 * Shows a dialog that lists plain string choices and reports the tapped position and string to an
 * OnSortItemSelectedListener, dismissing itself first. Items and title pass through the arguments
 * Bundle, which onCreate reads, so a re-created instance keeps its list. The listener and the
 * context field are not kept there. onCreateView builds the views, and onActivityCreated runs
 * after it to give the list its adapter and click handler.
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evrorex.edzter.R;
import com.evrorex.edzter.utils.AppUtils;

public class SortListDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {

	
	private Context context;
	private String[] items;
	private String title;
	private TextView titleView;
	private OnSortItemSelectedListener listener;
	private ListView listView;
	
	
	public SortListDialogFragment() {
	}

	public SortListDialogFragment(Context context, String[] items, String title) {
		this.context = context;
		this.items = items;
		this.title = title;
		Bundle args = new Bundle();
		args.putStringArray("items", items);
		args.putString("title", title);
		setArguments(args);

	}
	
	public void setOnSortItemSelectedListener(OnSortItemSelectedListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the Bundle set by the three-argument constructor or restored by the framework; the
		// no-argument constructor alone sets none.
		items = getArguments().getStringArray("items");
		title = getArguments().getString("title");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// listView was set in onCreateView, which the fragment lifecycle runs before this method.
		listView.setAdapter(new SortListAdapter(context,items));
		listView.setOnItemClickListener(this);
	}
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 
		 View view = inflater.inflate(R.layout.custom_sort_list, null,false);

		 listView = (ListView) view.findViewById(R.id.listView1);
		 titleView = (TextView) view.findViewById(R.id.dialogtitle);
		 
		 
		 getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);		
		 titleView.setText(title);
		 // Tapping outside or pressing back closes the dialog, and no selection reaches the
		 // listener.
		 setCancelable(true);
		 getDialog().setCanceledOnTouchOutside(true);
		 
		 return view;
		 
		 }
	
	public class SortListAdapter extends BaseAdapter  {

		private Context context;
		private String[] items;
		private int itemWidth ;
		private AbsListView.LayoutParams layoutParams;
		private LayoutInflater inflater;

		public SortListAdapter(Context context,String[] items)
		{
			
			// Takes its context from getActivity(); the context parameter is not read.
			this.context = getActivity();
			this.items = items;
			inflater = LayoutInflater.from(this.context);
			itemWidth = AppUtils.getScreenSize(this.context).x;
			layoutParams = new AbsListView.LayoutParams(itemWidth,(int) AppUtils.dpToPixels(60.0f, this.context));

		}
		
		
		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position boxed as an object; the string is read from items directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Every path sets the row text, because a recycled row still shows its previous item's
			// title. The holder avoids repeating findViewById.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.custom_sort_list_item,null);
				SortListViewHolder viewHolder = new SortListViewHolder();
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.sortfilterItemTxtView);
				viewHolder.titleView.setText(items[position]);
				convertView.setTag(viewHolder);

			} else {

				SortListViewHolder vHolder = (SortListViewHolder) convertView
						.getTag();
				vHolder.titleView.setText(items[position]);

			}

			return convertView;
			
		}

		
		class SortListViewHolder {
			private TextView titleView;
		}
		
	}
	
	public interface OnSortItemSelectedListener
	{
		public void onSortItemSelected(int position, String value);
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Dismisses before notifying; with no listener set, a tap only closes the dialog.
		dismiss();
		
		if(listener!=null)
		listener.onSortItemSelected(position, items[position]);
		
	}

	

	
}
