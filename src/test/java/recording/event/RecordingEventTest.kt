package recording.event

import okio.ByteString.Companion.decodeHex
import okio.ByteString.Companion.toByteString
import org.junit.Assert.assertEquals
import org.junit.Test

class RecordingEventTest {

    @Test
    fun broadcastPayloadsDecodeAndReencodeUnchanged() {
        // The server's recording broadcasts carry an empty payload.
        assertEquals(RecordingEvent(okio.ByteString.EMPTY), RecordingEvent.ADAPTER.decode(ByteArray(0)))
        // Field 1 "r1" and field 2 varint 1 are kept as they came.
        val bytes = "0a0272311001".decodeHex()
        val event = RecordingEvent.ADAPTER.decode(bytes)
        assertEquals(bytes, RecordingEvent.ADAPTER.encode(event).toByteString())
        assertEquals(bytes.size, RecordingEvent.ADAPTER.encodedSize(event))
    }
}
