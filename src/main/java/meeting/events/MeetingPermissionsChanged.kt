package meeting.events

import app.bridge.MeetingEvent
import app.permissions.SelfPermissions
import app.plugin2.MeetingPlugin
import app.meeting.MeetingClient as Meeting

/**
 * Participants may be null and are passed on as plugin updates.
 */
internal class MeetingPermissionsChanged(val meeting: Meeting, val permissions: SelfPermissions, val participants: List<MeetingPlugin>?) :
    MeetingEvent()
