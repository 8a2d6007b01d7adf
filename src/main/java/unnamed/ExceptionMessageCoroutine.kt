/*
 * Overwrites shared error state with the exception's message; null shows as null.
 */
package unnamed

import androidx.compose.runtime.MutableState

internal suspend fun ExceptionMessageCoroutine(
    errorMessage: MutableState<String>,
    e: Exception
) {
    errorMessage.value = "An error occurred: ${e.message}"
}
