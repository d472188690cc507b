package app.dispatch3

/** The answer to a JavaScript prompt: the serialized value, or the error when isError. */
class JsResult(@JvmField val value: Any?, @JvmField val error: Throwable?) {
    val isError: Boolean get() = error != null
}
