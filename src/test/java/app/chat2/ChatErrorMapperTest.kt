/*
 * Checks the string codes ChatErrorMapper.toErrorCode gives the chat's text and file errors, the
 * default code on FileUploadError and RateLimitReachedError, and the messages toErrorMessage
 * returns.
 */
package app.chat2

import app.ratelimit.RateLimitErrorInfo
import org.junit.Assert.assertEquals
import org.junit.Test

/** The codes and texts the chat's errors are reported to Flutter with. */
class ChatErrorMapperTest {
    @Test
    fun textErrorsMapToTheirCodes() {
        // The expected codes follow the number each error carries: ParseError here and ServerError
        // below both carry 4000 and both map to PermissionDenied.
        assertEquals("PermissionDenied", ChatErrorMapper.toErrorCode(ParseError(4000, "denied")))
        assertEquals("MessageIsBlank", ChatErrorMapper.toErrorCode(ConnectionError(4101, "blank")))
        assertEquals("CharacterLimitExceeded", ChatErrorMapper.toErrorCode(TimeoutError(4102, "long")))
        assertEquals("RateLimitBreached", ChatErrorMapper.toErrorCode(RateLimitExceededError(RateLimitErrorInfo(), 7)))
    }

    @Test
    fun fileErrorsMapToTheirCodes() {
        assertEquals("FileFormatNotAllowed", ChatErrorMapper.toErrorCode(UnknownError(4201, "jpeg or png")))
        assertEquals("PermissionDenied", ChatErrorMapper.toErrorCode(ServerError(4000, "no files")))
        assertEquals("ReadFailed", ChatErrorMapper.toErrorCode(ImageReadError()))
        assertEquals("UploadFailed", ChatErrorMapper.toErrorCode(FileUploadError()))
        assertEquals(4203, FileUploadError().code)
    }

    @Test
    fun onlyRateLimitMessagesCarryTheWait() {
        val reached = RateLimitReachedError(RateLimitErrorInfo(), 12)
        // Only the rate limit message gets ", secondsUntilReset=" and the wait appended to the
        // text of the default RateLimitErrorInfo.
        assertEquals("Rate limit of 180 messages per 60 seconds reached., secondsUntilReset=12", ChatErrorMapper.toErrorMessage(reached))
        assertEquals(4002, reached.code)
        assertEquals("Unable to read image file from storage.", ChatErrorMapper.toErrorMessage(ImageReadError()))
        // The data class string shows the default code 4202 next to the message.
        assertEquals("ImageReadError(code=4202, message=Unable to read image file from storage.)", ImageReadError().toString())
    }
}
