package unnamed

import android.content.Context
import android.content.res.Configuration
import android.util.Log
import androidx.compose.foundation.layout.e0_2
import androidx.compose.foundation.layout.e_2
import androidx.compose.foundation.layout.q_2
import androidx.compose.foundation.v_2
import androidx.compose.runtime.e2_2
import androidx.compose.runtime.j_2
import androidx.compose.runtime.l_2
import androidx.compose.runtime.o_2
import androidx.compose.runtime.q2_2
import androidx.compose.runtime.v3_2
import androidx.compose.ui.graphics.a4_2
import androidx.compose.ui.graphics.u1_2
import androidx.compose.ui.graphics.z3_2
import androidx.compose.ui.layout.p
import androidx.compose.ui.platform.x0_2
import com.evrorex.edzter.common.models.GetArticle
import com.evrorex.edzter.common.models.TranslatedArticleDetails
import l0.i_2
import textflow.StoryModel

/**
 * Article state lives at file level, so every screen in the process shares one current article
 * until setArticle replaces it.
 */
private var article: GetArticle? = null
fun getArticle(): GetArticle? {
    return article
}
fun setArticle(newArticle: GetArticle?) {
    article = newArticle
}

private var translatedArticle: TranslatedArticleDetails? = null

fun getTranslatedArticleDetails(): TranslatedArticleDetails? {
    return translatedArticle
}
fun setTranslatedArticleDetails(details: TranslatedArticleDetails?) {
    translatedArticle = details
}
private var articleAuthor = ""
private var articleLanguage: String? = ""
private var articleAuthor2: String? = ""
fun setArticleAuthor(value: String?) {
    articleAuthor2 = value
}

/**
 * This setter stores into articleLanguage, not a title field, and setArticleAuthor stores into
 * articleAuthor2.
 */
fun setArticleTitle(value: String?) {
    articleLanguage = value
}

fun setPageTitle(value: String) {
    articleAuthor = value
}
/**
 * firstLoad is never changed in this file, so isFirstLoad returns true unless something else sets
 * it.
 */
private var firstLoad = true

fun isFirstLoad(): Boolean {
    return firstLoad
}

private var articleList: ArrayList<Any> = arrayListOf()

var contentHeight: Float = 0f

var combinedPadding: Float = 0f

