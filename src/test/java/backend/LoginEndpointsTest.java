/*
 * Runs the e-mail OTP login and the access-code redemption through the app's `ApiClient` against a
 * local `BackendServer`. The OTP is sent, a wrong code is rejected, and the right code returns a
 * token. That token then redeems a coupon, while the same coupon without a token fails.
 */
package backend;

import static org.junit.Assert.assertEquals;

import api.ApiBase;
import api.ApiClient;
import com.evrorex.edzter.common.models.AuthResponse;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The e-mail OTP login and the access code through the app's ApiClient against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginEndpointsTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own server.
     */
    private final BackendServer server = start();

    private static BackendServer start() {
        try {
            BackendServer server = new BackendServer().start();
            System.setProperty(ApiBase.PROPERTY, server.url());
            return server;
        } catch (Exception e) {
            // A checked failure from starting the server is rethrown unchecked, so `start()` can
            // be called from a field initializer.
            throw new IllegalStateException(e);
        }
    }

    @After
    public void stop() {
        System.clearProperty(ApiBase.PROPERTY);
        server.stop();
    }

    @Test
    public void emailOtpLoginThenAccessCode() throws Exception {
        HashMap<String, String> otp = new HashMap<>();
        otp.put("type", "email");
        otp.put("email", "new.reader@mail.example");
        assertEquals("Success", ApiClient.edzterServices().sendMobEmailOTP("", otp).execute().body().getStatus());
        // Prefixing "x" makes a code that cannot equal the one sent, so verification must fail.
        otp.put("otp", "x" + LoginHandlers.sentCode("new.reader@mail.example"));
        assertEquals("Failure", ApiClient.edzterServices().verifyMobEmailOTP("", otp).execute().body().getStatus());
        otp.put("otp", LoginHandlers.sentCode("new.reader@mail.example"));
        AuthResponse login = ApiClient.edzterServices().verifyMobEmailOTP("", otp).execute().body();
        assertEquals("Success", login.getStatus());

        HashMap<String, String> coupon = new HashMap<>();
        coupon.put("coupon", "cityread30");
        // The token from the successful login authorises the coupon.
        AuthResponse redeemed = ApiClient.edzterServices().validateCoupon(login.getJwtoken(), coupon).execute().body();
        assertEquals("77", redeemed.getLibid());
        // With an empty token, the same coupon is refused.
        assertEquals("Failure", ApiClient.edzterServices().validateCoupon("", coupon).execute().body().getStatus());
    }
}
