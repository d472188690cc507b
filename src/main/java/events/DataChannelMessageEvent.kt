package events

/** A data channel message: "channel" (the channel) and "message" (its text). */
data class DataChannelMessageEvent(val message: Map<String, Any?>)
