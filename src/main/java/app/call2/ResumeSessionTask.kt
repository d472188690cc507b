/*
 * Disables audio on the self controller returned by the client's session provider.
 */
package app.call2

import app.self.SelfController

internal suspend fun resumeSession(client: RoomNodeController) {
    (client.sessionProvider.invoke() as SelfController).disableAudio()
}
