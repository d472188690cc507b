// Stand-in for CameraX's DeviceQuirks: a = the quirks of this device (none under the stand-in).
package U

object a_2 {
    @JvmField val a = N.u0_2(emptyList())
}
