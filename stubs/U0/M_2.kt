// Stand-in for AndroidX FragmentManager: c = its fragment store; I(level) = isLoggingEnabled.
package U0

class M_2 {
    @JvmField val c: app.media.MediaHub = app.media.MediaHub(13)

    companion object {
        @JvmStatic
        fun I(level: Int): Boolean = android.util.Log.isLoggable("FragmentManager", level)
    }
}
