// Short name of the messages' toString outline: z adds "label" + the sanitized value.
package A

object e_2 {
    @JvmStatic
    fun z(value: String, label: String, entries: MutableList<String>): Boolean =
        app.camera.StringConcat.addField(value, label, entries)
}
