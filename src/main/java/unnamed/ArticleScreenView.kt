/*
 * Holds the shared state and helpers for an article reader screen built with Jetpack Compose.
 * Plain file-level variables keep the loaded article, its translation, its metadata and the
 * magazine, issue and page identifiers, and the small getter and setter functions below read and
 * write them. Because these are ordinary variables and not Compose state, changing them never
 * triggers recomposition. Suspend loaders fetch an article or its translation on the IO
 * dispatcher, and composables draw parts of a story model (images with parallax, text flowing
 * around a thumbnail, dividers, a three-image mosaic and a no-connection message). Further helpers
 * turn HTML into styled text, decode entities, build text styles and colours for light or dark
 * themes, and check access against the magazine database.
 */
@file:JvmName("ArticleScreenViewKt")
@file:JvmMultifileClass

package unnamed

import api.ApiBase
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.evrorex.edzter.common.models.Articles
import com.evrorex.edzter.common.models.GetArticle
import com.evrorex.edzter.common.models.TranslatedArticleDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import retrofit2.HttpException
import api.ApiClient2
import textflow.StoryModel.CustomLayout as ComponentLayout
import android.content.Context
import android.util.Log
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat
import com.evrorex.edzter.newstoryreader.FontCache
import com.evrorex.edzter.utils.AppPreferences
import textflow.ObstacleSide
import textflow.ObstacleTextFlow
import textflow.StoryModel
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.clickable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalConfiguration
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.evrorex.edzter.common.models.GetMagGold
import com.evrorex.edzter.common.models.GetSubscribedIssues
import com.evrorex.edzter.common.models.UserDetails
import app.database.MagazineDatabase
import kotlinx.serialization.json.JsonBuilder
import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.NavController
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import coil.request.CachePolicy
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode
import android.app.Activity
import android.content.ContextWrapper
import androidx.activity.result.ActivityResult
import kotlinx.coroutines.TimeoutCancellationException
import java.net.HttpURLConnection
import java.net.URL

/**
 * The JvmName renames give the accessors Java names that cannot clash with the getArticle and
 * setArticle functions below, which have the same JVM signatures as the default accessors would.
 */
@get:JvmName("readArticle") @set:JvmName("writeArticle")
internal var article: GetArticle? = null
internal var loadedArticle: GetArticle? = null
/**
 * Renamed for the same reason as article: getCurrentArticle further down would otherwise clash
 * with the generated getter.
 */
@get:JvmName("readCurrentArticle") @set:JvmName("writeCurrentArticle")
var currentArticle: GetArticle? = null
/**
 * This is the single store behind getTranslatedArticleDetails, setTranslatedArticleDetails and the
 * translatedArticleDetails property, so all three see the same value.
 */
var translatedArticle: TranslatedArticleDetails? = null
/**
 * The setter is renamed so it cannot collide with the setArticleTitle function in the JVM class.
 */
@get:JvmName("readArticleTitle") @set:JvmName("writeArticleTitle")
var articleTitle = ""
/**
 * Renamed so the generated setter, which takes a String, does not collide with
 * setArticleAuthor(String?), which has the same JVM signature.
 */
@get:JvmName("readArticleAuthor") @set:JvmName("writeArticleAuthor")
var articleAuthor = ""
var articleDate = ""
private var articleImageUrl = ""
@get:JvmName("readArticleSource") @set:JvmName("writeArticleSource")
var articleSource = ""
var articleLanguage: String? = ""
/**
 * Nullable, because setArticleAuthor passes its argument through unchanged, null included.
 */
var articleAuthor2: String? = ""
/**
 * Starts as true. Nothing in this file clears it, and isFirstLoad only reports its value.
 */
private var firstLoad = true
@get:JvmName("readArticleList") @set:JvmName("writeArticleList")
var articleList = ArrayList<Articles>()
var relatedStories = ArrayList<Articles>()
private val defaultPadding = RoundedCornerShape(16.dp)
/**
 * ImageLayoutView writes the measured image height here in pixels, without its vertical padding,
 * whenever the size changes.
 */
var contentHeight = 0f
/**
 * ImageLayoutView writes the sum of its top and bottom margins here during composition. When no
 * margins are set this is 10 + 10 = 20.dp.
 */
var combinedPadding = 0f.dp
/**
 * The setter is renamed to avoid a clash with setMagazineId; setMagazineId stores an empty string
 * in place of null.
 */
@get:JvmName("readMagazineId") @set:JvmName("writeMagazineId")
internal var magazineId: String = ""
@get:JvmName("readIssueId") @set:JvmName("writeIssueId")
internal var issueId: String = ""
/**
 * setStartPage writes this field and never leaves it null; a null argument becomes "".
 */
internal var pageNumber: String = ""

/**
 * Unknown keys in a response are skipped, so extra server fields do not make decoding fail.
 */
@get:JvmName("readJson")
internal val json: Json = Json { ignoreUnknownKeys = true }

/**
 * Casting the value to Number throws if the value is null or not numeric, so callers must pass
 * float-like state.
 */
private fun readFloatState(state: State<*>): Float {
    return (state.value as Number).toFloat()
}

/**
 * Either returns a non-null article or throws. A null response is turned into a
 * NullPointerException and, like HTTP errors, rethrown after logging, so callers need their own
 * try/catch. A new ApiClient2 is built on every call.
 */
