// Short name of the messages' toString outline for a repeated message field: y adds "label" + the
// list as it prints, as Wire's generated toString does for repeated messages.
package unnamed

object h_2 {
    @JvmStatic
    fun y(label: String, values: List<*>, entries: MutableList<String>): Boolean =
        app.camera.StringConcat.addField(values, label, entries)
}
