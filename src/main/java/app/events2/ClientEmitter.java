package app.events2;

import app.camera.TaggedWrapper;
import app.plugin3.PluginHandler;
import app.dorrador.bridge.RealtimeBridge;

import convert.ValueConverter;

import meeting.MeetingEventHandler;

public final class ClientEmitter implements MeetingEventHandler {
    public final PluginHandler channel;
    public final RealtimeBridge sessionSource;
    public final TaggedWrapper payload = new TaggedWrapper(21);
    public final ValueConverter converter = new ValueConverter(19);

    /**
     * Both references are stored as given, without null checks. The payload and converter are
     * created per instance.
     */
    public ClientEmitter(PluginHandler channel, RealtimeBridge sessionSource) {
        this.channel = channel;
        this.sessionSource = sessionSource;
    }
}
