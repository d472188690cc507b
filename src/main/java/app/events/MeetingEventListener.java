/*
 * Flutter stream handler that, by caseIndex, attaches one of four meeting streams (livestream,
 * participant updates, recording, waiting room) to the shared RtcClient. onListen wraps the sink
 * in an EventSender, builds the matching emitter on the owner and logs a verbose line under the
 * rtkClient tag. onCancel removes that emitter from its source and nulls the owner field. Case 1
 * stores no sink and its cancel branch is empty, so participantEvents stays set after cancel.
 */
package app.events;

import app.events2.LivestreamEmitter;
import app.events2.ParticipantEvents;
import app.events2.SessionEmitter;
import app.events2.WaitListEvents;

import app.meeting.MeetingClient;

import android.util.Log;

import io.flutter.plugin.common.EventChannel.EventSink;
import io.flutter.plugin.common.EventChannel.StreamHandler;

public final class MeetingEventListener implements StreamHandler {
    /**
     * 0 livestream, 1 participant updates, 2 recording, anything else waiting room.
     */
    public final int caseIndex;
    public final RtcClient owner;

    public MeetingEventListener(RtcClient client, int caseIndex) {
        this.caseIndex = caseIndex;
        this.owner = client;
    }

    private final void doNothing() {
    }

    @Override
    public final void onListen(Object obj, EventSink eventSink) {
        EventSender observation;
        switch (caseIndex) {
            case 0:
                owner.livestreamSink = eventSink;
                observation = new EventSender(eventSink, owner);
                owner.livestreamEmitter = new LivestreamEmitter(observation);
                Log.v("rtkClient", "livestreamEventListener: added");
                break;
            case 1:
                // No sink field is written for this stream; the sink is reachable only through the
                // EventSender.
                observation = new EventSender(eventSink, owner);
                owner.participantEvents = new ParticipantEvents(observation);
                Log.v("rtkClient", "participantUpdateEventListener: added");
                break;
            case 2:
                // The recording stream stores its sink in recordingSink but its emitter in
                // sessionEmitter, which onCancel case 2 clears.
                owner.recordingSink = eventSink;
                observation = new EventSender(eventSink, owner);
                owner.sessionEmitter = new SessionEmitter(observation);
                Log.v("rtkClient", "recordingEventListener: added");
                break;
            default:
                owner.waitListSink = eventSink;
                observation = new EventSender(eventSink, owner);
                owner.waitListEvents = new WaitListEvents(observation);
                Log.v("rtkClient", "waitingRoomEventListener: added");
                break;
        }
    }

    @Override
    public final void onCancel(Object arguments) {
        switch (caseIndex) {
            // Case 0 detaches through the session; case 2 and default cast session.primary to
            // MeetingClient and use its listener lists.
            case 0:
                // The null check makes a cancel before listen, or a second cancel, do nothing.
                if (owner.livestreamEmitter != null) {
                    owner.session.removeLivestreamListener(owner.livestreamEmitter);
                    owner.livestreamEmitter = null;
                }
                break;
            case 1:
                break;
            case 2:
                if (owner.sessionEmitter != null) {
                    ((MeetingClient) owner.session.primary).getComponents().getRecordingEmitter().removeListener(owner.sessionEmitter);
                    owner.sessionEmitter = null;
                }
                break;
            default:
                if (owner.waitListEvents != null) {
                    ((MeetingClient) owner.session.primary).getComponents().getWaitlistEmitter().removeListener(owner.waitListEvents);
                    owner.waitListEvents = null;
                }
                break;
        }
    }
}
