package unnamed

import android.content.Context

import androidx.activity.compose.f_2
import androidx.compose.animation.d_2
import androidx.compose.foundation.layout.e0_2
import androidx.compose.foundation.lazy.a0_2
import androidx.compose.foundation.lazy.b_2
import androidx.compose.foundation.lazy.w_2
import androidx.compose.foundation.lazy.x_2
import androidx.compose.runtime.internal.c_2
import androidx.compose.runtime.l_2
import androidx.compose.runtime.o1_2
import androidx.compose.runtime.o_2
import androidx.compose.runtime.q3_2
import androidx.compose.ui.i_2
import androidx.compose.ui.platform.x0_2
import androidx.navigation.g_2
import androidx.navigation.s_2

import com.evrorex.edzter.common.models.UserDetails
import com.evrorex.edzter.newstoryreader.AdItem
import com.evrorex.edzter.newstoryreader.MoreStoriesItem
import com.evrorex.edzter.newstoryreader.MoreStoriesTitle
import com.evrorex.edzter.newstoryreader.MoreStoryView
import com.evrorex.edzter.newstoryreader.MoreTitleView
import com.evrorex.edzter.newstoryreader.NonInstantiable
import com.evrorex.edzter.newstoryreader.RelatedStoriesItem
import com.evrorex.edzter.newstoryreader.RelatedStoryItemsView
import com.evrorex.edzter.newstoryreader.relatedTitleView

import app.database.MagazineDatabase

import textflow.StoryModel

/**
 * Compose content for a navigation destination: draws the article as one lazy list made of a
 * header, the article's components, the extra items and then the deduplicated related-story
 * entries.
 */
