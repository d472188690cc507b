/*
 * Runs recording start and stop against the meeting API, gated by a single permission flag, and
 * tracks progress in a state that notifies SessionEmitter consumers on each real change. Both
 * operations return AppResult failures instead of throwing. Denied permission, a stop outside
 * RECORDING and API exceptions each map to their own error. The companion functions let
 * frame-based callers drive the two suspend methods, getting back either the result or the
 * suspension marker.
 */
package app.recording

import app.dispatch.ConsumerDispatcher
import app.events2.SessionEmitter
import app.dispatch2.ActionDispatcher
import app.log.BatchLogger as AppLogger
import app.permissions.RecordingInfo
import app.result.AppResult
import app.result.Failure
import app.result.Success
import app.coroutines.SuspendFrame
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import main.dispatch.CoroutineContextProvider
import network.MeetingApiClient
import socket.SocketService

internal class RecordingController(
  private val apiClient: MeetingApiClient,
  private val permitted: Boolean,
  val socketService: SocketService,
  config: CoroutineContextProvider
) : ConsumerDispatcher(24) {
  /**
   * A successful start sets this, and stop refreshes it before sending it back through
   * updateRecording; reading it before either assignment throws.
   */
  private lateinit var recordingInfo: RecordingInfo
  var state = RecordingState.IDLE
    set(state) {
      // Assigning the current value does nothing, so consumers see only actual transitions, each
      // carrying its old and new state.
      if (field == state) return
      val oldState = field
      field = state
      val newState = field
      dispatchAction { if (it is SessionEmitter) ActionDispatcher(6, oldState, newState)(it) }
    }
  val stateChangeHandler = RecordingCallback(this, 1)

  val completionHandler = RecordingCallback(this, 2)

  val errorHandler = RecordingCallback(this, 0)

  suspend fun startRecording(): AppResult<Unit, RecordingException> {
    AppLogger.infoWithContext(
      message = "DorraDorRecording::start::",
      attributes = null)
    if (!permitted) {
      AppLogger.debug("DorraDorRecording::start::not_permitted")
      return Failure(PermissionDeniedError.INSTANCE)
    }
    // Example: from IDLE, a throwing API call moves state IDLE to STARTING to IDLE, so consumers
    // see two transitions. A successful call leaves state at STARTING.
    val previousState = this.state
    return try {
      // STARTING is set before the API call; an exception restores the previous state.
      this.state = RecordingState.STARTING
      recordingInfo = apiClient.startRecording()
      Success(Unit)
    } catch (ex: Exception) {
      AppLogger.errorWithException("RecordingController::start", ex)
      this.state = previousState
      Failure(RecordingError(
        7001,
        "Recording start exception."))
    }
  }

  suspend fun stopRecording(): AppResult<Unit, RecordingException> {
    AppLogger.infoWithContext(
      message = "DorraDorRecording::stop::",
      attributes = null)
    if (!permitted) {
      AppLogger.debug("DorraDorRecording::stop::not_permitted")
      return Failure(PermissionDeniedError.INSTANCE)
    }
    if (state != RecordingState.RECORDING)
      return Failure(RecordingNotFoundError.INSTANCE)
    return try {
      // The active recording is fetched, since it may have been started elsewhere.
      recordingInfo = apiClient.getActiveRecording()
      // Checked again after the suspending fetch, since state can change while the call waits.
      if (state != RecordingState.RECORDING)
        return Failure(RecordingNotFoundError.INSTANCE)
      this.state = RecordingState.STOPPING
      apiClient.updateRecording(recordingInfo)
      this.state = RecordingState.IDLE
      Success(Unit)
    } catch (ex: Exception) {
      AppLogger.errorWithException("DorraDorRecording::stop", ex)
      // Any exception, from either the fetch or the update, sets state back to RECORDING, even if
      // STOPPING was never reached.
      this.state = RecordingState.RECORDING
      Failure(RecordingError(
        7001,
        "Recording stop exception."))
    }
  }

  companion object {
    /**
     * [startRecording] for a caller's saved frame: returns the result, or COROUTINE_SUSPENDED and
     * later resumes [completion] with it. Its own frame, coming back flagged, gives its result.
     */
    @JvmStatic
    fun startRecording(controller: RecordingController, completion: SuspendFrame): Any? {
      // Int.MIN_VALUE is the sign bit of label. When it is set, this frame is being resumed, so
      // the bit is cleared and the stored result is returned instead of starting again.
      if (completion is StartRecordingContinuation && completion.label and Int.MIN_VALUE != 0) {
        completion.label -= Int.MIN_VALUE
        return completion.result
      }
      val frame = StartRecordingContinuation(controller, completion)
      return suspend { controller.startRecording() }.startCoroutineUninterceptedOrReturn(frame)
    }

    /** The same for [stopRecording]. */
    @JvmStatic
    fun stopRecording(controller: RecordingController, completion: SuspendFrame): Any? {
      if (completion is StopRecordingContinuation && completion.label and Int.MIN_VALUE != 0) {
        completion.label -= Int.MIN_VALUE
        return completion.result
      }
      val frame = StopRecordingContinuation(controller, completion)
      return suspend { controller.stopRecording() }.startCoroutineUninterceptedOrReturn(frame)
    }
  }
}
