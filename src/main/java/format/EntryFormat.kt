package format

import app.camera.StringConcat

/** A message's string entry: the label and the sanitized value, as StringConcat builds it. */
object EntryFormat {
    @JvmStatic
    fun addStringEntry(value: String, label: String, entries: MutableList<String>): Boolean =
        StringConcat.addField(value, label, entries)
}
