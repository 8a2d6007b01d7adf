/*
 * Shows the full-size image named by the route's imageUrl argument, with a click action that pops
 * the back stack; without that argument nothing is drawn.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

@Composable
internal fun ImageRouteContent(navController: NavHostController, backStackEntry: NavBackStackEntry) {
    val imageUrl = backStackEntry.arguments?.getString("imageUrl")
    if (imageUrl != null) {
        // Keyed on navController, so the lambda is reused across recompositions.
        val clickAction = remember(navController) { { navigateBack(navController) } }
        DetailedImageView(imageUrl, clickAction)
    }
}

private fun navigateBack(navController: NavHostController) {
    navController.popBackStack()
}
