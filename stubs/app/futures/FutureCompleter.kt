// Stand-in for androidx.concurrent's CallbackToFutureAdapter.Completer (an Android-only library):
// attached to a future chain or list, at most once.
package app.futures

class FutureCompleter
