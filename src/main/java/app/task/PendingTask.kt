package app.task

/** A task posted to a handler that can still be taken back before it runs. */
class PendingTask(@JvmField val block: Runnable) : Runnable {
    override fun run() {
        block.run()
    }
}
