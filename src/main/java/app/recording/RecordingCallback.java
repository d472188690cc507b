/*
 * Listens for recording broadcasts and turns each one into a state change on a
 * RecordingController. The kind given at construction picks the event: 0 sets PAUSED, 1 sets
 * RECORDING and any other value sets IDLE. Each branch first decodes a non-null payload as a
 * RecordingEvent and discards the result, then logs and updates the state.
 */
package app.recording;

import app.log.BatchLogger;
import recording.event.RecordingEvent;
import socket.SocketListener;

public final class RecordingCallback implements SocketListener {

    // 0: paused, 1: started, anything else: stopped
    public final int kind;

    /**
     * The controller whose state each incoming event updates.
     */
    public final RecordingController recordingController;

    public RecordingCallback(RecordingController recordingController, int kind) {
        this.kind = kind;
        this.recordingController = recordingController;
    }

    @Override
    public final void onEvent(String topic, int code, byte[] payload) {
        RecordingController recordingController = this.recordingController;
        switch (this.kind) {
            case 0:
                // Decoding runs before setState, so a payload that fails to decode throws into the
                // catch, is logged, and leaves the state unchanged.
                try {
                    // A null payload skips decoding but still changes the state.
                    if (payload != null) {
                        RecordingEvent.ADAPTER.decode(payload);
                    }
                    BatchLogger.debug("DorraDorRecording::onRecordingPaused::");
                    recordingController.setState(RecordingState.PAUSED);
                } catch (Exception e) {
                    BatchLogger.errorWithException("RecordingController: Error in recording paused broadcast", e);
                }
                return;
            case 1:
                try {
                    if (payload != null) {
                        RecordingEvent.ADAPTER.decode(payload);
                    }
                    BatchLogger.debug("DorraDorRecording::onRecordingPeerJoined::");
                    recordingController.setState(RecordingState.RECORDING);
                } catch (Exception e) {
                    BatchLogger.errorWithException("RecordingController: Error in recording started broadcast", e);
                }
                return;
            default:
                // Any kind other than 0 or 1 lands here, so an unexpected value is treated as a
                // stop and resets the state to IDLE.
                try {
                    if (payload != null) {
                        RecordingEvent.ADAPTER.decode(payload);
                    }
                    BatchLogger.debug("DorraDorRecording::onRecordingPeerLeft::");
                    recordingController.setState(RecordingState.IDLE);
                } catch (Exception e) {
                    BatchLogger.errorWithException("RecordingController: Error in recording stopped broadcast", e);
                }
                return;
        }
    }
}
