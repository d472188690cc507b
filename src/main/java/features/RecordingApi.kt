package features

import app.recording.RecordingController
import kotlinx.coroutines.CoroutineScope

/** The recording as the meeting's callers reach it: its controller and the scope its calls run in. */
class RecordingApi internal constructor(internal val controller: RecordingController, val scope: CoroutineScope)
