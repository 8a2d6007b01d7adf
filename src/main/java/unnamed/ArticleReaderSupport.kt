package unnamed

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalContext
import app.database.MagazineDatabase
import com.evrorex.edzter.SpeechService
import com.evrorex.edzter.common.models.Articles
import com.evrorex.edzter.utils.AppPreferences
import com.evrorex.edzter.utils.AppUtils

/** Registers the host's typefaces with the reader's font cache once, then sets fontLoaded. */
@Composable
fun PreloadFonts(fontLoaded: MutableState<Boolean>, fontMap: Map<String, Typeface>) {
    // Keyed on Unit, so the effect runs once each time it enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        FontLoadCoroutine(fontMap, fontLoaded)(this)
    }
}

/** Whether the device has a network connection now. */
@Composable
fun isInternetConnected(): Boolean = AppUtils.isNetworkAvailable(LocalContext.current)

/** Stops the article's text-to-speech (the service's delete action ends playback and the service). */
fun stopSpeechService(context: Context) {
    context.startService(Intent(context, SpeechService::class.java).setAction("action_delete"))
}

/**
 * The free/preview rule of a story page: a free article, or a user whose plan grants "Article"
 * access, reads on; anyone else gets the free-article prompt with the count of articles read so far
 * (the "article_count" preference that the pager raises for each free read).
 */
@Composable
fun checkFreeArticleAccess(
    article: Articles,
    context: Context,
    isFreeArticle: Boolean,
    freeArticlesCount: MutableState<Int>,
    onAccess: (Boolean, Int) -> Unit,
    pagePosition: Int,
    db: MagazineDatabase
) {
    // Runs again when the article, its free flag or the page position changes, so a reused page
    // checks access again.
    LaunchedEffect(article.artid, isFreeArticle, pagePosition) {
        val count = AppPreferences.getInstance(context).getIntByKey("article_count")
        freeArticlesCount.value = count
        val open = isFreeArticle || db.canAccess("Article")
        // onAccess receives true when the prompt must show and false when the reader may go on,
        // together with the current count.
        onAccess(!open, count)
    }
}
