package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import analytics.UserDataApi;
import android.content.Context;
import api.ApiBase;
import com.evrorex.edzter.common.models.AddClipMark;
import com.evrorex.edzter.common.models.UserId;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A clip saved from a reader page (addtbl_clips) and removed again (delete_clips) through UserDataApi. */
@RunWith(RobolectricTestRunner.class)
public class ClipEndpointsTest {
    private BackendServer server;

    @After
    public void stop() {
        System.clearProperty(ApiBase.PROPERTY);
        server.stop();
    }

    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    @Test
    public void clipIsKeptThenDeleted() throws Exception {
        server = new BackendServer().start();
        System.setProperty(ApiBase.PROPERTY, server.url());
        State.User user = server.state().newUser("email");
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("usersync", Context.MODE_PRIVATE).edit()
                .putString("MGZ_TKN", server.state().openSession(user)).commit();

        MultipartBody.Part image = MultipartBody.Part.createFormData("image", "clip.jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1, 2, 3}));
        AddClipMark clip = new UserDataApi(context).addClipping(text(user.uuid), text("101"), text("5001"), image,
                text("2"), text("android"), text("a note"), text("device"));
        assertEquals("Success", clip.getStatus());
        assertEquals("5001", ClipHandlers.clips(user).get(0).get("iid"));
        assertEquals("a note", ClipHandlers.clips(user).get(0).get("notes"));

        UserId delete = new UserId();
        delete.setUid(user.uuid);
        delete.setCid(clip.getClip_id());
        assertEquals("Success", new UserDataApi(context).deleteClippings(delete).getStatus());
        assertTrue(ClipHandlers.clips(user).isEmpty());
    }
}
