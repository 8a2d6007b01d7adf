/*
 * Draws annotated text in a Compose Canvas so that it flows around a rectangular obstacle at the
 * top. layoutTextFlow measures the lines that fit beside the obstacle at reduced width, then
 * measures the remaining text at full width. computeCanvasSize turns the two layouts into a Dp
 * size clamped to the given constraints. TextFlowCanvas runs that layout on every composition,
 * passes both results to onTextLayout, then paints the first block offset by obstacleOffsetX and
 * the second block below it.
 */
@file:JvmName("TextFlowCanvasKt")

package textflow

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth

@Composable
fun TextFlowCanvas(
    text: AnnotatedString,
    obstacleSize: IntSize,
    obstacleAlignment: ObstaclePlacement,
    constraints: Constraints,
    style: TextStyle,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign = TextAlign.Unspecified,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    onTextLayout: (TextLayoutResult?, TextLayoutResult?) -> Unit = { _, _ -> }
) {
    // Explicit arguments override the matching fields of style, while Unspecified or null
    // arguments keep style's own values; font padding is turned off for every measurement.
    val resolvedStyle = style.merge(
        TextStyle(
            color = color,
            fontSize = fontSize,
            fontWeight = fontWeight,
            fontStyle = fontStyle,
            fontFamily = fontFamily,
            letterSpacing = letterSpacing,
            textDecoration = textDecoration,
            textAlign = textAlign,
            lineHeight = lineHeight,
            platformStyle = PlatformTextStyle(includeFontPadding = false)
        )
    )
    // constraints.maxWidth is the full line width; only the part beside the obstacle is narrowed
    // by the obstacle width.
    val textLayoutResults = layoutTextFlow(
        rememberTextMeasurer(),
        text,
        obstacleSize,
        constraints.maxWidth,
        overflow,
        softWrap,
        maxLines,
        resolvedStyle
    )
    // Called during composition, before drawing; the first layout is null when the obstacle height
    // is zero or less, and the second is null when no text or line budget is left.
    onTextLayout(textLayoutResults.firstLayout, textLayoutResults.secondLayout)
    val size = computeCanvasSize(
        LocalDensity.current,
        textLayoutResults,
        obstacleSize,
        constraints
    )
    Canvas(modifier = Modifier.size(size)) {
        // The part beside the obstacle, shifted right when the obstacle sits at the start
        translate(left = obstacleOffsetX(obstacleSize, obstacleAlignment)) {
            textLayoutResults.firstLayout?.multiParagraph?.paint(
                drawContext.canvas,
                color,
                decoration = textDecoration
            )
        }
        // The remaining text below the first part
        translate(top = textLayoutResults.firstHeight.toFloat()) {
            // The remainder always starts at x 0 and spans the full width, whatever the obstacle
            // placement.
            textLayoutResults.secondLayout?.multiParagraph?.paint(
                drawContext.canvas,
                color,
                decoration = textDecoration
            )
        }
    }
}

private fun computeCanvasSize(
    density: Density,
    textLayoutResults: TextFlowLayoutPair,
    obstacleSize: IntSize,
    constraints: Constraints
): DpSize {
    val firstLayout = textLayoutResults.firstLayout
    val secondLayout = textLayoutResults.secondLayout
    // Example: obstacle width 100 and first layout width 200 give 300, which the constraints then
    // clamp; the second layout's width is only used when there is no first layout.
    val textLayoutWidth = if (firstLayout != null) {
        obstacleSize.width + firstLayout.size.width
    } else if (secondLayout != null) {
        secondLayout.size.width
    } else {
        0
    }
    val textLayoutHeight =
        textLayoutResults.firstHeight + textLayoutResults.secondHeight
    return with(density) {
        DpSize(
            constraints.constrainWidth(textLayoutWidth).toDp(),
            constraints.constrainHeight(textLayoutHeight).toDp()
        )
    }
}

/**
 * Only TopStart moves the first block right past the obstacle; for any other placement it starts
 * at x 0.
 */