fun HeaderCutoutLayout(
    navController: androidx.navigation.i_2,
    style: StoryModel.Component.ComponentStyle.StyleObject,
    layoutStyle: StoryModel.CustomLayoutStyle?,
    scrollState: androidx.compose.foundation.lazy.a0_2,
    scrollOffset: Float,
    composer: l_2,
    changed: Int
) {
    var dirty = changed
    var composer = composer
    composer = composer.i(1023551822)
    if ((changed and 0x30) == 0) {
        dirty = dirty or if (composer.S(style)) {
            0x00000020
        } else {
            0x00000010
        }
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or if (composer.S(layoutStyle)) {
            0x00000100
        } else {
            0x00000080
        }
    }

    // The body is skipped only when neither style nor layoutStyle changed and the composer allows
    // skipping. The other parameters are never compared, so changing only scrollOffset or
    // scrollState does not recompose this header.
    if ((dirty and 0x91) == 0x90 && composer.j()) {
        composer.K()
    } else {
        if (o_2.G()) {
            o_2.S(1023551822, dirty, -1, "HeaderCutoutLayoutView (ArticleScreenView.kt:2369)")
        }
        val url = style.fill.url
        val width = style.fill.width
        val height = style.fill.height
        Log.d("ArticleScreenView", "width & height -> $width , $height")
        val modifierCompanion = androidx.compose.ui.i_2.a_5
        val fillWidth = e0_2.f(modifierCompanion, 0.0f, 1, null)
        // Missing margins default to 10 on both top and bottom, so the header keeps a gap even
        // without a layout style.
        val topMargin = i_2.f(layoutStyle?.margin?.top?.toFloat() ?: 10f)
        val bottomMargin = layoutStyle?.margin?.bottom ?: 10
        val boxModifier = q_2.j(fillWidth, 0.0f, topMargin, 0.0f, i_2.f(bottomMargin.toFloat()), 5, null)
        val alignment = androidx.compose.ui.b_2.a.b()
        composer.z(733328855)
        val measurePolicy = e_2.g(alignment, false, composer, 6)
        composer.z(-1323940314)
        val compositeKeyHash = j_2.a(composer, 0)
        val localMap = composer.p()
        val nodeCompanion = androidx.compose.ui.node.g_2.W
        val factory = nodeCompanion.a()
        val materializer = p.a(boxModifier)
        if (composer.k() !is androidx.compose.runtime.f_2) {
            j_2.b()
        }
        composer.F()
        if (composer.g()) {
            composer.J(factory)
        } else {
            composer.q()
        }
        val updater = v3_2.a(composer)
        v3_2.b(updater, measurePolicy, nodeCompanion.e())
        v3_2.b(updater, localMap, nodeCompanion.g())
        val setKeyHash = nodeCompanion.b()
        if (updater.g() || updater.A() != compositeKeyHash) {
            updater.r(compositeKeyHash)
            updater.m(compositeKeyHash, setKeyHash)
        }
        materializer.invoke(q2_2.a(q2_2.b(composer)), composer, 0)
        composer.z(2058660585)
        val request = coil.request.h_2.a_2(composer.n(x0_2.g()) as Context)
            .d(url)
            .c(true)
            .g(coil.request.a_2.ENABLED)
            .i(com.evrorex.edzter.R.drawable.stories_thumb_placeholder)
            .a()
        val contentScale = androidx.compose.ui.layout.f_2.a.a()
        // Only the width is applied as a fixed size, and only when both width and height are set;
        // otherwise the image fills the available width.
        val sizeModifier = if (style.fill.width != null && style.fill.height != null) {
            println("width & height -> ${style.fill.width} , ${style.fill.height}")
            e0_2.m(
                modifierCompanion,
                i_2.f(style.fill.width!!.toFloat())
            )
        } else {
            e0_2.f(modifierCompanion, 0.0f, 1, null)
        }
        coil.compose.i_2.a(request, null, modifierCompanion.h(sizeModifier), null, null, null, contentScale, 0.0f, null, 0, composer, 1572912, 952)
        composer.R()
        composer.t()
        composer.R()
        composer.R()
        if (o_2.G()) {
            o_2.R()
        }
    }
    val scope = composer.l()
    if (scope != null) {
        scope.a { restartComposer: l_2, _: Int ->
            HeaderCutoutLayout(
                navController,
                style,
                layoutStyle,
                scrollState,
                scrollOffset,
                restartComposer,
                e2_2.a(changed or 1)
            )
        }
    }
}

