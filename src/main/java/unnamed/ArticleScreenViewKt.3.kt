@file:JvmName("ArticleScreenViewKt")

package unnamed

import android.content.Context
import android.content.IntentFilter
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.evrorex.edzter.common.models.Articles
import com.evrorex.edzter.common.models.GetArticle
import com.evrorex.edzter.common.models.GetDetailedArticles
import com.evrorex.edzter.common.models.TranslatedArticleDetails
import com.evrorex.edzter.common.models.UserDetails
import com.evrorex.edzter.newstoryreader.FontProvider
import com.evrorex.edzter.newstoryreader.StoryElementsBuilder
import com.evrorex.edzter.newstoryreader.UtilityHolder
import com.evrorex.edzter.newstoryreader.buildStoryList
import api.ApiClient2
import broadcast.LocalBroadcaster
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import styles.StyleConfig.CustomComponentStyle

private var article: GetArticle? = null
private var translatedArticle: TranslatedArticleDetails? = null
private var articleTitle = ""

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
        // A null body is turned into an exception so callers always get a non-null result. It is
        // caught below, logged and rethrown like any other failure.
        if (dataResponse == null) {
            throw Exception("Response body is null")
        }
        return dataResponse
    } catch (e: Exception) {
        // The failure is logged and then rethrown, so callers must handle it themselves.
        println("@@@@" + e.message)
        throw e
    }
}

/**
 * The state is written before the callback runs, so the callback sees the new value.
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

private fun onArticleSelected(
    callBack: (Boolean, String) -> Unit,
    article: Articles,
    isArticle: MutableState<Boolean>,
    isWebView: MutableState<Boolean>,
    b: Boolean
) {
    // The callback is notified first, with the article id. The article flag and the web-view flag
    // are updated after that.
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
    // With no component style, the default TextStyle is returned unchanged.
    return componentStyle?.let { style ->
        val fontFamily by rememberUpdatedState(
            FontProvider.getFontFamily(style.fontName ?: "") ?: FontFamily.Default
        )
        // A missing or non-positive size falls back to 10, scaled
        val fontSize = style.fontSize?.let { it * fontScale }?.takeIf { it > 0f } ?: (fontScale * 10f)
        val color = resolveTextColor(style.textColor, isDarkMode, style.colorSet)
        // Any alignment string not listed here, including null, falls back to Start.
        val textAlign = when (style.textAlign) {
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

private suspend fun fetchRelatedArticles(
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
        // A null body becomes an exception, so the function never returns null.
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

fun buildStoryLists(
    moreStoriesApiList: MutableState<List<UtilityHolder>>,
    relatedStoriesApiList: MutableState<List<UtilityHolder>>,
    moreStories: List<UtilityHolder>,
    relatedStories: List<UtilityHolder>
): List<UtilityHolder> {
    return try {
        moreStoriesApiList.value = ArrayList(moreStories)
        relatedStoriesApiList.value = ArrayList(relatedStories)

        // Keep only the first four stories. The copy into ArrayList stops the stored value from
        // being a view backed by the original list.
        if (moreStoriesApiList.value.size > 4) {
            moreStoriesApiList.value = ArrayList(moreStoriesApiList.value.subList(0, 4))
        }
        if (relatedStoriesApiList.value.size > 4) {
            relatedStoriesApiList.value =
                ArrayList(relatedStoriesApiList.value.subList(0, 4))
        }
        // Before this call, the lists are capped at four entries each. If article or its magCat is
        // null, the !! throws, and the generic catch below turns that into an empty list rather
        // than a crash.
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

private suspend fun loadStoryList(magazine: GetArticle): List<UtilityHolder>? {
    return withContext(Dispatchers.IO) {
        // These setters run on the IO dispatcher before the elements are built. buildElements
        // receives the current isFirstLoad() value.
        setShareText(magazine.magazineID)
        setPageTitle(magazine.magazineName)
        setLanguageCode(magazine.issueID)
        setArticleUrl(magazine.issueName)
        // A start value that is empty or "-1" is treated as absent, and no source is set.
        if (!magazine.start.isNullOrEmpty() && magazine.start != "-1") {
            setArticleSource(magazine.start)
        }
        val articles = StoryElementsBuilder().buildElements(magazine, isFirstLoad())
        return@withContext articles
    }
}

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

private fun registerNetworkReceiver(
    context: Context,
    isConnected: MutableState<Boolean>,
    prevConnectionState: MutableState<Boolean>,
    `$this$DisposableEffect`: DisposableEffectScope
): DisposableEffectResult {
    // The receiver only hears local broadcasts with the "networkReceiver" action. The returned
    // effect takes the context and the receiver so that disposal can unregister the same instance.
    val networkStateReceiver = ActiveStateReceiver(isConnected, prevConnectionState)
    LocalBroadcaster.getInstance(context)
        .registerReceiver(networkStateReceiver, IntentFilter("networkReceiver"))
    return ReceiverUnregisterEffect(context, networkStateReceiver)
}

fun writeDetailedImageValue(
    detailedImage: MutableState<Boolean>,
    b: Boolean
) {
    detailedImage.value = b
}
