package unnamed

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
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
 * Item image composable
 */
@OptIn(InternalComposeApi::class)
class ItemImageLambda(
    private val items: List<StoryModel.Component>,
    private val imageWidth: Dp,
    private val imageHeight: Dp,
    private val layout: StoryModel.CustomLayout?
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
  override fun invoke(
    scope: LazyItemScope,
    index: Int,
    composer: Composer,
    changed: Int,
  ) {
    var changed = changed
    // Low bits 0xE hold the scope's change state; when unknown, 4 marks it changed and 2 marks it
    // unchanged.
    if ((changed and 0xE) == 0) changed = changed or if (composer.changed(scope)) 4 else 2

    // Bits 0x70 do the same for index: 32 for changed, 16 for unchanged.
    if ((changed and 0x70) == 0) changed = changed or if (composer.changed(index)) 32 else 16

    // Skips only when both arguments are known unchanged (146 is 2 plus 16 plus 128) and the
    // composer permits skipping.
    if ((changed and 0x2DB) == 146 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      if (isTraceInProgress())
          traceEventStart(-632812321, changed, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)")

      // The cast throws if the entry at this index is not an Item component.
      val item = items[index] as StoryModel.Component.Item

      composer.startReplaceableGroup(1381853038)
      val modifier = Modifier.width(imageWidth).height(imageHeight)
      // A missing layout or margin gives zero padding, e.g. a null top margin yields Dp(0f).
      val topDp = Dp(layout?.margin?.top?.toFloat() ?: 0f)
      val bottomDp = Dp(layout?.margin?.bottom?.toFloat() ?: 0f)
      AsyncImage(
          ImageRequest.Builder(composer.consume(LocalContext))
              .data(item.url)
              .crossfade(true)
              .diskCachePolicy(CachePolicy.ENABLED)
              .scale(Scale.FILL)
              .build(),
        item.caption,
        modifier = modifier.padding(top = topDp, bottom = bottomDp),
        contentScale = ContentScale.Crop
      )
      // Must pair with the start call above or the group structure breaks.
      composer.endReplaceableGroup()
      if (isTraceInProgress()) traceEventEnd()
    }
}
}
