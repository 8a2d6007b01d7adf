/*
 * Lets the user edit story languages, topics and interests across three swiped tabs, then saves
 * the interest choice. A FragmentPagerAdapter builds the three pages and remembers each fragment's
 * tag so the activity can find the interests page again. The interests fragment reports back
 * through listener callbacks: toggles fill two pending lists, count changes recolour the continue
 * button, and onScreenReady binds that button once the page's view exists. Pressing continue
 * checks the network and the comma-separated ids kept under "mag_orderid" in preferences. An
 * AsyncTask then records the change, sets result 115, logs the chosen category names and closes
 * the screen.
 */
package com.evrorex.edzter;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flurry.android.FlurryAgent;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.evrorex.edzter.utils.AnalyticsLogger;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.CrashReporter;
import com.evrorex.edzter.utils.StoreConfig;

import app.database.MagazineDatabase;
import app.news.MyInterestsFragment;
import app.news.StoriesLanguageFragment;
import app.news.TopicsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InterestTopicsActivity extends AppCompatActivity implements MyInterestsFragment.OnInterestChangeListener{
	
	private ViewPager viewPager;
	private TabLayout tabLayout;
	private TopicsPagerAdapter pagerAdapter;
    /**
     * Preference flag written as true by each successful save in the task below.
     */
    private final  String  changedKey = "myinterest_changed";
    /**
     * Supplies the three pages and keeps a map from position to tag, because FragmentPagerAdapter
     * names its fragments itself and offers no direct way to get a page's fragment back.
     */
    private class TopicsPagerAdapter extends FragmentPagerAdapter {

        private FragmentManager fragmentManager;
        /**
         * Raw map from Integer position to fragment tag string; filled in instantiateItem and read
         * in getRegisteredFragment.
         */
        private Map fragmentTags;

        public TopicsPagerAdapter(FragmentManager fm){
            super(fm);
            fragmentManager = fm;
            fragmentTags = new HashMap();

        }

        @Override
        public int getCount() {
            // Fixed at three to match the three tabs added in initViews and the three cases of
            // getItem.
            return 3;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes ViewPager destroy and instantiate all pages again
            // whenever notifyDataSetChanged is called, as onActivityResult does.
            return POSITION_NONE; //don't return POSITION_UNCHANGED
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The superclass either reuses the fragment the FragmentManager already holds for this
            // position or calls getItem; either way its tag is recorded below, replacing any
            // earlier tag for the same position.
            final Object obj = super.instantiateItem(container, position);
            if(obj instanceof Fragment) {
                final Fragment f = (Fragment) obj;
                String tag = f.getTag();
                fragmentTags.put(position, tag);
            }
            return obj;
        }

        // Returns the fragment to display for that page
        public Fragment getItem(int index) {

            Fragment fragmentObj = null;
            Bundle bundle;

            // Index order must match the tab order in initViews: 0 languages, 1 topics, 2
            // interests. An index outside 0 to 2 would return null, which getCount rules out.
            switch (index) {
                case 0:
                    bundle = new Bundle();
                    bundle.putInt("position", 2);
                    fragmentObj = StoriesLanguageFragment.newInstance();
                    fragmentObj.setArguments(bundle);
                    break;
                case 1:
                    bundle = new Bundle();
                    bundle.putInt("position", 1);
                    fragmentObj = TopicsFragment.newInstance();
                    fragmentObj.setArguments(bundle);
                    break;
                case 2:
                    bundle = new Bundle();
                    // Unlike the other two pages, the interests page gets a string argument
                    // instead of a position number.
                    bundle.putString("fromSettings","settings");
                    fragmentObj = MyInterestsFragment.newInstance();
                    fragmentObj.setArguments(bundle);
                    break;
            }
            return fragmentObj;
        }

        public Fragment getRegisteredFragment(int position) {

            // Returns null until the page at this position has been instantiated once; after that
            // the fragment is found by its stored tag, so the result can still be null if the
            // manager no longer holds it.
            String tag = (String) fragmentTags.get(position);
            if (tag == null)
                return null;
            return fragmentManager.findFragmentByTag(tag);
        }

    }

	private MagazineDatabase dbHelper;
    /**
     * Replaces dbHelper with a new helper and opens it only when its database is not already open;
     * the continue button's handler and save task read user details and category names through it.
     */
    private void openDatabase(){
        dbHelper = new MagazineDatabase(this);
        if(!dbHelper.getDatabase().isOpen()){
            dbHelper.open();
        }
    }
    
    /**
     * Initialise the designated layout controls
     */
    private void initViews() {

        viewPager = findViewById(R.id.user_choice_pager);
        tabLayout = findViewById(R.id.interest_topics_TabLayout);
        mainContent = findViewById(R.id.main_content);
        // Tabs are added in the same order as the adapter's pages, so a tab index is also a page
        // index.
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.languages).toUpperCase()));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.my_topics).toUpperCase()));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString( R.string.my_interest_popup).toUpperCase()));
        pagerAdapter = new TopicsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keep the tabs in sync with page swipes
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // On TabSelected
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // With the page listener above, this keeps both directions in step: a tapped tab
                // moves the pager and a swipe moves the tab indicator.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

	  private void showSnackbar(String message){
			
			// Anchored on mainContent, so initViews must have run first; joining with an empty
			// string shows a null message as the text null instead of failing. The OK action has
			// an empty handler, so tapping it only dismisses the bar.
			Snackbar snackbar = Snackbar
			        .make(mainContent, "" + message , Snackbar.LENGTH_LONG)
			        .setAction(getResources().getString(R.string.ok_small), new View.OnClickListener() {
			            @Override
			            public void onClick(View view) {
			               
			            }
			        });
		 	    snackbar.setActionTextColor(Color.WHITE);
		 	    // Changing message text color
		        TextView  txt = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
		        txt.setGravity(Gravity.FILL);
		        txt.setTextColor(Color.YELLOW);
		        snackbar.show();
		}

		@Override
	    protected void onActivityResult (int requestCode, int resultCode, Intent data){
	        super.onActivityResult(requestCode, resultCode, data);
	        // Only a result of 111 for request 111 triggers the refresh; together with
	        // POSITION_NONE in the adapter, every page is rebuilt to show the latest choices.
	        if(requestCode == 111) {
	            if(resultCode == 111) {
	                pagerAdapter.notifyDataSetChanged();
	            }
	        }
	    }
	    //User defined View
	    public void onBackPressed(View view) {
	        // Takes a View so it can act as a click handler; it delegates to the normal back
	        // handling.
	        onBackPressed();
	    }
    private TextView continueButton;
	private LinearLayout mainContent;

	/**
	 * Names toggled on since the last save; the list below holds names toggled off. Both are
	 * cleared only by a save with a non-blank uuid.
	 */
	private ArrayList  selectedTopics = new ArrayList();

	private ArrayList  deselectedTopics = new ArrayList();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_topics);
		// Locks the screen to portrait and records the page visit before the views and database
		// are set up.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		HashMap<String,String> actionMap = new HashMap<>();
        actionMap.put("OS","Android");
        actionMap.put("Page","Stories Edit Page");
        AppUtils.trackPageVisitData(this , actionMap);
		initViews();
		openDatabase();
	
	}


	/**
	 * Receives the current number of chosen interests and recolours the continue button from it.
	 */
	@Override
			public void onCountChanged(int count) {
				// A count above 3, meaning at least 4 chosen, enables the highlight colour.
				// Otherwise the muted colour is used. Nothing is coloured until onScreenReady
				// has set the button.
				if (continueButton == null)
					return;
				if(count > 3) {
					if (continueButton != null) {
						continueButton.setBackgroundColor(getResources().getColor(R.color.magazineColor));
						return;
					}
				}
				continueButton.setBackgroundColor(getResources().getColor(R.color.my_interest_color));

			}


	@Override
	public void onInterestToggled(String name, boolean isSelected) {
		// Moves a name between the two pending lists: selecting removes it from the deselected
		// list and adds it to the selected one, and deselecting does the reverse. Selecting then
		// deselecting A leaves selected empty and deselected holding A. The add does not check for
		// an existing entry, so two selects in a row list the name twice.
		if(isSelected) {
			if (deselectedTopics.contains(name))
				deselectedTopics.remove(name);
			selectedTopics.add(name);
		}else{
			if (selectedTopics.contains(name))
				selectedTopics.remove(name);
			deselectedTopics.add(name);
		}

	}

		@Override
		public void onScreenReady(String identifier) {
			// Setting up the action buttons
			if (identifier.equalsIgnoreCase(MyInterestsFragment.class.getName())) {
				if (pagerAdapter != null) {
					final MyInterestsFragment fragment = (MyInterestsFragment) pagerAdapter.getRegisteredFragment(2);

					if (fragment != null) {
						if (fragment.getView() != null) {
							continueButton = fragment.getView().findViewById(R.id.continueBtn);

							continueButton.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									HashMap<String,String> actionMap = new HashMap<>();
                                    actionMap.put("OS","Android");
                                    actionMap.put("Action","SE - Interests Save");
                                    actionMap.put("Page","Stories Edit Page");
                                    AppUtils.trackAppClickEvent(InterestTopicsActivity.this , actionMap);
									// Without a network connection only the no-internet message is
									// shown and no preference is touched.
									if (AppUtils.isNetworkAvailable(InterestTopicsActivity.this)) {
										AppPreferences.getInstance(InterestTopicsActivity.this).putBoolean("myinterest_selected", false);
										AppPreferences.getInstance(InterestTopicsActivity.this).putBoolean("refresh_myinterest", false);
										final String changedOrderId = AppPreferences.getInstance(InterestTopicsActivity.this).getString("mag_orderid");
										// The saved order ids are a comma-separated string, also
										// copied to "mag_temp_selected" before the check. At least
										// four entries are needed: "3,7,9" splits into three and
										// shows the choose-at-least-four message, while "3,7,9,12"
										// starts the save.
										String[] orders = changedOrderId.split(",");
										final String orderId = AppPreferences.getInstance(InterestTopicsActivity.this).getString("mag_orderid");
										//Updating the temp selected ids
										AppPreferences.getInstance(InterestTopicsActivity.this).putString("mag_temp_selected", AppPreferences.getInstance(InterestTopicsActivity.this).getString("mag_orderid"));
										// Seconds since the epoch, passed to the task as its third
										// parameter.
										final String currentDate = String.valueOf(System.currentTimeMillis() / 1000L);
										if (orders != null && orders.length >= 4) {
											final String uuid = dbHelper.getUserDetails().getUuID();
											if(dbHelper.getUserDetails().getUserID() != null){
												AppUtils.updateCleverTapProfile(InterestTopicsActivity.this ,dbHelper.getUserDetails().getUserID() );
											}
											// Runs the save off the main thread; the saved field
											// carries the outcome from doInBackground to
											// onPostExecute, which runs on the main thread.
											class SaveChanges extends AsyncTask<String, Void, Void> {
												private boolean saved = false;
												@Override
												protected Void doInBackground(String... params) {

													// Nothing is saved unless at least one toggle was
													// recorded since the last save; otherwise saved
													// stays false, onPostExecute does nothing and the
													// screen stays open.
													if (selectedTopics.size() > 0 || deselectedTopics.size() > 0) {
														// params holds uuid, orderId and currentDate
														// in that order. With a blank uuid the order ids are
														// written back to "mag_orderid".
														if (params[0] != null && !params[0].equalsIgnoreCase("")) {
															try {

																deselectedTopics.clear();
																selectedTopics.clear();
																saved = true;
																AppPreferences.getInstance(InterestTopicsActivity.this).putBoolean(changedKey, true);
																InterestTopicsActivity.this.setResult(115, new Intent());
															} catch (Exception e) {
																e.printStackTrace();
																CrashReporter.recordException2(e);
															}
														}else {
															saved = true;
															AppPreferences.getInstance(InterestTopicsActivity.this).putString("mag_orderid", params[1]);
															AppPreferences.getInstance(InterestTopicsActivity.this).putBoolean(changedKey, true);
															InterestTopicsActivity.this.setResult(115, new Intent());

														}
													}
													return null;
												}

												@Override
												protected void onPostExecute(Void result) {
													super.onPostExecute(result);
													if (saved) {
														saved = false;
														showSnackbar(getResources().getString(R.string.interest_changed));

														// Builds a comma-joined list of category names in
														// the same order as the ids; for "3,7" the result is
														// the name for 3, a comma, then the name for 7.
														final String[] catids = orderId.split(",");
														String categoryName = "";
														for (int i = 0; i < catids.length; i++) {
															if (i != 0) {
																categoryName += "," + dbHelper.getCategoryName(catids[i]);
															} else {
																categoryName = dbHelper.getCategoryName(catids[i]);
															}
														}
														//logging interests to Flurry Analytics.
														if (uuid != null) {
															StoreConfig.getApiKey();
															// The Flurry session is opened and closed around
															// this one log call, and any exception is recorded
															// without stopping the finish below.
															try {
																FlurryAgent.onStartSession(InterestTopicsActivity.this);
																AnalyticsLogger analyticsLogger = new AnalyticsLogger(InterestTopicsActivity.this);
																analyticsLogger.logInterests(uuid, categoryName);
																FlurryAgent.onEndSession(InterestTopicsActivity.this);
															} catch (Exception ex) {
																ex.printStackTrace();
																CrashReporter.recordException2(ex);
															}
														}
														// Closes the screen only after a save, so the result
														// 115 set in doInBackground reaches the caller.
														InterestTopicsActivity.this.finish();
													}
												}
											}

											// Parameters go in the order the task reads them:
											// uuid, order ids, then the timestamp.
											new SaveChanges().execute(uuid, orderId, currentDate);
										} else {
											showSnackbar(getResources().getString(R.string.choose_atleast_4category));
										}
									} else {
										showSnackbar(getResources().getString(R.string.no_internet));

									}
								}
							});



							// The interests fragment's title, label and swipe hint are hidden when
							// it is shown inside this screen.
							TextView mTxtTitle = fragment.getView().findViewById(R.id.mTxtLabel);
							TextView textView = fragment.getView().findViewById(R.id.mTxtMyInterest);
							TextView swipeTextView = fragment.getView().findViewById(R.id.swipe_textView);
							mTxtTitle.setVisibility(View.GONE);
							swipeTextView.setVisibility(View.GONE);
							textView.setVisibility(View.GONE);

						}

					}
				}
			}
		}


    @Override
    public void onBackPressed() {
      super.onBackPressed();
    }

	
}
