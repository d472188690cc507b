/*
 * Response wrapper whose single data element is required and non-null.
 */
package app.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class ActiveLivestreamResponse(val data: LivestreamData)
