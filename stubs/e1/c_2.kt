// Stand-in for Media3's Consumer.
package e1

fun interface c_2 {
    fun accept(value: Any?)
}