internal suspend fun loadArticleData(articles: Articles, source: String): GetArticle? {
    val apiServices = ApiClient2().getApiServices()

    // The network call and the null check both run on the IO dispatcher, and the caller resumes
    // with the result on its own dispatcher.
    return withContext(Dispatchers.IO) {
        try {
            val response = apiServices.getDetailedArticle(articles.url)
            if (response != null) {
                response
            } else {
                throw NullPointerException("Response is null")
            }
        } catch (e: HttpException) {
            // HttpException is caught before Exception because it is a subclass. Both branches log
            // and rethrow the same exception.
            println("@@@@" + e.message)
            throw e
        } catch (e: Exception) {
            println("@@@@" + e.message)
            throw e
        }
    }
}

/**
 * Unlike loadArticleData, this swallows every failure and returns null, so a missing translation never
 * aborts the caller.
 */
internal suspend fun loadArticleDetails(articles: Articles, source: String): TranslatedArticleDetails? {
    // A fresh API service is created on each call, as in loadArticleData.
    val apiServices = ApiClient2().getApiServices()

    return withContext(Dispatchers.IO) {
        try {
            // The API takes the path only, without the host and the "_schema" suffix
            val response = apiServices.getTranslatedDetailedArticle(
                articles.translatedUrl
                    .replace(
                        "https://content.example",
                        ""
                    ).replace(
                        "_schema",
                        ""
                    )
            )
            // A null response is thrown inside the try and caught by the generic handler below, so
            // it also ends as a null result.
            if (response != null) {
                response
            } else {
                throw NullPointerException("Response is null")
            }
        } catch (e: HttpException) {
            println("@@@@ HTTP Exception: ${e.message}")
            null
        } catch (e: Exception) {
            println("@@@@ Exception: ${e.message}")
            null
        }
    }
}

/**
 * The colours follow the system dark-theme setting, not an app preference. Black on white becomes
 * white on black.
 */
@Composable
fun NoInternetView(text: String = "Please Check Your Internet Connection") {
    val darkTheme = isSystemInDarkTheme()
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(if (darkTheme) Color.Black else Color.White),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = if (darkTheme) Color.White else Color.Black,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Returns null when the key is absent.
 */
fun getComponentLayout(componentLayouts: Map<String, ComponentLayout>, key: String): ComponentLayout? {
    return componentLayouts[key]
}

fun scaledSpacingForType(type: Int?, scale: Float): TextUnit {
    // For example, type 2 at scale 1.5 gives 75sp, and a null type at scale 2 gives 60sp. A scale
    // of 0 or a negative scale gives 10sp.
    val baseSize: Float = when (type) {
        1 -> 35f
        2 -> 50f
        3 -> 74.6f
        else -> 30f
    }
// Non-positive results fall back to 10
    return ((baseSize * scale)
        .takeIf { it > 0 } ?: 10f)
        .let { it.sp }
}


internal val defaultShape = RoundedCornerShape(16.dp)

/**
 * Draws the component's text flowing around a rounded thumbnail card placed on the left or the
 * right.
 */
@Composable
fun SmallImgLayout(
    style: StoryModel.Component.ComponentStyle.StyleObject,
    layoutStyle: StoryModel.CustomLayout?,
    customComponentStyle: StoryModel.CustomComponentStyle?,
    component: StoryModel.Component,
    scaledRatio: Double,
) {
    val imageSource = style.fill.url.orEmpty()
    // The `!!` throws if the component has no text. fromHtml is later turned into a plain String,
    // so the HTML styling is dropped and only the text is kept.
    val html = HtmlCompat.fromHtml(component.text!!, HtmlCompat.FROM_HTML_MODE_COMPACT)
    val context: Context = LocalContext.current
    val appPreferences: AppPreferences = AppPreferences.getInstance(context)
    // The font scale is read from preferences on every composition and feeds createTextStyle.
    val fontscale = appPreferences.getFontScale()
    // Keyed on fontscale, so the log line runs once at first composition and again only when the
    // scale changes.
    LaunchedEffect(fontscale) {
        Log.d("@@@", "TextLayoutView:fontscale $fontscale")
    }

    val isDarkMode = isSystemInDarkTheme()
    val shape = RoundedCornerShape(16.dp)

        // FontCache is looked up by font name. When there is no match the default family is used.
        val cache = FontCache

        // A missing font name is looked up as an empty name
        val normalizedName = customComponentStyle?.fontName.orEmpty()

        // Try to find
        val customFontFamily = cache.findFontFamily(normalizedName)

        // Fallback
        val fontFamily = rememberUpdatedState(customFontFamily ?: FontFamily.Default)


    val staticStyle: TextStyle = createTextStyle(customComponentStyle, fontscale, isDarkMode)
    // True only for the exact value "left". Null or any other value gives false, which puts the
    // thumbnail at TopEnd.
    val isAlign: Boolean? = style.fill.imagePosition?.equals("left")

    // Remembered so the thumbnail size survives recomposition. Both start at 50, and the card size
    // and SmallImgContent share the same state objects.
    var heightState = remember { mutableIntStateOf(50) }
    var widthState = remember { mutableIntStateOf(50) }

    Row {
        // Top and bottom padding come from the layout padding, 10 each when missing. Start padding
        // is always 10.dp.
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
                        .width(readThumbnailWidth(widthState).dp)
                        .height(readThumbnailHeight(heightState).dp)
                        .padding(end = 10.dp, bottom = 5.dp),
                    shape = shape,
                    elevation = 2.dp
                ) {
                    SmallImgContent(imageSource, style, widthState, heightState)
                }
            },
        )
    }
}

