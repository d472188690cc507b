/*
 * Maps a HostError to the name of its permission-denied subtype, or to HostError for any other
 * subtype.
 */
package app.errors

import app.bridge.ErrorNameMapper
import core.SdkError

object HostErrorNameMapper : ErrorNameMapper() {
    override fun toName(error: SdkError): String {
        // The cast throws ClassCastException for an SdkError that is not a HostError.
        return when (error as HostError) {
            is KickPermissionDenied -> "KickPermissionDenied"
            is MuteAudioPermissionDenied -> "MuteAudioPermissionDenied"
            is MuteVideoPermissionDenied -> "MuteVideoPermissionDenied"
            is PinPermissionDenied -> "PinPermissionDenied"
            else -> "HostError"
        }
    }
}
