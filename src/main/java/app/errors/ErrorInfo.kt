package app.errors

/**
 * An error a feature reports to its caller: a numeric code and a text. The chat's ApiError and
 * ClientError implement it.
 */
interface ErrorInfo {
    val message: String
    val code: Int
}
