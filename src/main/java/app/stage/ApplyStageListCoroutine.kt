/*
 * Kicks the given stage list through the recording context's client, which is cast to
 * StageController.
 */
package app.stage

import app.recording.RecordingContext

suspend fun RecordingContext.kickStages(stageList: List<String>) {
    (client as StageController).kick(stageList)
}
