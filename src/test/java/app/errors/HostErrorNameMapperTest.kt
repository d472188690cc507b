/*
 * Checks that HostErrorNameMapper.toName gives each permission refusal its own name and any other
 * HostError the name "HostError". It also checks that an SdkError which is not a HostError ends in
 * a ClassCastException instead of a name.
 */
package app.errors

import core.SdkError
import org.junit.Assert.assertEquals
import org.junit.Test

class HostErrorNameMapperTest {
    @Test
    fun eachRefusalHasItsNameAndOtherErrorsAreRefused() {
        assertEquals(
            listOf("KickPermissionDenied", "MuteAudioPermissionDenied", "MuteVideoPermissionDenied", "PinPermissionDenied", "HostError"),
            listOf(KickPermissionDenied, MuteAudioPermissionDenied, MuteVideoPermissionDenied, PinPermissionDenied, object : HostError() {})
                .map { HostErrorNameMapper.toName(it) })
        try {
            HostErrorNameMapper.toName(object : SdkError() {})
            throw AssertionError("a non-host error was named")
        } catch (expected: ClassCastException) {
        }
    }
}
