@file:JvmName("ArticleScreenViewKt")

package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BrowseGallery
import androidx.compose.material.icons.filled.Photo
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import articlemodel.ContentItem
import coil.compose.AsyncImage
import coil.compose.SubcomposeAsyncImage
import coil.compose.SubcomposeAsyncImageContent
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.size.Size
import com.evrorex.edzter.R
import com.evrorex.edzter.common.models.GetArticle
import newstoryreader.StoryModelClassNew.Component
import newstoryreader.StoryModelClassNew.Component.ComponentStyle.StyleObject
import newstoryreader.StoryModelClassNew.Component.ComponentStyle.StyleString
import newstoryreader.StoryModelClassNew.Component.LayoutValue
import newstoryreader.StoryModelClassNew.ComponentLayout
import newstoryreader.StoryModelClassNew.ComponentTextStyle
import newstoryreader.StoryModelClassNew.Layouts
import newstoryreader.StoryModelClassNew.Style
import kotlin.math.abs

/**
 * Set by nothing in this file; kept at file scope so it outlives recomposition.
 */
private var currentArticle: GetArticle? = null

/**
 * Shared across every header on screen: headerCutoutLayoutView writes the viewport height here
 * during composition and the "header" branch reads it later, so a header composed before any
 * cutout sees 0 and gets a height of -50.dp.
 */
private var contentHeight = 0f
/**
 * Only ever read as a y offset for the header gradient box; it stays 0.dp unless something else
 * assigns it.
 */
private var combinedPadding = 0.dp

/**
 * Renders a list of story components recursively, one layout per "type". Each call passes the same
 * style, layout and state maps down unchanged, so a child's look depends only on its own keys into
 * those maps.
 */
