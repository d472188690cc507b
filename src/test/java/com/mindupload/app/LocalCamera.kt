package com.mindupload.app

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import app.meeting.LocalMediaClient
import app.meeting.MeetingClient
import dorrador.org.webrtc.SolidColorBuffer
import dorrador.org.webrtc.VideoSink
import dorrador.org.webrtc.VideoTrack
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics

/**
 * The host's camera part of a run (Launch's lines addCameras and localVideo): the device's two
 * cameras, the camera stand-in's "0" (back) and "1" (front), and a renderer on the local video
 * track that counts the frames reaching it.
 */
object LocalCamera {
    private class Renderer : VideoSink {
        @Volatile var frames = 0
        @Volatile var color: Int? = null
        override fun onFrame(frame: dorrador.org.webrtc.VideoFrame) {
            frames++
            color = (frame.getBuffer() as? SolidColorBuffer)?.color
        }
    }

    private val renderers = java.util.WeakHashMap<MainActivity, Renderer>()

    private fun media(activity: MainActivity) =
        ((activity.meetingPlugin!!.session.primary as MeetingClient).controller.context.mediaClient as LocalMediaClient)

    @JvmStatic
    fun addCameras(activity: MainActivity) {
        val cameras = shadowOf(activity.getSystemService(CameraManager::class.java))
        for ((id, facing) in listOf("0" to CameraCharacteristics.LENS_FACING_BACK, "1" to CameraCharacteristics.LENS_FACING_FRONT)) {
            val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
            shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing)
            cameras.addCamera(id, characteristics)
        }
        val renderer = Renderer()
        renderers[activity] = renderer
        (media(activity).localVideoTrack.nativeTrack as VideoTrack).addSink(renderer)
    }

    /** The frames the local video track's renderer got, and the colour of the last (back or front camera). */
    @JvmStatic
    fun localVideo(activity: MainActivity): Map<String, Any?> {
        val renderer = renderers[activity]
        val camera = when (renderer?.color) {
            dorrador.org.webrtc.Camera2Enumerator.FRONT_COLOR -> "front"
            dorrador.org.webrtc.Camera2Enumerator.BACK_COLOR -> "back"
            else -> null
        }
        return linkedMapOf("frames" to (renderer?.frames ?: 0), "camera" to camera)
    }
}
