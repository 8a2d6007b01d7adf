/*
 * Lays text around an obstacle with a SubcomposeLayout: the obstacle slot is composed and measured
 * first, its widest width and tallest height become the obstacle size, and that size goes into the
 * text slot, where TextFlowCanvas wraps the text. The layout takes the larger of obstacle and text
 * extents within the incoming constraints, places the obstacle at the top start, end or centre,
 * and always places the text at the origin.
 */
package textflow

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth

/**
 * Text that flows around an obstacle: the obstacle content is measured first, then TextFlowCanvas
 * lays the text beside it down to its bottom and at full width below it.
 */
@Composable
fun TextFlowLayout(
    text: AnnotatedString,
    style: TextStyle,
    modifier: Modifier = Modifier,
    obstacleAlignment: ObstaclePlacement = ObstaclePlacement.TopStart,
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
    onTextLayout: (TextLayoutResult?, TextLayoutResult?) -> Unit = { _, _ -> },
    obstacleContent: @Composable () -> Unit = {}
) {
    // measureTextFlow is this layout's measure block, so both slots are subcomposed and measured
    // again for each set of constraints.
    SubcomposeLayout(modifier) { constraints ->
        measureTextFlow(
            obstacleContent, obstacleAlignment, text, style, color, fontSize, fontStyle, fontWeight, fontFamily,
            letterSpacing, textDecoration, textAlign, lineHeight, overflow, softWrap, maxLines, onTextLayout, constraints
        )
    }
}

internal fun SubcomposeMeasureScope.measureTextFlow(
    obstacleContent: @Composable () -> Unit,
    obstacleAlignment: ObstaclePlacement,
    text: AnnotatedString,
    style: TextStyle,
    color: Color,
    fontSize: TextUnit,
    fontStyle: FontStyle?,
    fontWeight: FontWeight?,
    fontFamily: FontFamily?,
    letterSpacing: TextUnit,
    textDecoration: TextDecoration?,
    textAlign: TextAlign,
    lineHeight: TextUnit,
    overflow: TextOverflow,
    softWrap: Boolean,
    maxLines: Int,
    onTextLayout: (TextLayoutResult?, TextLayoutResult?) -> Unit,
    constraints: Constraints
): MeasureResult {
    // Minimums are dropped so children can be smaller than the layout; a fixed 300-wide parent
    // would otherwise force a 40-wide image to 300 wide and leave no room beside it.
    val looseConstraints = constraints.copy(minWidth = 0, minHeight = 0)
    val obstacles = subcompose(TextFlowItemKind.Obstacle, obstacleContent).map { it.measure(looseConstraints) }
    // Several obstacle roots share one position, and width and height are taken separately: 80x20
    // and 40x60 give 80x60. With empty content the size is 0x0 and the text gets the full width.
    val obstacleSize = IntSize(obstacles.maxOfOrNull { it.width } ?: 0, obstacles.maxOfOrNull { it.height } ?: 0)
    // The text slot is composed only after the obstacle is measured, so TextFlowCanvas receives
    // the final obstacle size and the original constraints.
    val texts = subcompose(TextFlowItemKind.Text) {
        TextFlowCanvas(
            text, obstacleSize, obstacleAlignment, constraints, style, color, fontSize, fontStyle, fontWeight,
            fontFamily, letterSpacing, textDecoration, textAlign, lineHeight, overflow, softWrap, maxLines, onTextLayout
        )
    }.map { it.measure(looseConstraints) }
    // Each dimension is the larger of obstacle and text, then clamped, so a parent minimum can
    // make the layout bigger than both and a maximum can cut them off.
    val width = constraints.constrainWidth(maxOf(obstacleSize.width, texts.maxOfOrNull { it.width } ?: 0))
    val height = constraints.constrainHeight(maxOf(obstacleSize.height, texts.maxOfOrNull { it.height } ?: 0))
    return layout(width, height) {
        val obstacleX = when (obstacleAlignment) {
            ObstaclePlacement.TopStart -> 0
            // Measured from the layout width: a 300-wide layout with a 100-wide obstacle puts it
            // at x=200.
            ObstaclePlacement.TopEnd -> width - obstacleSize.width
            // Integer division rounds down: (301 - 100) / 2 gives 100.
            ObstaclePlacement.TopCenter -> (width - obstacleSize.width) / 2
        }
        obstacles.forEach { it.place(obstacleX, 0) }
        // Text goes at the origin after the obstacle, so it draws on top where they overlap; any
        // space kept for the obstacle comes from TextFlowCanvas's own layout.
        texts.forEach { it.place(0, 0) }
    }
}
