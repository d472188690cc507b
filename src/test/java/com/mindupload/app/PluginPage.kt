package com.mindupload.app

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.meeting.MeetingClient
import app.platform.PluginJsBridge
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking

/** A plugin's page as a run plays it: what it posts through its JS bridge and what it is sent. */
object PluginPage {
    private fun manager(activity: MainActivity) =
        (activity.meetingPlugin!!.session.primary as MeetingClient).components.plugins.manager

    /** The page of [pluginId] posts [message] (JSON text) through the JS bridge, as the web view hands it on. */
    @JvmStatic
    fun post(activity: MainActivity, pluginId: String, message: String) {
        val bridge = PluginJsBridge()
        bridge.a = manager(activity).plugins[pluginId]?.eventBus
        bridge.postMessage(message)
    }

    /** The window messages the page of [pluginId] was sent, in order. */
    @JvmStatic
    fun received(activity: MainActivity, pluginId: String): List<String> =
        manager(activity).outgoing.replayCache.filter { it.first == pluginId }.map { it.second.toString() }

    /** The token the stand-in authorizes [pluginId] with for this peer, or its refusal. */
    @JvmStatic
    fun authorize(activity: MainActivity, pluginId: String): String = try {
        runBlocking { manager(activity).apiClient.authorizePlugin(pluginId).data.token }
    } catch (e: Exception) {
        "refused: ${e.message}"
    }

    private fun page(view: View?): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { page(group.getChildAt(it)) } }

    /**
     * Taps [page] as Flutter hands a touch to a platform view; true when the touch reached the
     * page, that is the web view's engine (its provider's view delegate) was given it.
     */
    private fun tap(page: WebView): Boolean {
        val field = WebView::class.java.getDeclaredField("mProvider").apply { isAccessible = true }
        val provider = field.get(page)
        val delegate = provider.javaClass.getMethod("getViewDelegate").invoke(provider)
        val providerType = Class.forName("android.webkit.WebViewProvider")
        val delegateType = Class.forName("android.webkit.WebViewProvider\$ViewDelegate")
        var touched = false
        val seen = Proxy.newProxyInstance(delegateType.classLoader, arrayOf(delegateType)) { _, method, args ->
            if (method.name == "onTouchEvent") touched = true
            method.invoke(delegate, *(args ?: emptyArray()))
        }
        field.set(page, Proxy.newProxyInstance(providerType.classLoader, arrayOf(providerType)) { _, method, args ->
            if (method.name == "getViewDelegate") seen else method.invoke(provider, *(args ?: emptyArray()))
        })
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        field.set(page, provider)
        return touched
    }

    /** The URL the plugin page in [view] loaded and, when [touch], whether a tap reached the page. */
    @JvmStatic
    fun shown(view: View, touch: Boolean): Map<String, Any?> {
        val page = page(view) ?: return emptyMap()
        return if (touch) mapOf("url" to page.url, "pageTouched" to tap(page)) else mapOf("url" to page.url)
    }
}
