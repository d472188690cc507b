// Short name of a completed deferred value's accessor (h = the value), as CallbackHandler kind 5
// reads it before completing its continuation.
package app.context

fun interface H_2 {
    fun h(): Any?
}
