/*
 * Fits a loaded thumbnail into the box given by the style object's fill size, falling back to 150
 * per side, keeping the image's aspect ratio. The result goes into two MutableIntState holders
 * through the setter helpers, and callers read it back through the reader helpers.
 */
package unnamed

import androidx.compose.runtime.MutableIntState

import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult

import kotlin.ranges.coerceAtMost

import textflow.StoryModel.Component.ComponentStyle.StyleObject

class ThumbnailLoadListener(
    private val styleObject: StyleObject,
    private val widthState: MutableIntState,
    private val heightState: MutableIntState
) : ImageRequest.Listener {
    /**
     * Start, cancel and error do nothing, so the states keep whatever size they held before.
     */
    override fun onStart(request: ImageRequest) {
    }

    override fun onCancel(request: ImageRequest) {
    }

    override fun onError(request: ImageRequest, result: ErrorResult) {
    }

    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
        val drawable = result.drawable
        val intrinsicWidth = drawable.intrinsicWidth
        val intrinsicHeight = drawable.intrinsicHeight
        val maxWidth = styleObject.fill.width ?: 150
        val maxHeight = styleObject.fill.height ?: 150
        val aspectRatio = intrinsicWidth.toFloat() / intrinsicHeight.toFloat()

        // Wide images take the box width and derive the height, capped at the box height: 300x200
        // in 150x150 gives 150x100, while in a 300x100 box 300/1.5 = 200 is capped to 100.
        if (aspectRatio > 1f) {
            setThumbnailWidth(widthState, maxWidth)
            setThumbnailHeight(
                heightState, (maxWidth / aspectRatio).toInt().coerceAtMost(maxHeight)
            )
        } else {
            // Square and tall images take the box height instead: 200x400 in 150x150 gives height
            // 150 and width 75, and a square gives 150x150.
            setThumbnailHeight(heightState, maxHeight)
            setThumbnailWidth(
                widthState,
                (maxHeight * aspectRatio).toInt().coerceAtMost(maxWidth)
            )
        }
    }
}

/** The thumbnail's width state (SmallImgLayout reads it through readThumbnailWidth). */
internal fun setThumbnailWidth(state: MutableIntState, value: Int) {
    state.intValue = value
}

/** The thumbnail's height state (SmallImgLayout reads it through readThumbnailHeight). */
internal fun setThumbnailHeight(state: MutableIntState, value: Int) {
    state.intValue = value
}

/**
 * Reading intValue during composition subscribes the reader, so a later onSuccess write triggers
 * recomposition.
 */
internal fun readThumbnailWidth(state: MutableIntState): Int = state.intValue

internal fun readThumbnailHeight(state: MutableIntState): Int = state.intValue
