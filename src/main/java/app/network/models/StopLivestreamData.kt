/*
 * Holds an optional message, null by default; StopLivestreamDataSerializer reads and writes it.
 */
package app.network.models

import kotlinx.serialization.Serializable

@Serializable(with = StopLivestreamDataSerializer::class)
public data class StopLivestreamData(
    val message: String? = null
)
