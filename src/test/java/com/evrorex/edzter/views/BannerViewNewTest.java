/*
 * Runs a Robolectric test that gives a BannerViewNew two default Banners and checks its adapter's
 * banner count and the pager's starting position.
 */
package com.evrorex.edzter.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import app.adapters.BannerPagerAdapter;
import com.evrorex.edzter.common.models.Banners;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The banner pager shows the banners it is given, starting one full round in. */
@RunWith(RobolectricTestRunner.class)
public class BannerViewNewTest {

    @Test
    public void givenBannersAreShown() {
        // Robolectric creates and sets up a real Activity, so the view gets a working Context
        // without a device.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Banners> banners = new ArrayList<>();
        banners.add(new Banners());
        banners.add(new Banners());
        BannerViewNew pager = new BannerViewNew(host);
        pager.setAdapter(banners);
        assertEquals(2, ((BannerPagerAdapter) pager.getAdapter()).getBannerCount());
        // With two banners the expected start index is 2, equal to the banner count rather than 0.
        assertEquals(2, pager.getCurrentItem());
    }
}
