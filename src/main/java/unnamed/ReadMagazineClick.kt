/*
 * Handles the read-magazine button. A user whose isNewUser preference is "1" is sent to
 * LoginNewActivity through the given launcher, so the caller receives the login result. Anyone
 * else has the click tracked and stopSpeechService called, then IssueActivityNew opens at
 * magazineId, issueId and pageNumber.
 */
package unnamed

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import com.evrorex.edzter.IssueActivityNew
import com.evrorex.edzter.login.LoginNewActivity
import com.evrorex.edzter.newstoryreader.ReadMagazineAction
import com.evrorex.edzter.utils.AppPreferences
import com.evrorex.edzter.utils.AppUtils

class ReadMagazineClick internal constructor(
    private val context: Context, private val launcher: ManagedActivityResultLauncher<Intent, *>

) : ReadMagazineAction {

    override fun run() {
        // The preference is compared as a string, so a missing value or anything other than "1"
        // takes the reader path.
        if (AppPreferences.getInstance(context).getString("isNewUser") == "1"
        ) {
            val login_n = Intent(context, LoginNewActivity::class.java)
            login_n.putExtra("fromActivity", "Register")
            launcher.launch(login_n)
        } else {
            // These four keys make up the click event passed to AppUtils.trackAppClickEvent.
            val clickAction = HashMap<String, String>()
            clickAction["OS"] = "Android"
            clickAction["Action"] = "SRP - Read Magazine - Button Click"
            clickAction["Page"] = "Stories Reader Page"
            clickAction["Type"] = "Magazine Reader Page"
            AppUtils.trackAppClickEvent(context, clickAction)
            // Called before the reader opens.
            stopSpeechService(context)
            val intent = Intent(context, IssueActivityNew::class.java)
            intent.putExtra("magazine_id", magazineId)
            intent.putExtra("issueId", issueId)
            intent.putExtra("pNo", pageNumber)
            // A plain startActivity call, so unlike the login path no result comes back to the
            // caller.
            context.startActivity(intent)
        }
    }
}
