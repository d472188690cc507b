package app.context

/** Runs when the continuation it is installed on is cancelled, with the cause if any. */
fun interface CancelHandler {
    fun invoke(cause: Throwable?)
}
