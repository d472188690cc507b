package app.meeting

import app.media.MediaHub

/**
 * The meeting's event controller (MediaHub kind 20, the controller's eventBus) as the bridge
 * reaches its Dart-bound listener lists: [roomListeners] the room's lifecycle emitters
 * (ClientEmitter), [livestreamListeners] the livestream emitters and [payload] the data-update
 * emitters (PluginEvents), the lists MeetingEventLauncher sends each event to. Plain lists: adding
 * twice keeps two entries.
 */
typealias MeetingEventHub = MediaHub

val MeetingEventHub.roomListeners: ArrayList<Any?> get() = secondary as ArrayList<Any?>

val MeetingEventHub.livestreamListeners: ArrayList<Any?> get() = tertiary as ArrayList<Any?>

val MeetingEventHub.payload: ArrayList<Any?> get() = quaternary as ArrayList<Any?>
