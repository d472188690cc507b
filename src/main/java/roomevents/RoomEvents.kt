package roomevents

/** Initialization completed: the meeting, the local permissions and the plugins. */
internal typealias InitCompleted = meeting.events.MeetingPermissionsChanged

internal typealias InitFailed = meeting.events.MeetingInitFailed

internal typealias RoomJoinFailed = meeting.events.MeetingRoomJoinFailed

typealias RoomState = meeting.events.RoomState
