/*
 * Renders an article reader in Jetpack Compose. ArticleScreenView watches the default network and
 * picks between an offline view and the article. It runs the article loader on an IO coroutine
 * whenever the url or connectivity changes, and runs checkFreeArticleAccess, whose callback drives
 * a continue prompt. Once story items exist and fonts are loaded, it hands everything to
 * MyAppContent, which hosts a NavHost for the story list and a full-screen image route, tracks
 * scroll direction and shows the font-size overlay. DynamicLayoutViewPhone walks a tree of typed
 * components recursively and sends each type to a layout composable for text, figures, galleries,
 * mosaics, dividers and headers, with colorFromHex, layoutPercent and the map lookups feeding
 * them. Top-level shared values link these functions: headerCutoutLayoutView writes contentHeight
 * during composition, and headerLayoutView and the header branch size themselves from it.
 */
@file:JvmName("ArticleScreenViewKt")
@file:JvmMultifileClass

package unnamed

import app.adapters.ArticlePagerAdapter
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.util.Log
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import com.evrorex.edzter.ArticleActivity
import com.evrorex.edzter.ArticleWebViewLayout
import com.evrorex.edzter.common.models.Articles
import com.evrorex.edzter.common.models.GetArticle
import com.evrorex.edzter.common.models.TranslatedArticleDetails
import com.evrorex.edzter.common.models.UserDetails
import com.evrorex.edzter.newstoryreader.MProgressBar
import com.evrorex.edzter.utils.CrashReporter
import app.database.MagazineDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import listeners.ArticleViewListener
import listener.ArticleListener
import kotlin.jvm.internal.Ref
import com.evrorex.edzter.newstoryreader.MoreItems
import stories.StoryItem
import android.content.Intent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat
import com.evrorex.edzter.IssueActivityNew
import com.evrorex.edzter.newstoryreader.FontCache as FontRegistry
import com.evrorex.edzter.utils.AppPreferences
import com.evrorex.edzter.utils.AppUtils
import kotlinx.serialization.json.Json
import textflow.FlowText
import textflow.StoryModel
import android.content.IntentFilter
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.evrorex.edzter.common.models.GetDetailedArticles
import com.evrorex.edzter.newstoryreader.FontCache as FontProvider
import com.evrorex.edzter.newstoryreader.StoryElementsBuilder
import com.evrorex.edzter.newstoryreader.UtilityHolder
import com.evrorex.edzter.newstoryreader.buildStoryList
import api.ApiClient2
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import textflow.StoryModel.CustomComponentStyle
import android.annotation.SuppressLint
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BrowseGallery
import androidx.compose.material.icons.filled.Photo
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.key
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.Font
import androidx.navigation.NavController
import articlemodel.ContentItem
import coil.compose.AsyncImage
import coil.compose.SubcomposeAsyncImage
import coil.compose.SubcomposeAsyncImageContent
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.size.Size
import com.evrorex.edzter.R
import com.evrorex.edzter.newstoryreader.StoryModelClassNew.Component
import com.evrorex.edzter.newstoryreader.StoryModelClassNew.Component.ComponentStyle.StyleObject
import com.evrorex.edzter.newstoryreader.StoryModelClassNew.Component.ComponentStyle.StyleString
import com.evrorex.edzter.newstoryreader.StoryModelClassNew.Component.LayoutValue
import com.evrorex.edzter.newstoryreader.StoryModelClassNew.ComponentLayout
import com.evrorex.edzter.newstoryreader.StoryModelClassNew.ComponentTextStyle
import com.evrorex.edzter.newstoryreader.StoryModelClassNew.Layouts
import com.evrorex.edzter.newstoryreader.StoryModelClassNew.Style
import kotlin.math.abs
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.zIndex
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.evrorex.edzter.newstoryreader.TopDialog
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.ui.input.pointer.pointerInput
import kotlinx.coroutines.flow.collectLatest


/**
 * Shows one article for a pager position. While offline it draws only NoInternetView. Otherwise it
 * keeps the loading, free-article and overlay state, starts the load on an IO coroutine, and hands
 * the result to MyAppContent once story items exist and the fonts from ArticleActivity.fontMap are
 * loaded. uri is copied into modifiedUrl on each recomposition, so a new uri from the caller
 * restarts the load; langCode is the code that the retry path clears.
 */
@Composable
fun ArticleScreenView(
    uri: String,
    isOverlayVisibleValue: Boolean,
    article: Articles,
    ithumbListener: ArticleWebViewLayout.ReaderCallback,
    pos: Int,
    iartListener: ArticleViewListener,
    ittslistener: ArticleWebViewLayout.ReaderFeatureMarker,
    pagePosition: Int,
    pagerAdapter: ArticlePagerAdapter,
    isFreeArticle: Boolean,
    onContinueClick: (Articles, Boolean) -> Unit,
    onFreeArticle: (Boolean, Int) -> Unit,
    onFontDialogVisible: (Boolean) -> Unit,
    onStateChanged: (Boolean) -> Unit,
    onGetArticles: (GetArticle, Int) -> Unit,
    langCode: String? = null
) {
    // Kept as a state object, not only through the delegate below, because the loader receives it
    // and may set it from its coroutine; both names read and write the same value.
    val showNoInternetViewState = remember { mutableStateOf(false) }
    var showNoInternetView by showNoInternetViewState
    // Set by the network callback: true on loss, false when a network becomes available. It keys
    // the load effect, so each connectivity change cancels a running load and starts a new one;
    // for example, a reconnect after onLost reloads the article.
    val trigger = remember { mutableStateOf(false) }
    val context = LocalContext.current
    // Follows connectivity changes while the screen is shown
    DisposableEffect(Unit) {
        // The effect is keyed on Unit, so the callback is registered once when this screen enters
        // composition and removed in onDispose when it leaves. Without the unregister call the
        // callback would go on writing these states after the screen is gone.
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                trigger.value = false
                showNoInternetView = false
            }

            override fun onLost(network: Network) {
                trigger.value = true
                showNoInternetView = true
            }
        }
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
        onDispose {
            connectivityManager.unregisterNetworkCallback(networkCallback)
        }
    }
    // Copies trigger into the flag whenever either key changes. The connectivity check below also
    // writes the flag on every recomposition, so on each pass the value drawn is the one that
    // check sets.
    LaunchedEffect(showNoInternetView, trigger.value) {
        showNoInternetView = trigger.value
    }
    // Runs during composition on every recomposition and writes state directly; this is what
    // decides between the offline view and the article.
    if (!isInternetConnected()) {
        showNoInternetView = true
    } else {
        showNoInternetView = false
    }
    // The else branch holds all article state in remember calls, so going offline drops it. On
    // reconnect the state is created afresh, showProgress starts true again and the load runs from
    // the start.
    if (showNoInternetView) {
        NoInternetView()
    } else {
        val isOverlayVisible = remember { mutableStateOf(false) }
        val isFreeArticlesContinueVisible = remember { mutableStateOf(false) }
        val isFreeArticlesCount = remember { mutableStateOf(0) }
        // Starts true so the progress bar shows before the first load reports; the loader later
        // sets it through showProgressState.
        val showProgressState = remember { mutableStateOf(true) }
        var showProgress by showProgressState
        val isFreeArticleDialogVisible = remember { mutableStateOf(false) }
        val isContinueClicked = remember { mutableStateOf(false) }
        val isFontLoaded = remember { mutableStateOf(false) }
        var modifiedUrl = remember { mutableStateOf("") }
        val localContext = LocalContext.current
        // Opened once while this branch stays composed and reused on recomposition. userDetails is
        // read once from it, so later changes to the stored user are not seen until the branch is
        // recreated. The db!! further down requires the open call to have returned a database.
        val db = remember { MagazineDatabase(localContext).open() }
        val userDetails: UserDetails? = remember { db.getUserDetails() }
        // Overwritten from the parameter on each recomposition, so a value set by MyAppContent's
        // overlay callback lasts only until the caller recomposes this screen with its own value.
        isOverlayVisible.value = isOverlayVisibleValue
        // Runs whenever the caller's overlay flag changes; only a change to true reports
        // onStateChanged(false).
        LaunchedEffect(isOverlayVisibleValue) {
            if (isOverlayVisibleValue) {
                onStateChanged(false)
            }
        }
        // The screen must be hosted in ArticleActivity: the cast below throws if findActivity
        // returns another activity or null.
        val activity = localContext.findActivity()
        PreloadFonts(isFontLoaded, (activity as ArticleActivity).fontMap)
        LaunchedEffect(isFreeArticlesContinueVisible.value) {
            Log.d("@@@", "LaunchedEffect isFreeArticlesContinueVisible" + isFreeArticlesContinueVisible.value)
        }
        LaunchedEffect(isFreeArticlesCount.value) {
            Log.d("@@@", "LaunchedEffect isFreeArticlesCount" + isFreeArticlesCount.value)
        }
        // Copying uri here on each recomposition makes uri the source of the request url. A retry
        // or loader change to modifiedUrl lasts only until the next recomposition replaces it with
        // uri.
        modifiedUrl.value = uri
        val storyData = remember { mutableStateOf<List<StoryItem>>(emptyList()) }
        val errorMessage = remember { mutableStateOf("") }
        val moreStoriesList = remember { mutableStateOf(ArrayList<MoreItems>()) }
        val articleDataFlow = remember { MutableStateFlow(emptyList<UtilityHolder>()) }
        val moreStoriesAPIList = remember { mutableStateOf(emptyList<Articles>()) }
        val relatedStoriesAPIList = remember { mutableStateOf(emptyList<Articles>()) }
        val isUrlRetryState = remember { mutableStateOf(false) }
        var isUrlRetry by isUrlRetryState
        // Plain locals, recreated on each recomposition. tempLangCode starts from langCode, and
        // tempModifiedUrl records this pass's url, which the retry effect restores.
        var tempLangCode = langCode
        var tempModifiedUrl = modifiedUrl.value
        rememberScaffoldState()
        // Retries the original url without the language code
        LaunchedEffect(isUrlRetry) {
            // When the loader or the empty-url check sets isUrlRetry, this clears the language
            // code, writes the url captured in tempModifiedUrl back to modifiedUrl and resets the
            // flag. The reset restarts this effect with false, which does nothing. Writing
            // modifiedUrl restarts the load only if the value differs from the current one, since
            // equal strings do not change the state.
            if (isUrlRetry) {
                tempLangCode = null
                modifiedUrl.value = tempModifiedUrl
                isUrlRetry = false
            }
        }
        // Keyed on the url and trigger: a new url or a connectivity change cancels the running
        // load and launches a new one.
        LaunchedEffect(modifiedUrl.value, trigger.value) {
            // The block runs as a child of the effect, so leaving composition or a key change
            // cancels it; it writes Compose state from an IO thread.
            launch(Dispatchers.IO) {
                showProgress = true
                // The url is read once, so the empty check and the request use the same value. An
                // empty url makes no request and asks for a retry only when a language code is
                // set: url "" with tempLangCode "en" sets isUrlRetry, while a null tempLangCode
                // leaves it false. Otherwise ArticleLoadLambda gets the url and language code in
                // Ref.ObjectRef holders, plus every state it may update, and is invoked with this
                // coroutine scope.
                val requestUrl = modifiedUrl.value
                if (requestUrl.isEmpty()) {
                    isUrlRetry = tempLangCode != null
                    showProgress = false
                } else ArticleLoadLambda(Ref.ObjectRef<MutableState<String>>().apply { element = modifiedUrl },
                    Ref.ObjectRef<String?>().apply { element = tempLangCode }, article, langCode, onGetArticles, pos,
                    articleDataFlow, moreStoriesAPIList, relatedStoriesAPIList, moreStoriesList, iartListener as ArticleListener,
                    isUrlRetryState, showProgressState, storyData, context, trigger, showNoInternetViewState, errorMessage, userDetails)(this)
            }
        }
        val currentContext = LocalContext.current
        // Runs on every recomposition with the current page position. Its callback sets both the
        // continue prompt and the free-article dialog to the same visibility and stores the count.
        checkFreeArticleAccess(
            article,
            currentContext,
            isFreeArticle,
            isFreeArticlesCount,
            { isVisible, count ->
                isFreeArticlesContinueVisible.value = isVisible
                // Each report clears isContinueClicked, so a click from an earlier check does not
                // carry over to a new result.
                isContinueClicked.value = false
                isFreeArticlesCount.value = count
                isFreeArticleDialogVisible.value = isVisible
            },
            pagePosition,
            db!!
        )
        // Content is drawn only once at least one story item exists and the fonts are loaded;
        // until then only the progress bar and the offline view below can show.
        if (storyData != null && storyData.value != null && storyData.value.isNotEmpty() && isFontLoaded.value) {
            MyAppContent(
                storyData.value,
                isOverlayVisible,
                { isVisible ->
                    isOverlayVisible.value = isVisible
                    // Keeps the local overlay flag and the caller in step. MyAppContent calls this
                    // with false when the list scrolls down or the dimmed overlay is tapped, and
                    // with true when it scrolls up.
                    onFontDialogVisible(isVisible)
                },
                moreStoriesList,
                articleDataFlow.collectAsState().value,
                pagePosition,
                isFreeArticlesCount,
                isFreeArticleDialogVisible.value,
                { },
                { clicked ->
                    isFreeArticlesContinueVisible.value = false
                    // Hides the continue prompt, records whether continue was chosen, and forwards
                    // the article and that choice to the caller.
                    isContinueClicked.value = clicked
                    onContinueClick(article, clicked)
                },
                moreStoriesAPIList,
                relatedStoriesAPIList,
                isContinueClicked,
                userDetails?.usrEmail ?: ""
            )
            try {
                if (loadedArticle != null) {
                    storyData.value?.getOrNull(0)?.identifier
                    // The page number comes from the shared articleSource: "12" gives 12, and an
                    // empty, null or non-numeric value gives 0. loadedArticle is also shared
                    // state; it is checked for null before its cover image goes to the thumbnail
                    // listener.
                    val pageNumber = if (articleSource.isNullOrEmpty()) 0 else articleSource.toIntOrNull() ?: 0
                    ithumbListener.setCoverImage(loadedArticle!!.coverImage, "", pos, pageNumber)
                }
            } catch (e: Exception) {
                // Failures here are recorded instead of thrown, so a missing cover image or a
                // listener error does not abort this screen's composition.
                CrashReporter.recordException2(e)
            }
        }
        // Drawn whether or not content is ready; showProgress alone decides whether it appears.
        MProgressBar(showProgress)
        if (showNoInternetView) {
            NoInternetView()
        }
    }
}

