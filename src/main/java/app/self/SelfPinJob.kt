package app.self

import app.dispatch.CallbackDispatcher
import app.events2.MediaStateEvents
import kotlinx.coroutines.CoroutineScope

/**
 * Pins the local participant: the participant controller's pin moves to self, and the self
 * listeners hear onPinned and get the updated self state.
 */
class SelfPinJob(private val controller: SelfController) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val self = controller.selfPeerState
        self.participantController.pinnedPeerId = self.participantId
        controller.sendOrQueueEvent { if (it is MediaStateEvents) CallbackDispatcher(28)(it) }
        controller.sendOrQueueEvent(SelfEventHandler(controller, 2))
    }
}

/**
 * Unpins the local participant: the pin is cleared when it is on self, and the self listeners hear
 * onUnpinned and get the updated self state.
 */
class SelfUnpinJob(private val controller: SelfController) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val self = controller.selfPeerState
        if (self.participantController.pinnedPeerId == self.participantId) {
            self.participantController.pinnedPeerId = null
        }
        controller.sendOrQueueEvent { if (it is MediaStateEvents) CallbackDispatcher(29)(it) }
        controller.sendOrQueueEvent(SelfEventHandler(controller, 2))
    }
}
