/*
 * Runs the interest picker: a one-page ViewPager hosts MyInterestsFragment, which reports its
 * selection count back through OnInterestChangeListener. The activity recolours the done button
 * based on that count and wires or clears its click listener. On submit it reads the
 * comma-separated "mag_orderid" preference, asks for at least four entries, then sets the
 * interest-changed flag and moves to HomeActivity. The back key is ignored, so submitting is the
 * way forward.
 */
package com.evrorex.edzter;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.database.MagazineDatabase;
import app.news.MyInterestsFragment;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.views.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserChoiceActivity extends AppCompatActivity implements View.OnClickListener, MyInterestsFragment.OnInterestChangeListener{

	private LinearLayout linearLayout;

	private ProgressBar progressBar;

	private ViewPager viewPager;

	private FragmentAdapter pagerAdapter;

	private CirclePageIndicator pageIndicator;

	private AppCompatButton doneButton;

	private AppPreferences prefs;

	private MagazineDatabase dbHelper;

	/**
	 * Preference key set to true after a successful submit.
	 */
	private final String interestChangedKey = "myinterest_changed";

	private ArrayList choices = new ArrayList();

	/**
	 * Latest count reported by the fragment; PageChangeListener reads it to decide whether the
	 * button is active.
	 */
	private int selectedCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_user_choices);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		bindViews();
		setupPager();
	}

	
	private void setupPager()
	{
		prefs = AppPreferences.getInstance(this);

		dbHelper = new MagazineDatabase(this);
		// Opens the database only if it is not already open.
		if(!dbHelper.getDatabase().isOpen()){
		dbHelper.open();}

		pagerAdapter = new FragmentAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		viewPager.addOnPageChangeListener(new PageChangeListener());
		doneButton.setBackgroundColor(getResources().getColor(R.color.my_interest_color));
		// The button starts inert until the fragment reports a count through onCountChanged.
		doneButton.setOnClickListener(null);
		doneButton.setText(getResources().getString(R.string.build_evrorex));

	}

	private void bindViews()
	{
		linearLayout = (LinearLayout)findViewById(R.id.activity_user_choice_linear);
		progressBar = (ProgressBar)findViewById(R.id.activity_user_choice_progress);
		viewPager = (ViewPager)findViewById(R.id.user_choice_pager);
		pageIndicator = (CirclePageIndicator)findViewById(R.id.user_choice_circular_indicator);
		pageIndicator.setmExtraSpacing(10);
		doneButton = (AppCompatButton)findViewById(R.id.user_choice_done);

		viewPager.setOffscreenPageLimit(1);
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		switch (id) {
		case R.id.user_choice_done:
			submitChoices();
			break;

		default:
			break;
		}
	}

	private void submitChoices()
	{
		// With no network the click does nothing and shows no message.
		if(AppUtils.isNetworkAvailable(UserChoiceActivity.this)) {

			AppPreferences.getInstance(UserChoiceActivity.this).putBoolean("myinterest_selected",false);
			AppPreferences.getInstance(UserChoiceActivity.this).putBoolean("refresh_myinterest",false);
			// Copies the current mag_orderid into mag_temp_selected before the count check, so the
			// copy is made even when the dialog then blocks submission.
			AppPreferences.getInstance(UserChoiceActivity.this).putString("mag_temp_selected",AppPreferences.getInstance(UserChoiceActivity.this).getString("mag_orderid"));
			String selected = prefs.getString("mag_orderid");
			// Splits on commas: "3,7,9" gives 3 items and opens the minimum dialog, while
			// "3,7,9,12" gives 4 and proceeds. An empty string gives one empty item.
			String[] selectedList = selected.split(",");
			if (selectedList == null || selectedList.length < 4) {
				showMinimumDialog();
			} else {
				selected = prefs.getString("mag_orderid");
				prefs.putString("mag_orderid", selected);
				prefs.putBoolean(interestChangedKey, true);
				// Finishing after starting HomeActivity removes this screen from the back stack.
				startActivity(new Intent(this, HomeActivity.class));
				finish();
			}
		}
	}
	private void showMinimumDialog() {

		new AlertDialog.Builder(UserChoiceActivity.this, R.style.AppCompatAlertDialogStyle)
				.setTitle(getResources().getString(R.string.oops)).setMessage(getResources().getString(R.string.atleat_4)).setPositiveButton(getResources().getString(R.string.ok_small), new DialogInterface.OnClickListener() {
					// The OK button only dismisses the dialog.
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	@Override
	public void onInterestToggled(String choice, boolean isSelected) {
	}

	@Override
	public void onCountChanged(int count) {
		selectedCount = count;
		// More than 3, meaning at least 4, gets the active colour. Both branches attach the
		// listener, so a click with fewer selections still reaches submitChoices and shows the
		// minimum dialog.
		if(count > 3)
		{
			doneButton.setBackgroundColor(getResources().getColor(R.color.magazineColor));
			doneButton.setOnClickListener(this);
		}
		else
		{
			doneButton.setBackgroundColor(getResources().getColor(R.color.my_interest_color));
			doneButton.setOnClickListener(this);
		}
	}

	@Override
	public void onScreenReady(String tag) {
		// Hides the fragment's own continue button and label, since this activity supplies its own
		// done button.
		if(tag.equalsIgnoreCase(MyInterestsFragment.class.getName()))
		{
			if(pagerAdapter != null)
			{
				// Position 0 is the adapter's only page.
				MyInterestsFragment f = (MyInterestsFragment) pagerAdapter.getExistingFragment(0);
				if(f != null && f.getView() != null)
				{
					TextView continueBtn = (TextView) f.getView().findViewById(R.id.continueBtn);
					continueBtn.setVisibility(View.GONE);
					TextView mTxtLabel = (TextView) f.getView().findViewById(R.id.mTxtLabel);
					mTxtLabel.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Records the tag FragmentPagerAdapter gives each fragment by position, so getExistingFragment
	 * can fetch the live instance from the FragmentManager.
	 */
	private class FragmentAdapter extends FragmentPagerAdapter
	{
		private Map tags;
		private FragmentManager fragmentManager;

		public FragmentAdapter(FragmentManager fm)
		{
			super(fm);
			fragmentManager = fm;
			tags = new HashMap();
		}

		@Override
		public int getCount()
		{
			return 1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// super may return a fragment restored by the manager instead of calling getItem, so
			// recording the tag here covers both cases.
			Object o = super.instantiateItem(container, position);
			if(o instanceof Fragment)
			{
				String tag = ((Fragment)o).getTag();
				tags.put(position, tag);
			}
			return o;
	    }

		@Override
		public Fragment getItem(int position)
		{
			return MyInterestsFragment.newInstance();
		}

		public Fragment getExistingFragment(int position)
		{
			String tag = (String) tags.get(position);
			// Returns null until the page at that position has been instantiated.
			if(tag == null)
				return null;
			return fragmentManager.findFragmentByTag(tag);
		}
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Unlike onCountChanged, fewer than 4 selections clear the listener here, so the
			// button ignores clicks.
			if(selectedCount > 3)
			{
				doneButton.setBackgroundColor(getResources().getColor(R.color.magazineColor));
				doneButton.setOnClickListener(UserChoiceActivity.this);
			}
			else
			{
				doneButton.setBackgroundColor(getResources().getColor(R.color.my_interest_color));
				doneButton.setOnClickListener(null);
			}
			doneButton.setText(getResources().getString(R.string.build_evrorex));
		}
	}

	/**
	 * The empty body keeps the back key from leaving the picker.
	 */
	@Override
	public void onBackPressed(){

	}

}
