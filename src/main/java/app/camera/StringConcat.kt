package app.camera

import com.squareup.wire.internal.sanitize

/**
 * The string building that the messages' toString and a few error texts share: an entry is its
 * label followed by the sanitized value.
 */
object StringConcat {
    /** Adds "label" + the sanitized value. */
    @JvmStatic
    fun addField(value: String, label: String, entries: MutableList<String>): Boolean = entries.add(label + sanitize(value))

    /** Adds "label" + the value as it is (an enum, a number). */
    @JvmStatic
    fun addField(value: Any, label: String, entries: MutableList<String>): Boolean = entries.add(label + value)

    @JvmStatic
    fun addEntry(value: Any, label: String, entries: MutableList<String>): Boolean = addText(value, label, entries)

    @JvmStatic
    fun addLabeled(value: Any, label: String, entries: MutableList<String>): Boolean = addText(value, label, entries)

    @JvmStatic
    fun appendField(value: Any, label: String, entries: MutableList<String>): Boolean = addText(value, label, entries)

    @JvmStatic
    fun merge(value: Any, label: String, entries: MutableList<String>): Boolean = addText(value, label, entries)

    /** Adds "label" + text that is already rendered. */
    @JvmStatic
    fun addPrefixed(label: String, text: String, entries: MutableList<String>): Boolean = entries.add(label + text)

    @JvmStatic
    fun appendPrefixed(label: String, text: String, entries: MutableList<String>): Boolean = entries.add(label + text)

    @JvmStatic
    fun concat(first: String?, second: Any?): String = first + second

    @JvmStatic
    fun concat(first: String?, second: Any?, third: String?): String = first + second + third

    private fun addText(value: Any, label: String, entries: MutableList<String>): Boolean =
        if (value is String) addField(value, label, entries) else addField(value, label, entries)
}
