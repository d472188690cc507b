package callstats

import android.os.Build
import app.log.BatchLogger
import callstats.events.AudioOffEntry
import callstats.events.AudioOnEntry
import callstats.events.CallJoinBeginEntryData
import callstats.events.ContentWrapper
import callstats.events.DeviceInfo
import callstats.events.DisconnectEntry
import callstats.events.LazySerializerHolder
import callstats.events.PeerMetaData
import dyte.rtc.RtcSessionManager
import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import network.NetworkConfig
import sink.AuthInfo

/**
 * The call-stats session of one peer, started with the meeting's media side: the session manager's
 * batches (join, each media toggle closed by a ping, leave) are posted to [url] with the peer's
 * call-stats token, one at a time in the order they close. A post the backend refuses is logged.
 */
class CallStatsSession(client: CallStatsClient, url: String) {
    private val peerId = client.peerId
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO.limitedParallelism(1) +
            CoroutineExceptionHandler { _, e -> BatchLogger.errorWithException("CallStats: batch upload failed", e) },
    )
    val manager = RtcSessionManager(client.credentials, BatchLogger, client.environment, client.credentials.accessToken, BatchLogger, scope).also {
        // What authenticate() gives the HTTP sink: where to post, and the peer every chunk names.
        it.statsBuffer.secondary = NetworkConfig(HttpClient { expectSuccess = true }, url, client.credentials.accessToken)
        it.statsBuffer.tertiary = AuthInfo(peerId)
    }

    fun joined(userId: String, roomUUID: String) {
        val now = Clock.System.now()
        val peer = PeerMetaData(DeviceInfo("Android " + Build.VERSION.RELEASE), peerId, userId, roomUUID, "grid")
        manager.ctxPublicData.f(CallJoinBeginEntryData(now, ContentWrapper(peer)), now)
    }

    fun mediaToggled(kind: String, on: Boolean) {
        val now = Clock.System.now()
        when (kind) {
            "audio" -> manager.ctxPublicData.f(if (on) AudioOnEntry(now, LazySerializerHolder.INSTANCE) else AudioOffEntry(now, LazySerializerHolder.INSTANCE), now)
            else -> manager.reportStreamState(on)
        }
        scope.launch { manager.refreshPingStats() }
    }

    fun left() {
        val now = Clock.System.now()
        manager.ctxPublicData.f(DisconnectEntry(now, LazySerializerHolder.INSTANCE), now)
    }
}
