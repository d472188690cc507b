// Stand-in for Play services' TaskCompletionSource (an Android-only library): the outcome of a
// remote call, set once as a result or an exception.
package app.tasks

class ResultHandler {
    var result: Any? = null
        private set
    var exception: Exception? = null
        private set
    var isComplete: Boolean = false
        private set

    fun trySetResult(value: Any?): Boolean {
        if (isComplete) return false
        result = value
        isComplete = true
        return true
    }

    fun trySetException(error: Exception): Boolean {
        if (isComplete) return false
        exception = error
        isComplete = true
        return true
    }
}
