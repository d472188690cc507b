/*
 * Flutter EventChannel stream handler that, by caseIndex, wires one of four event streams (chat,
 * client, plugin, media state) into the shared RtcClient. onListen saves the sink in a per-stream
 * owner field and creates an emitter wrapping an EventSender for that sink. onCancel detaches that
 * emitter from its listener list and clears the field. The owner's fields are the state carried
 * between the two calls, so onCancel acts only after an onListen for the same caseIndex.
 */
package app.events;

import app.events2.ChatUpdatesEmitter;
import app.events2.ClientEmitter;
import app.events2.MediaStateEvents;
import app.events2.PluginEmitter;

import app.meeting.MeetingClient;

import io.flutter.plugin.common.EventChannel.EventSink;
import io.flutter.plugin.common.EventChannel.StreamHandler;

public final class ChannelListener implements StreamHandler {
    /**
     * Picks the stream: 0 chat, 1 client, 2 plugin, any other value media state.
     */
    public final int caseIndex;
    /**
     * Holds the sink and emitter fields this handler writes and clears.
     */
    public final RtcClient owner;

    public ChannelListener(RtcClient client, int caseIndex) {
        this.caseIndex = caseIndex;
        this.owner = client;
    }

    @Override
    public final void onListen(Object obj, EventSink eventSink) {
        EventSender observation;
        // Each branch stores the sink on the owner and builds a fresh emitter around an
        // EventSender; a repeated listen overwrites both fields.
        switch (caseIndex) {
            case 0:
                owner.chatSink = eventSink;
                observation = new EventSender(eventSink, owner);
                owner.chatEmitter = new ChatUpdatesEmitter(observation);
                break;
            case 1:
                owner.clientSink = eventSink;
                observation = new EventSender(eventSink, owner);
                // The client emitter also receives owner.session, unlike the other three emitters.
                owner.clientEmitter = new ClientEmitter(observation, owner.session);
                break;
            case 2:
                owner.pluginSink = eventSink;
                observation = new EventSender(eventSink, owner);
                owner.pluginEmitter = new PluginEmitter(observation);
                break;
            default:
                owner.mediaStateSink = eventSink;
                observation = new EventSender(eventSink, owner);
                owner.mediaStateEvents = new MediaStateEvents(observation);
                break;
        }
    }

    @Override
    public final void onCancel(Object arguments) {
        switch (caseIndex) {
            // The null check makes a repeated cancel, or one before any listen, do nothing; the
            // cast throws ClassCastException unless session.primary is a MeetingClient.
            case 0:
                if (owner.chatEmitter != null) {
                    ((MeetingClient) owner.session.primary).getComponents().getChatEmitter().removeListener(owner.chatEmitter);
                    owner.chatEmitter = null;
                }
                break;
            case 1:
                // This is the only case here detached through the session itself rather than a
                // MeetingClient component emitter, so it needs no cast.
                if (owner.clientEmitter != null) {
                    owner.session.removeMeetingRoomListener(owner.clientEmitter);
                    owner.clientEmitter = null;
                }
                break;
            case 2:
                if (owner.pluginEmitter != null) {
                    ((MeetingClient) owner.session.primary).getComponents().getPluginEmitter().removeListener(owner.pluginEmitter);
                    owner.pluginEmitter = null;
                }
                break;
            default:
                if (owner.mediaStateEvents != null) {
                    ((MeetingClient) owner.session.primary).getComponents().getSelfEmitter().removeListener(owner.mediaStateEvents);
                    owner.mediaStateEvents = null;
                }
                break;
        }
    }
}
