package unnamed

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.platform.LocalContext
import com.evrorex.edzter.newstoryreader.StoryCoverImage
import com.evrorex.edzter.newstoryreader.StoryElementFeaturedView
import com.evrorex.edzter.newstoryreader.StoryElementRelatedTopic
import com.evrorex.edzter.newstoryreader.StoryElementRelatedTopicsUi
import com.evrorex.edzter.newstoryreader.StoryRelatedTitle
import com.evrorex.edzter.newstoryreader.UtilityHolder
import com.evrorex.edzter.newstoryreader.showRelatedTitle

/**
 * Story item content lambda
 */
@OptIn(InternalComposeApi::class)
class StoryItemContentLambda(
    private val items: List<UtilityHolder>,
    private val isEmailExists: String,
    private val context: Context,
    private val loginLauncher: ManagedActivityResultLauncher<Intent, *>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
  override fun invoke(
    scope: LazyItemScope,
    index: Int,
    composer: Composer,
    changed: Int,
  ) {
    var changed = changed
    // Bits 0xE record the scope's change state: 4 changed, 2 unchanged, only set when the caller
    // left them unknown.
    if ((changed and 0xE) == 0) changed = changed or if (composer.changed(scope)) 4 else 2

    // Bits 0x70 record the index's change state: 32 changed, 16 unchanged.
    if ((changed and 0x70) == 0) changed = changed or if (composer.changed(index)) 32 else 16

    // 146 means every relevant argument is known unchanged; only then, and only if the composer is
    // skipping, is the body skipped.
    if ((changed and 0x2DB) == 146 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      if (isTraceInProgress())
          traceEventStart(-632812321, changed, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)")

      val item = items[index]
      // The outer group wraps whichever branch runs, so each item type gets its own keyed child
      // group.
      composer.startReplaceableGroup(1491621403)
      if (item is StoryRelatedTitle) {
        composer.startReplaceableGroup(1491558999)
          showRelatedTitle(composer.consume(LocalContext), item, composer, 0
        )
        composer.endReplaceableGroup()
      } else if (item is StoryElementRelatedTopic) {
        composer.startReplaceableGroup(1491966339)
            StoryElementRelatedTopicsUi().renderRelatedView(composer.consume(LocalContext),
          item, isEmailExists, composer, 0)


        composer.endReplaceableGroup()
      } else if (item is StoryCoverImage) {
        composer.startReplaceableGroup(1492585068)
        StoryElementFeaturedView(composer.consume(LocalContext)).StoryFeaturedView(composer.consume(LocalContext),
          item, ReadMagazineClick(context, loginLauncher), composer, 0)
        composer.endReplaceableGroup()
      } else {
        // Unknown item types still open and close an empty group, keeping the group structure the
        // same on every path.
        composer.startReplaceableGroup(1496966267)
        composer.endReplaceableGroup()
      }
      // Closes the outer group; it must match the start call above.
      composer.endReplaceableGroup()
      if (isTraceInProgress()) traceEventEnd()
    }
  }
}
