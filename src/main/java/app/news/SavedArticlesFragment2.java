/*
 * Shows the signed-in user's saved news articles from a local database as a one- or two-column
 * list, with an edit mode that shows a delete icon on each row. onCreate opens the database and
 * reads the arguments, and onCreateView binds the views and calls loadSavedArticles. That task
 * fetches the user details, then shows either a login prompt or, after a one-second delay, the
 * list or an empty message. The articles and newsModel fields are replaced on every reload and
 * delete, and the adapter reads the articles field directly, so notifying it is enough to show new
 * data. The edit label's text doubles as the edit-mode flag that the adapter checks while binding
 * rows.
 */
package app.news;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.MagazineDatabase;

import com.evrorex.edzter.DetailedNewsActivity;
import com.evrorex.edzter.HomeActivity;
import com.evrorex.edzter.NewsSideMenuActivity;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.NewsLiveModel;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.login.LoginNewActivity;
import com.evrorex.edzter.task.BackgroundTask;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.ImageLoader;
import com.evrorex.edzter.views.RefreshCallbacks;

import java.util.ArrayList;

public class SavedArticlesFragment2 extends Fragment {
	private Context context;
	private MagazineDatabase dbHelper;
	private LinearLayout editLayout, loginLayout,
			followingLayout, addLayout, noFollowingLayout;
	private ImageLoader imageLoader;
	private TextView followingText, liveTitleText, followingDescText,editDoneText;
	private Button loginButton;
	private UserDetails userDetails;
	private NewsLiveModel newsModel;
	private RecyclerView followingGrid;
	private ProgressBar progressWheel;
	private FrameLayout animateLayout;
	private View divider;
	private GridLayoutManager layoutManager;
	/**
	 * Raw list of NewsLiveModel.Article items; it starts empty so getItemCount returns 0 before
	 * the first load finishes.
	 */
	private ArrayList articles = new ArrayList();
	private RefreshCallbacks host;
	private SavedArticlesAdapter adapter;
	/**
	 * Replaced by the "commimgFrom" argument whenever arguments exist; Bundle.getString yields
	 * null if that key is absent.
	 */
	private String sourceName = "MyCollections";
	/**
	 * Read from a string resource; "1" selects a single column and 15sp header text, and any other
	 * value gives two columns and 17sp.
	 */
	private String screenType;
	private AppPreferences prefs;
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// host is cast only for HomeActivity, so under any other activity it stays null.
		if (getActivity() instanceof HomeActivity) {
			host = (RefreshCallbacks) getActivity();
		}
		screenType = context.getString(R.string.screen_type);
		imageLoader = new ImageLoader(getContext());
		dbHelper = new MagazineDatabase(context);
		// Opened only when not already open, so a shared open database is not reopened.
		if (!dbHelper.getDatabase().isOpen())
			dbHelper.open();

		if(getArguments()!=null){
		sourceName=getArguments().getString("commimgFrom");
		}

