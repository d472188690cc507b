package app.serialization

/**
 * The call-stats events' timestamp: kotlinx-datetime's Instant, the type E8.f_2 names for the
 * Java events.
 */
typealias Timestamp = kotlinx.datetime.Instant
