package app.updates

/** The numbered channel a chat update belongs to. */
data class UpdateChannel(val id: Int)
