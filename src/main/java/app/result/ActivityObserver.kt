package app.result

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Hands [result] to [onResult] in a coroutine of this scope (for the self participant, its
 * MainScope, so the callback runs on the main thread).
 */
fun <T> CoroutineScope.observeForActivity(result: Result<T>, onResult: (Result<T>) -> Any?): Job =
    launch { onResult(result) }
