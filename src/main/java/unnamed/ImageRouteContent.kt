package unnamed

import androidx.compose.animation.d_2
import androidx.compose.runtime.l_2
import androidx.compose.runtime.o_2
import androidx.navigation.g_2
import androidx.navigation.s_2

/**
 * Destination content for the image route: shows the imageUrl argument full screen, and its back
 * action pops the back stack.
 */
internal class ImageRouteContent(private val navController: s_2) :
    Function4<d_2, g_2, l_2, Int, Unit> {
    override fun invoke(p1: d_2, p2: g_2, p3: l_2, p4: Int) {
        renderComposable(p1, p2, p3, p4)
    }

    fun renderComposable(composable: d_2, backStackEntry: g_2, composer: l_2, changed: Int) {
        if (o_2.G()) {
            o_2.S(
                -474862699, changed, -1,
                "MyAppContent.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ArticleScreenView.kt:1472)"
            )
        }
        // With no arguments, or no imageUrl among them, nothing is drawn.
        val imageUrl = backStackEntry.c()?.getString("imageUrl")
        if (imageUrl != null) {
            composer.z(1532981823)
            val navChanged = composer.C(navController)
            val navController2 = navController
            var orSet = composer.A()
            // The back lambda is recreated only when the navController changes, so
            // DetailedImageView gets a stable callback.
            if (navChanged || orSet === l_2.a.a()) {
                val clickAction = { navigateBack(navController2) }
                composer.r(clickAction)
                orSet = clickAction
            }
            composer.R()
            DetailedImageView(imageUrl, orSet as () -> Unit, composer, 0)
        }
        if (o_2.G()) {
            o_2.R()
        }
    }

    private fun navigateBack(navController: s_2) {
        navController.T()
    }
}
