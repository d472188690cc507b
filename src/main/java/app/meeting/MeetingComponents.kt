package app.meeting

import app.dispatch.ConsumerDispatcher

/**
 * The parts of a meeting the bridge reaches through its client. Each emitter is the listener list
 * of one feature (its controller's own ConsumerDispatcher): the room's lifecycle, chat,
 * participants, plugins, polls, the local user, the stage and the waiting room. Dart's emitters
 * are added to and removed from these lists.
 */
class MeetingComponents(
    val meetingRoomEmitter: ConsumerDispatcher,
    val chatEmitter: ConsumerDispatcher,
    val participantEmitter: ConsumerDispatcher,
    val pluginEmitter: ConsumerDispatcher,
    val pollEmitter: ConsumerDispatcher,
    val selfEmitter: ConsumerDispatcher,
    val stageEmitter: ConsumerDispatcher,
    val waitlistEmitter: ConsumerDispatcher,
)
