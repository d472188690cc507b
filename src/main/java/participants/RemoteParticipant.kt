package participants

/** A joined participant as the video views take it (MeetingParticipants.getJoined). */
typealias RemoteParticipant = app.meeting.VideoParticipant
