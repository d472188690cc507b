/*
 * Turns each ICE connection state into the client's ConnectionState and emits it as a
 * ConnectionStateEvent on statsSegments, after logging the state's name; Checking becomes
 * Connecting, and Failed, Disconnected and Closed keep their own names.
 */
package media.unifiedplan

import app.log.BatchLogger
import app.plugin3.IceConnectionState
import client.MediaUnifiedPlanClient
import events.ConnectionEvent
import events.ConnectionState
import events.ConnectionStateEvent

class IceConnectionStateCollector(
  private val context: MediaUnifiedPlanClient
) : suspend (IceConnectionState) -> Unit {
  override suspend operator fun invoke(state: IceConnectionState) {
    val connectionEvents = context.statsSegments

    context.platform.log("RtkMediaClient: MediaUnifiedPlan: IceConnectionStateChange: ${state.name}")

    when (state) {
      IceConnectionState.Checking -> {
        connectionEvents.emit(ConnectionEvent(ConnectionStateEvent(ConnectionState.Connecting)))
      }

      IceConnectionState.Connected -> {
        connectionEvents.emit(ConnectionEvent(ConnectionStateEvent(ConnectionState.Connected)))
      }

      // Completed is sent as Connected as well, so a listener waiting for Connected gets it
      // whether ICE stops at Connected or goes on to Completed.
      IceConnectionState.Completed -> {
        connectionEvents.emit(ConnectionEvent(ConnectionStateEvent(ConnectionState.Connected)))
      }

      IceConnectionState.Failed -> {
        connectionEvents.emit(ConnectionEvent(ConnectionStateEvent(ConnectionState.Failed)))
      }

      IceConnectionState.Disconnected -> {
        connectionEvents.emit(ConnectionEvent(ConnectionStateEvent(ConnectionState.Disconnected)))
      }

      IceConnectionState.Closed -> {
        connectionEvents.emit(ConnectionEvent(ConnectionStateEvent(ConnectionState.Closed)))
      }

      else -> {
        BatchLogger.debug("Unknown IceConnectionState")
      }
    }
  }
}