// ── Top-level shared state ────────────────────────────────────────────────────


// ── Typography: measure font height ──────────────────────────────────────────

fun measureFontHeight(fontName: String, fontSize: Float): Float {
    // Measures the bounds of the letter A with a Paint of the given size and a typeface looked up
    // by family name. The result is the cap height in pixels at that size, not the full line
    // height. The value is also printed.
    val paint = android.graphics.Paint().apply {
        textSize = fontSize
        typeface = android.graphics.Typeface.create(fontName, android.graphics.Typeface.NORMAL)
    }
    val bounds = android.graphics.Rect()
    paint.getTextBounds("A", 0, 1, bounds)
    val height = bounds.height().toFloat()
    println("Font height: $height")
    return height
}


/**
 * Draws a StoryModel text component. With a drop-cap style, it strips the HTML to plain text and
 * flows the body around a large first letter. Without one, it draws clickable text whose URL
 * annotations open the issue reader through onTextClick. Colours follow isSystemInDarkTheme, and
 * the font scale is read from AppPreferences on each recomposition.
 */
@Composable
fun renderTextLayoutView(
    component: StoryModel.Component,
    style: StoryModel.CustomComponentStyle?,
    layoutStyle: StoryModel.CustomLayout?,
    isDark: Boolean,
    deviceScale: Double
) {
    val context = LocalContext.current
    val fontScale = AppPreferences.getInstance(context).getFontScale()

    LaunchedEffect(fontScale) {
        Log.d("@@@","TextLayoutView:font scale $fontScale")
    }

    // Colours follow the system theme here, not the isDark argument
    val isDarkTheme = isSystemInDarkTheme()
    val dropCapFontSize = scaledSpacingForType(style?.dropCapStyle?.numberOfLines, fontScale)
    val dropCapStyle = style?.dropCapStyle
    val dropCapTextStyle: TextStyle? = if (dropCapStyle != null) {
        // Holds the family found for the drop cap's font name, or the default family when the name
        // is missing or unknown to the registry.
        val fontFamily by rememberUpdatedState(
            FontRegistry.findFontFamily(dropCapStyle.fontName ?: "") ?: FontFamily.Default
        )
        measureFontHeight(dropCapStyle.fontName ?: "", dropCapFontSize.value)
        TextStyle(
            color = getAdaptedColor(dropCapStyle.textColor, isDarkTheme),
            fontSize = dropCapFontSize,
            fontFamily = fontFamily
        )
    } else {
        null
    }

    val textStyle = textStyleFor(style, deviceScale.toFloat(), isDarkTheme)
    // Precondition: the component must carry text; a null text throws here.
    val text = component.text!!
    Log.d("@@@","TextLayoutView:value "+component.text)
    if (dropCapTextStyle != null) {
        // fromHtml drops the markup, so links and inline formatting are lost in the drop-cap
        // branch. characterCount defaults to 1 when the style leaves it out.
        val plainText = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT).toString()
        val characterCount = dropCapStyle!!.numberOfCharacters ?: 1
        val letter = plainText.take(characterCount)
        val rest   = plainText.drop(characterCount)
        Row {
            // FlowText gets the plain text minus its first character. A one-character text leaves
            // an empty body beside the drop cap, and an empty text leaves an empty drop cap.
            FlowText(
                text = (if(plainText.length > 1) plainText.substring(1,plainText.length) else ""), modifier = Modifier.padding(
                    top = (layoutStyle?.margin?.top?:5).dp,
                    bottom = (layoutStyle?.margin?.bottom?:5).dp
                ), style = textStyle
            ) {
                androidx.compose.material.Text(text = plainText.take(1), modifier = Modifier.padding(end = 10.dp), style = dropCapTextStyle)
            }
        }
    } else {
        // Only the "html" format shows the annotated string with its link annotations; any other
        // format shows the entity-decoded raw text. Clicks always look up annotations in the
        // annotated string.
        val annotatedString = htmlToAnnotatedString(text)
        ClickableText(
            text = (if (component.format == "html") annotatedString else AnnotatedString(decodeHtmlEntities(text))),
            modifier = Modifier.fillMaxWidth().padding(top = (layoutStyle?.margin?.top?:0).dp, bottom = (layoutStyle?.margin?.bottom?:0).dp),
            style = textStyle,
            onClick = { onTextClick(annotatedString, context, it) }
        )
    }
}

/**
 * Accessors over this file's shared top-level values. They return whatever was stored last and do
 * no loading of their own.
 */
fun getArticleAuthor(): String = articleAuthor

fun getArticleList(): ArrayList<Articles> = articleList

fun getJson(): Json = json

fun getMagazineId(): String = magazineId

fun getIssueId(): String = issueId

// Descends through nested components until a leaf or a header component is reached
fun advanceComponent(parentOrderId: Int, parentIndex: Int, parent: StoryModel.Component): StoryModel.Component {
    // A childless node or a "header" stops the descent. Otherwise the child count of the node at
    // parentIndex is passed on as parentOrderId, and the walk moves down one level. With three
    // children and parentIndex 0 it enters children[1] with index 1; with parentIndex 2, the last,
    // it wraps to children[0] with index 0. The index carried down is used against the child's own
    // list, so it must lie within that list.
    if (parent.components.isNullOrEmpty() || parent.role == "header") return parent
    val subParentChildLen = parent.components[parentIndex].components?.size ?: 0
    return if (parentIndex + 1 == parent.components.size)
        advanceComponent(subParentChildLen, 0, parent.components[0])
    else
        advanceComponent(subParentChildLen, parentIndex + 1, parent.components[parentIndex + 1])
}