/**
 * The text style of a component: its font (from FontCache), size times scale, line height, colour
 * for the theme and alignment; a missing style gives 16sp in the default font.
 */
@Composable
fun textStyleFor(style: StoryModel.CustomComponentStyle?, scale: Float, isDarkMode: Boolean): TextStyle {
    // Example: fontSize 20 at scale 1.2 gives 24sp. With no lineHeight the line height is 24 × 1.4
    // = 33.6sp, and a lineHeight of 30 gives 36sp. The alignment "right" maps to End, and any
    // unknown value maps to Start.
    val fontSize = (style?.fontSize ?: 16) * scale
    return TextStyle(
        color = getAdaptedColors(style?.textColor, isDarkMode, style?.componentThemeStyle),
        fontSize = fontSize.sp,
        fontFamily = FontCache.findFontFamily(style?.fontName.orEmpty()) ?: FontFamily.Default,
        lineHeight = style?.lineHeight?.let { (it * scale).sp } ?: (fontSize * 1.4f).sp,
        textAlign = when (style?.textAlignment) {
            "center" -> TextAlign.Center
            "right" -> TextAlign.End
            "justified" -> TextAlign.Justify
            else -> TextAlign.Start
        }
    )
}

/**
 * Delegates directly to textStyleFor, so the two always give the same style.
 */
@Composable
fun createTextStyle(style: StoryModel.CustomComponentStyle?, scale: Float, isDarkMode: Boolean): TextStyle =
    textStyleFor(style, scale, isDarkMode)

/**
 * Example: (0.9, 0.1, 0.1) passes the red test and is returned as is, while (0.2, 0.4, 0.6)
 * becomes (0.8, 0.6, 0.4) with the same alpha.
 */
@Composable
fun invertColor(color: Color): Color {
    // Strongly red colours keep their value; every other colour is inverted, alpha is kept
    return if ((color.red > 0.4f
                && color.green < 0.2f
                && color.blue < 0.2f)
    ) color else
        Color(
            1f - color.red,
            1f - color.green,
            1f - color.blue,
            color.alpha
        )
}

/**
 * Shows the image full screen on black. A tap anywhere starts the 300 ms fade-out and calls onBack
 * in the same click.
 */
@Composable
fun DetailedImageView(imageUrl: String, onBack: () -> Unit) {

    var imageVisible by remember {
        mutableStateOf(true)
    }


    Box(modifier = Modifier
        .fillMaxSize()
        .background(Color.Black)
        .clickable {
            // onBack runs right after this, without waiting for the exit animation to finish.
            imageVisible = false
            onBack()
        }){
        AnimatedVisibility(
            visible = imageVisible,
            enter = fadeIn(animationSpec = tween(300)),
            exit = fadeOut(animationSpec = tween(300))
        )
        {
            AsyncImage(
                model = ImageRequest.Builder(
                    LocalContext.current
                )
                    .data(imageUrl)
                    .crossfade(true).build(),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize(),
            )
        }
    }

}

/**
 * Reads the current configuration, so the result can change on rotation. A phone in landscape that
 * is 600dp or wider also counts.
 */
@Composable
fun isTablet(): Boolean {
    return LocalConfiguration.current.screenWidthDp >= 600
}

/**
 * Example: screenHeight 800, pageHeight 1000 and offset 300 give 800 − (1000 − 300) = 100. The
 * result is negative once the unscrolled part is taller than the screen.
 */
fun remainingSpace(pageHeight: Float,offset: Float,screenHeight: Float):Float{
    return screenHeight - (pageHeight- offset)
}

/**
 * Draws a full-width bar whose height is the stroke width in dp. A missing stroke or width gives a
 * zero-height, invisible bar.
 */
@Composable
fun DivderView(stroke: StoryModel.Component.Stroke?, layoutStyle: StoryModel.CustomLayout?) {
    val darkTheme = isSystemInDarkTheme()

    // The colour is inverted in dark theme. A null colour stays black, whatever the theme.
    val color = getAdaptedColor(stroke?.color, darkTheme)
    Box(
        modifier = Modifier
            .fillMaxWidth().padding(top = (layoutStyle?.margin?.top?.toFloat() ?: 0f).dp, bottom = (layoutStyle?.margin?.bottom?.toFloat() ?: 0f).dp)

            .height(height =
            stroke?.width?.dp ?: 0.dp).background(color)){}

}

/**
 * encodeDefaults and explicitNulls are both false, so default values and nulls are left out when
 * encoding, and missing nullable fields decode as null. coerceInputValues replaces invalid input
 * values with property defaults, and the polymorphic discriminator key is "type".
 */
private fun configureJson(json: JsonBuilder) {
    json.encodeDefaults = false
    json.ignoreUnknownKeys = true
    json.isLenient = false
    json.allowStructuredMapKeys = false
    json.prettyPrint = false
    json.useArrayPolymorphism = false
    json.allowSpecialFloatingPointValues = false
    json.classDiscriminator = "type"
    json.explicitNulls = false
    json.coerceInputValues = true
}

