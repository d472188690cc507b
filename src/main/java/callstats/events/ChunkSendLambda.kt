package callstats.events

import io.flutter.plugins.imagepicker.i
import kotlinx.coroutines.CoroutineScope
import app.log.BatchLogger as Logger

/** Coroutine block that sends [eventChunk] through [sender]; a failure is logged instead of rethrown. */
internal fun sendChunkBlock(
  sender: i,
  eventChunk: EventChunk
): suspend CoroutineScope.() -> Unit = {
  try {
    sender.K(eventChunk)
  } catch (exception: Exception) {
    // Only Exception subclasses are caught. An Error still propagates out of the coroutine.
    Logger.error("Failed to send chunk, error", exception)
  }
}