/**
 * Only the first annotation at the tapped offset is checked, and only the tag "URL" acts. It
 * tracks a click event, stops speech, and opens IssueActivityNew with the shared magazineId,
 * issueId and pageNumber. The annotation's value is not read, so every link opens the same issue
 * page.
 */
private fun onTextClick(text: AnnotatedString, context: Context, offset: Int) {
    text.getStringAnnotations(offset, offset)
        .firstOrNull()?.let { annotation ->
            if(annotation.tag == "URL") {
                val analyticsMap = HashMap<String, String>()
                analyticsMap["OS"] = "Android"
                analyticsMap["Action"] = "SRP - Read Magazine - Button Click"
                analyticsMap["Page"] = "Stories Reader Page"
                analyticsMap["Type"] = "Magazine Reader Page"
                AppUtils.trackAppClickEvent(context,analyticsMap)
                stopSpeechService(context)
                val intent = Intent(context, IssueActivityNew::class.java)
                intent.putExtra("magazine_id",magazineId)
                intent.putExtra("issueId",issueId)
                intent.putExtra("pNo",pageNumber)
                context.startActivity(intent)
            }
        }
}


/**
 * Requests one article by magazine and article id on the IO dispatcher, passing the user's age
 * rating or an empty string. A null body becomes an exception, and every exception is printed and
 * rethrown, so callers must handle failures. A new service is created on each call.
 */
suspend fun fetchDetailedArticle(magazine: GetArticle, userDetails: UserDetails): GetDetailedArticles {
    val apiInterface = ApiClient2().createService()
    try {
        val dataResponse = withContext(Dispatchers.IO) {
            apiInterface.getArticleByMagazine(
                "1",
                magazine.magazineID,
                magazine.articleID,
                "0",
                userDetails?.ageRating ?: "",
                "8.5.2"
            )
        }
        if (dataResponse == null) {
            throw Exception("Response body is null")
        }
        return dataResponse
    } catch (e: Exception) {
        println("@@@@" + e.message)
        throw e
    }
}

/**
 * The state is written before the callback runs, so a callback that reads the state sees the new
 * value.
 */
private fun setStateAndNotify(
    booleanState: MutableState<Boolean>,
    callback: (Boolean) -> Unit, // Callback receives Boolean
    value: Boolean
) {
    // Set the state
    booleanState.value = value

    // Notify via callback
    callback(value)
}

/**
 * The callback gets true and the article id before either state changes; isArticle then takes b,
 * while isWebView is always set to true.
 */
private fun onArticleSelected(
    callBack: (Boolean, String) -> Unit,
    article: Articles,
    isArticle: MutableState<Boolean>,
    isWebView: MutableState<Boolean>,
    b: Boolean
) {
    callBack.invoke(true, article.artid)
    isArticle.value = b
    isWebView.value = true
}

private fun acknowledgeFlag(value: Boolean) {}

@Composable
fun TextStyleCompose(
    componentStyle: CustomComponentStyle?,
    fontScale: Float,
    isDarkMode: Boolean
): TextStyle {
    // A null style gives a default TextStyle. Worked numbers with fontScale 1.2: fontSize 18 gives
    // 21.6sp, and a missing or zero size gives 12sp; lineHeight 24 gives 28.8sp.
    return componentStyle?.let { style ->
        val fontFamily by rememberUpdatedState(
            FontProvider.findFontFamily(style.fontName ?: "") ?: FontFamily.Default
        )
        // A missing or non-positive size falls back to 10, scaled
        val fontSize = style.fontSize?.let { it * fontScale }?.takeIf { it > 0f } ?: (fontScale * 10f)
        val color = getAdaptedColor(style.textColor, isDarkMode)
        // Alignment names other than the four listed, such as "justified", fall back to Start.
        val textAlign = when (style.textAlignment) {
            "center" -> TextAlign.Center
            "left" -> TextAlign.Left
            "right" -> TextAlign.Right
            "start" -> TextAlign.Start
            else -> TextAlign.Start
        }
        // No line height gives 10; a non-positive one gives 20
        val lineHeight = style.lineHeight?.let { (it * fontScale).takeIf { height -> height > 0f } ?: 20f } ?: 10f
        TextStyle(
            color = color,
            fontSize = fontSize.sp,
            fontFamily = fontFamily,
            textAlign = textAlign,
            lineHeight = lineHeight.sp
        )
    } ?: TextStyle()
}

/**
 * Requests related articles on the IO dispatcher from articleID's keywords and the article's own
 * artid and magid. A null body becomes an exception; HTTP and other exceptions are printed and
 * rethrown alike.
 */
internal suspend fun fetchArticleWithDetails(
    article: Articles,
    articleID: GetArticle,
    userDetails: UserDetails
): GetDetailedArticles {
    val apiInterface = ApiClient2().createService()
    try {
        val dataResponse = withContext(Dispatchers.IO) {
            apiInterface.getRelatedArticles(
                "1",
                articleID.keywords,
                article.artid,
                article.magid,
                "0",
                userDetails?.ageRating ?: "",
                "8.5.2"
            )
        }
        if (dataResponse == null) {
            throw Exception("Response body is null")
        }
        return dataResponse
    } catch (e: HttpException) {
        println("@@@@" + e.message)
        throw e
    } catch (e: Exception) {
        println("@@@@" + e.message)
        throw e
    }
}

/**
 * Stores copies of both lists in the given states, trims each to its first four entries, and
 * builds the display list from them with the shared article's magCat. With seven more stories and
 * two related ones, the states hold four and two. An HttpException is rethrown, but any other
 * failure, including a null article or magCat, is printed and gives an empty list; the trimmed
 * states stay written in that case.
 */
fun mergeMoreStories(
    moreStoriesApiList: MutableState<List<Articles>>,
    relatedStoriesApiList: MutableState<List<Articles>>,
    moreStories: List<Articles>,
    relatedStories: List<Articles>
): List<Any> {
    return try {
        moreStoriesApiList.value = ArrayList(moreStories)
        relatedStoriesApiList.value = ArrayList(relatedStories)

        if (moreStoriesApiList.value.size > 4) {
            moreStoriesApiList.value = ArrayList(moreStoriesApiList.value.subList(0, 4))
        }
        if (relatedStoriesApiList.value.size > 4) {
            relatedStoriesApiList.value =
                ArrayList(relatedStoriesApiList.value.subList(0, 4))
        }
        buildStoryList(
            article?.magCat!!,
            moreStoriesApiList.value,
            relatedStoriesApiList.value
        )
    } catch (e: HttpException) {
        println("@@@@" + e.message)
        throw e
    } catch (e: Exception) {
        println("@@@@" + e.message)
        emptyList()
    }
}

/**
 * Runs on the IO dispatcher. It first stores the magazine id, name, issue id, issue name and start
 * page in shared state, then builds the story elements and keeps only UtilityHolder entries, so
 * the builder runs after those values are set. A start of "3" sets the start page, while "" or
 * "-1" leaves whatever start page was set before.
 */
internal suspend fun prefetchArticle(magazine: GetArticle): List<UtilityHolder> {
    return withContext(Dispatchers.IO) {
        setMagazineId(magazine.magazineID)
        setPageTitle(magazine.magazineName)
        setIssueId(magazine.issueID)
        setArticleSource(magazine.issueName)
        // A start value that is empty or "-1" is treated as absent, and no start page is set.
        if (!magazine.start.isNullOrEmpty() && magazine.start != "-1") {
            setStartPage(magazine.start)
        }
        val articles = StoryElementsBuilder().buildElements(magazine, isFirstLoad()).filterIsInstance<UtilityHolder>()
        return@withContext articles
    }
}

/**
 * Returns null for a key with no entry in the map.
 */
fun getComponentTextStyle(
    componentTextStyles: Map<String, CustomComponentStyle>,
    key: String
): CustomComponentStyle? {
    return componentTextStyles[key]
}

fun writeDetailedImageState(
    detailedImage: MutableState<Boolean>,
    b: Boolean
) {
    detailedImage.value = b
}

/**
 * Registers an ActiveStateReceiver for local broadcasts with the action "networkReceiver", so only
 * broadcasts sent through LocalBroadcastManager in this process reach it. The receiver gets the
 * two states to update. The returned DisposableEffectResult is the value a DisposableEffect block
 * ends with.
 */
private fun registerNetworkReceiver(
    context: Context,
    isConnected: MutableState<Boolean>,
    prevConnectionState: MutableState<Boolean>,
    effectScope: DisposableEffectScope
): DisposableEffectResult {
    val networkStateReceiver = ActiveStateReceiver(isConnected, prevConnectionState)
    LocalBroadcastManager.getInstance(context)
        .registerReceiver(networkStateReceiver, IntentFilter("networkReceiver"))
    return ReceiverUnregisterEffect(context, networkStateReceiver)
}

fun writeDetailedImageValue(
    detailedImage: MutableState<Boolean>,
    b: Boolean
) {
    detailedImage.value = b
}



/**
 * Draws a list of story components recursively. For each one it resolves the text style by id and
 * the layout either by name or from an inline layout object, uses no side padding for full-width
 * layouts and 25dp otherwise, and dispatches on type. Sections and containers draw their own
 * children; other types have their children drawn after them in a Column. A section writes itself
 * to sectionComponent before its children compose, and nested headers read that section's style
 * for their gradient, so this order matters.
 */
