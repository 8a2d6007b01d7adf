package unnamed

import androidx.compose.runtime.MutableState

private suspend fun exceptionMessageCoroutine(
    errorMessage: MutableState<String>,
    e: Exception
) {
    // A null exception message is rendered as the literal text "null".
    errorMessage.value = "An error occurred: ${e.message}"
}
