// Stand-in for the completion callback handed to DataStore's SimpleActor.
package F8

fun interface F0_2 {
    fun a(cause: Throwable?)
}
