/*
 * Passes new consumer maps to the owner's media manager for handling.
 */
package app.call2

// Operations on RoomNodeController

suspend fun publishTracks(owner: RoomNodeController, consumers: ArrayList<Map<String, Any?>>) {
    owner.getMediaManager().handleNewConsumer(consumers)
}
