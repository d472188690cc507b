/*
 * Fetches participant details from the API client on each call, bracketing the request with begin
 * and end trace events.
 */
package app.meeting

import tracing.Tracer
import kotlin.random.Random
import network.MeetingApiClient
import network.MeetingApiClient.Result

internal class FetchParticipantInfo(private val apiClient: MeetingApiClient) :
    SuspendFunction<Result> {
  override suspend fun invoke(): Result {
    // A random id pairs this begin event with its end.
    val traceId = Random.nextInt()
    Tracer.begin(traceId, "apiClient.getParticipantInfo")
    val response = apiClient.getParticipantDetails()
    Tracer.end(traceId, "apiClient.getParticipantInfo")
    return response
  }
}
