package unnamed

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat
import com.evrorex.edzter.IssueActivityNew
import com.evrorex.edzter.common.models.GetArticle
import com.evrorex.edzter.common.models.TranslatedArticleDetails
import com.evrorex.edzter.newstoryreader.FontRegistry
import com.evrorex.edzter.utils.AppPreferences
import com.evrorex.edzter.utils.AppUtils
import kotlinx.serialization.json.Json
import textflow.FlowText
import textflow.StoryModel

// ── Top-level shared state ────────────────────────────────────────────────────

private var article: GetArticle? = null
private var translatedArticle: TranslatedArticleDetails? = null
private var magazineId: String = ""
private var articleAuthor: String = ""
private var issueId: String = ""
private var pageNumber: String = ""
private var articleList = ArrayList<Any>()
private val json: Json = Json { ignoreUnknownKeys = true }

// ── Typography: measure font height ──────────────────────────────────────────

fun measureFontHeight(fontName: String, fontSize: Float): Float {
    val paint = android.graphics.Paint().apply {
        textSize = fontSize
        typeface = android.graphics.Typeface.create(fontName, android.graphics.Typeface.NORMAL)
    }
    val bounds = android.graphics.Rect()
    // The height comes from the bounds of a single "A", which is cap height, not the full line
    // height including descenders.
    paint.getTextBounds("A", 0, 1, bounds)
    val height = bounds.height().toFloat()
    println("Font height: $height")
    return height
}


@Composable
fun renderTextLayoutView(
    component: StoryModel.Component,
    style: StoryModel.CustomComponentStyle?,
    layoutStyle: StoryModel.CustomLayoutStyle?,
    isDark: Boolean,
    deviceScale: Double
) {
    val context = LocalContext.current
    val fontScale = AppPreferences.getInstance(context).getFontScale()

    LaunchedEffect(fontScale) {
        Log.d("@@@","TextLayoutView:font scale $fontScale")
    }

    // Colours follow the system theme here, not the isDark argument
    val isDarkTheme = isSystemInDarkTheme()
    // Computed even when there is no drop-cap style, using a null line count.
    val dropCapFontSize = scaledSpacingForType(style?.dropCapStyle?.numberOfLines, fontScale)
    val dropCapStyle = style?.dropCapStyle
    val dropCapTextStyle: TextStyle? = if (dropCapStyle != null) {
        val fontFamily by rememberUpdatedState(
            FontRegistry.findFontFamily(dropCapStyle.fontName ?: "") ?: FontFamily.Default
        )
        // The measured height is discarded and only logged. The call costs a Paint and a Typeface
        // on every recomposition.
        measureFontHeight(dropCapStyle.fontName ?: "", dropCapFontSize.value)
        TextStyle(
            color = getAdaptedColor(dropCapStyle.textColor, isDarkTheme),
            fontSize = dropCapFontSize,
            fontFamily = fontFamily
        )
    } else {
        null
    }

    val textStyle = textStyleFor(style, deviceScale.toFloat(), isDarkTheme)
    // A component without text throws here.
    val text = component.text!!
    Log.d("@@@","TextLayoutView:value "+component.text)
    if (dropCapTextStyle != null) {
        // HTML is stripped to plain text here, so links and formatting are lost on the drop-cap
        // path and no tap handling is attached.
        val plainText = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT).toString()
        // Only the first character is split off as the drop cap, so numberOfCharacters, letter and
        // rest do not reach what is drawn.
        val characterCount = dropCapStyle!!.numberOfCharacters ?: 1
        val letter = plainText.take(characterCount)
        val rest   = plainText.drop(characterCount)
        Row {
            // FlowText gets the plain text minus its first character. A one-character text leaves
            // an empty body beside the drop cap, and an empty text makes substring(0, 1) below
            // throw.
            FlowText(
                text = (if(plainText.length > 1) plainText.substring(1,plainText.length) else ""), modifier = Modifier.padding(
                    top = (layoutStyle?.margin?.top?:5).dp,
                    bottom = (layoutStyle?.margin?.bottom?:5).dp
                ), style = textStyle
            ) {
                Text(text = plainText.substring(0, 1), modifier = Modifier.padding(end = 10.dp), style = dropCapTextStyle)
            }
        }
    } else {
        val annotatedString = htmlToAnnotatedString(text)
        // annotatedString is built even for non-HTML text, because the click handler searches its
        // annotations rather than those of the displayed text.
        ClickableText(
            text = (if (component.format == "html") annotatedString else AnnotatedString(decodeHtmlEntities(text))),
            modifier = Modifier.fillMaxWidth().padding(top = (layoutStyle?.margin?.top?:0).dp, bottom = (layoutStyle?.margin?.bottom?:0).dp),
            style = textStyle,
            onClick = { onTextClick(annotatedString, context, it) }
        )
    }
}

fun getArticleAuthor(): String = articleAuthor

fun getArticleList(): ArrayList<Any> = articleList

fun getJson(): Json = json

fun getMagazineId(): String = magazineId

fun getIssueId(): String = issueId

// Descends through nested components until a leaf or a header component is reached
fun advanceComponent(parentOrderId: Int, parentIndex: Int, parent: StoryModel.Component): StoryModel.Component {
    // Header components are returned whole without their children being visited. A component with
    // no children is returned as it is.
    if (parent.components.isNullOrEmpty() || parent.role == "header") return parent
    // parentIndex must be a valid index into parent.components, or this throws.
    val subParentChildLen = parent.components[parentIndex].components?.size ?: 0
    // When parentIndex is the last child, descent goes to the first child instead. parentOrderId
    // is never read.
    return if (parentIndex + 1 == parent.components.size)
        advanceComponent(subParentChildLen, 0, parent.components[0])
    else
        advanceComponent(subParentChildLen, parentIndex + 1, parent.components[parentIndex + 1])
}

/**
 * Only the first annotation at the tapped offset is checked. A tap on plain text, or on a tag
 * other than "URL", does nothing.
 */
private fun onTextClick(text: AnnotatedString, context: Context, offset: Int) {
    text.getStringAnnotations(offset, offset)
        .firstOrNull()?.let { annotation ->
            if(annotation.tag == "URL") {
                val analyticsMap = HashMap<String, String>()
                analyticsMap["OS"] = "Android"
                analyticsMap["Action"] = "SRP - Read Magazine - Button Click"
                analyticsMap["Page"] = "Stories Reader Page"
                analyticsMap["Type"] = "Magazine Reader Page"
                AppUtils.sendAnalyticsEvent(context,analyticsMap)
                // Speech playback stops before the issue reader opens, so it does not keep playing
                // over the new screen.
                stopSpeechService(context)
                val intent = Intent(context, IssueActivityNew::class.java)
                // Magazine, issue and page come from file-level state, not from the annotation's
                // URL. They are the empty string until something assigns them.
                intent.putExtra("magazine_id",magazineId)
                intent.putExtra("issueId",issueId)
                intent.putExtra("pNo",pageNumber)
                context.startActivity(intent)
            }
        }
}
