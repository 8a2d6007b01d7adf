/*
 * Draws the header for a magazine's "more stories" section: a bold heading, the magazine name and,
 * while the magazine is not yet a favourite, an "Add To Favorites" pill button. A MagazineDatabase
 * kept for the composable's lifetime is opened if needed when the composable first appears, and is
 * then asked whether the magazine is already a favourite. Tapping the pill runs the supplied
 * addToFavourites check on a background thread. Its boolean result becomes the favourite state,
 * and a true result removes the button on the next recomposition.
 */
package com.evrorex.edzter.newstoryreader

import android.content.Context

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evrorex.edzter.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.database.MagazineDatabase

import fonts.AlternateFontFamilyProvider
import fonts.FontFamilyProvider

import unnamed.getAdaptedColor

/**
 * The magazine's favourite state starts from the database lookup by magId, and afterwards comes
 * only from addToFavourites.test(), never from a direct database write here.
 */
@Composable
fun MoreTitleView(
    context: Context,
    moreStoriesTitle: MoreStoriesTitle,
    addToFavourites: Condition
) {
    // fontFamily is used only by the button label. alternateFontFamily is built but never read in this
    // composable.
    val fontFamily = FontFamily(FontFamilyProvider.getInstance(context))
    val alternateFontFamily = FontFamily(AlternateFontFamilyProvider.getInstance(context))

    // remember has no key, so the first MagazineDatabase stays in use across recompositions even
    // if a different context is later passed in.
    val database = remember { MagazineDatabase(context) }
    val isLoading = remember { mutableStateOf(false) }
    // The scope is cancelled when this composable leaves the composition, so a pending favourite
    // call then never writes isFav or isLoading.
    val scope = rememberCoroutineScope()

    // With a Unit key this runs once per entry into the composition. It is declared before the
    // favourite lookup, so it is launched first.
    LaunchedEffect(Unit) {
        if (!database.getDatabase().isOpen) {
            database.open()
        }
    }

    val isFav = remember { mutableStateOf(false) }

    // Load initial favorite state
    LaunchedEffect(moreStoriesTitle.magId) {
        // Keyed on magId, so showing another magazine rereads its state. The database answer
        // replaces any value set by an earlier tap.
        isFav.value = database.isFavorite(moreStoriesTitle.magId)
    }

    // Only the not-favourite to favourite direction is handled. When isFav is already true the
    // call does nothing, and the button is hidden anyway.
    fun toggleFavorite() {
        if (!isFav.value) {
            isLoading.value = true
            scope.launch {
                // test() runs on the IO dispatcher. The coroutine then resumes on the scope's own
                // dispatcher before the state values are written.
                val result = withContext(Dispatchers.IO) {
                    addToFavourites.test()
                }
                // A false result leaves isFav false, so the button stays visible and can be tapped
                // again.
                isFav.value = result
                isLoading.value = false // Set loading to false after completion
            }
        }
    }

    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        // The title column is measured first. The button Box uses fillMaxWidth, so it takes the
        // remaining width and centres the pill within it.
        Row {
            // Title column
            Column(
                modifier = Modifier
                    .wrapContentSize()
                    .padding(start = 15.dp, top = 10.dp, bottom = 5.dp),
                verticalArrangement = Arrangement.Center
            ) {
                Text(
                    text = "More Stories From",
                    style = TextStyle(
                        color = colorResource(R.color.background_text_color),
                        fontSize = 23.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 0.25.sp
                    )
                )

                Text(
                    text = moreStoriesTitle.magName,
                    style = TextStyle(
                        color = colorResource(R.color.articleColor),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        letterSpacing = 0.25.sp
                    ),
                    modifier = Modifier.padding(top = 7.dp)
                )
            }

            // The favorite button is only shown while the title is not a favorite yet
            if (!isFav.value) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 10.dp, end = 10.dp)
                ) {
                    // The size is set before clickable, so the tap area is exactly the 130 by 35
                    // dp pill.
                    Surface(
                        modifier = Modifier
                            .width(130.dp)
                            .height(35.dp)
                            .align(Alignment.Center)
                            .clickable { toggleFavorite() }, // Alignment and Click Handling
                        shape = RoundedCornerShape(18.dp),
                        color = getAdaptedColor("#FFFFFF", isSystemInDarkTheme()),
                        border = BorderStroke(1.dp, colorResource(R.color.linkColorNew)),
                        elevation = 2.dp
                    ) {
                        Box(
                            modifier = Modifier.wrapContentSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            Row(
                                modifier = Modifier.wrapContentSize()
                            ) {
                                // The padding comes after size(18.dp), so it is taken from inside
                                // the 18 dp box. That leaves about 13 dp of width for the star.
                                Image(
                                    painter = painterResource(id = R.drawable.star_out_line),
                                    contentDescription = "",
                                    modifier = Modifier.size(18.dp)
                                        .padding(start = 5.dp),
                                    colorFilter = ColorFilter.tint(colorResource(R.color.linkColorNew))
                                )

                                Text(
                                    text = "Add To Favorites",
                                    style = TextStyle(
                                        color = colorResource(R.color.linkColorNew),
                                        fontSize = 12.sp,
                                        fontFamily = fontFamily
                                    ),
                                    modifier = Modifier.padding(start = 5.dp)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
