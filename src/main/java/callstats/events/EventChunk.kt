package callstats.events

/** The chunk of entries a batch sends: the wire format's EventChunk, which EventList models. */
typealias EventChunk = EventList
