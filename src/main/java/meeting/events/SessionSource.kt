package meeting.events

import app.dorrador.bridge.RealtimeBridge
import app.log.BatchLogger
import app.meeting.MeetingClient

/**
 * The meeting's details as the launcher reads them from a ClientEmitter's session source (the
 * bridge): the room name (the meeting's id), its title and the active tab, from the meeting's
 * metadata.
 */
internal val RealtimeBridge.roomName: String
    get() = (primary as MeetingClient).components.meta.value.meetingId

internal val RealtimeBridge.meetingTitle: String?
    get() = (primary as MeetingClient).components.meta.value.info.title

internal val RealtimeBridge.meetingDetails: Map<String, Any?>?
    get() = getActiveTab()

/** Records the meta info the Dart side is about to be told with the tab update. */
internal fun RealtimeBridge.setMetaInfo(roomName: String, meetingTitle: String?) {
    BatchLogger.info("DorraDorMeta::setMetaInfo::$roomName::$meetingTitle")
}
