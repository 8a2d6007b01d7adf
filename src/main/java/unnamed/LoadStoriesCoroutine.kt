/*
 * Replaces the story state with a one-element list, discarding any earlier stories.
 */
package unnamed

import androidx.compose.runtime.MutableState
import textflow.StoryModel

internal suspend fun LoadStoriesCoroutine(
    storyData: MutableState<List<StoryModel>>,
    storyModelClass: StoryModel,
) {
    storyData.value = listOf(storyModelClass)
}