@Composable
fun DynamicLayoutViewPhone(components: List<Component>?, componentTextStyles: Map<String, ComponentTextStyle>, componentStyles: Map<String, Style>, componentLayouts: Map<String, ComponentLayout>, navController: NavController, layouts: Layouts, scrollState: LazyListState, parentWidth: Float, level: Int, sectionComponent: MutableState<Component?>, fontScale: Double) {


    // A null list renders nothing; an empty list also renders nothing.
    components?.forEach { component ->
        Log.d("@@@","component value "+component.type)
        val styleId = component.textStyle
        // A missing or unknown text-style key yields null, and text layouts then fall back to
        // their own defaults.
        val style: ComponentTextStyle? = styleId?.let { getComponentTextStyle(componentTextStyles, it) }



        // A string layout is a key into the shared layout map; an object layout carries its own
        // x/y/w/h entries and is turned into a ComponentLayout on every recomposition.
        val layout = when (val styleValue = component.layout) {
            is LayoutValue.LayoutString -> {
                // ✅ Predefined layout case
                getComponentLayout(componentLayouts, styleValue.key)
            }
            is LayoutValue.LayoutObject -> {
                // ✅ Custom layout case
                buildCustomLayout(styleValue)
            }
            null -> {
                // ✅ No custom layout
                null
            }
            else -> null
        }

        // Tablet width is half of layouts.width and phone width is a quarter, so a width of 800
        // gives 400.dp or 200.dp. A null width gives 0.dp.
        val actualWidth = if (isTablet()){
            layouts.width?.let { it.dp / 2 } ?: 0.dp
        }else{
            layouts.width?.let { it.dp / 4 } ?: 0.dp
        }
        // Full-width components sit flush with the screen edges; everything else gets 25.dp side
        // margins.
        val modifier: Modifier = if (layout?.fullWidth == true) {
            Modifier.padding(
                start = 0.dp,
                top = 0.dp,
                bottom = 0.dp,
                end = 0.dp
            )
        } else {
            Modifier.padding(start = 25.dp, top = 0.dp, bottom = 0.dp, end = 25.dp)
        }


        // Unknown types render nothing here, but their children are still drawn by the block after
        // this when.
        when(component.type){


            "section" ->{
                // Writing the section into shared state lets a later "header" in the same pass
                // read its style for the gradient. The value is replaced by whichever section is
                // composed last.
                sectionComponent.value = component
                // Each child is rendered through its own single-item call so it gets its own
                // layout and margin lookup.
                Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.TopCenter) {
                    component.children?.forEach { child ->
                        DynamicLayoutViewPhone(listOf(child),
                            componentTextStyles,
                            componentStyles,
                            componentLayouts,
                            navController,
                            layouts,
                            scrollState,
                            parentWidth,
                            level,
                            sectionComponent,
                            fontScale)
                    }
                }
            }

            "container" -> {

                // An inline style object is used as is; a string style is looked up in
                // componentStyles and may resolve to null.
                val shapeColor = when {
                    component.style is StyleObject -> component.style
                    component.style is StyleString -> componentStyles[(component.style as StyleString).key]
                    else -> null
                }

                var containerModifier = modifier
                    .fillMaxWidth()
                    .padding(bottom = 15.dp)


                // A resolved Style paints a solid colour, defaulting to black; an inline
                // StyleObject always paints a transparent-to-black vertical gradient, whatever its
                // contents.
                containerModifier = when {
                    shapeColor is Style -> {
                        containerModifier.background(colorFromHex(shapeColor.color ?: "#000000"))
                    }
                    shapeColor is StyleObject -> {

                        containerModifier.background(  Brush.verticalGradient(
                            listOf(Color.Transparent, Color.Black.copy(alpha = 1f))))

                    }

                    else -> containerModifier
                }

                Column(modifier = containerModifier) {
                    println("Hit")
                    component.children?.forEach { child ->

                        DynamicLayoutViewPhone(listOf(child),
                            componentTextStyles,
                            componentStyles,
                            componentLayouts,
                            navController,
                            layouts,
                            scrollState,
                            parentWidth,
                            level,
                            sectionComponent,
                            fontScale)
                    }
                }
            }


            "illustrator",
            "author",
            "byline",
            "Byline",
            "Photographer",
            "Quote",
            "ArticleTitle" ,
            "title",
            "heading",
            "heading1",
            "heading2",
            "sidebar-title",
            "description",
            "intro",
            "body",
            "caption",
            "pullquote",
            -> {
                // All text-like types share one renderer; the type strings are matched
                // case-sensitively, which is why "byline" and "Byline" are both listed.
                Box(modifier = modifier) {
                    Row {
                        textComponentLayout(component, style, layout, isTablet(), fontScale)
                    }
                }
            }

            "figure" -> {
                Column(modifier = modifier) {
                    // layout is asserted non-null, so a figure with no layout, or with a layout
                    // key missing from componentLayouts, throws here.
                    figureImageLayout(
                        navController = navController,
                        imageUrl = component.content,
                        layout = layout!!
                    )
                }
            }

            "header" -> {
                Box(
                    modifier = modifier.fillMaxWidth(),
                    contentAlignment = Alignment.TopCenter,
                ) {
                    // A header must carry an inline style object; a string style or null throws
                    // ClassCastException at this cast.
                    val headerImageStyle = component.style as StyleObject
                    headerLayoutView(headerImageStyle, layout, parentWidth, component)

                    // Takes the gradient source from the last section seen: its inline style, or
                    // the Style its key names in componentStyles.
                    val nextComp = sectionComponent.value?.style as? StyleObject
                        ?: (sectionComponent.value?.style as? StyleString)?.key
                            ?.let { componentStyles[it] }

                    val next = advanceComponent(0,0, component)
                   // Draws the gradient strip only when advanceComponent returns a component of
                   // the same type as this header; a null next type becomes "" and never matches.
                   if (  component.type == next.type.orEmpty()   ) {
                       Box(modifier = modifier.then(
                           Modifier
                               .fillMaxSize()
                               .height((contentHeight / 4 - 50).dp)
                               .offset(x = 0.dp, y = combinedPadding)
                               .then(
                                   (nextComp as? Style)?.let { colorBg ->
                                       val colors = mutableListOf<Color>(Color.Transparent)
                                       // The gradient starts transparent and runs through the
                                       // style's colours at full opacity, so content above fades
                                       // into the section colour.
                                       colors.addAll(
                                           colorBg.gradient?.colors?.map {
                                               colorFromHex(it.color).copy(alpha = 1f)
                                           } ?: listOf()
                                       )
                                       // With no gradient colours the list holds only Transparent,
                                       // giving a one-colour brush.
                                       Modifier.background(Brush.verticalGradient(colors.toList()))
                                   } ?: Modifier // ✅ empty modifier when there is no gradient style
                               )
                       )
                       )

                   }

                }
            }

            "divider" -> {
                Column(modifier = modifier) {
                    DividerView(component.divider, layout)
                }
            }

            "gallery" -> {
                Column(modifier = modifier) {
                    galleryImageLayout(
                        navController = navController,
                        components = component.items,
                        layout = layout
                    )
                }
            }

            "dropImage" -> {
                Column(modifier = modifier) {
                    val imgStyleOrRef = component.style
                    when (imgStyleOrRef) {
                        is StyleObject -> smallImgLayout(imgStyleOrRef, layout, style, component, fontScale)
                        is StyleString -> {

                        }
                        null -> {

                        }
                    }
                }
            }


            "mosaic" -> {
                Column(modifier = modifier) {
                    MosaicImageLayout(
                        navController = navController,
                        components = component.items,
                        layout = layout
                    )
                }
            }

            "headerCutout" -> {
                Column(modifier = modifier) {
                    val imgStyleOrRef = component.style
                    when (imgStyleOrRef) {
                        is StyleObject -> headerCutoutLayoutView(navController, imgStyleOrRef, layout, scrollState, parentWidth)
                        is StyleString -> imgStyleOrRef.key
                        else -> {

                        }
                    }
                }
            }

            else -> {

            }
        }

        // Sections and containers already rendered their children above; skipping them here stops
        // those children from being drawn twice.
        if(component.type != "section" && component.type != "container"){

            component.children?.let { childComponents ->
                Column(modifier = modifier) {

                    // Unlike the section and container branches, the children are passed as one
                    // list and share a single Column.
                    DynamicLayoutViewPhone(childComponents,
                        componentTextStyles,
                        componentStyles,
                        componentLayouts,
                        navController,
                        layouts,
                        scrollState,
                        parentWidth,
                        level,
                        sectionComponent,
                        fontScale)
                }
            }


        }

    }
}

