// Placeholder for the Flutter injector's thread factory: threads named flutter-worker-N.
package threading

import java.util.concurrent.ThreadFactory

class CountingThreadFactory : ThreadFactory {
    @JvmField var count: Int = 0

    override fun newThread(runnable: Runnable): Thread {
        val thread = Thread(runnable)
        thread.name = "flutter-worker-" + count++
        return thread
    }
}
