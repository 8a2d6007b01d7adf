/*
 * Shows the signed-in user's saved clippings from the local database in a grid, filters them as
 * the user types, opens a reader for a tapped clipping and deletes clippings through a remote call
 * followed by a local delete. The host context is stored in onAttach and used by onCreate, which
 * opens the database and works out tile sizes; onCreateView then binds the views and starts
 * loadUserClippings, the search watcher and the click listeners. loadUserClippings reads the user
 * off the main thread, then shows either a login prompt or the clippings. The `clippings` field
 * backs the adapter, and search, clear, reload and delete each replace or change it and then
 * notify the adapter.
 */
package app.news;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.MagazineDatabase;
import analytics.UserDataApi;

import com.evrorex.edzter.HomeActivity;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.Clippings;
import com.evrorex.edzter.common.models.DeleteClippings;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.common.models.UserId;
import com.evrorex.edzter.login.LoginNewActivity;
import com.evrorex.edzter.trendingclips.UserClipsReaderActivity;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.ImageLoader;
import com.evrorex.edzter.views.RefreshCallbacks;
import com.evrorex.edzter.views.ScrollVisibilityListener;
import com.evrorex.edzter.views.SpinnerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class ClippingsFragment extends Fragment {
	/**
	 * Holds the last non-empty search text with single quotes already doubled, or "" when no
	 * filter is active; reloadClippings reads it to run the same filter again.
	 */
	private String searchQuery = "";
	private MagazineDatabase db;
	/**
	 * The adapter reads this field on every call, so code that assigns it a new list is picked up
	 * on the next notifyDataSetChanged.
	 */
	private ArrayList clippings = new ArrayList();
	/**
	 * Unfiltered list of the user's clippings; reloadClippings checks its size, so a search with
	 * no matches still leaves the search bar on screen.
	 */
	private ArrayList allClippings = new ArrayList();
	private ArrayList cachedClippings = new ArrayList();
	private SpinnerDialog spDialog;
	private Context mContext;
	private ClippingsAdapter clippingAdapter;
	private UserDetails user;
	private ImageLoader imgLoader;
	private LinearLayout clippingParentLayout, clipEditTextLayout, loginLayout, nothingFoundLayout, closeBtnLayout;
	private EditText searchEditText;
	private RecyclerView clippingGrid;
	private int orientation;
	private DisplayMetrics dm;
	private Button loginBtn;
	private TextView nothingFoundTextView;
	private String screenType;
	private FrameLayout animateLayout;
	/**
	 * Set once in onCreate by updateItemLayoutParams; it stays null in landscape when screen type
	 * is neither "2" nor "3", and then the row layout's own image size is used.
	 */
	private LinearLayout.LayoutParams itemLayoutParams;

	/**
	 * Set only when the host activity is HomeActivity; the scroll listener checks it for null
	 * before each call.
	 */
	private RefreshCallbacks homeCallbacks;

	/**
	 * Binds each entry of the fragment's `clippings` list to a row with an image, notes, a saved
	 * date and a delete button.
	 */
	private class ClippingsAdapter extends RecyclerView.Adapter {
		Context context;
		LayoutInflater inflater;

		public ClippingsAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getItemCount() {
			return clippings.size();
		}

		private class ClippingViewHolder extends RecyclerView.ViewHolder {
			private RelativeLayout makePublicLayout;
			private ImageView clipImage;
			private TextView descText;
			private TextView dateText;
			private TextView deleteButton;
			private LinearLayout parentLayout;

			public ClippingViewHolder(View itemView) {
				super(itemView);
				clipImage = (ImageView) itemView.findViewById(R.id.mImgClipping);
				descText = (TextView) itemView.findViewById(R.id.mTxtClippingDesc);
				dateText = (TextView) itemView.findViewById(R.id.mTxtClippingDate);
				deleteButton = (TextView) itemView.findViewById(R.id.mBtnClipDelete);
				makePublicLayout = (RelativeLayout) itemView.findViewById(R.id.make_public);
				parentLayout = (LinearLayout) itemView.findViewById(R.id.mLinearParentClipRow);
				// Gives every tile image the height worked out in updateItemLayoutParams, so tile
				// height follows screen width.
				if (itemLayoutParams != null)
					clipImage.setLayoutParams(itemLayoutParams);

			}

		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			final View view = inflater.inflate(R.layout.clipping_row, null);
			return new ClippingViewHolder(view);
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
			ClippingViewHolder viewHolder = (ClippingViewHolder) holder;
			try {
				// getAd is read as seconds since the epoch and multiplied by 1000 for
				// milliseconds, e.g. "1000" becomes 1000000 ms; if the value does not parse, the
				// exception is caught and the date text keeps whatever the view held before.
				SimpleDateFormat newFormat = new SimpleDateFormat("MMMM dd, yyyy");
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(Long.parseLong(((Clippings) clippings.get(position)).getAd()) * 1000);
				String date = newFormat.format(calendar.getTime());
				viewHolder.dateText.setText(getResources().getString(R.string.saved_on) + " " + date);
			} catch (Exception e) {
				e.printStackTrace();
			}
			viewHolder.descText.setText(((Clippings) clippings.get(position)).getNotes());
			viewHolder.descText.setTextSize(15f);
			viewHolder.dateText.setTextSize(13f);

			String mid = ((Clippings) clippings.get(position)).getMid();
			String iid = ((Clippings) clippings.get(position)).getIid();
			String cid = ((Clippings) clippings.get(position)).getCid();
			// The image address is built from the clipping's mid, iid and cid as path segments
			// with a .jpg suffix.
			String url = "http://cdn.example/app/clip/" + mid + "/" + iid + "/" + cid + ".jpg";
			imgLoader.loadPlaceholderImage(url, viewHolder.clipImage);

			// Logs a click event, then opens the reader at the position this row was bound with.
			viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					HashMap properties = new HashMap();
					properties.put("OS", "Android");
					properties.put("Action", "MC - Clips - Click");
					properties.put("Page", "My Collections Page");
					properties.put("Type", "Clips");
					AppUtils.trackAppClickEvent(context, properties);
					openClipReader(position);
				}

			});

			// Logs a delete event, then passes the bound position and this row's fields to
			// deleteClipping.
			viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					HashMap properties = new HashMap();
					properties.put("OS", "Android");
					properties.put("Action", "MC - Clips - Delete");
					properties.put("Page", "My Collections Page");
					AppUtils.trackAppClickEvent(context, properties);
					deleteClipping(position, ((Clippings) clippings.get(position)).getCid(), ((Clippings) clippings.get(position)).getIid(), ((Clippings) clippings.get(position)).getMid(), ((Clippings) clippings.get(position)).getNotes(), ((Clippings) clippings.get(position)).getPage(), ((Clippings) clippings.get(position)).getUid(), ((Clippings) clippings.get(position)).getAd());
				}
			});

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result that carries data and has code 104 triggers a reload from the database.
		if (data != null) {
			if (resultCode == 104) {
					reloadClippings();
					clippingAdapter.notifyDataSetChanged();
			}

		}
	}

	private void initialize() {
	}

	/**
	 * Picks the column count from integer resources by current orientation. It builds the adapter
	 * the first time and only notifies it on later calls. The isAdded guard is there because
	 * getActivity and getResources need an attached fragment.
	 */
	private void setupGrid() {
		if (isAdded()) {
			if (Configuration.ORIENTATION_PORTRAIT == getActivity().getResources().getConfiguration().orientation) {
				GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, getResources().getInteger(R.integer.grid_count_clipping));
				clippingGrid.setHasFixedSize(true);
				clippingGrid.setLayoutManager(gridLayoutManager);
			} else {
				GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, getResources().getInteger(R.integer.grid_count_clipping_land));
				clippingGrid.setHasFixedSize(true);
				clippingGrid.setLayoutManager(gridLayoutManager);
			}
			if (clippingAdapter == null) {
				clippingAdapter = new ClippingsAdapter(mContext);
				clippingGrid.setAdapter(clippingAdapter);
			} else
				clippingAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Reads user details on the thread-pool executor. On the main thread it then shows the login
	 * prompt when the user id is null or empty. Otherwise it dims the grid, shows the loading
	 * layer, sizes the search box and, after 500 ms, loads the clippings.
	 */
	public void loadUserClippings() {
		AsyncTask<Void, Void, Void> getUserClippings = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... args) {

				user = db.getUserDetails();
				return null;
			}

			public void onPostExecute(Void params) {
				super.onPostExecute(params);
				if (isAdded()) {
					if (user.getUserID() != null && !user.getUserID().equals("")) {
							animateFadeOutAndShow(clippingGrid, animateLayout);
								loginLayout.setVisibility(View.GONE);

							loadDisplayMetrics();
							// On screen types "2" and "3" the search box gets half the window
							// width, centred with a 15 px top margin; e.g. a 1200 px wide window
							// gives a 600 px box.
							if (screenType.equals("2")) {

								LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(dm.widthPixels / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
								editTextParams.gravity = Gravity.CENTER;

								editTextParams.setMargins(0, 15, 0, 0);
								clipEditTextLayout.setLayoutParams(editTextParams);
							} else if (screenType.equals("3")) {
								LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(dm.widthPixels / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
								editTextParams.gravity = Gravity.CENTER;
								editTextParams.setMargins(0, 15, 0, 0);
								clipEditTextLayout.setLayoutParams(editTextParams);
							}

							// Both lists are emptied first; allClippings is refilled with addAll
							// once the delayed load runs.
							clippings.clear();
							allClippings.clear();
							// The Handler is created in onPostExecute, so the runnable and its
							// database read run on the main thread.
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
										clippings = db.getClippings(user.getUuID(), "1");

									allClippings.addAll(clippings);
									if (clippings.size() > 0) {
										nothingFoundLayout.setVisibility(View.GONE);
										clippingParentLayout.setVisibility(View.VISIBLE);
										clipEditTextLayout.setVisibility(View.VISIBLE);
										setupGrid();
									} else {

											clippingParentLayout.setVisibility(View.GONE);
											clipEditTextLayout.setVisibility(View.GONE);
											nothingFoundLayout.setVisibility(View.VISIBLE);

									}

									// Brings the grid back to full opacity and fades the loading
									// layer out, hiding it when the fade ends.
									crossFadeViews(clippingGrid, animateLayout);

								}
							}, 500);

					} else {
							// The adapter is still created for signed-out users so that later
							// notifyDataSetChanged calls on it have a target.
							setupGrid();
								clippingParentLayout.setVisibility(View.GONE);
								clipEditTextLayout.setVisibility(View.GONE);
								nothingFoundLayout.setVisibility(View.GONE);
								loginLayout.setVisibility(View.VISIBLE);

					}
				}
			}
		};
		getUserClippings.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Clears the stored collection flag, then starts the reader with the whole current list and
	 * the tapped index under request code 503.
	 */
	private void openClipReader(int position) {
		AppPreferences.getInstance(getActivity()).putBoolean("collection_store_instance", false);
		Intent i = new Intent(mContext, UserClipsReaderActivity.class);
		i.putExtra("position", position);
		i.putParcelableArrayListExtra("clipList", clippings);

		startActivityForResult(i, 503);
	}

	/**
	 * Only position and cid are used after the request: the server is called with the user's uuid,
	 * the cid, "android" and the device's ANDROID_ID. A null response shows the internet toast, a
	 * "Success" status deletes the local row and removes the list entry, and any other status
	 * shows a failure toast. The progress dialog is shown in onPreExecute and dismissed after
	 * every branch.
	 */
	private void deleteClipping(final int position, final String cid, final String iid, final String mid, final String notes, final String page, final String uid, final String ad) {
		AsyncTask<Void, Void, DeleteClippings> delete = new AsyncTask<Void, Void, DeleteClippings>() {

			@Override
			protected DeleteClippings doInBackground(Void... params) {
				user = db.getUserDetails();
				UserDataApi api = new UserDataApi(mContext);
				UserId userIdDelete = new UserId();
				userIdDelete.setUid(user.getUuID());
				userIdDelete.setCid(cid);
				userIdDelete.setOs("android");
				String android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
				userIdDelete.setUdid(android_id);

				return api.deleteClippings(userIdDelete);
			}

			@Override
			protected void onPostExecute(DeleteClippings deleteClippings) {
				super.onPostExecute(deleteClippings);
				if (deleteClippings != null) {
					if (deleteClippings.getStatus().equals("Success")) {
						db.deleteClipping(cid);
						// Removes the entry at the index the delete button was bound with, then
						// refreshes the grid.
						clippings.remove(position);
						clippingAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(mContext, mContext.getResources().getString(R.string.failure), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.please_check_your_internet), Toast.LENGTH_SHORT).show();
				}
				dismissProgress();

			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgress();
			}
		};

		// Without a network connection neither the dialog nor the request is started; only the
		// toast appears.
		if (AppUtils.isNetworkAvailable(mContext))
			delete.execute();
		else
			Toast.makeText(mContext, mContext.getResources().getString(R.string.please_check_your_internet), Toast.LENGTH_SHORT).show();
	}

	private void setupClickListeners() {

		// Clears the stored collection flag, then opens the login screen under request code 501.
		loginBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AppPreferences.getInstance(getActivity()).putBoolean("collection_store_instance", false);
				Intent i = new Intent(mContext, LoginNewActivity.class);
				startActivityForResult(i, 501);

			}
		});

			// Resets the search and reloads the full list. The search bar stays visible even when
			// the list is empty, so the user can type again.
			closeBtnLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					searchQuery = "";
					// Setting empty text also fires the search watcher's onTextChanged, which
					// hides this close button.
					searchEditText.setText("");
					clippings.clear();
					clippings = db.getClippings(user.getUuID(), "1");
					if (clippings.size() == 0) {
						clipEditTextLayout.setVisibility(View.VISIBLE);
						clippingParentLayout.setVisibility(View.GONE);
						nothingFoundLayout.setVisibility(View.VISIBLE);
					} else {
						clipEditTextLayout.setVisibility(View.VISIBLE);
						nothingFoundLayout.setVisibility(View.GONE);
						clippingParentLayout.setVisibility(View.VISIBLE);
					}
					clippingAdapter.notifyDataSetChanged();
				}
			});
			searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						// Text colour follows the app-wide night mode setting each time the field
						// gains focus.
						if (AppCompatDelegate.getDefaultNightMode()==AppCompatDelegate.MODE_NIGHT_YES){
							searchEditText.setTextColor(getResources().getColor(R.color.white87));
						}else{
							searchEditText.setTextColor(getResources().getColor(R.color.black));
						}
					}
				}
			});
			searchEditText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HashMap properties = new HashMap();
					properties.put("OS", "Android");
					properties.put("Action", "MC - Clips - Search");
					properties.put("Page", "My Collections Page");
					properties.put("Type", "Clips");
					AppUtils.trackAppClickEvent(mContext, properties);
				}
			});

	}

	/**
	 * Sets the tile image height to a fraction of window width: half in portrait by default, a
	 * third in portrait on screen type "3" or landscape on type "2", and a quarter in landscape on
	 * type "3". For example, 1080 px portrait on type "3" gives 360 px tiles.
	 */
	private void updateItemLayoutParams() {
		int currentOrientation = mContext.getResources().getConfiguration().orientation;

		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			if (screenType.equals("2")) {
				itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, metrics.widthPixels / 2);
				itemLayoutParams.gravity = Gravity.CENTER;
			} else if (screenType.equals("3")) {
				itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, metrics.widthPixels / 3);
				itemLayoutParams.gravity = Gravity.CENTER;
			} else {
				itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, metrics.widthPixels / 2);
				itemLayoutParams.gravity = Gravity.CENTER;
			}
		} else {
			if (screenType.equals("2")) {
				itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, metrics.widthPixels / 3);
				itemLayoutParams.gravity = Gravity.CENTER;
			} else if (screenType.equals("3")) {
				itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, metrics.widthPixels / 4);
				itemLayoutParams.gravity = Gravity.CENTER;
			}
		}

	}

	private void setupSearchWatcher() {
		// Reads user details on the calling thread, so the watcher and the close button have a
		// user before the background load in loadUserClippings finishes.
		user = db.getUserDetails();
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
					// The close button is shown only while the field holds text; INVISIBLE keeps
					// its space in the layout.
					if (s.toString().length() == 0) {
						closeBtnLayout.setVisibility(View.INVISIBLE);
					} else {
						closeBtnLayout.setVisibility(View.VISIBLE);
					}
				clippings.clear();
				// Empty text restores the full list. Other text has each single quote doubled
				// before the query, e.g. it's becomes it''s, and the doubled form is also kept in
				// searchQuery.
				if (s.toString().length() == 0) {
					searchQuery = "";

						clippings = db.getClippings(user.getUuID(), "1");
				} else {
					String searchQueryString = s.toString();
					// escape single quotes for the database query
					if (searchQueryString.contains("'")) {
						searchQueryString = searchQueryString.replace("'", "''");
					}
					searchQuery = searchQueryString;
					clippings = db.searchClippings(searchQueryString, user.getUuID(), "1");

				}
				if (clippings.size() == 0) {
					clipEditTextLayout.setVisibility(View.VISIBLE);
					clippingParentLayout.setVisibility(View.GONE);
					nothingFoundLayout.setVisibility(View.VISIBLE);
				} else {
					// Matches are shown only once the adapter exists; before that only the
					// empty-result branch changes the views.
					if (clippingAdapter != null) {
						clipEditTextLayout.setVisibility(View.VISIBLE);
						clippingParentLayout.setVisibility(View.VISIBLE);
						nothingFoundLayout.setVisibility(View.GONE);
						clippingAdapter.notifyDataSetChanged();
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	/**
	 * Runs the stored search again if there is one, otherwise loads the full list. The grid or the
	 * nothing-found view is then chosen by the size of the unfiltered list.
	 */
	private void reloadClippings() {
		clippings.clear();
		allClippings.clear();
		if (searchQuery != null && !searchQuery.isEmpty()) {
			clippings = db.searchClippings(searchQuery, user.getUuID(), "1");
			allClippings = db.getClippings(user.getUuID(), "1");
		} else {
			clippings = db.getClippings(user.getUuID(), "1");
			allClippings = db.getClippings(user.getUuID(), "1");
		}
		if (allClippings.size() > 0) {
			nothingFoundLayout.setVisibility(View.GONE);
			clipEditTextLayout.setVisibility(View.VISIBLE);
			clippingParentLayout.setVisibility(View.VISIBLE);
			clippingAdapter.notifyDataSetChanged();
		} else {
				clippingParentLayout.setVisibility(View.GONE);
				clipEditTextLayout.setVisibility(View.GONE);
				nothingFoundLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The isShowing checks keep show and dismiss from being repeated when calls overlap.
	 */
	private void showProgress() {
		if (!spDialog.isShowing())
			spDialog.show();
	}

	private void dismissProgress() {
		if (spDialog.isShowing())
			spDialog.dismiss();
	}

	/**
	 * Fills dm with the current window size; loadUserClippings uses its width for the search box.
	 */
	public void loadDisplayMetrics() {
		orientation = mContext.getResources().getConfiguration().orientation;
		dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);

	}

	private void crossFadeViews(View contentView, View loadingView) {
		if (isAdded()) {

			contentView.animate().alpha(1f).setDuration(getResources().getInteger(android.R.integer.config_longAnimTime)).setListener(null);

			loadingView.animate().alpha(0f).setDuration(getResources().getInteger(android.R.integer.config_longAnimTime)).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					loadingView.setVisibility(View.GONE);
				}
			});
		}
	}

	private void animateFadeOutAndShow(View contentView, View loadingView) {

		// Dims the content to 30% opacity while the loading layer fades to full opacity; the
		// loading layer is marked VISIBLE only when its animation ends.
		contentView.animate().alpha(0.3f).setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime)).setListener(null);

		loadingView.animate().alpha(1f).setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime)).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				loadingView.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// onCreate and all later view setup read mContext, so it has to be set here first.
		mContext = context;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Scroll show and hide are reported only to a HomeActivity host.
		if (getActivity() instanceof HomeActivity) {
			homeCallbacks = (RefreshCallbacks) getActivity();
		}
		// The screen_type resource string ("2", "3" or other) picks the tile and search box sizing
		// used throughout.
		screenType = mContext.getResources().getString(R.string.screen_type);

		imgLoader = new ImageLoader(mContext);
		spDialog = new SpinnerDialog(mContext, false);
		db = new MagazineDatabase(mContext);
		// Opens the database only if it is not already open, before any query runs.
		if (!db.getDatabase().isOpen())
			db.open();
		initialize();
		updateItemLayoutParams();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.clipping_layout, container, false);
		clippingParentLayout = (LinearLayout) rootView.findViewById(R.id.mLinearClippingParent);
		clipEditTextLayout = (LinearLayout) rootView.findViewById(R.id.mLinearEditTxt);
		loginLayout = (LinearLayout) rootView.findViewById(R.id.mLinearClippingLogin);
		nothingFoundLayout = (LinearLayout) rootView.findViewById(R.id.mNothingFoundClipppingFrag);
		closeBtnLayout = (LinearLayout) rootView.findViewById(R.id.mClipCloseButton);
		clippingGrid = (RecyclerView) rootView.findViewById(R.id.mClippingGridFrag);
		animateLayout = (FrameLayout) rootView.findViewById(R.id.clipping_list_animate_layout);
		loginBtn = (Button) rootView.findViewById(R.id.mBtnLogClippingFrag);
		searchEditText = (EditText) rootView.findViewById(R.id.mEditTxtSearchClip);
		nothingFoundTextView = (TextView) rootView.findViewById(R.id.mTxtNothingFoundClippingFrag);
			// Hiding on scroll reports onRefreshFinished and showing reports onRefreshStarted to
			// the host.
			clippingGrid.setOnScrollListener(new ScrollVisibilityListener() {
				@Override
				public void onHide() {
					if(homeCallbacks!=null) {
						homeCallbacks.onRefreshFinished();
					}
				}

				@Override
				public void onShow() {
					if(homeCallbacks!=null){
						homeCallbacks.onRefreshStarted();

					}
				}
			});
			// Views must be bound before these calls, since each one touches them; the two setup
			// calls run at once while the clippings load later on the timer.
			loadUserClippings();
			setupSearchWatcher();
			setupClickListeners();

		return rootView;
	}
}
