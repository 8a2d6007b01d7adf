/*
 * Supplies banner pages to a ViewPager, each page being a vertical LinearLayout that holds one
 * image view whose height is computed once from the display when the adapter is built. The adapter
 * keeps its own shallow copy of the banner list and maps page positions onto it by modulo, so with
 * looping on the pager reports Integer.MAX_VALUE pages that cycle through the banners. An empty
 * list yields a single blue placeholder page. destroyItem and isViewFromObject rely on
 * instantiateItem returning the same LinearLayout it adds to the container.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.Banners;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.DebugLog;
import com.evrorex.edzter.utils.ImageLoader;
import com.evrorex.edzter.views.BannerViewNew;
import com.evrorex.edzter.views.MImageView;

import java.util.ArrayList;

/**
 * Pager Adapter for Banner
 */
public class BannerPagerAdapter extends PagerAdapter {
    private final String pathSeparator = "/";
    private final String resourceScheme = "android.resource://";
    public Context context;
    private float bannerHeight;
    private float screenWidth;
    private String screenType;
    private int orientation;
    private boolean looping;
    private ArrayList banners = new ArrayList();
    private ImageLoader imageLoader;

    public BannerPagerAdapter(Context context, ArrayList banners) {
        this.context = context;
        this.banners = banners;
        // ArrayList.clone makes a shallow copy, so adding or removing entries in the caller's list
        // afterwards does not change the pages shown here.
        this.banners = (ArrayList) banners.clone();
        // Must run before any page is built, because instantiateItem reads bannerHeight for every
        // layout it creates.
        computeSizes();
        imageLoader = new ImageLoader(context);
    }

    /**
     * The context must be an Activity, since the window manager is taken through that cast; any
     * other Context fails here with a ClassCastException.
     */
    private void computeSizes() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager w = ((Activity) context).getWindowManager();
        android.view.Display d = w.getDefaultDisplay();
        d.getMetrics(dm);
        Point size = new Point();
        try {
            // bannerHeight first holds the full display height in pixels and is scaled below; if
            // this call fails, both values keep their default of zero, so the banner height also
            // works out to zero.
            d.getRealSize(size);
            screenWidth = size.x;
            bannerHeight = size.y;
        } catch (NoSuchMethodError e) {
            DebugLog.info("error", "it can't work");
        }
        screenType = context.getString(R.string.screen_type);
        orientation = context.getResources().getConfiguration().orientation;
        if (Configuration.ORIENTATION_PORTRAIT == AppUtils.getScreenOrientation(context)) {
            if (screenType.equalsIgnoreCase("1")) {
                // Portrait heights are scaled against a 1024 base, e.g. a 2048 pixel tall display
                // with screen type "1" gives 2048 / 1024 * 190 = 380.
                bannerHeight = (bannerHeight / 1024) * 190;
            } else if (screenType.equalsIgnoreCase("2")) {
                bannerHeight = (bannerHeight / 1024) * 210;
            } else {
                bannerHeight = (bannerHeight / 1024) * 220;
            }
        } else {
            // Landscape scales against a 768 base, e.g. a 1080 pixel tall display gives 1080 / 768
            // * 240 = 337.5, which the layout params later truncate to 337.
            bannerHeight = (bannerHeight / 768) * 240;

        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Both branches of instantiateItem return a LinearLayout, so this cast holds for every
        // page object.
        container.removeView((LinearLayout) object);

    }

    @Override
    public void startUpdate(View container) {
        super.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    @Override
    public int getCount() {
        // One banner gives 1 page, no banners gives 1 placeholder page, and two or more give
        // either the list size or, with looping, Integer.MAX_VALUE so the user can keep swiping
        // forward.
        return banners.size() == 1 ? banners.size() : (banners.size() == 0 ? 1 : (looping ? Integer.MAX_VALUE : banners.size()));
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Checked before the modulo below, which would divide by zero with an empty list.
        if (banners.size() == 0) {
            ImageView imageView = new ImageView(context);
            imageView.setId(position);
            imageView.setBackgroundColor(Color.BLUE);
            imageView.setAdjustViewBounds(true);
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) bannerHeight);
            ll.gravity = Gravity.CENTER_HORIZONTAL;
            imageView.setLayoutParams(ll);
            LinearLayout adLayout = new LinearLayout(context);
            adLayout.addView(imageView, ll);
            container.addView(adLayout);
            return adLayout;
        } else {
            // Wraps the pager position onto the list, e.g. with 3 banners position 7 shows banner
            // 7 % 3 = 1.
            final int pos = position % getBannerCount();
            MImageView imageView = new MImageView(context);
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) bannerHeight);
            imageViewParams.gravity = Gravity.CENTER;
            imageView.setLayoutParams(imageViewParams);
            imageLoader.loadPlaceholderImage(((Banners) banners.get(pos)).getImage(), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.getId();
                    handleBannerClick(BannerPagerAdapter.this);
                }
            });
            LinearLayout rl = new LinearLayout(context);
            rl.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) bannerHeight);
            rl.setLayoutParams(imageLayoutParams);
            // The id is the banner index, so in looping mode every page showing the same banner
            // carries the same id.
            rl.setId(pos);
            rl.addView(imageView);
            container.addView(rl);
            return rl;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the very layout it added to the container.
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    public int getBannerCount() {
        return banners.size();
    }

    static BannerViewNew.BannerCallback handleBannerClick(final BannerPagerAdapter mAdapter) {
        return null;
    }

    /**
     * Returns this so it can be chained after the constructor; the pager only reads the new count
     * after notifyDataSetChanged, so set it before attaching the adapter.
     */
    public BannerPagerAdapter setLooping(boolean looping) {
        this.looping = looping;
        return this;
    }
}
