package errors

/** An error reported to a meeting call's onFailure: a code and a message. */
open class MeetingError(val code: Int, override val message: String?) : Exception(message)

class CodedError(code: Int, message: String) : MeetingError(code, message)

class UnexpectedError(cause: Throwable?) : MeetingError(0, cause?.message ?: "Unexpected error")

class SocketConnectionError(cause: Throwable?) : MeetingError(1001, cause?.message ?: "Socket connection failed")
