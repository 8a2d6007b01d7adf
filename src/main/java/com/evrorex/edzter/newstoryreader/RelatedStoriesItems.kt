/*
 * Renders one related story as a tappable card for the story reader. The card shows the magazine
 * name, title and short description, with an optional thumbnail beside them, then a footer row
 * with the issue name and the reading time. A tap first records an analytics event built from
 * fixed strings through AppUtils, then passes the item's index back through the caller's
 * IntCallback. The caller supplies the index, so the callback reports whatever position the caller
 * gave.
 */
package com.evrorex.edzter.newstoryreader

import android.content.Context
import android.util.Log

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest

import com.evrorex.edzter.R
import com.evrorex.edzter.utils.AppUtils

import java.util.HashMap

/**
 * Context is passed in explicitly and used for click tracking and reading-time formatting, while
 * the image request takes LocalContext.current instead.
 */
@Composable
fun RelatedStoryItemsView(context: Context,relatedStory:RelatedStoriesItem, index:Int,relatedStoryClick:IntCallback){
    Column {

        // The Card's border and its shape reuse this single RoundedCornerShape, so the 1dp border
        // follows the same 8dp corners the card clips to.
        val shape = RoundedCornerShape(8.dp)
        // The outer padding comes before the border in the modifier chain, so the border is drawn
        // inset 15dp from the sides and 10dp from the top.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 15.dp, top = 10.dp, end = 15.dp, bottom = 15.dp)
                .border(1.dp, Color(0xFFF2F2F2), shape),
            shape = shape,
        ) {
            // Content of the card
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable {

                        // Every key and value in this map is a fixed literal, so every card sends
                        // the same event whatever story is tapped.
                        var mapEvent = HashMap<String, String>()
                        mapEvent["OS"] = "Android"
                        mapEvent["Landing Page"] = "Stories Reader Page"
                        mapEvent["Engagement"] = "SRP -  Related Stories - Story Click"
                        mapEvent["Page"] = "Stories Reader Page"
                        // Tracking and logging happen before the callback, so the event is
                        // recorded even if the callback navigates away.
                        AppUtils.trackAppClickEvent(context,mapEvent)
                        Log.e("CleverTap Click","showing event: $mapEvent")
                        // The index is the one given by the caller, not looked up from
                        // relatedStory.
                        relatedStoryClick.onValue(index)
                    }
                    .background(colorResource(id = R.color.card_background_color))
            ) {
                // With weights 1 and 0.4, the text column and the thumbnail split the row's width
                // 1 : 0.4. A 280dp row gives about 200dp to text and 80dp to the image. With no
                // thumbnail, the text column takes the full width.
                Row(
                    modifier = Modifier
                        .padding(
                            start = 5.dp,
                            top = 10.dp,
                            end = 10.dp
                        )
                ) {
                    Column(
                        modifier = Modifier
                            .padding(10.dp)
                            .weight(1f)
                    ) {
                        // The magazine name has no maxLines, so a long name wraps onto as many
                        // lines as it needs.
                        Text(
                            text = relatedStory.story.magname,
                            style = TextStyle(
                                color = colorResource(id = R.color.articleColor),
                                fontSize = 22.sp,
                                fontWeight = FontWeight.Bold
                            )
                        )
                        TextSpacer()
                        // The title is limited to 2 lines and the description below it to 3, which
                        // keeps the card height bounded for long stories.
                        Text(
                            text = relatedStory.story.title,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 4.dp),
                            maxLines = 2,
                            style = TextStyle(
                                color = colorResource(id = R.color.background_text_color),
                                fontSize = 18.sp,
                                fontWeight = FontWeight.W400
                            )
                        )
                        Text(
                            text = relatedStory.story.short_desc,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 8.dp),
                            maxLines = 3,
                            style = TextStyle(
                                color = colorResource(id = R.color.titletext),
                                fontSize = 18.sp,
                                fontWeight = FontWeight.W400
                            )
                        )
                    }

                    // The thumbnail is shown only when the story has one
                    if (relatedStory.story.thumb.isNotEmpty()) {
                        // Disk caching is enabled so that the same thumbnail URL can be loaded
                        // from disk when the card is composed again. No contentDescription is
                        // given, so accessibility services skip the image.
                        AsyncImage(
                            // Use the crossfade transition
                            model = ImageRequest.Builder(LocalContext.current)
                                .data(relatedStory.story.thumb)
                                .crossfade(true)
                                .diskCachePolicy(CachePolicy.ENABLED)
                                .build(),
                            contentDescription = null,
                            modifier = Modifier
                                .size(140.dp)
                                .padding(top = 20.dp)
                                .clip(RoundedCornerShape(8.dp))
                                .weight(0.4f),
                            contentScale = ContentScale.Crop,
                        )
                    }
                }

                // Padding is applied before the height and background, so the grey fill covers
                // only a 0.5dp strip, inset 10dp at each side and placed 10dp below the content
                // row.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 10.dp, top = 10.dp, end = 10.dp)
                        .height(0.5.dp)
                        .background(Color.LightGray)
                ) {
                }

                // The footer row holds the issue name, a short vertical divider and the reading
                // time, in that order.
                Row(
                    modifier = Modifier.padding(12.dp)
                ) {
                    Text(
                        text = relatedStory.story.issuename,
                        modifier = Modifier.padding(start = 10.dp),
                        style = TextStyle(
                            color = colorResource(id = R.color.background_text_color),
                            fontSize = 16.sp
                        )
                    )
                    // padding(5.dp) on an empty Spacer gives it 10dp of width, which separates the
                    // issue name from the divider.
                    Spacer(modifier = Modifier.padding(5.dp))
                    // This 1dp by 20dp grey box acts as the vertical separator between issue name
                    // and reading time.
                    Box(
                        modifier = Modifier
                            .width(1.dp)
                            .height(20.dp)
                            .background(Color.LightGray)
                    ) {
                    }
                    // The raw time_read value is turned into display text by
                    // AppUtils.formatReadingTime, using the passed-in context.
                    Text(
                        text = AppUtils.formatReadingTime(context, relatedStory.story.time_read),
                        modifier = Modifier.padding(start = 10.dp),
                        style = TextStyle(
                            color = colorResource(id = R.color.background_text_color),
                            fontSize = 16.sp
                        )
                    )
                }
            }


        }
    }
}