fun ImageLayoutView(
    component: StoryModel.Component.ComponentStyle.StyleObject,
    layoutStyle: StoryModel.CustomLayoutStyle?,
    scrollOffset: Float,
    currentComponent: StoryModel.Component,
    composer: l_2,
    changed: Int
) {
    var composer = composer
    var dirty = changed
    // The group key passed here must stay stable between compositions; changing it makes the
    // runtime treat this call as a different group and discard remembered state.
    composer = composer.i(-144693511)
    if ((changed and 6) == 0) {
        dirty = dirty or if (composer.S(component)) {
            0x00000004
        } else {
            0x00000002
        }
    }
    if ((changed and 0x0030) == 0) {
        dirty = dirty or if (composer.S(layoutStyle)) {
            0x00000020
        } else {
            0x00000010
        }
    }
    if ((changed and 0x0180) == 0) {
        dirty = dirty or if (composer.b(scrollOffset)) {
            0x00000100
        } else {
            0x00000080
        }
    }
    if ((changed and 0x0c00) == 0) {
        dirty = dirty or if (composer.C(currentComponent)) {
            0x00000800
        } else {
            0x00000400
        }
    }

    // Skipping is allowed only when all four parameters compare unchanged and the composer permits
    // it.
    if ((dirty and 0x0493) == 1170 && composer.j()) {
        composer.K()
    } else {
        if (o_2.G()) {
            o_2.S(-144693511, dirty, -1, "ImageLayoutView (ArticleScreenView.kt:2987)")
        }
        val url = component.fill.url

        val height = component.fill.height
        if (height != null) {
            // The computed height is thrown away, so fill.height never sizes the image; only
            // fill.width does, as seen where sizeModifier is built.
            i_2.f(if (height > 100) height * 0.8f else height.toFloat())
        } else {
            i_2.f(100f)
        }

        val configuration = composer.n(x0_2.f()) as Configuration
        // Parallax strength depends on orientation: 1.5x the behavior factor in landscape, 2.5x
        // otherwise, with a missing factor counted as 1. A factor of 2 gives 3.0 in landscape and
        // 5.0 in portrait.
        val parallaxFactor = if (currentComponent.behavior?.type == "parallax") {
            when (configuration.orientation) {
                Configuration.ORIENTATION_LANDSCAPE -> 1.5f * (currentComponent.behavior?.factor
                    ?: 1f)
                else -> 2.5f * (currentComponent.behavior?.factor
                    ?: 1f)
            }
        } else {
            // A factor of 0 also means the layer block below leaves the layer untouched, because
            // it checks the behavior type again.
            0f
        }

        val topMargin = layoutStyle?.margin?.top ?: 10

        val bottomMargin = layoutStyle?.margin?.bottom ?: 10

        // This writes the file-level combinedPadding, so the last ImageLayoutView to compose sets
        // the value every reader sees. Margins of 10 and 10 give 20.
        combinedPadding = i_2.f((topMargin + bottomMargin).toFloat())
        val modifierCompanion = androidx.compose.ui.i_2.a_5
        val wrapHeight = e0_2.o(modifierCompanion, null, false, 3, null)
        composer.z(-1869235836)
        // Bit 0x100 in dirty means scrollOffset changed, so the layer block is rebuilt whenever
        // the offset, the component or the parallax factor changes; otherwise the cached lambda
        // would keep reading a stale scrollOffset.
        val invalid = ((dirty and 0x380) == 256) or composer.C(currentComponent) or composer.b(parallaxFactor)
        var layerBlock = composer.A()
        if (invalid || layerBlock == l_2.a.a()) {
            layerBlock = { layer: a4_2 ->
                // Apply graphicsLayer based on scrollOffset and parallaxFactor, if behavior is parallax
                if (currentComponent.behavior?.type == "parallax") {
                    layer.d(scrollOffset)
                    // Alpha rises as the scaled offset runs from 0 to 500. With factor 2.5 and
                    // scrollOffset 100 the input is 250, which interpolates to 0.5 before
                    // remember(1f, 0.1f) is applied.
                    layer.setAlpha((parallaxFactor * scrollOffset).interpolate(0f, 500f, 0f, 1f).remember(1f, 0.1f))
                    // Scale grows from 1.0 at offset 0 to 1.1 at offset 500, so an offset of 250
                    // scales the image to 1.05.
                    layer.h(scrollOffset.interpolate(0f, 500f, 1f, 1.1f))
                }
            }
            composer.r(layerBlock)
        }
        @Suppress("UNCHECKED_CAST")
        val graphicsBlock = layerBlock as (a4_2) -> Unit
        composer.R()
        val layered = z3_2.a(wrapHeight, graphicsBlock)
        val padded = q_2.j(
            layered,
            0.0f,
            i_2.f(layoutStyle?.margin?.top?.toFloat() ?: 10f),
            0.0f,
            i_2.f(layoutStyle?.margin?.bottom?.toFloat() ?: 10f),
            5,
            null
        )
        composer.z(-1869215147)
        var sizeCallback = composer.A()
        val composerCompanion = l_2.a
        // The size callback is remembered once with no keys, which works only because it writes to
        // the file-level contentHeight and captures no parameters.
        if (sizeCallback == composerCompanion.a()) {
            // remembers the measured image height
            sizeCallback = { size: l0.s_2 ->
                contentHeight = i_2.f(l0.s_2.f(size.j()).toFloat())
                println("Actual image size: width = ${l0.s_2.g(size.j())}, height = ${l0.s_2.f(size.j())}")
            }
            composer.r(sizeCallback)
        }
        @Suppress("UNCHECKED_CAST")
        val onSizeChanged = sizeCallback as (l0.s_2) -> Unit
        composer.R()
        val boxModifier = androidx.compose.ui.layout.h0_2.a(padded, onSizeChanged)
        composer.z(733328855)
        val measurePolicy = e_2.g(androidx.compose.ui.b_2.a.h(), false, composer, 0)
        composer.z(-1323940314)
        val compositeKeyHash = j_2.a(composer, 0)
        val localMap = composer.p()
        val nodeCompanion = androidx.compose.ui.node.g_2.W
        val factory = nodeCompanion.a()
        val materializer = p.a(boxModifier)
        if (composer.k() !is androidx.compose.runtime.f_2) {
            j_2.b()
        }
        composer.F()
        if (composer.g()) {
            composer.J(factory)
        } else {
            composer.q()
        }
        val updater = v3_2.a(composer)
        v3_2.b(updater, measurePolicy, nodeCompanion.e())
        v3_2.b(updater, localMap, nodeCompanion.g())
        val setKeyHash = nodeCompanion.b()
        if (updater.g() || updater.A() != compositeKeyHash) {
            updater.r(compositeKeyHash)
            updater.m(compositeKeyHash, setKeyHash)
        }
        materializer.invoke(q2_2.a(q2_2.b(composer)), composer, 0)
        composer.z(2058660585)
        val request = coil.request.h_2.a_2(composer.n(x0_2.g()) as Context)
            .d(url)
            .c(true)
            .g(coil.request.a_2.ENABLED)
            .i(com.evrorex.edzter.R.drawable.stories_thumb_placeholder)
            .a()
        val contentScale = androidx.compose.ui.layout.f_2.a.a()
        // The sizing rule matches HeaderCutoutLayout: a fixed width when both dimensions exist,
        // otherwise full width.
        val sizeModifier = if (component.fill.width != null && component.fill.height != null) {
            println("width & height -> ${component.fill.width} , ${component.fill.height}")
            e0_2.m(
                modifierCompanion,
                i_2.f(component.fill.width!!.toFloat())
            )
        } else {
            e0_2.f(modifierCompanion, 0.0f, 1, null)
        }
        val imageModifier = modifierCompanion.h(sizeModifier)
        composer.z(1028852389)
        var stateCallback = composer.A()
        if (stateCallback == composerCompanion.a()) {
            // A no-op state listener is remembered once so the image call gets the same lambda
            // instance on every recomposition.
            stateCallback = { _: coil.compose.b_2.c_2.d_2 -> }
            composer.r(stateCallback)
        }
        @Suppress("UNCHECKED_CAST")
        val onState = stateCallback as (coil.compose.b_2.c_2.d_2) -> Unit
        composer.R()
        coil.compose.i_2.b(request, null, imageModifier, null, null, null, null, onState, null, null, contentScale, 0.0f, null, 0, composer,
            12582960, 6, 15224)
        composer.R()
        composer.t()
        composer.R()
        composer.R()
        if (o_2.G()) {
            o_2.R()
        }
    }
    val scope = composer.l()
    if (scope != null) {
        // The restart lambda passes the original changed flags with bit 1 set, forcing
        // re-evaluation of the parameters on recomposition.
        scope.a { restartComposer: l_2, _: Int ->
            ImageLayoutView(
                component,
                layoutStyle,
                scrollOffset,
                currentComponent,
                restartComposer,
                e2_2.a(changed or 1)
            )
        }
    }
}

