package app.meeting

import app.chat.ChatScope
import app.dispatch.ConsumerDispatcher
import app.meta.ActiveTabState
import app.meta.MeetingDetails
import app.meta.MeetingMeta
import app.participants.ControllerWaitingRoom
import app.participants.ParticipantsScope
import app.plugins.PluginsScope
import app.poll.PollsScope
import app.recording.RecordingContext
import app.room.RoomStore
import app.stage.StageHost
import app.stage.StageScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import main.dispatch.CoroutineContextProvider

/**
 * The parts of a meeting the bridge reaches through its client, read from the [controller]. Each
 * emitter is the listener list of one feature: before the first initialize the controller's
 * placeholder, whose listeners the real controller takes over, then the controller itself. The
 * other parts are each feature as the bridge's tasks take it; they exist once initialize has built
 * the controllers.
 */
class MeetingComponents(private val controller: MeetingController) {
    /** The room's lifecycle listeners besides the event hub's list. */
    val meetingRoomEmitter = ConsumerDispatcher(24)
    val chatEmitter: ConsumerDispatcher get() = controller.chatState
    val participantEmitter: ConsumerDispatcher get() = controller.previousParticipantController
    val participantUpdateEmitter: ConsumerDispatcher get() = controller.participantUpdateEmitter
    val pluginEmitter: ConsumerDispatcher get() = controller.previousPluginsController
    val pollEmitter: ConsumerDispatcher get() = controller.previousPollsController
    val selfEmitter: ConsumerDispatcher get() = controller.previousSelfController
    val stageEmitter: ConsumerDispatcher get() = controller.previousStageController
    val waitlistEmitter: ConsumerDispatcher get() = controller.previousWaitlistController
    val recordingEmitter: ConsumerDispatcher get() = controller.previousRecordingController
    val eventHub: MeetingEventHub get() = controller.eventBus

    /** The room's state: one per meeting client, over the host controls of the current meeting. */
    val room: RoomStore by lazy { RoomStore(controller._hostController) }

    private var metaOf: Pair<meta.MetaController, MutableStateFlow<MeetingMeta>>? = null

    /** The meeting's metadata, one holder per initialized meeting (its active tab lives there). */
    val meta: StateFlow<MeetingMeta>
        get() {
            val current = controller._metaController
            metaOf?.takeIf { it.first === current }?.let { return it.second }
            val details = MeetingDetails(controller._participantController.config.meetingTitle, null)
            val holder = MutableStateFlow(MeetingMeta(current.meetingId, details, current.meetingType,
                ActiveTabState(controller.spotlight?.spotlightState ?: MutableStateFlow(null)),
                controller._selfController.selfPeerState.userId, controller.sockratesSocketService, controller.scope))
            metaOf = current to holder
            return holder
        }

    val recording: RecordingContext
        get() = RecordingContext(controller.recordingController, controller.recording.scope as CoroutineContextProvider)

    val chat: ChatScope get() = ChatScope(controller.chatController, controller.chat.scope)
    val poll: PollsScope get() = controller.polls
    val stage: StageScope
        get() = StageScope(controller._metaController.meetingType, StageHost(controller.stageController), controller.stage.scope)
    val plugins: PluginsScope
        get() = PluginsScope(controller.pluginsController.manager,
            controller._selfController.selfParticipant.selfPermission.plugins, controller.scope)

    /**
     * The remote participants with the local user's host rights. The self permissions carry no pin
     * right of their own, so the kick right (which presets give together with it) stands for it.
     */
    fun participants(): ParticipantsScope = ParticipantsScope(controller._participantController, controller._hostController,
        ControllerWaitingRoom(controller._waitlistController, controller._participants), controller.sockratesSocketService,
        controller._selfController.selfParticipant.selfPermission.host.canKick, controller.scope)
}