@Composable
fun DynamicLayoutViewPhone(components: List<Component>?, componentTextStyles: Map<String, ComponentTextStyle>, componentStyles: Map<String, Style>, componentLayouts: Map<String, ComponentLayout>, navController: NavController, layouts: Layouts, scrollState: LazyListState, parentWidth: Float, level: Int, sectionComponent: MutableState<Component?>, fontScale: Double) {


    components?.forEach { component ->
        Log.d("@@@","component value "+component.type)
        val styleId = component.textStyle
        // Null when the component has no text style id or the id has no entry in
        // componentTextStyles.
        val style: ComponentTextStyle? = styleId?.let { getComponentTextStyle(componentTextStyles, it) }



        // A LayoutString names a shared layout and may find none; a LayoutObject builds a one-off
        // layout from its x/y/w/h records; no layout gives null.
        val layout = when (val styleValue = component.layout) {
            is LayoutValue.LayoutString -> {
                // ✅ Predefined layout case
                getComponentLayout(componentLayouts, styleValue.key)
            }
            is LayoutValue.LayoutObject -> {
                // ✅ Custom layout case
                buildCustomLayout(styleValue)
            }
            null -> {
                // ✅ No custom layout
                null
            }
            else -> null
        }

        val actualWidth = if (isTablet()){
            layouts.width?.let { it.dp / 2 } ?: 0.dp
        }else{
            layouts.width?.let { it.dp / 4 } ?: 0.dp
        }
        // A full-width layout drops the side padding; every other component, including one without
        // a layout, is inset 25dp on both sides.
        val modifier: Modifier = if (layout?.fullWidth == true) {
            Modifier.padding(
                start = 0.dp,
                top = 0.dp,
                bottom = 0.dp,
                end = 0.dp
            )
        } else {
            Modifier.padding(start = 25.dp, top = 0.dp, bottom = 0.dp, end = 25.dp)
        }


        when(component.type){


            "section" ->{
                // Written during composition, before the children, so any header inside this
                // section reads this section's style.
                sectionComponent.value = component
                Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.TopCenter) {
                    component.children?.forEach { child ->
                        DynamicLayoutViewPhone(listOf(child),
                            componentTextStyles,
                            componentStyles,
                            componentLayouts,
                            navController,
                            layouts,
                            scrollState,
                            parentWidth,
                            level,
                            sectionComponent,
                            fontScale)
                    }
                }
            }

            "container" -> {

                // An inline StyleObject is used as is; a StyleString is looked up in
                // componentStyles and may give null.
                val shapeColor = when {
                    component.style is StyleObject -> component.style
                    component.style is StyleString -> componentStyles[(component.style as StyleString).key]
                    else -> null
                }

                var containerModifier = modifier
                    .fillMaxWidth()
                    .padding(bottom = 15.dp)


                // A named Style paints its colour, or black when it has none. An inline
                // StyleObject gets a fixed transparent-to-black vertical gradient whatever its own
                // fields hold. No style leaves the container without a background.
                containerModifier = when {
                    shapeColor is Style -> {
                        containerModifier.background(colorFromHex(shapeColor.color ?: "#000000"))
                    }
                    shapeColor is StyleObject -> {

                        containerModifier.background(  Brush.verticalGradient(
                            listOf(Color.Transparent, Color.Black.copy(alpha = 1f))))

                    }

                    else -> containerModifier
                }

                Column(modifier = containerModifier) {
                    println("Hit")
                    component.children?.forEach { child ->

                        DynamicLayoutViewPhone(listOf(child),
                            componentTextStyles,
                            componentStyles,
                            componentLayouts,
                            navController,
                            layouts,
                            scrollState,
                            parentWidth,
                            level,
                            sectionComponent,
                            fontScale)
                    }
                }
            }


            "illustrator",
            "author",
            "byline",
            "Byline",
            "Photographer",
            "Quote",
            "ArticleTitle" ,
            "title",
            "heading",
            "heading1",
            "heading2",
            "sidebar-title",
            "description",
            "intro",
            "body",
            "caption",
            "pullquote",
            -> {
                // Every text-like type, including both "byline" and "Byline", goes to
                // textComponentLayout, which enlarges the text on tablets.
                Box(modifier = modifier) {
                    Row {
                        textComponentLayout(component, style, layout, isTablet(), fontScale)
                    }
                }
            }

            "figure" -> {
                // Precondition: a figure must resolve to a layout, since layout!! throws when the
                // lookup or the inline layout gives null.
                Column(modifier = modifier) {
                    figureImageLayout(
                        navController = navController,
                        imageUrl = component.content,
                        layout = layout!!
                    )
                }
            }

            "header" -> {
                Box(
                    modifier = modifier.fillMaxWidth(),
                    contentAlignment = Alignment.TopCenter,
                ) {
                    // Precondition: a header's style must be an inline StyleObject; a named style
                    // makes this cast throw.
                    val headerImageStyle = component.style as StyleObject
                    headerLayoutView(headerImageStyle, layout, parentWidth, component)

                    // The enclosing section's style, inline or looked up by name, which supplies
                    // the gradient colours below.
                    val nextComp = sectionComponent.value?.style as? StyleObject
                        ?: (sectionComponent.value?.style as? StyleString)?.key
                            ?.let { componentStyles[it] }

                    // Called on the header itself, advanceComponent returns it at once because its
                    // type is "header". So next is this component, the comparison below holds, and
                    // the gradient box is drawn under every header.
                    val next = advanceComponent(0,0, component)
                   if (  component.type == next.type.orEmpty()   ) {
                       Box(modifier = modifier.then(
                           Modifier
                               .fillMaxSize()
                               .height((contentHeight / 4 - 50).dp)
                               .offset(x = 0.dp, y = combinedPadding)
                               .then(
                                   (nextComp as? Style)?.let { colorBg ->
                                       val colors = mutableListOf<Color>(Color.Transparent)
                                       // The brush starts transparent and adds each gradient
                                       // colour at full alpha, so two colours make a three-stop
                                       // gradient fading in from the top. Colours are added only
                                       // when the section's style is a Style; otherwise the empty
                                       // Modifier adds no background.
                                       colors.addAll(
                                           colorBg.gradient?.colors?.map {
                                               colorFromHex(it.color).copy(alpha = 1f)
                                           } ?: listOf()
                                       )
                                       Modifier.background(Brush.verticalGradient(colors.toList()))
                                   } ?: Modifier // ✅ empty modifier when there is no gradient style
                               )
                       )
                       )

                   }

                }
            }

            "divider" -> {
                Column(modifier = modifier) {
                    DividerView(navController, component.divider, layout)
                }
            }

            "gallery" -> {
                Column(modifier = modifier) {
                    galleryImageLayout(
                        navController = navController,
                        components = component.items,
                        layout = layout
                    )
                }
            }

            "dropImage" -> {
                Column(modifier = modifier) {
                    // Only an inline StyleObject draws the small image; a named style or no style
                    // leaves an empty Column.
                    val imgStyleOrRef = component.style
                    when (imgStyleOrRef) {
                        is StyleObject -> smallImgLayout(imgStyleOrRef, layout, style, component, fontScale)
                        is StyleString -> {

                        }
                        null -> {

                        }
                    }
                }
            }


            "mosaic" -> {
                Column(modifier = modifier) {
                    MosaicImageLayout(
                        navController = navController,
                        components = component.items,
                        layout = layout
                    )
                }
            }

            "headerCutout" -> {
                // Only an inline StyleObject draws the cutout header; for a named style the key is
                // read and discarded, and nothing is drawn.
                Column(modifier = modifier) {
                    val imgStyleOrRef = component.style
                    when (imgStyleOrRef) {
                        is StyleObject -> headerCutoutLayoutView(navController, imgStyleOrRef, layout, scrollState, parentWidth)
                        is StyleString -> imgStyleOrRef.key
                        else -> {

                        }
                    }
                }
            }

            else -> {

            }
        }

        // Sections and containers already drew their children inside their own Box or Column;
        // skipping them here keeps those children from being drawn twice.
        if(component.type != "section" && component.type != "container"){

            component.children?.let { childComponents ->
                Column(modifier = modifier) {

                    DynamicLayoutViewPhone(childComponents,
                        componentTextStyles,
                        componentStyles,
                        componentLayouts,
                        navController,
                        layouts,
                        scrollState,
                        parentWidth,
                        level,
                        sectionComponent,
                        fontScale)
                }
            }


        }

    }
}

/**
 * The JVM name keeps this overload apart from the other getComponentTextStyle, since both erase to
 * a method taking a Map and a String.
 */
@JvmName("getStoryComponentTextStyle")
fun getComponentTextStyle(componentTextStyles: Map<String, ComponentTextStyle>, id: String): ComponentTextStyle? {
    return componentTextStyles[id]
}

/**
 * Map lookup by layout name, with null for an unknown name. The JVM name gives it a distinct
 * method name in the generated class.
 */
@JvmName("getStoryComponentLayout")
fun getComponentLayout(componentLayouts: Map<String, ComponentLayout>, id: String): ComponentLayout? {
    return componentLayouts[id]
}

fun buildCustomLayout(layoutObject: LayoutValue.LayoutObject): ComponentLayout {
    // Precondition: the layout object must carry customLayout, since the !! below throws on null.
    // Null records are skipped, and within a record only String or Number values are kept. A
    // record with x "10%", w "50%", h "20%" and a null y maps to an entry without "y".
    val customLayout = layoutObject.customLayout

    // Build an x/y/w/h map for each custom layout entry
    val combined = customLayout!!.mapNotNull { (key, record) ->
        record?.let {
            key to mapOf(
                "x" to it.x,
                "y" to it.y,
                "w" to it.width,
                "h" to it.height
            ).filterValues { it is String || it is Number }
        }
    }.toMap()

    return ComponentLayout(combined)
}

@Composable
fun colorFromHex(hex: String): Color {
    // Remove the '#' if present
    val hexCode = hex.removePrefix("#")
    // The length left after removing "#" picks the format. "#1a2b3c" gives 0xFF1A2B3C; "#abc"
    // doubles each digit to 0xFFAABBCC; an eight-digit value keeps its own alpha. A character that
    // is not a hex digit makes toLong(16) throw NumberFormatException.
    val argb = when (hexCode.length) {
        3 -> {
            // For 3-digit hexadecimal (RGB)
            val r = hexCode[0].toString().repeat(2).toLong(16)
            val g = hexCode[1].toString().repeat(2).toLong(16)
            val b = hexCode[2].toString().repeat(2).toLong(16)
            (0xFFL shl 24) or (r shl 16) or (g shl 8) or b // Full Alpha
        }
        6 -> {
            // For 6-digit hexadecimal (RRGGBB)
            val r = hexCode.substring(0, 2).toLong(16)
            val g = hexCode.substring(2, 4).toLong(16)
            val b = hexCode.substring(4, 6).toLong(16)
            (0xFFL shl 24) or (r shl 16) or (g shl 8) or b // Full Alpha
        }
        8 -> {
            // For 8-digit hexadecimal (AARRGGBB)
            val a = hexCode.substring(0, 2).toLong(16)
            val r = hexCode.substring(2, 4).toLong(16)
            val g = hexCode.substring(4, 6).toLong(16)
            val b = hexCode.substring(6, 8).toLong(16)
            (a shl 24) or (r shl 16) or (g shl 8) or b
        }
        else -> {
            // Unsupported length: fully transparent
            0L
        }
    }
    // Color(Long) reads the value as ARGB, so 0L is fully transparent.
    return Color(argb)
}

