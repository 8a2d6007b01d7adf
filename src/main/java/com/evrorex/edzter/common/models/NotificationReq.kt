/*
 * Holds the four string fields of a notification request; all are required and mutable.
 */
package com.evrorex.edzter.common.models

data class NotificationReq(
    var type: String,
    var lang: String,
    var uid: String,
    var os: String
)
