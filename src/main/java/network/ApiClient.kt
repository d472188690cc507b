package network

import auth.AuthTokenPayload
import meta.MeetingConfig

/** The meeting API's client, under the name the meeting controller holds it by. */
typealias ApiClient = MeetingApiClient

/** The API client of the peer the auth token names, on the config's base domain. */
fun ApiClient(payload: AuthTokenPayload, config: MeetingConfig): ApiClient =
    MeetingApiClient(config.baseDomain ?: "", config.authToken, payload.peerId, payload.meetingId)
