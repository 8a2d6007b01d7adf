/*
 * Renders the title of an AdItem as the header above related stories: bold 23 sp text in the
 * background text color, inset 15 dp from the start with 10 dp above and below.
 */
package com.evrorex.edzter.newstoryreader

import android.content.Context
import android.graphics.Typeface

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.evrorex.edzter.R

import fonts.TitleTypeface

import androidx.compose.ui.unit.sp

@Composable
fun RelatedTitleView(context: Context, relatedStoriesTitle: AdItem){
    val typeface: Typeface = TitleTypeface.getInstance(context)
    val fontFamily = FontFamily(typeface)
    val titleText = relatedStoriesTitle.title
    // The title string is shown as it is, with no fallback when it is empty.
    Text(
        titleText,
        modifier = Modifier
            .padding(start = 15.dp, top = 10.dp, bottom = 10.dp),
        style = TextStyle(
            color = colorResource(id = R.color.background_text_color),
            fontSize = 23.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = (0.25).sp,
        )
    )
}
