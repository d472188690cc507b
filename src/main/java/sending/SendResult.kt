package sending

import com.shepeliev.webrtckmp.SessionDescription

/**
 * The result of sending a track: the transceiver's mid, the offer to send to the server and the
 * step that applies the server's answer (it returns the local id of the sent track).
 */
class SendResult(
    val mid: String?,
    val offer: SessionDescription,
    val onAnswer: suspend (SessionDescription) -> Any?
)