/**
 * Converts an inline layout object into the same keyed-map shape as a predefined layout, so later
 * code reads "x", "y", "w" and "h" the same way for both.
 */
fun buildCustomLayout(layoutObject: LayoutValue.LayoutObject): ComponentLayout {
    val customLayout = layoutObject.customLayout

    // Build an x/y/w/h map for each custom layout entry
    val combined = customLayout!!.mapNotNull { (key, record) ->
        record?.let {
            // Null entries are dropped, and inside each entry only String or Number values are
            // kept, so a missing coordinate is absent from the map rather than null.
            key to mapOf(
                "x" to it.x,
                "y" to it.y,
                "w" to it.width,
                "h" to it.height
            ).filterValues { it is String || it is Number }
        }
    }.toMap()

    // customLayout is asserted non-null above, so a layout object without it throws.
    return ComponentLayout(combined)
}

fun getComponentTextStyle(componentTextStyles: Map<String, ComponentTextStyle>, id: String): ComponentTextStyle? {
    return componentTextStyles[id]
}

fun getComponentLayout(componentLayouts: Map<String, ComponentLayout>, id: String): ComponentLayout? {
    return componentLayouts[id]
}

/**
 * Uses the usual 600dp smallest-width threshold, so the result does not change with orientation.
 */
@Composable
fun isTablet(): Boolean {
    val smallestWidthDp = LocalConfiguration.current.smallestScreenWidthDp.dp
    return smallestWidthDp >= 600.dp
}

@Composable
fun colorFromHex(hex: String): Color {
    // Remove the '#' if present
    val hexCode = hex.removePrefix("#")
    // Each channel is parsed as base 16; a non-hex character throws NumberFormatException rather
    // than falling through to the transparent case.
    val argb = when (hexCode.length) {
        // Each digit is doubled, so "#f80" becomes ff, 88, 00, that is 0xFFFF8800.
        3 -> {
            // For 3-digit hexadecimal (RGB)
            val r = hexCode[0].toString().repeat(2).toLong(16)
            val g = hexCode[1].toString().repeat(2).toLong(16)
            val b = hexCode[2].toString().repeat(2).toLong(16)
            (0xFFL shl 24) or (r shl 16) or (g shl 8) or b // Full Alpha
        }
        6 -> {
            // For 6-digit hexadecimal (RRGGBB)
            val r = hexCode.substring(0, 2).toLong(16)
            val g = hexCode.substring(2, 4).toLong(16)
            val b = hexCode.substring(4, 6).toLong(16)
            (0xFFL shl 24) or (r shl 16) or (g shl 8) or b // Full Alpha
        }
        // Eight digits are read as alpha first, so "80FF0000" is half-transparent red.
        8 -> {
            // For 8-digit hexadecimal (AARRGGBB)
            val a = hexCode.substring(0, 2).toLong(16)
            val r = hexCode.substring(2, 4).toLong(16)
            val g = hexCode.substring(4, 6).toLong(16)
            val b = hexCode.substring(6, 8).toLong(16)
            (a shl 24) or (r shl 16) or (g shl 8) or b
        }
        else -> {
            // Unsupported length: fully transparent
            0L
        }
    }
    // argb is a Long, which selects the packed-ARGB Color constructor; an unsupported length gives
    // 0, which is fully transparent.
    return Color(argb)
}

/**
 * Draws a header banner whose left, centre or right placement comes from the layout's "x"
 * percentage, with the title and subtitle laid over a gradient border, a cover image or a solid
 * colour.
 */
