package app.meeting

import tracing.Tracer
import featureflags.FeatureFlagService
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
    val clientId = owner._metaController.peerId
    val sessionId = owner._metaController.peerId
    val roomName = owner._metaController.roomName
    // The flags come from createPeerSession, using the client, session and room ids read just
    // above; a throw here skips the end trace.
    val flags = owner.createPeerSession(apiClient, clientId, sessionId, roomName)
    Tracer.end(traceId, "initFeatureFlags")
    return flags
  }
}
