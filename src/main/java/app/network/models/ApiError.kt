/*
 * Holds a numeric error code and a message; ApiErrorSerializer reads and writes it.
 */
package app.network.models

import kotlinx.serialization.Serializable

@Serializable(with = ApiErrorSerializer::class)
public data class ApiError(
    val code: Int,
    val message: String
)
