package app.meeting

import tracing.Tracer
import kotlin.random.Random
import network.MeetingApiClient
import network.ParticipantInfo

internal class FetchParticipantInfo(private val apiClient: MeetingApiClient) :
    SuspendFunction<ParticipantInfo> {
  override suspend fun invoke(): ParticipantInfo {
    val traceId = Random.nextInt()
    Tracer.begin(traceId, "apiClient.getParticipantInfo")
    val response = apiClient.getParticipantInfo()
    // The span covers the whole request; an exception propagates before the trace ends.
    Tracer.end(traceId, "apiClient.getParticipantInfo")
    return response
  }
}
