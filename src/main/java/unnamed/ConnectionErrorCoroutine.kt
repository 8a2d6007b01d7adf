package unnamed

import androidx.compose.runtime.MutableState

/**
 * Overwrites any earlier message; the text matches ConnectionRetryCoroutine's exactly.
 */
internal suspend fun ConnectionErrorCoroutine(
    errorMessage: MutableState<String>
) {
    errorMessage.value = "An error occurred. Please try later or check your connection"
}
