// Stand-ins for androidx.fragment's FragmentManager and Fragment as the lifecycle dispatcher reads
// them (an Android-only library): the parent fragment, the host's activity, and the dispatcher.
package app.fragment

import app.plugin3.PluginHandler

class PageManager(@JvmField val host: PageHost, @JvmField var parent: Page?) {
    val lifecycleDispatcher = PluginHandler(this)
}

class PageHost(@JvmField val activity: Any?)

class Page(private val manager: PageManager) {
    fun parentManager(): PageManager = manager
}
