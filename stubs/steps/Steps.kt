// Stand-ins for the transcoder library's plain steps: read a track's samples, pass them through,
// apply the output format, write them to the output.
package steps

import android.media.MediaFormat
import defaults.DefaultTrackContext
import events.Dispatcher
import media.stream.MediaTrack
import pipelines.Step
import track.TrackType

class ReaderStep(val input: MediaTrack, val type: TrackType) : Step

class PassThroughStep(val type: TrackType, val context: DefaultTrackContext) : Step

class FormatStep(val format: MediaFormat) : Step

class WriterStep(val dispatcher: Dispatcher, val type: TrackType) : Step
