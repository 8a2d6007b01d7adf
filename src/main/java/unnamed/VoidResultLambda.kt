package unnamed

/**
 * A single shared function that ignores its argument and always returns null.
 */
object VoidResultLambda : Function1<Any?, Nothing?> {
  override fun invoke(p1: Any?): Nothing? = null
}
