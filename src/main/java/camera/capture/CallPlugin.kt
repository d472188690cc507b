package camera.capture

/** Something a camera session starts, stops and resets with the session. */
interface CallPlugin {
    fun start()
    fun stop()
    fun reset()
}
