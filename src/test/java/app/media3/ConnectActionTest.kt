/*
 * Builds an offline SFU client that knows one remote peer "p-1". ConnectAction is started waiting
 * on a CompletableDeferred, which is then completed with a consumer or failed. A camera consumer
 * is expected to enable the peer's video and set its video track, and a screen-share consumer to
 * set only the screen-share track. The scope runs on Dispatchers.Default and is cancelled after
 * each test, and BatchLogger's shared buffer is cleared because consumers are given that
 * singleton.
 */
package app.media3

import app.consumer.Consumer
import app.consumer.ConsumerId
import app.consumer.ConsumerOptions
import app.log.BatchLogger
import app.plugin3.LocalVideoTrack
import app.plugin3.MediaKind
import app.plugin3.MediaTrack
import app.producer.ProducerId
import app.room.Peer
import client.MediaUnifiedPlanClient
import inbound.WebSocketMeetingPeerUser
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import okio.ByteString
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** A consumer the SFU client has created is applied to its producing peer once its request completes. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class ConnectActionTest {
    private val scope = CoroutineScope(Job() + Dispatchers.Default)

    @After
    fun stop() {
        scope.coroutineContext[Job]!!.cancel()
        BatchLogger.buffer.clear()
    }

    private fun client(): RealtimeSfuClient {
        val client = offlineSfuClient(scope)
        val participants = client.participantController
        // The self participant is set first, then p-1 is registered in peersInfo and passed to
        // updatePeer, so it becomes the single participant the tests read.
        participants.selfParticipant = client.selfController.selfPeerState
        participants.peersInfo["p-1"] = Peer("p-1", "u-1", "Ann", null, "c-1", null, null, false, null, ByteString.EMPTY)
        participants.updatePeer(WebSocketMeetingPeerUser("p-1", "u-1"))
        return client
    }

    /**
     * Every consumer names "p-1" as its peer, so ConnectAction applies it to Ann. The
     * "screenShare" entry in its app data picks screen-share or camera handling.
     */
    private fun consumer(id: String, track: MediaTrack, screenShare: Boolean) = Consumer(
        ConsumerOptions(ConsumerId(id), ProducerId("pr-$id"), "p-1", "t-1", MediaKind.Video, false, "video/VP8",
            linkedMapOf<String, Any?>("screenShare" to screenShare), "local-$id", MediaUnifiedPlanClient(), track, null),
        scope, BatchLogger,
    )

    /** Runs ConnectAction, which waits on [request], then completes it with [consumer] (or fails it). */
    private fun apply(client: RealtimeSfuClient, consumer: Consumer?) {
        val request = CompletableDeferred<Consumer>()
        // The action is started before the request completes, so it is already waiting when
        // complete or completeExceptionally runs.
        ConnectAction(request, client, null).invoke(scope, null)
        if (consumer == null) request.completeExceptionally(IllegalStateException("consume refused")) else request.complete(consumer)
    }

    @Test
    fun aCameraConsumerTurnsThePeersVideoOnAndAScreenShareSetsItsScreenTrack() {
        val client = client()
        val ann = client.participantController.participants.single()
        assertFalse(ann.isVideoEnabled)

        val camera = LocalVideoTrack(dorrador.org.webrtc.VideoTrack("cam-1"))
        apply(client, consumer("c-1", camera, screenShare = false))
        // Checked right after completion with no wait, so the test relies on the update being
        // visible at this point.
        assertTrue(ann.isVideoEnabled)
        assertSame(camera, ann.videoTrack)

        val screen = LocalVideoTrack(dorrador.org.webrtc.VideoTrack("screen-1"))
        apply(client, consumer("c-2", screen, screenShare = true))
        assertSame(screen, ann.screenShareTrack)
        // The screen share leaves the camera as it was.
        assertSame(camera, ann.videoTrack)
    }

    @Test
    fun aFailedConsumeRequestLeavesThePeerUntouched() {
        val client = client()
        // A refused request must not enable video or set a track.
        apply(client, null)
        val ann = client.participantController.participants.single()
        assertFalse(ann.isVideoEnabled)
        assertNull(ann.videoTrack)
    }
}
