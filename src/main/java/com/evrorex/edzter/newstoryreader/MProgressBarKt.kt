/*
 * Shows a loading indicator: MProgressBar centers a spinning image over the full available area
 * while progress is true and emits nothing when it is false. RotatingDrawableProgressBar drives
 * the spin with an infinite transition that runs only while it stays in composition, so removing
 * it when progress turns false also stops the animation.
 */
package com.evrorex.edzter.newstoryreader

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.evrorex.edzter.R

@Composable
fun MProgressBar(progress: Boolean) {
    // Prints to standard output on every composition of this function, not only when progress
    // changes.
    println("progress -> $progress")
    if (progress) {
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            RotatingDrawableProgressBar()

        }
    }
}

@Composable
fun RotatingDrawableProgressBar() {
    val infiniteTransition = rememberInfiniteTransition(label = "")
    // The angle rises linearly from 0 to 360 over 500 ms and then restarts at 0; since 360 and 0
    // degrees look the same, the jump is not visible, giving one full turn every half second.
    val angle by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f, // Rotate 360 degrees
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 500, // Adjust the duration based on your preference
                easing = LinearEasing
            ),
            repeatMode = RepeatMode.Restart
        ), label = ""
    )

    Box(
        contentAlignment = Alignment.Center,
        modifier = Modifier
            .fillMaxSize()
    ){
        Image(
            painter = painterResource(id = R.drawable.evrorex_progress_fore),
            contentDescription = "Rotating Progress Bar",
            modifier = Modifier
                .size(40.dp)
                .graphicsLayer(rotationZ = angle)
        )
    }

}
