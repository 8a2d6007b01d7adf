package app.adapters

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * Multiplies the touch slop of the RecyclerView held in ViewPager2's declared field
 * "mRecyclerView". A slop of 8 with factor 2 becomes 16. Each call multiplies again, so call it
 * once per pager.
 */
fun ViewPager2.scaleTouchSlop(scaleFactor: Int) {
        // Access the ViewPager's internal RecyclerView field
        val recyclerViewField = ViewPager2::class.java.getDeclaredField("mRecyclerView")
        recyclerViewField.isAccessible = true
        // Throws if the field is absent or does not hold a RecyclerView.
        val recyclerView = recyclerViewField.get(this) as RecyclerView

        // Access the RecyclerView's touch slop field
        val touchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
        touchSlopField.isAccessible = true
        val currentTouchSlop = touchSlopField.get(recyclerView) as Int

        // Scale the touch slop
        touchSlopField.set(recyclerView, currentTouchSlop * scaleFactor)
}
