package calls

/** Holds the voice-activity engine the detector created on start (a VadWebRTC), or null. */
class RtcHolder {
    @Volatile
    var vad: Any? = null
}
