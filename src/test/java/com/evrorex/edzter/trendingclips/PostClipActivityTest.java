/*
 * Exercises the clip-posting screens under Robolectric against a local BackendServer that each
 * test starts and whose URL it publishes in a system property. The first test signs user 503 in on
 * both sides: a session token in the "usersync" preferences and a matching row in
 * MagazineDatabase. It then posts twice from PostClipActivity, with a nickname screen in between,
 * and reads the feed back through ApiClient2. It follows each hashtag span into
 * HashTagDetailsActivity, and at the end posts again with an empty description. Asynchronous steps
 * are awaited by draining the main looper in short sleep loops, not by callbacks.
 */
package com.evrorex.edzter.trendingclips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import api.ApiBase;
import api.ApiClient2;
import app.database.MagazineDatabase;
import app.databinding.PostClipBinding;
import backend.BackendServer;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.ReaderClips;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A user without a clip nickname is sent to GetStartedClipsActivity and names themselves; a clip then posted on
 * PostClipActivity with an image and two hashtags shows in the feed and under each hashtag; a clip without a description
 * is posted too.
 */
@RunWith(RobolectricTestRunner.class)
public class PostClipActivityTest {
    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = new BackendServer().start();
        // Publishes the server URL under ApiBase.PROPERTY before any activity is built.
        System.setProperty(ApiBase.PROPERTY, server.url());
    }

    @After
    public void stop() {
        // Cleared first, so a later test never sees the URL of a server that has already stopped.
        System.clearProperty(ApiBase.PROPERTY);
        server.stop();
    }

    @Test
    public void postedClipIsInTheFeedAndUnderItsHashtag() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Gives the Robolectric device a fixed ANDROID_ID value.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // Opens a server session for user 503. commit() writes the token synchronously, so it is
        // stored before the activity is built.
        String token = server.state().openSession(server.state().user("503"));
        context.getSharedPreferences("usersync", Context.MODE_PRIVATE).edit().putString("MGZ_TKN", token).commit();
        MagazineDatabase db = new MagazineDatabase(context);
        db.open();
        ContentValues user = new ContentValues();
        user.put("user_id", "503");
        // The local user row carries the same uuid as the server's user 503, so the local and
        // server records of the account agree.
        user.put("uuid", server.state().user("503").uuid);
        db.saveUserDetails(user);

        // Kept so the empty-description post at the end reuses the same image and extras.
        Intent intent = clipOfPage3(context);
        PostClipActivity activity = Robolectric.buildActivity(PostClipActivity.class, intent).setup().get();
        PostClipBinding binding = PostClipActivity.Companion.getBinding(activity);
        binding.descriptionEdit.setText("Sea cliffs #seacliffs #coast");
        // This first tap is expected to start another activity rather than post. That activity's
        // intent is taken from the shadow on the next line.
        binding.btnPostClip.performClick();
        GetStartedClipsActivity start = Robolectric.buildActivity(GetStartedClipsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) start.findViewById(R.id.nick_name_txt)).setText("meera_clips");
        start.findViewById(R.id.save_data).performClick();
        // Polls up to 500 times, 10 ms apart (about 5 s), draining the main looper each round,
        // until the nickname screen finishes. A timeout ends the loop silently, so it shows up
        // only in later assertions.
        for (int i = 0; i < 500 && !start.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Second tap, now that a nickname is saved.
        binding.btnPostClip.performClick();
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        HashMap<String, String> feed = new HashMap<>();
        feed.put("splcat", "na");
        // Copied into an ArrayList because putParcelableArrayListExtra takes that type. The test
        // treats the first hit as the clip just posted.
        ArrayList<ReaderClips> clips = new ArrayList<>(new ApiClient2().getApiService().getTrendingClips(feed).execute().body().getHits());
        assertEquals("meera_clips", clips.get(0).getNickname());
        TrendingClipsReaderActivity reader = Robolectric.buildActivity(TrendingClipsReaderActivity.class,
                new Intent(context, TrendingClipsReaderActivity.class).putExtra("isPagination", true)
                        .putParcelableArrayListExtra("trending_clips", clips)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (String tag : new String[]{"#seacliffs", "#coast"}) {
            TextView description = reader.findViewById(R.id.txtDescription);
            Spanned text = (Spanned) description.getText();
            int at = text.toString().indexOf(tag);
            // Clicks the ClickableSpan that covers the tag's first character; [0] throws if none
            // is there. If the view shows the description unchanged, #seacliffs starts at index 11
            // and #coast at 22.
            text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(description);
            HashTagDetailsActivity page = Robolectric.buildActivity(HashTagDetailsActivity.class,
                    shadowOf(reader).getNextStartedActivity()).setup().get();
            RecyclerView list = page.findViewById(R.id.recyclerview);
            // Waits up to about 5 s for the hashtag page's adapter to get its first item.
            for (int i = 0; i < 500 && list.getAdapter().getItemCount() == 0; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // An explicit measure and layout at 1080x1920 px gives the list laid-out children, so
            // getChildAt(0) and the heights below can be read.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // Exactly one clip per hashtag; the empty-description clip is posted only after this
            // loop.
            assertEquals(1, list.getAdapter().getItemCount());
            assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.profileName)).getText().toString().startsWith("meera_clips"));
            assertTrue(list.getChildAt(0).getHeight() < 1920 && list.getChildAt(0).findViewById(R.id.likesCount).getHeight() > 0); // the card wraps its likes
        }

        // Same intent as before; the user now has a nickname, so one tap posts.
        PostClipActivity plain = Robolectric.buildActivity(PostClipActivity.class, intent).setup().get();
        PostClipActivity.Companion.getBinding(plain).descriptionEdit.setText("");
        PostClipActivity.Companion.getBinding(plain).btnPostClip.performClick();
        for (int i = 0; i < 500 && !plain.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The newest hit is expected to be the empty-description clip, stored as an empty string.
        assertEquals("", new ApiClient2().getApiService().getTrendingClips(feed).execute().body().getHits().get(0).getDescription());
    }

    @Test
    public void shareTappedBeforeTheClipImageShowsEndsTheProgress() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = clipOfPage3(context);
        PostClipActivity activity = Robolectric.buildActivity(PostClipActivity.class, intent).setup().get();
        PostClipBinding binding = PostClipActivity.Companion.getBinding(activity);
        binding.shareClipText.performClick(); // the view still shows the grey placeholder
        // Polls up to 100 times (about 1 s) while the progress frame is still visible.
        for (int i = 0; i < 100 && binding.progressFrameLayout.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, binding.progressFrameLayout.getVisibility());
    }

    /** A clip of page 3 of issue 5301, as the PDF reader hands it to the post screen. */
    private static Intent clipOfPage3(Context context) throws Exception {
        // Rewrites the same small file in the cache directory on each call; its path is passed as
        // mClippingImagePath.
        File image = new File(context.getCacheDir(), "clip.jpg");
        Files.write(image.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        // Every extra, including the page number and item type, is passed as a String.
        return new Intent(context, PostClipActivity.class).putExtra("mClippingImagePath", image.getPath())
                .putExtra("magazineId", "104").putExtra("issueId", "5301").putExtra("pageno", "3").putExtra("itemType", "1");
    }
}
