package app.webrtc

import dorrador.org.webrtc.EglBase

/**
 * The process's one rendering context, shared by every video view: created on first use and kept
 * for the life of the process.
 */
object WebRtcEngine {
    private val sharedEglBase: EglBase by lazy {
        object : EglBase {
            override val eglBaseContext: EglBase.Context = object : EglBase.Context {}
        }
    }

    @JvmStatic
    fun getEglBase(): EglBase = sharedEglBase
}
