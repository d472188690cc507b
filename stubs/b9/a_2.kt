// Stand-in for OkHttp's Util.threadFactory(name, daemon).
package b9

import java.util.concurrent.ThreadFactory

class a_2(private val name: String, private val daemon: Boolean) : ThreadFactory {
    override fun newThread(runnable: Runnable): Thread {
        val thread = Thread(runnable, name)
        thread.isDaemon = daemon
        return thread
    }
}
