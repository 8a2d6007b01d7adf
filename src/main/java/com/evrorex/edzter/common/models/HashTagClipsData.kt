/*
 * Groups a list of hits with paging and timing counters. Each nested Hit keeps most fields
 * read-only, but its image size, ratio and column count can be reassigned after construction.
 */
package com.evrorex.edzter.common.models

data class HashTagClipsData(
    val hits: List<Hit>,
    val hitsPerPage: Int,
    val nbHits: Int,
    val nbPages: Int,
    val page: Int,
    val status: String,
    val t1: Int,
    val time_taken: Int
) {
    /**
     * Only columns has a default value, zero, so every other field must be supplied when a Hit is
     * built.
     */
    data class Hit(
        val ad: Int,
        val cid: String,
        val description: String,
        val hashtag: List<String>,
        val iid: String,
        val image: String,
        var image_height: Int,
        var image_width: Int,
        val isGold: Int,
        val issue_name: String,
        val magName: String,
        val mid: String,
        val nickname: String,
        val page: String,
        val profile_image: String,
        val profile_thumb: String,
        val thumb_image: String,
        val total_likes: Int,
        val total_pages: Int,
        var imageRatio: Float,
        var columns: Int = 0,
        val view: String
    )
}