fun addStickyDivider(
    components: List<StoryModel.Component>,
    storyModelClass: StoryModel,
    composer: l_2,
    changed: Int
) {
    var composer = composer
    composer = composer.i(516378196)
    var dirty = if ((changed and 6) == 0) {
        (if (composer.C(components)) 4 else 2) or changed
    } else {
        changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or if (composer.C(storyModelClass)) 32 else 16
    }
    // Skipping requires both the component list and the story model to be equal by value to the
    // previous ones.
    if ((dirty and 0x13) == 18 && composer.j()) {
        composer.K()
    } else {
        if (o_2.G()) {
            o_2.S(516378196, dirty, -1, "addStickyDivider (ArticleScreenView.kt:3069)")
        }
        // Each component opens and closes its own column group inside the loop, so every start
        // call below must be matched by its end calls before the next iteration, or the slot table
        // goes out of balance.
        for (component in components) {
            val layout = component.layout
            // Reference layouts are looked up by key in the story's layouts and custom layouts are
            // converted directly; any other layout kind renders with no style.
            val layoutStyle = when (layout) {
                is StoryModel.Component.Layout.Reference -> findLayoutStyle(storyModelClass.componentLayouts, layout.key)
                is StoryModel.Component.Layout.Custom -> customLayoutStyle(layout)
                else -> null
            }
            // sticky layouts get no horizontal padding
            val padding = if (layoutStyle?.sticky == true) {
                val modifierCompanion = androidx.compose.ui.i_2.a_5
                val none = 0f
                q_2.i(modifierCompanion, i_2.f(none), i_2.f(none), i_2.f(none), i_2.f(none))
            } else {
                val modifierCompanion = androidx.compose.ui.i_2.a_5
                val horizontal = 25f
                val none = 0f
                q_2.i(modifierCompanion, i_2.f(horizontal), i_2.f(none), i_2.f(horizontal), i_2.f(none))
            }
            val columnModifier = padding.h(
                androidx.compose.foundation.f_2.d(
                    androidx.compose.ui.i_2.a_5,
                    if (v_2.a(composer, 0)) u1_2.b.a() else u1_2.b.g(),
                    null,
                    2,
                    null
                )
            )
            composer.z(-483455358)
            val measurePolicy = androidx.compose.foundation.layout.i_2.a(
                androidx.compose.foundation.layout.a_2.a.f(),
                androidx.compose.ui.b_2.a.e(),
                composer,
                0
            )
            composer.z(-1323940314)
            val compositeKeyHash = j_2.a(composer, 0)
            val localMap = composer.p()
            val nodeCompanion = androidx.compose.ui.node.g_2.W
            val factory = nodeCompanion.a()
            val materializer = p.a(columnModifier)
            if (composer.k() !is androidx.compose.runtime.f_2) {
                j_2.b()
            }
            composer.F()
            if (composer.g()) {
                composer.J(factory)
            } else {
                composer.q()
            }
            val updater = v3_2.a(composer)
            v3_2.b(updater, measurePolicy, nodeCompanion.e())
            v3_2.b(updater, localMap, nodeCompanion.g())
            val setKeyHash = nodeCompanion.b()
            if (updater.g() || updater.A() != compositeKeyHash) {
                updater.r(compositeKeyHash)
                updater.m(compositeKeyHash, setKeyHash)
            }
            materializer.invoke(q2_2.a(q2_2.b(composer)), composer, 0)
            composer.z(2058660585)
            ComponentContent(component.content, layoutStyle, composer, 0)
            composer.R()
            composer.t()
            composer.R()
            composer.R()
        }
        if (o_2.G()) {
            o_2.R()
        }
    }
    val scope = composer.l()
    if (scope != null) {
        scope.a { restartComposer: l_2, _: Int ->
            addStickyDivider(components, storyModelClass, restartComposer, e2_2.a(changed or 1))
        }
    }
}
