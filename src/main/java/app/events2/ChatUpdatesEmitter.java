/*
 * Turns a list of chat messages into an "onChatUpdates" event for the event sender. The one
 * payload object is cleared, filled with the name and an args map of mapped messages, and then its
 * argumentMap() result goes to onEvent.
 */
package app.events2;

import app.bridge.MessageMapperKt;
import app.chat2.ChatMessage;
import app.events.EventPayload;
import app.events.EventSender;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.ArrayList;
import java.util.HashMap;

import meeting.MeetingEventHandler;

public final class ChatUpdatesEmitter implements MeetingEventHandler {
    public final EventSender channel;
    public final EventPayload payload = new EventPayload();

    public ChatUpdatesEmitter(EventSender channel) {
        this.channel = channel;
    }

    public final void sendChatUpdates(ArrayList messages) {
        payload.target.clear();
        payload.target.put("name", "onChatUpdates");
        ArrayList messageList = new ArrayList(CollectionsKt.collectionSizeOrDefault(messages, 10));
        int size = messages.size();
        int index = 0;
        while (index < size) {
            Object message = messages.get(index);
            index++;
            // Every element must be a ChatMessage; any other element fails the cast with a
            // ClassCastException before an event is sent.
            messageList.add(MessageMapperKt.toMessageMap((ChatMessage) message));
        }
        payload.target.put("args", MapsKt.hashMapOf(new kotlin.Pair("messages", messageList)));
        channel.onEvent(payload.argumentMap());
    }
}
