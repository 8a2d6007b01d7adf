/*
 * Robolectric tests that start a BackendServer before each test, point ApiBase.PROPERTY at its URL
 * so ApiClient's services call it, and clear the property and stop the server afterwards. Two
 * helpers build the form maps for guest login and user validation; the tests chain them to check
 * the sync reply, a favourite round trip, and refusal of an unknown uid.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.BackendServer;
import com.evrorex.edzter.common.models.AuthResponse;
import com.evrorex.edzter.common.models.MyFavourite;
import com.evrorex.edzter.common.models.UserId;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's ApiClient against the backend stand-in, through the edzter.api.base setting. */
@RunWith(RobolectricTestRunner.class)
public class BackendApiTest {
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

    private AuthResponse guestLogin() throws Exception {
        HashMap<String, String> map = new HashMap<>();
        map.put("uniqId", "device-1");
        map.put("os", "android");
        map.put("lat", "12.9720");
        map.put("long", "77.5950");
        // execute runs the call on the test thread, so the reply is ready for the asserts when it
        // returns.
        return ApiClient.edzterServices().loginAsGuest(map).execute().body();
    }

    private AuthResponse validate(String token, String uid) throws Exception {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("os", "android");
        return ApiClient.edzterServices().checkEdzterSync(token, map).execute().body();
    }

    @Test
    public void guestLoginThenValidateUserGivesTheLibraryEndDate() throws Exception {
        AuthResponse guest = guestLogin();
        assertEquals("1", guest.getStatus());
        // Validation reuses the token and uid from the login, so it checks the server's session
        // state, not only the reply format.
        AuthResponse sync = validate(guest.getJwtoken(), guest.getUid());
        assertEquals("Success", sync.getStatus());
        assertEquals("77", sync.getLibid());
        // The end date is checked against the server's stored record for this uid rather than a
        // fixed value.
        assertEquals(server.state().user(guest.getUid()).enddate, sync.getEnddate());
    }

    @Test
    public void favouriteAddedComesBackFromGetMyFav() throws Exception {
        AuthResponse guest = guestLogin();
        UserId user = new UserId();
        // Uses the login's uuid here, while the validation helper sends its uid.
        user.setUid(guest.getUuid());
        user.setMid("104");
        assertEquals("Success", ApiClient.userMeta().addMyFavourite(guest.getJwtoken(), user).execute().body().getStatus());
        MyFavourite favourites = ApiClient.userMeta().getMyFavourites(guest.getJwtoken(), user).execute().body();
        // The first message's mid values must include the added id "104".
        assertTrue(favourites.getMsg().get(0).getMid().getValues().contains("104"));
    }

    @Test
    public void unknownUserIsRefused() throws Exception {
        // A valid token paired with a uid the server does not know, "424242", must give Failure.
        assertEquals("Failure", validate(guestLogin().getJwtoken(), "424242").getStatus());
    }
}
