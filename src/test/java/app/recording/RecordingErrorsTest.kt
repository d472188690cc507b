/*
 * Checks how recording errors turn into codes, messages and names for Flutter, and how recording
 * states map to their Flutter state names.
 */
package app.recording

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class RecordingErrorsTest {

    @Test
    fun errorsCarryTheirCodesMessagesAndFlutterNames() {
        assertEquals(7000, PermissionDeniedError.INSTANCE.code)
        assertEquals("Record permission is not given on preset editor.", PermissionDeniedError.INSTANCE.message)
        assertEquals("There is no recording in progress.", RecordingNotFoundError.INSTANCE.message)
        // The message follows the code rather than the class: a not-found error built with 7003
        // reads as an invalid state.
        assertEquals("Invalid recording state.", RecordingNotFoundError(7003).message)
        // A code with no message of its own, such as 42, gets the generic failure text.
        assertEquals("Failed to execute operation.", PermissionDeniedError(42).message)
        // A RecordingError keeps the message it is given rather than the code's text.
        assertEquals("Recording start exception.", RecordingError(7001, "Recording start exception.").message)

        // The singletons' classes are equal whatever the code.
        assertEquals(PermissionDeniedError.INSTANCE, PermissionDeniedError(1))
        assertNotEquals(PermissionDeniedError.INSTANCE, RecordingNotFoundError.INSTANCE)

        assertEquals("PermissionDenied", RecordingErrorMapper.errorCodeOf(PermissionDeniedError.INSTANCE))
        assertEquals("RecordingNotFound", RecordingErrorMapper.errorCodeOf(RecordingNotFoundError.INSTANCE))
        // A plain RecordingError with code 7001 maps to "OperationFailed".
        assertEquals("OperationFailed", RecordingErrorMapper.errorCodeOf(RecordingError(7001, "x")))
        // A subclass the mapper does not name falls back to "RecordingError".
        assertEquals("RecordingError", RecordingErrorMapper.errorCodeOf(object : RecordingException(7003) {}))
    }

    @Test
    fun statesMapToTheirFlutterNames() {
        // Names are checked in declaration order, one lowercase name per state.
        assertEquals(
            listOf("idle", "starting", "recording", "paused", "stopping"),
            RecordingState.values().map { it.toMap()["state"] },
        )
    }
}
