/*
 * Response envelope: success is required, while data and error default to null and may be absent.
 */
package app.network.models

import kotlinx.serialization.Serializable

@Serializable(with = UserDataWrapperSerializer::class)
data class UserDataWrapper(
    val success: Boolean,
    val data: UserDetailsResponse? = null,
    val error: ApiError? = null
)
