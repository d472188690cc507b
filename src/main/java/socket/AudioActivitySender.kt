package socket

import app.log.BatchLogger
import app.transport.AudioActivityRequest

/**
 * The SFU socket's audio-activity report (the sink role of app.camera.MultiRoleHandler kind 23):
 * encodes the request with its adapter and sends it, without waiting for a reply, under the
 * media event AUDIO_ACTIVITY. A failure is only logged.
 */
class AudioActivitySender(private val socket: SocketService) {
    suspend fun sendAudioActivity(request: AudioActivityRequest) {
        try {
            val eventId = MediaEventCodes.toCode(MediaSocketEvent.AUDIO_ACTIVITY)
            val payload = AudioActivityRequest.ADAPTER.encode(request)
            socket.send(eventId, payload, null)
        } catch (e: Exception) {
            BatchLogger.errorWithException("SfuSocketHandler: Error on sending audio activity", e)
        }
    }
}
