// Stand-in for the transcoder library's output dispatcher: the engine's output and the input it
// writes for.
package events

import transcode.IndexedSources

class Dispatcher(val output: Any, val sources: IndexedSources)
