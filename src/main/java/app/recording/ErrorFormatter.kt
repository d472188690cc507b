package app.recording

import app.error.ErrorInfo

/**
 * The one text form of a recording error: its class name, code and message, for example
 * "RecordingError(code=7001, message=Recording start exception.)".
 */
object ErrorFormatter {
    fun format(error: ErrorInfo): String =
        "${error.javaClass.simpleName}(code=${error.code}, message=${error.message})"
}
