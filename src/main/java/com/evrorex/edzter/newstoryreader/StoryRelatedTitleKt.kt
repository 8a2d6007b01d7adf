/*
 * Draws a section heading from a StoryRelatedTitle's text at 23sp, inset 15dp at the start and
 * 10dp at the top.
 */
package com.evrorex.edzter.newstoryreader

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrorex.edzter.R

@Composable
fun StoryRelatedTitleView(context: Context, storyElementRelatedTopicTitleText: StoryRelatedTitle) {
    Text(
        text = storyElementRelatedTopicTitleText.text,
        style = TextStyle(
            color = colorResource(id = R.color.background_text_color),
            fontSize = 23.sp
        ),
        modifier = Modifier.padding(start = 15.dp, top = 10.dp)
    )
}
