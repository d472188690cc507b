package app.listeners

/**
 * A Dart-bound emitter of the meeting room's lifecycle events (the client channel's ClientEmitter), as the room's listener list holds it.
 */
typealias MeetingRoomEventListener = meeting.MeetingEventHandler
