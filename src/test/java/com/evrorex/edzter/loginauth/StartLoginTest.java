/*
 * Drives the app's login flows under Robolectric against a local BackendServer: splash routing,
 * phone number and OTP entry, the subscription-expiry dialog, reading-zone guest login, coupon
 * redemption, name entry and ID card upload. Before each test, setUp makes a random key that both
 * the app's system properties and the server's decryption use, and points ApiBase at the server.
 * After each test, tearDown stops the server and clears static singletons. Background work is
 * waited on with await, which pumps the main looper between polls. phoneLogin walks the country
 * picker, number and OTP screens and returns the login activity for the checks that follow.
 */
package com.evrorex.edzter.loginauth;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;

import com.evrorex.edzter.R;
import com.evrorex.edzter.clip.CropImageActivity;
import com.evrorex.edzter.views.SubscriptionExpiryDialog;
import com.evrorex.edzter.utils.CryptoHelper;
import com.google.firebase.auth.PhoneAuthProvider;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.function.Supplier;

import api.ApiBase;
import app.auth.ui.IdCardUploadFragment;
import app.auth.ui.RedeemCouponFragment;
import app.auth.ui.SrzErrorFragment;
import app.auth.ui.ThankYouFragment;
import app.auth.ui.UpdateNameFragment;
import app.database.MagazineDatabase;
import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, phone OTP login, expiry gate and access code, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {

    /**
     * Created anew in each setUp; tests also read its state to check what the app sent, such as a
     * saved name or an uploaded ID.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // 24 random bytes Base64-encode to a 32-character key, different on every run.
        byte[] random = new byte[24];
        new SecureRandom().nextBytes(random);
        String key = Base64.getEncoder().encodeToString(random);
        // The same key goes into both properties and into the server, whose decryption goes
        // through CryptoHelper, so the app and the server agree on encrypted text.
        System.setProperty("evrorex.key", key);
        System.setProperty("evrorex.encryption_key", key);
        backend = new BackendServer(new File("stubs/backend/data"), key,
                (text, k) -> CryptoHelper.getInstance().decrypt(text, k)).start();
        // Turns guest login off for every test; refusedZoneGuestLoginStaysOnLogin depends on this.
        backend.state().config.addProperty("guest_login", "0");
        System.setProperty(ApiBase.PROPERTY, backend.url());
        // Registers and creates the androidx.startup provider under the app's authority, so the
        // startup initializers run as they would in an installed app.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.evrorex.edzter.androidx-startup");
    }

    @After
    public void tearDown() throws Exception {
        // Stopped before the statics are reset, so no further requests reach the server.
        backend.stop();
        // Each test is a fresh install, but the app's singletons (preferences, database helper)
        // live in static fields that outlast one Robolectric application: cleared before the next.
        for (String[] field : new String[][]{{"com.evrorex.edzter.utils.AppPreferences", "instance"},
                {"app.database.MagazineDatabase", "dbHelper"}}) {
            java.lang.reflect.Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            // Setting a static field with a null target clears it, so the next test's application
            // builds new preferences and a new database helper.
            f.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds (tasks run on background threads). */
    private static <T> T await(Supplier<T> condition) throws InterruptedException {
        // Polls at most 400 times with a 25 ms sleep, so it gives up after roughly ten seconds
        // plus idle time.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.get();
            // Both null and Boolean.FALSE mean "not yet". A Boolean condition therefore returns
            // Boolean.TRUE on success, and any other value is returned as found.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(25);
        }
        // Timing out returns null rather than failing; callers turn that into a failure with
        // assertNotNull or a later assertion.
        return null;
    }

    private static Intent nextActivity(Activity activity) throws InterruptedException {
        return await(() -> shadowOf(activity).getNextStartedActivity());
    }

    private static Class<? extends Activity> pending(String name) {
        try {
            return Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            // A false assumption makes JUnit skip the test instead of failing it, so a screen
            // class that doesn't exist yet doesn't break the build; the return below is never
            // reached.
            Assume.assumeTrue(name + " is still on build/pending.txt", false);
            return null;
        }
    }

    private static Fragment current(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.login_container);
    }

    /** Country (India) from the picker, the number, then the code Firebase "sent" ("sent"), a wrong one ("wrong") or none (null). */
    private LoginAuthActivity phoneLogin(String mobile, String code) throws Exception {
        // Each call builds a new login activity, so one test can run several attempts one after
        // another.
        LoginAuthActivity login = Robolectric.buildActivity(LoginAuthActivity.class).setup().get();
        await(() -> current(login) != null);
        login.findViewById(R.id.layout_open_countries).performClick();
        DialogFragment picker = await(() -> (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("countries"));
        RecyclerView list = picker.getDialog().findViewById(R.id.listView1);
        // Walks the picker row by row until the row named India is clicked.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // Under Robolectric no layout pass runs by itself, so measuring and laying out at 480
            // by 800 after each scroll makes the RecyclerView bind the row at i; otherwise
            // findViewHolderForAdapterPosition would find no holder.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if ("India".equals(((TextView) row.findViewById(R.id.tv_country_name)).getText().toString())) {
                row.findViewById(R.id.ll_parent).performClick();
                break;
            }
        }
        // Waits until the dial code shows +91, so the number is typed only after the country
        // choice has taken effect.
        await(() -> "+91".equals(((TextView) login.findViewById(R.id.txt_mobile_code)).getText().toString()));
        ((EditText) login.findViewById(R.id.edt_mobile)).setText(mobile);
        login.findViewById(R.id.btn_mobile_submit).performClick();
        // With no code the method returns right after submit, so the caller can check the
        // validation toast for an empty or invalid number.
        if (code != null) {
            assertNotNull("the OTP screen", await(() -> current(login).getView().findViewById(R.id.mobile_otp_view)));
            // When code is "wrong", the code typed only has to differ from the one sent: if 123456
            // was sent, 000000 is typed, and if 000000 was sent, 111111 is typed.
            String sent = PhoneAuthProvider.getLastSentCode();
            ((EditText) current(login).getView().findViewById(R.id.mobile_otp_view))
                    .setText("sent".equals(code) ? sent : sent.equals("000000") ? "111111" : "000000");
            current(login).getView().findViewById(R.id.btn_mobile).performClick();
        }
        return login;
    }

    @Test
    public void freshInstallWithoutSessionStartsAtLogin() throws Exception {
        // pending skips this test if the splash class can't be loaded.
        Activity splash = Robolectric.buildActivity(pending("com.evrorex.edzter.SplashActivity")).setup().get();
        Intent next = nextActivity(splash);
        assertNotNull(next);
        assertEquals(LoginAuthActivity.class.getName(), next.getComponent().getClassName());
        // Starting the login activity from the intent the splash produced checks that this intent
        // can actually be launched.
        Robolectric.buildActivity(LoginAuthActivity.class, next).setup();
    }

    @Test
    public void phoneOtpLoginReachesMainScreen() throws Exception {
        LoginAuthActivity empty = phoneLogin("", null);
        assertEquals(empty.getString(R.string.mobile_number_empty), ShadowToast.getTextOfLatestToast());
        LoginAuthActivity letters = phoneLogin("abcdefgh", null);
        assertEquals(letters.getString(R.string.mobile_number_invalid), ShadowToast.getTextOfLatestToast());
        LoginAuthActivity wrong = phoneLogin("9812345678", "wrong");
        // A wrong code is rejected asynchronously, so the toast is awaited; the two checks above
        // read the toast directly after the click.
        assertEquals(wrong.getString(R.string.invalid_otp), await(() -> ShadowToast.getTextOfLatestToast()));

        LoginAuthActivity login = phoneLogin("9812345678", "sent");
        Intent main = nextActivity(login);
        assertNotNull("hand-over to the main screen", main);
        assertEquals("com.evrorex.edzter.EdzterMainActivity", main.getComponent().getClassName());
        // The first name comes from the server's data for that number and is read back from the
        // local database, showing the login stored the user.
        assertEquals("Ravi", new MagazineDatabase(login).open().getUserDetails().getUsrFName());
    }

    @Test
    public void expiredUserGetsExpiryDialog() throws Exception {
        // Resolved before logging in, so a missing splash class skips the test without doing the
        // login.
        Class<? extends Activity> splashClass = pending("com.evrorex.edzter.SplashActivity");
        // Logging in as this number leaves a stored session, so the splash built next shows the
        // expiry dialog.
        assertNotNull(nextActivity(phoneLogin("9800000003", "sent")));
        FragmentActivity splash = (FragmentActivity) Robolectric.buildActivity(splashClass).setup().get();
        assertNotNull("SubscriptionExpiryDialog", await(() -> splash.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getClass().getSimpleName().equals("SubscriptionExpiryDialog")).findFirst().orElse(null)));
    }

    @Test
    public void expiryDialogShowsItsMessage() throws Exception {
        FragmentActivity splash = (FragmentActivity) Robolectric.buildActivity(pending("com.evrorex.edzter.SplashActivity")).setup().get();
        // Built and shown directly under the tag expiry rather than reached through the splash's
        // own check.
        new SubscriptionExpiryDialog("Oops!", "Your plan has ended.", R.drawable.subsriptionexpiry, splash).show(splash.getSupportFragmentManager(), "expiry");
        View dialog = await(() -> splash.getSupportFragmentManager().findFragmentByTag("expiry").getView());
        assertEquals("Your plan has ended.", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // Even with the dialog shown, the splash is still expected to start another activity.
        assertNotNull(nextActivity(splash));
    }

    @Test
    public void expiryDialogComesBackWhenSplashIsRecreated() throws Exception {
        assertNotNull(nextActivity(phoneLogin("9800000003", "sent")));
        ActivityController<? extends Activity> splash = Robolectric.buildActivity(pending("com.evrorex.edzter.SplashActivity")).setup();
        Supplier<Fragment> dialog = () -> ((FragmentActivity) splash.get()).getSupportFragmentManager().findFragmentByTag("dialog");
        // The title is read before recreation so it can be compared with the fragment the manager
        // restores under the same tag.
        String title = ((TextView) await(dialog::get).getView().findViewById(R.id.title)).getText().toString();
        splash.recreate();
        assertEquals(title, ((TextView) dialog.get().getView().findViewById(R.id.title)).getText().toString());
        // the re-created splash checks again and shows its own dialog; its background work ends before the next test
        assertNotNull(await(() -> ((FragmentActivity) splash.get()).getSupportFragmentManager().getFragments().size() == 2));
    }

    @Test
    public void refusedZoneGuestLoginStaysOnLogin() throws Exception {
        LoginAuthActivity login = Robolectric.buildActivity(LoginAuthActivity.class).setup().get();
        await(() -> current(login) != null);
        // As SrzLoginFragment hands a reading zone's guest login over; guest login is off here.
        login.saveLocation(true, 12.97, 77.59);
        assertNotNull(await(() -> current(login) instanceof SrzErrorFragment ? current(login) : null));
        // No activity may be started, so the user stays on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void accessCodeGivesAccess() throws Exception {
        // Logs in first, so the coupon screen has a stored user to extend.
        assertNotNull(nextActivity(phoneLogin("9800000003", "sent")));
        // from=coupon is how the expiry dialog's "redeem code" opens the login
        LoginAuthActivity coupon = Robolectric.buildActivity(LoginAuthActivity.class,
                new Intent().putExtra("from", "coupon")).setup().get();
        Fragment redeem = await(() -> current(coupon) instanceof RedeemCouponFragment ? current(coupon) : null);
        assertNotNull(redeem);
        ((EditText) redeem.getView().findViewById(R.id.edit_coupon_code)).setText("CITYREAD30");
        redeem.getView().findViewById(R.id.btn_coupon_submit).performClick();
        assertTrue(await(() -> redeem.getView().findViewById(R.id.txt_coupon_status).getVisibility() == View.VISIBLE));
        // The end date is kept as epoch seconds, so the current time is divided by 1000 before
        // comparing.
        long end = Long.parseLong(new MagazineDatabase(coupon).open().getUserDetails().getEndDate());
        assertTrue("access until a future date", end > System.currentTimeMillis() / 1000);
    }

    @Test
    public void newUserGivesNameAfterOtp() throws Exception {
        // This number has no name on the server, so after the OTP the flow goes to the name screen
        // instead of the main screen.
        LoginAuthActivity login = phoneLogin("9811111111", "sent");
        Fragment name = await(() -> current(login) instanceof UpdateNameFragment ? current(login) : null);
        assertNotNull("the name screen", name);
        // only spaces pass the screen's check and reach the service empty: it refuses, and the screen says so and stays
        ((EditText) name.getView().findViewById(R.id.edit_name)).setText("   ");
        name.getView().findViewById(R.id.save).performClick();
        assertEquals("Name empty", await(ShadowToast::getTextOfLatestToast));
        assertTrue(current(login) instanceof UpdateNameFragment);
        ((EditText) name.getView().findViewById(R.id.edit_name)).setText("Kavya");
        name.getView().findViewById(R.id.save).performClick();
        assertNotNull(await(() -> current(login) instanceof ThankYouFragment));
        // The server keys the contact with the picked dial code in front, +91 followed by the
        // typed number.
        assertEquals("Kavya", backend.state().userByContact(null, "+919811111111").fname);
        assertEquals("Kavya", new MagazineDatabase(login).open().getUserDetails().getUsrFName());
    }

    @Test
    public void idCardCheckUploadsPickedImages() throws Exception {
        // Granted before login so the image steps below run without a runtime permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginAuthActivity login = phoneLogin("9800000004", "sent");
        // This number's login leads to a dialog tagged id_card that asks for the card images.
        DialogFragment ask = await(() -> (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("id_card"));
        ask.getView().findViewById(R.id.btn_start_upload).performClick();
        Fragment upload = await(() -> current(login) instanceof IdCardUploadFragment ? current(login) : null);
        File picked = new File(login.getCacheDir(), "card.jpg");
        // Writes a 1200 by 900 JPEG at quality 90 into the cache, to be returned as the image
        // picked from the gallery.
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Runs the same pick-and-crop round for the front side and then the back side.
        for (int side : new int[]{R.id.id_card_front_layout, R.id.id_card_back_layout}) {
            upload.getView().findViewById(side).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.choose_photo).performClick(); // the gallery
            Intent pick = shadowOf(login).getNextStartedActivity();
            // Answers the gallery intent with RESULT_OK and the file's URI, and the app then
            // starts cropping.
            shadowOf(login).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            Intent cropping = shadowOf(login).getNextStartedActivity();
            Activity crop = Robolectric.buildActivity(CropImageActivity.class, cropping).setup().get();
            ((ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
            // The crop screen's own result code and intent are passed back to the login activity,
            // as the system would do when it finishes.
            shadowOf(login).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        }
        upload.getView().findViewById(R.id.submit_images).performClick();
        assertNotNull(await(() -> current(login) instanceof ThankYouFragment));
        // After submit, the server's record for user 504 must show the ID marked as uploaded.
        assertEquals("1", backend.state().user("504").uploadedID);
    }
}
