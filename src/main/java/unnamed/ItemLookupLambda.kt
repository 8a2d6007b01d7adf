/*
 * Reads the item at the given position, then returns null.
 */
package unnamed

/**
 * Item lookup lambda
 */
class ItemLookupLambda(
    private val items: List<Any?>
) : Function1<Int, Any?> {
  override fun invoke(i: Int): Any? {
    // Throws if the index is out of range.
    items[i]
    return null
  }
}