@Composable
fun headerCutoutLayoutView(
    navController: NavController,
    headerBg: StyleObject,
    layout: ComponentLayout?,
    scrollState: LazyListState,
    parentWidth: Float
) {
    // Read once per context; a font-size change made while this is on screen is not picked up
    // until the context changes.
    val fontScaleValue by remember(navController.context) {
        mutableStateOf(
            navController.context
                .getSharedPreferences("fontSizePref", Context.MODE_PRIVATE)
                .getFloat("fontSize", 1f)
        )
    }
    val isTablet = isTablet()
    // On a phone this caps the width at 1f, so every width derived from it is at most 1 pixel or
    // dp.
    val adjustedWidth = parentWidth.coerceAtMost(if (isTablet) 700f else 1f)

    // Layout values are percentage strings such as "40%"; a numeric value fails the String cast
    // and is treated as 0.
    val x = (layout?.getMap()?.get("x") as? String)
        ?.removeSuffix("%")
        ?.toFloatOrNull() ?: 0f

    val width = (layout?.getMap()?.get("w") as? String)
        ?.removeSuffix("%")
        ?.toFloatOrNull() ?: 0f

    val height = (layout?.getMap()?.get("h") as? String)
        ?.removeSuffix("%")
        ?.toFloatOrNull() ?: 0f


    // Converts a width percentage into a dp amount for the title's end padding: "40%" gives
    // 0.4.dp.
    val stillPadding = width  / 100

    val headerModifier = Modifier
        .fillMaxWidth()
        .padding(start = 0.dp, top = 0.dp, bottom = 0.dp, end = 0.dp)

    // Written during composition from the list's viewport; this is 0 on the first frame, before
    // the list has been measured.
    contentHeight = scrollState.layoutInfo.viewportSize.height.toFloat()


    // Non-gradient headers are pushed down by a quarter of the viewport less 50dp. For a 2000px
    // viewport that is 450, applied as dp, not px.
    Box(modifier = Modifier
        .fillMaxWidth()
        .offset(
            y = if (headerBg.isGradient != true) {
                (contentHeight / 4 - 50).dp
            } else {
                0.dp
            }
        )
        .then(
            if (headerBg.isGradient == true) {
                // Gradient headers get only a frame: an 8.5.dp border from grey to the background
                // colour, with no fill.
                Modifier
                    .border(
                        width = 8.5.dp,
                        brush = Brush.verticalGradient(
                            listOf(
                                Color.Gray.copy(0.5f),
                                colorFromHex("${headerBg.backgroundColor}")
                            )
                        ),
                        shape = RectangleShape
                    )
            } else Modifier.then(
                if (headerBg.imageUrl != null) {
                    // An image URL takes priority over the background colour.
                    Modifier.coverImage2(navController, layout)
                } else {
                    // A null backgroundColor is interpolated as the string "null" in the border
                    // above; here it is passed straight to colorFromHex.
                    val bgColor = colorFromHex(headerBg.backgroundColor)
                    Modifier.fillMaxWidth().background(
                        bgColor, shape = RectangleShape

                    )
                }
            )
        )
    ){
        val fontColor = colorFromHex(headerBg.fontColor?:"#000000")
        // Only headers of type "image" draw any text or banner; other types show just the
        // background box.
        if (headerBg.type == "image") {
            Row(
                modifier = headerModifier,
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // The x bands are 0–25 for left and 35–45 for centre; values between 25 and 35
                // fall through to the right-hand case.
                Column(
                    modifier = Modifier
                        .then(
                            when {
                                // ⬅ Left
                                x <= 25f -> Modifier.fillMaxWidth(if (isTablet) 0.5f else 0.5f)

                                // ➡ Center with fixed pixel width
                                x in 35.0..45.0 -> Modifier
                                    .width(with(LocalDensity.current) { (adjustedWidth * 0.5225f).toDp() })
                                    .wrapContentWidth(Alignment.CenterHorizontally)

                                // ➡ Right with fixed width
                                else -> Modifier
                                    .width(with(LocalDensity.current) { (adjustedWidth * 0.5225f).toDp() })
                                    .wrapContentWidth(Alignment.CenterHorizontally)
                            }
                        ),
                    horizontalAlignment = when {
                        // Alignment uses the same bands as the width choice above, so 25–35 and
                        // anything over 45 align to the end.
                        x <= 25f -> Alignment.Start      // 🟦 Left
                        x in 35f..45f -> Alignment.CenterHorizontally // 🟩 Center
                        else -> Alignment.End            // 🟥 Right
                    }
                ){
                    // Title size and line height scale with the saved font-size preference.
                    headerBg.title?.let { it1 ->
                        Text(
                            text = it1,
                            fontSize = (60.sp * (fontScaleValue ?: 1f)),
                            color = fontColor,
                            fontFamily = FontFamily(Font(R.font.dm_serif_display_regular)),
                            lineHeight = (65.sp * (fontScaleValue ?: 1f)),
                            modifier = Modifier.padding(start = 15.dp,

                                end = if(x==0f){
                                    // An x of exactly 0 gets symmetric 15.dp padding; any other x
                                    // uses the width-derived end padding.
                                    15.dp
                                }else{
                                    stillPadding.dp
                                }
                            ),
                        )

                    }
                    // Drawn only when a subtitle exists.
                    headerBg.subtitle?.let { it1 ->
                        AutoResizeTextCenter1(text = headerBg.subtitle.orEmpty() ?: "", fontFamily = FontFamily(Font(R.font.nyt_franklin_regular)), modifier = Modifier.padding(start = 15.dp,

                            end = if(x==0f){
                                15.dp
                            }else{
                                stillPadding.dp
                            },
                            bottom=14.dp), color = fontColor)
                    }
                }
                // The banner image is shown only for right-placed headers, with x at 70 or more.
                if(x>=70f){
                    Box(modifier =
                    // Banner image
                        Modifier
                            .fillMaxWidth()
                            .then(
                                when {
                                    x <= 25f -> Modifier.fillMaxWidth(0.5f)
                                    x in 35f..45f-> Modifier.fillMaxWidth(0.5f)
                                    else -> Modifier. fillMaxWidth(0.5f)
                                }
                            )

                        .height(
                            (adjustedWidth * 0.55f).dp).wrapContentWidth(align=Alignment.CenterHorizontally) ,
                    ) {
                        // The URL's resize parameters are rewritten from the layout's percentages,
                        // so a w of "40%" becomes "w_40.0". q_auto is pinned to q_80.
                        val imageHeaderUrl = headerBg.imageUrl


                        // Keyed on the URL so a changed image restarts the request instead of
                        // reusing the old painter.
                        key(navController, imageHeaderUrl) {
                            AsyncImage(
                                ImageRequest.Builder(navController.context)
                                    .data(
                                        imageHeaderUrl
                                            ?.replace(Regex("q_auto"), "q_80")
                                            ?.replace(Regex("w_\\d+"), "w_${width}")
                                            ?.replace(Regex("h_\\d+"), "h_${height}")
                                            ?: ""
                                    )
                                    .placeholder(R.drawable.ic_placeholder_new)

                                    .error(R.drawable.ic_placeholder_new)

                                    .size(Size.ORIGINAL)
                                    .build(),
                                contentDescription = null,
                                modifier = Modifier
                                    .width(with(LocalDensity.current) { (adjustedWidth * 0.55f).toDp() })
                                    .height((contentHeight / 4 - 50).dp)
                                ,
                                contentScale = ContentScale.Fit
                            )
                        }



                    }

                }
            }

        }
    }
}

