package unnamed

import androidx.compose.runtime.MutableState

/**
 * Overwrites any earlier message; the text matches connectionRetryCoroutine's exactly.
 */
internal suspend fun ConnectionErrorCoroutine(
    errorMessage: MutableState<String>
) {
    errorMessage.value = "An error occurred. Please try later or check your connection"
}
