/*
 * Renders a card that tells the reader which magazine story featured this one: a cover image on
 * the left and, on the right, a styled sentence naming the magazine and story above a "Read Now"
 * button. The image and the button both call the listener's openArticle, so they lead to the same
 * action. Fonts are obtained from the passed-in context each time the function composes. Text and
 * background colors come from app color resources.
 */
package com.evrorex.edzter.newstoryreader

import android.content.Context

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest

import com.evrorex.edzter.R

import fonts.PoppinsMedium
import fonts.PoppinsRegular

class StoryElementFeaturedView(context: Context) {

    /**
     * Reads magazineName, storyName and imageUrl from the cover object and wires both clickable
     * areas to articleActivityListener.
     */
    @Composable
    fun StoryFeaturedView(
        context: Context,
        storyElementFeaturedMagazine: StoryCoverImage,
        articleActivityListener: ArticleActivityListener
    ) {
        // One 10dp rounded shape is shared by the outer card and the Read Now button, so their
        // corners match.
        val shape = RoundedCornerShape(10.dp)

        // Each font is wrapped in its own FontFamily so the spans below can switch between the
        // regular and medium faces.
        val poppins_medium = PoppinsMedium.getInstance(context)
        val poppinsMediumFontFamily = FontFamily(poppins_medium)

        val poppins_regular = PoppinsRegular.getInstance(context)
        val poppinsRegularFontFamily = FontFamily(poppins_regular)

        val magName = storyElementFeaturedMagazine.magazineName
        val storyName = storyElementFeaturedMagazine.storyName

        // Three 15sp spans in the same color form one sentence, and only the story name uses the
        // medium font. With magazine "Mag" and story "Tale" it reads "This Story was Featured in
        // Mag Tale", and "Tale" is set apart by weight.
        val combinedText = buildAnnotatedString {
            withStyle(
                style = SpanStyle(
                    fontFamily = poppinsRegularFontFamily,  // Regular font for first part
                    fontSize = 15.sp,
                    color = colorResource(R.color.background_text_color)
                )
            ) {
                append("This Story was Featured in ")
            }

            // Style for Magazine Name
            withStyle(
                style = SpanStyle(
                    fontFamily = poppinsRegularFontFamily,  // Regular font for magazine name
                    fontSize = 15.sp,
                    color = colorResource(R.color.background_text_color)
                )
            ) {
                // The trailing space separates the magazine name from the story name, since the
                // next span adds no space of its own.
                append("$magName ")
            }

            // Style for Story Name
            withStyle(
                style = SpanStyle(
                    fontFamily = poppinsMediumFontFamily,
                    fontSize = 15.sp,
                    color = colorResource(R.color.background_text_color)
                )
            ) {
                append(storyName)
            }
        }

        // The card has a fixed 170dp height, and the cover image stretches to it through
        // fillMaxHeight.
        Card(
            modifier = Modifier.fillMaxWidth()
                .padding(start = 15.dp, top = 10.dp, end = 15.dp, bottom = 15.dp)
                .height(170.dp),
            shape = shape,
        ) {

            // The card background color is set on the full-width Row, so it spans the card behind
            // both the image and the text.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colorResource(id = R.color.card_background_color))
            ) {
                // clickable comes before the padding, so the 5dp top and bottom margins of the
                // cover also respond to taps.
                AsyncImage(
                    model = ImageRequest.Builder(context)
                        .data(storyElementFeaturedMagazine.imageUrl)
                        .crossfade(true)
                        .diskCachePolicy(CachePolicy.ENABLED)
                        .build(),
                    contentDescription = "",
                    modifier = Modifier
                        .width(140.dp)
                        .fillMaxHeight()
                        .clickable { articleActivityListener.openArticle() }
                        .padding(top = 5.dp, bottom = 5.dp),
                )

                Column(
                    modifier = Modifier
                        .padding(5.dp),
                ) {

                    Text(
                        text = combinedText,
                        modifier = Modifier
                            .padding(bottom = 10.dp)
                    )

                    // The button is a fixed 120 by 35dp card with slight elevation. Its inner Box
                    // takes the click, so the whole card area opens the article, not just the
                    // label.
                    Card(
                        modifier = Modifier
                            .width(120.dp)
                            .height(35.dp),
                        shape = shape,
                        backgroundColor = colorResource(id = R.color.issue_read),
                        elevation = 2.dp
                    ) {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .clickable { articleActivityListener.openArticle() },
                            contentAlignment = Alignment.Center
                        ) {
                            // The label color is a fixed red, not a color resource, so unlike the
                            // text above it does not change with the resource set.
                            Text(
                                text = "Read Now",
                                style = TextStyle(
                                    color = Color.Red,
                                    fontSize = 14.sp
                                )
                            )
                        }
                    }
                }
            }
        }
    }

}
