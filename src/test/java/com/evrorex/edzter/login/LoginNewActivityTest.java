package com.evrorex.edzter.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;

import api.ApiBase;
import app.database.MagazineDatabase;
import backend.AccountHandlers;
import backend.BackendServer;
import backend.State;
import com.evrorex.edzter.EdzterMainActivity;
import com.evrorex.edzter.R;
import com.evrorex.edzter.SplashActivity;
import com.evrorex.edzter.utils.CryptoHelper;
import com.evrorex.edzter.news.ShopListTest;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** E-mail and password login, mobile sign-up and linking, the next start after a login, through LoginNewActivity's own fields, against the stand-in's users. */
@RunWith(RobolectricTestRunner.class)
public class LoginNewActivityTest {
    private BackendServer server;

    @Before
    public void start() throws Exception {
        ShopListTest.freshInstall();
        server = new BackendServer(new File("stubs/backend/data"), "test-key", (t, k) -> CryptoHelper.getInstance().decrypt(t, k)).start();
        System.setProperty(ApiBase.PROPERTY, server.url());
    }

    @After
    public void stop() throws Exception {
        System.clearProperty(ApiBase.PROPERTY);
        System.clearProperty("evrorex.key");
        System.clearProperty("evrorex.encryption_key");
        server.stop();
        ShopListTest.freshInstall();
    }

    private LoginNewActivity open(String country) {
        MagazineDatabase db = new MagazineDatabase(org.robolectric.RuntimeEnvironment.getApplication());
        db.open();
        db.createTables();
        ContentValues values = new ContentValues();
        values.put("country_code", country);
        db.saveUserDetails(values);
        return Robolectric.buildActivity(LoginNewActivity.class).setup().get();
    }

    private LoginNewActivity continueWith(String email, String country) {
        LoginNewActivity activity = open(country);
        ((EditText) activity.findViewById(R.id.edt_login_email)).setText(email);
        activity.findViewById(R.id.btn_continue).performClick();
        return activity;
    }

    private LoginNewActivity loginWith(String password) {
        LoginNewActivity activity = continueWith("asha@mail.example", "US");
        waitFor(() -> activity.findViewById(R.id.edt_log_password) != null);
        ((EditText) activity.findViewById(R.id.edt_log_password)).setText(password);
        activity.findViewById(R.id.btn_email_login).performClick();
        return activity;
    }

    @Test
    public void rightPasswordSignsInAndWrongOneShowsTheAppsMessage() {
        LoginNewActivity wrong = loginWith("not-her-password");
        waitFor(() -> hasText(wrong.getWindow().getDecorView(), "Invalid Credentials"));
        assertTrue(!wrong.isFinishing());

        LoginNewActivity right = loginWith("asha-pass1");
        waitFor(right::isFinishing);
        assertEquals(LoginNewActivity.LOGIN_RESULT_CODE, shadowOf(right).getResultCode());
        MagazineDatabase db = new MagazineDatabase(right);
        db.open();
        assertEquals("501", db.getUserDetails().getUserID());
    }

