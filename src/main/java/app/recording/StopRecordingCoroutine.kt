package app.recording

import app.result.Failure
import app.result.ResultCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import main.dispatch.CoroutineContextProvider

/**
 * Stops recording on the context's controller and posts the result to [callback]
 * on the context's client scope.
 */
internal class StopRecordingCoroutine(
  private val context: RecordingContext,
  private val callback: ResultCallback) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    // The context must come from the RecordingController constructor, or this cast throws
    // ClassCastException.
    val recordingController = context.owner as RecordingController
    // Stop failures, including a wrong state, come back as a Failure value for the callback.
    val result = recordingController.stopRecording()
    (context.client as CoroutineScope).launch { callback(if (result is Failure) result.error else null) }
  }
}
