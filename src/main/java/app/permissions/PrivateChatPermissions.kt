/*
 * Holds private-chat send, text, file and receive flags; the secondary constructor copies them in
 * that order from a PrivateChatPreset.
 */
package app.permissions

import app.network.models.PrivateChatPreset

data class PrivateChatPermissions(
    val canSend: Boolean,
    val canSendText: Boolean,
    val canSendFiles: Boolean,
    val canReceiveMessages: Boolean,
) {
    constructor(preset: PrivateChatPreset) : this(
        preset.canSend,
        preset.text,
        preset.files,
        preset.canReceive,
    )
}