    @Test
    public void newEmailSignsUpWithNameAndPassword() {
        LoginNewActivity activity = continueWith("meera@mail.example", "GB"); // the UK store asks for e-mail preferences
        waitFor(() -> activity.findViewById(R.id.edt_othr_name) != null);
        ((EditText) activity.findViewById(R.id.edt_othr_name)).setText("Meera");
        ((EditText) activity.findViewById(R.id.edt_othr_pwd)).setText("meera-pass1");
        activity.findViewById(R.id.btn_register_account).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("email_preferences") != null);
        View prefs = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("email_preferences")).getDialog().getWindow().getDecorView();
        prefs.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        prefs.layout(0, 0, 480, 800);
        RecyclerView questions = prefs.findViewById(R.id.recyclerview_email_preferences_fb_twitter);
        for (int i = 0; i < questions.getChildCount(); i++) {
            ((RadioGroup) questions.getChildAt(i).findViewById(R.id.radio_email_preference_answers)).getChildAt(i).performClick();
        }
        prefs.findViewById(R.id.btn_continue_email_preference_fb_twitter).performClick();
        waitFor(() -> activity.findViewById(R.id.btn_start_reading) != null);
        assertEquals("Meera", server.state().userByContact("meera@mail.example", null).fname);
        assertEquals("{11=1, 12=2}", server.state().userByContact("meera@mail.example", null).emailPrefs.toString());
    }

    @Test
    public void newMobileNumberGoesFromItsOtpToTheSignUpForm() {
        System.setProperty("evrorex.key", "test-key"); // the sign-up stores the account's ids encrypted
        LoginNewActivity activity = open("IN"); // India starts on the mobile number
        // opened with no issue: the count in its container, not the container with the magazine name
        assertTrue(activity.findViewById(R.id.txt_mag_count_lay_gold).isShown() && !activity.findViewById(R.id.txt_mag_name).isShown());
        assertTrue(!shownText(activity.getWindow().getDecorView()).contains("null"));
        enterMobileAndOtp(activity, "9876501234");
        waitFor(() -> activity.findViewById(R.id.edt_reg_name) != null);
        assertEquals(null, server.state().userByContact(null, "9876501234"));
        // the form names its fields; the password and its Login wait for an e-mail that has an account
        assertEquals("Name", ((EditText) activity.findViewById(R.id.edt_reg_name)).getHint().toString());
        assertEquals("Email address", ((EditText) activity.findViewById(R.id.edt_reg_email)).getHint().toString());
        assertTrue(!activity.findViewById(R.id.lay_password).isShown() && !activity.findViewById(R.id.btn_login).isShown());
        ((EditText) activity.findViewById(R.id.edt_reg_email)).setText("asha@mail.example");
        activity.findViewById(R.id.btn_create).performClick();
        waitFor(() -> activity.findViewById(R.id.lay_password).isShown() && activity.findViewById(R.id.btn_login).isShown());
        assertTrue(!activity.findViewById(R.id.edt_reg_name).isShown());
        activity.findViewById(R.id.back).performClick();
        assertTrue(!activity.findViewById(R.id.lay_password).isShown() && activity.findViewById(R.id.edt_reg_name).isShown());

        ((EditText) activity.findViewById(R.id.edt_reg_email)).setText("nina@mail.example");
        activity.findViewById(R.id.btn_create).performClick();
        waitFor(() -> hasText(activity.getWindow().getDecorView(), "Please enter your name"));
        ((EditText) activity.findViewById(R.id.edt_reg_name)).setText("Nina");
        activity.findViewById(R.id.btn_create).performClick();
        waitFor(() -> activity.findViewById(R.id.btn_start_reading) != null);
        State.User user = server.state().userByContact(null, "9876501234");
        assertEquals("Nina", user.fname);
        assertEquals("nina@mail.example", user.email);
    }

    @Test
    public void emailAccountWithNoMobileIsOfferedTheLinkThenSignsInWithIt() {
        System.setProperty("evrorex.key", "test-key"); // the mobile login stores the account's ids encrypted
        LoginNewActivity skipped = emailLoginInIndia();
        waitFor(() -> skipped.findViewById(R.id.txt_skip) != null);
        skipped.findViewById(R.id.txt_skip).performClick();
        waitFor(skipped::isFinishing);
        assertEquals(LoginNewActivity.LOGIN_RESULT_CODE, shadowOf(skipped).getResultCode());

        LoginNewActivity linking = emailLoginInIndia();
        waitFor(() -> linking.findViewById(R.id.txt_skip) != null);
        ((EditText) linking.findViewById(R.id.edtMobileNumber)).setText("9876505555");
        linking.findViewById(R.id.btn_continue).performClick();
        waitFor(() -> linking.findViewById(R.id.otp_view) != null);
        // the first check of the code does not reach the server; the retry still links the number
        System.setProperty(ApiBase.PROPERTY, "http://127.0.0.1:1");
        ((EditText) linking.findViewById(R.id.otp_view)).setText(AccountHandlers.otp(server, "9876505555"));
        linking.findViewById(R.id.btn_next).performClick();
        waitFor(() -> ((EditText) linking.findViewById(R.id.otp_view)).getText().length() == 0);
        System.setProperty(ApiBase.PROPERTY, server.url());
        ((EditText) linking.findViewById(R.id.otp_view)).setText(AccountHandlers.otp(server, "9876505555"));
        linking.findViewById(R.id.btn_next).performClick();
        waitFor(linking::isFinishing);
        assertEquals("9876505555", server.state().user("501").mobile);
        LoginNewActivity linked = emailLoginInIndia(); // the account has a mobile now: no offer
        waitFor(linked::isFinishing);

        LoginNewActivity mobile = open("IN");
        enterMobileAndOtp(mobile, "9876505555");
        waitFor(mobile::isFinishing);
        String token = mobile.getSharedPreferences("usersync", 0).getString("MGZ_TKN", null);
        assertEquals("501", server.state().session(token).uid);
    }

    /** A guest session renews as a guest at the next start; after an e-mail login, then a mobile one, the start restores that user, no guest login. */
    @Test
    public void legacyLoginsLastPastTheNextStart() {
        System.setProperty("evrorex.key", "test-key"); // the start sends the user's id encrypted, the logins store it so
        System.setProperty("evrorex.encryption_key", "test-key");
        Robolectric.setupContentProvider(InitializationProvider.class, "com.evrorex.edzter.androidx-startup");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        launch(); // a fresh install: a guest of this device
        launch();
        assertEquals(2, guestLogins());

        LoginNewActivity email = loginWith("asha-pass1");
        waitFor(email::isFinishing);
        assertEquals("501", launch()); // Asha
        State.User ravi = server.state().user("502"); // Ravi, with an e-mail and the number as the legacy login sends it
        ravi.email = "ravi@mail.example";
        ravi.mobile = "9812345678";
        LoginNewActivity mobile = open("IN");
        enterMobileAndOtp(mobile, "9812345678");
        waitFor(mobile::isFinishing);
        assertEquals("502", launch());
        assertEquals(2, guestLogins());
    }

    /** Starts the app: SplashActivity hands over to the main screen; the id of the user it holds. */
    private String launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(EdzterMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        return server.uid(new MagazineDatabase(splash).open().getUserDetails().getUserID());
    }

    private long guestLogins() {
        return server.asked.stream().filter(route -> route.endsWith("/loginAsGuest")).count();
    }

    private LoginNewActivity emailLoginInIndia() {
        LoginNewActivity activity = open("IN");
        activity.findViewById(R.id.lay_login).performClick();
        waitFor(() -> activity.findViewById(R.id.edt_log_password) != null);
        ((EditText) activity.findViewById(R.id.edt_log_email)).setText("asha@mail.example");
        ((EditText) activity.findViewById(R.id.edt_log_password)).setText("asha-pass1");
        activity.findViewById(R.id.btn_email_login).performClick();
        return activity;
    }

    private void enterMobileAndOtp(LoginNewActivity activity, String number) {
        ((EditText) activity.findViewById(R.id.edtMobileNumber)).setText(number);
        activity.findViewById(R.id.btn_continue).performClick();
        waitFor(() -> activity.findViewById(R.id.otp_view) != null);
        ((EditText) activity.findViewById(R.id.otp_view)).setText(AccountHandlers.otp(server, number));
        activity.findViewById(R.id.btn_next).performClick();
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String shownText(View view) {
        StringBuilder text = new StringBuilder(view instanceof TextView && view.isShown() ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(shownText(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
