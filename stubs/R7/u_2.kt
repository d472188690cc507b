// Short name of the Kotlin standard library's empty set singleton.
package R7

object u_2 {
    @JvmField val X: Set<Any?> = emptySet()
}
