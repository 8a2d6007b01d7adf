/*
 * Builds the scrolling body of a story reader screen. ArticleLazyContent sets up a full-size
 * LazyColumn on the caller's list state and hands its scope to buildLazyColumn. That function
 * emits, in order, a title header, one item per story component, one item per extra utility entry,
 * and one item per distinct related-story entry. StoryComponentItem resolves each component's
 * layout, text style and style object from the story's maps, then picks a view by role and
 * recurses into nested components.
 */
package unnamed

import android.content.Context
import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

import com.evrorex.edzter.common.models.UserDetails
import com.evrorex.edzter.newstoryreader.AdItem
import com.evrorex.edzter.newstoryreader.MoreStory
import com.evrorex.edzter.newstoryreader.MoreStoriesTitle
import com.evrorex.edzter.newstoryreader.MoreStoryComposeView
import com.evrorex.edzter.newstoryreader.MoreTitleView
import com.evrorex.edzter.newstoryreader.RelatedStoriesItem
import com.evrorex.edzter.newstoryreader.RelatedStoryItemsView
import com.evrorex.edzter.newstoryreader.RelatedTitleView
import com.evrorex.edzter.newstoryreader.UtilityHolder

import app.database.MagazineDatabase

import textflow.StoryModel

@Composable
internal fun ArticleLazyContent(
    article: StoryModel,
    isDarkMode: Boolean,
    listState: LazyListState,
    navController: NavHostController,
    scrollState: State<Float>,
    items: List<UtilityHolder>,
    pageTitle: String,
    context: Context,
    backDispatcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    relatedStoryIds: ArrayList<*>,
    moreStoriesFlow: MutableState<out List<*>>,
    moreStoriesAPIList: MutableState<out Iterable<*>>,
    relatedStoriesAPIList: MutableState<out Iterable<*>>,
    headerState: MutableState<*>,
    itemState: MutableState<*>,
    lookupState: MutableState<*>
) {
    // Fill-max-size modifier; the background colour follows the document's style and
    // switches with dark mode.
    val documentStyle = article.documentStyle
    // Passing the caller's listState lets the caller read and drive the scroll position; the same
    // state also goes to each component item.
    LazyColumn(
        modifier = Modifier.fillMaxSize().background(getAdaptedColor(documentStyle?.backgroundColor, isDarkMode)),
        state = listState
    ) {
        buildLazyColumn(
            article, items, relatedStoryIds, moreStoriesFlow, moreStoriesAPIList, relatedStoriesAPIList,
            navController, listState, scrollState, context, pageTitle, backDispatcher
        )
    }
}

/**
 * Each items block numbers its indexes from zero, so an index inside a block is never the position
 * in the whole column; the header item comes first, so the first component sits at column position
 * 1.
 */
private fun LazyListScope.buildLazyColumn(
    article: StoryModel,
    items: List<UtilityHolder>,
    relatedStoryIds: ArrayList<*>,
    moreStoriesFlow: MutableState<out List<*>>,
    moreStoriesAPIList: MutableState<out Iterable<*>>,
    relatedStoriesAPIList: MutableState<out Iterable<*>>,
    navController: NavHostController,
    listState: LazyListState,
    scrollState: State<Float>,
    context: Context,
    pageTitle: String,
    backDispatcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    item { ArticleHeader(article) }
    // A story without components still gets its header and the later groups, just no component
    // items.
    val list = article.components ?: emptyList()
    items(list.size, contentType = ItemLookupLambda(list)) { index ->
        StoryComponentItem(list[index], article, navController, listState, scrollState.value)
    }
    // Extra items come after the article components and render through their own content.
    items(items.size, contentType = ContentTypeLambdaAlt(VoidResultLambda, items)) { index ->
        StoryItemContent(items, index, pageTitle, context, backDispatcher)
    }
    // distinct() drops later duplicates by equals and keeps first-seen order, so [a, b, a] gives
    // two items; the index handed to each item refers to this deduplicated list.
    val entries = relatedStoryIds.distinct()
    items(entries.size, contentType = ItemLookupLambdaAlt(entries)) { index ->
        // Entries that match none of the four known types draw nothing.
        val entry = entries[index]
        // After each is check, entry is smart-cast to the matched type; the first matching branch
        // wins.
        if (entry is MoreStoriesTitle) {
            // The database handle is opened once per item slot and kept across recompositions.
            val magazineDb = remember { MagazineDatabase(context).open() }
            // Details are read once from that handle and are not re-read while the item stays
            // composed, since remember has no keys.
            val details = remember { magazineDb.getUserDetails() }
            MoreTitleView(LocalContext.current, entry, LoginCheckAction(details, magazineDb, context))
        } else if (entry is MoreStory) {
            // The count runs over moreStoriesFlow.value using this entry's index from the
            // deduplicated list; value [title, more, more] at index 2 takes [title, more] and
            // yields 1. Reading value here makes the item recompose when that state changes.
            val moreStoriesPlan = countMoreStories(moreStoriesFlow.value, index)
            val opener = MoreStoriesOpener(context, moreStoriesAPIList, moreStoriesPlan)
            MoreStoryComposeView(LocalContext.current, entry, moreStoriesPlan, opener)
        } else if (entry is AdItem) {
            RelatedTitleView(LocalContext.current, entry)
        } else if (entry is RelatedStoriesItem) {
            // Same counting for related items, also over moreStoriesFlow.value: [related, more,
            // related] at index 2 takes [related, more] and yields 1.
            val relatedStoriesPlan = countRelatedArticles(moreStoriesFlow.value, index)
            val opener2 = MoreStoriesOpenerQuiet(context, relatedStoriesAPIList, relatedStoriesPlan)
            RelatedStoryItemsView(LocalContext.current, entry, relatedStoriesPlan, opener2)
        }
    }
}

