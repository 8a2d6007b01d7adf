package unnamed

import api.ApiBase
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.o1_2
import androidx.compose.ui.graphics.u1_2
import kotlinx.coroutines.TimeoutCancellationException
import textflow.StoryModel
import java.net.HttpURLConnection
import java.net.URL

/**
 * Copies the layout fields into a style; the margin is rebuilt from left and top only and stays
 * null when absent.
 */
fun buildCustomLayout(
    customLayout: StoryModel.Component.Layouts.CustomLayout,
): StoryModel.CustomLayoutStyle {
    return StoryModel.CustomLayoutStyle(
        columnSpan = customLayout.columnSpan,
        columnStart = customLayout.columnStart,
        minimumHeight = customLayout.minimumHeight,
        ignoreDocumentMargin = customLayout.ignoreDocumentMargin,
        margin = customLayout.margin?.let { margin ->
            StoryModel.CustomLayoutStyle.CustomLayoutMargin(
                left = margin.left,
                top = margin.top
            )
        }
    )
}

// Replaces named and numeric HTML entities with the characters they stand for.
private fun decodeHtmlEntities(title: String): String {
    val entityMap = mapOf(
        "&quot;" to "\"", "&#34;" to "\"", "&#x22;" to "\"",
        "&amp;" to "&", "&#38;" to "&", "&#x26;" to "&",
        "&lt;" to "<", "&#60;" to "<", "&#x3C;" to "<",
        "&gt;" to ">", "&#62;" to ">", "&#x3E;" to ">",
        "&OElig;" to "Œ", "&#338;" to "Œ", "&#x152;" to "Œ",
        "&oelig;" to "œ", "&#339;" to "œ", "&#x153;" to "œ",
        "&Scaron;" to "Š", "&#352;" to "Š", "&#x160;" to "Š",
        "&scaron;" to "š", "&#353;" to "š", "&#x161;" to "š",
        "&Yuml;" to "Ÿ", "&#376;" to "Ÿ", "&#x178;" to "Ÿ",
        "&circ;" to "ˆ", "&#710;" to "ˆ", "&#x2C6;" to "ˆ",
        "&tilde;" to "˜", "&#732;" to "˜", "&#x2DC;" to "˜",
        "&ensp;" to "\u2002", "&#8194;" to "\u2002", "&#x2002;" to "\u2002",
        "&emsp;" to "\u2003", "&#8195;" to "\u2003", "&#x2003;" to "\u2003",
        "&thinsp;" to "\u2009", "&#8201;" to "\u2009", "&#x2009;" to "\u2009",
        "&zwnj;" to "\u200C", "&#8204;" to "\u200C", "&#x200C;" to "\u200C",
        "&zwj;" to "\u200D", "&#8205;" to "\u200D", "&#x200D;" to "\u200D",
        "&lrm;" to "\u200E", "&#8206;" to "\u200E", "&#x200E;" to "\u200E",
        "&rlm;" to "\u200F", "&#8207;" to "\u200F", "&#x200F;" to "\u200F",
        "&ndash;" to "–", "&#8211;" to "–", "&#x2013;" to "–",
        "&mdash;" to "—", "&#8212;" to "—", "&#x2014;" to "—",
        "&lsquo;" to "‘", "&#8216;" to "‘", "&#x2018;" to "‘",
        "&rsquo;" to "’", "&#8217;" to "’", "&#x2019;" to "’", "&#39;" to "'", "&#6441;" to "°",
        "&sbquo;" to "‚", "&#8218;" to "‚", "&#x201A;" to "‚",
        "&ldquo;" to "“", "&#8220;" to "“", "&#x201C;" to "“",
        "&rdquo;" to "”", "&#8221;" to "”", "&#x201D;" to "”",
        "&bdquo;" to "„", "&#8222;" to "„", "&#x201E;" to "„",
        "&dagger;" to "†", "&#8224;" to "†", "&#x2020;" to "†",
        "&Dagger;" to "‡", "&#8225;" to "‡", "&#x2021;" to "‡",
        "&permil;" to "‰", "&#8240;" to "‰", "&#x2030;" to "‰",
        "&lsaquo;" to "‹", "&#8249;" to "‹", "&#x2039;" to "‹",
        "&rsaquo;" to "›", "&#8250;" to "›", "&#x203A;" to "›",
        "&euro;" to "€", "&#8364;" to "€", "&#x20AC;" to "€"
    )


    // Each pair is applied in turn with a plain replace, so the result depends on map order:
    // "&amp;" runs before "&lt;", so "&amp;lt;" becomes "&lt;" and then "<", decoding twice.
    return entityMap.entries.fold(title) { acc, (entity, char) ->
        acc.replace(entity, char)
    }
}

