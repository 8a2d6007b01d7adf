/*
 * Runs a five-page onboarding pager locked to portrait, with a translucent status bar. Each page
 * is a SectionFragment that picks its image, title and description by a 1-based section number.
 * The activity keeps the current page index, redraws the five indicator dots, and on the last page
 * (index 4) swaps skip and next for the finish control and shows the gold logo. Skip and finish
 * each record a click event with a different "Action" value, then open HomeActivity and close this
 * screen. The gold logo reaches the activity through a static field that each fragment sets when
 * it builds its view.
 */
package com.evrorex.edzter;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evrorex.edzter.utils.AppUtils;

import java.util.HashMap;

public class WalkthroughActivity extends AppCompatActivity {
	private SectionsPagerAdapter sectionsAdapter;
	private ViewPager            viewPager;
	private Button               nextButton, skipButton;
	private LinearLayout         finishLayout, indicatorsLayout;
	/**
	 * Index of the page on screen, 0 to 4; onPageSelected keeps it in step and the next button
	 * advances it.
	 */
	private int                  currentPage = 0;
	private ImageView            indicator0, indicator1, indicator2, indicator3, indicator4, indicators[];
	/**
	 * Static so that the static SectionFragment can hand its logo view to the activity; it holds
	 * the view from whichever fragment ran onCreateView most recently.
	 */
	private static ImageView goldImage;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Lets the layout draw under the status bar, and the stable flag keeps the insets fixed,
		// so the 80% translucent black status bar colour shows over the content.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.black_trans80));
		setContentView(R.layout.activity_walkthrough);

		sectionsAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		nextButton = findViewById(R.id.intro_btn_next);
		skipButton = findViewById(R.id.intro_btn_skip);
		finishLayout =findViewById(R.id.intro_btn_finish);
		indicator0 =  findViewById(R.id.intro_indicator_0);
		indicator1 =  findViewById(R.id.intro_indicator_1);
		indicator2 =  findViewById(R.id.intro_indicator_2);
		indicator3 =  findViewById(R.id.intro_indicator_3);
		indicator4 = findViewById(R.id.intro_indicator_4);
		// The order must match the page positions, because updateIndicators uses the position
		// directly as the index into this array.
		indicators = new ImageView[]{indicator0, indicator1, indicator2, indicator3, indicator4};
		viewPager = findViewById(R.id.container);
		indicatorsLayout = findViewById(R.id.layout_indicators);
		viewPager.setAdapter(sectionsAdapter);
		viewPager.setCurrentItem(currentPage);
		// The page listener is registered only below, so the first dot is set here; otherwise no
		// dot would be marked until the first swipe.
		updateIndicators(currentPage);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected (int position){
				currentPage = position;
				updateIndicators(currentPage);
				// Position 4 is the last of the five pages from getCount. Swiping to page 4 hides
				// skip and next and shows finish and the logo; returning to any earlier page
				// reverses this.
				skipButton.setVisibility(position == 4 ? View.GONE : View.VISIBLE);
				nextButton.setVisibility(position == 4 ? View.GONE : View.VISIBLE);
				finishLayout.setVisibility(position == 4 ? View.VISIBLE: View.GONE);
				goldImage.setVisibility(position==4?View.VISIBLE : View.GONE);

			}

			@Override
			public void onPageScrolled ( int position, float positionOffset,
			int positionOffsetPixels){

			}

