package unnamed

import androidx.compose.runtime.MutableState

/**
 * Same text as timeoutMessageCoroutine, so either path shows identical output.
 */
private suspend fun timeoutRetryCoroutine(errorMessage: MutableState<String>) {
    errorMessage.value = "Request timed out. Please try again later."
}
