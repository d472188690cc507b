// Short name of the messages' toString outline: z adds "label" + the sanitized value, D adds
// "label" + text already formatted (a list).
package A

object e_2 {
    @JvmStatic
    fun z(value: String, label: String, entries: MutableList<String>): Boolean =
        app.camera.StringConcat.addField(value, label, entries)

    @JvmStatic
    fun D(label: String, text: String, entries: MutableList<String>): Boolean =
        app.camera.StringConcat.appendPrefixed(label, text, entries)
}
