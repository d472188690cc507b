package app.bridge

import app.log.BatchLogger
import app.participant.ParticipantController

/** Loads the first grid page, as a refresh of page 0. */
suspend fun ParticipantController.loadPageState() {
    refreshGrid(false)
}

/** A controller's own log line, tagged with its name. */
fun logBridgeMessage(tag: String, message: String) {
    BatchLogger.infoWithContext("$tag::$message", null)
}
