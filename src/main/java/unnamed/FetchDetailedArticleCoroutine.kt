/*
 * Fetches detailed data for the current article using the given user details.
 */
package unnamed

import com.evrorex.edzter.common.models.GetDetailedArticles
import com.evrorex.edzter.common.models.UserDetails

internal suspend fun FetchDetailedArticleCoroutine(userDetails: UserDetails?) : GetDetailedArticles {
    // A null article or null userDetails throws NullPointerException.
    val article = getCurrentArticle()!!
    return fetchDetailedArticle(article ,userDetails!!)
}
