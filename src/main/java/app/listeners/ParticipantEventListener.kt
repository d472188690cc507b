package app.listeners

/**
 * A Dart-bound emitter of participant updates (the participant channel's ParticipantEmitter), as the participants' listener list holds it.
 */
typealias ParticipantEventListener = meeting.MeetingEventHandler
