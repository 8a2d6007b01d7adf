package textflow

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle

/** Plain text flowing around the obstacle drawn at the top start. */
@Composable
fun FlowText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = TextStyle.Default,
    obstacleContent: @Composable () -> Unit = {}
) {
    // The string is wrapped without styling, and the obstacle always goes at the top start.
    TextFlowLayout(AnnotatedString(text), style, modifier, ObstaclePlacement.TopStart, obstacleContent = obstacleContent)
}

/** Plain text flowing around a snippet (an image) at the given top corner. */
@Composable
fun ObstacleTextFlow(
    modifier: Modifier = Modifier,
    textContent: String,
    textStyle: TextStyle,
    obstacleSide: ObstacleSide,
    snippetContent: @Composable () -> Unit
) {
    // Every ObstacleSide other than TopStart maps to TopEnd; nothing here gives a centred
    // placement.
    TextFlowLayout(
        AnnotatedString(textContent),
        textStyle,
        modifier,
        if (obstacleSide == ObstacleSide.TopStart) ObstaclePlacement.TopStart else ObstaclePlacement.TopEnd,
        obstacleContent = snippetContent
    )
}
