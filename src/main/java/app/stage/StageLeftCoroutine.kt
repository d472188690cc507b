package app.stage

suspend fun StageController.leaveStageSession() {
    // Only emits the "stageLeft" peer event; no media call happens here.
    peerEvents.processPeerEvent("stageLeft")
}
