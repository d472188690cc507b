package app.events2;

import app.bridge.MessageMapperKt;
import app.camera.TaggedWrapper;
import app.chat2.ChatMessage;
import app.plugin3.PluginHandler;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.ArrayList;
import java.util.HashMap;

import meeting.MeetingEventHandler;

public final class ChatUpdatesEmitter implements MeetingEventHandler {
    public final PluginHandler channel;
    public final TaggedWrapper payload = new TaggedWrapper(21);

    public ChatUpdatesEmitter(PluginHandler channel) {
        this.channel = channel;
    }

    /**
     * Clears and refills the reused payload before each dispatch, so no keys from an earlier event
     * remain. Calls on one emitter must not overlap. An empty list still dispatches, with an empty
     * "messages" list.
     */
    public final void sendChatUpdates(ArrayList messages) {
        ((HashMap) payload.body).clear();
        ((HashMap) payload.body).put("name", "onChatUpdates");
        ArrayList messageList = new ArrayList(CollectionsKt.collectionSizeOrDefault(messages, 10));
        int size = messages.size();
        int index = 0;
        while (index < size) {
            Object message = messages.get(index);
            index++;
            // Order is preserved. An element that is not a ChatMessage throws ClassCastException
            // before anything is dispatched.
            messageList.add(MessageMapperKt.toMessageMap((ChatMessage) message));
        }
        ((HashMap) payload.body).put("args", MapsKt.hashMapOf(new kotlin.Pair("messages", messageList)));
        channel.dispatchMethodCall(payload.getArgs());
    }
}
