/*
 * Renders one "more stories" entry as a clickable card: magazine name, a divider, title and short
 * description on the left, an optional cropped thumbnail on the right, and a footer row with the
 * issue name and formatted reading time. A tap first sends an analytics click event through
 * AppUtils.trackAppClickEvent and then passes the entry's position to the supplied IntCallback, so
 * the caller decides what opening a story means. All displayed text is read from moreStory.story,
 * and the card holds no Compose state of its own, so it redraws purely from its arguments.
 */
package com.evrorex.edzter.newstoryreader

import android.content.Context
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
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.evrorex.edzter.R
import com.evrorex.edzter.utils.AppUtils
import fonts.ColorUtils
import fonts.SecondaryTypeface
import java.util.HashMap

/**
 * The position is not used for layout; it is only handed back through moreStoriesListener when the
 * card is tapped.
 */
@Composable
fun MoreStoryComposeView(
    context: Context,
    moreStory: MoreStory,
    position: Int,
    moreStoriesListener : IntCallback
) {
    // The border and the Card both use this one shape, so the drawn outline follows the same 16dp
    // corners the Card clips to.
    val cardShape = RoundedCornerShape(16.dp) // Rounded corners

    Column {
        // Padding comes before border in the chain, so the outline is drawn inside the 15dp side
        // margins and hugs the card rather than the outer spacing.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 15.dp, top = 10.dp, end = 15.dp, bottom = 15.dp)
                .border(
                    width = 0.3.dp, // Thin border
                    color = Color(0xFFF2F2F2), // Light gray
                    shape = cardShape
                ),
            shape = cardShape
        ) {
            // The click handler builds a new map on each tap with four fixed keys, then logs it
            // before calling onValue, so the analytics event is always sent before the caller
            // reacts to the click.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable(onClick = {
                        val eventMap: HashMap<String, String> = HashMap()
                        eventMap["OS"] = "Android"
                        eventMap["Landing Page"] = "Stories Reader Page"
                        eventMap["Engagement"] = "SRP -  More Stories From - Story Click"
                        eventMap["Page"] = "Stories Reader Page"
                        AppUtils.trackAppClickEvent(
                            context,
                            eventMap
                        )
                        moreStoriesListener.onValue(position)
                    })
                    .background(
                        colorResource(
                            id = R.color.card_background_color
                        )
                    )
            ) {
                Row(
                    modifier = Modifier
                        .padding(start = 5.dp, top = 10.dp, end = 10.dp)
                ) {
                    // In this Row both children are weighted, so the width is shared 1 : 0.4; for
                    // example a 350dp row gives about 250dp to the text and 100dp to the
                    // thumbnail. With no thumbnail, this column takes the full row width.
                    Column(
                        modifier = Modifier
                            .padding(10.dp)
                            .weight(1f)
                    ) {
                        // The magazine name and the title both pass
                        // ColorUtils.getInstance(context) to FontFamily as their typeface, while
                        // the description uses SecondaryTypeface.
                        Text(
                            text = moreStory.story.magname,
                            style = TextStyle(
                                fontSize = 22.sp,
                                color = colorResource(id = R.color.articleColor),
                                fontFamily = FontFamily(ColorUtils.getInstance(context)),
                                fontWeight = FontWeight.Bold
                            )
                        )
                        DivderView()
                        // No overflow is set, so text past the second line is clipped by Compose's
                        // default rather than ellipsized.
                        Text(
                            text = moreStory.story.title,
                            style = TextStyle(
                                fontSize = 18.sp,
                                color = colorResource(id = R.color.background_text_color),
                                fontFamily = FontFamily(ColorUtils.getInstance(context)),
                                fontWeight = FontWeight.Bold
                            ),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 2.dp),
                            maxLines = 2
                        )
                        // The description allows one more line than the title, and the 8dp top
                        // padding separates it from the title above.
                        Text(
                            text = moreStory.story.short_desc,
                            style = TextStyle(
                                fontSize = 18.sp,
                                color = colorResource(id = R.color.titletext),
                                fontFamily = FontFamily(SecondaryTypeface.getInstance(context)),
                                fontWeight = FontWeight.Normal
                            ),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 8.dp),
                            maxLines = 3
                        )
                    }
                    // An empty thumb string skips the image and its weight entirely, which lets
                    // the text column fill the row.
                    if (moreStory.story.thumb.isNotEmpty()) {
                        // The request uses LocalContext.current rather than the context parameter,
                        // and enables the memory cache so recomposition can reuse a loaded bitmap.
                        // Because padding follows size(140.dp), the 20dp top padding shrinks the
                        // visible image inside that box, and clip comes after padding so the
                        // rounded corners apply to the image itself. The height stays 140dp while
                        // weight sets the width.
                        AsyncImage(
                            model = ImageRequest.Builder(LocalContext.current)
                                .data(moreStory.story.thumb)
                                .crossfade(true)
                                .memoryCachePolicy(CachePolicy.ENABLED)
                                .build(),
                            contentDescription = null,
                            modifier = Modifier
                                .size(140.dp)
                                .padding(top = 20.dp)
                                .clip(RoundedCornerShape(8.dp))
                                .weight(0.4f),
                            contentScale = ContentScale.Crop
                        )
                    }
                }
                // Horizontal separator above the issue details
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 10.dp)
                        .height(0.5.dp)
                        .background(Color.LightGray)
                ) {
                }
                // The footer sits below the full-width separator and lays out issue name, a gap, a
                // vertical bar, and the read time left to right.
                Row(
                    modifier = Modifier
                        .padding(12.dp)
                ) {
                    // This text has no weight, so the issue name takes the width it needs before
                    // the read-time label is measured.
                    Text(
                        text = moreStory.story.issuename,
                        style = TextStyle(
                            fontSize = 16.sp,
                            color = colorResource(id = R.color.background_text_color)
                        ),
                        modifier = Modifier.padding(start = 10.dp),
                        maxLines = 1
                    )
                    // A Spacer with 5dp padding on every side measures 10dp by 10dp, giving a 10dp
                    // horizontal gap before the vertical bar.
                    Spacer(modifier = Modifier.padding(5.dp))
                    // Vertical separator between issue name and read time
                    Box(
                        modifier = Modifier
                            .width(1.dp)
                            .height(20.dp)
                            .background(Color.LightGray)
                    ) {
                    }
                    // The read-time label text comes from AppUtils.formatReadingTime using the
                    // story's time_read value.
                    Text(
                        text = AppUtils.formatReadingTime(context, moreStory.story.time_read),
                        style = TextStyle(fontSize = 16.sp),
                        color = colorResource(id = R.color.background_text_color),
                        modifier = Modifier.padding(start = 10.dp),
                        maxLines = 1
                    )
                }
            }
        }
    }
}

// Thin horizontal line between the magazine name and the title
@Composable
fun DivderView() {
    // Padding comes before height, so the box takes 10.5dp of vertical space in total, but only
    // the 0.5dp line is painted. It uses the same light gray as the card border.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 10.dp, end = 5.dp)
            .height(0.5.dp)
            .background(Color(0xFFF2F2F2))
    ) {
    }
}
