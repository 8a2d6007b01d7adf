/*
 * Hosts an ArticleListFragment under a title bar and, for single-keyword topic lists, offers a
 * follow button. onCreate opens MagazineDatabase, caches the stored UserDetails, and passes
 * storiesType plus one source filter from the launching intent to the fragment. Tapping follow
 * logs a click event. It then starts LoginNewActivity for result (request 111) when no user id is
 * stored, or else shows a spinner and hands the topic to FollowToggleTask. onActivityResult
 * reloads the user details after a login. onFollowChanged, the task's listener callback, closes
 * the spinner and records a successful follow in the database.
 */
package com.evrorex.edzter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.database.MagazineDatabase;
import app.news.ArticleListFragment;

import com.evrorex.edzter.common.models.Following;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.login.LoginNewActivity;
import com.evrorex.edzter.task.FollowToggleTask;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.views.SpinnerDialog;

import java.util.HashMap;

public class ArticleListNewActivity extends AppCompatActivity implements FollowToggleTask.FollowListener {
    private SpinnerDialog loadingDialog;
    /**
     * Set only when the intent carries topicsFollow; it stays null otherwise.
     */
    private String topicId;
    private TextView followButton;
    private MagazineDatabase db;
    /**
     * Replaced in onActivityResult after a login, so code should read it at the moment of use
     * rather than keep its own copy.
     */
    private UserDetails userDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list_new);
        db = new MagazineDatabase(this);
        if (!db.getDatabase().isOpen()) db.open();
        userDetails = db.getUserDetails();
        loadingDialog = new SpinnerDialog(this);
        ImageView back = findViewById(R.id.back);
        TextView title = findViewById(R.id.title), subTitle = findViewById(R.id.sub_title);
        followButton = findViewById(R.id.follow_button);
        back.setOnClickListener(view -> ArticleListNewActivity.this.onBackPressed());
        title.setText(getIntent().getStringExtra("title"));
        // An empty sub_title hides the subtitle view entirely instead of leaving a blank line.
        if (getIntent().getStringExtra("sub_title").equals(""))
            subTitle.setVisibility(View.GONE);
        else
            subTitle.setText(getIntent().getStringExtra("sub_title"));
        ArticleListFragment articleListFragment = new ArticleListFragment();
        Bundle articleListBundle = new Bundle();
        // storiesType falls back to 5 when the intent does not supply it.
        articleListBundle.putInt("storiesType", getIntent().getIntExtra("storiesType", 5));
        // The filter extras are checked in a fixed order and only the first one present reaches
        // the fragment. For example, an intent with both magazineId and categoryId passes only
        // magazineId.
        if (getIntent().hasExtra("magazineId"))
            articleListBundle.putString("magazineId", getIntent().getStringExtra("magazineId"));
        else if (getIntent().hasExtra("categoryId"))
            articleListBundle.putString("categoryId", getIntent().getStringExtra("categoryId"));
        else if (getIntent().hasExtra("languageCode"))
            articleListBundle.putString("languageCode", getIntent().getStringExtra("languageCode"));
        else if (getIntent().hasExtra("topicsFollow")) {
            topicId = getIntent().getStringExtra("topicsFollow");
            articleListBundle.putString("topicsFollow", topicId);
            // The button appears only when isOneKeyword is present and db.isNewsFollowed reports
            // the topic as not followed. Only the presence of isOneKeyword matters, not its value.
            if (getIntent().hasExtra("isOneKeyword") && !db.isNewsFollowed(topicId)) {
                followButton.setVisibility(View.VISIBLE);
                followButton.setOnClickListener(view -> {
                    HashMap event = new HashMap();
                    event.put("OS", "Android");
                    event.put("Action", "TopicStories - Follow");
                    event.put("Page", "TopicStories");
                    AppUtils.trackAppClickEvent(this, event);
                    // User details are read through getUserDetails at tap time, so a login
                    // completed via onActivityResult is seen on the next tap. After logging in,
                    // the user must tap follow again.
                    if (getUserDetails(this).getUserID() == null || getUserDetails(this).getUserID().isEmpty())
                        startActivityForResult(new Intent(this, LoginNewActivity.class).putExtra("fromActivity", "Register"), 111);
                    else {
                        getLoadingDialog(this).show();
                        // Action "1" is the value onFollowChanged checks before hiding the button.
                        // The activity fills both of the first two arguments and is the
                        // FollowListener that receives the outcome.
                        new FollowToggleTask(this, this, getTopicId(this), "1",getUserDetails(this).getUuID(), "en");
                    }
                });
            }
        }
        articleListFragment.setArguments(articleListBundle);
        showFragment(articleListFragment, "ArticleListFragment", true);
    }

    /**
     * Static accessors used by the follow-button lambda. Each call reads the current field value,
     * so later reassignments are picked up.
     */
    static UserDetails getUserDetails(ArticleListNewActivity articleListNewActivity) {
        return articleListNewActivity.userDetails;
    }

    static String getTopicId(ArticleListNewActivity articleListNewActivity) {
        return articleListNewActivity.topicId;
    }

    static SpinnerDialog getLoadingDialog(ArticleListNewActivity articleListNewActivity) {
        return articleListNewActivity.loadingDialog;
    }

    /**
     * With isFirstFragment true, the fragment is added to article_list_frame with no back stack
     * entry. Otherwise it replaces issue_new_activity_parent with a fade and is pushed under the
     * back stack name "null". This activity calls it only with true.
     */
    private void showFragment(Fragment articleListFragment, String articlesListFragment, boolean isFirstFragment) {
        if (!isFinishing()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (isFirstFragment) transaction.add(R.id.article_list_frame, articleListFragment, articlesListFragment);
            else {
                transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                transaction.replace(R.id.issue_new_activity_parent, articleListFragment, articlesListFragment);
                transaction.addToBackStack("null");
            }
            // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws after
            // onSaveInstanceState, at the cost of losing the transaction if state is later
            // restored.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted; only a LOGIN_RESULT_CODE result triggers reloading the
        // user details from the database.
        if (resultCode == LoginNewActivity.LOGIN_RESULT_CODE) userDetails = db.getUserDetails();
    }

    @Override
    public void onFollowChanged(Following following, String action) {
        // The spinner is dismissed whatever the outcome, failures included.
        loadingDialog.dismiss();
        if (following.getStatus() != null && following.getStatus().equals("Success") && action.equals("1")) {
            followButton.setVisibility(View.GONE);
            // The follow time is stored in whole seconds; for example, 1234567 ms since the epoch
            // becomes 1234.
            db.saveNewsFollowing(topicId, String.valueOf(System.currentTimeMillis() / 1000), userDetails.getUuID(), "");
        }
        // The Following message is shown for success and failure alike, whenever one is present.
        if (following.getMsg() != null) Toast.makeText(this, following.getMsg(), Toast.LENGTH_SHORT).show();
    }
}
