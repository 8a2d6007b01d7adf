package unnamed

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.zIndex
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.evrorex.edzter.newstoryreader.topDialog
import com.evrorex.edzter.utils.AppPreferences
import kotlinx.coroutines.flow.collectLatest
import textflow.StoryModel

// Top-level composable entry point in ArticleScreenView
@Composable
fun MyAppContent(
    storyModelClassList: List<StoryModel>,
    isOverlayVisible: MutableState<Boolean>,
    onShowTextChange: (Boolean) -> Unit,
    moreStoriesFlow: MutableState<ArrayList<Any>>,
    articleFlow: List<Any>,
    currentIndex: Int,
    freeArticleCnt: MutableState<Int>,
    isLandscape: Boolean,
    isScrolling: (Boolean) -> Unit,
    onContinueClick: (Any) -> Unit,
    moreStoriesAPIList: MutableState<List<Any>>,
    relatedStoriesAPIList: MutableState<List<Any>>,
    rememberContinueClick: MutableState<Boolean>,
    isEmailExists: String
) {
    // define the lazyliststate
    val scrollState = rememberLazyListState()
    val moreStories = moreStoriesFlow.value

    var previousScrollOffset by remember { mutableStateOf(0) }

    var myFontScale by remember { mutableStateOf(1.0) }

    val currentPrimaryColor = remember { mutableStateOf<Long?>(null) }

    val context = LocalContext.current
    val viewModelStoreOwner = LocalViewModelStoreOwner.current

    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { _ -> }

    // Parallax offset at 30 percent of scroll, e.g. a 100 px offset animates toward 30 px.
    val animatedOffset = animateFloatAsState(
        targetValue = scrollState.firstVisibleItemScrollOffset * 0.3f,
        label = ""
    )

    // Plain locals, not remembered state, so these counters reset to zero on every recomposition
    // and nothing reads them.
    var topScrollCount = 0
    var downScrollCount = 0

    // Runs on every recomposition, so a scale changed locally is overwritten by the stored
    // preference on the next pass; the setter below stores it first to keep the two in step.
    myFontScale = AppPreferences.get(LocalContext.current).fontScale()

    // Track the scroll direction to show or hide the text
    LaunchedEffect(scrollState) {
        // Only the offset within the first visible item is watched, so when a new item becomes
        // first the offset jumps back toward zero and reads as an upward scroll even while
        // scrolling down.
        snapshotFlow { scrollState.firstVisibleItemScrollOffset }
            .collect { offset ->
                if (offset > previousScrollOffset) {
                    downScrollCount++
                    topScrollCount = 0
                    onShowTextChange(false)
                } else if (offset < previousScrollOffset) {
                    topScrollCount++
                    downScrollCount = 0
                    onShowTextChange(true)
                }
                // Updated after the comparison; an equal offset leaves the text state unchanged
                // and only rewrites the same value.
                previousScrollOffset = offset
            }
    }

    // With no owner in scope nothing inside renders, neither the overlay nor the error text.
    viewModelStoreOwner?.let { owner ->
        CompositionLocalProvider(LocalViewModelStoreOwner provides owner) {
            // Only the first story model is used, for its theme color; an empty list shows the
            // error text instead of the overlay.
            if (storyModelClassList.size > 0) {
                val storyModel = storyModelClassList[0]
                val isDarkTheme = isSystemInDarkTheme()

                var showDialog by remember { mutableStateOf(false) }

                val navController = rememberNavController()

                NavHost(navController = navController, startDestination = "gallery") {
                    composable("gallery") { }
                    composable("fullScreen/{imageUrl}") { }
                }

                // Dimmed overlay with the font size dialog on top
                if (isOverlayVisible.value) {
                    // Always true inside this branch, so the story background color branch is
                    // never taken here.
                    val overlayColor = if (isOverlayVisible.value) {
                        if (isDarkTheme) Color.White.copy(alpha = 0.2f) else Color.Black.copy(alpha = 0.2f)
                    } else {
                        storyBackgroundColor(storyModel.theme()?.color(), isDarkTheme)
                    }
                    // zIndex 30 puts this layer above the story content, and the click handler
                    // without indication swallows taps behind the overlay while hiding the text.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .zIndex(30f)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) { onShowTextChange(false) }
                            .background(overlayColor),
                        contentAlignment = Alignment.Center
                    ) { }

                    topDialog(
                        myFontScale,
                        { newScale ->
                            myFontScale = newScale
                            // Persisted through the context captured during composition, because
                            // LocalContext cannot be read inside this callback.
                            AppPreferences.get(context).setFontScale(myFontScale)
                        },
                        Modifier.wrapContentSize()
                    )
                }
            } else {
                Text("Error: No Data available")
            }
        }
    }

    // Report whether the list is currently being scrolled
    LaunchedEffect(scrollState) {
        // collectLatest drops a pending report if the scrolling flag flips again before the
        // callback returns.
        snapshotFlow { scrollState.isScrollInProgress }
            .collectLatest { scrolling -> isScrolling(scrolling) }
    }
}
