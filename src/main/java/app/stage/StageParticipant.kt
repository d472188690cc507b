package app.stage

/** The stage status under the name the controllers, events and participants use. */
typealias StageParticipant = StageStatus
