/*
 * Configures an auto-scrolling banner carousel on AutoScrollViewPager, with both constructors
 * sharing initView's settings. The adapter and the getter both use the same banner list field.
 * getMetrics derives a banner height from screen height, orientation and the screen_type resource.
 */
package com.evrorex.edzter.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.Banners;

import java.util.ArrayList;

public class BannerViewNewCustom extends AutoScrollViewPager {
    private float bannerHeight;


    private ArrayList banners =  new ArrayList<Banners>();

    public BannerViewNewCustom(Context context) {
        super(context);
        initView();
    }

    private void getMetrics() {
        DisplayMetrics metrix= getResources().getDisplayMetrics();
        Point size = new Point();
        size.x=metrix.widthPixels;
        size.y=metrix.heightPixels;
        if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
            if(getResources().getString(R.string.screen_type).equalsIgnoreCase("1"))
            {
                // Portrait height scales against a 1024 px reference, e.g. a 2048 px tall screen
                // with screen_type "1" gives 2048/1024*150 = 300.
                bannerHeight=(((float)size.y/(float)1024)*150);

            }
            else if(getResources().getString(R.string.screen_type).equalsIgnoreCase("2"))
            {

                bannerHeight=(((float)size.y/(float)1024)*180);
            }
            else
            {
                bannerHeight=(((float)size.y/(float)1024)*180);
            }

        }
        else
        {
            // Landscape uses a 768 px reference, e.g. 1536/768*240 = 480.
            bannerHeight=(((float)size.y/(float)768)*240);


        }

    }
    private void initView() {
        setOffscreenPageLimit(3);

        // The first auto-scroll uses a 4000 ms delay, and setInterval keeps 4000 ms between later
        // pages.
        startAutoScroll(4000);
        // auto scroll
        setAutoScrollDurationFactor(10.0);

        setInterval(4000);
        setCycle(true);
        setBorderAnimation(false);

    }

    private void setAdapter(Context context) {
        BannerPagerAdapter adapter = new BannerPagerAdapter(context, banners);
        setAdapter(adapter);
        // Opens at the item index equal to the banner count, e.g. item 3 for three banners.
        setCurrentItem(banners.size());
    }

    /**
     * Returns the field itself, so a caller's edits change the list the adapter holds.
     */
    public ArrayList<Banners> getCurrentBanner() {
        return banners;
    }

    /**
     * banner selected callback
     */
    public interface OnBannerSelectedListener {

        /**
         * callback when banner selected
         * @param resItems banner list
         * @param selectedIndex selected banner index
         */
        void onBannerSelected(ArrayList resItems, int selectedIndex);
    }

    public BannerViewNewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
}
