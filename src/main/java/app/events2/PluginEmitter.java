package app.events2;

import app.camera.TaggedWrapper;
import plugins.MeetingPlugin;
import app.plugin3.PluginHandler;

import kotlin.collections.MapsKt;

import java.util.HashMap;
import java.util.Map;

import meeting.MeetingEventHandler;

public final class PluginEmitter implements MeetingEventHandler {
    public final PluginHandler channel;
    public final TaggedWrapper payload = new TaggedWrapper(21);

    public PluginEmitter(PluginHandler channel) {
        this.channel = channel;
    }

    /**
     * Reads the plugin fields directly into a fresh map; a null plugin throws
     * NullPointerException.
     */
    public static Map pluginToMap(MeetingPlugin plugin) {
        return MapsKt.mapOf(
            new kotlin.Pair("id", plugin.pluginId),
            new kotlin.Pair("name", plugin.pluginName),
            new kotlin.Pair("description", plugin.pluginDescription),
            new kotlin.Pair("picture", plugin.pictureUrl),
            new kotlin.Pair("private", plugin.isPrivate),
            new kotlin.Pair("staggered", plugin.isStaggered),
            new kotlin.Pair("baseURL", plugin.baseUrl)
        );
    }

    /**
     * Like the other emitters, this clears and refills one shared payload map per call.
     */
    public final void sendPluginMessage(MeetingPlugin plugin, String eventName, Object data) {
        ((HashMap) payload.body).clear();
        ((HashMap) payload.body).put("name", "onPluginMessage");
        ((HashMap) payload.body).put("args", MapsKt.hashMapOf(
            new kotlin.Pair("plugin", pluginToMap(plugin)),
            new kotlin.Pair("eventName", eventName),
            new kotlin.Pair("data", String.valueOf(data))
        ));
        channel.dispatchMethodCall(payload.getArgs());
    }
}
