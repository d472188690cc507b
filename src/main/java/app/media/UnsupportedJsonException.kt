package app.media

/**
 * Thrown by an exhaustive when that meets a value it does not list (a switch map slot left at 0,
 * a status with no name): Kotlin's no-when-branch error under the name the files use.
 */
class UnsupportedJsonException : NoWhenBranchMatchedException()
