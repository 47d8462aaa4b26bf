package `in`.swiggy.deliveryapp.core.misc

/**
 * The outcome of an operation: a value on success, an error on failure.
 */
class Result<T, E> private constructor(val value: T?, val error: E?) {

    val isSuccess: Boolean get() = error == null

    val isFailure: Boolean get() = error != null

    companion object {
        @JvmStatic
        fun <T, E> success(value: T): Result<T, E> = Result(value, null)

        @JvmStatic
        fun <T, E> failure(error: E): Result<T, E> = Result(null, error)
    }
}
