/*
 * Leaves the media call: a livestream stage leave updates eventTracker, while webinar stage
 * leaves, disconnects or a not-joined state return before any teardown.
 */
package app.call2

import app.log.BatchLogger
import app.meeting.MeetingType
import roomnode.RoomNodeController
import sequences.ClientConfigLambda

suspend fun RoomNodeController.leaveRoomContinuation(state: String) {
    BatchLogger.log("${logTag}.leaveMediaRoomExt", mapOf("state" to state))

    val meetingType = sessionProvider()?.meetingType
    if (state == "stageLeft" && meetingType == MeetingType.LIVESTREAM) {
        eventTracker.update(ClientConfigLambda(4))
    }
    if ((state == "stageLeft" && meetingType == MeetingType.WEBINAR) || !joined || state == "disconnected") {
        return
    }
    // Views and socket are torn down before both flags are cleared.
    platformUtils.videoUtils.destroyAllVideoViews()
    webSocket().leaveCall()
    connected = false
    joined = false
}
