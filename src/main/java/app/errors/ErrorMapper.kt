package app.errors

import app.error.AppError

/**
 * Turns a feature's errors into the code and text reported to the Flutter side. [describer] gives
 * every error of the mapped families one toString form.
 */
abstract class ErrorMapper {
    abstract fun toErrorCode(error: AppError): String

    /** The error's own text; mappers add what their errors carry beyond it. */
    open fun toErrorMessage(error: AppError): String = error.message

    /** Formats an error as its class name with its code and text, e.g. FileUploadError(code=4203, message=...). */
    class Describer {
        fun describe(error: AppError): String =
            "${error.javaClass.simpleName}(code=${error.code}, message=${error.message})"
    }

    companion object {
        @JvmField
        val describer = Describer()
    }
}
