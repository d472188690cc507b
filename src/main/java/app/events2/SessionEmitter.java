package app.events2;

import app.camera.TaggedWrapper;
import app.plugin3.PluginHandler;

import meeting.MeetingEventHandler;

/**
 * Holds only the channel and a reusable payload; this class defines no send methods.
 */
public final class SessionEmitter implements MeetingEventHandler {
    public final PluginHandler channel;
    public final TaggedWrapper payload = new TaggedWrapper(21);

    public SessionEmitter(PluginHandler channel) {
        this.channel = channel;
    }
}
