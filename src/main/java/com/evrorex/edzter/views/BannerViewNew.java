/*
 * An auto-scrolling banner pager. Construction sets how many pages are kept and the scroll timing,
 * setAdapter wraps the list in a looping BannerPagerAdapter, and getMetrics derives a banner
 * height from the real screen height. The Context must be an Activity, because getMetrics casts it
 * to reach the window manager.
 */
package com.evrorex.edzter.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.evrorex.edzter.R;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.CrashReporter;

import java.util.ArrayList;

import app.adapters.BannerPagerAdapter;

public class BannerViewNew extends AutoScrollViewPager {
    private ArrayList items = new ArrayList();
    private float bannerHeight;
    private Context context;

    public BannerViewNew(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BannerViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }


    public void getMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = 0;

        Point p = new Point();
        try {

            ((Activity) context).getWindowManager().getDefaultDisplay().getRealSize(p);
            height = p.y;
        } catch (java.lang.NoSuchMethodError e) {
            CrashReporter.recordException2(e);
        }

        // Portrait uses 190, 210 or 220 per 1024 px of height for screen_type "1", "2" or any
        // other value; landscape uses 240 per 768. Example: portrait type "1" at height 2048 gives
        // 380, and landscape at 1536 gives 480. If getRealSize is missing, height stays 0 and so
        // does bannerHeight.
        if (Configuration.ORIENTATION_PORTRAIT == AppUtils.getScreenOrientation(context)) {
            if (context.getString(R.string.screen_type).equalsIgnoreCase("1")) {
                bannerHeight = height / 1024f * 190;
            } else if (context.getString(R.string.screen_type).equalsIgnoreCase("2")) {
                bannerHeight = height / 1024f * 210;
            } else {
                bannerHeight = height / 1024f * 220;
            }
        } else {
            bannerHeight = height / 768f * 240;
        }
    }

    public void init() {
        // Keeps up to 3 pages on each side alive, and 4000 ms is passed both to startAutoScroll and
        // as the interval.
        setOffscreenPageLimit(3);
        startAutoScroll(4000);
        setAutoScrollDurationFactor(10);
        setInterval(4000);
    }

    public void setAdapter(ArrayList items) {
        this.items = items;
        BannerPagerAdapter adapter = new BannerPagerAdapter(context, items);
        adapter.setLooping(true);
        setAdapter(adapter);
        // Opens at position items.size() rather than 0; for five items that is position 5. The
        // list must not be null, because both the adapter and this call use it.
        setCurrentItem(items.size());
    }

    public interface BannerCallback {

    }
}
