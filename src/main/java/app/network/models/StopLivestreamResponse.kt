package app.network.models

import kotlinx.serialization.Serializable

/**
 * "data" may be absent or null, and either way it keeps the default null.
 */
@Serializable(with = StopLivestreamResponseSerializer::class)
public data class StopLivestreamResponse(
    val data: StopLivestreamData? = null
)
