/*
 * Runs the account flows against a local backend: e-mail login, the account page, a password
 * change, the coupon page in settings, phone-OTP login, logout, and the country picker. The login
 * helper saves a country row, types an address and a password, and returns the login screen. Each
 * caller then waits for it either to finish or to show an error. All asynchronous work is awaited
 * with waitFor, which idles the main looper between short sleeps. Setup also sets an
 * encryption-key property and creates the database tables before any screen is built.
 */
package com.evrorex.edzter.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import api.ApiBase;
import app.database.MagazineDatabase;
import backend.BackendServer;
import com.evrorex.edzter.AccountActivity;
import com.evrorex.edzter.EdzterMainActivity;
import com.evrorex.edzter.R;
import com.evrorex.edzter.SettingsActivity;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.login.LoginNewActivity;
import com.evrorex.edzter.loginauth.LoginAuthActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account page shows the signed-in user, a password change holds at the next login, log out clears the user. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
    /**
     * Local backend for the screens' requests, started fresh for each test and stopped in stop.
     */
    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = new BackendServer().start();
        System.setProperty(ApiBase.PROPERTY, server.url());
        System.setProperty("evrorex.encryption_key", "account-test-key"); // the phone login stores its ids encrypted
        // The tables are created before any test or helper saves a user row.
        new MagazineDatabase(RuntimeEnvironment.getApplication()).open().createTables();
    }

    @After
    public void stop() {
        System.clearProperty(ApiBase.PROPERTY);
        System.clearProperty("evrorex.encryption_key");
        server.stop();
    }

    /**
     * Saves country code US into the user row, then fills in the e-mail address and continues. It
     * waits until the password field exists before typing into it. The final click is not awaited,
     * so each caller checks whichever outcome it expects.
     */
    private LoginNewActivity login(String password) {
        ContentValues values = new ContentValues();
        values.put("country_code", "US");
        new MagazineDatabase(RuntimeEnvironment.getApplication()).open().saveUserDetails(values);
        LoginNewActivity activity = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_login_email)).setText("asha@mail.example");
        activity.findViewById(R.id.btn_continue).performClick();
        waitFor(() -> activity.findViewById(R.id.edt_log_password) != null);
        ((EditText) activity.findViewById(R.id.edt_log_password)).setText(password);
        activity.findViewById(R.id.btn_email_login).performClick();
        return activity;
    }

    @Test
    public void accountShowsUserThenNewPasswordHoldsAndLogoutClears() {
        LoginNewActivity first = login("asha-pass1");
        // A login that is accepted finishes the login screen, so finishing is the signal the test
        // waits for.
        waitFor(first::isFinishing);

        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        waitFor(() -> account.findViewById(R.id.email) != null);
        assertEquals("asha@mail.example", ((TextView) account.findViewById(R.id.email)).getText().toString());

        account.findViewById(R.id.changePassword).performClick();
        // getLatestDialog returns the change-password dialog that the click just showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.current_password)).setText("asha-pass1");
        ((EditText) dialog.findViewById(R.id.newSet_password)).setText("asha-pass2");
        ((EditText) dialog.findViewById(R.id.reEnter_password)).setText("asha-pass3");
        // The new and re-entered passwords differ. The save is refused with a toast and the dialog
        // stays open, so the same dialog can be corrected and saved again.
        dialog.findViewById(R.id.save_password).performClick();
        assertEquals("The new passwords do not match.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.reEnter_password)).setText("asha-pass2");
        dialog.findViewById(R.id.save_password).performClick();
        // The dialog closes once the change is accepted.
        waitFor(() -> !dialog.isShowing());

        // The old password now gets Invalid Credentials and the new one logs in, so the change
        // took effect on the server.
        LoginNewActivity old = login("asha-pass1");
        waitFor(() -> hasText(old.getWindow().getDecorView(), "Invalid Credentials"));
        LoginNewActivity next = login("asha-pass2");
        waitFor(next::isFinishing);

        // the settings pager's coupon page answers an empty code with its message
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((TabLayout) settings.findViewById(R.id.settings_tab_layout)).getTabAt(3).select();
        // The redeem button exists only after the pager has built that tab's page, so the test
        // waits for it before clicking.
        waitFor(() -> settings.findViewById(R.id.true_redeem) != null);
        settings.findViewById(R.id.true_redeem).performClick();
        waitFor(() -> hasText(settings.getWindow().getDecorView(), "Please enter a coupon code."));

        // Log out after a phone-OTP login (the row keeps the age rating that login stored).
        ContentValues india = new ContentValues();
        india.put("country_code", "IN");
        // Country IN is saved into the user row before the phone login screen is built.
        new MagazineDatabase(RuntimeEnvironment.getApplication()).open().saveUserDetails(india);
        LoginAuthActivity phone = Robolectric.buildActivity(LoginAuthActivity.class).setup().get();
        waitFor(() -> phone.findViewById(R.id.edt_mobile) != null);
        ((EditText) phone.findViewById(R.id.edt_mobile)).setText("9812345678");
        phone.findViewById(R.id.btn_mobile_submit).performClick();
        waitFor(() -> phone.findViewById(R.id.mobile_otp_view) != null);
        ((EditText) phone.findViewById(R.id.mobile_otp_view)).setText(PhoneAuthProvider.getLastSentCode());
        phone.findViewById(R.id.btn_mobile).performClick();
        waitFor(phone::isFinishing);

        AccountActivity again = Robolectric.buildActivity(AccountActivity.class).setup().get();
        waitFor(() -> again.findViewById(R.id.logoutButton) != null);
        again.findViewById(R.id.logoutButton).performClick();
        // After logout the login button becomes visible, and that is the signal the test waits
        // for.
        waitFor(() -> again.findViewById(R.id.loginButton).getVisibility() == View.VISIBLE);
        MagazineDatabase db = new MagazineDatabase(again);
        db.open();
        // getUserDetails still returns a row after logout: its user id is the empty string and its
        // age rating is 8.
        assertEquals("", db.getUserDetails().getUserID());
        assertEquals("8", db.getUserDetails().getAgeRating());

        // Log in again with the main screen behind; once back, its home is the library user's
        ActivityController<EdzterMainActivity> main = Robolectric.buildActivity(EdzterMainActivity.class).setup();
        // Pausing before the login and resuming after it runs the main screen's resume path after
        // the user has changed. The home text shown after that is what gets checked.
        main.pause();
        LoginNewActivity after = login("asha-pass2");
        waitFor(after::isFinishing);
        main.resume();
        waitFor(() -> hasText(main.get().getWindow().getDecorView(), "From your library"));
    }

    @Test
    public void logoutAfterEmailLoginClearsTheUser() {
        LoginNewActivity email = login("asha-pass1"); // the e-mail login stores no age rating
        waitFor(email::isFinishing);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        waitFor(() -> account.findViewById(R.id.logoutButton) != null);
        account.findViewById(R.id.logoutButton).performClick();
        waitFor(() -> account.findViewById(R.id.loginButton).getVisibility() == View.VISIBLE);
        UserDetails user = new MagazineDatabase(account).open().getUserDetails();
        assertEquals("", user.getUserID());
        assertEquals("8", user.getAgeRating());
    }

    @Test
    public void pickedStoreIsSavedWithItsNewsFlag() {
        // forty more stores with news, so the news countries reply runs past 500 characters
        for (int i = 10; i < 50; i++) {
            com.google.gson.JsonObject store = new com.google.gson.JsonObject();
            store.addProperty("store_id", String.valueOf(i));
            store.addProperty("country_code", "X" + i);
            store.addProperty("name", "News Country " + i);
            store.addProperty("news", true);
            server.state().stores.getAsJsonArray("stores").add(store);
        }
        // The displayTab extra set to "country" opens settings directly on the country list.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent().putExtra("displayTab", "country")).setup().get();
        waitFor(() -> settings.findViewById(R.id.country_list) != null
                && ((ListView) settings.findViewById(R.id.country_list)).getCount() > 0);
        ListView list = settings.findViewById(R.id.country_list);
        // Builds each row view with a null convertView, so rows that are not on screen can be read
        // too. The row showing United Kingdom is clicked.
        for (int i = 0; i < list.getCount(); i++) {
            if (hasText(list.getAdapter().getView(i, null, list), "United Kingdom")) {
                list.performItemClick(null, i, i);
            }
        }
        settings.findViewById(R.id.btnLocSubmit).performClick();
        // The test waits until the store preference reads 1 after the submit.
        waitFor(() -> AppPreferences.getInstance(settings).getInt("store") == 1);
        UserDetails user = new MagazineDatabase(settings).open().getUserDetails();
        // The United Kingdom row is saved into the user row as store 3 with country GB.
        assertEquals("3", user.getStoreID());
        assertEquals("GB", user.getCountry_Code());
        assertEquals(1, AppPreferences.getInstance(settings).getInt("news")); // the UK store has news
    }

    /**
     * Searches the view tree depth-first for a TextView whose text equals the given string.
     * contentEquals compares against any CharSequence, so styled text matches as well.
     */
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

    /**
     * Runs up to 200 rounds, each idling the main looper and then sleeping 25 ms, which is about 5
     * s in all. Both main-thread callbacks and background threads can progress in that time. An
     * interrupt is rethrown as an AssertionError, so callers need no throws clause. The condition
     * is asserted once more at the end.
     */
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
