// Stand-in for the media module's one-time native initializer (a library's): runs once per process.
package app.bridge

object Initializer {
    @Volatile
    var initialized = false

    @JvmStatic
    fun initialize() {
        initialized = true
    }
}
