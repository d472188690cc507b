package model

/** The kind of meeting, under the name the meeting controller reads it by. */
typealias MeetingType = app.meeting.MeetingType
