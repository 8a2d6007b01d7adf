/*
 * Checks whether a user is signed in before acting on the current magazine. A signed-in user who
 * has not yet favourited magazineId starts a FavouriteToggleTask with the stored author,
 * articleTitle and the device's ANDROID_ID. Anyone else is sent to LoginNewActivity with the
 * magazine id and name as extras. test always returns false, whichever branch runs.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.util.Log
import app.database.MagazineDatabase
import com.evrorex.edzter.login.LoginNewActivity
import com.evrorex.edzter.common.models.UserDetails
import com.evrorex.edzter.newstoryreader.Condition
import com.evrorex.edzter.task.FavouriteToggleTask
import com.evrorex.edzter.utils.AppPreferences

/**
 * Login check action
 */
class LoginCheckAction internal constructor(
    private val user: UserDetails,
    private val dbHelper: MagazineDatabase?,
    private val context: Context
) : Condition {
  override fun test(): Boolean {
    // An id that is null, empty or "0" in any case counts as not signed in.
    if (user.userID != null && user.userID?.isNotEmpty() == true && !user.userID.equals("0",
        ignoreCase = true)) {
      // dbHelper is needed only in this branch, and the !! throws here if it is null. A magazine
      // already marked as a favourite causes nothing to happen.
      if (!dbHelper!!.isFavorite(magazineId)) {
        Log.v("Article", "mProgress")
        val author = AppPreferences.getInstance(context).getAuthor(context)
        val user_id: String? = Settings.Secure.getString(context.contentResolver,
            Settings.Secure.ANDROID_ID)
        val favouriteToggleTask = FavouriteToggleTask()
        favouriteToggleTask.startFromContext(context, magazineId,
            author,
          articleTitle,
          user_id)
      }
    } else {
      // These setters run before the login screen opens, so the values are in place when the user
      // comes back.
      setArticleTitle(magazineId)
      setArticleAuthor(articleTitle)
        val login_n = Intent(context, LoginNewActivity::class.java)
        login_n.putExtra("magazine_id", magazineId)
        login_n.putExtra("magazine_name", articleTitle)
        context.startActivity(login_n)
    }
    // Returned on both paths, so a caller gating on this condition never proceeds through it.
    return false
  }

}
