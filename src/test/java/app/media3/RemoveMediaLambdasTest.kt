/*
 * Provides offlineSfuClient, a RealtimeSfuClient built on a socket that is never connected and a
 * device that throws on any capture or UI access. It also tests that the call-stats registry drops
 * removed consumers and producers and clears its cached lists. The consumers and producers are
 * built directly from option objects on the test's scope and put into callStats by hand. They are
 * then removed through RemoveConsumersLambda and RemoveProducersLambda.
 */
package app.media3

import android.app.Activity
import app.consumer.Consumer
import app.consumer.ConsumerId
import app.consumer.ConsumerOptions
import app.log.BatchLogger
import app.logging.Logger2
import app.media.MediaHub
import app.media.compat.PermissionController
import app.meeting.MeetingType
import app.network.models.MediaConfig
import app.platform.AndroidPlatform
import app.plugin3.LocalVideoTrack
import app.plugin3.MediaKind
import app.plugin3.MediaTrack
import app.producer.Producer
import app.producer.ProducerConfig
import app.producer.ProducerId
import callstats.CallStatsCredentials
import callstats.Environment
import client.MediaUnifiedPlanClient
import dyte.rtc.RtcSessionManager
import featureflags.FeatureFlagClient
import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import meta.MetaController
import network.MeetingApiClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode
import platform.PlatformProvider
import socket.SfuSocketHandler
import socket.SocketService

/** An SFU client with no server behind it, for jobs that only touch its own state (also the call2 leave's test). */
internal fun offlineSfuClient(scope: CoroutineScope, meetingType: MeetingType = MeetingType.GROUP_CALL): RealtimeSfuClient {
    // meetingType defaults to GROUP_CALL and is passed straight to sfuTestSelf.
    val (self, participants) = sfuTestSelf(scope, meetingType = meetingType)
    // Both provider calls throw via error(), so any path that tries to capture media or reach an
    // Activity fails the test.
    val device = object : PlatformProvider {
        override fun mediaUtils(): PlatformProvider.MediaUtils = error("no capture here")
        override fun uiProvider() = object : AndroidPlatform { override val activity: Activity get() = error("no UI here") }
    }
    // The socket is constructed but never connected; its peer and meeting ids match the auth
    // payload and the API client below.
    val socket = SocketService("socket-edge.test", "self-peer", "m-1", "t-1")
    val meta = MetaController(auth.AuthTokenPayload("m-1", "org-1", "self-peer"),
        meta.MeetingConfig("", meta.MediaConfig(false, false), null), MediaHub(20), null, {}, scope)
    return RealtimeSfuClient(
        MediaHub(20), SfuSocketHandler(socket), RtcSessionManager(CallStatsCredentials("token"), BatchLogger, Environment.STAGING, "token", BatchLogger, scope),
        device, meta, PermissionController(RuntimeEnvironment.getApplication()), self,
        MeetingApiClient("localhost", "t-1", "self-peer", "m-1"), participants, FeatureFlagClient(HttpClient()),
    )
}

/** Closed consumers and producers leave the call-stats registry; the others stay. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class RemoveMediaLambdasTest {
    /**
     * Shared by every consumer and producer the test builds; stop() cancels it.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Default)

    @After
    fun stop() {
        // Cancelling the scope's Job ends any coroutine still running on it before the next test.
        scope.coroutineContext[Job]!!.cancel()
        BatchLogger.buffer.clear()
    }

    /**
     * For id c-1 this builds producer id pr-c-1, local id local-c-1 and a remote track named
     * remote-c-1.
     */
    private fun consumer(id: String) = Consumer(
        ConsumerOptions(ConsumerId(id), ProducerId("pr-$id"), "p-1", "t-1", MediaKind.Video, false, "video/VP8",
            linkedMapOf(), "local-$id", MediaUnifiedPlanClient(), LocalVideoTrack(dorrador.org.webrtc.VideoTrack("remote-$id")), null),
        scope, BatchLogger,
    )

    /**
     * Builds a producer with the given id over a microphone audio track named mic-<id>.
     */
    private fun producer(id: String) = Producer(
        ProducerConfig(ProducerId(id), "0", MediaTrack(dorrador.org.webrtc.AudioTrack("mic-$id")), true, true, false, MediaUnifiedPlanClient(), null),
        scope, Logger2(),
    )

    @Test
    fun removedConsumersAndProducersLeaveTheRegistryAndItsCachedLists() = runBlocking {
        val client = offlineSfuClient(scope)
        val stats = client.callStats
        val (c1, c2) = consumer("c-1") to consumer("c-2")
        stats.consumers[c1.id] = c1
        stats.consumers[c2.id] = c2
        stats.consumerCache = listOf(c1, c2)
        // Only c-1 is removed, so c-2 must remain, and the cached list is reset to null rather
        // than filtered.
        RemoveConsumersLambda(client).invoke(mapOf(c1.id to c1))
        assertEquals(setOf(ConsumerId("c-2")), stats.consumers.keys)
        assertNull(stats.consumerCache)

        val (p1, p2) = producer("p-1") to producer("p-2")
        stats.producers[p1.producerId] = p1
        stats.producers[p2.producerId] = p2
        stats.producerCache = listOf(p1, p2)
        // Producers are keyed by producerId, so removing p-2 must leave only p-1.
        RemoveProducersLambda(client).invoke(mapOf(p2.producerId to p2))
        assertEquals(setOf(ProducerId("p-1")), stats.producers.keys)
        assertNull(stats.producerCache)
    }

    @Test
    fun registeringAConsumerDropsTheCachedListSoTheNextStatsRoundReadsIt() = runBlocking {
        val stats = offlineSfuClient(scope).callStats
        // An empty cached list still counts as a cache, and registering a consumer must reset it
        // to null.
        stats.consumerCache = emptyList()
        stats.registerConsumer(consumer("c-3"))
        assertNull(stats.consumerCache)
        assertEquals(setOf(ConsumerId("c-3")), stats.consumers.keys)
    }
}