// Fetches the body of the given URL as text; returns null on a non-200 response, empty body or error.
fun fetchUrlText(
    urlString: String,
    showProgress: (Boolean) -> Unit,
): String? {
    var response: String? = null
    try {
        showProgress(true)
        val url = URL(ApiBase.url(urlString))
        val connection = url.openConnection() as HttpURLConnection
        connection.requestMethod = "GET"

        if (connection.responseCode == HttpURLConnection.HTTP_OK) {
            connection.inputStream.bufferedReader().use { reader ->
                response = reader.readText()
            }
            // showProgress(false) is reached only on the 200 path; non-200 responses and
            // exceptions return with the progress indicator still on.
            showProgress(false)
            // A 200 response with an empty body is treated the same as a failure and yields null.
            if (response.isNullOrEmpty() == false) {
                return response
            } else {
                println("Error: Responsesss is null or empty")
                return null
            }
        } else {
            println("Error: Failed to fetch datassss. Response Code: ${connection.responseCode}")
            return null
        }
    } catch (e: TimeoutCancellationException) {
        Log.e("Timeout Error", "Request timed out: ${e.message}")
        return null
    } catch (e: Exception) {
        println("Exceptionsssss")
        return null
    }
}

/**
 * Throws IllegalStateException rather than returning null when no Activity is found.
 */
fun Context.findActivity(): Activity {
    var context = this
    // Walks down the ContextWrapper chain until an Activity is found; a non-wrapper context that
    // isn't an Activity ends the loop with an error.
    while (context !is Activity) {
        context = (context as? ContextWrapper)?.baseContext
            ?: error("Permissions should be called in the context of an Activity")
    }
    return context
}

@Composable
fun getAdaptedColor(colorHex: String?, invert: Boolean): Long {
    // A null hex skips inversion entirely, so the default color is returned unchanged even when
    // invert is true.
    val color = colorHex?.let {
        val rgbColor = colorFromHex(it)
        if (invert) invertColor(rgbColor) else rgbColor
    }
    return color?.v() ?: u1_2.b.f()
}

// With a theme, picks the dark or light text color; otherwise uses the hex color (black by default), inverted if asked.
@Composable
fun getAdaptedColors(
    colorHex: String?,
    invert: Boolean,
    colors: StoryModel.CustomComponentStyle.ComponentThemeStyle?
): Long {
    // With no theme, the early return skips the fallback below, so an absent hex gives black, or
    // its inverse when invert is set.
    val color = if(colors == null) {
        val rgbColor = colorHex?.let { colorFromHex(it) } ?: u1_2.h(u1_2.b.a())
        return (if (invert) invertColor(rgbColor) else rgbColor).v()
    } else if(invert) colors.darkBackGroundColor?.let {
        // textColor is asserted non-null: a theme background without a text color throws instead
        // of falling back.
        val rgbColor = colorFromHex(it.textColor!!)
        rgbColor
    } else colors.lightBackGroundColor?.let {
        val rgbColor = colorFromHex(it.textColor!!)
        rgbColor
    }

    // Reached only with a theme; a missing background for the chosen mode falls back to the
    // default color.
    return color?.v() ?: u1_2.b.f()
}

/**
 * The state holds a boxed Number, so it is read through Number and converted; reading a
 * non-numeric value throws ClassCastException.
 */
private fun readIntState(state: o1_2): Int = (state.value_2 as Number).toInt()

private fun writeIntState(state: o1_2, value: Int) { state.setValue(value) }

private fun readDoubleState(state: o1_2): Double =
    (state.value_2 as Number).toDouble()

private fun writeDoubleState(state: o1_2, value: Double) { state.setValue(value) }

private fun handleActivityResult(result: ActivityResult) {
    result.b()
}
