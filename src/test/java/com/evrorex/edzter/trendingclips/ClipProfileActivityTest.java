package com.evrorex.edzter.trendingclips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiBase;
import app.database.MagazineDatabase;
import backend.BackendServer;
import com.evrorex.edzter.IssueActivityNew;
import com.evrorex.edzter.R;
import com.evrorex.edzter.utils.AppPreferences;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The issue page of a title with clips lists them and a tap opens one in the clip reader (a title without clips shows no row); a profile's clips feed shows the stand-in's clips, a like counts, a follow shows in the profile. */
@RunWith(RobolectricTestRunner.class)
public class ClipProfileActivityTest {
    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = new BackendServer().start();
        System.setProperty(ApiBase.PROPERTY, server.url());
    }

    @After
    public void stop() {
        System.clearProperty(ApiBase.PROPERTY);
        server.stop();
    }

    private static void settle(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** a count of ravi_r's profile as the stand-in gives it */
    private static long onServer(java.util.function.ToLongFunction<com.evrorex.edzter.common.models.ClipsProfileDetailsModel> count) {
        try {
            return count.applyAsLong(new api.ApiClient2().getApi().getClipProfileDetails(null, "ravi_r").execute().body());
        } catch (java.io.IOException e) {
            return -1;
        }
    }

    /** a finger drags the screen up from y by 800 px */
    private static void dragUp(View screen, int y) {
        long t = android.os.SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 540, y, 0));
        for (int dy = 40; dy <= 800; dy += 40) {
            screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + dy, android.view.MotionEvent.ACTION_MOVE, 540, y - dy, 0));
        }
        screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 800, android.view.MotionEvent.ACTION_UP, 540, y - 800, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** a clip opened by its id from the menu while the server cannot be reached */
    @Test
    public void clipByIdFailureEndsTheProgress() throws Exception {
        server.stop();
        Context context = RuntimeEnvironment.getApplication();
        TrendingClipsReaderActivity reader = Robolectric.buildActivity(TrendingClipsReaderActivity.class,
                new Intent(context, TrendingClipsReaderActivity.class).putExtra("from", "menu").putExtra("cid", "7002")).setup().get();
        settle(() -> reader.findViewById(R.id.readerProgreeLayout).getVisibility() == View.GONE);
        assertEquals(View.GONE, reader.findViewById(R.id.readerProgreeLayout).getVisibility());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.txtStatus).getVisibility());
    }

    @Test
    public void profileFeedLikeAndFollow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String token = server.state().openSession(server.state().user("501"));
        context.getSharedPreferences("usersync", Context.MODE_PRIVATE).edit().putString("MGZ_TKN", token).commit();
        MagazineDatabase db = new MagazineDatabase(context);
        db.open();
        ContentValues user = new ContentValues();
        user.put("user_id", "501");
        user.put("nick_name", "asha_reads");
        user.put("uuid", "b7e1c6a2-5f0d-4a51-9a0e-3d2c1f7a9e01"); // the rest of a signed-in user's record, as the login keeps it
        user.put("store_id", "1");
        user.put("age_rating", "8");
        user.put("lib_usr_end_date", "");
        db.saveUserDetails(user);
        AppPreferences.getInstance(context).putString("defaultStore", "US"); // as the start's store lookup leaves it

        // the issue page of a title with clips lists them; a tap opens the clip reader on that clip
        IssueActivityNew issue = Robolectric.buildActivity(IssueActivityNew.class,
                new Intent(context, IssueActivityNew.class).putExtra("magazine_id", "102")).setup().get();
        RecyclerView clips = issue.findViewById(R.id.issue_fragment_trending_clips_recycler_view_list);
        settle(() -> clips.getAdapter() != null);
        assertEquals(View.VISIBLE, issue.findViewById(R.id.issue_fragment_trending_clips_layout).getVisibility());
        assertEquals(2, clips.getAdapter() == null ? 0 : clips.getAdapter().getItemCount());
        clips.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        clips.layout(0, 0, 1080, 600);
        // a clip card is its picture's width at the card's height (Glide hands over the original size: 7002 is 600x600, 7004 800x600),
        // so both cards lie side by side on screen; the test hands the pictures over itself, as Glide's fetches do not reach the stand-in
        android.widget.ImageView first = clips.getLayoutManager().findViewByPosition(0).findViewById(R.id.img_clip);
        android.widget.ImageView second = clips.getLayoutManager().findViewByPosition(1).findViewById(R.id.img_clip);
        com.bumptech.glide.Glide.with(issue).clear(first);
        com.bumptech.glide.Glide.with(issue).clear(second);
        first.setImageBitmap(android.graphics.Bitmap.createBitmap(600, 600, android.graphics.Bitmap.Config.ARGB_8888));
        second.setImageBitmap(android.graphics.Bitmap.createBitmap(800, 600, android.graphics.Bitmap.Config.ARGB_8888));
        clips.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        clips.layout(0, 0, 1080, 600);
        assertEquals(first.getHeight(), first.getWidth(), 2);
        assertEquals(first.getHeight() * 4 / 3, second.getWidth(), 2);
        assertTrue(clips.getLayoutManager().findViewByPosition(1).getRight() <= 1080);
        clips.getLayoutManager().findViewByPosition(0).findViewById(R.id.clips_cardView).performClick();
        Intent opened = shadowOf(issue).getNextStartedActivity();
        assertEquals(TrendingClipsReaderActivity.class.getName(), opened.getComponent().getClassName());
        TrendingClipsReaderActivity reader = Robolectric.buildActivity(TrendingClipsReaderActivity.class, opened).setup().get();
        assertEquals("Grain prices after the rains #markets", ((TextView) reader.findViewById(R.id.txtDescription)).getText().toString());
        // a title whose clips are off shows no clips row
        IssueActivityNew noClips = Robolectric.buildActivity(IssueActivityNew.class,
                new Intent(context, IssueActivityNew.class).putExtra("magazine_id", "103")).setup().get();
        settle(() -> noClips.findViewById(R.id.issue_fragment_trending_clips_layout) != null
                && noClips.findViewById(R.id.issue_fragment_trending_clips_layout).getVisibility() == View.GONE);
        assertEquals(View.GONE, noClips.findViewById(R.id.issue_fragment_trending_clips_layout).getVisibility());
        assertFalse(noClips.findViewById(R.id.issue_fragment_trending_clips_recycler_view_list).isShown()); // nor its list

        ClipProfileActivity activity = Robolectric.buildActivity(ClipProfileActivity.class,
                new Intent(context, ClipProfileActivity.class).putExtra("nick_name", "ravi_r")).setup().get();
        settle(() -> !activity.getSupportFragmentManager().getFragments().isEmpty());
        Fragment feed = activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = feed.requireView().findViewById(R.id.recyclerviewFeeds);
        settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        // someone else's profile offers neither the profile creation nor its editing
        assertFalse(activity.findViewById(R.id.create_button).isShown() || activity.findViewById(R.id.edit_button).isShown());
        // its nickname is on screen above its clips, and it offers no posting
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        int[] nick = new int[2];
        activity.findViewById(R.id.nick_name).getLocationInWindow(nick);
        android.view.ViewGroup page = (android.view.ViewGroup) activity.findViewById(R.id.app_bar).getParent();
        assertTrue(nick[1] < 1920 && activity.findViewById(R.id.profileViewPager).getHeight() > 0);
        for (int i = 0; i < page.getChildCount(); i++) { // the activity's own post_button, not its feed's
            assertFalse(page.getChildAt(i).getId() == R.id.post_button && page.getChildAt(i).isShown());
        }
        // the feed's list fills the pager under the header, the user's clip row at its top
        int[] pagerAt = new int[2], rowAt = new int[2];
        activity.findViewById(R.id.profileViewPager).getLocationInWindow(pagerAt);
        list.getLayoutManager().findViewByPosition(0).getLocationInWindow(rowAt);
        assertTrue(list.getHeight() > 0 && rowAt[1] == pagerAt[1] && rowAt[1] < 1920);
        // the header is the CoordinatorLayout's app bar and collapses as the clips are dragged up
        View bar = activity.findViewById(R.id.app_bar);
        assertTrue(bar.getParent() instanceof androidx.coordinatorlayout.widget.CoordinatorLayout);
        dragUp(screen, rowAt[1] + 100);
        assertTrue(bar.getTop() < 0);

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // each card wraps its picture and like row, the like row inside it
        for (int i = 0; i < 2; i++) {
            View card = list.getLayoutManager().findViewByPosition(i), like = card.findViewById(R.id.like_layout);
            int[] cardAt = new int[2], likeAt = new int[2];
            card.getLocationInWindow(cardAt);
            like.getLocationInWindow(likeAt);
            assertTrue(card.getHeight() < 1920 && like.getHeight() > 0 && likeAt[1] + like.getHeight() <= cardAt[1] + card.getHeight());
        }
        View row = list.getLayoutManager().findViewByPosition(0);
        row.findViewById(R.id.like_layout).performClick();
        TextView likes = row.findViewById(R.id.likesCount);
        settle(() -> "1".equals(likes.getText().toString()) && onServer(p -> p.getTotal_likes()) == 1);
        assertEquals("1", likes.getText().toString());
        assertEquals(1, onServer(p -> p.getTotal_likes())); // the like reaches the stand-in

        activity.findViewById(R.id.follow_button).performClick();
        TextView followers = activity.findViewById(R.id.followers_count_text);
        settle(() -> onServer(p -> p.getFollowers_count()) == 1);
        assertEquals(1, onServer(p -> p.getFollowers_count()));
        assertEquals("1", followers.getText().toString());

        // one's own profile without a nickname, as the side menu opens it, offers the creation
        ClipProfileActivity own = Robolectric.buildActivity(ClipProfileActivity.class,
                new Intent(context, ClipProfileActivity.class).putExtra("nick_name", "")).setup().get();
        assertTrue(own.findViewById(R.id.create_button).isShown());
        // one's own profile with a nickname, collapsed, shows the post icon
        ClipProfileActivity mine = Robolectric.buildActivity(ClipProfileActivity.class,
                new Intent(context, ClipProfileActivity.class).putExtra("nick_name", "asha_reads")).setup().get();
        settle(() -> !mine.getSupportFragmentManager().getFragments().isEmpty());
        View mineScreen = mine.getWindow().getDecorView();
        mineScreen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        mineScreen.layout(0, 0, 1080, 1920);
        int[] mineList = new int[2];
        mine.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.recyclerviewFeeds).getLocationInWindow(mineList);
        dragUp(mineScreen, mineList[1] + 100);
        assertTrue(mine.findViewById(R.id.post_icon).isShown());
    }
}
