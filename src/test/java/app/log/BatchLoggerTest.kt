/*
 * Exercises the BatchLogger singleton, which buffers entries until both metadata and an API client
 * are set and a flush sends them as one PostRtkLogs batch. Errors are sent without a flush. An
 * oversized batch sends only warnings and errors, and leaves the rest buffered. Since metadata,
 * client and buffer live on a singleton, reset clears them after each test.
 */
package app.log

import app.network.models.IpDetailsResponsePayload
import kotlinx.coroutines.runBlocking
import network.MeetingApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Under Robolectric: the clock of the Kotlin library looks for Android's Build class.
@RunWith(RobolectricTestRunner::class)
class BatchLoggerTest {
    /**
     * Guarded by synchronized because sends may come from a logger thread while the test reads the
     * list.
     */
    private val sent = mutableListOf<PostRtkLogs>()
    private val api = object : MeetingApi {
        override suspend fun getLocation(shouldIncludeIp: Boolean): IpDetailsResponsePayload? = null
        override suspend fun sendOtelLogs(logData: PostRtkLogs) {
            synchronized(sent) { sent.add(logData) }
        }
    }
    private val metadata = LogMetadata(
        "peer", "user", "meeting", "org", "2.0.0", true, "Pixel | Google | 35", "Google | Pixel", "android",
        "android-core", "80", "35", null, null,
    )

    @After
    fun reset() {
        BatchLogger.metadata = null
        BatchLogger.apiClient = null
        BatchLogger.buffer.clear()
    }

    /**
     * Entries reach the buffer asynchronously, so this polls every 10 ms for up to 5 seconds until
     * count entries are there.
     */
    private fun awaitBuffered(count: Int) {
        val deadline = System.currentTimeMillis() + 5000
        while (BatchLogger.buffer.size < count && System.currentTimeMillis() < deadline) Thread.sleep(10)
    }

    @Test
    fun entriesWaitForTheMeetingThenGoOutInOneBatch() {
        // The null-valued attribute is dropped from the sent entry, as the attrs check below
        // shows.
        BatchLogger.info("joined", mapOf("room" to "r1", "skipped" to null))
        BatchLogger.warn("slow", null)
        awaitBuffered(2)
        // Without the metadata and the API client set by the meeting's init nothing is sent.
        runBlocking { BatchLogger.flush(true) }
        assertTrue(sent.isEmpty())

        BatchLogger.metadata = metadata
        BatchLogger.apiClient = api
        runBlocking { BatchLogger.flush(true) }
        val batch = sent.single()
        assertEquals(metadata, batch.meetingMetadata)
        assertEquals(setOf(LogLevel2.Info, LogLevel2.Warn), batch.logs.map { it.level }.toSet())
        assertEquals(mapOf("room" to "r1"), batch.logs.single { it.message == "joined" }.attrs)
        // A successful flush empties the buffer.
        assertTrue(BatchLogger.buffer.isEmpty())
    }

    @Test
    fun anErrorIsSentAtOnceWithItsException() {
        BatchLogger.metadata = metadata
        BatchLogger.apiClient = api
        BatchLogger.error("failed", IllegalStateException("boom"))
        val deadline = System.currentTimeMillis() + 5000
        // No flush is called here, so this waits up to 5 seconds for the error to arrive by
        // itself.
        while (synchronized(sent) { sent.isEmpty() } && System.currentTimeMillis() < deadline) Thread.sleep(10)
        val entry = synchronized(sent) { sent.single().logs.single() }
        assertEquals(LogLevel2.Error, entry.level)
        // The exception's message is stored in the entry's attrs under "error.message".
        assertEquals("boom", entry.attrs!!["error.message"])
    }

    @Test
    fun anOversizedBatchKeepsOnlyWarningsAndErrors() {
        // 100 debug entries of 2000 characters each, about 200,000 characters, make the batch
        // oversized.
        val big = "x".repeat(2000)
        repeat(100) { BatchLogger.debug(big) }
        BatchLogger.warn("kept", null)
        awaitBuffered(101)
        BatchLogger.metadata = metadata
        BatchLogger.apiClient = api
        runBlocking { BatchLogger.flush(true) }
        assertEquals(listOf("kept"), sent.single().logs.map { it.message })
        // The debug entries that were not sent stay buffered.
        assertEquals(100, BatchLogger.buffer.size)
    }
}
