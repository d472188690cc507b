package app.result

/**
 * What an operation of the socket client gives back: the same [Result], named for what it
 * reports (a [Success] or a [Failure] with its error).
 */
typealias Outcome<T> = Result<T>
