/*
 * Fetches the user's plugins from the API client on each call, tracing the request as
 * apiClient.getPlugins.
 */
package app.meeting

import app.network.models.MultiplePluginResponse
import tracing.Tracer
import kotlin.random.Random
import network.MeetingApiClient

internal class FetchPlugins(private val apiClient: MeetingApiClient) :
    SuspendFunction<MultiplePluginResponse> {
  override suspend fun invoke(): MultiplePluginResponse {
    val traceId = Random.nextInt()
    Tracer.begin(traceId, "apiClient.getPlugins")
    // If this request throws, the end trace is never recorded.
    val response = apiClient.getUserPlugins()
    Tracer.end(traceId, "apiClient.getPlugins")
    return response
  }
}
