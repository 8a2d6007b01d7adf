/*
 * Passes the scrolling flag to the callback, then prints it to standard output.
 */
package unnamed

internal suspend fun logScrolling(isScrolling: (Boolean) -> Unit, scrolling: Boolean) {
    isScrolling.invoke(scrolling)
    System.out.println("Is scrolling: " + scrolling)
}
