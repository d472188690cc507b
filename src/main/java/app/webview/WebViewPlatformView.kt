/*
 * Supplies the view for a Flutter platform view: a container inflated from a layout with a host
 * frame inside it. When localState.enabled is true, a web view is placed in that frame. The web
 * view's components are cached in creationParams.sessionsByName under "default", so later views
 * reuse the same web view and its loaded page. On first creation the web view gets JavaScript, DOM
 * storage and autoplay settings, a JavaScript bridge, clients and the event bus, and then loads
 * localUrl if there is one. Each instance builds its container once, until dispose clears it.
 */
package app.webview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.log.BatchLogger
import app.platform.PlatformComponents
import app.platform.PlatformWebChromeClient
import app.platform.PlatformWebViewClient
import app.plugin2.DorraDorPlugin
import io.flutter.plugin.platform.g_2

class WebViewPlatformView(
    val creationParams: DorraDorPlugin,
    val context: Context,
) : g_2 {

    var container: WebViewContainer? = null

    override fun getView(): View {
        // The container is built on the first getView call, and later calls return the same one.
        if (container == null) {
            val container = WebViewContainer(context)
            View.inflate(context, 2131492916, container)

            // This throws if the inflated layout has no frame with that id.
            val strChild = container.findViewById<FrameLayout>(2131296412)!!
            val sessionsByName = creationParams.sessionsByName
            val localState = creationParams.localState

            var webView: View? = null
            // When it is disabled, webView stays null and the host frame is left empty.
            if (localState.enabled) {
                var obj2 = sessionsByName["default"]
                // New components are created only when none are cached, so an existing page and
                // its state carry over to new views.
                if (obj2 == null) {
                    val components = PlatformComponents(creationParams.preferences)
                    // This logs, for example, "DorraDorPlugin::setPlugin::<pluginName>::<id>".
                    StringBuilder().apply {
                        append("DorraDorPlugin::setPlugin::")
                        append(creationParams.pluginName)
                        append("::")
                        append(creationParams.id)
                        BatchLogger.infoWithContext(toString(), null)
                    }
                    val platformWebView = components.wvComponent
                    platformWebView.setPlugin(creationParams)
                    val settings = platformWebView.getSettings()
                    settings.setJavaScriptEnabled(true)
                    settings.setDomStorageEnabled(true)
                    settings.setMediaPlaybackRequiresUserGesture(false)
                    // Cache and history are cleared only here, when the components are first
                    // created.
                    platformWebView.clearCache(true)
                    platformWebView.clearHistory()
                    val jsBridge = components.jsBridge
                    // Page scripts reach jsBridge through the global name WebViewInterface.
                    platformWebView.addJavascriptInterface(jsBridge, "WebViewInterface")
                    platformWebView.setWebViewClient(PlatformWebViewClient(0))
                    platformWebView.setWebChromeClient(PlatformWebChromeClient(0, components))
                    // The same eventBus is set on the components' listener and on jsBridge's a
                    // field.
                    val listener = creationParams.eventBus
                    components.listener = listener
                    jsBridge.a = listener
                    // With no localUrl, the web view is left without a page.
                    val localUrl = localState.localUrl as String?
                    if (localUrl != null) {
                        platformWebView.loadUrl(localUrl)
                    }
                    sessionsByName["default"] = components
                    // The entry is read back with getValue, which throws if it is missing.
                    obj2 = sessionsByName.getValue("default")
                }
                webView = (obj2 as PlatformComponents).wvComponent
            }
            // A View can have only one parent, so the reused web view is detached from any earlier
            // container before addView; otherwise addView would throw.
            strChild.removeAllViews()
            val parent = webView?.getParent()
            val viewGroup = parent as? ViewGroup
            viewGroup?.removeView(webView)

            if (webView != null) strChild.addView(webView)
            this.container = container
        }

        return container!!
    }

    override fun a(view: View) {}

    override fun c() {}


    /**
     * Only this instance's container is dropped; the next getView builds a new one, while the
     * cached web view stays in sessionsByName.
     */
    override fun dispose() {
        container = null
    }

}
