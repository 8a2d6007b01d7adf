/*
 * Renders a related-topic row in the story reader with a Follow/Following pill, and keeps that
 * pill in step with a local followed-topics table and a server request. StoryElementRelatedView
 * opens the database and reads whether the topic is followed into Compose state. It derives the
 * colors, label and font from that one flag. A tap either sends a user with a blank email to the
 * login screen or runs followTopic in a coroutine. followTopic flips the stored row, logs an
 * analytics event and passes a type code to fetchFollowing for the network call. Divider draws the
 * thin rule above each row.
 */
package com.evrorex.edzter.newstoryreader

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.provider.Settings

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import api.ApiClient2
import com.evrorex.edzter.R
import com.evrorex.edzter.login.LoginNewActivity
import com.evrorex.edzter.common.models.Following
import com.evrorex.edzter.common.models.UserId
import com.evrorex.edzter.utils.AppPreferences
import com.evrorex.edzter.utils.AppUtils
import app.database.MagazineDatabase
import fonts.ColorUtils
import fonts.FontUtils

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

@SuppressLint("HardwareIds")
class StoryElementRelatedTopics {
    /**
     * Shows one topic name next to a fixed 80 by 30 dp toggle; isEmailExists is only tested for
     * blankness, which decides between opening login and following.
     */
    @Composable
    fun StoryElementRelatedView(
        context: Context,
        storyElementRelatedTopics: StoryElementRelatedTopic,
        isEmailExists: String,
    ) {
        // Launcher for the login screen; it has to be created during composition, so the tap
        // handler can only call launch on it.
        val loginLauncher: ActivityResultLauncher<Intent> =
            rememberLauncherForActivityResult(
                contract = ActivityResultContracts.StartActivityForResult(),
            ) { result ->

            }
        val roundedCornerShape = RoundedCornerShape(16.dp)
        // remember keeps one MagazineDatabase for this composition instead of building a new one
        // on every recomposition.
        val db: MagazineDatabase = remember {
            MagazineDatabase(context)
        }
        // Keyed on Unit, so the open check runs once when the view enters composition, not on each
        // recomposition.
        LaunchedEffect(Unit) {
            if (!db.getDatabase().isOpen) {
                db.open()
            }
        }
        val coroutineScope = rememberCoroutineScope()
        var isFollowing by remember { mutableStateOf(false) }
        val topic = storyElementRelatedTopics.topic
        // Reruns whenever the topic string changes; any database failure leaves the pill in the
        // not-following state instead of crashing the composable.
        LaunchedEffect(topic) {
            try {
                isFollowing = db.isNewsFollowed(topic)
            }
            catch (e: Exception){
                println("Error checking follow status: ${e.message}")
                isFollowing = false
            }
        }
        // All four looks below are picked from isFollowing alone, so writing that flag is enough
        // to restyle the pill: the following state switches to an articleColor fill with a white
        // border and card-colored text.
        val backgroundColor = if (isFollowing) {
            (R.color.articleColor)
        } else {
            (R.color.card_background_color)
        }
        val btnColor = if (isFollowing) {
            (R.color.white)
        } else {
            (R.color.articleColor)
        }
        val contentColor = if (isFollowing) {
            (R.color.card_background_color)
        } else {
            (R.color.articleColor)
        }
        val text = if (isFollowing) {
            "Following"
        } else {
            "Follow"
        }

        // The followed state takes its font from FontUtils, the other state from ColorUtils; both
        // the topic text and the pill label use the resulting family.
        val fontFiles = if (isFollowing) {
            FontUtils.getInstance(context)
        } else {
            ColorUtils.getInstance(context)
        }
        val fontFamily = FontFamily(fontFiles)
        Column(
            modifier = Modifier.padding(5.dp)
        ) {
            Divider()
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 15.dp, top = 10.dp, end = 15.dp),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    storyElementRelatedTopics.topic,
                    modifier = Modifier
                        .padding(top = 5.dp)
                        .weight(1f),
                    style = TextStyle(
                        color = colorResource(id = R.color.articleColor),
                        fontSize = 14.sp,
                        fontFamily = fontFamily
                    )
                )

