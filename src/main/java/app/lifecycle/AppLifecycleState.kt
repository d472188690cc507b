package app.lifecycle

/**
 * The app's lifecycle state as Dart knows it. The order counts: the bridge reports RESUMED for a
 * visible app only, and INACTIVE in its place while the app is not visible.
 */
enum class AppLifecycleState {
    DETACHED,
    RESUMED,
    INACTIVE,
    HIDDEN,
    PAUSED,
}
