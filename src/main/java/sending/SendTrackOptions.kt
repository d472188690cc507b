package sending

import app.plugin3.MediaStream
import app.plugin3.MediaTrack

/**
 * What MediaUnifiedPlanClient.sendTrack sends: the track, the stream it is announced in, its send
 * encodings and the codecs the sent section may keep.
 */
class SendTrackOptions(
    val track: MediaTrack,
    val stream: MediaStream?,
    val encodings: List<*>,
    val codecOptions: List<*>?
)
