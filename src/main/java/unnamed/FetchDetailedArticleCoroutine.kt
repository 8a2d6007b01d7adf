package unnamed

import com.evrorex.edzter.common.models.GetDetailedArticles
import com.evrorex.edzter.common.models.UserDetails

/**
 * Throws NullPointerException when there is no current article or userDetails is null.
 */
private suspend fun fetchDetailedArticleCoroutine(userDetails: UserDetails?) : GetDetailedArticles {
    val article = getCurrentArticle()!!
    return fetchDetailedArticle(article ,userDetails!!)
}
