/*
 * Falls back from an unsupported translation to English by setting the retry flag, resetting the
 * language, removing the language suffix from the URL and flipping a trigger.
 */
package unnamed

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import com.evrorex.edzter.ArticleActivity
import com.evrorex.edzter.newstoryreader.setLanguage
import kotlin.jvm.internal.Ref

internal suspend fun RetryTranslationCoroutine(
    context: Context,
    modifiedUrl: Ref.ObjectRef<MutableState<String>>,
    tempUrl: String?,
    langCode: String,
    trigger: MutableState<Boolean>,
    isUrlRetry: MutableState<Boolean>,
) {
    // The snackbar appears only when the context resolves to an ArticleActivity.
    if (context.findActivity() is ArticleActivity) {
        (context.findActivity() as ArticleActivity).showSnackbar(
            "Selected translation currently not supported for this article!"
        )
    }
    setImageVisible(isUrlRetry,true)
    setLanguage("en")
    // With langCode fr, story_fr.html becomes story.html; a null tempUrl throws.
    modifiedUrl.element.value = tempUrl!!.replace("_$langCode", "")
    // Toggling instead of setting true changes the value on every call.
    trigger.value = !trigger.value
}
