package events

import app.plugin3.IceCandidateInfo

/** A local ICE candidate was gathered. */
data class IceCandidateEvent(val candidate: IceCandidateInfo)