		prefs = AppPreferences.getInstance(context);
		initialize();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.following_keyword, null);

		followingGrid = (RecyclerView) view.findViewById(R.id.mFollowingGrid);
		animateLayout = (FrameLayout) view.findViewById(R.id.following_list_animate_layout);
		if (screenType.equals("1")) {
            layoutManager = new GridLayoutManager(context,1);
        }else {
            layoutManager = new GridLayoutManager(context,2);
        }
		followingGrid.setHasFixedSize(true);
		followingGrid.setLayoutManager(layoutManager);
		editLayout = (LinearLayout) view.findViewById(R.id.mTxtFollowingEdit);
		loginLayout = (LinearLayout) view.findViewById(R.id.mLinearFollowingLogin);
		noFollowingLayout = (LinearLayout) view
				.findViewById(R.id.mLinearNoFollowing);

		editDoneText = (TextView) view.findViewById(R.id.mTxtEditDone);
		followingText = (TextView) view.findViewById(R.id.mTxtLiveFollowing);
		liveTitleText = (TextView) view.findViewById(R.id.mTxtLiveTitle);


		loginButton = (Button) view.findViewById(R.id.mBtn_FollowingLogin);
		followingLayout = (LinearLayout) view
				.findViewById(R.id.mLinearFollowing);
		

		divider = view.findViewById(R.id.mViewDivider);
		addLayout = (LinearLayout) view.findViewById(R.id.mTxtFollowingAdd);


		divider.setVisibility(View.GONE);
		addLayout.setVisibility(View.GONE);


		progressWheel = (ProgressBar) view.findViewById(R.id.progress_wheel_collection);

		followingDescText = (TextView) view.findViewById(R.id.mTxtFollowingDesc);
		// Edit button wraps its width, fills the height and gets a 25-pixel right margin;
		// setMargins takes pixels, not dp.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(0,0,25,0);
		editLayout.setLayoutParams( layoutParams );


		// Starting with the edit label puts the list in normal mode: the adapter shows delete
		// icons only while this text equals the done string.
		editDoneText.setText(getActivity().getResources().getString(R.string.edit));

		liveTitleText.setText(getActivity().getResources().getString(R.string.saved_news));

		if (screenType.equals("1")) {
			liveTitleText.setTextSize(15);
			editDoneText.setTextSize(15);
		} else {
			liveTitleText.setTextSize(17);
			editDoneText.setTextSize(17);
		}

		loadSavedArticles();
		setupListeners();

		return view;
	}




	private void initialize() {}

	@Override
	public void onResume() {

		super.onResume();
		// A reload happens only when some other screen has set this flag, and the flag is cleared
		// afterwards so one change causes one reload.
		if (prefs.getBoolean("hasToRefreshNewsSavedArticle")){
			loadSavedArticles();
			prefs.putBoolean("hasToRefreshNewsSavedArticle",false);
		}
	}

	public void loadSavedArticles() {


		// doInBackground only reads the user details; all view changes wait for
		// onSavedArticlesLoaded.
		BackgroundTask task = new BackgroundTask("mLinearSavedArticlesLogin") {
			@Override
			public Object doInBackground(Object... voids) {
				return loadUserDetails((Void[]) voids);
			}

			@Override
			public void onPostExecute(Object o) {
				onSavedArticlesLoaded((Void) o);
			}

			@Override
			public void onPreExecute() {
				super.onPreExecute();
			}

			public Void loadUserDetails(Void... params) {
				userDetails = dbHelper.getUserDetails();
				return null;
			}

			public void onSavedArticlesLoaded(Void result) {
				super.onPostExecute(result);
				// The result can arrive after the fragment has been detached, when its views and
				// resources must not be touched.
				if (isAdded()) {
					// A non-null, non-empty UUID counts as signed in; anything else takes the
					// login-prompt branch.
					if (userDetails.getUuID() != null&& !userDetails.getUuID().equals("")) {

						// Dims the grid to 0.3 alpha and shows the overlay while the saved
						// articles are fetched.
						applyFadeIn(followingGrid,animateLayout);

						loginLayout.setVisibility(View.GONE);
						noFollowingLayout.setVisibility(View.GONE);

						// newsModel is kept as a field because a tapped row passes the whole
						// model, not only the article, to the detail screen.
						newsModel = dbHelper.getSavedArticles(userDetails.getUuID());
						articles = (ArrayList) newsModel.getArticles();
						// The list appears after a fixed 1000 ms delay, so the fragment may detach
						// in between; that is why isAdded is checked again inside run.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (!isAdded()) {
									return;
								}
								if (articles.size() > 0) {

									liveTitleText.setVisibility(View.VISIBLE);
									editDoneText.setVisibility(View.VISIBLE);
									followingLayout.setVisibility(View.VISIBLE);
									// A fresh adapter is set on each successful load; the edit
									// button's handler null-checks it because it exists only after
									// at least one article is found.
									adapter = new SavedArticlesAdapter(context);
									followingGrid.setAdapter(adapter);

								} else {

									liveTitleText.setVisibility(View.VISIBLE);
									editDoneText.setVisibility(View.GONE);
									followingLayout.setVisibility(View.GONE);
									noFollowingLayout.setVisibility(View.VISIBLE);
									followingText.setText(getResources().getString(R.string.no_saved_news));

								}
								// Runs in both branches, so the grid returns to full alpha and the
								// overlay is hidden even when the list is empty.
								applyFadeOut(followingGrid, animateLayout);
							}
						},1000);


					} else {
						// Not signed in: headers, list and empty message are hidden, leaving only
						// the login prompt.
						liveTitleText.setVisibility(View.GONE);
						editDoneText.setVisibility(View.GONE);
						followingLayout.setVisibility(View.GONE);
						noFollowingLayout.setVisibility(View.GONE);
						loginLayout.setVisibility(View.VISIBLE);

						followingDescText.setText(getActivity().getResources().getString(R.string.please_login_to_view_your_saved_news));

					}
				}
			}
		};
		task.execute(new Void[0]);
	}

	private void setupListeners() {

		// Toggles between edit mode (delete icons shown) and normal mode
		editLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compared case-insensitively with the edit string, so the label flips between
				// edit and done; notifyDataSetChanged rebinds every row so each one re-reads the
				// label and shows or hides its delete icon.
				if (editDoneText.getText().toString().equalsIgnoreCase(getActivity().getResources().getString(R.string.edit))) {
					editDoneText.setText(getActivity().getResources().getString(R.string.done));
				} else {
					editDoneText.setText(getActivity().getResources().getString(R.string.edit));
				}

				if (adapter!=null)
					adapter.notifyDataSetChanged();
			}
		});

		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login screen is started from the activity with request code 300, so the
				// result goes to the activity's onActivityResult, not this fragment's.
				AppPreferences.getInstance(getActivity()).putBoolean("collection_store_instance",false);
				Intent intent = new Intent(getActivity(), LoginNewActivity.class);
				getActivity().startActivityForResult(intent, 300);

			}
		});


	}

	/**
	 * Fades fadeTarget to 0.3 alpha and fadeResult to full alpha with the short system duration;
	 * fadeResult becomes VISIBLE only once its animation ends.
	 */
	private void applyFadeIn(final View fadeTarget, final View fadeResult) {
		fadeTarget.animate().alpha(.3f).setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime)).setListener(null);
		fadeResult.animate().alpha(1.0f).setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime)).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				fadeResult.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Guarded by isAdded because the AndroidX Fragment.getResources throws when the fragment has
	 * no context.
	 */
	private void applyFadeOut(final View fadeTarget, final View fadeResult) {
		if (isAdded()) {

			fadeTarget
					.animate()
					.alpha(1.0f)
					.setDuration(
							getResources().getInteger(
									android.R.integer.config_longAnimTime))
					.setListener(null);
			fadeResult.animate().alpha(0.0f)
					.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime))
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							fadeResult.setVisibility(View.GONE);
						}
					});

		}
	}

	/**
	 * Holds no list of its own: the item count and each bound row come from the fragment's
	 * articles field, and edit mode comes from editDoneText.
	 */
	private class SavedArticlesAdapter extends RecyclerView.Adapter {

        LayoutInflater inflater;

        public SavedArticlesAdapter(Context context) {
           inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return articles.size();
        }


        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            ArticleViewHolder mHolder = (ArticleViewHolder) holder;

            // Titles may contain HTML markup, which Html.fromHtml renders as styled text.
            mHolder.titleText.setText(Html.fromHtml(((NewsLiveModel.Article) articles.get(position)).getTitle()));


            // The strings "null", "" and "0" all mean no thumbnail, which hides the image frame;
            // for example, a thumb of "0" gives a row with only the text.
            if (!((NewsLiveModel.Article) articles.get(position)).getThumb().equals("null")
                    && !((NewsLiveModel.Article) articles.get(position)).getThumb().equals("")
                    && !((NewsLiveModel.Article) articles.get(position)).getThumb().equals("0")) {
                mHolder.imageFrame.setVisibility(View.VISIBLE);
                mHolder.imageView.setVisibility(View.VISIBLE);
                imageLoader.loadPlaceholderImage(((NewsLiveModel.Article) articles.get(position)).getThumb(), mHolder.imageView);
            } else {
                mHolder.imageFrame.setVisibility(View.GONE);
            }

            if (editDoneText.getText().toString().equalsIgnoreCase(getActivity().getResources().getString(R.string.done))) {
                mHolder.deleteIcon.setVisibility(View.VISIBLE);
            } else {
                mHolder.deleteIcon.setVisibility(View.GONE);
            }

            String dateStr = AppUtils.formatTimeAgo(((NewsLiveModel.Article) articles.get(position)).getDate());
            if (!dateStr.equals("")) {
                mHolder.dateText.setText("");
            } else {
                mHolder.dateText.setText("");

            }

            // The position captured at bind time indexes articles in removeArticle, so it relies
            // on a rebind after each change, which the delete path triggers.
            mHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeArticle(position);
                }
            });

            mHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					// Passes the whole saved-articles model and the tapped index, with an empty
					// category and English language, to the detail screen.
					AppPreferences.getInstance(getActivity()).putBoolean("collection_store_instance",false);
                    Intent i = new Intent(context, DetailedNewsActivity.class);
                    i.putExtra("newsModel",newsModel);
                    i.putExtra("language","en");
                    i.putExtra("tappedPosition",position);
                    i.putExtra("categoryId","");
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Under NewsSideMenuActivity the fragment's startActivityForResult with code
					// 100 routes the result back here; otherwise the stored clicked position is
					// reset to 0 and the screen starts without a result.
					if (getActivity() instanceof NewsSideMenuActivity) {
						startActivityForResult(i,100);
					}else{
						AppPreferences.getInstance(getActivity()).putInt("clicked_collection_pos",0);
						startActivity(i);
					}
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.live_savedarticles, null);
            return new ArticleViewHolder(view);
        }

        private class ArticleViewHolder extends RecyclerView.ViewHolder {

            private TextView titleText, dateText;
            private ImageView imageView, deleteIcon;
            private FrameLayout imageFrame;
            private CardView cardView;

            public ArticleViewHolder(View view) {
                super(view);

                titleText = (TextView) view.findViewById(R.id.mTxtLiveSavedArticlesDesc);
                deleteIcon = (ImageView) view.findViewById(R.id.mLiveSavedArticlesDelete);
                imageView = (ImageView) view.findViewById(R.id.mImgLiveSavedArticles);
                dateText = (TextView) view.findViewById(R.id.mTxtLiveSavedArticleDate);
                imageFrame = (FrameLayout) view.findViewById(R.id.mFrameImg);
                cardView = (CardView) view.findViewById(R.id.mCardViewSavedArticles);

            }
        }
    }

	/**
	 * Deletes the saved article at position and reloads the list, but only when a network is
	 * available; otherwise a toast is shown and nothing changes.
	 */
	private void removeArticle(final int position) {
		BackgroundTask task = new BackgroundTask("deleteArtilce") {
			@Override
			public Object doInBackground(Object... voids) {
				return loadUserDetails((Void[]) voids);
			}

			@Override
			public void onPostExecute(Object o) {
				onDeleteComplete((Void) o);
			}

			@Override
			public void onPreExecute() {
				super.onPreExecute();
				// Dims the grid and shows the overlay before the delete starts; applyFadeOut
				// restores them in onDeleteComplete.
				applyFadeIn(followingGrid,animateLayout);
			}

			public Void loadUserDetails(Void... params) {
				userDetails = dbHelper.getUserDetails();
				return null;
			}

			public void onDeleteComplete(Void result) {
				super.onPostExecute(result);
				// The URL must be read from the old list before it is cleared, because the clear
				// empties the list the position refers to.
				dbHelper.deleteSavedNewsArticle(((NewsLiveModel.Article) articles.get(position)).getUrl());
				articles.clear();
				// The list is reloaded from the database rather than edited in place, so it
				// matches the stored rows after the delete.
				newsModel = dbHelper.getSavedArticles(userDetails.getUuID());
				articles = (ArrayList) newsModel.getArticles();
				// When the last article is removed, the edit button and list are hidden and the
				// empty message is shown.
				if (articles.size()==0) {
					liveTitleText.setVisibility(View.VISIBLE);
					editDoneText.setVisibility(View.GONE);
					followingLayout.setVisibility(View.GONE);
					noFollowingLayout.setVisibility(View.VISIBLE);
					followingText.setText(getResources().getString(R.string.no_saved_news));
				}
				// The adapter exists here because delete icons appear only in rows it created, and
				// it reads the reassigned field, so notifying it shows the new list.
				adapter.notifyDataSetChanged();
				applyFadeOut(followingGrid,animateLayout);

			}
		};
		if (AppUtils.isNetworkAvailable(context)) {
			task.execute(new Void[0]);
		} else {
			Toast.makeText(getActivity(),
					"" + getResources().getString(R.string.no_internet),Toast.LENGTH_LONG).show();
		}
	}

}
