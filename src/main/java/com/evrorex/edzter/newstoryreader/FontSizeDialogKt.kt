/*
 * Draws a compact font-size control: a row with a small "A" that lowers the size and a large "A"
 * that raises it, split by a thin divider. It keeps no state of its own; each tap reports the new
 * value through onFontSizeChange, and the caller must pass that value back as fontSize for the
 * letters' enabled state and color to update.
 */
package com.evrorex.edzter.newstoryreader

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import com.evrorex.edzter.R

import androidx.compose.ui.unit.sp

@Composable
fun TopDialog(
    fontSize: Double,
    onFontSizeChange: (Double) -> Unit,
    modifier: Modifier = Modifier
) {
    // Shared by both letters, which turn gray once their step is no longer offered.
    val textColor = colorResource(id = R.color.background_text_color)
    // The fixed 120 by 65 dp size fits the two letters, and zIndex 31 draws the row above siblings
    // with a lower zIndex in the same parent.
    Row(
        modifier = modifier
            .size(width = 120.dp, height = 65.dp)
            .background(color = colorResource(id = R.color.card_background_color))
            .zIndex(31f)
            .clip(RoundedCornerShape(25.dp)),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "A",
            fontSize = 16.sp,
            color = if (fontSize > 0.80) textColor else Color.Gray,
            modifier = Modifier
                .clickable(enabled = fontSize >= 0.80) {
                    // Lowering is allowed only while fontSize is at least 0.80; starting from 1.0,
                    // one tap gives 0.79, which disables this letter, so 0.79 is the floor from
                    // that start.
                    onFontSizeChange(fontSize - 0.21) // Adjust this step as required
                }
                .padding(5.dp)
        )
        // Only 0.6 dp wide, and 15 dp shorter than the row at top and bottom.
        Divider(
            modifier = Modifier.width(0.6.dp).fillMaxHeight().padding(vertical = 15.dp),
            color = Color.Gray
        )
        Text(
            text = "A",
            fontSize = 30.sp,
            color = if (fontSize <= 1.3)
                textColor else Color.Gray,
            modifier = Modifier
                .clickable(enabled = (fontSize <= 1.3)) {
                    // Raising is allowed while fontSize is at most 1.3; starting from 1.0, taps
                    // give 1.21 and then 1.42, which disables this letter, so the size can pass
                    // 1.3 by up to one step.
                    onFontSizeChange(fontSize + 0.21) // Adjust this step as required
                }
                .padding(2.dp)
        )
    }
}
