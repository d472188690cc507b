package com.mindupload.app

import app.meeting.MeetingClient
import app.platform.PluginJsBridge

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
}