/**
 * Draws a header cutout: a title and subtitle column placed by the layout's x percentage, with an
 * image beside it when x is 70 or more. Behind it is a gradient border, a cover area or a plain
 * colour, chosen from the style. It also stores the list's viewport height in the shared
 * contentHeight, which sets the header heights here and in headerLayoutView.
 */
@Composable
fun headerCutoutLayoutView(
    navController: NavController,
    headerBg: StyleObject,
    layout: ComponentLayout?,
    scrollState: LazyListState,
    parentWidth: Float
) {
    // Read once per context from the "fontSizePref" preferences, key "fontSize", default 1; later
    // changes to the preference are not seen while this stays composed.
    val fontScaleValue by remember(navController.context) {
        mutableStateOf(
            navController.context
                .getSharedPreferences("fontSizePref", Context.MODE_PRIVATE)
                .getFloat("fontSize", 1f)
        )
    }
    val isTablet = isTablet()
    // On a tablet the width is capped at 700f; on a phone the parent width is used as is.
    val adjustedWidth = if (isTablet) parentWidth.coerceAtMost(700f) else parentWidth

    // Percent strings such as "40%" parse to 40. A missing entry, a Number value or an unparsable
    // string gives 0.
    val x = (layout?.getMap()?.get("x") as? String)
        ?.removeSuffix("%")
        ?.toFloatOrNull() ?: 0f

    val width = (layout?.getMap()?.get("w") as? String)
        ?.removeSuffix("%")
        ?.toFloatOrNull() ?: 0f

    val height = (layout?.getMap()?.get("h") as? String)
        ?.removeSuffix("%")
        ?.toFloatOrNull() ?: 0f


    // A width of "40%" gives 0.4, used below as an end padding of 0.4dp whenever x is not 0.
    val stillPadding = width  / 100

    val headerModifier = Modifier
        .fillMaxWidth()
        .padding(start = 0.dp, top = 0.dp, bottom = 0.dp, end = 0.dp)

    // Written during composition from the viewport height in pixels, then used as a dp count: a
    // 2000 px viewport gives an offset and image height of 2000 / 4 - 50 = 450dp.
    contentHeight = scrollState.layoutInfo.viewportSize.height.toFloat()


    // Without a gradient, the box is pushed down by contentHeight / 4 - 50 and shows the cover
    // area when an image url exists, or the background colour otherwise. With a gradient, there is
    // no offset and an 8.5dp border fades from translucent grey to the background colour.
    Box(modifier = Modifier
        .fillMaxWidth()
        .offset(
            y = if (headerBg.isGradient != true) {
                (contentHeight / 4 - 50).dp
            } else {
                0.dp
            }
        )
        .then(
            if (headerBg.isGradient == true) {
                Modifier
                    .border(
                        width = 8.5.dp,
                        brush = Brush.verticalGradient(
                            listOf(
                                Color.Gray.copy(0.5f),
                                colorFromHex("${headerBg.backgroundColor}")
                            )
                        ),
                        shape = RectangleShape
                    )
            } else Modifier.then(
                if (headerBg.imageUrl != null) {
                    Modifier.coverImage2(navController, layout)
                } else {
                    val bgColor = colorFromHex(headerBg.backgroundColor)
                    Modifier.fillMaxWidth().background(
                        bgColor, shape = RectangleShape

                    )
                }
            )
        )
    ){
        val fontColor = colorFromHex(headerBg.fontColor?:"#000000")
        // Text is drawn only for the "image" type; any other type leaves the styled box empty.
        if (headerBg.type == "image") {
            Row(
                modifier = headerModifier,
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // An x up to 25 takes half the width and aligns left. Values from 35 to 45, and
                // every other value, use 0.5225 of adjustedWidth converted from pixels to dp,
                // aligned centre or end; a parentWidth of 1000 px on a tablet gives 522.5 px.
                // Values between 25 and 35 fall to the end case.
                Column(
                    modifier = Modifier
                        .then(
                            when {
                                // ⬅ Left
                                x <= 25f -> Modifier.fillMaxWidth(if (isTablet) 0.5f else 0.5f)

                                // ➡ Center with fixed pixel width
                                x in 35.0..45.0 -> Modifier
                                    .width(with(LocalDensity.current) { (adjustedWidth * 0.5225f).toDp() })
                                    .wrapContentWidth(Alignment.CenterHorizontally)

                                // ➡ Right with fixed width
                                else -> Modifier
                                    .width(with(LocalDensity.current) { (adjustedWidth * 0.5225f).toDp() })
                                    .wrapContentWidth(Alignment.CenterHorizontally)
                            }
                        ),
                    horizontalAlignment = when {
                        x <= 25f -> Alignment.Start      // 🟦 Left
                        x in 35f..45f -> Alignment.CenterHorizontally // 🟩 Center
                        else -> Alignment.End            // 🟥 Right
                    }
                ){
                    // The title is 60sp with a 65sp line height, times the stored font scale. Its
                    // end padding is 15dp when x is exactly 0 and stillPadding otherwise.
                    headerBg.title?.let { title ->
                        Text(
                            text = title,
                            fontSize = (60.sp * (fontScaleValue ?: 1f)),
                            color = fontColor,
                            fontFamily = FontFamily(Font(R.font.dm_serif_display_regular)),
                            lineHeight = (65.sp * (fontScaleValue ?: 1f)),
                            modifier = Modifier.padding(start = 15.dp,

                                end = if(x==0f){
                                    15.dp
                                }else{
                                    stillPadding.dp
                                }
                            ),
                        )

                    }
                    headerBg.subtitle?.let { subtitle ->
                        AutoResizeTextCenter1(text = headerBg.subtitle.orEmpty() ?: "", fontFamily = FontFamily(Font(R.font.nyt_franklin_regular)), modifier = Modifier.padding(start = 15.dp,

                            end = if(x==0f){
                                15.dp
                            }else{
                                stillPadding.dp
                            },
                            bottom=14.dp), color = fontColor)
                    }
                }
                // The image appears only for x of 70 or more. Its box height uses adjustedWidth *
                // 0.55 directly as dp, while the image width converts the same product from
                // pixels.
                if(x>=70f){
                    Box(modifier =
                    // Banner image
                        Modifier
                            .fillMaxWidth()
                            .then(
                                when {
                                    x <= 25f -> Modifier.fillMaxWidth(0.5f)
                                    x in 35f..45f-> Modifier.fillMaxWidth(0.5f)
                                    else -> Modifier. fillMaxWidth(0.5f)
                                }
                            )

                        .height(
                            (adjustedWidth * 0.55f).dp).wrapContentWidth(align=Alignment.CenterHorizontally) ,
                    ) {
                        val imageHeaderUrl = headerBg.imageUrl


                        // key recreates the AsyncImage when the controller or url changes. The url
                        // has q_auto replaced by q_80, and its w_ and h_ numbers replaced by the
                        // layout percentages as floats, so a w of "40%" gives w_40.0. A null url
                        // becomes an empty string.
                        key(navController, imageHeaderUrl) {
                            AsyncImage(
                                ImageRequest.Builder(navController.context)
                                    .data(
                                        imageHeaderUrl
                                            ?.replace(Regex("q_auto"), "q_80")
                                            ?.replace(Regex("w_\\d+"), "w_${width}")
                                            ?.replace(Regex("h_\\d+"), "h_${height}")
                                            ?: ""
                                    )
                                    .placeholder(R.drawable.ic_placeholder_new)

                                    .error(R.drawable.ic_placeholder_new)

                                    .size(Size.ORIGINAL)
                                    .build(),
                                contentDescription = null,
                                modifier = Modifier
                                    .width(with(LocalDensity.current) { (adjustedWidth * 0.55f).toDp() })
                                    .height((contentHeight / 4 - 50).dp)
                                ,
                                contentScale = ContentScale.Fit
                            )
                        }



                    }

                }
            }

        }
    }
}

/**
 * Draws the inline style's image at its original size in a transparent card, using the component's
 * content as its description; an empty or missing url leaves the card empty.
 */
@Composable
fun smallImgLayout(imgStyle: StyleObject, layout: ComponentLayout?, textStyle: ComponentTextStyle?, component: Component, fontScale: Double) {
    val description = component.content

    val context = LocalContext.current

    // Card layout
    Card(
        elevation = CardDefaults.cardElevation(5.dp),
        modifier = Modifier
            .fillMaxWidth()
            .padding(0.dp)
            .wrapContentWidth(align = Alignment.CenterHorizontally),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent),
        shape = RectangleShape,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentWidth(Alignment.CenterHorizontally)
        ) {
            if (!imgStyle.imageUrl.isNullOrEmpty()) {
                AsyncImage(
                    ImageRequest.Builder(context)
                        .data(imgStyle.imageUrl)
                        .placeholder(R.drawable.ic_placeholder_new)
                        .error(R.drawable.ic_placeholder_new)
                        .size(Size.ORIGINAL)
                        .build(),
                    contentDescription = description,
                    modifier = Modifier
                        .wrapContentWidth()
                        .wrapContentHeight()
                        .padding(0.dp),
                    contentScale =  ContentScale.Fit

                )
            }


        }
    }
}
/**
 * Draws one image at full width, scaled to fit. While isFullScreen is true, the full-screen viewer
 * replaces it and the early return skips the column.
 */
