/*
 * Opens ArticleActivity on the article list held in articleState, starting at the position fixed
 * when the callback was built, and tags the launch as coming from the articles list.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import com.evrorex.edzter.ArticleActivity
import com.evrorex.edzter.R
import com.evrorex.edzter.newstoryreader.IntCallback

class MoreStoriesOpenerQuiet internal constructor(

    private val context: Context, private val articleState: MutableState<out Iterable<*>>, private val position: Int

) : IntCallback {

    override fun onValue(value: Int) {

        val intent = Intent(context, ArticleActivity::class.java)
        // The list is copied into an ArrayList so it can travel as one Serializable extra.
        intent.putExtra("articlemodel", articleState.value.toCollection(ArrayList()))
        intent.putExtra("position", position)
        intent.putExtra("from", "articles")
        intent.putExtra("isFrom", "More Stories From")
        (context as? Activity)?.apply {
            startActivityForResult(intent, 600)
            overridePendingTransition(R.anim.enter, R.anim.exit)
        }

    }
}
