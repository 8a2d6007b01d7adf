package unnamed

import androidx.compose.runtime.MutableState

/**
 * Same text as TimeoutMessageCoroutine, so either path shows identical output.
 */
internal suspend fun TimeoutRetryCoroutine(errorMessage: MutableState<String>) {
    errorMessage.value = "Request timed out. Please try again later."
}
