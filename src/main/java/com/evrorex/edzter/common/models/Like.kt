/*
 * Holds a like result; defaults on every field let Like() build an empty instance.
 */
package com.evrorex.edzter.common.models

data class Like(
    var total_likes: String? = "",
    var like: Boolean? = false,
    var status: String = "",
    var featured: String = "")
