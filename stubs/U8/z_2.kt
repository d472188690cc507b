// Short name of kotlinx-serialization-json's AbstractJsonTreeEncoder as the lambda groups call it:
// a is the tag stack, L(element, key) puts an element under a key.
package U8

import kotlinx.serialization.json.JsonElement

abstract class z_2 {
    @JvmField
    val a = ArrayList<Any?>()

    abstract fun L(element: JsonElement, key: String)
}
