package app.events2;

import app.camera.TaggedWrapper;
import plugins.MeetingPlugin;
import app.plugin3.PluginHandler;

import R7.z_2;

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
        return z_2.g(
            new Q7.i("id", plugin.pluginId),
            new Q7.i("name", plugin.pluginName),
            new Q7.i("description", plugin.pluginDescription),
            new Q7.i("picture", plugin.pictureUrl),
            new Q7.i("private", plugin.isPrivate),
            new Q7.i("staggered", plugin.isStaggered),
            new Q7.i("baseURL", plugin.baseUrl)
        );
    }

    /**
     * Like the other emitters, this clears and refills one shared payload map per call.
     */
    public final void sendPluginMessage(MeetingPlugin plugin, String eventName, Object data) {
        ((HashMap) payload.body).clear();
        ((HashMap) payload.body).put("name", "onPluginMessage");
        ((HashMap) payload.body).put("args", z_2.d(
            new Q7.i("plugin", pluginToMap(plugin)),
            new Q7.i("eventName", eventName),
            new Q7.i("data", String.valueOf(data))
        ));
        channel.dispatchMethodCall(payload.getArgs());
    }
}
