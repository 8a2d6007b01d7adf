/*
 * Shows the signed-in user's followed topics as a grid read from the local database, with an edit
 * mode that lets each topic be removed. onCreate opens the database before onCreateView reads the
 * user details and decides between the login prompt, the offline message and loadFollowings. The
 * followings list, the edit label text and selectedKeyword are shared across the adapter, the
 * click handlers and the follow callback. A delete tap records the topic in selectedKeyword and
 * hands it to FollowToggleTask. The later onFollowChanged call removes that topic from the
 * database and reloads the list.
 */
package app.news;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.evrorex.edzter.HomeActivity;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.Following;
import com.evrorex.edzter.common.models.Followings;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.common.search.SearchNewActivity;
import com.evrorex.edzter.login.LoginNewActivity;
import com.evrorex.edzter.task.FollowToggleTask;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.views.RefreshCallbacks;
import com.evrorex.edzter.views.ScrollVisibilityListener;

import app.database.MagazineDatabase;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Implements FollowListener so that a FollowToggleTask created in the adapter reports back through
 * onFollowChanged on this fragment.
 */
public class MyTopicsFragment extends Fragment implements FollowToggleTask.FollowListener{

	private Context context;
	private RecyclerView recyclerView;
	private LinearLayout mainLayout, noFollowingLayout, followingListLayout, addTopicLayout, liveTitleLayout, notLoggedInLayout, editToggleLayout;
	private TextView liveFollowingText;
	private TextView liveTitleText;
	private FollowingAdapter adapter;
	private GridLayoutManager layoutManager;
	/**
	 * Raw list of Followings items. It is replaced as a whole by database.getFollowings, and the
	 * adapter always reads this field directly, so a reassignment plus notifyDataSetChanged is
	 * enough to refresh the grid.
	 */
	private ArrayList followings=new ArrayList();
	private MagazineDatabase database;
	private UserDetails userDetails;
	private Button loginButton;
	/**
	 * Holds the undecoded name of the topic whose delete button was tapped. onFollowChanged reads
	 * it later to delete the same topic from the local database.
	 */
	String selectedKeyword;
	private TextView editDoneText;
	private View dividerView;
	private TextView followingDescText;
	private ProgressBar progressWheel;	
	private FrameLayout animateLayout;
	private View titleLayout;

	/**
	 * Read from a resource string. "1" selects 15sp text and 2 columns, "2" selects 3 columns, and
	 * any other value selects 4 columns; every value other than "1" uses 17sp text.
	 */
	private String screenType;
	/**
	 * Set only when the host is HomeActivity; otherwise it stays null and the scroll callbacks do
	 * nothing.
	 */
	private RefreshCallbacks homeCallback;
	/**
	 * Defaults to "MyCollections" and is replaced by the "commimgFrom" argument when one is given.
	 */
	private String pageSource = "MyCollections";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=getActivity();
		if (getActivity() instanceof HomeActivity){
			homeCallback = (RefreshCallbacks) getActivity();
        }
		screenType = context.getResources().getString(R.string.screen_type);

		database=new MagazineDatabase(context);
		// The database is opened only if it is not already open. This must happen here because
		// onCreateView queries it for the user details right away.
		if(!database.getDatabase().isOpen()){
			database.open();
		}

		if(getArguments()!=null && getArguments().containsKey("commimgFrom")){
			pageSource = getArguments().getString("commimgFrom");
		}
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		View customView = inflater.inflate(R.layout.following_keyword, null);
		mainLayout=(LinearLayout) customView.findViewById(R.id.mainLayout);
		recyclerView = (RecyclerView)customView.findViewById(R.id.mFollowingGrid);
		animateLayout = (FrameLayout) customView.findViewById(R.id.following_list_animate_layout);
		noFollowingLayout=(LinearLayout) customView.findViewById(R.id.mLinearNoFollowing);
		editDoneText=(TextView) customView.findViewById(R.id.mTxtEditDone);
		liveFollowingText=(TextView) customView.findViewById(R.id.mTxtLiveFollowing);
		followingDescText=(TextView) customView.findViewById(R.id.mTxtFollowingDesc);
		loginButton=(Button) customView.findViewById(R.id.mBtn_FollowingLogin);
		followingListLayout=(LinearLayout) customView.findViewById(R.id.mLinearFollowing);
		liveTitleText=(TextView) customView.findViewById(R.id.mTxtLiveTitle);
		titleLayout = customView.findViewById(R.id.title_lay);
		dividerView=customView.findViewById(R.id.mViewDivider);
		addTopicLayout=(LinearLayout) customView.findViewById(R.id.mTxtFollowingAdd);
		liveTitleLayout=(LinearLayout) customView.findViewById(R.id.mLinearLiveTitle);
		editToggleLayout=(LinearLayout) customView.findViewById(R.id.mTxtFollowingEdit);
		notLoggedInLayout=(LinearLayout) customView.findViewById(R.id.mLinearFollowingLogin);
		dividerView.setVisibility(View.GONE);
		addTopicLayout.setVisibility(View.GONE);
		editDoneText.setText(getActivity().getResources().getString(R.string.edit));
		progressWheel = (ProgressBar)customView.findViewById(R.id.progress_wheel_collection);


		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The margins are raw pixel values, so the 25 on the right does not scale with screen
		// density.
		layoutParams.setMargins(0, 0, 25, 0);
		editToggleLayout.setLayoutParams(layoutParams);


