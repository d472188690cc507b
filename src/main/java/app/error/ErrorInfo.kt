package app.error

/**
 * An error that carries a numeric code and a message, as the recording errors do.
 */
interface ErrorInfo {
    val code: Int
    val message: String
}
