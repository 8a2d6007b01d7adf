/*
 * Holds one trending item. Every field except columns is required and non-null, and columns
 * defaults to 0. Unlike in ReaderClips, imageRatio here is a non-null Float.
 */
package com.evrorex.edzter.common.models

class TrendingHit(
    var image: String,
    var notes: String,
    var magName: String,
    var image_height: String,
    var mid: String,
    var isGold: String,
    var image_width: String,
    var page: String,
    var iid: String,
    var issue_name: String,
    var thumb_image: String,
    var imageRatio:Float,
    var columns: Int =0
)
