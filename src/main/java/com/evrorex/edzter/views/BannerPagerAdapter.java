/*
 * Supplies ViewPager pages for a list of banners, one page per banner, each a vertical
 * LinearLayout holding an image that ImageLoader fills. The constructor copies the list and calls
 * computePagerHeight once. That method reads the real display size, scales it into the page height
 * that every page uses, and takes the context as the click listener if it implements
 * OnBannerSelectedListener. When the list is empty, getCount still reports one page and
 * instantiateItem builds a blue placeholder for it. Each view is tagged with its position as its
 * id so a click can report which banner was tapped. destroyItem and isViewFromObject both rely on
 * instantiateItem returning the LinearLayout it added.
 */
package com.evrorex.edzter.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.Banners;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.DebugLog;
import com.evrorex.edzter.utils.ImageLoader;

import java.util.ArrayList;

public class BannerPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    public Context context;
    private final String resourcePrefix = "android.resource://";
    private final String separator = "/";
    /**
     * pagerHeight starts as the real display height in pixels and is then scaled in place to the
     * page height.
     */
    private float screenWidth, pagerHeight;
    private String screenType;
    private int orientation;
    /**
     * Holds a shallow clone of the list passed in, so later adds or removes on the caller's list
     * do not change the page count.
     */
    private ArrayList banners = new ArrayList();
    private ImageLoader imageLoader;
    /**
     * Stays null unless the context implements OnBannerSelectedListener; clicks are then ignored.
     */
    private BannerViewNewCustom.OnBannerSelectedListener clickListener;

    public BannerPagerAdapter(Context context, ArrayList news) {
        super();
        this.context = context;
        this.banners = (ArrayList) news.clone();
        computePagerHeight();

        imageLoader = new ImageLoader(context);
    }

    /**
     * Everything below depends on the context being an Activity. Any exception, such as a failed
     * cast, is caught and printed. That leaves pagerHeight at 0, screenType and clickListener
     * unset, and every page zero pixels tall.
     */
    private void computePagerHeight() {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            Point screenPoint = new Point();
            try {
                ((Activity) context).getWindowManager().getDefaultDisplay().getRealSize(screenPoint);
                screenWidth = screenPoint.x;
                pagerHeight = screenPoint.y;
            } catch (NoSuchMethodError e) {
                DebugLog.info("error", "it can't work");
            }

            screenType = context.getString(R.string.screen_type);
            orientation = context.getResources().getConfiguration().orientation;

            if (context instanceof BannerViewNewCustom.OnBannerSelectedListener) {
                clickListener = (BannerViewNewCustom.OnBannerSelectedListener) context;
            }

            // The division is done in float. For example, a portrait height of 2048 with screen
            // type "1" gives 2048 / 1024 * 190 = 380 px. A landscape height of 1536 gives 1536 /
            // 768 * 240 = 480 px.
            if (Configuration.ORIENTATION_PORTRAIT == (AppUtils.getScreenOrientation(context))) {
                if (screenType.equalsIgnoreCase("1")) {
                    pagerHeight = pagerHeight / 1024 * 190;
                } else if (screenType.equalsIgnoreCase("2")) {
                    pagerHeight = pagerHeight / 1024 * 210;
                } else {
                    pagerHeight = pagerHeight / 1024 * 220;
                }
            } else {
                pagerHeight = pagerHeight / 768 * 240;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because both branches of instantiateItem return a LinearLayout.
        container.removeView((LinearLayout) object);
    }

    @Override
    public void finishUpdate(View container) {
        super.finishUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    @Override
    public int getCount() {
        // With no banners, one page is still reported so the placeholder page can be shown.
        if (banners.size() == 0) {
            return 1;
        } else {
            return banners.size();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        int index = position;
        if (banners.size() == 0) {
            Log.d(BannerPagerAdapter.class.getSimpleName(), "URL 0");
            ImageView defaultImage = new ImageView(context);
            // The id is the page position, as for the image view in the other branch.
            defaultImage.setId(position);
            defaultImage.setBackgroundColor(Color.BLUE);
            defaultImage.setAdjustViewBounds(true);

            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            (int) pagerHeight);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            defaultImage.setLayoutParams(params);
            LinearLayout ll = new LinearLayout(context);
            ll.addView(defaultImage, params);
            container.addView(ll);
            return ll;
        } else {


            Log.d(BannerPagerAdapter.class.getSimpleName(), "URL " + banners.size());
            Log.d(BannerPagerAdapter.class.getSimpleName(), "URL " + banners.get(index));

            MImageView imageView = new MImageView(context);
            // The id carries the position into the click handler, which reads it back with getId
            // to tell the listener which banner was tapped.
            imageView.setId(position);
            imageView.setAdjustViewBounds(true);


            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) pagerHeight);
            params.gravity = Gravity.CENTER;
            imageView.setLayoutParams(params);

            imageLoader.loadImageDefault(((Banners) banners.get(index)).getImage(), imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (clickListener != null) {
                        // The listener gets the whole banner list plus the tapped index, not a
                        // single banner.
                        clickListener.onBannerSelected(banners, id);
                    }
                }
            });


            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams llParams =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) (pagerHeight));

            ll.setLayoutParams(llParams);
            ll.setId(position);
            ll.addView(imageView);
            container.addView(ll);
            return ll;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity comparison is enough because the object returned by instantiateItem is the
        // view it added to the container.
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

}
