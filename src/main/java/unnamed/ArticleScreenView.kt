package unnamed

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
import l0.i_2
import l0.x_2
import o.g_2
import retrofit2.HttpException
import api.ApiClient2
import textflow.LayoutModels.ComponentLayout

private var article: GetArticle? = null
private var translatedArticle: TranslatedArticleDetails? = null
private var articleTitle = ""
private var articleAuthor = ""
private var articleDate = ""
private var articleImageUrl = ""
private var articleSource = ""
private var articleLanguage = ""
private var articleAuthor2 = ""
private var firstLoad = true
private var articleList = ArrayList<Articles>()
private var relatedStories = ArrayList<Articles>()
private val defaultPadding = g_2.c(i_2.f(16f))
private var contentHeight = i_2.f(0f)
private var combinedPadding = i_2.f(0f)

private val json = Json { configureJson(this) }

/**
 * Throws ClassCastException if the state does not hold a Number.
 */
private fun readFloatState(state: State<*>): Float {
    return (state.value as Number).toFloat()
}

/**
 * Errors are logged and rethrown, so the caller must handle HttpException and the
 * NullPointerException raised for an empty body. The source parameter is not read.
 */
private suspend fun loadArticle(articles: Articles, source: String): GetArticle? {
    val apiServices = ApiClient2().getApiServices()

    // The network call runs on the IO dispatcher, so a caller on the main thread is not blocked.
    return withContext(Dispatchers.IO) {
        try {
            val response = apiServices.getDetailedArticle(articles.url)
            if (response != null) {
                response
            } else {
                throw NullPointerException("Response is null")
            }
        } catch (e: HttpException) {
            println("@@@@" + e.message)
            throw e
        } catch (e: Exception) {
            println("@@@@" + e.message)
            throw e
        }
    }
}

/**
 * Unlike loadArticle, this swallows every failure and returns null, so a missing translation never
 * aborts the caller.
 */
private suspend fun loadTranslatedArticle(articles: Articles, source: String): TranslatedArticleDetails? {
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
            // A null body is turned into an exception, which the catch blocks below map to a null
            // return.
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

@Composable
fun NoInternetView(text: String = "Please Check Your Internet Connection") {
    // The background and text colours are swapped together so the text always contrasts with the
    // box.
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
            fontSize = x_2.d(12),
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

/**
 * Picks a base size by type and multiplies it by scale. For example, type 2 at scale 1.5 gives 75,
 * and a null or unknown type at scale 1 gives 30. A zero or negative scale yields a non-positive
 * product, so 10 is used instead.
 */
fun scaledSpacingForType(type: Int?, scale: Float): Long {
    val baseSize: Float = when (type) {
        1 -> 35f
        2 -> 50f
        3 -> 74.6f
        else -> 30f
    }
// Non-positive results fall back to 10
    return ((baseSize * scale)
        .takeIf { it > 0 } ?: 10f)
        .let { x_2.c(it) }
}
