// Stand-in for Media3's posted first-frame event (an Android-only library): tells the dispatcher's
// listener that the first frame reached the output.
package app.video

class RenderedFirstFrameTask(
    private val dispatcher: VideoRenderer.EventDispatcher,
    private val output: Any,
    private val renderTimeMs: Long,
    private val kind: Int,
) : Runnable {
    override fun run() {
        dispatcher.listener?.onRenderedFirstFrame(output, renderTimeMs)
    }
}