private fun hasPurchasedIssue(
    magId: String,
    issueId: String,
    magazineDatabase: MagazineDatabase,
    userDetails: UserDetails?,
): Boolean {
    // The database is queried for this magazine only. An empty result returns false without
    // entering the loop.
    val dbIssueIds = magazineDatabase.getPurchasedIssueIds(magId)
    val index: Int
    if (dbIssueIds.size > 0) {
        index = dbIssueIds.size
        try {
            for (j in 0 until index) {
                // Issue ids are compared ignoring case. An element that is not a String makes the
                // cast throw, and the catch below turns that into false.
                if ((dbIssueIds[j] as String).equals(issueId, true)) {
                    return true
                }
            }
            return false

        } catch (e: Exception) {
            e.printStackTrace()
            return false

        }
    }
    return false

}

private fun hasGoldMagAccess(
    magId: String,
    gmtDate: Long,
    magazineDatabase: MagazineDatabase,
    userDetails: UserDetails?,
): Boolean {
    // The subscription key is passed unchanged to getMagGold.
    val subscribedKey = "2"
    if (userDetails != null && userDetails.uuID != null) {
        // An empty uuID or the value "0" counts as having no user, so the database is never
        // queried.
        if (userDetails.uuID?.isNotEmpty() == true && userDetails.uuID != "0") {
            var dbMidIds =
                magazineDatabase.getMagGold(userDetails.uuID!!, subscribedKey)
            if (dbMidIds.size > 0) {
                val index = dbMidIds.size
                try {
                    for (j in 0 until index) {
                        val allMids = (dbMidIds[j] as GetMagGold).mids

                        val delimiter = ","
                        // mids is a comma-separated list. For example, "12,34," splits into "12",
                        // "34" and "", the trailing empty item is dropped, and magId "34" matches.
                        val arrayStr =
                            allMids.split((delimiter).toRegex()).dropLastWhile { it.isEmpty() }
                                .toTypedArray()

                        for (i in arrayStr) {
                            // Matching is exact and case-sensitive, so an entry written as " 34"
                            // with a leading space does not match "34".
                            if (i == magId) {
                                return true
                            }
                        }
                    }
                    return false
                } catch (e: Exception) {
                    e.printStackTrace()
                    return false
                }
            }
            return false

        } else return false
    }

    return false

}

