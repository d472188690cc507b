/*
 * Uploads a platform file in two steps: it fetches presigned put and get URLs for the file name
 * and room from the chat API, then PUTs the bytes to the put URL with a lazily created HTTP
 * client. Success returns Uploaded with the get URL; a null room, unusable URLs or a non-200 reply
 * return UploadFailed.
 */
package app.chat2

import app.log.BatchLogger
import app.platform.PlatformFile
import app.result.Failure
import app.result.Result
import app.result.Success
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import network.ChatApiClient

class ChatFileUploader(
    val roomUUID: String?,
    val api: ChatApiClient
) {
    val httpClient: HttpClient by lazy { HttpClient() }

    suspend fun requestPresignedUrls(fileName: String, roomUUID: String): Result<FilePresignedUrls> {
        if (roomUUID.isBlank()) return Failure("roomUUID is blank")
        val resp = api.requestPresignedUrls(fileName, roomUUID)
        val putUrl = resp?.data?.putLocation
        val getUrl = resp?.data?.getLocation
        // A null response, or a missing or blank location in either field, fails, since the upload
        // needs both.
        return if (putUrl.isNullOrBlank() || getUrl.isNullOrBlank()) {
            Failure("invalid presignedUrls")
        } else {
            Success(FilePresignedUrls(putUrl, getUrl))
        }
    }

    suspend fun uploadFile(
        file: PlatformFile
    ): UploadOutcome {
        // Request presigned URLs
        val roomUUID = this.roomUUID ?: return UploadFailed("roomUUID is null")
        val urls = when (val result =
            requestPresignedUrls(
                fileName = file.name,
                roomUUID = roomUUID
            )) {
            is Success -> result.value
            is Failure -> {
                BatchLogger.errorWithContext("ChatFileUploader::uploadFile::received invalid presigned urls", null)
                return UploadFailed("Failed to upload file")
            }
        }
        val request = HttpRequestBuilder().apply {
            url(urls.putLocation)
            // Content-Type is sent only when the file has a non-blank MIME type.
            if (!file.mimeType.isNullOrBlank()) {
                header(HttpHeaders.ContentType, file.mimeType)
            }
            setBody(file.content)
            method = HttpMethod.Put
        }

        val response = httpClient.request(request)
        // Only exactly 200 counts as success; any other status number goes into the failure
        // message.
        if (response.status.value != HttpStatusCode.OK.value) {
            return UploadFailed("Failed to upload file, status code: ${response.status.value}")
        }
        return Uploaded(urls.getLocation)
    }
}
