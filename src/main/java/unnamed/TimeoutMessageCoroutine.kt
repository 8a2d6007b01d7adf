package unnamed

import androidx.compose.runtime.MutableState

/**
 * Overwrites any earlier message; the text matches TimeoutRetryCoroutine's exactly.
 */
internal suspend fun TimeoutMessageCoroutine(
    errorMessage: MutableState<String>
) {
    errorMessage.value = "Request timed out. Please try again later."
}
