// Stand-in for camera2-pipe's feature state (Android-only library): whether the session feature is on.
package camera

class FeatureState(private val enabled: Boolean) {
    fun isEnabled(): Boolean = enabled
}
