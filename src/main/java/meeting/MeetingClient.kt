package meeting

import app.meeting.VideoParticipant
import app.plugin2.DorraDorPlugin
import app.plugins.PluginsScope
import participants.MeetingParticipants

/**
 * The meeting client as the SDK's platform views read it (PlatformViewFactory kinds 2 to 4), over
 * the bridge's client: the local user and the participants as video views show them, and the
 * plugins the meeting offers. [meeting] is the client itself.
 */
class MeetingClient(val client: app.meeting.MeetingClient) {
    val meeting: MeetingClient get() = this

    fun getLocalUser(): VideoParticipant = VideoParticipant(client.self().selfParticipant)

    fun getParticipants(): MeetingParticipants = MeetingParticipants(client.controller._participantController)

    fun getPlugins(): Plugins = Plugins(client.plugins())

    class Plugins(private val plugins: PluginsScope) {
        /** Every plugin the meeting offers, in the order they were registered. */
        suspend fun getAllPlugins(): List<DorraDorPlugin> =
            synchronized(plugins.manager.plugins) { plugins.manager.plugins.values.toList() }
    }
}
