/*
 * Pairs a status with two mutable lists of NotificationPref entries.
 */
package com.evrorex.edzter.common.models

data class NotificationPrefResp(
    var status:String,
    var notificationSettings:ArrayList<NotificationPref>,
    var smsPreferenses:ArrayList<NotificationPref>
)
