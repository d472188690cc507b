/*
 * Wraps the meeting backend's HTTP API in suspend calls for plugins, participant details,
 * recordings, livestreams, ICE servers, caller location and log upload, all sent through one
 * shared Ktor client. The constructor's token, peer id and meeting id fill each request's header,
 * body or path, so one instance serves one peer in one meeting. Each method builds an
 * HttpRequestBuilder, runs it through httpClient and decodes the body into a response model. Most
 * methods let request and decode exceptions reach the caller. getParticipantDetails turns failures
 * into a Result value, and the two location calls return null on failure.
 */
package network

import app.network.models.ActiveLivestreamResponse
import app.network.models.IceServersWrapper
import app.network.models.IpDetailsResponsePayload
import app.network.models.MultiplePluginResponse
import app.network.models.PluginAuthResponse
import app.network.models.PluginAuthorizationModel
import app.network.models.RecordingResponseWrapper
import app.network.models.StartLivestreamResponse
import app.network.models.StartRecordingModel
import app.network.models.StopLivestreamResponse
import app.network.models.StopRecordingModel
import app.network.models.UserDataWrapper
import app.log.PostRtkLogs
import app.permissions.RecordingInfo
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import livestream.StreamInfo
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import util.IpNormalizer

class MeetingApiClient(
    domain: String,
    private val authToken: String,
    private val peerId: String,
    private val meetingId: String
) : MediaPickerHandler {
    internal
    /**
     * Root for every endpoint here except the location and log calls, which use full URLs from
     * NetworkSettings.
     */
    val baseUrl = NetworkSettings.apiBaseUrl(domain)

    internal
    /**
     * Shared by all methods; defaultRequest adds the same bearer token to every request, including
     * those sent to the location and log URLs.
     */
    val httpClient = HttpClient {
        install(ContentNegotiation) {
            // Lets response models skip fields the server adds without failing to decode, and
            // gives values typed Any (a plugin preset's config) their contextual serializer.
            json(NetworkJson.json)
        }
        defaultRequest {
            header(HttpHeaders.Authorization, "Bearer $authToken")
        }
    }

    suspend
    /**
     * Has no try/catch, so a network failure or an undecodable body throws to the caller.
     */
    fun getUserPlugins(): MultiplePluginResponse {
        HttpRequestBuilder().apply {
            url("$baseUrl/v2/plugins/user")
            contentType(ContentType.Application.Json)
            method = HttpMethod.Get
        }.let { httpStatement ->
            val response = httpClient.request(httpStatement)
            val body = response.body<MultiplePluginResponse>()
            return body
        }
    }

    suspend
    /**
     * The meeting and peer ids come from the constructor, not the caller, so the plugin is
     * authorized for this client's own peer.
     */
    fun authorizePlugin(pluginId: String): PluginAuthResponse {
        HttpRequestBuilder().apply {
            url("$baseUrl/v2/plugins/authorize/$pluginId")
            contentType(ContentType.Application.Json)
            setBody(
                PluginAuthorizationModel(
                    meetingId = meetingId,
                    peerId = peerId
                )
            )
            method = HttpMethod.Post
        }.let { httpStatement ->
            val response = httpClient.request(httpStatement)
            return response.body<PluginAuthResponse>()
        }
    }

    suspend
    /**
     * Every failure is returned as a Result case instead of being thrown, so callers can branch on
     * the sealed type without a try block.
     */
    fun getParticipantDetails(): Result {
        HttpRequestBuilder().apply {
            url("$baseUrl/v2/internals/participant-details")
            method = HttpMethod.Get
        }.let { request ->
            val responseResult = try {
                httpClient.request(request)
            } catch (exception: Exception) {
                return Result.NetworkFailure(exception = exception)
            }

            // Ktor does not throw on non-2xx status by default, so an error response also reaches
            // this decode; a body that is not a UserDataWrapper becomes a DecodeFailure.
            val inviteDetails = try {
                responseResult.body<UserDataWrapper>()
            } catch (exception: Exception) {
                return Result.DecodeFailure(message = exception.message ?: "Malformed participant info response")
            }

            return if (inviteDetails.success) {
                Result.Success(user = inviteDetails)
            } else {
                // The server's own error code is preferred, with the HTTP status as fallback:
                // success=false, no error object and status 403 gives ServerError(403, "Something
                // went wrong").
                Result.ServerError(
                    code = inviteDetails.error?.code ?: responseResult.status.value,
                    message = inviteDetails.error?.message ?: "Something went wrong"
                )
            }
        }
    }

    suspend
    /**
     * Only the id is kept from the response, and that id is what updateRecording later puts in its
     * URL path.
     */
    fun startRecording(): RecordingInfo {
        HttpRequestBuilder().apply {
            url("$baseUrl/v2/recordings")
            setBody(
                StartRecordingModel(
                    meetingId = meetingId
                )
            )
            contentType(ContentType.Application.Json)
            method = HttpMethod.Post
        }.let { request ->
            val response = httpClient.request(request)
            val body = response.body<RecordingResponseWrapper>()
            return RecordingInfo(
                id = body.data.id
            )
        }
    }

    suspend
    /**
     * Uses PUT with a StopRecordingModel body on the recording's own path; the response is not
     * read, so only a transport exception signals failure.
     */
    fun updateRecording(recordingInfo: RecordingInfo) {
        HttpRequestBuilder().apply {
            url("$baseUrl/v2/recordings/${recordingInfo.id}")
            setBody(StopRecordingModel())
            contentType(ContentType.Application.Json)
            method = HttpMethod.Put
        }.let { request ->
            httpClient.request(request)
        }
    }

    suspend
    /**
     * Reads the same RecordingResponseWrapper shape as startRecording, so callers get a
     * RecordingInfo with the same kind of id.
     */
    fun getActiveRecording(): RecordingInfo {
        HttpRequestBuilder().apply {
            url("$baseUrl/v2/recordings/active-recording/$meetingId")
            contentType(ContentType.Application.Json)
            method = HttpMethod.Get
        }.let { request ->
            val response = httpClient.request(request)
            val body = response.body<RecordingResponseWrapper>()
            return RecordingInfo(
                id = body.data.id
            )
        }
    }

    internal suspend
    /**
     * Builds StreamInfo from only the status and url fields of the active-livestream response.
     */
    fun getActiveLivestreamInfo(): StreamInfo {
        HttpRequestBuilder().apply {
            url("$baseUrl/v2/meetings/$meetingId/active-livestream")
            method = HttpMethod.Get
        }.let { request ->
            val response = httpClient.request(request)
            val body = response.body<ActiveLivestreamResponse>()
            if (body.data.ingestionServer != null) {
                val streamKey = body.data.streamKey
            }
            return StreamInfo(
                status = body.data.status,
                playbackUrl = body.data.url
            )
        }
    }

    suspend
    /**
     * Calls the same endpoint as getActiveLivestreamInfo and returns the response's url field.
     */
    fun getActiveLivestreamId(): String {
        HttpRequestBuilder().apply {
            url("$baseUrl/v2/meetings/$meetingId/active-livestream")
            method = HttpMethod.Get
        }.let { request ->
            val response = httpClient.request(request)
            val body = response.body<ActiveLivestreamResponse>()
            return body.data.url
        }
    }

    suspend
    /**
     * The response is decoded but not returned, so a body that fails to decode still throws here.
     */
    fun startLivestream() {
        HttpRequestBuilder().apply {
            url("$baseUrl/v2/meetings/$meetingId/livestreams")
            method = HttpMethod.Post
        }.let { request ->
            val response = httpClient.request(request)
            val body = response.body<StartLivestreamResponse>()
        }
    }

    suspend
    fun stopLivestream() {
        HttpRequestBuilder().apply {
            url("$baseUrl/v2/meetings/$meetingId/active-livestream/stop")
            method = HttpMethod.Post
        }.let { request ->
            val response = httpClient.request(request)
            val body = response.body<StopLivestreamResponse>()
        }
    }

    suspend
    /**
     * Hits baseUrl directly, without the /v2 prefix the other backend calls use.
     */
    fun getIceServers(): IceServersWrapper {
        HttpRequestBuilder().apply {
            url("$baseUrl/iceservers")
            method = HttpMethod.Get
        }.let { request ->
            val response = httpClient.request(request)
            return response.body<IceServersWrapper>()
        }
    }

    override suspend
    /**
     * Never throws: any failure on either service ends in null.
     */
    fun getLocation(shouldIncludeIp: Boolean): IpDetailsResponsePayload? {
        HttpRequestBuilder().apply {
            url(NetworkSettings.locationUrl)
            method = HttpMethod.Get
        }.let { request ->
            val response = try {
                // A transport exception becomes null so it goes down the same legacy path as a bad
                // status.
                httpClient.request(request)
            } catch (_: Exception) {
                null
            }

            // Any 2xx status keeps the primary result; for example 204 stays here, while 404, 500
            // or no response at all switch to the legacy service.
            val shouldReturnLegacyLocation = response == null || response.status.value !in 200..<300

            // Falls back to the legacy location service when the primary one fails
            if (shouldReturnLegacyLocation) {
                return getLegacyLocation(shouldIncludeIp = shouldIncludeIp)
            }

            return try {
                // Decoded with the default Json instance, not the client's negotiated
                // configuration, and any exception there is caught below and becomes null.
                val locationDetails = Json.decodeFromString<IpDetailsResponsePayload>(response.bodyAsText())
                val payload = if (shouldIncludeIp) {
                    // withIp replaces the raw ip with its normalized form only when the caller
                    // asked for the ip.
                    locationDetails.withIp(ip = IpNormalizer.normalize(rawIp = locationDetails.ip))
                } else {
                    locationDetails
                }

                // A payload without a location becomes null, even after a 2xx response; no legacy
                // retry happens in that case.
                payload.location?.let { payload }
            } catch (_: Exception) {
                null
            }
        }
    }

    suspend
    /**
     * Unlike getLocation, this accepts only status exactly 200 and returns the payload even when
     * its location is missing.
     */
    fun getLegacyLocation(shouldIncludeIp: Boolean): IpDetailsResponsePayload? {
        HttpRequestBuilder().apply {
            // peerId is joined with '&', so legacyLocationUrl must already carry a query string.
            url("${NetworkSettings.legacyLocationUrl}&peerId=$peerId")
            method = HttpMethod.Post
        }.let { request ->
            val response = try {
                httpClient.request(request)
            } catch (_: Exception) {
                null
            }

            if (response == null || response.status.value != 200) {
                return null
            }

            return try {
                val locationDetails = Json.decodeFromString<IpDetailsResponsePayload>(response.bodyAsText())
                if (shouldIncludeIp) {
                    locationDetails.withIp(ip = IpNormalizer.normalize(rawIp = locationDetails.ip))
                } else {
                    locationDetails
                }
            } catch (_: Exception) {
                null
            }
        }
    }

    override suspend
    /**
     * The log payload goes out as JSON with the same bearer header. The response is ignored and
     * exceptions are not caught here.
     */
    fun sendOtelLogs(logData: PostRtkLogs) {
        HttpRequestBuilder().apply {
            url(NetworkSettings.logEndpoint)
            contentType(ContentType.Application.Json)
            setBody(logData)
            method = HttpMethod.Post
        }.let { request ->
            httpClient.request(request)
        }
    }

    /**
     * The four outcomes of getParticipantDetails: decoded success, a server-reported failure, a
     * transport exception and an unreadable body.
     */
    sealed interface Result {
        data class Success(val user: UserDataWrapper) : Result
        data class ServerError(val code: Int, val message: String) : Result
        data class NetworkFailure(val exception: Exception) : Result
        data class DecodeFailure(val message: String) : Result
    }
}
