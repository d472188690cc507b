/*
 * Maps each recording failure type to a string code. The controller's wrapped API exceptions give
 * OperationFailed, and unlisted subtypes fall back to RecordingError.
 */
package app.recording

object RecordingErrorMapper : ErrorMapper<RecordingException>() {
  override fun errorCodeOf(error: RecordingException): String =
      when (error) {
        is RecordingNotFoundError ->
            "RecordingNotFound"
        is RecordingError ->
            "OperationFailed"
        is PermissionDeniedError ->
            "PermissionDenied"
        else ->
            "RecordingError"
      }
}
