/*
 * Loads a story thumbnail with Coil, showing a placeholder while loading, crossfading in the
 * result and keeping it in the memory cache, then draws it cropped to its bounds.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext

import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest

import com.evrorex.edzter.R

import textflow.StoryModel.Component.ComponentStyle.StyleObject

/**
 * Composable that loads a thumbnail with a placeholder. ThumbnailLoadListener then writes the
 * fitted size into widthState and heightState.
 */
@Composable
internal fun SmallImgContent(
    url: String,
    styleObject: StyleObject,
    widthState: MutableIntState,
    heightState: MutableIntState
) {
    // The request and its listener are built anew on every recomposition; the listener writes
    // straight into the caller's states.
    val request = ImageRequest.Builder(LocalContext.current)
        .data(url).crossfade(true)
        .memoryCachePolicy(CachePolicy.ENABLED)
        .placeholder(R.drawable.stories_thumb_placeholder)
        .listener(
            ThumbnailLoadListener(
                styleObject,
                widthState,
                heightState
            )
        ).build()
    // Crop scales the image to fill its bounds and clips the overflow; a null content description
    // leaves it without an accessibility label.
    AsyncImage(
        model = request,
        contentDescription = null,
        contentScale = ContentScale.Crop
    )
}
