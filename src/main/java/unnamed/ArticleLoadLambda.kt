/*
 * Loads one article screen in stages. It first picks a story URL, fetches it, and decodes the JSON
 * into storyData. It then loads the article record, applying translated details when a language is
 * given, and reports it through onGetArticles. Next it publishes the remote content to
 * articleDataFlow. Last, it requests more and related stories together and merges them into
 * moreStoriesList. The screen state is held in Compose MutableState and Ref holders owned by the
 * caller. A failed story fetch only sets error state; the later stages stop only when no article
 * record loads.
 */
package unnamed

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import com.evrorex.edzter.common.models.Articles
import com.evrorex.edzter.common.models.GetArticle
import com.evrorex.edzter.common.models.UserDetails
import com.evrorex.edzter.newstoryreader.MoreItems
import com.evrorex.edzter.newstoryreader.UtilityHolder
import com.evrorex.edzter.newstoryreader.setLanguage
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import listener.ArticleListener
import textflow.StoryModel

/**
 * The Ref holders let the caller and this loader share one modifiedUrl and language code. Setting
 * isUrlRetry makes the next invocation reuse modifiedUrl unchanged.
 */
class ArticleLoadLambda(
    private val modifiedUrl: Ref.ObjectRef<MutableState<String>>,
    private val tempLangCode: Ref.ObjectRef<String?>,
    private val article: Articles,
    private val langCode: String?,
    private val onGetArticles: (GetArticle, Int) -> Unit,
    private val pos: Int,
    private val articleDataFlow: MutableStateFlow<List<UtilityHolder>>,
    private val moreStoriesAPIList: MutableState<List<Articles>>,
    private val relatedStoriesAPIList: MutableState<List<Articles>>,
    private val moreStoriesList: MutableState<ArrayList<MoreItems>>,
    private val iartListener: ArticleListener,
    private val isUrlRetry: MutableState<Boolean>,
    private val showProgress: MutableState<Boolean>,
    private val storyData: MutableState<List<StoryModel>>,
    private val context: Context,
    private val trigger: MutableState<Boolean>,
    private val showNoInternetView: MutableState<Boolean>,
    private val errorMessage: MutableState<String>,
    private val userDetails: UserDetails?
) {
    /**
     * Runs in the caller's scope, so cancelling that scope also cancels the async requests started
     * here.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            // On a retry, the flag is cleared first so that only that one load uses modifiedUrl
            // as-is. For a JSON URL with a non-blank tempLangCode and a non-blank translatedUrl,
            // translatedUrl is used. Every other case falls back to modifiedUrl.
            val finalUrl = if (isImageVisible(isUrlRetry)) {
                setImageVisible(isUrlRetry, false)
                modifiedUrl.element.value
            } else if (modifiedUrl.element.value.contains("_schema.json?v=2") || modifiedUrl.element.value.contains(".json")) {
                if (tempLangCode.element.isNullOrBlank()) {
                    modifiedUrl.element.value
                } else if (article.translatedUrl.isNullOrBlank()) {
                    modifiedUrl.element.value
                } else {
                    article.translatedUrl
                }
            } else {
                modifiedUrl.element.value
            }

            // The language is set before the fetch, and only when tempLangCode holds a non-blank
            // code.
            if (tempLangCode.element.isNullOrBlank().not()) {
                setLanguage(tempLangCode.element.toString())
            }

            // The callback receives the loading state and drives showProgress from it.
            val responseData = fetchUrlText(finalUrl!!) { isLoading ->
                Log.e("Timeout show prograss  Error", "Request timed out: $finalUrl")
                setProgress(showProgress, isLoading)
            }

            if (responseData != null) {
                val jsonBody = responseData.toString()
                val finalResponse = getJson().decodeFromString(StoryModel.serializer(), jsonBody)
                Log.d("ArticleScreenView", finalResponse.toString())
                withContext(Dispatchers.Default) {
                    LoadStoriesCoroutine(storyData, finalResponse)
                }
            } else {
                // A failed fetch of a URL carrying the "_" + langCode suffix also schedules a
                // translation retry. The no-internet view and the connection error are shown
                // either way.
                if (finalUrl.contains("_${langCode}"))
                    withContext(Dispatchers.Main){  RetryTranslationCoroutine(context,modifiedUrl,finalUrl,langCode.orEmpty(),trigger,isUrlRetry) }
                setProgress(showProgress,false)
                setNoInternetView(showNoInternetView,true)
                withContext(Dispatchers.Main){    ConnectionErrorCoroutine(errorMessage) }

            }
        } catch (e: TimeoutCancellationException) {
            Log.e("Timeout Error", "Request timed out: ${e.message}")
            withContext(Dispatchers.Main){    TimeoutMessageCoroutine(errorMessage) }
        } catch (e: SerializationException) {
            Log.e("Serialization Error", "Error during deserialization: ${e.message}")
            withContext(Dispatchers.Main){  DeserializationErrorCoroutine(errorMessage,e) }
        } catch (e: Exception) {
            Log.e("General Error", "An error occurred: ${e.message}")
            withContext(Dispatchers.Main){ ExceptionMessageCoroutine(errorMessage, e) }
        }

        // This stage does not depend on the story fetch above succeeding.
        try {
            if (langCode.isNullOrBlank()) {
                currentArticle = loadArticleData(article, "")
                // A blank or null langCode loads the article with an empty language string.
                checkNotNull(currentArticle).setsDesc(checkNotNull(currentArticle).shortDesc)
            } else {
                // The translated fields are applied only when both the article and its translated
                // details loaded; without translated details the article keeps its own fields.
                currentArticle = loadArticleData(article, langCode)
                // setsDesc receives shortDesc as loaded, before the translated shortDesc can
                // replace it below.
                currentArticle?.setsDesc(currentArticle?.shortDesc)
                translatedArticleDetails = loadArticleDetails(article, langCode)
                if (currentArticle != null && translatedArticleDetails != null) {
                    currentArticle?.title = translatedArticleDetails?.title
                    currentArticle?.shortDesc = translatedArticleDetails?.shortDesc
                    currentArticle?.articleContent = translatedArticleDetails?.content
                }
                currentArticle?.langcode = langCode
            }
        } catch (E: Exception) {
            E.printStackTrace()
            currentArticle = null
        }
        // A load cancelled above (the page left or a newer load began) ends here rather than
        // handing on another page's article.
        scope.ensureActive()

        // Returns before onGetArticles, so listeners never receive a missing article.
        if (currentArticle == null) {
            setProgress(showProgress, false)
            setNoInternetView(showNoInternetView, true)
            withContext(Dispatchers.Main) {
                ConnectionRetryCoroutine(errorMessage)
            }
            return
        }

        onGetArticles(checkNotNull(currentArticle), pos)

        // This is awaited at once, so the content is published before either story request starts.
        val articleContent = scope.async {
            loadRemote()
        }
        articleDataFlow.value = articleContent.await()

        // Both story requests start before either is awaited, so they run concurrently.
        val moreStoriesRequest = scope.async {
            FetchDetailedArticleCoroutine(userDetails)
        }

        val relatedStoriesRequest = scope.async {
            FetchDetailedArticleWithArticleCoroutine(article, userDetails)
        }


        try {
            // Await and combine results using awaitAll()
            awaitAll(moreStoriesRequest, relatedStoriesRequest).let { results ->
                val moreStoriesObject = results[0]
                val relatedStoriesObject = results[1]

                val combinedMoreStoriesList = mergeMoreStories(
                    moreStoriesAPIList,
                    relatedStoriesAPIList,

                    moreStoriesObject.getmArticlesList(),
                    relatedStoriesObject.getmArticlesList(),
                )

                moreStoriesList.value = combinedMoreStoriesList as ArrayList<MoreItems>
                iartListener.onStoriesLoaded()
            }
        } catch (e: TimeoutCancellationException) {
            Log.e("Timeout Error", "Request timed out: ${e.message}")
            withContext(Dispatchers.Main){ TimeoutRetryCoroutine(errorMessage) }
        } catch (e: Exception) {
            // Other failures are only logged. In that case moreStoriesList keeps its previous
            // value and onStoriesLoaded is not called.
            Log.e("Error fetching stories", "Error: ${e.message}")
        }

    }
}
