package app.bridge

import app.participant.ParticipantController

/**
 * The participant list as the Dart grid pages it (PeerJoinedHandler, app/call2): after a peer is
 * updated, the current page is recomputed so that the page count and next/previous follow the new
 * number of participants.
 */
object ParticipantBridge {
    @JvmStatic
    fun sync(controller: ParticipantController) = controller.updatePagination(controller.pageState.page)
}
