package sending

import com.shepeliev.webrtckmp.SessionDescription

/**
 * A local offer already set on the connection, and the step that applies the remote answer to it.
 */
class OfferResult(
    val parameters: SessionDescription,
    val onAnswer: suspend (SessionDescription) -> Any?
)
