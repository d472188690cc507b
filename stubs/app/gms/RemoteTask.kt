// Stand-in for Play services' RemoteCall (an Android-only library): runs a call on the client and
// completes the task source.
package app.gms

interface RemoteTask {
    fun accept(client: Any?, taskSource: Any?)
}
