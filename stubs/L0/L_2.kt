// Stand-in for AndroidX DataStore's SimpleActor message handler.
package L0

fun interface L_2 {
    fun a(message: Any?)
}
