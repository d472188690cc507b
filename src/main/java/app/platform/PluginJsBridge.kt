package app.platform

import android.webkit.JavascriptInterface
import app.log.BatchLogger
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import main.dispatch.d_2

/**
 * The object a plugin's page reaches as window.WebViewInterface. postMessage takes the page's
 * message as JSON text; a JSON object goes to the listener in a, anything else is logged and
 * dropped. With no listener (the plugin was disabled) the message is dropped.
 */
class PluginJsBridge {
    @JvmField var a: d_2? = null

    @JavascriptInterface
    fun postMessage(message: String) {
        val json = try {
            Json.parseToJsonElement(message) as? JsonObject
        } catch (e: Exception) {
            null
        }
        if (json == null) {
            BatchLogger.warnWithContext("WebViewInterface::postMessage::error Malformed message", null)
            return
        }
        a?.a(json)
    }
}
