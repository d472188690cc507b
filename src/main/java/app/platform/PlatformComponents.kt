package app.platform

import android.content.Context
import app.plugin2.RealtimeWebView
import client.MediaUnifiedPlanClient
import main.dispatch.d_2

/**
 * One web session of a plugin: its web view, the JS bridge the page talks through and the
 * listener the page's messages go to. The web view is made on first use with the application
 * context the client's preferences role holds (its first slot).
 */
class PlatformComponents(@JvmField val client: MediaUnifiedPlanClient) {
    @JvmField var listener: d_2? = null

    @JvmField val jsBridge = PluginJsBridge()

    internal val wvComponent: RealtimeWebView by lazy {
        RealtimeWebView(client.sendTransceivers as Context)
    }
}
