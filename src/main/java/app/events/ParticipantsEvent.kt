package app.events

import app.bridge.MeetingEvent
import app.participant.Participant

/**
 * The active participants after a screen share started or ended, posted on the meeting's event hub.
 */
class ParticipantsEvent(@JvmField val participants: List<Participant>) : MeetingEvent()
