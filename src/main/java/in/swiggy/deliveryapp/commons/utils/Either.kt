/*
 * Holds one of two values: ofLeft stores an S, ofRight stores an F, and the other side stays null.
 */
package `in`.swiggy.deliveryapp.commons.utils

class Either<S, F> private constructor(private val left: S?, private val right: F?) {
    /**
     * Decided by nullness alone, so ofLeft(null) reports false.
     */
    fun isLeft(): Boolean {
        return left != null
    }

    fun getLeft(): S? {
        return left
    }

    fun getRight(): F? {
        return right
    }

    companion object {
        fun <S, F> ofRight(right: F): Either<S, F> {
            return Either(
                null,
                right
            )
        }

        fun <S, F> ofLeft(left: S): Either<S, F> {
            return Either(
                left,
                null
            )
        }
    }
}