internal class ArticleLazyContent(
    private val article: StoryModel
,
    private val isDarkMode: Boolean
,
    private val listState: a0_2
,
    private val navController: s_2
,
    private val scrollState: q3_2
,
    private val items: List<Any>
,
    private val pageTitle: String
,
    private val context: Context
,
    private val backDispatcher: f_2
,
    private val relatedStoryIds: ArrayList<*>
,
    private val moreStoriesFlow: o1_2
,
    private val moreStoriesAPIList: o1_2
,
    private val relatedStoriesAPIList: o1_2
,
    private val headerState: o1_2
,
    private val itemState: o1_2
,
    private val lookupState: o1_2
) : Function4<d_2, g_2, l_2, Int, Unit> {
    override fun invoke(p1: d_2, p2: g_2, p3: l_2, p4: Int) {
        renderComposable(p1, p2, p3, p4)
    }

    fun renderComposable(composable: d_2, it: g_2, composer: l_2, changed: Int) {
        if (o_2.G()) {
            o_2.S(
                1861273772, changed, -1,
                "MyAppContent.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ArticleScreenView.kt:1142)"
            )
        }
        // Fill-max-size modifier; the background colour follows the document's component theme and
        // switches with dark mode.
        val sizeModifier = e0_2.f(i_2.a_5, 0f, 1, null)
        val documentStyle = article.documentStyle
        val backgroundModifier = androidx.compose.foundation.f_2.d(
            sizeModifier,
            getAdaptedColor(documentStyle?.componentThemeStyle, isDarkMode, composer, 0),
            null,
            2,
            null
        )
        val lazyListState = listState
        // The list-building lambda is remembered and rebuilt only when one of the keyed inputs
        // changes. headerState, itemState and lookupState are not part of the key, so they are
        // read from the lambda captured at that point.
        composer.z(1532328865)
        var articleChanged = composer.C(article)
        val anyChanged =
            articleChanged or composer.C(navController) or composer.S(listState) or composer.S(scrollState) or composer.C(items) or
                    composer.S(pageTitle) or composer.C(context) or composer.C(backDispatcher) or composer.C(
                relatedStoryIds
            ) or
                    composer.S(moreStoriesFlow) or composer.S(moreStoriesAPIList) or composer.S(relatedStoriesAPIList)
        var remembered = composer.A()
        // On the first composition the slot is still empty, so the lambda is always created once
        // even if no input changed.
        if (anyChanged || remembered === l_2.a.a()) {
            val function1 = { lazyListScope: x_2 ->
                buildLazyColumn(
                    article,
                    items,
                    relatedStoryIds,
                    moreStoriesFlow,
                    moreStoriesAPIList,
                    relatedStoriesAPIList,
                    headerState,
                    itemState,
                    lookupState,
                    navController,
                    listState,
                    scrollState,
                    context,
                    pageTitle,
                    backDispatcher,
                    lazyListScope
                )
            }
            composer.r(function1)
            remembered = function1
        }
        composer.R()
        androidx.compose.foundation.lazy.a_2.a(
            backgroundModifier,
            lazyListState,
            null,
            false,
            null,
            null,
            null,
            false,
            remembered as (x_2) -> Unit,
            composer,
            0,
            252
        )
        if (o_2.G()) {
            o_2.R()
        }
    }

    private fun buildLazyColumn(
        article: StoryModel,
        items: List<Any>,
        relatedStoryIds: ArrayList<*>,
        moreStoriesFlow: o1_2,
        moreStoriesAPIList: o1_2,
        relatedStoriesAPIList: o1_2,
        headerState: o1_2,
        itemState: o1_2,
        lookupState: o1_2,
        navController: s_2,
        listState: a0_2,
        scrollState: q3_2,
        context: Context,
        pageTitle: String,
        backDispatcher: f_2,
        lazyColumn: x_2
    ) {
        // The header is a single item placed ahead of every component.
        w_2.a(
            lazyColumn,
            null,
            null,
            c_2.c(1270828917, true, ArticleHeaderLambda(article, headerState)),
            3,
            null
        )
        // A story with null components gets no component rows, but the header still shows.
        val list = article.components ?: emptyList()
        lazyColumn.b(
            list.size,
            null,
            ItemLookupLambda(list),
            c_2.c(
                -1091073711,
                true,
                StoryItemLookupLambda(
                    list,
                    article,
                    navController,
                    listState,
                    itemState,
                    headerState,
                    scrollState,
                    lookupState
                )
            )
        )
        // Extra items come after the article components and render through their own content
        // lambda.
        lazyColumn.b(
            items.size,
            null,
            ContentTypeLambdaAlt(VoidResultLambda, items),
            c_2.c(
                -632812321,
                true,
                StoryItemContentLambda(items, pageTitle, context, backDispatcher)
            )
        )
        // Duplicates are dropped before counting, so the item count and every index below refer to
        // this deduplicated list and not to relatedStoryIds.
        val massage = relatedStoryIds.distinct()
        lazyColumn.b(
            massage.size,
            null,
            ItemLookupLambdaAlt(massage),
            c_2.c(
                -1091073711,
                true,
                { itemScope: b_2, index: Int, composer: l_2, changed: Int ->
                    var dirty = if (changed and 14 == 0) {
                        (if (composer.S(itemScope)) 4 else 2) or changed
                    } else {
                        changed
                    }
                    // Dirty bits: 4 or 2 say whether the item scope changed, 32 or 16 whether the
                    // index changed. The 731 == 146 test skips recomposition when neither changed.
                    if (changed and 112 == 0) {
                        dirty = dirty or (if (composer.d(index)) 32 else 16)
                    }
                    if (dirty and 731 == 146 && composer.j()) {
                        composer.K()
                    } else {
                        if (o_2.G()) {
                            o_2.S(
                                -1091073711, dirty, -1,
                                "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:183)"
                            )
                        }
                        // Entries that match none of the four known types fall through to an empty
                        // group and draw nothing.
                        val nonInstantiable = massage[index] as NonInstantiable?
                        composer.z(1497554493)
                        if (nonInstantiable is MoreStoriesTitle) {
                            composer.z(1497422091)
                            composer.z(741037672)
                            // The database handle is opened once per item slot and kept across
                            // recompositions. It is not reopened, even if the context changes.
                            var magDB3 = composer.A()
                            if (magDB3 === l_2.a.a()) {
                                val magDB = MagazineDatabase(context).open()
                                composer.r(magDB)
                                magDB3 = magDB
                            }
                            val magDB2 = magDB3 as MagazineDatabase
                            composer.R()
                            composer.z(741040951)
                            // User details are read a single time and remembered, so a later login
                            // is not seen here until the slot is recreated. The value may be null.
                            var userDetailsState = composer.A()
                            if (userDetailsState === l_2.a.a()) {
                                val userDetails = magDB2.getUserDetails()
                                composer.r(userDetails)
                                userDetailsState = userDetails
                            }
                            val details = userDetailsState as UserDetails?
                            composer.R()
                            MoreTitleView(
                                composer.n(x0_2.g()) as Context,
                                nonInstantiable,
                                LoginCheckAction(details, magDB2, context),
                                composer,
                                0
                            )
                            composer.R()
                        } else if (nonInstantiable is MoreStoriesItem) {
                            composer.z(1502001690)
                            // Both the More and Related branches size their plan from
                            // moreStoriesFlow. The Related branch then opens through
                            // relatedStoriesAPIList.
                            val moreStoriesPlan =
                                countMoreStories(moreStoriesFlow.getValue_2() as List<*>, index)
                            val context2: Context = composer.n(x0_2.g()) as Context
                            val opener = MoreStoriesOpener(context, moreStoriesAPIList, moreStoriesPlan)
                            MoreStoryView.MoreStoryComposeView(
                                context2,
                                nonInstantiable as MoreStoriesItem,
                                moreStoriesPlan,
                                opener,
                                composer,
                                0
                            )
                            composer.R()
                        } else if (nonInstantiable is AdItem) {
                            composer.z(1505253249)
                            relatedTitleView(
                                composer.n(x0_2.g()) as Context,
                                nonInstantiable as AdItem,
                                composer,
                                0
                            )
                            composer.R()
                        } else if (nonInstantiable is RelatedStoriesItem) {
                            composer.z(1505677763)
                            val relatedStoriesPlan =
                                countRelatedArticles(
                                    moreStoriesFlow.getValue_2() as List<*>,
                                    index
                                )
                            val context3: Context = composer.n(x0_2.g()) as Context
                            val opener2 = MoreStoriesOpenerQuiet(context, relatedStoriesAPIList, relatedStoriesPlan)
                            RelatedStoryItemsView(
                                context3,
                                nonInstantiable as RelatedStoriesItem,
                                relatedStoriesPlan,
                                opener2,
                                composer,
                                0
                            )
                            composer.R()
                        } else {
                            composer.z(1508405050)
                            composer.R()
                        }
                        composer.R()
                        if (o_2.G()) {
                            o_2.R()
                        }
                    }
                }
            )
        )
    }
}
