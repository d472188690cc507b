/*
 * Denies the listed stage requests through the recording context's client, which is cast to
 * StageController.
 */
package app.stage

import app.livestream.proto.StageRequest
import app.recording.RecordingContext

suspend fun RecordingContext.denyStages(stageList: List<StageRequest>) {
    (client as StageController).denyAccess(stageList)
}
