package meeting.events

import app.bridge.MeetingEvent
import app.plugin2.MeetingPlugin

/**
 * The meeting's plugins changed; forwarded to the plugin emitters as onPluginsUpdates.
 */
internal class PluginsUpdated(val plugins: List<MeetingPlugin>) : MeetingEvent()
