/*
 * Decodes two style-like JSON values that can each be a plain string or an object, producing the
 * matching read-only model variant. Each deserializer reads the whole JSON element first and then
 * picks the variant by its shape. Strings become the string variant, objects with a required key
 * become the structured variant, and any other shape throws SerializationException. Both
 * serializers refuse to encode.
 */
package textflow

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object ComponentStyleSerializer : KSerializer<StoryModel.Component.ComponentStyle> {
    /**
     * The descriptor declares no elements because decoding reads the raw JSON tree instead of
     * walking descriptor fields.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("ComponentStyle")

    override fun deserialize(decoder: Decoder): StoryModel.Component.ComponentStyle {
        // Only the kotlinx Json format can drive this; any other decoder is rejected before
        // anything is read.
        val jsonDecoder = decoder as? JsonDecoder ?: throw SerializationException("Expected JsonDecoder")

        val element: JsonElement = jsonDecoder.decodeJsonElement()

        // "bold" becomes StyleString("bold"), while a number or boolean primitive is not a string
        // and falls through to the final throw.
        if (element is JsonPrimitive && element.isString) {
            val value = element.content
            return StoryModel.Component.ComponentStyle.StyleString(value)
        } else if (element is JsonObject) {
            // The object is accepted only if it has a "fill" key, and other keys are ignored. A
            // JSON null value is JsonNull, not Kotlin null, so the !! below cannot fail once the
            // key exists.
            return if (element.containsKey("fill")) {
                // Reusing the decoder's Json instance applies its configuration to the nested
                // FillStyle decode.
                val json = jsonDecoder.json
                val fill = json.decodeFromJsonElement(
                    StoryModel.Component.FillStyle.serializer(),
                    element["fill"]!!
                )
                StoryModel.Component.ComponentStyle.StyleObject(fill)
            } else {
                throw SerializationException("Unexpected JSON structure for ComponentStyle")
            }
        } else {
            throw SerializationException("Unexpected JSON format for ComponentStyle")
        }
    }

    override fun serialize(encoder: Encoder, value: StoryModel.Component.ComponentStyle) =
        throw SerializationException("ComponentStyle is read only")


    object LayoutsSerializer : KSerializer<StoryModel.Component.Layouts> {
        override val descriptor: SerialDescriptor =
            buildClassSerialDescriptor("Layouts")

        override fun deserialize(decoder: Decoder): StoryModel.Component.Layouts {
            val jsonDecoder = decoder as? JsonDecoder ?: throw SerializationException("Expected JsonDecoder")

            val element: JsonElement = jsonDecoder.decodeJsonElement()

            if (element is JsonPrimitive && element.isString) {
                val value = element.content
                return StoryModel.Component.Layouts.LayoutKey(value)
            } else if (element is JsonObject) {
                // The "columnSpan" key alone selects CustomLayout. Every field becomes null when
                // missing or of the wrong type, so {"columnSpan":"x"} yields columnSpan = null.
                return if (element.containsKey("columnSpan")) {
                    /* Deserialize CustomLayout*/
                    StoryModel.Component.Layouts.CustomLayout(
                        columnSpan = element["columnSpan"]?.jsonPrimitive?.intOrNull,
                        columnStart = element["columnStart"]?.jsonPrimitive?.intOrNull,
                        ignoreDocumentMargin = element["ignoreDocumentMargin"]?.jsonPrimitive?.booleanOrNull,
                        minimumHeight = element["minimumHeight"]?.jsonPrimitive?.content,
                        margin = element["margin"]?.let {
                            // The jsonObject accessor throws IllegalArgumentException if margin is
                            // not an object, including "margin": null or "margin": 5.
                            StoryModel.Component.Layouts.Margin(
                                bottom = it.jsonObject["bottom"]?.jsonPrimitive?.intOrNull,
                                left = it.jsonObject["left"]?.jsonPrimitive?.intOrNull,
                                top = it.jsonObject["top"]?.jsonPrimitive?.intOrNull,
                            )
                        }
                    )
                } else {
                    throw SerializationException("Unexpected JSON structure for Layouts")
                }
            } else {
                throw SerializationException("Unexpected JSON format for Layouts")
            }
        }

        // Encoding a Layouts value always fails, so this serializer can only be used for reading.
        override fun serialize(encoder: Encoder, value: StoryModel.Component.Layouts) =
            throw SerializationException("Layouts is read only")
    }
}
