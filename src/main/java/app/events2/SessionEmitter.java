/*
 * Keeps an event sender and a reusable payload for session events; the constructor stores only the
 * sender.
 */
package app.events2;

import app.events.EventPayload;
import app.events.EventSender;

import meeting.MeetingEventHandler;

public final class SessionEmitter implements MeetingEventHandler {
    public final EventSender channel;
    public final EventPayload payload = new EventPayload();

    public SessionEmitter(EventSender channel) {
        this.channel = channel;
    }
}
