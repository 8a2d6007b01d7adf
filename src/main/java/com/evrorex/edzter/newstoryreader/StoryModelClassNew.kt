package com.evrorex.edzter.newstoryreader

import articlemodel.ContentItem

/**
 * A story as a tree of typed components ("section", "container", "header", "figure", "gallery",
 * "mosaic", "divider", text types ...) with shared text styles, styles and layouts looked up by key.
 * DynamicLayoutViewPhone (unnamed/ArticleScreenViewKt.kt) renders it.
 */
data class StoryModelClassNew(
    val components: List<Component>? = null,
    val componentTextStyles: Map<String, ComponentTextStyle> = mapOf(),
    val componentStyles: Map<String, Style> = mapOf(),
    val componentLayouts: Map<String, ComponentLayout> = mapOf(),
    val layouts: Layouts? = null
) {
    /**
     * Every field has a default, so a partial component still builds; content is empty and divider
     * is a default ContentItem rather than null.
     */
    data class Component(
        val type: String? = null,
        val content: String = "",
        val textStyle: String? = null,
        val style: ComponentStyle? = null,
        val layout: LayoutValue? = null,
        val children: List<Component>? = null,
        val items: List<ContentItem>? = null,
        val divider: ContentItem = ContentItem()
    ) {
        /** A style is either a key into componentStyles or an inline object. */
        sealed class ComponentStyle {
            /**
             * Resolved through componentStyles, and a key with no entry there looks up to null.
             */
            data class StyleString(val key: String) : ComponentStyle()

            /**
             * backgroundColor defaults to an empty string, not null, unlike the other fields.
             */
            data class StyleObject(
                val type: String? = null,
                val title: String? = null,
                val subtitle: String? = null,
                val imageUrl: String? = null,
                val backgroundColor: String = "",
                val fontColor: String? = null,
                val isGradient: Boolean? = null
            ) : ComponentStyle()
        }

        /** A layout is either a key into componentLayouts or an inline object of x/y/w/h records. */
        sealed class LayoutValue {
            data class LayoutString(val key: String) : LayoutValue()

            /**
             * Both the map and each named record may be null.
             */
            data class LayoutObject(val customLayout: Map<String, Record?>? = null) : LayoutValue()

            /**
             * Coordinates are kept as strings and nothing here parses or checks them.
             */
            data class Record(
                val x: String? = null,
                val y: String? = null,
                val width: String? = null,
                val height: String? = null
            )
        }
    }

    /** Layout entries by name ("x", "y", "w", "h", "mosaic" ...). */
    class ComponentLayout(private val entries: Map<String, Any?>? = null, val fullWidth: Boolean? = null) {
        /**
         * ComponentLayout is not a data class, so two with equal entries are unequal;
         * StoryModelClassNew's equals therefore compares layouts by identity. Values are untyped
         * and must be type-checked before use.
         */
        fun getMap(): Map<String, Any?>? = entries
    }

    /**
     * Every field may be null and should fall back to a default when rendering.
     */
    data class ComponentTextStyle(
        val fontName: String? = null,
        val fontSize: Int? = null,
        val textColor: String? = null,
        val textAlignment: String? = null,
        val lineHeight: Int? = null
    )

    data class Style(
        val color: String? = null,
        val gradient: Gradient? = null
    ) {
        data class Gradient(val colors: List<GradientColor>? = null)

        data class GradientColor(val color: String)
    }

    data class Layouts(val width: Int? = null)
}