private fun isSubscribedOnDate(
    magId: String,
    gmtDate: Long,
    magazineDatabase: MagazineDatabase,
): Boolean {
    // Each record is a start and end window. A match in any record grants access.
    val dbSubscribedIssues = magazineDatabase.getSubscribedIssues(magId)
    val j = dbSubscribedIssues.size

    if (j > 0) {
        try {
            for (i in 0 until j) {
                // The `!!` throws on a missing start or end date. That exception ends the whole
                // loop as false, even if a later record would match.
                val startDateCompare =
                    gmtDate.compareTo((dbSubscribedIssues[i] as GetSubscribedIssues).startDate!!)
                val endDateCompare =
                    gmtDate.compareTo((dbSubscribedIssues[i] as GetSubscribedIssues).endDate!!)
                // Both bounds are inclusive. With start 100 and end 200, a gmtDate of 100 or 200
                // matches, while 201 compares as 1 and moves on to the next record.
                if (startDateCompare != -1 && endDateCompare != 1) {
                    return true
                }
            }
            return false
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }
    return false

}

/**
 * Checks once per composition and does not observe later network changes.
 */
@Composable
fun isInternetAvailable(): Boolean {

    val context = LocalContext.current
    val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    val activeNetwork = connectivityManager.activeNetwork
    // With no active network the capabilities are null, which yields false. Only the INTERNET
    // capability is checked, not whether the connection was validated.
    val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
    return capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            ?: false
}

/**
 * Function-style accessors for the file-level article. They exist alongside the property, whose
 * own JVM accessors are renamed.
 */
fun getArticle(): GetArticle? {
    return article
}
fun setArticle(newArticle: GetArticle?) {
    article = newArticle
}


/**
 * These read and write the same translatedArticle variable that the translatedArticleDetails
 * property wraps.
 */
fun getTranslatedArticleDetails(): TranslatedArticleDetails? {
    return translatedArticle
}
fun setTranslatedArticleDetails(details: TranslatedArticleDetails?) {
    translatedArticle = details
}
fun setArticleAuthor(value: String?) {
    articleAuthor2 = value
}

fun setArticleTitle(value: String?) {
    articleLanguage = value
}

fun setPageTitle(value: String) {
    articleAuthor = value
}

fun isFirstLoad(): Boolean {
    return firstLoad
}




/**
 * Shows the fill image centred with crop scaling. Margins default to 10 top and bottom.
 */
@Composable
fun HeaderCutoutLayout(
    navController: NavController,
    style: StoryModel.Component.ComponentStyle.StyleObject,
    layoutStyle: StoryModel.CustomLayout?,
    scrollState: LazyListState,
    scrollOffset: Float
) {
    val url = style.fill.url
    val width = style.fill.width
    val height = style.fill.height
    Log.d("ArticleScreenView", "width & height -> $width , $height")
    val topMargin = (layoutStyle?.margin?.top?.toFloat() ?: 10f).dp
    val bottomMargin = layoutStyle?.margin?.bottom ?: 10
    Box(
        modifier = Modifier.fillMaxWidth().padding(top = topMargin, bottom = bottomMargin.toFloat().dp),
        contentAlignment = Alignment.Center
    ) {
        val request = ImageRequest.Builder(LocalContext.current)
            .data(url)
            .crossfade(true)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .placeholder(com.evrorex.edzter.R.drawable.stories_thumb_placeholder)
            .build()
        // An explicit width is used only when both width and height are present. The height is
        // then left to the image itself.
        val sizeModifier = if (style.fill.width != null && style.fill.height != null) {
            println("width & height -> ${style.fill.width} , ${style.fill.height}")
            Modifier.width(style.fill.width!!.toFloat().dp)
        } else {
            Modifier.fillMaxWidth()
        }
        AsyncImage(model = request, contentDescription = null, modifier = Modifier.then(sizeModifier), contentScale = ContentScale.Crop)
    }
}

/**
 * Shows an image that, for the "parallax" behaviour, slides, fades and grows as scrollOffset
 * rises.
 */
@Composable
fun ImageLayoutView(
    style: StoryModel.Component.ComponentStyle.StyleObject,
    layoutStyle: StoryModel.CustomLayout?,
    scrollOffset: Float,
    currentComponent: StoryModel.Component
) {
    val url = style.fill.url

    val height = style.fill.height
    if (height != null) {
        (if (height > 100) height * 0.8f else height.toFloat()).dp
    } else {
        100f.dp
    }

    val configuration = LocalConfiguration.current
    // The factor scales only the alpha. It is 1.5 × factor in landscape and 2.5 × factor
    // otherwise, with factor defaulting to 1, and it stays 0 when the behaviour is not parallax.
    val parallaxFactor = if (currentComponent.behavior?.type == "parallax") {
        when (configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> 1.5f * (currentComponent.behavior?.factor
                ?: 1f)
            else -> 2.5f * (currentComponent.behavior?.factor
                ?: 1f)
        }
    } else {
        0f
    }

    val topMargin = layoutStyle?.margin?.top ?: 10

    val bottomMargin = layoutStyle?.margin?.bottom ?: 10

    // Written during every composition as a side effect. The value is shared through the
    // file-level variable, not returned.
    combinedPadding = (topMargin + bottomMargin).toFloat().dp
    // Modifier order matters here. graphicsLayer comes before padding, so the transform moves the
    // padded box. onSizeChanged comes after padding, so contentHeight excludes the margins.
    Box(
        modifier = Modifier
            .wrapContentHeight()
            .graphicsLayer {
                // Apply graphicsLayer based on scrollOffset and parallaxFactor, if behavior is parallax
                if (currentComponent.behavior?.type == "parallax") {
                    // Example in portrait with factor 1: a scrollOffset of 100 gives 250 / 500 =
                    // 0.5 and an alpha of 1 + (0.1 − 1) × 0.5 = 0.55. At an offset of 200 or more
                    // the alpha stays at 0.1.
                    translationY = scrollOffset
                    // Alpha follows the scaled offset as it runs from 0 to 500, from 1 down to 0.1.
                    alpha = (parallaxFactor * scrollOffset).interpolate(0f, 500f, 0f, 1f).lerp(1f, 0.1f)
                    // Example: an offset of 100 gives a scale of 1 + 0.1 × 0.2 = 1.02. The scale
                    // is capped at 1.1 from an offset of 500 onward.
                    val scale = scrollOffset.interpolate(0f, 500f, 1f, 1.1f)
                    scaleX = scale
                    scaleY = scale
                }
            }
            .padding(
                top = (layoutStyle?.margin?.top?.toFloat() ?: 10f).dp,
                bottom = (layoutStyle?.margin?.bottom?.toFloat() ?: 10f).dp
            )
            // remembers the measured image height in the file-level contentHeight
            .onSizeChanged { size ->
                contentHeight = size.height.toFloat()
                println("Actual image size: width = ${size.width}, height = ${size.height}")
            },
        contentAlignment = Alignment.TopCenter
    ) {
        val request = ImageRequest.Builder(LocalContext.current)
            .data(url)
            .crossfade(true)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .placeholder(com.evrorex.edzter.R.drawable.stories_thumb_placeholder)
            .build()
        val sizeModifier = if (style.fill.width != null && style.fill.height != null) {
            println("width & height -> ${style.fill.width} , ${style.fill.height}")
            Modifier.width(style.fill.width!!.toFloat().dp)
        } else {
            Modifier.fillMaxWidth()
        }
        AsyncImage(
            model = request,
            contentDescription = null,
            modifier = Modifier.then(sizeModifier),
            onSuccess = { },
            contentScale = ContentScale.Crop
        )
    }
}

/** Maps this value from [inMin, inMax] onto [outMin, outMax], clamped to the input range. */
private fun Float.interpolate(inMin: Float, inMax: Float, outMin: Float, outMax: Float): Float =
    outMin + (outMax - outMin) * ((this - inMin) / (inMax - inMin)).coerceIn(0f, 1f)

/** The point this fraction (0..1) marks between start and stop. */
private fun Float.lerp(start: Float, stop: Float): Float = start + (stop - start) * this

/**
 * Draws each component as a column. The layout comes from the story's componentLayouts (null for
 * an unknown key), is built from an inline custom layout, or is null.
 */
@Composable
fun addStickyDivider(
    components: List<StoryModel.Component>,
    storyModelClass: StoryModel
) {
    for (component in components) {
        val layout = component.layout
        val layoutStyle = when (layout) {
            is StoryModel.Component.Layouts.LayoutKey -> storyModelClass.componentLayouts[layout.key]
            is StoryModel.Component.Layouts.CustomLayout -> buildCustomLayout(layout)
            else -> null
        }
        // sticky layouts get no horizontal padding
        val padding = if (layoutStyle?.sticky == true) {
            Modifier.padding(0.dp, 0.dp, 0.dp, 0.dp)
        } else {
            Modifier.padding(25.dp, 0.dp, 25.dp, 0.dp)
        }
        // The background follows the system theme for every component, sticky or not.
        Column(
            modifier = padding.then(Modifier.background(if (isSystemInDarkTheme()) Color.Black else Color.White)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ComponentContent(component.components, layoutStyle)
        }
    }
}

/** A sticky component's children, each drawn as a divider when it carries a stroke. */
@Composable
private fun ComponentContent(children: List<StoryModel.Component>?, layoutStyle: StoryModel.CustomLayout?) {
    // Children without a stroke draw nothing.
    children?.forEach { child -> child.stroke?.let { DivderView(it, layoutStyle) } }
}

// Shows one large image beside a column of two smaller ones; needs at least three images.
@Composable
fun MosaicImageLayoutView(
    navController: NavController,
    images: List<StoryModel.Component.Item>?,
    layout: StoryModel.CustomLayout?
) {
    // Any images after the third are ignored.
    if (images.isNullOrEmpty() || images.size < 3) {
        return
    }
    val topPadding = (layout?.margin?.top ?: 0).dp
    val bottomPadding = (layout?.margin?.bottom ?: 0).dp
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = topPadding, bottom = bottomPadding)
    ) {
        // The large image is 200dp wide, and its height comes from the image itself. Only this
        // request sets the disk cache policy explicitly.
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(images[0].url)
                .crossfade(true)
                .diskCachePolicy(CachePolicy.ENABLED)
                .build(),
            contentDescription = images[0].caption,
            modifier = Modifier.width(200.dp)
        )
        Spacer(modifier = Modifier.width(5.dp))
        // The two small images are each 150 × 140dp, cropped to fill, with 5dp between them.
        Column(verticalArrangement = Arrangement.spacedBy(5.dp)) {
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(images[1].url)
                    .crossfade(true)
                    .build(),
                contentDescription = images[1].caption,
                modifier = Modifier
                    .width(150.dp)
                    .height(140.dp),
                contentScale = ContentScale.Crop
            )
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(images[2].url)
                    .crossfade(true)
                    .build(),
                contentDescription = images[2].caption ?: "",
                modifier = Modifier
                    .width(150.dp)
                    .height(140.dp),
                contentScale = ContentScale.Crop
            )
        }
    }
}