/**
 * Renders the inline image of a "dropImage" inside a transparent card; the text style, layout and
 * font scale are accepted but not used here.
 */
@Composable
fun smallImgLayout(imgStyle: StyleObject, layout: ComponentLayout?, textStyle: ComponentTextStyle?, component: Component, fontScale: Double) {
    val description = component.content

    val context = LocalContext.current

    // Card layout
    Card(
        elevation = CardDefaults.cardElevation(5.dp),
        modifier = Modifier
            .fillMaxWidth()
            .padding(0.dp)
            .wrapContentWidth(align = Alignment.CenterHorizontally),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent),
        shape = RectangleShape,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentWidth(Alignment.CenterHorizontally)
        ) {
            // A missing or empty URL leaves only the empty card.
            if (!imgStyle.imageUrl.isNullOrEmpty()) {
                AsyncImage(
                    ImageRequest.Builder(context)
                        .data(imgStyle.imageUrl)
                        .placeholder(R.drawable.ic_placeholder_new)
                        .error(R.drawable.ic_placeholder_new)
                        .size(Size.ORIGINAL)
                        .build(),
                    contentDescription = description,
                    modifier = Modifier
                        .wrapContentWidth()
                        .wrapContentHeight()
                        .padding(0.dp),
                    contentScale =  ContentScale.Fit

                )
            }


        }
    }
}
/**
 * Shows one figure image at full width; a full-screen viewer replaces it while isFullScreen is
 * set.
 */
@Composable
fun figureImageLayout(
    navController: NavController,
    imageUrl: String,
    layout: ComponentLayout?,
) {
    // Nothing in this function sets this to true, so the full-screen branch is only reached if the
    // state is changed elsewhere.
    var isFullScreen by remember { mutableStateOf(false) }

    if (isFullScreen) {
        FullScreenImageViewer(
            imageUrl = imageUrl,
            onClose = { isFullScreen = false }
        )
        // Returning early means the inline image is removed from composition while the viewer is
        // open.
        return
    }

    Column(

        modifier = Modifier
            .fillMaxWidth()
            .wrapContentWidth(Alignment.CenterHorizontally)
            .padding(top = if (layout?.fullWidth == true) 0.dp else 0.dp)
        ,
    ) {
        var isLoading by remember { mutableStateOf(true) }

        Box(
            modifier = Modifier
                .fillMaxWidth()
        ) {
            // The URL serves as both disk and memory cache key, so the same figure is shared
            // across screens. Hardware bitmaps are off, and RGB565 is allowed to save memory.
            key(imageUrl) {
                AsyncImage(
                    ImageRequest.Builder(navController.context)
                        .data(imageUrl)
                        .diskCachePolicy(CachePolicy.ENABLED)
                        .allowHardware(false)
                        .size(Size.ORIGINAL)
                        .diskCacheKey(imageUrl)
                        .memoryCacheKey(imageUrl)
                        .allowRgb565(true)
                        .build(),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                    ,
                    contentScale = ContentScale.Fit,
                    onSuccess = { },
                    onError = { isLoading = false }
                )
            }
        }
    }
}

