/*
 * Draws the picture for one entry of a component's item list with Coil's AsyncImage, using the
 * entry's url as the image source and its caption as the content description.
 */
package unnamed

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.size.Scale
import textflow.StoryModel

/**
 * One picture of a component's item row, at the given size, with the layout's top and bottom
 * margins.
 */
@Composable
internal fun ItemImage(
    items: List<StoryModel.Component.Item>,
    index: Int,
    imageWidth: Dp,
    imageHeight: Dp,
    layout: StoryModel.CustomLayout?
) {
    // The index must be inside the list, or this throws before anything is drawn.
    val item = items[index]
    val modifier = Modifier.width(imageWidth).height(imageHeight)
    // A missing layout, margin or side gives 0 dp, and the margin number is used directly as dp:
    // for example, a top margin of 8 becomes 8.dp.
    val topDp = Dp(layout?.margin?.top?.toFloat() ?: 0f)
    val bottomDp = Dp(layout?.margin?.bottom?.toFloat() ?: 0f)
    // Padding comes after the fixed width and height, so it is taken from inside that box. For
    // example, a height of 200 dp with top and bottom margins of 8 leaves 184 dp for the picture,
    // which FILL scaling and Crop then fill edge to edge.
    AsyncImage(
        ImageRequest.Builder(LocalContext.current)
            .data(item.url)
            .crossfade(true)
            .diskCachePolicy(CachePolicy.ENABLED)
            .scale(Scale.FILL)
            .build(),
        item.caption,
        modifier = modifier.padding(top = topDp, bottom = bottomDp),
        contentScale = ContentScale.Crop
    )
}
