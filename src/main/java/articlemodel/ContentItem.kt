package articlemodel

/**
 * One picture or divider entry of a story component (gallery, mosaic and divider components of
 * newstoryreader.StoryModelClassNew). A gallery entry may carry several pictures in items.
 */
data class ContentItem(
    val imageUrl: String? = null,
    val description: String? = null,
    val count: Int? = null,
    val items: List<ContentItem>? = null,
    val color: String? = null,
    val thickness: Int? = null
)
