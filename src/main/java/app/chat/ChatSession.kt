package app.chat

import app.self.SelfController
import app.spotlight.ActiveTab
import app.spotlight.ActiveTabType
import kotlinx.coroutines.flow.MutableStateFlow
import socket.MediaEventCodes

/**
 * What a socket message handler of the room session reads: the spotlight tab this client knows,
 * the media event codes, the local user's controller, and the send of the tab to one peer.
 */
interface ChatSession {
    val spotlightState: MutableStateFlow<ActiveTab?>
    val mediaEventCodes: MediaEventCodes
    val selfController: SelfController

    /** Tells the meeting's listeners of a tab received from the room. */
    fun onActiveTabChanged(tab: ActiveTab)

    /** Sends the spotlight tab to the peer that just joined. */
    suspend fun spotlightActiveTabToPeer(participantId: String, tabId: String, tabType: ActiveTabType)
}