// Runs of whitespace (newlines, tabs, repeated spaces) read as one space, as in HTML.
private fun normalizeText(text: String): String = text.replace(Regex("\\s+"), " ")

// Appends an HTML node and its children to the builder, mapping basic tags to span styles.
// listIndex is the number shown before an <li> item.
private fun appendHtmlNode(builder: AnnotatedString.Builder, node: Node, listIndex: Int = 1) {
    if (node is TextNode) {
        builder.append(normalizeText(node.text().replace("\u00a0", " ")))
    } else if (node is Element) {
        when (node.tagName()) {
            "p" -> {
                // Paragraphs holding bold text get no trailing line break
                val hasBold = node.childNodes().any { it.nodeName() == "strong" || it.nodeName() == "b" }
                node.childNodes().forEach { appendHtmlNode(builder, it) }
                if (!hasBold) {
                    builder.append("\n")
                }
            }
            "u" -> {
                builder.withStyle(SpanStyle(textDecoration = TextDecoration.Underline)) {
                    // Inside withStyle, this is the same builder, so nested tags stack their
                    // styles until the block ends.
                    node.childNodes().forEach { appendHtmlNode(this, it) }
                }
            }
            "br" -> builder.append("\n")
            "a" -> {
                // The href is attached under the tag "URL" so click handlers can find it by
                // offset. The visible text comes from node.text(), which flattens any markup
                // inside the link.
                builder.pushStringAnnotation("URL", node.attr("href"))
                builder.withStyle(SpanStyle(color = Color.Blue, textDecoration = TextDecoration.Underline)) {
                    append(node.text())
                }
                // Closes the annotation pushed above. Without this pop, the annotation would cover
                // all text appended later.
                builder.pop()
            }
            "ol" -> {
                var itemNumber = 1
                // Only Element children advance the number, so whitespace text nodes between items
                // do not skip numbers. For example, "<ol> <li>a</li> <li>b</li></ol>" gives "1. a"
                // and "2. b".
                node.childNodes().forEach { child ->
                    appendHtmlNode(builder, child, itemNumber)
                    if (child is Element) {
                        itemNumber++
                    }
                }
            }
            "li" -> {
                // An <li> reached through any other parent, such as <ul>, gets the default
                // listIndex of 1.
                builder.append("$listIndex. ")
                node.childNodes().forEach { appendHtmlNode(builder, it) }
                builder.append("\n")
            }
            "i", "em" -> {
                builder.withStyle(SpanStyle(fontStyle = FontStyle.Italic)) {
                    node.childNodes().forEach { appendHtmlNode(this, it) }
                }
            }
            "b", "strong" -> {
                builder.withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                    node.childNodes().forEach { appendHtmlNode(this, it) }
                }
            }
            else -> node.childNodes().forEach { appendHtmlNode(builder, it) }
        }
    }
}

