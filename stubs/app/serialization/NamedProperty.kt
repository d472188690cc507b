// Stand-in for a library named property whose value can be swapped.
package app.serialization

interface NamedProperty {
    fun replaceValue(owner: Any?, newValue: Any?): Any?

    fun getName(): String
}
