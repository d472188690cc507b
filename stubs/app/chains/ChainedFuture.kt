// Stand-in for CameraX's FutureChain (an Android-only library): holds the completer attached to it.
package app.chains

import app.futures.FutureCompleter

class ChainedFuture {
    var completer: FutureCompleter? = null
}