                // The click is set on the Surface modifier, so the whole 80 by 30 dp pill is
                // tappable, and its fill and border colors track the same flag.
                Surface(
                    shape = roundedCornerShape,
                    color = colorResource(id = backgroundColor),
                    modifier = Modifier
                        .width(80.dp)
                        .height(30.dp)
                        .border(
                            width = 1.dp,
                            color = colorResource(id = btnColor),
                            shape = roundedCornerShape
                        )
                        .clickable(
                            onClick = {
                                if (isEmailExists.isBlank()) {
                                    val intent = Intent(context, LoginNewActivity::class.java)
                                    // The extra tells the login screen it was opened for
                                    // registration.
                                    intent.putExtra("fromActivity", "Register")
                                    loginLauncher.launch(intent)
                                } else {
                                    coroutineScope.launch {
                                        followTopic(
                                            context,
                                            db,
                                            storyElementRelatedTopics.topic
                                        )
                                        // Flipping the flag after followTopic finishes mirrors the
                                        // database change it just made: a topic that was not
                                        // followed is saved, sent as type "1", and the flag goes
                                        // from false to true.
                                        isFollowing = !isFollowing
                                    }

                                }

                            }
                        )
                )
                {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = text,
                            style = TextStyle(
                                color = colorResource(id = contentColor),
                                fontSize = 12.sp,
                                fontFamily = fontFamily
                            )
                        )
                    }
                }

            }
        }
    }

    // Toggles the follow state locally, logs the event and syncs it with the server.
    suspend fun followTopic(context: Context, db: MagazineDatabase, topic: String) {
        // coroutineScope makes the caller wait until the database write and the network request
        // inside it have both finished.
        coroutineScope {
            // The stored state, not the on-screen flag, decides the direction; the branch result
            // becomes the request type, "2" for unfollow and "1" for follow.
            val isVid = if (db.isNewsFollowed(topic)) {
                val eventProperties = HashMap<String, String>()
                eventProperties["OS"] = "Android"
                eventProperties["Action"] = "SRP - Related Topics - UnFollow"
                eventProperties["Page"] = "Stories Reader Page"
                AppUtils.trackAppClickEvent(context, eventProperties)
                db.deleteNewsFollowing(topic.trim())
                "2"
            } else {
                val eventProperties = HashMap<String, String>()
                eventProperties["OS"] = "Android"
                eventProperties["Action"] = "SRP - Related Topics - Follow"
                eventProperties["Page"] = "Stories Reader Page"
                AppUtils.trackAppClickEvent(context, eventProperties)
                // Follow time is stored in whole seconds as text, so 12345678 ms becomes "12345".
                val time = (System.currentTimeMillis() / 1000).toString()
                db.saveNewsFollowing(topic, time, db.getUserDetails().uuID, "")
                "1"
            }
            // A missing user id is sent as an empty string.
            val userId = db.getUserDetails().uuID ?: ""
            val lang = "en"
            val os = "android"
            val keyword = topic
            // The device's ANDROID_ID is sent in the request as udid.
            @SuppressLint("HardwareIds") val udid = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            fetchFollowing(lang, userId, isVid, keyword, os, udid, context)
        }
    }

    /**
     * Posts one follow or unfollow request built from the given fields and returns the parsed
     * Following, or null on any exception.
     */
    private suspend fun fetchFollowing(
        lang: String,
        uid: String,
        type: String,
        keyword: String,
        os: String,
        udid: String,
        context: Context
    ): Following? {
        val reqData = UserId().apply {
            this.lang = lang
            this.uid = uid
            this.type = type
            this.keyword = keyword
            this.os = os
            this.udid = udid
        }

        val apiService = ApiClient2().getApiService()
        // If no auth token is stored, the !! below throws, and the catch turns that into a null
        // return like any other failure.
        val token = AppPreferences.getInstance(context).getAuthToken(context)

        return try {
            val result = apiService.getFollowingKeyWord(
                token!!,
                reqData
            )
            // A null body is rethrown so that it takes the same logging and null-return path as a
            // network error.
            if (result != null) {
                // Handle successful response
                result

            } else {
                // Handle error
                throw Exception("Response body is null")
            }
        } catch (e: Exception) {
            // Handle exception
            println("@@@@${e.message}")
            null
        }
    }

    @Composable
    fun Divider() {
        // Padding comes after background, so the grey fill spans the full width; the padding only
        // insets the empty content.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(Color(0xFFF2F2F2))
                .padding(start = 15.dp, end = 15.dp),
        ) {
        }
    }
}
