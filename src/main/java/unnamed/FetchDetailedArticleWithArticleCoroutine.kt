/*
 * Fetches detailed data by passing the given article, the current article and the user details to
 * fetchArticleWithDetails.
 */
package unnamed

import com.evrorex.edzter.common.models.Articles
import com.evrorex.edzter.common.models.GetDetailedArticles
import com.evrorex.edzter.common.models.UserDetails

internal suspend fun FetchDetailedArticleWithArticleCoroutine(
    article: Articles,
    userDetails: UserDetails?,
): GetDetailedArticles{
    // A null current article or null userDetails throws NullPointerException before the fetch
    // starts.
    val currentArticle = getCurrentArticle()!!
    return fetchArticleWithDetails(article, currentArticle, userDetails!!)
}
