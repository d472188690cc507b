package network

import app.log.PostRtkLogs
import app.network.models.IpDetailsResponsePayload

/**
 * The meeting API as its users see it; MeetingApiClient is the implementation.
 */
interface MeetingApi {
    /** The peer's location, with its IP address only when asked; null when no service answered. */
    suspend fun getLocation(shouldIncludeIp: Boolean): IpDetailsResponsePayload?

    /** Posts a batch of log entries to the log endpoint. */
    suspend fun sendOtelLogs(logData: PostRtkLogs)
}

typealias MediaPickerHandler = MeetingApi
