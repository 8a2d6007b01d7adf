package unnamed

import androidx.compose.runtime.MutableState

/**
 * Same text as ConnectionErrorCoroutine, so either path shows identical output.
 */
internal suspend fun ConnectionRetryCoroutine(errorMessage: MutableState<String>) {
    errorMessage.value = "An error occurred. Please try later or check your connection"
}
