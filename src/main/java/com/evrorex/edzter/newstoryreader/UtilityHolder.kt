package com.evrorex.edzter.newstoryreader

import com.evrorex.edzter.common.models.Articles

/**
 * Sealed, so every subtype must be declared in this module.
 */
sealed class UtilityHolder

/** One "more stories" card (MoreStoryComposeView). */
data class MoreStory(val story: Articles) : UtilityHolder()

/** The "Related Stories" header (RelatedTitleView). */
data class AdItem(val title: String) : UtilityHolder()

/** One related-story card (RelatedStoryItemsView). */
data class RelatedStoriesItem(val story: Articles) : UtilityHolder()

/** The article's raw content, added when the reader has no text content of its own. */
data class StoryContent(val content: String) : UtilityHolder()

/** The "Related Topics" title (StoryRelatedTitleView). */
data class StoryRelatedTitle(val text: String) : UtilityHolder()

/** The cover image of the article with its magazine and issue name (StoryElementFeaturedView). */
data class StoryCoverImage(val imageUrl: String?, val magazineName: String?, val storyName: String?) : UtilityHolder()
