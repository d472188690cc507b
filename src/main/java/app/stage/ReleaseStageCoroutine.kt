/*
 * Requests stage access through the recording context's client, which is cast to StageController.
 */
package app.stage

import app.recording.RecordingContext

suspend fun RecordingContext.requestStageAccess() {
    (client as StageController).requestAccess()
}
