// The task completion source a remote call completes (the ResultHandler stand-in).
package app.tasks

typealias TaskSource = ResultHandler
