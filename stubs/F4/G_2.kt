// Stand-in for CameraX's ProcessingNode: a = whether JPEG metadata must be fixed, b = the quirks.
package F4

class G_2(private val kind: Int) {
    @JvmField var a: Any? = null
    @JvmField var b: Any? = null
}
