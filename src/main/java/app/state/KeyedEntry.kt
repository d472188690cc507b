package app.state

import app.keys.EntryKey

/** A stored value with the key it is matched by. */
class KeyedEntry(@JvmField val key: EntryKey, @JvmField val value: Any?)
