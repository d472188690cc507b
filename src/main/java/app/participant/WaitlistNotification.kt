package app.participant

/** The waiting room's events to WaitListEvents listeners, by code (22 left, 23 rejected, 24/25/27 accepted, 26 joined). */
internal typealias WaitlistNotification = ParticipantEventHandler
