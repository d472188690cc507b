// Short name of the Kotlin standard library's empty map singleton.
package R7

object v_2 {
    @JvmField val X: Map<Any?, Any?> = emptyMap()
}
