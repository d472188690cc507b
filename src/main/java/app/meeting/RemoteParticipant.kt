package app.meeting

/** A participant other than the local one: the meeting's participant class. */
typealias RemoteParticipant = app.participant.Participant
