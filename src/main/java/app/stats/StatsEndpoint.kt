package app.stats

import io.ktor.client.HttpClient
import network.MeetingApiClient

/**
 * Where the call-stats HTTP sink posts its batches: the meeting API's /v2/callstats/events, with a
 * client that fails on a refused post.
 */
class StatsEndpoint(val client: HttpClient, val url: String) {
    constructor(apiClient: MeetingApiClient) : this(
        HttpClient { expectSuccess = true },
        apiClient.baseUrl + "/v2/callstats/events",
    )
}
