package app.bridge

/** Throws the exception if this is the stored form of a failed Result; a value passes. */
fun Any?.rethrowIfFailure() {
    FailureResults.throwOnFailure(this)
}
