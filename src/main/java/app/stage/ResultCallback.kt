package app.stage

/**
 * The reply to one of Dart's calls that runs as a task (self audio and video, initialize, join):
 * told once, with null on success or with the error.
 */
typealias ResultCallback = app.functions.OneArgFunction
