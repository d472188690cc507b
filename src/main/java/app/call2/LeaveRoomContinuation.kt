package app.call2

import app.log.BatchLogger
import app.meeting.MeetingType
import sequences.ClientConfigLambda

suspend fun MediaRoomController.leaveRoomContinuation(state: String) {
    BatchLogger.log("${TAG}.leaveMediaRoomExt", mapOf("state" to state))

    val meetingType = meetingProvider.currentType()
    if (state == "stageLeft" && meetingType == MeetingType.LIVESTREAM) {
        eventTracker.update(ClientConfigLambda(4))
    }
    // Teardown is skipped on a webinar stage exit, when not joined, or on disconnect. A livestream
    // stage exit still tears down.
    if ((state == "stageLeft" && meetingType == MeetingType.WEBINAR) || !joined || state == "disconnected") {
        return
    }
    platformUtils.videoUtils.destroyAllVideoViews()
    webSocket().leaveCall()
    connected = false
    joined = false
}
