// Short name of kotlinx.coroutines' CompletableDeferred interface: R = complete, v = invokeOnCompletion.
package t8

interface u0_2 : i0_2 {
    fun R(value: Any?): Boolean
}