			@Override
			public void onPageScrollStateChanged ( int state){

			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only requests the move, with a smooth scroll; onPageSelected then sets
				// currentPage from the real position and updates the dots and buttons.
				currentPage ++;
				viewPager.setCurrentItem(currentPage, true);
			}
		});

		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skip and finish send the same event properties except "Action", so analytics can
				// tell the two exits apart.
				HashMap<String, String> props = new HashMap<>();
				props.put("OS", "Android");
				props.put("Type", "Home Page");
				props.put("Action", "Skip");
			    props.put("Page","On Board Page");
				AppUtils.trackAppClickEvent(WalkthroughActivity.this, props);
				finishToHome();
			}
		});

		finishLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> props = new HashMap<>();
				props.put("OS", "Android");
				props.put("Type", "Home Page");
				props.put("Action", "Start Reading");
				props.put("Page","On Board Page");
				AppUtils.trackAppClickEvent(WalkthroughActivity.this, props);
				finishToHome();
			}
		});
	}

	/**
	 * Finishing after the start removes the walkthrough from the back stack, so back from home
	 * does not return here.
	 */
	private void finishToHome(){
		Intent intent = new Intent(WalkthroughActivity.this, HomeActivity.class);
		startActivity(intent);
		finish();
	}
	/**
	 * Marks only the dot whose index equals position. For position 2, dot 2 gets the selected
	 * drawable and dots 0, 1, 3 and 4 the unselected one; a position outside 0 to 4 leaves every
	 * dot unselected.
	 */
	void updateIndicators(int position) {
		for (int i = 0; i < indicators.length; i++) {
			indicators[i].setBackgroundResource(i == position ? R.drawable.indicator_selected : R.drawable.indicator_unselected);
		}
	}

	/**
	 * Supplies a fixed set of five fragment pages to the pager.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Page positions are 0-based and section numbers 1-based, so page 0 becomes section 1 and
		 * page 4 section 5.
		 */
		@Override
		public Fragment getItem(int position) {
			// Called to instantiate the fragment for the given page.
			return SectionFragment.newInstance(position + 1);
		}

		@Override
		public int getCount() {
			return 5;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
				case 0:
					return "SECTION 1";
				case 1:
					return "SECTION 2";
				case 2:
					return "SECTION 3";
			}
			return null;
		}
	}

	/**
	 * Holds three parallel arrays of five entries; the section number minus one picks the same
	 * index from each.
	 */
	public static class SectionFragment extends Fragment {
		ImageView    sectionImage, goldLogo;
		String       goldText;
		int[]        sectionImages;
		String[]     sectionTitles;
		String[]     sectionDescriptions;

		public SectionFragment() {
			this.sectionImages = new int[]{R.drawable.onboard_one,
					R.drawable.onboard_two,
					R.drawable.onboard_three,
					R.drawable.onboard_four,
					R.drawable.onboard_five};
			// The fifth title goes through Html.fromHtml and then toString, which keeps the text
			// but drops the colour span; that plain string is also stored in goldText.
			this.sectionTitles = new String[]{"Best-Selling Titles", "Personalized Stories", "Newsleaf Connect", "My Collections", goldText=Html.fromHtml("Newsleaf"+" <font color='#f9cb2d'>GOLD</font>").toString()};
			this.sectionDescriptions = new String[]{"Read 12,500+ magazines and newspapers across 40+ categories",
					"Explore premium stories curated from best-selling titles",
					"Connect with millions of readers and discover similar interests on Newsleaf",
					"Get quick access to your bookmarks, clips, purchases, downloads and more",
					"Access 5,000+ magazines, newspapers and premium stories with just one subscription"};
		}

		/**
		 * The section number travels in the arguments bundle, which the fragment framework
		 * restores when it recreates the fragment, rather than in a constructor parameter.
		 */
		public static SectionFragment newInstance(int sectionNumber) {
			SectionFragment fragment = new SectionFragment();
			Bundle          args     = new Bundle();
			args.putInt("section_number", sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_pager, container, false);
			TextView sectionLabel = view.findViewById(R.id.section_label);
			TextView sectionDescription = view.findViewById(R.id.section_desc);
			sectionImage = view.findViewById(R.id.section_img);
			goldLogo = view.findViewById(R.id.img_gold);
			// Each page's logo view overwrites the shared static, so the activity's listener acts
			// on the logo of the page built last.
			goldImage=goldLogo;
			// Section 5 gives index 4, the last image, title and description; a section number
			// outside 1 to 5 would index past the arrays.
			sectionImage.setBackgroundResource(sectionImages[getArguments().getInt("section_number") - 1]);
			sectionLabel.setText(sectionTitles[getArguments().getInt("section_number") - 1]);
			sectionDescription.setText(sectionDescriptions[getArguments().getInt("section_number") - 1]);
			return view;
		}
	}
}
