package core

import app.bridge.MeetingEvent
import app.media.MediaHub
import kotlinx.coroutines.CoroutineScope

/**
 * The event controller is MediaHub kind 20: dispatch(event) launches the meeting-event launcher on
 * its scope (primary); secondary, tertiary and quaternary are its listener and pending lists.
 */
typealias EventBus = MediaHub

fun EventBus(): EventBus = MediaHub(20)

fun EventBus.emit(event: MeetingEvent) = dispatch(event)

val EventBus.scope: CoroutineScope get() = primary as CoroutineScope

val EventBus.listeners: ArrayList<Any?> get() = secondary as ArrayList<Any?>

val EventBus.pendingEvents: ArrayList<Any?> get() = tertiary as ArrayList<Any?>
