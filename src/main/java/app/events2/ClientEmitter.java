/*
 * Holds an event sender, a realtime bridge, a reusable payload and a value converter for client
 * events; the constructor stores only the sender and bridge.
 */
package app.events2;

import app.events.EventPayload;
import app.events.EventSender;
import app.dorrador.bridge.RealtimeBridge;

import convert.ValueConverter;

import meeting.MeetingEventHandler;

public final class ClientEmitter implements MeetingEventHandler {
    public final EventSender channel;
    public final RealtimeBridge sessionSource;
    public final EventPayload payload = new EventPayload();
    public final ValueConverter converter = new ValueConverter(19);

    public ClientEmitter(EventSender channel, RealtimeBridge sessionSource) {
        this.channel = channel;
        this.sessionSource = sessionSource;
    }
}
