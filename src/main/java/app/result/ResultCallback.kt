package app.result

/**
 * Told once with an operation's outcome: null on success, or the error it failed with (what the
 * recording jobs hand their result to).
 */
typealias ResultCallback = app.functions.OneArgFunction
