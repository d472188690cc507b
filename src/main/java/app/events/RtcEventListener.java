/*
 * Flutter stream handler that, by caseIndex, connects one of four RtcClient streams (plugin data,
 * participants, polls, stage) to an event sink. onListen stores the sink on the owner, wraps it in
 * an EventSender and creates the matching emitter. onCancel detaches that emitter from the
 * MeetingClient components and clears the owner field, doing nothing when the field is already
 * null. The owner's fields carry the state between the two calls.
 */
package app.events;

import app.events2.ParticipantEmitter;
import app.events2.PluginEvents;
import app.events2.PollEvents;
import app.events2.StageEvents;

import app.media.MediaHub;

import app.meeting.MeetingClient;

import android.util.Log;

import java.util.ArrayList;

import io.flutter.plugin.common.EventChannel.EventSink;
import io.flutter.plugin.common.EventChannel.StreamHandler;

public final class RtcEventListener implements StreamHandler {
    /**
     * 0 plugin data, 1 participants, 2 polls, any other value stage.
     */
    public final int caseIndex;
    public final RtcClient owner;

    public RtcEventListener(RtcClient client, int caseIndex) {
        this.caseIndex = caseIndex;
        this.owner = client;
    }

    @Override
    public final void onListen(Object obj, EventSink eventSink) {
        EventSender observation;
        switch (caseIndex) {
            case 0:
                owner.pluginEventsSink = eventSink;
                observation = new EventSender(eventSink, owner);
                owner.pluginEvents = new PluginEvents(observation);
                Log.v("rtkClient", "dataEventListener: added");
                break;
            case 1:
                // Only this branch logs before assigning, and at debug rather than verbose level.
                Log.d("rtkClient", "setupParticipantEventChannel");
                owner.participantSink = eventSink;
                observation = new EventSender(eventSink, owner);
                owner.participantEmitter = new ParticipantEmitter(observation);
                break;
            case 2:
                owner.pollSink = eventSink;
                observation = new EventSender(eventSink, owner);
                owner.pollEvents = new PollEvents(observation);
                break;
            default:
                owner.stageSink = eventSink;
                observation = new EventSender(eventSink, owner);
                owner.stageEvents = new StageEvents(observation);
                Log.v("rtkClient", "stageEventListener: added");
                break;
        }
    }

    @Override
    public final void onCancel(Object arguments) {
        switch (caseIndex) {
            case 0:
                // Plugin events have no removeListener call here: the listener is removed straight
                // from the event hub's quaternary field, which is cast to ArrayList.
                if (owner.pluginEvents != null) {
                    // Throws ClassCastException unless session.primary is a MeetingClient.
                    MediaHub hub = ((MeetingClient) owner.session.primary).getComponents().getEventHub();
                    ((ArrayList) hub.quaternary).remove(owner.pluginEvents);
                    // Nulling the field makes a repeated cancel skip the removal.
                    owner.pluginEvents = null;
                }
                break;
            case 1:
                if (owner.participantEmitter != null) {
                    ((MeetingClient) owner.session.primary).getComponents().getParticipantEmitter().removeListener(owner.participantEmitter);
                    owner.participantEmitter = null;
                }
                break;
            case 2:
                if (owner.pollEvents != null) {
                    ((MeetingClient) owner.session.primary).getComponents().getPollEmitter().removeListener(owner.pollEvents);
                    owner.pollEvents = null;
                }
                break;
            default:
                if (owner.stageEvents != null) {
                    ((MeetingClient) owner.session.primary).getComponents().getStageEmitter().removeListener(owner.stageEvents);
                    owner.stageEvents = null;
                }
                break;
        }
    }
}
