package unnamed

import androidx.compose.runtime.MutableState

/**
 * Overwrites any earlier message; the text matches timeoutRetryCoroutine's exactly.
 */
private suspend fun timeoutMessageCoroutine(
    errorMessage: MutableState<String>
) {
    errorMessage.value = "Request timed out. Please try again later."
}
