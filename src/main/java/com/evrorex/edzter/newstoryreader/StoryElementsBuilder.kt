/*
 * Turns a fetched article into the ordered entries of the story screen: top view, optional
 * content, related topics, then cover image. buildElements stores the article in a field that
 * every add step reads, so it must be set before the add steps run. Entries go into an
 * insertion-ordered set that lives as long as the builder, so a second call keeps earlier entries
 * and drops any entry equal to one already present.
 */
package com.evrorex.edzter.newstoryreader

import com.evrorex.edzter.common.models.GetArticle

class StoryElementsBuilder {

    private lateinit var article: GetArticle
    private val storyElements = mutableSetOf<Any>()

    fun buildElements(getArticle: GetArticle, hasTextContent: Boolean): List<Any> {
        this.article = getArticle
        parseArticleContent()
        addElementTopView()
        // Content is added only when the caller reports no text content of its own.
        if (!hasTextContent) {
            addElementContentView()
        }
        addRelatedTopics()
        addCoverImage()
        return storyElements.toList()
    }

    // The parsed result is not used further
    private fun parseArticleContent() {
        org.jsoup.Jsoup.parse(article.articleContent, "UTF-8")
    }

    private fun addElementTopView() {
        // A blank or missing author falls back to the magazine byline.
        val author = article.author?.takeIf { it.isNotBlank() } ?: article.magzByline
        storyElements.add(
            StoryElementTopView(
                article.magzTitle,
                "${article.magazineName} | ${article.issueName}",
                article.shortDesc.orEmpty(),
                author.toString(),
                article.prefImg,
                article.shoppable=="1"
            )
        )
    }

    private fun addElementContentView() {
       storyElements.add(StoryContent(article.articleContent.orEmpty()))
    }

    private fun addRelatedTopics() {
        val relatedTopics = article.keywords.split(",")
        // Splitting an empty string yields one empty item, not an empty list, so the blank check
        // is what stops an empty section.
        if (article.keywords.isNullOrBlank() or relatedTopics.isEmpty()) return
        storyElements.add(StoryRelatedTitle("Related Topics"))
        // Equal topics with the same isLastItem value collapse into one set entry, for example a
        // repeated keyword in the middle of the list.
        relatedTopics.forEachIndexed { index, topic ->
            storyElements.add(
                StoryElementRelatedTopic(
                    topic = topic,
                    isLastItem = index == relatedTopics.lastIndex
                )
            )
        }
    }

    private fun addCoverImage() {
        storyElements.add(StoryCoverImage(article.coverImage, article.magazineName, article.issueName))
    }

}
