package app.participants

import app.permissions.HostPermissions

/** What the local user may do to another participant, from its preset's host rights. */
class HostControls(
    val canKick: Boolean,
    val canDisableAudio: Boolean,
    val canDisableVideo: Boolean,
    val canPin: Boolean,
) {
    companion object {
        @JvmStatic
        fun of(host: HostPermissions, canPin: Boolean): HostControls =
            HostControls(host.canKick, host.canDisableAudio, host.canDisableVideo, canPin)
    }
}
