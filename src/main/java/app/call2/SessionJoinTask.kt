/*
 * Cleans up the media manager's consumers for the given room id.
 */
package app.call2

internal suspend fun joinSession(client: RoomNodeController, roomId: String) {
    client.mediaManager.cleanupConsumers(roomId)
}
