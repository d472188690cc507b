package app.result

/**
 * The task side of a Deferred (ActionDispatcher kind 13): completed with its value, failed with its
 * error, or cancelled. Only the first outcome counts.
 */
class ResultHandler {
    var result: Any? = null
        private set
    var error: Throwable? = null
        private set
    var isCanceled: Boolean = false
        private set
    var isComplete: Boolean = false
        private set

    fun complete(value: Any?) {
        if (isComplete) return
        result = value
        isComplete = true
    }

    fun fail(e: Throwable) {
        if (isComplete) return
        error = e
        isComplete = true
    }

    fun cancel() {
        if (isComplete) return
        isCanceled = true
        isComplete = true
    }
}
