package session

/** The meeting the bridge drives, as it hands it to initialize. */
typealias MeetingSession = app.meeting.MeetingClient