@Composable
fun figureImageLayout(
    navController: NavController,
    imageUrl: String,
    layout: ComponentLayout?,
) {
    var isFullScreen by remember { mutableStateOf(false) }

    if (isFullScreen) {
        FullScreenImageViewer(
            imageUrl = imageUrl,
            onClose = { isFullScreen = false }
        )
        return
    }

    Column(

        modifier = Modifier
            .fillMaxWidth()
            .wrapContentWidth(Alignment.CenterHorizontally)
            .padding(top = if (layout?.fullWidth == true) 0.dp else 0.dp)
        ,
    ) {
        var isLoading by remember { mutableStateOf(true) }

        Box(
            modifier = Modifier
                .fillMaxWidth()
        ) {
            key(imageUrl) {
                // The request caches on disk and in memory under the url itself, loads the
                // original size, turns hardware bitmaps off and allows RGB565. key(imageUrl)
                // recreates the image node when the url changes.
                AsyncImage(
                    ImageRequest.Builder(navController.context)
                        .data(imageUrl)
                        .diskCachePolicy(CachePolicy.ENABLED)
                        .allowHardware(false)
                        .size(Size.ORIGINAL)
                        .diskCacheKey(imageUrl)
                        .memoryCacheKey(imageUrl)
                        .allowRgb565(true)
                        .build(),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                    ,
                    contentScale = ContentScale.Fit,
                    onSuccess = { },
                    onError = { isLoading = false }
                )
            }
        }
    }
}

/**
 * Draws each gallery item as a card with its image and, when the item's count is above 1, a tap
 * counter. The remember calls sit inside forEach, so their state is tied to the item's position;
 * adding or reordering items leaves the state with the position, not the item.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun galleryImageLayout(
    navController: NavController,
    components: List<ContentItem>?,
    layout: ComponentLayout?
) {
    var isFullScreen by remember { mutableStateOf(false) }

    if (isFullScreen) {
        FullScreenImageViewer(
            imageUrl = components?.firstOrNull()?.imageUrl.orEmpty(),
            onClose = { isFullScreen = false }
        )
        return
    }

    components?.forEach { component ->
        val imageUrl = component.imageUrl
        val description = component.description.orEmpty()


        // Read once per context from the "fontSizePref" preferences and used only to scale the 5sp
        // counter text.
        val fontScaleValue by remember(navController.context) {
            mutableStateOf(
                navController.context
                    .getSharedPreferences("fontSizePref", Context.MODE_PRIVATE)
                    .getFloat("fontSize", 1f)
            )
        }

        // Unlike headerCutoutLayoutView, this accepts any value type by calling toString, so a
        // Number 40 and the string "40%" both give 40.
        val x = layout?.getMap()?.get("x")
            ?.toString()
            ?.removeSuffix("%")
            ?.toFloatOrNull() ?: 0f


        // Starts at 1 and counts up to totalCount as the row is tapped. With a count of 3 the
        // label goes 1/3, 2/3, 3/3, then the row reads "Finished" and stops taking taps. A missing
        // count gives 1, which hides the row.
        var currentIndex by remember { mutableStateOf(1) }
        val totalCount = component.count?.toInt() ?: 1
        var isLoading by remember { mutableStateOf(true) }


        Log.d("check_", "gallery1 $x")
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentWidth(Alignment.CenterHorizontally)

        ) {


            Card(
                elevation = CardDefaults.cardElevation(5.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(0.dp)
                    .then(imageArtwork(navController, layout))
                ,
                colors = CardDefaults.cardColors(Color.Transparent),    // transparent background if any
                shape = RectangleShape
            ) {

                Column(modifier = Modifier.fillMaxWidth()) {

                    Box(
                        contentAlignment = Alignment.TopEnd,
                        modifier = when {

                            // An x from 0 to 25 gives a full-width image; anything else, including
                            // a negative x, is 60% wide with 10dp padding.
                            x in 0f..25f -> Modifier
                                .fillMaxWidth()
                                .padding(0.dp)
                                .padding(bottom = 15.dp)
                            x in 35.0..45.0 -> Modifier
                                .fillMaxWidth(0.6f) // Smaller width for center
                                .padding(10.dp)
                            else -> Modifier
                                .fillMaxWidth(0.6f) // Different sizing for right
                                .padding(10.dp)
                        }
                    ) {
                        Log.d("check_", "gallery2 $x")
                        if (!imageUrl.isNullOrEmpty()) {
                            // The spinner shows until the AsyncImage's onSuccess clears isLoading.
                            // A failed load leaves it showing, and an empty url shows only a
                            // spinner.
                            if (isLoading) {
                                CircularProgressIndicator(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .wrapContentWidth()
                                )
                            }

                            val context = LocalContext.current

                            // Detected portrait via image aspect ratio
                            var isVerticalImg by remember(imageUrl) { mutableStateOf(false) }

                            AsyncImage(
                                model = ImageRequest.Builder(context)
                                    .data(imageUrl)
                                    .crossfade(true)
                                    .listener(
                                        onSuccess = { _, result ->
                                            result.drawable?.let { d ->
                                                isVerticalImg = d.intrinsicHeight.toFloat() / d.intrinsicWidth.toFloat() > 1.2f
                                            }
                                        }
                                    )
                                    .build(),
                                contentDescription = description,
                                onSuccess = { isLoading = false },
                                modifier = Modifier

                                    .align(Alignment.Center)
                                    .fillMaxWidth()

                                ,
                                contentScale = ContentScale.Fit
                            )

                            Log.d("check_", "gallery3 $x")
                        } else {
                            CircularProgressIndicator(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentWidth()
                            )

                        }
                    }

                            if (totalCount > 1) {
                            val isAtEnd = currentIndex == totalCount

                            Box(modifier = Modifier.padding(start=15.dp)) {
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    modifier = Modifier
                                        .padding(vertical =5.dp)
                                        .then(
                                            if (isAtEnd) Modifier else Modifier.clickable {
                                                currentIndex = (currentIndex + 1).coerceAtMost(totalCount)
                                            }
                                        )
                                ) {
                                    Spacer(modifier = Modifier.width(3.dp))
                                    Icon(
                                        imageVector = Icons.Default.Photo,
                                        contentDescription = null,
                                        tint = colorFromHex("210D16"),
                                        modifier = Modifier.size(8.dp)
                                    )
                                    Spacer(modifier = Modifier.width(5.dp))
                                    Text(
                                        text = if (isAtEnd) "Finished" else "Tap for more",
                                        fontSize = (5.sp * fontScaleValue),
                                        color = colorFromHex("210D16")
                                    )
                                    Spacer(modifier = Modifier.width(3.dp))
                                }
                            }
                        // Right-aligned: total count
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                            , contentAlignment = Alignment.CenterEnd
                        ) {
                            Text(
                                text = "$currentIndex/$totalCount",
                                fontSize = (5.sp * fontScaleValue),
                                color = colorFromHex("210D16")
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws up to four mosaic images in a card, arranged by count: one wide image, a square pair, one
 * wide image over a pair, or two pairs. It draws nothing on tablets or when no images resolve.
 * Images come from components capped at columnCount * 2 = 4 or, when that list is empty, from the
 * layout's "mosaic" entry, flattened from each item's items.
 */