/**
 * Renders each gallery item as a card with an image and, for items with more than one picture, a
 * "Tap for more" row and an n/total counter.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun galleryImageLayout(
    navController: NavController,
    components: List<ContentItem>?,
    layout: ComponentLayout?
) {
    var isFullScreen by remember { mutableStateOf(false) }

    // The viewer always opens on the first item's image; a null list or URL passes "".
    if (isFullScreen) {
        FullScreenImageViewer(
            imageUrl = components?.firstOrNull()?.imageUrl.orEmpty(),
            onClose = { isFullScreen = false }
        )
        return
    }

    components?.forEach { component ->
        val imageUrl = component.imageUrl
        val description = component.description.orEmpty()


        // This remember runs once per item inside the loop, so the number of items must stay the
        // same between recompositions or the slots shift.
        val fontScaleValue by remember(navController.context) {
            mutableStateOf(
                navController.context
                    .getSharedPreferences("fontSizePref", Context.MODE_PRIVATE)
                    .getFloat("fontSize", 1f)
            )
        }

        val x = layout?.getMap()?.get("x")
            ?.toString()
            ?.removeSuffix("%")
            ?.toFloatOrNull() ?: 0f


        // The counter starts at 1 and is kept per item slot; it is not saved, so it resets when
        // the composable leaves composition.
        var currentIndex by remember { mutableStateOf(1) }
        // count is converted with toInt(); a null count means a single image and hides the tap
        // row.
        val totalCount = component.count?.toInt() ?: 1
        var isLoading by remember { mutableStateOf(true) }


        Log.d("check_", "gallery1 $x")
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentWidth(Alignment.CenterHorizontally)

        ) {


            Card(
                elevation = CardDefaults.cardElevation(5.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(0.dp)
                    .then(imageArtwork(navController, layout))
                ,
                colors = CardDefaults.cardColors(Color.Transparent),    // transparent background if any
                shape = RectangleShape
            ) {

                Column(modifier = Modifier.fillMaxWidth()) {

                    Box(
                        contentAlignment = Alignment.TopEnd,
                        modifier = when {

                            // 0–25 is full width; 35–45 and anything else, including 25–35, get a
                            // 60%-wide padded box.
                            x in 0f..25f -> Modifier
                                .fillMaxWidth()
                                .padding(0.dp)
                                .padding(bottom = 15.dp)
                            x in 35.0..45.0 -> Modifier
                                .fillMaxWidth(0.6f) // Smaller width for center
                                .padding(10.dp)
                            else -> Modifier
                                .fillMaxWidth(0.6f) // Different sizing for right
                                .padding(10.dp)
                        }
                    ) {
                        Log.d("check_", "gallery2 $x")
                        if (!imageUrl.isNullOrEmpty()) {
                            // The spinner stays until the image succeeds; a failed load never
                            // clears it.
                            if (isLoading) {
                                CircularProgressIndicator(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .wrapContentWidth()
                                )
                            }

                            val context = LocalContext.current

                            // Detected portrait via image aspect ratio
                            var isVerticalImg by remember(imageUrl) { mutableStateOf(false) }

                            // Images more than 1.2 times taller than wide are flagged as portrait,
                            // so 1200×1600 gives 1.33 and counts. The flag is reset when the URL
                            // changes.
                            AsyncImage(
                                model = ImageRequest.Builder(context)
                                    .data(imageUrl)
                                    .crossfade(true)
                                    .listener(
                                        onSuccess = { _, result ->
                                            result.drawable?.let { d ->
                                                isVerticalImg = d.intrinsicHeight.toFloat() / d.intrinsicWidth.toFloat() > 1.2f
                                            }
                                        }
                                    )
                                    .build(),
                                contentDescription = description,
                                onSuccess = { isLoading = false },
                                modifier = Modifier

                                    .align(Alignment.Center)
                                    .fillMaxWidth()

                                ,
                                contentScale = ContentScale.Fit
                            )

                            Log.d("check_", "gallery3 $x")
                        } else {
                            CircularProgressIndicator(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentWidth()
                            )

                        }
                    }

                            // The tap target is removed once the counter reaches the total, and
                            // the coerce keeps it from passing it.
                            if (totalCount > 1) {
                            val isAtEnd = currentIndex == totalCount

                            Box(modifier = Modifier.padding(start=15.dp)) {
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    modifier = Modifier
                                        .padding(vertical =5.dp)
                                        .then(
                                            if (isAtEnd) Modifier else Modifier.clickable {
                                                currentIndex = (currentIndex + 1).coerceAtMost(totalCount)
                                            }
                                        )
                                ) {
                                    Spacer(modifier = Modifier.width(3.dp))
                                    Icon(
                                        imageVector = Icons.Default.Photo,
                                        contentDescription = null,
                                        tint = colorFromHex("210D16"),
                                        modifier = Modifier.size(8.dp)
                                    )
                                    Spacer(modifier = Modifier.width(5.dp))
                                    Text(
                                        text = if (isAtEnd) "Finished" else "Tap for more",
                                        fontSize = (5.sp * fontScaleValue),
                                        color = colorFromHex("210D16")
                                    )
                                    Spacer(modifier = Modifier.width(3.dp))
                                }
                            }
                        // Right-aligned: total count
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                            , contentAlignment = Alignment.CenterEnd
                        ) {
                            Text(
                                text = "$currentIndex/$totalCount",
                                fontSize = (5.sp * fontScaleValue),
                                color = colorFromHex("210D16")
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows up to four images in a 1-, 2-, 3- or 4-tile grid, revealing one more count on each tap; it
 * renders nothing on tablets.
 */
