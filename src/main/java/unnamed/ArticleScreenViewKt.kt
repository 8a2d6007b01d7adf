package unnamed

import adapters.ArticlePagerAdapter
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
import com.evrorex.edzter.newstoryreader.ProgressView
import com.evrorex.edzter.utils.CrashReporter
import app.database.MagazineDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import listeners.ArticleViewListener
import stories.StoryItem

/**
 * File-level state shared by every ArticleScreenView instance and kept across recompositions and
 * screens.
 */
private var loadedArticle: GetArticle? = null
private var translatedArticle: TranslatedArticleDetails? = null
private var articleTitle: String = ""
private var articleAuthor: String = ""
private var articleDate: String = ""
private var articleSource: String = ""
private var articleLanguage: String = ""
private var articleAuthor2: String = ""
private var relatedStories = ArrayList<GetArticle>()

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
    articlePagerAdapterNew2: ArticlePagerAdapter,
    isFreeArticle: Boolean,
    onContinueClick: (Articles, Boolean) -> Unit,
    onFreeArticle: (Boolean, Int) -> Unit,
    onFontDialogVisible: (Boolean) -> Unit,
    onStateChanged: (Boolean) -> Unit,
    onGetArticles: (GetArticle, Int) -> Unit,
    langCode: String? = null
) {
    // True while the offline placeholder replaces the reader.
    var showNoInternetView by remember { mutableStateOf(false) }
    // Set by the network callback; also a key for the loading effect so reconnecting starts a new
    // load.
    val trigger = remember { mutableStateOf(false) }
    val context = LocalContext.current
    // Follows connectivity changes while the screen is shown
    DisposableEffect(Unit) {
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
    // Mirrors the connectivity callback's flag into showNoInternetView on recomposition; keyed on
    // both values so a change to either reruns it.
    LaunchedEffect(showNoInternetView, trigger.value) {
        showNoInternetView = trigger.value
    }
    // Runs on every recomposition and overrides whatever the callback set, so the offline view
    // follows the current connection check rather than only the last network event.
    if (!isInternetConnected()) {
        showNoInternetView = true
    } else {
        showNoInternetView = false
    }
    if (showNoInternetView) {
        NoInternetView()
    } else {
        val isOverlayVisible = remember { mutableStateOf(false) }
        val isFreeArticlesContinueVisible = remember { mutableStateOf(false) }
        val isFreeArticlesCount = remember { mutableStateOf(0) }
        var showProgress by remember { mutableStateOf(true) }
        val isFreeArticleDialogVisible = remember { mutableStateOf(false) }
        val isContinueClicked = remember { mutableStateOf(false) }
        val isFontLoaded = remember { mutableStateOf(false) }
        var modifiedUrl = remember { mutableStateOf("") }
        val localContext = LocalContext.current
        // Opened once per composition of this branch; the same handle is passed to
        // checkFreeArticleAccess, which is why it is asserted non-null there.
        val db = remember { MagazineDatabase(localContext).open() }
        val userDetails: UserDetails? = remember { db.getUserDetails() }
        // Copies the caller's overlay flag each recomposition, so local changes last only until
        // the next recomposition.
        isOverlayVisible.value = isOverlayVisibleValue
        LaunchedEffect(isOverlayVisibleValue) {
            // Showing the overlay reports a false state to the caller.
            if (isOverlayVisibleValue) {
                onStateChanged(false)
            }
        }
        val activity = findActivity(localContext)
        // Assumes the host activity is ArticleActivity; any other host throws ClassCastException
        // here.
        PreloadFonts(isFontLoaded, (activity as ArticleActivity).fontMap)
        LaunchedEffect(isFreeArticlesContinueVisible.value) {
            Log.d("@@@", "LaunchedEffect isFreeArticlesContinueVisible" + isFreeArticlesContinueVisible.value)
        }
        LaunchedEffect(isFreeArticlesCount.value) {
            Log.d("@@@", "LaunchedEffect isFreeArticlesCount" + isFreeArticlesCount.value)
        }
        modifiedUrl.value = uri
        val storyData = remember { mutableStateOf<List<StoryItem>>(emptyList()) }
        val errorMessage = remember { mutableStateOf<String?>(null) }
        val moreStoriesList = remember { mutableStateOf(ArrayList<GetArticle>()) }
        val articleDataFlow = remember { MutableStateFlow(emptyList<GetArticle>()) }
        val moreStoriesAPIList = remember { mutableStateOf(emptyList<GetArticle>()) }
        val relatedStoriesAPIList = remember { mutableStateOf(emptyList<GetArticle>()) }
        var isUrlRetry by remember { mutableStateOf(false) }
        var tempLangCode = langCode
        // Captured before any retry so the retry can restore the url as it was in this
        // composition.
        var tempModifiedUrl = modifiedUrl.value
        rememberScaffoldState()
        // Retries the original url without the language code
        LaunchedEffect(isUrlRetry) {
            if (isUrlRetry) {
                // Clearing tempLangCode here makes the next empty-url check set isUrlRetry to
                // false, which stops a retry loop.
                tempLangCode = null
                modifiedUrl.value = tempModifiedUrl
                // Resetting the flag lets a later failure set it to true again and rerun this
                // effect.
                isUrlRetry = false
            }
        }
        LaunchedEffect(modifiedUrl.value, trigger.value) {
            // The block runs in a scope detached from the effect, so leaving composition or a key
            // change does not cancel it; it writes Compose state from an IO thread.
            CoroutineScope(Dispatchers.IO).launch {
                showProgress = true
                val requestUrl = modifiedUrl.value
                // An empty url asks for one retry only when a language code was supplied; without
                // one the spinner is simply hidden.
                if (requestUrl.isEmpty()) {
                    isUrlRetry = tempLangCode != null
                    showProgress = false
                }
            }
        }
        val currentContext = LocalContext.current
        checkFreeArticleAccess(
            article,
            currentContext,
            isFreeArticle,
            isFreeArticlesCount,
            { isVisible, count ->
                isFreeArticlesContinueVisible.value = isVisible
                // A fresh free-article check resets the continue click, so the reader shows the
                // prompt again until the user confirms.
                isContinueClicked.value = false
                isFreeArticlesCount.value = count
                isFreeArticleDialogVisible.value = isVisible
            },
            pagePosition,
            db!!
        )
        // Reader content waits for both non-empty story data and the preloaded fonts, so text is
        // never drawn in fallback fonts.
        if (storyData != null && storyData.value != null && storyData.value.isNotEmpty() && isFontLoaded.value) {
            ArticleReaderContent(
                storyData.value,
                isOverlayVisible,
                { isVisible ->
                    isOverlayVisible.value = isVisible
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
                    isContinueClicked.value = clicked
                    onContinueClick(article, clicked)
                },
                moreStoriesAPIList,
                relatedStoriesAPIList,
                isContinueClicked,
                userDetails?.usrEmail ?: ""
            )
            // Cover image failures are logged and swallowed so the reader still renders.
            try {
                if (loadedArticle != null) {
                    storyData.value?.getOrNull(0)?.details?.id
                    // A blank or non-numeric articleSource falls back to page 0, e.g. "12" gives
                    // 12 and "abc" gives 0.
                    val pageNumber = if (articleSource.isNullOrEmpty()) 0 else articleSource.toIntOrNull() ?: 0
                    ithumbListener.setCoverImage(loadedArticle!!.coverImage, "", pos, pageNumber)
                }
            } catch (e: Exception) {
                CrashReporter.recordException2(e)
            }
        }
        // Drawn after the content so the spinner sits above it.
        ProgressView(showProgress)
        // Only reached when showNoInternetView was false at the start of this branch, so it covers
        // a change made during this composition.
        if (showNoInternetView) {
            NoInternetView()
        }
    }
}
