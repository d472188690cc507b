package app.media3

import app.plugin3.MediaKind
import app.consumer.Consumer
import app.consumer.ConsumerId
import app.log.BatchLogger

/**
 * ToggleConsumerAction
 * Toggles participant visibility based on consumer lifecycle.
 *
 * @param client the SFU client holding the participants
 * @param consumer the consumer being represented
 * @param enabled true when the consumer is paused, false when it is resumed
 * @param toggleTag tag added to the log message
 *
 */

internal class ToggleConsumerAction(
    private val client: RealtimeSfuClient,
    private val consumer: Consumer,
    private val enabled: Boolean,
    private val toggleTag: String,
) : () -> Unit {
    /**
     * The pause branch runs when enabled is true, and the resume branch runs when it is false.
     */
    override fun invoke() {
        val participantMap = client.participants
        val participantController = client.participantController
        val participants = participantMap.all()
        // Matches the consumer's producingPeerId to a participant; the first match wins.
        val participant = participants.firstOrNull { it.participantId == consumer.producingPeerId }

        // With no matching participant there is nothing to update, so only a warning is logged.
        if (participant == null){
            BatchLogger.warnWithContext(message = "DorraDorSfuClient::toggleConsumer::${toggleTag}::No participant found for consumer id ${ConsumerId.describe(consumer.id)}", attributes = null)
            return
        }

        val participantId = participant.participantId
        val track = consumer.track
        val appData = consumer.appData
        // The pause path skips n_2 tracks; the resume path acts only on VideoTrack tracks.
        val isPausable = track.kind == MediaKind.Audio
        val isResumeable = track.kind == MediaKind.Video
        if (enabled) {
            // 1. Pause: update the participant's views, tracks of type n_2 are skipped
            if (!isPausable) {
                // The flag must equal Boolean true; any other value, or missing appData, takes the
                // camera path.
                if (appData?.get("screenShare") == true) {
                    // The participant is looked up again by id; if it is absent, no screen-share
                    // end is reported.
                    val participantForScreenShareEnd = participantMap.all()
                        .find { it.participantId == participantId }
                    if (participantForScreenShareEnd != null) {
                        participantController.onPeerScreenSharedEnded(participantForScreenShareEnd)
                    }
                } else {
                    // Video is disabled and the recorder view removed before the participant is
                    // re-reported through onParticipantAdded.
                    participant.setVideoEnabled(false)
                    participantController.recorderState?.removeVideoView(participant)
                    participantController.onParticipantAdded(participant)
                }
            }
        } else {
            // 2. Resume: update the participant's views with the video track
            if (isResumeable) {
                // Screen-share consumers set screenTrack, while all other consumers set
                // cameraTrack.
                if (appData?.get("screenShare") == true) {
                    BatchLogger.info("DorraDorSfuClient::toggleConsumer::Resume::screenShare")
                    val participantForScreenShare =
                        participantMap.all().find { it.participantId == participantId }
                    participantForScreenShare?.let {
                        // This cast cannot fail because isResumeable already checked that the
                        // track is a VideoTrack.
                        it.screenShareTrack = track
                        participantController.onPeerScreenShared(it)
                    }
                } else {
                    BatchLogger.info("DorraDorSfuClient::toggleConsumer::Resume::camTrack")
                    val camTrack = track
                    // Enabled state and track are both set before onParticipantAdded, so the
                    // callback sees them together.
                    participant.setVideoEnabled(true)
                    participant.videoTrack = camTrack
                    participantController.onParticipantAdded(participant)
                }
            }
        }
    }
}
