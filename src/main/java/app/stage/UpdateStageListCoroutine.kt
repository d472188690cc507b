package app.stage

import app.recording.RecordingContext

/**
 * The list is passed on unchanged; a non-StageController client throws.
 */
suspend fun RecordingContext.grantStages(stageList: List<Int>) {
    (client as StageController).grantAccess(stageList)
}
