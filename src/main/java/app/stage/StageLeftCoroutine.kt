package app.stage

suspend fun StageController.leaveStageSession() {
    // The "stageLeft" peer event: the room node leaves the media room (but for a webinar).
    peerEvents.processPeerEvent("stageLeft")
}
