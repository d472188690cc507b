// Short name of kotlinx.coroutines' Job as the hub calls it: v = invokeOnCompletion.
package t8

interface i0_2 {
    fun v(handler: Function1<Throwable?, Unit>): Any?
}
