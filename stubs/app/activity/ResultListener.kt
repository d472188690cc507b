// Stand-in for androidx.activity's ActivityResultCallback (an Android-only library): receives the
// result of a launched request.
package app.activity

interface ResultListener {
    fun onPermissionResult(result: Any?)
}
