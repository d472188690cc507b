package main.dispatch

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The scope a feature controller (stage, recording, chat, the waiting room) runs its work in: one
 * supervisor job, so a failed task does not cancel the others, on [dispatcher].
 */
open class CoroutineContextProvider(
    val dispatcher: CoroutineDispatcher = Dispatchers.Default,
) : CoroutineScope {
    override val coroutineContext: CoroutineContext = SupervisorJob() + dispatcher
}
