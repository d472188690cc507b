// Stand-in for androidx.concurrent's CallbackToFutureAdapter.Resolver (an Android-only library):
// attaches the completer and returns a debug tag.
package app.futures

interface FutureResolver {
    fun attachCompleter(completer: FutureCompleter): Any
}
