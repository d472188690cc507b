/*
 * Builds a JSON object from a key/value map and broadcasts it with the peer id over the room's
 * socket service. The controller's media session is cast to MediaRoomController, so it must be
 * one.
 */
package app.participant

import app.log.BatchLogger as Logger
import app.media.MediaHub
import media.MediaRoomController
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

@OptIn(ExperimentalSerializationApi::class)
private suspend fun CoroutineScope.broadcastMessageJob(hub: MediaHub, peerId: String, message: Map<String, Any>) {
    val controller = hub.participantController

    Logger.log("ParticipantController::broadcastMessage::")
    // Values that are not strings, booleans, numbers or UInt do not stop the send. A list, for
    // example, arrives as the text "not supported format" followed by the list.
    val jsonElement = JsonObject(message.mapValues {
        when (val value = it.value) {
            is String -> JsonPrimitive(value)
            is Boolean -> JsonPrimitive(value)
            is Number -> JsonPrimitive(value)
            is UInt -> JsonPrimitive(value)
            else -> JsonPrimitive("not supported format $value")
        }
    })
    (controller.mediaSession as MediaRoomController).socketService.broadcast(peerId, jsonElement)
}
