/*
 * Checks that ChatFileUploader asks the server for upload locations, sends the file's bytes to the
 * PUT location and returns Uploaded with the GET location, where the same bytes and content type
 * can be fetched. Without a room id, or when the server hands out no valid locations, it returns
 * UploadFailed, and requestPresignedUrls itself returns Failure for a blank name. Each test gets
 * its own server, stopped afterwards.
 */
package app.chat2

import app.log.BatchLogger
import app.platform.PlatformFile
import app.result.Failure
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsBytes
import io.ktor.http.HttpHeaders
import kotlinx.coroutines.runBlocking
import meetingserver.MeetingServer
import network.ChatApiClient
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Attachment uploads through the presigned locations the meeting server stand-in hands out. */
@RunWith(RobolectricTestRunner::class)
class ChatFileUploaderTest {
    private val server = MeetingServer.start(0)
    private val api = ChatApiClient(server.apiBaseUrl)

    /**
     * JUnit makes a new instance for each test, so each test starts its own server and this stops
     * it.
     */
    @After
    fun stop() = server.stop()

    @Test
    fun uploadsToThePutLocationAndReturnsTheGetLocation() = runBlocking {
        val bytes = byteArrayOf(1, 2, 3, 4)
        // The file name contains a space, and the upload still goes through.
        val outcome = ChatFileUploader("room-1", api).uploadFile(PlatformFile("a b.png", "image/png", bytes))

        val location = (outcome as Uploaded).getLocation
        // The location is expected under the server's base URL, in an uploads folder for room-1.
        assertTrue(location, location.startsWith(server.apiBaseUrl + "/uploads/room-1/"))
        // use closes the plain ktor client after the one request.
        val stored = HttpClient().use { it.get(location) }
        assertArrayEquals(bytes, stored.bodyAsBytes())
        assertEquals("image/png", stored.headers[HttpHeaders.ContentType])
    }

    @Test
    fun failsWithoutARoomOrValidLocations() = runBlocking {
        val file = PlatformFile("notes.txt", null, byteArrayOf(9))
        // Without a room id no locations are asked for, and the upload fails.
        assertTrue(ChatFileUploader(null, api).uploadFile(file) is UploadFailed)
        assertTrue(ChatFileUploader("room-1", api).requestPresignedUrls("notes.txt", " ") is Failure)
        // The stand-in refuses a blank file name, so no locations come back.
        assertTrue(ChatFileUploader("room-1", api).uploadFile(PlatformFile("", null, byteArrayOf(9))) is UploadFailed)
        // The failure above logged an error; the logger's shared buffer is left empty for later tests.
        val deadline = System.currentTimeMillis() + 5000
        while (BatchLogger.buffer.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(10)
        // Clearing under BatchLogger.mutex keeps the clear from overlapping a write into the
        // buffer.
        BatchLogger.mutex.withLock { BatchLogger.buffer.clear() }
    }
}
