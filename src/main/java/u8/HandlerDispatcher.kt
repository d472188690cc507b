package u8

import android.os.Handler
import kotlinx.coroutines.android.asCoroutineDispatcher

typealias HandlerDispatcher = kotlinx.coroutines.android.HandlerDispatcher

/**
 * The dispatcher that runs tasks on [handler]'s thread; with [invokeImmediately] it runs them in
 * place when already on that thread.
 */
fun HandlerDispatcher(handler: Handler, invokeImmediately: Boolean): HandlerDispatcher {
    val dispatcher = handler.asCoroutineDispatcher()
    return if (invokeImmediately) dispatcher.immediate else dispatcher
}
