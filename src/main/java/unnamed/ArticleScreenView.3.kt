package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.evrorex.edzter.common.models.GetMagGold
import com.evrorex.edzter.common.models.GetSubscribedIssues
import com.evrorex.edzter.common.models.UserDetails
import app.database.MagazineDatabase
import kotlinx.serialization.json.JsonBuilder
import textflow.StoryModel

@Composable
fun invertColor(color: Color): Color {
    // Strongly red colours keep their value; every other colour is inverted, alpha is kept
    val invertedColor = if ((color.red > 0.4f
                && color.green < 0.2f
                && color.blue < 0.2f)
    ) color else
        Color(
            1f - color.red,
            1f - color.green,
            1f - color.blue,
            color.alpha
        )
    return invertedColor
}

@Composable
fun DetailedImageView(imageUrl: String, onBack: () -> Unit) {

    var imageVisible by remember {
        mutableStateOf(true)
    }


    Box(modifier = Modifier
        .fillMaxSize()
        .background(Color.g())
        .clickable {
            // The fade-out starts first, but onBack runs straight away, so if the caller removes
            // this view, the 300 ms exit may never be seen.
            imageVisible = false
            onBack()
        }){
        AnimatedVisibility(
            visible = imageVisible,
            enter = fadeIn(animationSpec = tween(300)),
            exit = fadeOut(animationSpec = tween(300))
        )
        {
            AsyncImage(
                model = ImageRequest.Builder(
                    LocalContext.current
                )
                    .data(imageUrl)
                    .crossfade(true).build(),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize(),
            )
        }
    }

}

@Composable
fun isTablet(): Boolean {
    // 600dp of width is the cut-off for a tablet; a phone in landscape can reach it too.
    val value = LocalConfiguration.current.screenWidthDp >= 600
    return value
}

fun remainingSpace(pageHeight: Float,offset: Float,screenHeight: Float):Float{
    // Example: screenHeight 800, pageHeight 1000, offset 300 gives 800 - 700 = 100. A negative
    // result means the page still runs past the screen.
    return screenHeight - (pageHeight- offset)
}

@Composable
fun DivderView(stroke: StoryModel.Component.Stroke?, layoutStyle: StoryModel.CustomLayoutStyle?) {
    val darkTheme = isSystemInDarkTheme()

    // The stroke colour may be null; getAdaptedColor is left to pick a colour for the current
    // theme.
    val color = getAdaptedColor(stroke?.color, darkTheme)
    Box(
        modifier = Modifier
            .fillMaxWidth().padding(top = (layoutStyle?.margin?.top?.toFloat() ?: 0f).dp, bottom = (layoutStyle?.margin?.bottom?.toFloat() ?: 0f).dp)

            .height(height =
            stroke?.width?.dp!!).background(color)){}

}

private fun configureJson(json: JsonBuilder) {
    json.g(false)
    json.h(true)
    json.i(false)
    json.d(false)
    json.j(false)
    json.f(false)
    json.l(false)
    json.e("type")
    json.c(false)
    json.k(true)
}

private fun hasPurchasedIssue(
    magId: String,
    issueId: String,
    magazineDatabase: MagazineDatabase,
    userDetails: UserDetails?,
): Boolean {
    val dbIssueIds = magazineDatabase.getPurchasedIssueIds(magId)
    val index: Int
    if (dbIssueIds.size > 0) {
        index = dbIssueIds.size
        try {
            for (j in 0 until index) {
                // Issue ids match ignoring case. A row that is not a String throws, and the catch
                // returns false instead of trying the rows after it.
                if ((dbIssueIds[j] as String).equals(issueId, true)) {
                    return true
                }
            }
            return false

        } catch (e: Exception) {
            e.printStackTrace()
            return false

        }
    }
    return false

}

private fun hasGoldMagAccess(
    magId: String,
    gmtDate: Long,
    magazineDatabase: MagazineDatabase,
    userDetails: UserDetails?,
): Boolean {
    val subscribedKey = "2"
    if (userDetails != null && userDetails.uuID != null) {
        // A uuID of "0" is treated like an empty one, and no gold lookup is made.
        if (userDetails.uuID?.isNotEmpty() == true && userDetails.uuID != "0") {
            var dbMidIds =
                magazineDatabase.getMagGold(userDetails.uuID!!, subscribedKey)
            if (dbMidIds.size > 0) {
                val index = dbMidIds.size
                try {
                    for (j in 0 until index) {
                        val allMids = (dbMidIds[j] as GetMagGold).mids

                        val delimiter = ","
                        // Empty strings are dropped only from the end, so a trailing comma adds
                        // nothing, but an empty entry in the middle stays in the array.
                        val arrayStr =
                            allMids.split((delimiter).toRegex()).dropLastWhile { it.isEmpty() }
                                .toTypedArray()

                        for (i in arrayStr) {
                            // The match is exact and case-sensitive, unlike the issue check, which
                            // ignores case.
                            if (i == magId) {
                                return true
                            }
                        }
                    }
                    return false
                } catch (e: Exception) {
                    e.printStackTrace()
                    return false
                }
            }
            return false

        } else return false
    }

    return false

}

private fun isSubscribedOnDate(
    magId: String,
    gmtDate: Long,
    magazineDatabase: MagazineDatabase,
): Boolean {
    val dbSubscribedIssues = magazineDatabase.getSubscribedIssues(magId)
    val j = dbSubscribedIssues.size

    if (j > 0) {
        try {
            for (i in 0 until j) {
                // A null startDate or endDate throws on !!; the catch below turns that into false
                // for the whole lookup, even if a later row would match.
                val startDateCompare =
                    gmtDate.compareTo((dbSubscribedIssues[i] as GetSubscribedIssues).startDate!!)
                val endDateCompare =
                    gmtDate.compareTo((dbSubscribedIssues[i] as GetSubscribedIssues).endDate!!)
                // Inclusive on both ends: a gmtDate equal to startDate or endDate counts as inside
                // the range, because compareTo returns 0 there.
                if (startDateCompare != -1 && endDateCompare != 1) {
                    return true
                }
            }
            return false
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }
    return false

}

@Composable
fun isInternetAvailable(): Boolean {

    val context = LocalContext.current
    val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    val activeNetwork = connectivityManager.activeNetwork
    val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
    // With no active network, or no capabilities for it, the result is false. This reads the state
    // once per recomposition and does not follow later network changes.
    return capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            ?: false
}
