/*
 * Serializable record of one url plus username, credential and credential type, each defaulting to
 * null.
 */
package app.network.models

import kotlinx.serialization.Serializable

@Serializable
data class IceServerData(
    val url: String,
    val username: String? = null,
    val credential: String? = null,
    val credentialType: String? = null
)
