package unnamed

import androidx.compose.runtime.l1_2

import coil.request.h_2
import coil.request.o_2

import kotlin.ranges.coerceAtMost

import textflow.StoryModel.Component.ComponentStyle.StyleObject

/**
 * Coil listener that fits a thumbnail into the style's fill box, which defaults to 150 when no
 * size is given, keeping the image's aspect ratio.
 */
class ThumbnailLoadListener(
    private val styleObject: StyleObject,
    private val positionState: l1_2,
    private val sizeState: l1_2
) : h_2.b_2 {
    override fun a(request: h_2) {
    }

    override fun b(request: h_2) {
    }

    override fun c(request: h_2, error: coil.request.e_2) {
    }

    override fun d(request: h_2, result: o_2) {
        val drawable = result.a()
        val intrinsicWidth = drawable.intrinsicWidth
        val intrinsicHeight = drawable.intrinsicHeight
        val maxWidth = styleObject.fill.width ?: 150
        val maxHeight = styleObject.fill.height ?: 150
        // A zero intrinsic height makes the ratio infinite. Drawables with no intrinsic size
        // report -1, which gives a ratio of 1.
        val aspectRatio = intrinsicWidth.toFloat() / intrinsicHeight.toFloat()

        // For a wide image the width fills the box and the height is derived. Example: 300x150 in
        // a 150x150 box gives ratio 2, width 150 and height 75. A tall image keeps full height and
        // takes its width from the ratio.
        if (aspectRatio > 1f) {
            setStoryPosition(positionState, maxWidth)
            applyStoryState(
                sizeState, (maxWidth / aspectRatio).toInt().coerceAtMost(maxHeight)
            )
        } else {
            applyStoryState(sizeState, maxHeight)
            setStoryPosition(
                positionState,
                (maxHeight * aspectRatio).toInt().coerceAtMost(maxWidth)
            )
        }
    }
}
