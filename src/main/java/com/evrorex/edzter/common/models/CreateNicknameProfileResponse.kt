/*
 * Carries six read-only string fields, each defaulting to empty when it is not passed to the
 * constructor.
 */
package com.evrorex.edzter.common.models

data class CreateNicknameProfileResponse(
    val status : String = "",
    val Failure_Reason : String = "",
    val Nickname : String = "",
    val msg : String = "",
    val ExistingNickname : String = "",
    val User_token : String = ""
)
