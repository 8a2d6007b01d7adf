/*
 * Wraps a required, non-null list of trending hits, which has no default.
 */
package com.evrorex.edzter.common.models

class TrendingClipsHitResponse(
    var hits: ArrayList<TrendingHit>

)
