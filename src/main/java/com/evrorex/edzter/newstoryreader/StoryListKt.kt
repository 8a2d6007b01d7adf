/*
 * Builds the more-stories and related-stories sections into one ordered list. Each section's
 * heading appears only when that section has articles. Because a set is built, equal entries
 * appear only once.
 */
package com.evrorex.edzter.newstoryreader

import com.evrorex.edzter.common.models.Articles

@OptIn(ExperimentalStdlibApi::class)
fun buildStoryList(category: String, moreArticles: List<Articles>, relatedArticles: List<Articles>): List<Any> {
    return buildSet<Any> {
        if (moreArticles.isNotEmpty()) {
            // The header takes the magazine name and id from the first article only.
            add(MoreStoriesTitle("More Stories From", category, moreArticles.first().magname, moreArticles.first().magid))
        }
        moreArticles.forEach {
            add(MoreStory(it))
        }
        if (relatedArticles.isNotEmpty()) {
            add(AdItem("Related Stories"))
            relatedArticles.forEach {
                add(RelatedStoriesItem(it))
            }
        }
    }.toList()
}
