/*
 * Response wrapper whose data element defaults to null when absent.
 */
package app.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class StartLivestreamResponse(val data: LivestreamData? = null)