@SuppressLint("UnrememberedMutableState")
@Composable
fun MosaicImageLayout(
    navController: NavController,
    components: List<ContentItem>?,
    layout: ComponentLayout?
) {
    val isTabletLayout = false

    // Don't render on tablet devices
    if (isTabletLayout || isTablet()) return
    
    // Responsive column configuration
    val columnCount = 2
    
    // Takes at most columnCount*2 = 4 items. If the list is null or empty, it falls back to a
    // "mosaic" list in the layout map and flattens the nested items of its ContentItem entries.
    val resolvedImage = components
        ?.takeIf { it.isNotEmpty() }
        ?.let { componentList ->
            // Limit images based on columns
            val maxImages = columnCount * 2
            componentList.take(maxImages)
        }
        ?: layout?.let { componentLayout ->
            (componentLayout.getMap()?.get("mosaic") as? List<*>)
                ?.filterIsInstance<ContentItem>()
                ?.flatMap { it.items.orEmpty() }
                ?.takeIf { it.isNotEmpty() }
        }
        ?: emptyList()

    // With no images at all, nothing is drawn, not even the tap button.
    if (resolvedImage.isEmpty()) return
    val context = navController.context

    val fontScaleValue by remember(context) {
        mutableStateOf(
            context
                .getSharedPreferences("fontSizePref", Context.MODE_PRIVATE)
                .getFloat("fontSize", 1f)
        )
    }

    val imageCount = resolvedImage.size
    var currentIndex by remember { mutableStateOf(1) }
    var isFullScreen by remember { mutableStateOf(false) }
    // Saved across configuration changes, unlike currentIndex.
    var selectedImageIndex by rememberSaveable { mutableStateOf(0) }
    var lastSelectedGlobalIndex by rememberSaveable { mutableStateOf(0) }

    // Grows by one per tap, so with 4 images and currentIndex 2 the button reads "Tap for 2 more".
    val visibleImages = resolvedImage.take(currentIndex)

    val isVisible by remember { mutableStateOf(true) }

    // On close, the viewer's final index is remembered. It becomes the reopen index only if that
    // image is already revealed.
    if (isFullScreen) {
        MosaicFullScreenViewer(
            images = resolvedImage,
            initialIndex = selectedImageIndex,
            onClose = { finalIndex ->
                lastSelectedGlobalIndex = finalIndex
                if (finalIndex < visibleImages.size) {
                    selectedImageIndex = finalIndex
                }
                isFullScreen = false
            }
        )
        return
    }

    if (!isVisible) return
    
    // If no images, return early
    if (resolvedImage.isEmpty()) return

    // The grid is chosen by total image count, not by currentIndex, so every tile shows from the
    // start.
    val mockContent = @Composable {
        var isMockLoading by remember { mutableStateOf(true) }

        Card(
            modifier = when {
                isTabletLayout && imageCount >= 3 -> Modifier
                    .padding(top = 8.dp)
                    .fillMaxWidth(0.7f * 0.9f)
                    .wrapContentWidth(Alignment.CenterHorizontally)

                isTabletLayout && imageCount == 2 -> Modifier
                    .padding(top = 8.dp)
                    .fillMaxWidth(0.5f)
                    .wrapContentWidth(Alignment.CenterHorizontally)

                isTabletLayout -> Modifier
                    .padding(top = 8.dp)
                    .fillMaxWidth(0.7f)
                    .wrapContentWidth(Alignment.CenterHorizontally)

                else -> Modifier.padding(top = 8.dp)
            },
            elevation = CardDefaults.cardElevation(4.dp),
            shape = RectangleShape,
            colors = CardDefaults.cardColors(Color.Transparent)
        ) {
            Column(
                modifier = Modifier
            ) {
                // Because at most four items are taken, the else spinner is reached only if the
                // list grows after resolution.
                when (imageCount) {
                    1 -> {
                        SubcomposeAsyncImage(
                            model = ImageRequest.Builder(context)
                                .data(resolvedImage[0].imageUrl)
                                .build(),
                            contentDescription = null,
                            modifier = Modifier.fillMaxWidth(),
                            contentScale = ContentScale.FillWidth,
                            loading = { CircularProgressIndicator() },
                            success = {
                                isMockLoading = false
                                SubcomposeAsyncImageContent()
                            },
                            error = { CircularProgressIndicator() },
                            onSuccess = { isMockLoading = false },
                            onError = { isMockLoading = false }
                        )

                    }

                    2 -> {
                        Row(modifier = Modifier.fillMaxWidth()) {
                            resolvedImage.take(2).forEach {
                                SubcomposeAsyncImage(
                                    model = ImageRequest.Builder(context)
                                        .data(it.imageUrl)
                                        .build(),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .weight(1f)
                                        .aspectRatio(1f),
                                    contentScale = ContentScale.Crop,
                                    loading = { CircularProgressIndicator() },
                                    success = {
                                        SubcomposeAsyncImageContent()
                                    },
                                    error = { CircularProgressIndicator() }
                                )
                            }
                        }
                    }

                    3 -> {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .align(Alignment.CenterHorizontally)

                        ) {

                            SubcomposeAsyncImage(
                                model = ImageRequest.Builder(context)
                                    .data(resolvedImage[0].imageUrl)
                                    .build(),
                                contentDescription = null,
                                modifier = Modifier.fillMaxWidth(),
                                contentScale = ContentScale.FillWidth,
                                loading = { CircularProgressIndicator() },
                                success = {
                                    SubcomposeAsyncImageContent()
                                },
                                error = { CircularProgressIndicator() }
                            )
                            Row(modifier = Modifier.fillMaxWidth()) {
                                resolvedImage.drop(1).take(2).forEach {
                                    SubcomposeAsyncImage(
                                        model = ImageRequest.Builder(context)
                                            .data(it.imageUrl)
                                            .build(),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .weight(1f)
                                            .aspectRatio(1f),
                                        contentScale = ContentScale.Crop,
                                        loading = { CircularProgressIndicator() },
                                        success = {
                                            SubcomposeAsyncImageContent()
                                        },
                                        error = { CircularProgressIndicator() }
                                    )
                                }
                            }
                        }
                    }

                    4 -> {
                        Column(modifier = Modifier.fillMaxWidth()) {
                            Row(modifier = Modifier.fillMaxWidth()) {
                                resolvedImage.take(2).forEach {
                                    SubcomposeAsyncImage(
                                        model = ImageRequest.Builder(context)
                                            .data(it.imageUrl)
                                            .build(),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .weight(1f)
                                            .aspectRatio(1f),
                                        contentScale = ContentScale.Crop,
                                        loading = { CircularProgressIndicator() },
                                        success = {

                                            SubcomposeAsyncImageContent()
                                        },
                                        error = { CircularProgressIndicator() }
                                    )
                                }
                            }
                            Row(modifier = Modifier.fillMaxWidth()) {
                                resolvedImage.drop(2).take(2).forEach {
                                    SubcomposeAsyncImage(
                                        model = ImageRequest.Builder(context)
                                            .data(it.imageUrl)
                                            .build(),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .weight(1f)
                                            .aspectRatio(1f),
                                        contentScale = ContentScale.Crop,
                                        loading = { CircularProgressIndicator() },
                                        success = {

                                            SubcomposeAsyncImageContent()
                                        },
                                        error = { CircularProgressIndicator() }
                                    )
                                }
                            }
                        }
                    }

                    else -> {
                        CircularProgressIndicator()
                    }
                }
            }
        }
    }

    mockContent()

    if (imageCount > 0) {
        Column(

        ) {
            if (isTabletLayout && imageCount >= 3) {
                Spacer(modifier = Modifier
                    .fillMaxWidth(0.05f)
                    .background(Color.Transparent)
                    .align(Alignment.CenterHorizontally))
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 5.dp) // reduce space between mosaic & button
                    .align(Alignment.CenterHorizontally),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The button stays tappable until every image has been counted; a tap only moves
                // the counter.
                val hasMore = currentIndex < imageCount
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .background(Color(0xFF1A1A2E), shape = RoundedCornerShape(8.dp))
                        .padding(vertical =5.dp)
                        .then(if (hasMore) Modifier.clickable { currentIndex++ } else Modifier)
                ) {
                    Icon(
                        imageVector = Icons.Default.BrowseGallery,
                        contentDescription = null,
                        tint = Color.White,
                        modifier = Modifier.size(10.dp)
                    )
                    Spacer(modifier = Modifier.width(2.dp))
                    Text(
                        text = if (hasMore) "Tap for ${imageCount - visibleImages.size} more" else "${imageCount} finished",
                        fontSize = (5.sp * fontScaleValue),
                        color = Color.White
                    )
                }
            }
        }
    }
}

