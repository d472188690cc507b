package app.platform

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import app.log.BatchLogger

/** The plugin web view's chrome client (kind 0): the page's console lines go to the log. */
class PlatformWebChromeClient(@JvmField val kind: Int, @JvmField val components: PlatformComponents) : WebChromeClient() {
    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        BatchLogger.debug("DorraDorPlugin::console::" + consoleMessage.message())
        return true
    }
}
