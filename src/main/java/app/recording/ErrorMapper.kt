package app.recording

/**
 * Names an error for Flutter: each mapper gives the error code string of the errors it handles.
 */
abstract class ErrorMapper<T> {
    abstract fun errorCodeOf(error: T): String
}
