/*
 * Hands every name and typeface pair in the map to FontCache, then sets the shared fontLoaded
 * state to true so anything observing it can react once loading is done.
 */
package unnamed

import android.graphics.Typeface
import androidx.compose.runtime.MutableState
import com.evrorex.edzter.newstoryreader.FontCache
import kotlinx.coroutines.CoroutineScope

internal class FontLoadCoroutine(

private val fontMap: Map<String, Typeface>, private val fontLoaded: MutableState<Boolean>

) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        for ((key, value) in fontMap) {
            FontCache.cacheFontFamily(key, value)
        }
        // Set only after the loop, so an exception while caching leaves the flag false.
        fontLoaded.value = true
    }
}
