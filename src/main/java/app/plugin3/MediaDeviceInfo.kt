/*
 * Describes one media device by id, display label and kind.
 */
package app.plugin3

data class MediaDeviceInfo(
    val deviceId: String,
    val label: String,
    val kind: MediaDeviceKind
)