		if(screenType.equals("1")) {
			liveTitleText.setTextSize(15);
			editDoneText.setTextSize(15);
		}
		else {
			liveTitleText.setTextSize(17);
			editDoneText.setTextSize(17);
		}
		adapter=new FollowingAdapter(context);
		recyclerView.setAdapter(adapter);
		
		// When the list hides its chrome while scrolling, the host gets onRefreshFinished, and
		// when the chrome is shown again it gets onRefreshStarted.
		recyclerView.setOnScrollListener(new ScrollVisibilityListener() {
			@Override
			public void onHide() {
				if(homeCallback != null){
					homeCallback.onRefreshFinished();
                }
			}

			@Override
			public void onShow() {
				if(homeCallback != null){
					homeCallback.onRefreshStarted();
                }
			}
		});
		
		// Assigns userDetails as a side effect, and the adapter and callbacks read it later. A
		// uuid that is null, empty or "0" counts as logged out; for example, "0" leads to the
		// login prompt.
		if((userDetails=database.getUserDetails()).getUuID()!=null&&!userDetails.getUuID().equals("")&&!userDetails.getUuID().equalsIgnoreCase("0"))
		{
			followingDescText.setVisibility(View.GONE);
			loginButton.setVisibility(View.GONE);
			liveTitleLayout.setVisibility(View.VISIBLE);
			if(AppUtils.isNetworkAvailable(getActivity()))
			{
				loadFollowings();
				setClickListeners();
			}
			else
			{
				noFollowingLayout.setVisibility(View.VISIBLE);
				liveFollowingText.setText(getResources().getString(R.string.no_internet));
			}
		}
		else
		{
			liveTitleLayout.setVisibility(View.GONE);
			followingDescText.setText(context.getResources().getString(R.string.please_login_to_view_your_my_topics));
			followingDescText.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.VISIBLE);
			setClickListeners();
		}
		
		return customView;
	}

    /**
     * Builds a new GridLayoutManager on every call. It runs after each reload, so the column count
     * always follows screenType.
     */
    private void updateLayoutManager() {
		// Column count depends on the screen type
		if (screenType.equals("1")) {
			layoutManager=new GridLayoutManager(context, 2);
		} else if (screenType.equals("2")) {
			layoutManager=new GridLayoutManager(context, 3);
		} else {
			layoutManager=new GridLayoutManager(context, 4);
		}

		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(layoutManager);
    }
	
	/**
	 * Binds the outer followings list. Each row shows a topic name, a delete button for edit mode,
	 * and a tap target that opens search.
	 */
	private class FollowingAdapter extends RecyclerView.Adapter{
		LayoutInflater inflater;
		public FollowingAdapter(Context context){
			inflater=LayoutInflater.from(context);
		}
		
		@Override
		public int getItemCount() {
			return followings.size();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder arg0, final int position) {
				FollowingViewHolder holder = (FollowingViewHolder) arg0;
				String followingTitle = "";
				
				try {
					// The name is upper-cased with the US locale and then URL-decoded; for
					// example, "new%20delhi" becomes "NEW DELHI". If decoding throws, the title
					// stays empty.
					followingTitle=URLDecoder.decode(((Followings) followings.get(position)).getNAME().toUpperCase(Locale.US), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				holder.nameText.setText(followingTitle);
				
				// The delete button is only shown while in edit mode
				if(editDoneText.getText().toString().equalsIgnoreCase(getActivity().getResources().getString(R.string.done))){
					holder.deleteButton.setVisibility(View.VISIBLE);
				}else{
					holder.deleteButton.setVisibility(View.GONE);
				}
				holder.deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Stores the raw name, not the decoded title, because onFollowChanged
						// passes the stored value to database.deleteNewsFollowing.
						selectedKeyword=((Followings) followings.get(position)).getNAME();
						if(AppUtils.isNetworkAvailable(context))
						{	
							HashMap<String, String> propValue = new HashMap<String, String>();
							propValue.put("OS","Android");
							propValue.put("Action", "MC - My Topics - Remove");
							propValue.put("Page","My Collections Page");
							AppUtils.trackAppClickEvent(context, propValue);
							
							// Dims the grid to 0.3 alpha and shows the overlay while the removal
							// runs; revealList in onFollowChanged undoes this.
							fadeOutList(recyclerView, animateLayout);
							// This fragment is passed in as the listener, so the outcome of the
							// removal arrives through onFollowChanged.
							new FollowToggleTask(getActivity(), MyTopicsFragment.this, selectedKeyword, "2",userDetails.getUuID(), "en");
						}
						else
						{
							showSnackbar(getResources().getString(R.string.no_internet));
						}
					}
				});

				holder.container.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HashMap<String, String> propValue = new HashMap<String, String>();
						propValue.put("OS","Android");
						propValue.put("Action", "MC - My Topics - Click");
						propValue.put("Type", "Search Page");
						propValue.put("Page","My Collections Page");
						AppUtils.trackAppClickEvent(context, propValue);
						Intent intentSearch=new Intent(context, SearchNewActivity.class);
						try {
							// The search key is the same decoded, upper-cased text shown in the
							// row. If decoding throws, no key extra is added.
							intentSearch.putExtra("key",(""+URLDecoder.decode(((Followings) followings.get(position)).getNAME().toUpperCase(Locale.US), "UTF-8")));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						intentSearch.putExtra("activity", "tab_home");
						context.startActivity(intentSearch);
					}
				});
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View convertView=inflater.inflate(R.layout.following_keyword_row, null);
			return new FollowingViewHolder(convertView);
		}

		private class FollowingViewHolder extends RecyclerView.ViewHolder{
			private TextView nameText;
			private ImageView deleteButton;
			private FrameLayout container;

			public FollowingViewHolder(View v) {
				super(v);
				nameText=(TextView) v.findViewById(R.id.mTxtFollowingName);
				deleteButton=(ImageView) v.findViewById(R.id.mFolllowingDelete);
				container = (FrameLayout) v.findViewById(R.id.mFrameFollowing);
			}
		}
	}

	/**
	 * The edit toggle flips the label between edit and done, logging an event only when entering
	 * edit mode. It then rebinds every row so the delete buttons appear or disappear.
	 */
	private void setClickListeners(){
		editToggleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(editDoneText.getText().toString().equalsIgnoreCase(getActivity().getResources().getString(R.string.edit))){
					HashMap<String, String> propValue = new HashMap<String, String>();
					propValue.put("OS","Android");
					propValue.put("Type","My Topics");
					propValue.put("Action", "MC - My Topics - Edit");
					propValue.put("Page","My Collections Page");
					AppUtils.trackAppClickEvent(context, propValue);
					editDoneText.setText(getActivity().getResources().getString(R.string.done));
				}else{
					editDoneText.setText(getActivity().getResources().getString(R.string.edit));
				}
				adapter.notifyDataSetChanged();
			}
		});

		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clears this preference before login. The host activity starts the login screen,
				// so request code 111 comes back to the activity's onActivityResult, not to this
				// fragment's.
				AppPreferences.getInstance(getActivity()).putBoolean("collection_store_instance", false);
				Intent intent = new Intent(getActivity(), LoginNewActivity.class);
				getActivity().startActivityForResult(intent, 111);
			}
		});
	}
	
	/**
	 * Anchors a long snackbar to mainLayout and shows the message in yellow text.
	 */
	private void showSnackbar(String msg){

		Snackbar snackbar = Snackbar
				.make(mainLayout, ""+msg, Snackbar.LENGTH_LONG);
		View sbView = snackbar.getView();
		TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
		textView.setGravity(Gravity.FILL_VERTICAL);
		textView.setTextColor(Color.YELLOW);
		snackbar.show();
	}
	
	/**
	 * The background step does no work, so everything runs in onPostExecute on the main thread.
	 * That code is guarded by getActivity and isAdded, because the fragment may have detached by
	 * then.
	 */
	public void loadFollowings(){
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... p) {
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				if (getActivity() != null && isAdded()) {
					// A non-empty uuid fades the grid and schedules a reload. Otherwise the
					// not-logged-in layout is shown straight away.
					if (userDetails.getUuID() != null && !userDetails.getUuID().equals("")) {

						fadeOutList(recyclerView, animateLayout);
						notLoggedInLayout.setVisibility(View.GONE);
						noFollowingLayout.setVisibility(View.GONE);

						// Reload the followed topics from the local database after one second
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// Replaces the list with a fresh database query one second after
								// the fade starts.
								followings = database.getFollowings(userDetails.getUuID());
								updateLayoutManager();
								// Checks again that the fragment is attached, because the
								// one-second delay gives it time to detach.
								if (getActivity() != null && isAdded()) {
									// A non-empty list shows the grid and the edit label. An empty
									// list hides both and shows the no-topics message instead.
									if (followings.size() > 0) {
										liveTitleText.setVisibility(View.VISIBLE);
										titleLayout.setVisibility(View.GONE);
										editDoneText.setVisibility(View.VISIBLE);
										followingListLayout.setVisibility(View.VISIBLE);
										adapter.notifyDataSetChanged();

									} else {
										liveTitleText.setVisibility(View.VISIBLE);
										titleLayout.setVisibility(View.GONE);
										editDoneText.setVisibility(View.GONE);
										followingListLayout.setVisibility(View.GONE);
										noFollowingLayout.setVisibility(View.VISIBLE);
										liveFollowingText.setVisibility(View.VISIBLE);
										liveFollowingText.setText(getResources().getString(R.string.no_following_topics));
									}
								}
							}
						}, 1000);
					} else {

						updateLayoutManager();
						liveTitleText.setVisibility(View.GONE);
						titleLayout.setVisibility(View.GONE);
						editDoneText.setVisibility(View.GONE);
						followingListLayout.setVisibility(View.GONE);
						noFollowingLayout.setVisibility(View.GONE);
						notLoggedInLayout.setVisibility(View.VISIBLE);

					}

					// This delay and the one-second reload both start from the same moment. The
					// reveal at 500 ms therefore runs before the list is reloaded at 1000 ms.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							revealList(recyclerView, animateLayout);
						}
					}, 500);

				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Called by FollowToggleTask after a removal. It restores the grid, deletes the stored
	 * selectedKeyword from the local database, and reloads the list from the database.
	 */
	@Override
	public void onFollowChanged(Following following, String message) {
		revealList(recyclerView, animateLayout);
		database.deleteNewsFollowing(selectedKeyword);
		
		// The list is only refreshed when a uuid is present; otherwise the existing contents are
		// kept.
		if(userDetails.getUuID()!=null&&!userDetails.getUuID().equals(""))
		{
			followings.clear();
			followings=database.getFollowings(userDetails.getUuID());
		}

		// When the last topic is removed, this shows the same empty state as the empty branch of
		// loadFollowings.
		if(followings.size()==0)
		{
			liveTitleText.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.GONE);
			editDoneText.setVisibility(View.GONE);
			followingListLayout.setVisibility(View.GONE);
			noFollowingLayout.setVisibility(View.VISIBLE);
			liveFollowingText.setText(context.getResources().getString(R.string.no_following_topics));
		}
		adapter.notifyDataSetChanged();	
	}

	/**
	 * Fades the first view to full opacity and the second to zero over the long animation time,
	 * and sets the second to GONE once its fade ends. It returns early when the fragment is
	 * detached, because getResources would throw in that state.
	 */
	private void revealList(final View shown, final View hidden) {
		if (!isAdded())
			return;
		int duration = getResources().getInteger(android.R.integer.config_longAnimTime);

		shown.animate().alpha(1f).setDuration(duration).setListener(null);

		hidden.animate().alpha(0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				hidden.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * The first argument is dimmed to 0.3 alpha, not hidden. The second is animated to full
	 * opacity and marked VISIBLE only when that animation ends.
	 */
	private void fadeOutList(final View hidden, final View shown) {
		int duration = getResources().getInteger(android.R.integer.config_shortAnimTime);
		hidden.animate().alpha(0.3f).setDuration(duration).setListener(null);
		shown.animate().alpha(1f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				shown.setVisibility(View.VISIBLE);
			}
		});
	}

}
