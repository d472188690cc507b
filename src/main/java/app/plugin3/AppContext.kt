package app.plugin3

import android.content.Context
import dorrador.org.webrtc.Camera2Enumerator
import dorrador.org.webrtc.CameraEnumerator
import dorrador.org.webrtc.EglBase

/**
 * What the capturers need from the host: the application context, the EGL context the renderers
 * and texture helpers share, and the camera enumerator. The plugin sets them once when it attaches.
 */
object AppContext {
    private var appContext: Context? = null
    private var sharedEglBase: EglBase? = null
    private var enumerator: CameraEnumerator? = null

    @JvmStatic
    @JvmOverloads
    fun initialize(context: Context, eglBase: EglBase, cameraEnumerator: CameraEnumerator = Camera2Enumerator(context)) {
        appContext = context
        sharedEglBase = eglBase
        enumerator = cameraEnumerator
    }

    @JvmStatic
    fun context(): Context = checkNotNull(appContext) { "AppContext is not initialized" }

    @JvmStatic
    fun getContext(): Context = context()

    @JvmStatic
    fun getEglBase(): EglBase = checkNotNull(sharedEglBase) { "AppContext is not initialized" }

    @JvmStatic
    val cameraEnumerator: CameraEnumerator
        get() = checkNotNull(enumerator) { "AppContext is not initialized" }
}
