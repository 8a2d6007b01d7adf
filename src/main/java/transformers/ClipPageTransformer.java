package transformers;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer of the clip pagers (TrendingClipsReaderActivity, HowToPostClipActivity): the
 * pages beside the current one, which the pagers leave visible by turning off clipping, are shown
 * a little smaller and dimmer, so the current clip stands out.
 */
public class ClipPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.6f;

    private final float pagePadding;

    public ClipPageTransformer(Context context) {
        // 8 dp in pixels, e.g. 24 px at density 3.
        this.pagePadding = context.getResources().getDisplayMetrics().density * 8;
    }

    @Override
    public void transformPage(View page, float position) {
        // Capped at one page, so pages further away shrink and fade no more: scale 0.85 and alpha
        // 0.6 at most. Half a page away gives 0.925 and 0.8.
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
        // Moves neighbouring pages toward the centre by 8 dp per page of offset; this shift is not
        // capped.
        page.setTranslationX(-position * pagePadding);
    }
}
