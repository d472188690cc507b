/*
 * Device details for serialization; each field has a default, so any of them may be left out of
 * input.
 */
package inbound

import kotlinx.serialization.Serializable

@Serializable
data class Device(
        var isMobile: Boolean = false,
        var sdkName: String? = null,
        var browserName: String? = null,
        var osName: String? = null,
        var browserVersion: String? = null,
        var osVersionName: String? = null,
        var engineName: String? = null
)
