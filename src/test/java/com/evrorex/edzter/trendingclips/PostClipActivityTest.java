package com.evrorex.edzter.trendingclips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import api.ApiBase;
import api.ApiClient2;
import app.database.MagazineDatabase;
import app.databinding.PostClipBinding;
import backend.BackendServer;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.ReaderClips;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J17: a user without a clip nickname is sent to GetStartedClipsActivity and names themselves; a clip then posted on
 * PostClipActivity with an image and two hashtags shows in the feed and under each hashtag; a clip without a description
 * is posted too.
 */
@RunWith(RobolectricTestRunner.class)
public class PostClipActivityTest {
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

    private List<ReaderClips> underHashtag(String tag) throws Exception {
        return new ApiClient2().getApiService().getClipByHashtag(null, tag, new HashMap<>()).execute().body().getHits();
    }

    @Test
    public void postedClipIsInTheFeedAndUnderItsHashtag() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        String token = server.state().openSession(server.state().user("503"));
        context.getSharedPreferences("usersync", Context.MODE_PRIVATE).edit().putString("MGZ_TKN", token).commit();
        MagazineDatabase db = new MagazineDatabase(context);
        db.open();
        ContentValues user = new ContentValues();
        user.put("user_id", "503");
        user.put("uuid", server.state().user("503").uuid);
        db.saveUserDetails(user);
        File image = new File(context.getCacheDir(), "clip.jpg");
        Files.write(image.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});

        Intent intent = new Intent(context, PostClipActivity.class).putExtra("mClippingImagePath", image.getPath())
                .putExtra("magazineId", "104").putExtra("issueId", "5301").putExtra("pageno", "3").putExtra("itemType", "1");
        PostClipActivity activity = Robolectric.buildActivity(PostClipActivity.class, intent).setup().get();
        PostClipBinding binding = PostClipActivity.Companion.getBinding(activity);
        binding.descriptionEdit.setText("Sea cliffs #seacliffs #coast");
        binding.btnPostClip.performClick();
        GetStartedClipsActivity start = Robolectric.buildActivity(GetStartedClipsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) start.findViewById(R.id.nick_name_txt)).setText("meera_clips");
        start.findViewById(R.id.save_data).performClick();
        for (int i = 0; i < 500 && !start.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        binding.btnPostClip.performClick();
        for (int i = 0; i < 500 && underHashtag("coast").isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<ReaderClips> tagged = underHashtag("seacliffs");
        assertEquals(1, tagged.size());
        assertEquals("meera_clips", tagged.get(0).getNickname());
        assertEquals(tagged.get(0).getCid(), underHashtag("coast").get(0).getCid());
        HashMap<String, String> feed = new HashMap<>();
        feed.put("splcat", "na");
        ReaderClips newest = new ApiClient2().getApiService().getTrendingClips(feed).execute().body().getHits().get(0);
        assertEquals(tagged.get(0).getCid(), newest.getCid());
        assertTrue(newest.getDescription().contains("#seacliffs"));

        PostClipActivity plain = Robolectric.buildActivity(PostClipActivity.class, intent).setup().get();
        PostClipActivity.Companion.getBinding(plain).descriptionEdit.setText("");
        PostClipActivity.Companion.getBinding(plain).btnPostClip.performClick();
        for (int i = 0; i < 500 && !plain.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("", new ApiClient2().getApiService().getTrendingClips(feed).execute().body().getHits().get(0).getDescription());
    }
}
