// Stand-in for CameraX's ListFuture (an Android-only library): holds the completer attached to it.
package app.chains

import app.futures.FutureCompleter

class FutureList {
    var completer: FutureCompleter? = null
}
