/*
 * Join-completed event with the meeting and local permissions, both read by the launcher.
 */
package meeting.events

import app.bridge.MeetingEvent
import app.permissions.SelfPermissions
import app.self.SelfParticipantState
import app.meeting.MeetingClient as Meeting

internal class MeetingRoomJoined(participant: SelfParticipantState, val meeting: Meeting, val permissions: SelfPermissions) :
    MeetingEvent()
