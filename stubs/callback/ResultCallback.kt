// Stand-in for an unidentified library's completion callback (CallbackHandler kind 2 completes it
// with null once the request is handled).
package callback

fun interface ResultCallback {
    fun complete(result: Any?)
}
