package app.callback

/** Told once how an operation ended: a success with no value, or the failure. */
fun interface ResultCallback {
    fun invoke(result: Result<Unit>)
}
