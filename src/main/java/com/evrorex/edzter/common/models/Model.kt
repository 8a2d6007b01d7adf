/*
 * Groups the nested data classes of a paged follow-list result, where FollowListModel carries
 * paging counts, the query's nickname terms and a nullable list of Hit rows.
 */
package com.evrorex.edzter.common.models

object Model {


    /**
     * hits is nullable, so callers must handle a missing list as well as an empty one; nextpage
     * alone has a default.
     */
    data class FollowListModel(
        val es_query: EsQuery,
        val hits: List<Hit>?,
        val hitsPerPage: Int,
        val nbHits: Int,
        val nbPages: Int,
        val page: Int,
        val status: String,
        val time_taken: Int,
        val nextpage:String=""
    ) {
        data class EsQuery(
            val terms: Terms
        ) {
            data class Terms(
                val nickname: List<String>
            )
        }

        /**
         * is_following is Hit's only var, so a row's follow state can change in place.
         */
        data class Hit(
            val bio: String?,
            val followers_count: Int,
            val following_count: Int,
            var is_following: Boolean,
            val nickname: String,
            val profile_image: String,
            val profile_thumb: String,
            val total_likes: Int,
            val total_post: Int
        )
    }
}
