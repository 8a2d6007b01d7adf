package unnamed

import android.content.Context
import android.util.Log
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat
import com.evrorex.edzter.common.models.GetArticle
import com.evrorex.edzter.common.models.TranslatedArticleDetails
import com.evrorex.edzter.newstoryreader.FontCache
import com.evrorex.edzter.utils.AppPreferences
import textflow.ObstacleSide
import textflow.ObstacleTextFlow
import textflow.StoryModel

/**
 * File-level mutable state shared by every caller; nothing in this file resets it.
 */
var currentArticle: GetArticle? = null
var translatedArticle: TranslatedArticleDetails? = null
var articleTitle = ""
var articleAuthor = ""
var articleDate = ""
var articleSource = ""
var articleLanguage = ""
var articleAuthor2 = ""

var articleList = arrayListOf<NewsArticle>()
var relatedStories = arrayListOf<NewsArticle>()

internal val defaultShape = RoundedCornerShape(16.dp)

@Composable
fun SmallImgLayout(
    style: StoryModel.Component.Layout.StyleObject,
    layoutStyle: StoryModel.CustomLayoutStyle?,
    customComponentStyle: StoryModel.CustomComponentStyle?,
    component: StoryModel.Component,
    scaledRatio: Double,
) {
    val imageSource = style.properties.source
    // component.text must be non-null here or this throws; the HTML is parsed in compact mode and
    // only its plain text reaches ObstacleTextFlow.
    val html = HtmlCompat.fromHtml(component.text!!, HtmlCompat.FROM_HTML_MODE_COMPACT)
    val context: Context = LocalContext.current
    val appPreferences: AppPreferences = AppPreferences.getInstance(context)
    val fontscale = appPreferences.getFontScale()
    // Keyed on the font scale, so the log runs again only when the scale changes, not on every
    // recomposition.
    LaunchedEffect(fontscale) {
        Log.d("@@@", "TextLayoutView:fontscale $fontscale")
    }

    val isDarkMode = isSystemInDarkTheme()
    // A new shape is built on each call even though defaultShape holds the same 16dp corners.
    val shape = RoundedCornerShape(16.dp)

        val cache = FontCache

        // A missing font name is looked up as an empty name
        val normalizedName = customComponentStyle?.fontName.orEmpty()

        // Try to find
        val customFontFamily = cache.findFontFamily(normalizedName)

        // Fallback
        val fontFamily = rememberUpdatedState(customFontFamily ?: FontFamily.Default)


    val staticStyle: TextStyle = createTextStyle(customComponentStyle, fontscale, isDarkMode)
    // isAlign is null when no alignment is set, and then the image goes to TopEnd, the same as any
    // value other than "left".
    val isAlign: Boolean? = style.properties.alignment?.equals("left")

    // Both states start at 50 and are passed into SmallImgContent, which can change them; the card
    // width and height are read from them, so the card resizes when they change.
    var storyCountState = remember { mutableIntStateOf(50) }
    var storyIndexState = remember { mutableIntStateOf(50) }

    Row {
        ObstacleTextFlow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 10.dp,
                    top = (layoutStyle?.padding?.top ?: 10).dp,
                    bottom = (layoutStyle?.padding?.bottom ?: 10).dp
                ),
            textContent = html.toString(),
            textStyle = staticStyle,
            obstacleSide = if (isAlign == true) ObstacleSide.TopStart else ObstacleSide.TopEnd,
            snippetContent = {
                Card(
                    modifier = Modifier
                        .width(readStoryIndex(storyIndexState).dp)
                        .height(countStoryItems(storyCountState).dp)
                        .padding(end = 10.dp, bottom = 5.dp),
                    shape = shape,
                    elevation = 2.dp
                ) {
                    SmallImgContent(imageSource, style, storyIndexState, storyCountState)
                }
            },
        )
    }
}
