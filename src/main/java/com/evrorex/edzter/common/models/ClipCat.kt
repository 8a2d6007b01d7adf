/*
 * Holds a mutable name and code, both defaulting to empty strings.
 */
package com.evrorex.edzter.common.models

data class ClipCat(
    var name: String = "",
    var code: String = "",
)
