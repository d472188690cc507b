/*
 * Sends an "onPluginMessage" event that carries a plugin's descriptive fields, an event name and
 * the data as text. pluginToMap builds the plugin part, and sendPluginMessage wraps it in the
 * shared payload before handing argumentMap() to the sender.
 */
package app.events2;

import plugins.MeetingPlugin;
import app.events.EventPayload;
import app.events.EventSender;

import kotlin.collections.MapsKt;

import java.util.HashMap;
import java.util.Map;

import meeting.MeetingEventHandler;

public final class PluginEmitter implements MeetingEventHandler {
    public final EventSender channel;
    public final EventPayload payload = new EventPayload();

    public PluginEmitter(EventSender channel) {
        this.channel = channel;
    }

    public static Map pluginToMap(MeetingPlugin plugin) {
        // Seven fixed keys map to plugin fields; a null plugin throws NullPointerException on the
        // first field read.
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

    public final void sendPluginMessage(MeetingPlugin plugin, String eventName, Object data) {
        payload.target.clear();
        payload.target.put("name", "onPluginMessage");
        payload.target.put("args", MapsKt.hashMapOf(
            new kotlin.Pair("plugin", pluginToMap(plugin)),
            new kotlin.Pair("eventName", eventName),
            new kotlin.Pair("data", String.valueOf(data))
        ));
        channel.onEvent(payload.argumentMap());
    }
}
