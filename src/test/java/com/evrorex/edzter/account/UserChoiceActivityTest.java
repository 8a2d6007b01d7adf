/*
 * Checks the onboarding interest picker against a local backend. With three interests picked, the
 * done button shows a dialog and starts nothing. With a fourth it starts the home screen and
 * finishes. The grid is polled until the backend's interests fill at least four cells. tap lays
 * the grid out, so the row at a given position has a view holder to click.
 */
package com.evrorex.edzter.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import api.ApiBase;
import app.database.MagazineDatabase;
import backend.BackendServer;
import com.evrorex.edzter.HomeActivity;
import com.evrorex.edzter.R;
import com.evrorex.edzter.UserChoiceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Onboarding asks for at least four interests before the home screen. */
@RunWith(RobolectricTestRunner.class)
public class UserChoiceActivityTest {
    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = new BackendServer().start();
        System.setProperty(ApiBase.PROPERTY, server.url());
        // The tables are created before the picker is built.
        new MagazineDatabase(RuntimeEnvironment.getApplication()).open().createTables();
    }

    @After
    public void stop() {
        System.clearProperty(ApiBase.PROPERTY);
        server.stop();
    }

    /**
     * Scrolls to the position and lays the grid out at 480×1600, so a view holder exists there.
     * findViewHolderForAdapterPosition returns null for a position that has no laid-out row.
     */
    private static void tap(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 1600);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void fewerThanFourInterestsAreRefusedFourGoHome() throws Exception {
        UserChoiceActivity choice = Robolectric.buildActivity(UserChoiceActivity.class).setup().get();
        RecyclerView grid = choice.findViewById(R.id.my_recycler_view);
        // Waits up to 200 rounds of 25 ms until the adapter holds at least four items, enough for
        // the four taps below.
        for (int i = 0; i < 200 && (grid.getAdapter() == null || grid.getAdapter().getItemCount() < 4); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        for (int i = 0; i < 3; i++) {
            tap(grid, i);
        }
        choice.findViewById(R.id.user_choice_done).performClick();
        // With three picks, the dialog shows the at-least-four message and no activity is started.
        assertEquals(choice.getString(R.string.atleat_4),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(choice).getNextStartedActivity());

        tap(grid, 3);
        choice.findViewById(R.id.user_choice_done).performClick();
        // The fourth pick starts HomeActivity and finishes the picker. Building HomeActivity from
        // that same intent confirms it sets up its drawer layout.
        Intent home = shadowOf(choice).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(choice.isFinishing());
        assertNotNull(Robolectric.buildActivity(HomeActivity.class, home).setup().get().findViewById(R.id.drawer_layout));
    }
}
