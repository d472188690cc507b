// Stand-in for a library property stored as an int index: values lists the names, and the backing
// accessor swaps the stored number (index plus offset) atomically.
package app.properties

class EnumProperty(val name: String, val values: List<String>, val backing: Backing) {
    class Backing(val accessor: Accessor, val offset: Int)

    interface Accessor {
        fun getAndSet(owner: Any?, value: Any?): Any?
    }
}
