package app.dispatch

import camera.events.CameraEvent
import camera.events.CameraRefreshEvent
import camera.events.CameraStateEvent
import camera.events.CameraStatusEvent

/** Passes status and state events on and turns refresh events into a signal. */
internal suspend fun CameraController.onEvent(event: CameraEvent) {
    // Refresh events become a bare Unit signal; any other event type is dropped.
    when (event) {
        is CameraStatusEvent -> outputEvents.emit(event)
        is CameraStateEvent -> outputEvents.emit(event)
        is CameraRefreshEvent -> refreshSignal.emit(Unit)
    }
}
