/*
 * Top-of-story entry holding the headline, edition label, summary, byline, image and a shop flag.
 */
package com.evrorex.edzter.newstoryreader

data class StoryElementTopView(
    val title: String,
    val editionName: String,
    val shortDesc: String,
    val author: String,
    val img: String,
    val shopEnabled: Boolean,
    ) : UtilityHolder()
