/*
 * Builds a call-stats client through the owner, passing its API client and the meta controller's
 * peer id as session id, inside a trace span.
 */
package app.meeting

import tracing.Tracer
import callstats.CallStatsClient
import kotlin.random.Random

internal class InitCallStatsClient(
    private val owner: MeetingController,
    private val accessToken: String?,
) : SuspendFunction<CallStatsClient?> {
    override suspend fun invoke(): CallStatsClient? {
        val traceId = Random.nextInt()
        Tracer.begin(traceId, "initialiseCallStatsClient")
        val apiClient = owner._apiClient
        val sessionId = owner._metaController.peerId
        // A null access token is passed on as an empty string.
        val manager = owner.createCallStatsClient(accessToken ?: "", apiClient, sessionId)
        Tracer.end(traceId, "initialiseCallStatsClient")
        return manager
    }
}
