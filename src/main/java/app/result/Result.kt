package app.result

/**
 * The outcome of an operation that can fail without throwing: a [Success] with its value, or a
 * [Failure] with what went wrong (an error object, an exception or a message).
 */
sealed class Result<out T>

class Success<out T>(val value: T) : Result<T>()

class Failure(val error: Any?) : Result<Nothing>() {
    /** The same error, under the name Java callers read. */
    @JvmField
    val exception: Any? = error
}

typealias AppResult<T, E> = Result<T>
