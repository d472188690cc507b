// Stand-in for camera2-pipe's per-camera state holder (Android-only library): its state machine
// takes the camera events dispatched to it.
package app.dispatch

import app.camera.CameraEvent

class CameraStateMachine(private val onEvent: (CameraEvent) -> Unit) {
    fun dispatch(event: CameraEvent) = onEvent(event)
}

class CameraStateHolder(val stateMachine: CameraStateMachine)
