/*
 * Holds one page of clip hits together with hit counts, paging numbers and a nextpage string;
 * every field has a default, so it can be built empty.
 */
package com.evrorex.edzter.common.models

class ReaderClipsResponse(
    var hits: ArrayList<ReaderClips>? = null,
    var nbHits: Int? = 0,
    var page: Int? = 0,
    var nbPages: Int? = 0,
    var hitsPerPage: Int? = 0,
    private var timeTaken: Int? = 0,
    var nextpage: String = ""
)
