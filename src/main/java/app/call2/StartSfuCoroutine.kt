/*
 * Tears down the SFU client's consumers first, then closes its transports.
 */
package app.call2

import app.media3.RealtimeSfuClient

// Operations on RoomNodeController

suspend fun startSfu(owner: RoomNodeController) {
    val client = owner.meetingProvider()  as RealtimeSfuClient
    client.destroyConsumers()
    (owner.meetingProvider() as RealtimeSfuClient).closeTransports()
}
