package u8

/** The factory of the Main dispatcher on Android, which runs on the main looper's thread. */
class MainDispatcherFactory {
    /** Among several Main dispatcher factories the one with the highest priority is used. */
    val loadPriority: Int
        get() = Int.MAX_VALUE / 2
}
