// Stand-in for the provider module's one-time initializer (a library's): runs once per process.
package app.setup

object SetupInitializer {
    @Volatile
    var initialized = false

    @JvmStatic
    fun initialize() {
        initialized = true
    }
}
