/*
 * One preference entry; all four fields are mutable Strings, including value.
 */
package com.evrorex.edzter.common.models

data class NotificationPref(
    var title:String,
    var desc:String,
    var key:String,
    var value:String)
