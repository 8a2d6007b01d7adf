/*
 * Maps a list position to whatever the supplied function returns for the item stored there.
 */
package unnamed

/**
 * Content type lambda function
 */
class ContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
  override fun invoke(i: Int): Any? {
    // An index outside the list throws before the function is called.
    return contentType(items[i])
  }
}
