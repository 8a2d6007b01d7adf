/*
 * Checks that the clippings screen lists a user's clippings and that deleting one removes it from
 * the list and from the backend. The test starts a local `BackendServer` and points `ApiBase` at
 * it. It then opens a session for one user and saves that user both in preferences and in
 * `MagazineDatabase`. Two clippings are created on the server and their ids are stored locally.
 * Finally `ClippingsFragment` is hosted, the first row's delete button is clicked, and the test
 * checks the remaining row and asks the server to delete the same clip again.
 */
package app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.AddClipMark;
import com.evrorex.edzter.common.models.Clippings;
import com.evrorex.edzter.common.models.UserId;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Supplier;

import analytics.UserDataApi;
import api.ApiBase;
import app.database.MagazineDatabase;
import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user's clippings are listed and one is deleted on the service (delete_clips) and from the list. */
@RunWith(RobolectricTestRunner.class)
public class ClippingsFragmentTest {
    /**
     * The same id is used for the server's user, the saved user details, each upload's first field
     * and each clip's uid, so all of them refer to one user.
     */
    private static final String UUID = "b7e1c6a2-5f0d-4a51-9a0e-3d2c1f7a9e01";
    private BackendServer server;

    @After
    public void stop() throws Exception {
        // The property is cleared before the server stops, so a later test in this JVM does not
        // pick up this server's address.
        System.clearProperty(ApiBase.PROPERTY);
        server.stop();
        // `dbHelper` is static, as the null target of `set` shows, so it would outlive this test;
        // setting it to null keeps the next test from reusing it.
        java.lang.reflect.Field f = MagazineDatabase.class.getDeclaredField("dbHelper");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * This polls at most 400 times and returns the first value that is neither null nor
     * `Boolean.FALSE`. For a `Boolean` supplier, false means keep waiting. On timeout it returns
     * null, which the caller's `assertNotNull` turns into a failure.
     */
    private static <T> T await(Supplier<T> condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            // Runs the main-looper work due within the next 100 ms, so results that background
            // calls post to the UI get applied.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(25);
        }
        return null;
    }

    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /**
     * Waits until the adapter holds exactly `count` items. It then measures and lays out the grid
     * at 1000×2000, because `RecyclerView` creates view holders only during layout; without that
     * step, `findViewHolderForAdapterPosition` finds nothing.
     */
    private static RecyclerView grid(ClippingsFragment clips, int count) throws Exception {
        RecyclerView grid = clips.getView().findViewById(R.id.mClippingGridFrag);
        assertNotNull(await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count));
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 2000);
        return grid;
    }

    @Test
    public void clipsAreListedAndOneIsDeleted() throws Exception {
        // The server must be started and its URL set before any API client is built.
        server = new BackendServer().start();
        System.setProperty(ApiBase.PROPERTY, server.url());
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        String token = server.state().openSession(server.state().user(UUID));
        // `commit()` writes the preference at once, so the token is stored before the fragment is
        // created.
        app.getSharedPreferences("usersync", Context.MODE_PRIVATE).edit().putString("MGZ_TKN", token).commit();
        MagazineDatabase db = new MagazineDatabase(app).open();
        ContentValues details = new ContentValues();
        details.put("user_id", "501");
        details.put("uuid", UUID);
        db.saveUserDetails(details);
        // two clips made in the reader: kept on the service, then on the device as SaveClipTask keeps them
        ArrayList<Clippings> kept = new ArrayList<>();
        for (String note : new String[]{"first clip", "second clip"}) {
            // Each clipping is uploaded with a three-byte image. The clip id the server returns
            // becomes the local `cid`, which is the id the later delete names.
            AddClipMark added = new UserDataApi(app).addClipping(text(UUID), text("101"), text("5001"),
                    MultipartBody.Part.createFormData("image", "clip.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1, 2, 3})),
                    text("2"), text("android"), text(note), text("a1b2c3d4e5f60718"));
            Clippings clip = new Clippings();
            clip.setAd(String.valueOf(System.currentTimeMillis() / 1000));
            clip.setMid("101");
            clip.setIid("5001");
            clip.setPage("2");
            clip.setNotes(note);
            clip.setStatus("1");
            clip.setUid(UUID);
            clip.setCid(added.getClip_id());
            kept.add(clip);
        }
        db.saveClippings(false, kept);

        // `commitNow` adds the fragment synchronously, so `getView()` is non-null when `grid`
        // runs.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ClippingsFragment clips = new ClippingsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, clips).commitNow();
        // The row order is not assumed: the test reads whichever note sits in the first row before
        // deleting it.
        View first = grid(clips, 2).findViewHolderForAdapterPosition(0).itemView;
        String note = ((TextView) first.findViewById(R.id.mTxtClippingDesc)).getText().toString();
        first.findViewById(R.id.mBtnClipDelete).performClick();
        View left = grid(clips, 1).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(note.equals("first clip") ? "second clip" : "first clip",
                ((TextView) left.findViewById(R.id.mTxtClippingDesc)).getText().toString());
        // gone from the service: a second delete of that clip finds nothing
        UserId again = new UserId();
        again.setUid(UUID);
        // The kept clip chosen here is the deleted one: if the note was "first clip" the index is
        // 0, otherwise 1.
        again.setCid(kept.get(note.equals("first clip") ? 0 : 1).getCid());
        // The server answers "Failure" because the clip no longer exists there.
        assertEquals("Failure", new UserDataApi(app).deleteClippings(again).getStatus());
    }
}
