package app.camera.quirk

import app.observe.StateObservable

/**
 * Which quirks are loaded: by default those the device has. [instance] is the process-wide holder;
 * its [observable] tells observers about the current settings and every change.
 */
class QuirkSettings(
    val enabledWhenDeviceHasQuirk: Boolean = true,
    val forceEnabledQuirks: Set<Class<out Quirk>> = emptySet(),
    val forceDisabledQuirks: Set<Class<out Quirk>> = emptySet(),
) {
    val observable: StateObservable<QuirkSettings> by lazy { StateObservable(this) }

    companion object {
        @JvmStatic
        val instance = QuirkSettings()
    }
}
