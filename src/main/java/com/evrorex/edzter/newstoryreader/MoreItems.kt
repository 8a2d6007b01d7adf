package com.evrorex.edzter.newstoryreader

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** An entry of the more/related list that buildStoryList makes (MoreStoriesTitle, MoreStory, AdItem, RelatedStoriesItem). */
typealias MoreItems = Any

/** The gap between two lines of text in a story card. */
@Composable
fun TextSpacer() {
    // Fixed at 4 dp whatever the text size, so lines in every card are spaced alike.
    Spacer(modifier = Modifier.height(4.dp))
}
