package participant

/**
 * A participant's flags (hidden, recorder, hidden in a webinar) are the socket's peer flags.
 */
typealias MediaState = inbound.MeetingPeerFlags
