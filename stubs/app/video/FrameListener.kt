// Stand-in for Media3's video frame listener (an Android-only library).
package app.video

interface FrameListener {
    fun onFrameDropped()

    fun onFirstFrameRendered()
}
