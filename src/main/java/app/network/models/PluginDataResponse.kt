/*
 * Models a plugin record from a response: every field is required except tags, which falls back to
 * an empty list when absent.
 */
package app.network.models

import kotlinx.serialization.Serializable

@Serializable
data class PluginDataResponse(
    val baseURL: String,
    val createdAt: String,
    val description: String,
    val id: String,
    val name: String,
    val organizationId: String,
    val picture: String,
    val `private`: Boolean,
    val published: Boolean,
     val staggered: Boolean,
     val tags: List<String> = emptyList(),
    val type: String,
    val updatedAt: String
)