internal fun htmlToAnnotatedString(html: String?): AnnotatedString {
    // Null or blank input returns an empty string without parsing.
    if (html != null && !html.isBlank()) {
        return buildAnnotatedString {
            // Jsoup wraps fragments in html and body elements, so the body's children are the
            // nodes of the fragment itself.
            Jsoup.parse(html).body().childNodes().forEach { appendHtmlNode(this, it) }
        }
    }
    return AnnotatedString("")
}

/**
 * Copies the column, height and document-margin fields into a CustomLayout. Only left and top are
 * copied into the margin, so any other margin value comes from the Margin defaults.
 */
fun buildCustomLayout(
    customLayout: StoryModel.Component.Layouts.CustomLayout,
): StoryModel.CustomLayout {
    return StoryModel.CustomLayout(
        columnSpan = customLayout.columnSpan,
        columnStart = customLayout.columnStart,
        minimumHeight = customLayout.minimumHeight,
        ignoreDocumentMargin = customLayout.ignoreDocumentMargin,
        margin = customLayout.margin?.let { margin ->
            StoryModel.CustomLayout.Margin(
                left = margin.left,
                top = margin.top
            )
        }
    )
}

// Replaces named and numeric HTML entities with the characters they stand for.
internal fun decodeHtmlEntities(title: String): String {
    // mapOf keeps insertion order, and the fold below relies on that. Keys are case-sensitive, so
    // "&#x3c;" in lower case is not decoded.
    val entityMap = mapOf(
        "&quot;" to "\"", "&#34;" to "\"", "&#x22;" to "\"",
        "&amp;" to "&", "&#38;" to "&", "&#x26;" to "&",
        "&lt;" to "<", "&#60;" to "<", "&#x3C;" to "<",
        "&gt;" to ">", "&#62;" to ">", "&#x3E;" to ">",
        "&OElig;" to "Œ", "&#338;" to "Œ", "&#x152;" to "Œ",
        "&oelig;" to "œ", "&#339;" to "œ", "&#x153;" to "œ",
        "&Scaron;" to "Š", "&#352;" to "Š", "&#x160;" to "Š",
        "&scaron;" to "š", "&#353;" to "š", "&#x161;" to "š",
        "&Yuml;" to "Ÿ", "&#376;" to "Ÿ", "&#x178;" to "Ÿ",
        "&circ;" to "ˆ", "&#710;" to "ˆ", "&#x2C6;" to "ˆ",
        "&tilde;" to "˜", "&#732;" to "˜", "&#x2DC;" to "˜",
        "&ensp;" to "\u2002", "&#8194;" to "\u2002", "&#x2002;" to "\u2002",
        "&emsp;" to "\u2003", "&#8195;" to "\u2003", "&#x2003;" to "\u2003",
        "&thinsp;" to "\u2009", "&#8201;" to "\u2009", "&#x2009;" to "\u2009",
        "&zwnj;" to "\u200C", "&#8204;" to "\u200C", "&#x200C;" to "\u200C",
        "&zwj;" to "\u200D", "&#8205;" to "\u200D", "&#x200D;" to "\u200D",
        "&lrm;" to "\u200E", "&#8206;" to "\u200E", "&#x200E;" to "\u200E",
        "&rlm;" to "\u200F", "&#8207;" to "\u200F", "&#x200F;" to "\u200F",
        "&ndash;" to "–", "&#8211;" to "–", "&#x2013;" to "–",
        "&mdash;" to "—", "&#8212;" to "—", "&#x2014;" to "—",
        "&lsquo;" to "‘", "&#8216;" to "‘", "&#x2018;" to "‘",
        "&rsquo;" to "’", "&#8217;" to "’", "&#x2019;" to "’", "&#39;" to "'", "&#6441;" to "°",
        "&sbquo;" to "‚", "&#8218;" to "‚", "&#x201A;" to "‚",
        "&ldquo;" to "“", "&#8220;" to "“", "&#x201C;" to "“",
        "&rdquo;" to "”", "&#8221;" to "”", "&#x201D;" to "”",
        "&bdquo;" to "„", "&#8222;" to "„", "&#x201E;" to "„",
        "&dagger;" to "†", "&#8224;" to "†", "&#x2020;" to "†",
        "&Dagger;" to "‡", "&#8225;" to "‡", "&#x2021;" to "‡",
        "&permil;" to "‰", "&#8240;" to "‰", "&#x2030;" to "‰",
        "&lsaquo;" to "‹", "&#8249;" to "‹", "&#x2039;" to "‹",
        "&rsaquo;" to "›", "&#8250;" to "›", "&#x203A;" to "›",
        "&euro;" to "€", "&#8364;" to "€", "&#x20AC;" to "€"
    )


    // Each pair is applied in turn with a plain replace, so the result depends on map order:
    // "&amp;" runs before "&lt;", so "&amp;lt;" becomes "&lt;" and then "<", decoding twice.
    return entityMap.entries.fold(title) { acc, (entity, char) ->
        acc.replace(entity, char)
    }
}

