// Stand-in for CameraX's CaptureNode release task: closes the reader once its surface terminates.
package M

class c_2(private val reader: H.y0_2?, private val kind: Int) : Runnable {
    override fun run() {
        reader?.a()
    }
}
