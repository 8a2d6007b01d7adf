package unnamed

import com.evrorex.edzter.newstoryreader.UtilityHolder
import kotlinx.coroutines.CoroutineScope

// Loads the current article's content; fails with a NullPointerException when no article is set.
internal val loadRemote: suspend CoroutineScope.() -> List<UtilityHolder> = {
    val article = currentArticle!!
    prefetchArticle(article)
}