@SuppressLint("UnrememberedMutableState")
@Composable
fun MosaicImageLayout(
    navController: NavController,
    components: List<ContentItem>?,
    layout: ComponentLayout?
) {
    val isTabletLayout = false

    // Don't render on tablet devices
    if (isTabletLayout || isTablet()) return
    
    // Responsive column configuration
    val columnCount = 2
    
    val resolvedImage = components
        ?.takeIf { it.isNotEmpty() }
        ?.let { componentList ->
            // Limit images based on columns
            val maxImages = columnCount * 2
            componentList.take(maxImages)
        }
        ?: layout?.let { componentLayout ->
            (componentLayout.getMap()?.get("mosaic") as? List<*>)
                ?.filterIsInstance<ContentItem>()
                ?.flatMap { it.items.orEmpty() }
                ?.takeIf { it.isNotEmpty() }
        }
        ?: emptyList()

    if (resolvedImage.isEmpty()) return
    // Images load with the controller's context, and the label's font scale is read from
    // preferences once per context.
    val context = navController.context

    val fontScaleValue by remember(context) {
        mutableStateOf(
            context
                .getSharedPreferences("fontSizePref", Context.MODE_PRIVATE)
                .getFloat("fontSize", 1f)
        )
    }

    // The layout fallback is not capped, so more than four images can arrive from it; the card
    // then shows only a spinner.
    val imageCount = resolvedImage.size
    var currentIndex by remember { mutableStateOf(1) }
    var isFullScreen by remember { mutableStateOf(false) }
    var selectedImageIndex by rememberSaveable { mutableStateOf(0) }
    var lastSelectedGlobalIndex by rememberSaveable { mutableStateOf(0) }

    // currentIndex starts at 1 and drives only the label and the viewer's close check; the card
    // always draws every image. With four images the label reads "Tap for 3 more", and after three
    // taps "4 finished".
    val visibleImages = resolvedImage.take(currentIndex)

    val isVisible by remember { mutableStateOf(true) }

    if (isFullScreen) {
        // On close the viewer reports the index it showed. It is kept as lastSelectedGlobalIndex,
        // and it becomes the start index next time only if it is below the number of revealed
        // images.
        MosaicFullScreenViewer(
            images = resolvedImage,
            initialIndex = selectedImageIndex,
            onClose = { finalIndex ->
                lastSelectedGlobalIndex = finalIndex
                if (finalIndex < visibleImages.size) {
                    selectedImageIndex = finalIndex
                }
                isFullScreen = false
            }
        )
        return
    }

    if (!isVisible) return
    
    // If no images, return early
    if (resolvedImage.isEmpty()) return

    val mockContent = @Composable {
        var isMockLoading by remember { mutableStateOf(true) }

        Card(
            modifier = when {
                isTabletLayout && imageCount >= 3 -> Modifier
                    .padding(top = 8.dp)
                    .fillMaxWidth(0.7f * 0.9f)
                    .wrapContentWidth(Alignment.CenterHorizontally)

                isTabletLayout && imageCount == 2 -> Modifier
                    .padding(top = 8.dp)
                    .fillMaxWidth(0.5f)
                    .wrapContentWidth(Alignment.CenterHorizontally)

                isTabletLayout -> Modifier
                    .padding(top = 8.dp)
                    .fillMaxWidth(0.7f)
                    .wrapContentWidth(Alignment.CenterHorizontally)

                else -> Modifier.padding(top = 8.dp)
            },
            elevation = CardDefaults.cardElevation(4.dp),
            shape = RectangleShape,
            colors = CardDefaults.cardColors(Color.Transparent)
        ) {
            Column(
                modifier = Modifier
            ) {
                when (imageCount) {
                    1 -> {
                        SubcomposeAsyncImage(
                            model = ImageRequest.Builder(context)
                                .data(resolvedImage[0].imageUrl)
                                .build(),
                            contentDescription = null,
                            modifier = Modifier.fillMaxWidth(),
                            contentScale = ContentScale.FillWidth,
                            loading = { CircularProgressIndicator() },
                            success = {
                                isMockLoading = false
                                SubcomposeAsyncImageContent()
                            },
                            error = { CircularProgressIndicator() },
                            onSuccess = { isMockLoading = false },
                            onError = { isMockLoading = false }
                        )

                    }

                    2 -> {
                        Row(modifier = Modifier.fillMaxWidth()) {
                            resolvedImage.take(2).forEach {
                                SubcomposeAsyncImage(
                                    model = ImageRequest.Builder(context)
                                        .data(it.imageUrl)
                                        .build(),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .weight(1f)
                                        .aspectRatio(1f),
                                    contentScale = ContentScale.Crop,
                                    loading = { CircularProgressIndicator() },
                                    success = {
                                        SubcomposeAsyncImageContent()
                                    },
                                    error = { CircularProgressIndicator() }
                                )
                            }
                        }
                    }

                    3 -> {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .align(Alignment.CenterHorizontally)

                        ) {

                            SubcomposeAsyncImage(
                                model = ImageRequest.Builder(context)
                                    .data(resolvedImage[0].imageUrl)
                                    .build(),
                                contentDescription = null,
                                modifier = Modifier.fillMaxWidth(),
                                contentScale = ContentScale.FillWidth,
                                loading = { CircularProgressIndicator() },
                                success = {
                                    SubcomposeAsyncImageContent()
                                },
                                error = { CircularProgressIndicator() }
                            )
                            Row(modifier = Modifier.fillMaxWidth()) {
                                resolvedImage.drop(1).take(2).forEach {
                                    SubcomposeAsyncImage(
                                        model = ImageRequest.Builder(context)
                                            .data(it.imageUrl)
                                            .build(),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .weight(1f)
                                            .aspectRatio(1f),
                                        contentScale = ContentScale.Crop,
                                        loading = { CircularProgressIndicator() },
                                        success = {
                                            SubcomposeAsyncImageContent()
                                        },
                                        error = { CircularProgressIndicator() }
                                    )
                                }
                            }
                        }
                    }

                    4 -> {
                        Column(modifier = Modifier.fillMaxWidth()) {
                            Row(modifier = Modifier.fillMaxWidth()) {
                                resolvedImage.take(2).forEach {
                                    SubcomposeAsyncImage(
                                        model = ImageRequest.Builder(context)
                                            .data(it.imageUrl)
                                            .build(),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .weight(1f)
                                            .aspectRatio(1f),
                                        contentScale = ContentScale.Crop,
                                        loading = { CircularProgressIndicator() },
                                        success = {

                                            SubcomposeAsyncImageContent()
                                        },
                                        error = { CircularProgressIndicator() }
                                    )
                                }
                            }
                            Row(modifier = Modifier.fillMaxWidth()) {
                                resolvedImage.drop(2).take(2).forEach {
                                    SubcomposeAsyncImage(
                                        model = ImageRequest.Builder(context)
                                            .data(it.imageUrl)
                                            .build(),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .weight(1f)
                                            .aspectRatio(1f),
                                        contentScale = ContentScale.Crop,
                                        loading = { CircularProgressIndicator() },
                                        success = {

                                            SubcomposeAsyncImageContent()
                                        },
                                        error = { CircularProgressIndicator() }
                                    )
                                }
                            }
                        }
                    }

                    else -> {
                        CircularProgressIndicator()
                    }
                }
            }
        }
    }

    mockContent()

    if (imageCount > 0) {
        Column(

        ) {
            if (isTabletLayout && imageCount >= 3) {
                Spacer(modifier = Modifier
                    .fillMaxWidth(0.05f)
                    .background(Color.Transparent)
                    .align(Alignment.CenterHorizontally))
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 5.dp) // reduce space between mosaic & button
                    .align(Alignment.CenterHorizontally),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // hasMore keeps the button clickable only until every image counts as revealed.
                val hasMore = currentIndex < imageCount
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .background(Color(0xFF1A1A2E), shape = RoundedCornerShape(8.dp))
                        .padding(vertical =5.dp)
                        .then(if (hasMore) Modifier.clickable { currentIndex++ } else Modifier)
                ) {
                    Icon(
                        imageVector = Icons.Default.BrowseGallery,
                        contentDescription = null,
                        tint = Color.White,
                        modifier = Modifier.size(10.dp)
                    )
                    Spacer(modifier = Modifier.width(2.dp))
                    Text(
                        text = if (hasMore) "Tap for ${imageCount - visibleImages.size} more" else "${imageCount} finished",
                        fontSize = (5.sp * fontScaleValue),
                        color = Color.White
                    )
                }
            }
        }
    }
}

/**
 * Draws a horizontal rule in the item's colour, grey by default, at the item's thickness, 1dp by
 * default. Both fractions work out to 0.5f, so the rule spans half its available width on phone
 * and tablet. Because fillMaxWidth(animatedFraction) fixes the width first, the later layout share
 * from imageArtwork cannot change it.
 */
@Composable
private fun DividerView(
    navController: NavController,
    components: ContentItem,
    layout: ComponentLayout?
) {
    val context = LocalContext.current
    val isTablett = context.resources.configuration.smallestScreenWidthDp >= 600

    val tabletFraction = 0.5f + (abs(50 - 50) * 0.002f)
    val phoneFraction  = 0.5f + (abs(50 - 50) * 0.005f)

    val targetFraction = if (isTablett) tabletFraction else phoneFraction
    val animatedFraction by animateFloatAsState(
        targetValue = targetFraction,
        animationSpec = tween(durationMillis = 400),
        label = "".toString()
    )

    Divider(
        color = (components.color?.let { colorFromHex(it.toString()) } ?: Color.Gray),
        thickness = (components.thickness?.let { it.dp } ?: 1.dp),
        modifier = Modifier
            .padding(vertical = 8.dp)
            .fillMaxWidth(animatedFraction)
            .then(imageArtwork(navController, layout))
    )
}

// Percent value ("40%") of a layout entry, or null.
private fun layoutPercent(layout: ComponentLayout?, key: String): Float? =
    layout?.getMap()?.get(key)?.toString()?.removeSuffix("%")?.toFloatOrNull()

/** Width of an image or divider from its layout's "w" percentage; full width without one. */
fun imageArtwork(navController: NavController, layout: ComponentLayout?): Modifier {
    // A "w" of "40%" gives 40% of the width, and "150%" is capped at the full width. A missing,
    // unparsable or non-positive value fills the width.
    val width = layoutPercent(layout, "w")
    return if (width != null && width > 0f) Modifier.fillMaxWidth((width / 100f).coerceAtMost(1f)) else Modifier.fillMaxWidth()
}

/** The header cover area: full width, with the height the layout gives as a share of the width. */
fun Modifier.coverImage2(navController: NavController, layout: ComponentLayout?): Modifier {
    // With w 100 and h 50 the ratio is 2, so the cover is half as tall as it is wide. A missing or
    // non-positive value gives full width with no height set.
    val width = layoutPercent(layout, "w")
    val height = layoutPercent(layout, "h")
    return if (width != null && height != null && width > 0f && height > 0f)
        this.fillMaxWidth().aspectRatio(width / height)
    else this.fillMaxWidth()
}

/** One line of centred text whose size shrinks until it fits the width. */
@Composable
fun AutoResizeTextCenter1(text: String, fontFamily: FontFamily, modifier: Modifier = Modifier, color: Color = Color.Unspecified) {
    // Starts at 22sp for each new text and shrinks by a tenth after every layout that overflows
    // the width: 22, then 19.8, then 17.82, and so on. It stops once the size is 8sp or less, so
    // the last step can land just under 8; for example, 8.5 becomes 7.65.
    var fontSize by remember(text) { mutableStateOf(22.sp) }
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontFamily = fontFamily,
        fontSize = fontSize,
        textAlign = TextAlign.Center,
        maxLines = 1,
        softWrap = false,
        onTextLayout = { result ->
            if (result.didOverflowWidth && fontSize.value > 8f) fontSize = (fontSize.value * 0.9f).sp
        }
    )
}

