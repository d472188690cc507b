package app.meeting

import app.network.models.MeetingConfig
import app.stage.ResultCallback
import kotlinx.coroutines.CoroutineScope
import model.MeetingInfo
import kotlin.coroutines.Continuation

/**
 * Initializes the meeting with Dart's [config]: the controller gets the client's session and the
 * config's token, media flags and base domain. Its outcome reaches both [callbacks] and
 * [callback]: on success onSuccess and null, on failure onFailure and the error. While already
 * initialized and joined the controller ignores the call, and neither is told.
 */
class InitTask(
    private val config: MeetingConfig,
    private val client: MeetingClient,
    private val callbacks: MeetingCallbacks,
    private val callback: ResultCallback,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val info = MeetingInfo(
            authToken = config.authToken,
            enableAudio = config.enableAudio,
            enableVideo = config.enableVideo,
            baseDomain = config.baseDomain,
        )
        client.controller.initialize(
            client,
            info,
            {
                callbacks.onSuccess()
                callback(null)
            },
            { error: Any? ->
                callbacks.onFailure(error)
                callback(error)
            },
        )
    }
}
