package unnamed

import android.content.Context

import androidx.compose.runtime.l1_2
import androidx.compose.runtime.l_2
import androidx.compose.runtime.o_2
import androidx.compose.ui.layout.f_2
import androidx.compose.ui.platform.x0_2

import coil.compose.i_2
import coil.request.a_2
import coil.request.h_2

import com.evrorex.edzter.R

import textflow.StoryModel.Component.ComponentStyle.StyleObject

/**
 * Composable that loads a thumbnail with a placeholder. ThumbnailLoadListener then writes the
 * fitted size into positionState and sizeState.
 */
internal class ThumbnailContent(
    private val url: String,
    private val styleObject: StyleObject,
    private val positionState: l1_2,
    private val sizeState: l1_2
) : Function2<l_2, Int, Unit> {
    override fun invoke(p1: l_2, p2: Int) {
        renderThumbnail(p1, p2)
    }

    fun renderThumbnail(composer: l_2, changed: Int) {
        // Skips the work when the parent reports no change and recomposition may be skipped.
        if (changed and 3 == 2 && composer.j()) {
            composer.K()
        } else {
            if (o_2.G()) {
                o_2.S(
                    959700770, changed, -1,
                    "SmallImgLayout.<anonymous>.<anonymous>.<anonymous> (ArticleScreenView.kt:2272)"
                )
            }
            // The context comes from the composition local, not a stored field, so it follows the
            // current host. The request enables crossfade and caching, and sets the placeholder
            // drawable.
            val request = h_2.a_2(composer.n(x0_2.g()) as Context)
                .d(url).c(true)
                .g(a_2.ENABLED)
                .i(R.drawable.stories_thumb_placeholder)
                .h(
                    ThumbnailLoadListener(
                        styleObject,
                        positionState,
                        sizeState
                    )
                ).a()
            i_2.a(
                request, null, null, null, null, null,
                f_2.a.b(), 0f, null, 0, composer, 1572912, 956
            )
            if (o_2.G()) {
                o_2.R()
            }
        }
    }
}