private fun obstacleOffsetX(obstacleSize: IntSize, obstacleAlignment: ObstaclePlacement): Float =
    if (obstacleAlignment == ObstaclePlacement.TopStart) obstacleSize.width.toFloat() else 0.0f

// Index of the first line reaching below the given offset, or the last line
private fun findLineIndex(layout: TextLayoutResult, verticalOffset: Int): Int {
    val lineCount = layout.lineCount
    // Example: line bottoms 20, 40 and 60 with offset 45 give index 2, the line that straddles the
    // obstacle's bottom edge.
    for (i in 0 until lineCount) {
        val position = layout.getLineBottom(i)
        if (position > verticalOffset) return i
    }
    // No line reaches below the offset, so all text fits beside the obstacle; with zero lines this
    // would be -1.
    return layout.lineCount - 1
}

// Lays out the text beside the obstacle down to its bottom, then the rest at full width below it
private fun layoutTextFlow(
    layouter: TextMeasurer,
    text: AnnotatedString,
    obstacleSize: IntSize,
    firstLineWidthLimit: Int,
    overflow: TextOverflow,
    softWrap: Boolean,
    maxLines: Int,
    style: TextStyle
): TextFlowLayoutPair {
    val height = obstacleSize.height
    var secondLayout: TextLayoutResult? = null
    var needSecondLayout = false
    var lastCharIndex: Int
    val firstLayoutWithValue: TextLayoutResult?
    val firstLineCount: Int
    // A zero or negative obstacle height means there is nothing to flow beside, so all text goes
    // into the second layout.
    if (height > 0) {
        // This trial measure at unlimited height only locates the line that crosses the obstacle's
        // bottom.
        val it = layouter.measure(
            text,
            style,
            overflow,
            softWrap,
            maxLines,
            constraints = Constraints(
                maxWidth = firstLineWidthLimit - obstacleSize.width,
                maxHeight = Int.MAX_VALUE
            )
        )
        val lastLineIndex = findLineIndex(it, obstacleSize.height)
        val lastLineBottom = it.getLineBottom(lastLineIndex)
        // Example: if index 2 is returned, three lines sit beside the obstacle, and with maxLines
        // 10 the remainder may use 7.
        firstLineCount = lastLineIndex + 1
        // The character offset at the right end of the last side line marks where the second part
        // is split off.
        lastCharIndex = it.getOffsetForPosition(Offset(it.getLineRight(lastLineIndex), it.getLineTop(lastLineIndex)))
        // A second part is needed only if line budget remains and text remains after the split
        // offset.
        if (firstLineCount < maxLines && lastCharIndex < text.length) {
            needSecondLayout = true
        }
        // Measured again limited to exactly those lines and their height; Clip avoids an ellipsis
        // in the middle of flowing text.
        firstLayoutWithValue = layouter.measure(
            text,
            style,
            if (needSecondLayout) TextOverflow.Clip else overflow,
            softWrap,
            firstLineCount,
            constraints = Constraints(
                maxWidth = firstLineWidthLimit - obstacleSize.width,
                maxHeight = lastLineBottom.toInt()
            )
        )
    } else {
        // With -1 here, the increment below makes the second part start at offset 0, which is the
        // whole text.
        lastCharIndex = -1
        firstLayoutWithValue = null
        firstLineCount = 0
        needSecondLayout = true
    }
    if (needSecondLayout) {
        // The second part starts one past the split offset.
        lastCharIndex++
        secondLayout = layouter.measure(
            text.subSequence(lastCharIndex, text.length),
            style,
            overflow,
            softWrap,
            maxLines - firstLineCount,
            constraints = Constraints(
                maxWidth = firstLineWidthLimit,
                maxHeight = Int.MAX_VALUE
            )
        )
    }
    // Either layout may be null; the caller must handle both cases when drawing and sizing.
    return TextFlowLayoutPair(firstLayoutWithValue, secondLayout)
}
