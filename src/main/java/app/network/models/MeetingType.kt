package app.network.models

/** The meeting's kind, under the name the bridge takes it by. */
typealias MeetingType = app.meeting.MeetingType