// Fetches the body of the given URL as text; returns null on a non-200 response, empty body or error.
fun fetchUrlText(
    urlString: String,
    showProgress: (Boolean) -> Unit,
): String? {
    var response: String? = null
    try {
        showProgress(true)
        // The request is a blocking HttpURLConnection call on the calling thread. On Android it
        // must not run on the main thread.
        val url = URL(ApiBase.url(urlString))
        val connection = url.openConnection() as HttpURLConnection
        connection.requestMethod = "GET"

        // Any other status, including redirects that are not followed, returns null without
        // reading the body.
        if (connection.responseCode == HttpURLConnection.HTTP_OK) {
            connection.inputStream.bufferedReader().use { reader ->
                response = reader.readText()
            }
            // showProgress(false) is called here on the 200 path; the finally block below also
            // turns the progress indicator off for non-200 responses and exceptions.
            showProgress(false)
            if (response.isNullOrEmpty() == false) {
                return response
            } else {
                println("Error: Responsesss is null or empty")
                return null
            }
        } else {
            println("Error: Failed to fetch datassss. Response Code: ${connection.responseCode}")
            return null
        }
    } catch (e: TimeoutCancellationException) {
        Log.e("Timeout Error", "Request timed out: ${e.message}")
        return null
    } catch (e: Exception) {
        println("Exceptionsssss")
        return null
    } finally {
        showProgress(false)
    }
}

/**
 * Walks the chain of ContextWrapper base contexts until it reaches an Activity. It throws
 * IllegalStateException when the chain ends without one.
 */
fun Context.findActivity(): Activity {
    var context = this
    while (context !is Activity) {
        context = (context as? ContextWrapper)?.baseContext
            ?: error("Permissions should be called in the context of an Activity")
    }
    return context
}

@Composable
fun getAdaptedColor(colorHex: String?, invert: Boolean): Color {
    // A null hex skips both parsing and inversion, so the result is black even in dark mode.
    val color = colorHex?.let {
        val rgbColor = colorFromHex(it)
        if (invert) invertColor(rgbColor) else rgbColor
    }
    return color ?: Color.Black
}

// With a theme, picks the dark or light text color; otherwise uses the hex color (black by default), inverted if asked.
@Composable
fun getAdaptedColors(
    colorHex: String?,
    invert: Boolean,
    colors: StoryModel.CustomComponentStyle.ComponentThemeStyle?
): Color {
    // Without a theme, this branch returns at once. With a theme, the hex colour is ignored and no
    // inversion is applied.
    val color = if(colors == null) {
        val rgbColor = colorHex?.let { colorFromHex(it) } ?: Color.Black
        return (if (invert) invertColor(rgbColor) else rgbColor)
    } else if(invert) colors.darkBackGroundColor?.let {
        // The `!!` throws if the chosen theme entry has no textColor. A missing
        // darkBackGroundColor or lightBackGroundColor falls through to black.
        colorFromHex(it.textColor!!)
    } else colors.lightBackGroundColor?.let {
        colorFromHex(it.textColor!!)
    }

    return color ?: Color.Black
}

/**
 * The file-level current article; null until one has been loaded.
 */
fun getCurrentArticle(): GetArticle? = currentArticle

/**
 * Has no backing field. Both accessors pass straight through to translatedArticle, and the renames
 * avoid clashing with the functions of the same name above.
 */
@get:JvmName("readTranslatedArticleDetails") @set:JvmName("writeTranslatedArticleDetails")
var translatedArticleDetails: TranslatedArticleDetails?
    get() = translatedArticle
    set(value) { translatedArticle = value }

/**
 * A null argument is stored as "", so readers of magazineId never see null. setIssueId,
 * setArticleSource and setStartPage follow the same rule.
 */
fun setMagazineId(value: String?) { magazineId = value.orEmpty() }

fun setIssueId(value: String?) { issueId = value.orEmpty() }

fun setArticleSource(value: String?) { articleSource = value.orEmpty() }

fun setStartPage(value: String?) { pageNumber = value.orEmpty() }

/**
 * Writing a MutableState makes every composable that reads it recompose. These helpers just wrap
 * that read or write for callers.
 */
fun setFlagState(state: MutableState<Boolean>, value: Boolean) { state.value = value }

fun isImageVisible(state: MutableState<Boolean>): Boolean = state.value

fun setImageVisible(state: MutableState<Boolean>, value: Boolean) { state.value = value }

fun setProgress(state: MutableState<Boolean>, value: Boolean) { state.value = value }

fun setNoInternetView(state: MutableState<Boolean>, value: Boolean) { state.value = value }

fun getCurrentIndex(state: MutableState<Int>): Int = state.value

fun setCurrentIndex(state: MutableState<Int>, value: Int) { state.value = value }

/**
 * Works with any stored Number and truncates toward zero, so 3.9 reads as 3. A non-numeric or null
 * value makes the cast throw.
 */
private fun readIntState(state: MutableState<Any>): Int = (state.value as Number).toInt()

/**
 * The Int is stored boxed in state typed as Any, so readers must cast it back, as readIntState
 * does.
 */
private fun writeIntState(state: MutableState<Any>, value: Int) { state.value = value }

private fun readDoubleState(state: MutableState<Any>): Double =
    (state.value as Number).toDouble()

private fun writeDoubleState(state: MutableState<Any>, value: Double) { state.value = value }

private fun handleActivityResult(result: ActivityResult) {
    result.resultCode
}
