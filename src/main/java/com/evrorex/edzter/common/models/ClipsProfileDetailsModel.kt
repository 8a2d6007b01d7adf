/*
 * Nested data classes hold a clips profile: follower and like counts and profile text at the top,
 * then a Clips page of Hit items with paging numbers, beside an EsQuery tree of query terms and
 * script sorts. Most fields are val, and the few var fields can be changed after construction.
 */
package com.evrorex.edzter.common.models

/**
 * Counts default to 0 when not passed, while bio and the profile images are var, so changing them
 * in place also changes equals and hashCode.
 */
data class ClipsProfileDetailsModel(
    val clips: Clips,
    val followers_count: Long = 0,
    val following_count: Long = 0,
    val total_post: Int = 0,
    val is_following: Boolean,
    val nickname: String,
    val status: String,
    var bio: String,
    var profile_image: String,
    var profile_thumb: String,
    val total_likes: Long = 0,
    val notification: String,
) {
    /**
     * hits is nullable, so a null list must be handled apart from an empty one.
     */
    data class Clips(
        val es_query: EsQuery,
        val hits: List<Hit>?,
        val hitsPerPage: Int,
        val nbHits: Int,
        val nbPages: Int,
        val page: Int,
        val t1: Int,
        val time_taken: Int
    ) {
        data class EsQuery(
            val _source: List<String>,
            val explain: Boolean,
            val from: String,
            val query: Query,
            val size: String,
            val sort: List<Sort>
        ) {
            data class Query(
                val bool: Bool
            ) {
                data class Bool(
                    val must: List<Must>
                ) {
                    data class Must(
                        val term: Term
                    ) {
                        data class Term(
                            val view: String
                        )
                    }
                }
            }

            data class Sort(
                val _script: Script
            ) {
                data class Script(
                    val order: String,
                    val script: ScriptDetail,
                    val type: String
                ) {
                    data class ScriptDetail(
                        val params: Params,
                        val source: String
                    ) {
                        // Printed under the name of the JSON "script" object
                        override fun toString(): String = "Script(params=$params, source=$source)"

                        /**
                         * Params has no fields and is not a data class, so two instances are equal
                         * only when they are the same object, and ScriptDetail equality depends on
                         * that.
                         */
                        class Params
                    }
                }
            }
        }

        /**
         * Size, ratio and columns fields are var, with columns defaulting to 0, and hashtag is
         * List<Any>, so its element types are unchecked.
         */
        data class Hit(
            val ad: Int,
            val cid: String,
            val description: String,
            val hashtag: List<Any>,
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
}
