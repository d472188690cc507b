package app.callbacks

/**
 * Told once when an operation ends: with null on success, or with the error it failed with (what
 * the recording and chat jobs hand their callbacks).
 */
typealias Completion = app.functions.OneArgFunction
