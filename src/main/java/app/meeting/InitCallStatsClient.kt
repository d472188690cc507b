package app.meeting

import tracing.Tracer
import dyte.rtc.RtcSessionManager
import kotlin.random.Random

internal class InitCallStatsClient(
    private val owner: MeetingController,
    private val accessToken: String?,
) : SuspendFunction<RtcSessionManager?> {
    override suspend fun invoke(): RtcSessionManager? {
        // A random id pairs this begin with its end; if createCallStatsClient throws, no end trace
        // is recorded.
        val traceId = Random.nextInt()
        Tracer.begin(traceId, "initialiseCallStatsClient")
        val apiClient = owner._apiClient
        val sessionId = owner._metaController.session.meetingId
        val manager = owner.createCallStatsClient(accessToken, apiClient, sessionId)
        Tracer.end(traceId, "initialiseCallStatsClient")
        return manager
    }
}
