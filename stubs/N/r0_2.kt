// Stand-in for CameraX's QuirkSettings: a(quirk, enabledOnDevice) = whether the quirk is on.
// The default settings keep each quirk as the device check decides.
package N

open class r0_2 {
    open fun a(quirk: Class<*>, enabledOnDevice: Boolean): Boolean = enabledOnDevice
}