/** A header: its image (or background colour) with the title and subtitle over it. */
@Composable
fun headerLayoutView(headerBg: StyleObject, layout: ComponentLayout?, parentWidth: Float, component: Component) {
    // Fills the width with a box contentHeight / 4 - 50 dp tall, never negative, in the background
    // colour. The image, when present, is cropped over the whole box, with the 32sp title and the
    // auto-shrinking subtitle at the bottom left. contentHeight is the shared value
    // headerCutoutLayoutView writes from the viewport; 2000 gives 450dp.
    val context = LocalContext.current
    val fontColor = colorFromHex(headerBg.fontColor ?: "#000000")
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height((contentHeight / 4 - 50).coerceAtLeast(0f).dp)
            .background(colorFromHex(headerBg.backgroundColor)),
        contentAlignment = Alignment.BottomStart
    ) {
        if (!headerBg.imageUrl.isNullOrEmpty()) {
            AsyncImage(
                ImageRequest.Builder(context)
                    .data(headerBg.imageUrl)
                    .placeholder(R.drawable.ic_placeholder_new)
                    .error(R.drawable.ic_placeholder_new)
                    .build(),
                contentDescription = component.content,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
        Column(modifier = Modifier.padding(15.dp)) {
            headerBg.title?.let { Text(text = it, color = fontColor, fontSize = 32.sp, fontFamily = FontFamily(Font(R.font.dm_serif_display_regular))) }
            headerBg.subtitle?.let { AutoResizeTextCenter1(text = it, fontFamily = FontFamily(Font(R.font.nyt_franklin_regular)), color = fontColor) }
        }
    }
}

/** Text of a text-like component in its text style (font, size scaled by fontScale, colour, alignment). */
@Composable
fun textComponentLayout(component: Component, style: ComponentTextStyle?, layout: ComponentLayout?, isTablet: Boolean, fontScale: Double) {
    // Size is the style's font size, or 16 when unset, times fontScale, times 1.2 on tablets: 20
    // at scale 1.1 on a tablet gives 26.4sp. Line height is the style's line height times
    // fontScale, or else 1.4 times the size, so 16 at scale 1 gives 22.4sp.
    val size = (style?.fontSize ?: 16) * fontScale.toFloat() * (if (isTablet) 1.2f else 1f)
    // The HTML is reduced to plain trimmed text. A "y" percentage becomes a top padding in dp, so
    // "12%" gives 12dp. "right" maps to End and "justified" to Justify; other values, including
    // "left", use Start.
    Text(
        text = AnnotatedString(HtmlCompat.fromHtml(component.content, HtmlCompat.FROM_HTML_MODE_COMPACT).toString().trim()),
        modifier = Modifier.fillMaxWidth().then(layoutPercent(layout, "y")?.let { Modifier.padding(top = it.dp) } ?: Modifier),
        color = style?.textColor?.let { colorFromHex(it) } ?: Color.Unspecified,
        fontFamily = FontProvider.findFontFamily(style?.fontName ?: "") ?: FontFamily.Default,
        fontSize = size.sp,
        lineHeight = style?.lineHeight?.let { (it * fontScale).sp } ?: (size * 1.4f).sp,
        textAlign = when (style?.textAlignment) {
            "center" -> TextAlign.Center
            "right" -> TextAlign.End
            "justified" -> TextAlign.Justify
            else -> TextAlign.Start
        }
    )
}

/** One picture full screen; a tap closes it. */
@Composable
fun FullScreenImageViewer(imageUrl: String, onClose: () -> Unit) {
    DetailedImageView(imageUrl = imageUrl, onBack = onClose)
}

/** The mosaic's pictures full screen from initialIndex; a swipe left or right moves, a tap closes with the index shown. */
@Composable
fun MosaicFullScreenViewer(images: List<ContentItem>, initialIndex: Int, onClose: (Int) -> Unit) {
    // The start index is clamped to the list; an empty list gives 0, draws no image and labels it
    // 1/0. drag sums horizontal movement over one gesture: more than 50 px left moves forward,
    // more than 50 px right moves back, and the sum resets when the drag ends. pointerInput is
    // keyed on images, so its handler keeps the drag variable of the pass that started it.
    var index by remember { mutableStateOf(initialIndex.coerceIn(0, (images.size - 1).coerceAtLeast(0))) }
    var drag = 0f
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .pointerInput(images) {
                detectHorizontalDragGestures(
                    onDragEnd = {
                        if (drag < -50f && index < images.size - 1) index++
                        if (drag > 50f && index > 0) index--
                        drag = 0f
                    }
                ) { _, amount -> drag += amount }
            }
            .clickable { onClose(index) },
        contentAlignment = Alignment.Center
    ) {
        AsyncImage(
            model = images.getOrNull(index)?.imageUrl,
            contentDescription = images.getOrNull(index)?.description,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Fit
        )
        Text(text = "${index + 1}/${images.size}", color = Color.White, modifier = Modifier.align(Alignment.TopEnd).padding(16.dp))
    }
}

/** Same descent as advanceComponent(StoryModel.Component) over this model's children. */
fun advanceComponent(parentOrderId: Int, parentIndex: Int, parent: Component): Component {
    val children = parent.children
    // The same rule on this model: a childless node, or one of type "header", ends the walk and is
    // returned.
    if (children.isNullOrEmpty() || parent.type == "header") return parent
    val subParentChildLen = children[parentIndex].children?.size ?: 0
    return if (parentIndex + 1 == children.size)
        advanceComponent(subParentChildLen, 0, children[0])
    else
        advanceComponent(subParentChildLen, parentIndex + 1, children[parentIndex + 1])
}

/** The story's theme: its document style. */
private fun StoryModel.theme(): StoryModel.DocumentStyle? = documentStyle

private fun StoryModel.DocumentStyle.color(): String? = backgroundColor

/** The story's background colour, or the theme's default background without one. */
@Composable
private fun storyBackgroundColor(hex: String?, isDarkTheme: Boolean): Color =
    hex?.let { colorFromHex(it) } ?: if (isDarkTheme) Color.Black else Color.White

// Top-level composable entry point in ArticleScreenView
@Composable
fun MyAppContent(
    storyModelClassList: List<StoryModel>,
    isOverlayVisible: MutableState<Boolean>,
    onShowTextChange: (Boolean) -> Unit,
    moreStoriesFlow: MutableState<out ArrayList<*>>,
    articleFlow: List<Any>,
    currentIndex: Int,
    freeArticleCnt: MutableState<Int>,
    isLandscape: Boolean,
    isScrolling: (Boolean) -> Unit,
    onContinueClick: (Boolean) -> Unit,
    moreStoriesAPIList: MutableState<out List<Any>>,
    relatedStoriesAPIList: MutableState<out List<Any>>,
    rememberContinueClick: MutableState<Boolean>,
    isEmailExists: String
) {
    // define the lazyliststate
    val scrollState = rememberLazyListState()
    // The list inside the state is passed on to ArticleLazyContent as it is, along with the state
    // itself.
    val moreStories = moreStoriesFlow.value

    // Held in state so the scroll collector compares each offset with the one before it across
    // recompositions.
    var previousScrollOffset by remember { mutableStateOf(0) }

    var myFontScale by remember { mutableStateOf(1.0) }

    val currentPrimaryColor = remember { mutableStateOf<Long?>(null) }

    val context = LocalContext.current
    val viewModelStoreOwner = LocalViewModelStoreOwner.current

    // Results from this launcher are ignored; it is passed to ArticleLazyContent, which uses it to
    // start activities.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { _ -> }

    // Follows the first item's scroll offset at 30%, animated; an offset of 200 px targets 60.
    // ArticleLazyContent receives it.
    val animatedOffset = animateFloatAsState(
        targetValue = scrollState.firstVisibleItemScrollOffset * 0.3f,
        label = ""
    )

    var topScrollCount = 0
    var downScrollCount = 0

    // Reloaded from preferences on every recomposition, so the scale shown is the stored one. The
    // dialog callback below writes the preference too, which keeps the two the same.
    myFontScale = AppPreferences.get(LocalContext.current).fontScale().toDouble()

    // Track the scroll direction to show or hide the text
    LaunchedEffect(scrollState) {
        // Only the offset within the first visible item is compared. When the next item becomes
        // first, the offset drops back, and the change reads as a move up that calls
        // onShowTextChange(true). In ArticleScreenView that callback also sets the overlay flag
        // and reports onFontDialogVisible.
        snapshotFlow { scrollState.firstVisibleItemScrollOffset }
            .collect { offset ->
                if (offset > previousScrollOffset) {
                    downScrollCount++
                    topScrollCount = 0
                    onShowTextChange(false)
                } else if (offset < previousScrollOffset) {
                    topScrollCount++
                    downScrollCount = 0
                    onShowTextChange(true)
                }
                previousScrollOffset = offset
            }
    }

    // Nothing is drawn when there is no view model store owner; otherwise the owner is provided
    // again to the NavHost destinations.
    viewModelStoreOwner?.let { owner ->
        CompositionLocalProvider(LocalViewModelStoreOwner provides owner) {
            // Only the first story model is drawn; an empty list shows an error text.
            if (storyModelClassList.size > 0) {
                val storyModel = storyModelClassList[0]
                val isDarkTheme = isSystemInDarkTheme()

                var showDialog by remember { mutableStateOf(false) }

                val navController = rememberNavController()

                // The "gallery" route is the start destination and draws the article;
                // "fullScreen/{imageUrl}" shows one image through ImageRouteContent with the back
                // stack entry.
                NavHost(navController = navController, startDestination = "gallery") {
                    composable("gallery") {
                        ArticleLazyContent(storyModel, isDarkTheme, scrollState, navController, animatedOffset, articleFlow.filterIsInstance<UtilityHolder>(),
                            storyModel.title.orEmpty(), context, launcher, moreStories, moreStoriesFlow, moreStoriesAPIList, relatedStoriesAPIList,
                            currentPrimaryColor, rememberContinueClick, freeArticleCnt)
                    }
                    composable("fullScreen/{imageUrl}") { ImageRouteContent(navController, it) }
                }

                // Dimmed overlay with the font size dialog on top
                if (isOverlayVisible.value) {
                    // Within this branch the overlay is 20% white over the dark theme and 20%
                    // black over the light one.
                    val overlayColor = if (isOverlayVisible.value) {
                        if (isDarkTheme) Color.White.copy(alpha = 0.2f) else Color.Black.copy(alpha = 0.2f)
                    } else {
                        storyBackgroundColor(storyModel.theme()?.color(), isDarkTheme)
                    }
                    // The dimmed box covers the screen at zIndex 30 and takes taps without a
                    // ripple, each calling onShowTextChange(false).
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .zIndex(30f)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) { onShowTextChange(false) }
                            .background(overlayColor),
                        contentAlignment = Alignment.Center
                    ) { }

                    // The font dialog starts from the current scale; a new value updates the state
                    // and is saved to preferences.
                    TopDialog(
                        myFontScale,
                        { newScale ->
                            myFontScale = newScale
                            AppPreferences.get(context).setFontScale(myFontScale.toFloat())
                        },
                        Modifier.wrapContentSize()
                    )
                }
            } else {
                androidx.compose.material.Text("Error: No Data available")
            }
        }
    }

    // Report whether the list is currently being scrolled
    LaunchedEffect(scrollState) {
        // collectLatest reports every change of isScrollInProgress to the caller: true when a
        // scroll starts and false when it settles.
        snapshotFlow { scrollState.isScrollInProgress }
            .collectLatest { scrolling -> isScrolling(scrolling) }
    }
}
