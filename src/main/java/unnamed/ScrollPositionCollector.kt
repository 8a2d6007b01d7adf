/*
 * Turns a flow of list indexes into scroll-direction events. Each index is compared with the value
 * read from indexState, and two counters shared with the caller decide when onScrollChanged fires:
 * false for downward and true for upward.
 */
package unnamed

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/**
 * Scroll position collector
 */
internal class ScrollPositionCollector(
    private val downCount: Ref.IntRef,
    private val onScrollChanged: (Boolean) -> Unit,
    private val upCount: Ref.IntRef,
    private val indexState: MutableState<Int>
) : FlowCollector<Int> {

  override suspend fun emit(value: Int) {
    invoke(value)
  }

  suspend fun invoke(index: Int) {
    println("qqq" + index + "  " + getCurrentIndex(indexState))
    // An index equal to the stored one counts as an upward step.
    if (index > getCurrentIndex(indexState)) {
      println("qqqqqscrolldown")
      // Starting from 0, steps one to four only count up; the fifth fires, resets both counters,
      // and then counts as 1. A change of direction does not reset either counter.
      if (downCount.element > 3) {
        onScrollChanged(false)
        downCount.element = 0
        upCount.element = 0
      }
      downCount.element++
    } else {
      println("qqqqqscrollup")
      if (upCount.element > 3) {
        onScrollChanged(true)
        downCount.element = 0
        upCount.element = 0
      }
      upCount.element++
    }
    // Stored last, so the next emission is compared with this index.
    setCurrentIndex(indexState, index)
  }

}
