// Stand-in for the transcoder library's video pipeline builder (read, decode, render, encode, write).
package pipelines

import android.media.MediaFormat
import builders.PipelineBuilders
import defaults.DefaultTrackContext
import events.Dispatcher
import media.stream.MediaTrack
import shared.Codecs
import steps.ReaderStep
import steps.WriterStep
import track.TrackType
import transcode.DecoderStep
import transcode.EncoderStep

class VideoPipelineFactory(
    private val input: MediaTrack,
    private val context: DefaultTrackContext,
    private val format: MediaFormat,
    private val codecs: Codecs,
    private val dispatcher: Dispatcher,
) {
    /**
     * Unlike the transcoder library, no render step sits between decoder and encoder, and the
     * track context goes unused.
     */
    fun invoke(): PipelineBuilders {
        val video = TrackType.VIDEO
        return PipelineBuilders.of(ReaderStep(input, video), DecoderStep(input.getFormat(video) ?: format))
            .then(EncoderStep(codecs, video))
            .then(WriterStep(dispatcher, video))
    }
}
