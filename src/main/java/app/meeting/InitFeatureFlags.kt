package app.meeting

import tracing.Tracer
import flags.FeatureFlagService
import kotlin.random.Random
import network.MeetingApiClient

/** Fetch feature flags. */
internal class InitFeatureFlags(
    private val owner: MeetingController,
    private val apiClient: MeetingApiClient,
) : SuspendFunction<FeatureFlagService?> {
  override suspend fun invoke(): FeatureFlagService? {
    val traceId = Random.nextInt()
    Tracer.begin(traceId, "initFeatureFlags")
    val orgId = owner.metaController.orgId
    val clientId = owner.metaController.clientId
    val sessionId = owner.metaController.sessionId
    // The flags come from createPeerSession, using the org, client and session ids read just
    // above; a throw here skips the end trace.
    val flags = owner.createPeerSession(apiClient, orgId, clientId, sessionId)
    Tracer.end(traceId, "initFeatureFlags")
    return flags
  }
}