/** Position of a "more" story among the more-story entries of the list: the entries before it that are more stories. */
private fun countMoreStories(stories: List<*>, index: Int): Int =
    stories.take(index).count { it is MoreStory }

/** Position of a related story among the related entries of the list. */
private fun countRelatedArticles(stories: List<*>, index: Int): Int =
    stories.take(index).count { it is RelatedStoriesItem }

/** The story's title and subtitle above its components. */
@Composable
private fun ArticleHeader(article: StoryModel) {
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 25.dp, vertical = 10.dp)) {
        // With both title and subtitle null the column stays empty but keeps its padding.
        article.title?.let { Text(text = it, fontSize = 26.sp, fontWeight = FontWeight.Bold) }
        article.subtitle?.let { Text(text = it, fontSize = 16.sp, modifier = Modifier.padding(top = 6.dp)) }
    }
}

/** One story component, drawn by its role with its text style and layout from the story's maps. */
@Composable
private fun StoryComponentItem(
    component: StoryModel.Component,
    article: StoryModel,
    navController: NavHostController,
    listState: LazyListState,
    scrollOffset: Float
) {
    // A LayoutKey that is missing from componentLayouts gives null; a CustomLayout is built from
    // its own fields; any other layout form yields null.
    val layoutStyle = when (val layout = component.layout) {
        is StoryModel.Component.Layouts.LayoutKey -> article.componentLayouts[layout.key]
        is StoryModel.Component.Layouts.CustomLayout -> buildCustomLayout(layout)
        else -> null
    }
    // No text style name, or a name missing from componentTextStyles, leaves textStyle null.
    val textStyle = component.textStyle?.let { article.componentTextStyles[it] }
    // Any style that is not a StyleObject becomes null, which rules out the header, image and
    // small-image branches below.
    val style = component.style as? StoryModel.Component.ComponentStyle.StyleObject
    // Branches are tried top to bottom and the first true one draws; a header or photo without a
    // StyleObject falls through to the text branches, and a component with no text and no children
    // draws nothing.
    when {
        component.role == "divider" -> DivderView(component.stroke, layoutStyle)
        component.role == "header" && style != null -> HeaderCutoutLayout(navController, style, layoutStyle, listState, scrollOffset)
        (component.role == "photo" || component.role == "image" || component.role == "figure") && style != null ->
            ImageLayoutView(style, layoutStyle, scrollOffset, component)
        component.role == "mosaic" -> MosaicImageLayoutView(navController, component.items, layoutStyle)
        component.text != null && style != null -> SmallImgLayout(style, layoutStyle, textStyle, component, 1.0)
        component.text != null -> renderTextLayoutView(component, textStyle, layoutStyle, isTablet(), 1.0)
        // Children get the same story and scroll offset, so nesting depth follows the story data.
        !component.components.isNullOrEmpty() -> Column { component.components.forEach { StoryComponentItem(it, article, navController, listState, scrollOffset) } }
    }
}
