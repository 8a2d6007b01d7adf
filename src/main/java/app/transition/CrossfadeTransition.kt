package app.transition

import coil.decode.DataSource
import coil.request.ErrorResult
import coil.request.ImageResult
import coil.request.SuccessResult
import coil.drawable.CrossfadeDrawable
import coil.transition.Transition
import coil.transition.TransitionTarget

/**
 * A [Transition] that crossfades between drawables using [CrossfadeDrawable].
 *
 * @property durationMillis The duration of the crossfade animation in milliseconds.
 * @property preferExactIntrinsicSize If true, the transition will attempt to use the intrinsic size of the drawable for the crossfade calculation.
 */
class CrossfadeTransition(
    private val target: TransitionTarget,
    private val result: ImageResult,
    val durationMillis: Int,
    val preferExactIntrinsicSize: Boolean
) : Transition {

    init {
        require(durationMillis > 0) { "durationMillis must be > 0." }
    }

    /**
     * Builds the crossfade from whatever the target shows now to the result drawable.
     */
    override fun transition() {
        // The fade is skipped when a cached placeholder is already shown
        val drawable = CrossfadeDrawable(
            target.drawable,
            result.drawable,
            result.request.scale,
            durationMillis,
            !(result is SuccessResult && result.isPlaceholderCached),
            preferExactIntrinsicSize
        )

        // Any result other than success or error builds the drawable but hands it to no one.
        if (result is SuccessResult) {
            target.onSuccess(drawable)
        } else if (result is ErrorResult) {
            target.onError(drawable)
        }
    }

    /**
     * Creates [CrossfadeTransition]s.
     *
     * @property durationMillis The duration of the crossfade animation in milliseconds.
     * @property preferExactIntrinsicSize If true, the transition will attempt
     * to use the intrinsic size of the drawable for the crossfade calculation.
     */
    class Factory constructor(
        private val durationMillis: Int = 100,
        private val preferExactIntrinsicSize: Boolean = false,
    ) : Transition.Factory {

        init {
            require(durationMillis > 0) { "durationMillis must be > 0." }
        }

        override fun create(target: TransitionTarget, result: ImageResult): Transition {
            return when {
                result !is SuccessResult -> Transition.Factory.NONE.create(target, result)
                // Images served from the memory cache appear at once with no fade, so repeat loads
                // do not flicker.
                result.dataSource == DataSource.MEMORY_CACHE -> Transition.Factory.NONE.create(target, result)
                else -> CrossfadeTransition(target, result, durationMillis, preferExactIntrinsicSize)
            }
        }

        /**
         * Equality covers both settings, so factories with equal settings count as the same, for
         * example where requests are compared.
         */
        override fun equals(other: Any?) = this === other || other is Factory &&
                durationMillis == other.durationMillis &&
                preferExactIntrinsicSize == other.preferExactIntrinsicSize

        /**
         * The hash uses the same two fields as equals, e.g. 100 and false give 31*100 +
         * false.hashCode().
         */
        override fun hashCode() = 31 * durationMillis + preferExactIntrinsicSize.hashCode()
    }

}
