package meeting.events

import app.bridge.MeetingEvent
import app.permissions.SelfPermissions
import app.plugin2.MeetingPlugin
import app.meeting.MeetingClient as Meeting

/**
 * The meeting's initialization completed: the local user's permissions and the meeting's plugins
 * (under the name the launcher reads them), passed on as plugin updates before
 * onMeetingInitCompleted.
 */
internal class MeetingPermissionsChanged(val meeting: Meeting, val permissions: SelfPermissions, val participants: List<MeetingPlugin>) :
    MeetingEvent()
