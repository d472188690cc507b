package app.meeting

import app.participant.Participant

/** A participant's request to join the stage. */
class StageAccessRequest(@JvmField val participant: Participant)
