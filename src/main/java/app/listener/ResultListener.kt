package app.listener

import app.result.Result

/** Told the outcome of a chat send job once it has finished. */
fun interface ResultListener {
    fun onResult(result: Result<*>)
}
