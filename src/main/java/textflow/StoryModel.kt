/*
 * A kotlinx.serialization model of a story document, with no logic beyond decoding and encoding.
 * The root holds named tables of layouts, text styles and component styles, plus a tree of
 * components that nest through their own components list. A component can name an entry by string
 * (textStyle, a layout key, a style string) or carry an inline object instead. Layout and style
 * each come in two JSON forms, and ComponentStyleSerializer and its LayoutsSerializer handle them.
 * Most properties are nullable with null defaults, so absent keys decode to null.
 */
package textflow

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The three style maps and the layout map default to empty maps when their keys are missing. Their
 * values are nullable, so a key mapped to JSON null is kept as an entry holding null. The
 * textStyle property is read from and written to the plural key "textStyles".
 */
@Serializable
data class StoryModel(val componentLayouts:Map<String,CustomLayout?> = mapOf(),
                      val componentTextStyles:Map<String, CustomComponentStyle?> = mapOf(),
                      val components: List<Component>? = null,
                      val componentStyles: Map<String, CustomStyle?> = mapOf(),
                      val documentStyle: DocumentStyle? = null,
                      val identifier: String? = null,
                      val language: String? = null,
                      val layout: Layout? = null,
                      val metadata: MagazineMeta? = null,
                      val subtitle: String? = null,
                      val title: String? = null,
                      val version: String? = null,
                      val template: String? = null,
                      @SerialName("textStyles")
                      val textStyle: TextStyles? = null) {
    /**
     * Component nests through components, so the tree can be of any depth. Its background colour
     * is stored under the lowercase key "backgroundstyle", unlike the "backgroundColor" key used
     * by CustomStyle.
     */
    @Serializable
    data class Component(
        val components: List<Component>? = null,
        @SerialName("URL")
        val url: String? = null,
        @Serializable(with = ComponentStyleSerializer.LayoutsSerializer::class)
        val layout: Layouts? = null,
        val role: String? = null,
        val id: String? = null,
        @Serializable(with = ComponentStyleSerializer::class)
        val style: ComponentStyle? = null,
        val text: String? = null,
        val format: String? = null,
        val textStyle: String? = null,
        val anchor: Anchor? = null,
        val identifier: String? = null,
        val animation: Animation? = null,
        val items: List<Item>? = null,
        val stroke: Stroke? = null,
        val scene: Scene? = null,
        @SerialName("backgroundstyle")
        val backGroundColor: String? = null,
        val behavior: ComponentBehaviour? = null
    ) {
        /**
         * The range fields and target id are stored as given, with no check that they fit the
         * target component's text.
         */
        @Serializable
        data class Anchor(
            val targetAnchorPosition: String? = null,
            val originAnchorPosition: String? = null,
            val rangeLength: Int? = null,
            val rangeStart: Int? = null,
            val targetComponentIdentifier: String? = null
        )

        @Serializable
        data class Animation(
            val type: String? = null,
            val userControllable: Boolean? = null,
            val initialAlpha: Double? = null
        )

        /**
         * A layout is either a bare key (LayoutKey) or an inline CustomLayout. Both forms reach
         * Component.layout through LayoutsSerializer. Margin here is a plain nested class, not one
         * of the Layouts subclasses.
         */
        @Serializable
        sealed class Layouts {
            @Serializable
            data class LayoutKey(
                val key: String
            ) : Layouts()

            @Serializable
            data class CustomLayout(
                val columnSpan: Int? = null,
                val columnStart: Int? = null,
                val ignoreDocumentMargin: Boolean? = null,
                val minimumHeight: String? = null,
                val margin: Margin? = null
            ) : Layouts()

            @Serializable
            data class Margin(
                val bottom: Int? = null,
                val top: Int? = null,
                val left: Int? = null
            )
        }

        @Serializable
        sealed class ComponentStyle() {
            data class StyleString(
                val style: String
            ) : ComponentStyle()

            data class StyleObject(
                val fill: FillStyle
            ) : ComponentStyle()
        }

        /**
         * The URL and image position are stored under the keys "URL" and "imgPosition". The body
         * property backgroundStyle is fixed to null in code, so only decoding can give it another
         * value.
         */
        @Serializable
        data class FillStyle(
            @SerialName("URL")
            val url: String? = null,
            val fillMode: String? = null,
            val type: String? = null,
            val width: Int? = null,
            val height: Int? = null,
            @SerialName("imgPosition")
            val imagePosition: String? = null,
            val verticalAlignment: String? = null,

            ) {
            // Serialized, but kept out of equals/hashCode/toString
            val backgroundStyle: ComponentStyle? = null
        }

        /**
         * url and caption have no defaults, so decoding an item fails if either key is absent.
         */
        @Serializable
        data class Item(
            @SerialName("URL")
            val url: String,
            val caption: String
        )

        /**
         * Both fields are required, so a stroke object without color or width does not decode.
         */
        @Serializable
        data class Stroke(
            val color: String,
            val width: Int
        )

        /**
         * type is nullable but has no default, so under default Json settings the key must be
         * present, even if its value is null.
         */
        @Serializable
        data class Scene(
            val type: String?
        )
    }
    /**
     * ComponentBehaviour is used by Component.behavior but declared at the root. Like Scene, both
     * fields lack defaults, so both keys must appear.
     */
    @Serializable
    data class ComponentBehaviour(
        val type:String?,
        val factor: Float?
    )
    @Serializable
    data class CustomComponentStyle(
        val fontName: String? = null,
        val fontSize: Int? = null,
        val isDarkMode: Boolean? = null,
        val textColor: String? = null,
        val textAlignment: String? = null,
        val lineHeight: Int? = null
    ){
        // Serialized, but kept out of equals/hashCode/toString
        val dropCapStyle: DropCapStyle? = null
        val componentThemeStyle: ComponentThemeStyle? = null

        /**
         * The light and dark variants map to the JSON keys lightBackgroundStyle and
         * darkBackgroundStyle. Each variant holds only a text colour.
         */
        @Serializable
        data class ComponentThemeStyle(
            @SerialName("lightBackgroundStyle")
            val lightBackGroundColor: BackGroundColor? = null,
            @SerialName("darkBackgroundStyle")
            val darkBackGroundColor: BackGroundColor? = null
        )
        @Serializable
        data class BackGroundColor(
            val textColor: String? = null
        )
        @Serializable
        data class DropCapStyle(
            val numberOfLines: Int? = null,
            val numberOfCharacters: Int? = null,
            val fontName: String? = null,
            val textColor: String? = null,
            val padding: Int? = null
        )
    }
    /**
     * This is the entry type of componentLayouts. Unlike Layouts.CustomLayout, it adds padding and
     * sticky. Padding reuses Margin, so it has no right side.
     */
    @Serializable
    data class CustomLayout(
        val columnSpan: Int? = null,
        val columnStart: Int? = null,
        val ignoreDocumentMargin: Boolean? = null,
        val minimumHeight: String? = null,
        val margin: Margin? = null,
        val padding: Margin? = null,
        val sticky: Boolean? = null
    ){
        @Serializable
        data class Margin(
            val bottom: Int? = null,
            val top: Int? = null,
            val left: Int? = null
        )

    }
    @Serializable
    data class CustomStyle(
        @SerialName("backgroundColor")
        val backGroundColor: String? = null,
        val fill: Fill? = null
    ){
        /**
         * A fill carries its own backgroundColor under the same JSON key as the enclosing
         * CustomStyle. The two values are stored separately.
         */
        @Serializable
        data class Fill(
            val type: String? = null,
            val angle: Int? = null,
            @SerialName("URL")
            val url: String? = null,
            val fillMode: String? = null,
            val width: Int? = null,
            val height: Int? = null,
            val verticalAlignment: String? = null,
            @SerialName("imgPosition")
            val imagePosition: String? = null,
            @SerialName("backgroundColor")
            val backGroundColor: String? = null,
            val colorStops: List<ColorStop>? = null
        )

        /**
         * color is required, so every stop in colorStops must give one.
         */
        @Serializable
        data class ColorStop(
            val color: String
        )
    }
    @Serializable
    data class DocumentStyle(
        val backgroundColor: String? = null
    )
    @Serializable
    data class Layout(
        val columns: Int? = null,
        val gutter: Int? = null,
        val margin: Int? = null,
        val width: Int? = null
    )
    @Serializable
    data class TextStyles(
        val bodySpanStyle: BodySpanStyle? = null
    ) {
        @Serializable
        data class BodySpanStyle(
            val fontName: String? = null,
            val textColor: String? = null
        )
    }
}
