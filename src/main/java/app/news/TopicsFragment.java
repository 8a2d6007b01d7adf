/*
 * Shows the signed-in user's followed topics as tappable chips in a flow layout, plus a horizontal
 * list of hot topics they can follow. onCreate opens the database, so it must run before
 * onCreateView, which reads the user details and, if there is a user id and a network, calls
 * loadFollowingTopics to build chips from stored names and start the recommended-keywords task.
 * Picking a hot topic sends a follow request and adds a chip at the front. In edit mode, tapping a
 * chip's tick sends an unfollow request and removes the chip. onFollowChanged then writes the
 * outcome to the database, using the shared keyword field.
 */
package app.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.HotTopicsAdapter;
import app.database.MagazineDatabase;

import com.google.android.material.snackbar.Snackbar;
import com.evrorex.edzter.ArticleListNewActivity;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.Following;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.login.LoginNewActivity;
import com.evrorex.edzter.task.ArticlesRecommendedTask;
import com.evrorex.edzter.task.FollowToggleTask;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.views.FlowLayout;
import com.evrorex.edzter.views.EvrorexTextViewHindRegular;
import com.evrorex.edzter.views.SpinnerDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TopicsFragment extends Fragment implements ArticlesRecommendedTask.RecommendedKeywordsListener, HotTopicsAdapter.OnCollectionSelectedListener, FollowToggleTask.FollowListener {

	private FlowLayout favFlowLayout;
	private LinearLayout loginLayout, noTopicsLayout, hotTopicsLayout;
	private TextView liveFollowingText, followingDescText;
	private Button loginButton;
	private FrameLayout mainLayout;
	private Context context;
	/**
	 * Followed topic names read from the database; onKeywordsLoaded uses them to drop
	 * already-followed topics from the hot list.
	 */
	private List followingTopics = new ArrayList();
	private MagazineDatabase db;
	private RecyclerView hotTopicsList;
	private HotTopicsAdapter adapter;
	/**
	 * Topic of the most recent follow or unfollow request; onFollowChanged reads it to decide
	 * which database row to save or delete, so a newer tap overwrites it before an older result
	 * arrives.
	 */
	private String keyword = "";
	/**
	 * One tick icon per chip, so the Edit toggle can show or hide every tick at once.
	 */
	private ArrayList<ImageView> selectedTicks = new ArrayList<ImageView>();
	private UserDetails userDetails;
	private boolean editing = false;
	private TextView editText;
	private SpinnerDialog progressDialog;
	private View shadowView;
	private RelativeLayout titleLayout;

    public TopicsFragment() {
        // Required empty public constructor
    }
	/**
	 * Builds one chip. With position -1 it appends the chip and URL-decodes the label; any other
	 * position inserts the chip at that index, keeps the name undecoded, and shows the tick at
	 * once if edit mode is on.
	 */
	private void addTopicView(final String name, int position){
		final LinearLayout linearLayout = new LinearLayout(getActivity());
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);

		final EvrorexTextViewHindRegular label = new EvrorexTextViewHindRegular(getActivity());
		String topicName = name;
		if (position == -1) {
			try {
				// For example, "hot%20news" displays as "hot news"; this decoding only runs on the
				// append path.
				topicName = URLDecoder.decode(topicName, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		label.setText(topicName);
		label.setMaxLines(1);
		label.setTextSize(13);
		label.setTextColor(Color.WHITE);
		// The tag keeps the raw, undecoded name, which is what gets sent as the keyword in follow
		// requests.
		label.setTag(name);
		linearLayout.addView(label);

		final ImageView iconCheck = new ImageView(getActivity());
		iconCheck.setImageResource(R.drawable.white_selected_tick);
		iconCheck.setVisibility(View.GONE);
		float iconSize = AppUtils.dpToPixels(15, getActivity());
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams((int)iconSize, (int)iconSize);
		imgParams.setMargins((int)AppUtils.dpToPixels(5, getActivity()), 0, 0, 0);
		iconCheck.setLayoutParams(imgParams);
		linearLayout.addView(iconCheck);
		selectedTicks.add(iconCheck);

		linearLayout.setBackground(androidx.core.content.ContextCompat.getDrawable(getActivity(),R.drawable.topics_selected));
		int padding = (int)AppUtils.dpToPixels(10, getActivity());
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setPadding(padding, 5, padding, 5);

		// Fixed 30dp chip height; the 12 margins are raw pixels, not dp.
		final FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, (int) AppUtils.dpToPixels(30, getActivity()));
		layoutParams.rightMargin = 12;
		layoutParams.bottomMargin = 12;
		layoutParams.topMargin = 12;
		layoutParams.leftMargin = 12;
		linearLayout.setLayoutParams(layoutParams);
		if (position == -1) {
			favFlowLayout.addView(linearLayout);
		} else {
			if (editing){
				iconCheck.setVisibility(View.VISIBLE);
				iconCheck.setImageResource(R.drawable.white_selected_tick_new);
			}
			favFlowLayout.addView(linearLayout, position);
		}
		label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The tag is uppercased before decoding, so the title and topicsFollow extras
					// carry the uppercase, decoded form.
					String tagName = String.valueOf(label.getTag()).toUpperCase(Locale.US);
					tagName = URLDecoder.decode(tagName, "UTF-8");
					HashMap<String, String> payload = new HashMap<>();
					payload.put("OS","Android");
					payload.put("Action", "SE - Keyword Tapped - " + tagName);
					payload.put("Page", "Stories Edit Page");
					AppUtils.trackAppClickEvent(getActivity(), payload);

					Intent intent = new Intent(context, ArticleListNewActivity.class);
					intent.putExtra("storiesType", 3);
					intent.putExtra("title", tagName);
					intent.putExtra("sub_title", "");
					intent.putExtra("topicsFollow", tagName);
					startActivity(intent);
				}catch (Exception ex){
					ex.printStackTrace();
				}
			}
		});
		iconCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ticks only respond in edit mode; outside it they are hidden anyway.
				if (editing) {
					progressDialog.show();
					if (userDetails == null) {
						userDetails = db.getUserDetails();
					}
					keyword = String.valueOf(label.getTag());
					HashMap<String, String> payload = new HashMap<>();
					payload.put("OS","Android");
					payload.put("Action", "SE - Keyword remove - " + keyword);
					payload.put("Page", "Stories Edit Page");
					AppUtils.trackAppClickEvent(getActivity(), payload);
					// Type "2" asks to unfollow; onFollowChanged later deletes the keyword from
					// the database. The chip and its tick are removed right away, without waiting
					// for that result.
					new FollowToggleTask(getActivity(), TopicsFragment.this, keyword, "2", userDetails.getUuID(), "en");
					favFlowLayout.removeView(linearLayout);
					selectedTicks.remove(iconCheck);
				}
			}
		});
	}

    public static TopicsFragment newInstance() {
		return new TopicsFragment();
    }

	private void bindLoginButton(){
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The preference is reset before login starts; request code 111 goes through the
				// activity, so the activity receives the result.
				AppPreferences.getInstance(getActivity()).putBoolean("collection_store_instance", false);
				Intent intent = new Intent(getActivity(), LoginNewActivity.class);
				getActivity().startActivityForResult(intent, 111);
			}
		});
	}

	private void showSnackbar(String msg) {
		String message = "";
		message += msg;
		Snackbar snackbar = Snackbar.make(mainLayout, "" + message, Snackbar.LENGTH_LONG);
		View sbView = snackbar.getView();
		TextView tv = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
		tv.setGravity(android.view.Gravity.FILL_VERTICAL);
		tv.setTextColor(Color.YELLOW );
		tv.setAllCaps(false);
		snackbar.show();
	}

	/**
	 * Assumes userDetails is already set; onCreateView loads it before calling this.
	 */
	public void loadFollowingTopics(){
		if (userDetails.getUuID() != null && !userDetails.getUuID().equals("")) {
			// The recommended task starts before followingTopics is reloaded below;
			// onKeywordsLoaded filters against whatever list the field holds when it runs.
			new ArticlesRecommendedTask().start(userDetails.getUuID(), userDetails.getStoreID(), this);

			noTopicsLayout.setVisibility(View.GONE);
			followingTopics = db.getFollowingNames(userDetails.getUuID());

			// The view updates are skipped if the fragment is no longer attached to an activity.
			if (getActivity() != null && isAdded()) {
				if (followingTopics.size() > 0) {
					titleLayout.setVisibility(View.VISIBLE);
					// Clears the old chips first so a reload does not duplicate them.
					favFlowLayout.removeAllViews();
					for (String topic : (List<String>) followingTopics) {
						addTopicView(topic, -1);
					}
				} else {
					noTopicsLayout.setVisibility(View.VISIBLE);
					liveFollowingText.setVisibility(View.VISIBLE);
					liveFollowingText.setText(getResources().getString(R.string.no_following_topics));
				}
			}
		}else {
			noTopicsLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
			hotTopicsLayout.setVisibility(View.GONE);
			shadowView.setVisibility(View.GONE);
		}
	}

    @Override
    public void onKeywordsLoaded(ArrayList keywordList) {
        // A null or empty result hides the whole hot-topics section and its shadow.
        if (keywordList != null && keywordList.size() != 0) {
            //remove following topics from hot trending
            for (String topic : (List<String>) followingTopics) {
                // remove drops only the first match. For example, [A, B, C] with following [B]
                // becomes [A, C].
                if (keywordList.contains(topic)) {
                    keywordList.remove(topic);
                }
            }
            adapter = new HotTopicsAdapter(keywordList, TopicsFragment.this);
            hotTopicsList.setAdapter(adapter);
        }else {
			hotTopicsLayout.setVisibility(View.GONE);
			shadowView.setVisibility(View.GONE);
		}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is kept for intents and database access while the fragment is created.
        context = getActivity();

        db = new MagazineDatabase(context);
        // Opens the database only when it is not already open, so a reused helper is not opened
        // twice.
        if (!db.getDatabase().isOpen()) {
            db.open();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_topics_fragment, null);

		progressDialog = new SpinnerDialog(getContext(), true);

		mainLayout = (FrameLayout) view.findViewById(R.id.main_layout);
		loginLayout = (LinearLayout) view.findViewById(R.id.mlinear_following_login);
		noTopicsLayout = (LinearLayout) view.findViewById(R.id.mlinear_no_following);
		liveFollowingText = (TextView) view.findViewById(R.id.mtxt_live_following);
		followingDescText = (TextView) view.findViewById(R.id.mtxt_following_desc);
		loginButton = (Button) view.findViewById(R.id.btn_following_login);
		favFlowLayout = (FlowLayout) view.findViewById(R.id.fav_flow_layout);
		hotTopicsLayout = (LinearLayout) view.findViewById(R.id.hot_topics_layout);
		shadowView = view.findViewById(R.id.shadow_view);
		hotTopicsList = (RecyclerView) view.findViewById(R.id.hot_topics);
		editText = (TextView) view.findViewById(R.id.txt_edit);
		titleLayout = (RelativeLayout) view.findViewById(R.id.topics_title_layout);

		LinearLayoutManager layoutManager= new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
		hotTopicsList.setLayoutManager(layoutManager);

		userDetails = db.getUserDetails();
		// An id of "0" also counts as signed out here, although loadFollowingTopics only checks
		// for null or empty.
		if (userDetails.getUuID() != null && !userDetails.getUuID().equals("") && !userDetails.getUuID().equalsIgnoreCase("0")) {
			followingDescText.setVisibility(View.GONE);
			loginButton.setVisibility(View.GONE);

			// When offline, nothing is loaded; only the no-internet message is shown.
			if (AppUtils.isNetworkAvailable(getActivity())){
				loadFollowingTopics();
				bindLoginButton();
			}else {
				noTopicsLayout.setVisibility(View.VISIBLE);
				liveFollowingText.setText(getResources().getString(R.string.no_internet));
			}
		}else {
			followingDescText.setText(context.getResources().getString(R.string.please_login_to_view_your_my_topics));
			followingDescText.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.VISIBLE);
			hotTopicsLayout.setVisibility(View.GONE);
			shadowView.setVisibility(View.GONE);
			bindLoginButton();
		}

		editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Flips between edit and normal mode, switching every tracked tick's visibility
				// and image and the button label.
				if (!editing) {
					for (ImageView tick : selectedTicks) {
						tick.setVisibility(View.VISIBLE);
						tick.setImageResource(R.drawable.white_selected_tick_new);
					}
					editing = true;
					editText.setText("Done");
				}else {
					for (ImageView tick : selectedTicks) {
						tick.setVisibility(View.GONE);
						tick.setImageResource(R.drawable.white_selected_tick);
					}
					editing = false;
					editText.setText("Edit");
				}
			}
		});
		return view;
	}

	@Override
	public void onFollowChanged(Following following, String type) {
		progressDialog.dismiss();
		// Only a "Success" status sets result 115 on the activity and updates the local database.
		if (following.getStatus() != null && following.getStatus().equals("Success")) {
			Intent broadCastIntent = new Intent();
			if (getActivity() != null) {
				getActivity().setResult(115, broadCastIntent);
			}

			if (type.equals("1")) {
				// Stores the follow time in whole seconds, for example 5000 ms becomes "5".
				db.saveNewsFollowing(keyword, String.valueOf(System.currentTimeMillis() / 1000), userDetails.getUuID(), "");
			}else {
				db.deleteNewsFollowing(keyword);
			}
		}
		// The server message is shown whether or not the request succeeded, uppercased and then
		// URL-decoded.
		if (following.getMsg() != null) {
			try {
				showSnackbar(URLDecoder.decode(following.getMsg().toUpperCase(Locale.US), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCollectionSelected(String keyword) {
		progressDialog.show();
		HashMap<String, String> payload = new HashMap<>();
		payload.put("OS","Android");
		payload.put("Action", "SE - Hot Topics - " + keyword);
		payload.put("Page", "Stories Edit Page");
		AppUtils.trackAppClickEvent(getActivity(), payload);

		if (userDetails == null) {
			userDetails = db.getUserDetails();
		}
		this.keyword = keyword;
		// Type "1" asks to follow; the chip is added at index 0 before the result arrives.
		new FollowToggleTask(getActivity(), this, this.keyword, "1", userDetails.getUuID(), "en");
		addTopicView(this.keyword, 0);
		// Hides the section once the adapter reports no items left.
		if (adapter.getItemCount() == 0) {
			hotTopicsLayout.setVisibility(View.GONE);
			shadowView.setVisibility(View.GONE);
		}
	}
}
