package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.navigation.i_2
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.evrorex.edzter.common.models.GetArticle
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode
import textflow.StoryModel

private var article: GetArticle? = null

// Shows one large image beside a column of two smaller ones; needs at least three images.
@Composable
fun MosaicImageLayoutView(
    navController: i_2,
    images: List<StoryModel.Component.Image>?,
    layout: StoryModel.Layout?
) {
    // Fewer than three images draws nothing at all rather than a partial mosaic.
    if (images.isNullOrEmpty() || images.size < 3) {
        return
    }
    // A missing layout or margin side falls back to 0, so no padding is applied on that side.
    val topPadding = (layout?.margin?.top ?: 0).dp
    val bottomPadding = (layout?.margin?.bottom ?: 0).dp
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = topPadding, bottom = bottomPadding)
    ) {
        // Only the large image sets a disk cache policy explicitly; the two small ones use the
        // loader's default.
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(images[0].url)
                .crossfade(true)
                .diskCachePolicy(CachePolicy.ENABLED)
                .build(),
            contentDescription = images[0].description,
            modifier = Modifier.width(200.dp)
        )
        // The 5 dp gap here matches the 5 dp spacing between the two stacked images.
        Spacer(modifier = Modifier.width(5.dp))
        Column(verticalArrangement = Arrangement.spacedBy(5.dp)) {
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(images[1].url)
                    .crossfade(true)
                    .build(),
                contentDescription = images[1].description,
                modifier = Modifier
                    .width(150.dp)
                    .height(140.dp),
                contentScale = ContentScale.Crop
            )
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(images[2].url)
                    .crossfade(true)
                    .build(),
                contentDescription = images[2].description ?: "",
                modifier = Modifier
                    .width(150.dp)
                    .height(140.dp),
                contentScale = ContentScale.Crop
            )
        }
    }
}

@Composable
fun colorFromHex(hex: String): Color {
    // parseColor throws IllegalArgumentException on a string it can't read, such as one without a
    // leading '#'.
    return Color(android.graphics.Color.parseColor(hex))
}

// Appends an HTML node and its children to the builder, mapping basic tags to span styles.
// listIndex is the number shown before an <li> item.
private fun appendHtmlNode(builder: AnnotatedString.Builder, node: Node, listIndex: Int = 1) {
    if (node is TextNode) {
        // Non-breaking spaces become plain spaces before normalizeText runs, so they are treated
        // like any other space.
        builder.append(normalizeText(node.text().replace("\u00a0", " ")))
    } else if (node is Element) {
        when (node.tagName()) {
            "p" -> {
                // Paragraphs holding bold text get no trailing line break
                val hasBold = node.childNodes().any { it.nodeName() == "strong" || it.nodeName() == "b" }
                // Children are rendered with the default listIndex, so numbering from an enclosing
                // <ol> does not carry into nested lists.
                node.childNodes().forEach { appendHtmlNode(builder, it) }
                if (!hasBold) {
                    builder.append("\n")
                }
            }
            "u" -> {
                // withStyle pushes the span, runs the block and pops it, so nested tags stack
                // their styles and every one is closed.
                builder.withStyle(SpanStyle(textDecoration = TextDecoration.Underline)) {
                    node.childNodes().forEach { appendHtmlNode(this, it) }
                }
            }
            "br" -> builder.append("\n")
            "a" -> {
                // The href rides on a "URL" string annotation over the link text so a click
                // handler can read it back; an absent href gives an empty string.
                builder.pushStringAnnotation("URL", node.attr("href"))
                builder.withStyle(SpanStyle(color = Color.Blue, textDecoration = TextDecoration.Underline)) {
                    // Only the flattened text of the link is appended, so styling inside an <a>
                    // (bold, italic) is dropped.
                    append(node.text())
                }
                // Closes the "URL" annotation opened above; without it the annotation would run on
                // over all later text.
                builder.pop()
            }
            "ol" -> {
                // Numbering starts at 1 and advances only for element children, so whitespace text
                // nodes between <li> tags don't skip numbers.
                var itemNumber = 1
                node.childNodes().forEach { child ->
                    appendHtmlNode(builder, child, itemNumber)
                    if (child is Element) {
                        itemNumber++
                    }
                }
            }
            "li" -> {
                // listIndex defaults to 1, so an <li> outside an <ol> always shows "1. ".
                builder.append("$listIndex. ")
                node.childNodes().forEach { appendHtmlNode(builder, it) }
                builder.append("\n")
            }
            "i", "em" -> {
                builder.withStyle(SpanStyle(fontStyle = FontStyle.Italic)) {
                    node.childNodes().forEach { appendHtmlNode(this, it) }
                }
            }
            "b", "strong" -> {
                builder.withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                    node.childNodes().forEach { appendHtmlNode(this, it) }
                }
            }
            else -> node.childNodes().forEach { appendHtmlNode(builder, it) }
        }
    }
}

private fun htmlToAnnotatedString(html: String?): AnnotatedString {
    if (html != null && !html.isBlank()) {
        return buildAnnotatedString {
            // Only the children of <body> are walked; content that is parsed into <head> is not
            // shown.
            Jsoup.parse(html).body().childNodes().forEach { appendHtmlNode(this, it) }
        }
    }
    // Null, empty or whitespace-only HTML gives an empty string instead of being parsed.
    return AnnotatedString("")
}
