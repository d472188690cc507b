// Short name of the Kotlin standard library's empty list singleton: X = the instance.
package R7

class t_2 private constructor() {
    companion object {
        @JvmField
        val X: List<Nothing> = emptyList()
    }
}
