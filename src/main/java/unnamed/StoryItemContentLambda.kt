/*
 * Draws one UtilityHolder entry chosen by its runtime type. The related-topic branch passes
 * isEmailExists on, and the cover-image branch gets a ReadMagazineClick built from the caller's
 * context and loginLauncher as its button action.
 */
package unnamed

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.evrorex.edzter.newstoryreader.StoryCoverImage
import com.evrorex.edzter.newstoryreader.StoryElementFeaturedView
import com.evrorex.edzter.newstoryreader.StoryElementRelatedTopic
import com.evrorex.edzter.newstoryreader.StoryElementRelatedTopics
import com.evrorex.edzter.newstoryreader.StoryRelatedTitle
import com.evrorex.edzter.newstoryreader.StoryRelatedTitleView
import com.evrorex.edzter.newstoryreader.UtilityHolder

/**
 * One extra item below the story: the related-topics title, a related topic, or the featured
 * magazine cover; other item types draw nothing.
 */
@Composable
internal fun StoryItemContent(
    items: List<UtilityHolder>,
    index: Int,
    isEmailExists: String,
    context: Context,
    loginLauncher: ManagedActivityResultLauncher<Intent, *>
) {
    // The index must be inside the list, or this throws.
    val item = items[index]
    if (item is StoryRelatedTitle) {
        StoryRelatedTitleView(LocalContext.current, item)
    } else if (item is StoryElementRelatedTopic) {
        // A new StoryElementRelatedTopics instance is created every time this composable runs.
        StoryElementRelatedTopics().StoryElementRelatedView(LocalContext.current, item, isEmailExists)
    } else if (item is StoryCoverImage) {
        // The view is given LocalContext.current, but the click handler uses the context
        // parameter, so the login launch and the reader start go through the caller's context.
        StoryElementFeaturedView(LocalContext.current).StoryFeaturedView(LocalContext.current,
            item, ReadMagazineClick(context, loginLauncher))
    }
}
