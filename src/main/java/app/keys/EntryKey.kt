package app.keys

/** The key an entry is stored and matched under. */
data class EntryKey(val value: String)
