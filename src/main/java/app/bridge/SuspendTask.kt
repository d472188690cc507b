package app.bridge

/** Base of the tasks that run their work in a coroutine scope of their own (ScopedLauncher). */
abstract class SuspendTask
