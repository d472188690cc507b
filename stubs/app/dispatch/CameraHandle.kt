// Camera-pipe style handles used by DispatchingFunction: a camera handle with the signal completed
// when it closes, a camera selector whose events go to a channel, and the active-camera change.
package app.dispatch

interface CameraHandle

class CameraHandleImpl(@JvmField val closedSignal: t8.u0_2) : CameraHandle

class ActiveCamera(@JvmField val cameraId: String)

class ActiveCameraChanged(@JvmField val activeCamera: ActiveCamera)

class CameraSelector(@JvmField val events: Events) {
    class Events(@JvmField val channel: Any)
}
