/*
 * Overwrites shared error state with the serialization failure's message; a null message shows as
 * the text null.
 */
package unnamed

import androidx.compose.runtime.MutableState
import kotlinx.serialization.SerializationException

internal suspend fun DeserializationErrorCoroutine(
    errorMessage: MutableState<String>,
    e: SerializationException
) {
    errorMessage.value = "Error during deserialization: ${e.message}"
}