/**
 * Draws a horizontal divider at a width fraction animated over 400ms, in the item's colour and
 * thickness, defaulting to grey and 1.dp.
 */
@Composable
private fun DividerView(
    components: ContentItem,
    layout: ComponentLayout?
) {
    val context = LocalContext.current
    val isTablett = context.resources.configuration.smallestScreenWidthDp >= 600

    // abs(50 - 50) is always 0, so both fractions are exactly 0.5 and the animation target never
    // changes.
    val tabletFraction = 0.5f + (abs(50 - 50) * 0.002f)
    val phoneFraction  = 0.5f + (abs(50 - 50) * 0.005f)

    val targetFraction = if (isTablett) tabletFraction else phoneFraction
    val animatedFraction by animateFloatAsState(
        targetValue = targetFraction,
        animationSpec = tween(durationMillis = 400),
        label = "".toString()
    )

    // The item's colour is passed through toString() before parsing, so it must read as a hex
    // string.
    Divider(
        color = (components.color?.let { colorFromHex(it.toString()) } ?: Color.Gray),
        thickness = (components.thickness?.let { it.dp } ?: 1.dp),
        modifier = Modifier
            .padding(vertical = 8.dp)
            .fillMaxWidth(animatedFraction)
            .then(imageArtwork(LocalContext.current as NavController, layout))
    )
}
