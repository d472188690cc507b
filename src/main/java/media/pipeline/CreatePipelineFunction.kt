/*
 * Builds the step list for one track pipeline, chosen by the track's status. Absent or removed
 * tracks get an empty pipeline. Pass-through tracks are read, passed through, re-tagged with their
 * input format and written. Transcoded tracks are decoded and re-encoded by steps that differ for
 * video and audio. The track context is cached per track type and pipeline index in the engine's
 * shared map, so later calls for the same pair reuse it. Input goes through a forwarding track
 * with a callback, and output goes through a dispatcher.
 */
package media.pipeline

import android.media.MediaFormat
import audio.AudioProcessingStep
import builders.PipelineBuilders
import callbacks.TrackCallback
import defaults.DefaultTrackContext
import events.Dispatcher
import media.stream.DelegatingMediaTrack as ForwardingInput
import pipelines.Pipeline
import pipelines.VideoPipelineFactory
import shared.Codecs
import steps.FormatStep
import steps.PassThroughStep
import steps.ReaderStep
import steps.WriterStep
import track.TrackStatus
import track.TrackType
import transcode.DecodedFrameStep
import transcode.DecoderStep
import transcode.EncoderStep
import transcode.IndexedSources

/**
 * (trackType, pipeIdx, type, format) => pipeline
 */
internal class CreatePipelineFunction(private val receiver: PipelineEngine) :
  (TrackType, Int, TrackStatus, MediaFormat) -> Pipeline {

  override fun invoke(
    trackType: TrackType,
    pipeIdx: Int,
    type: TrackStatus,
    format: MediaFormat,
  ): Pipeline {
    receiver.logger.log(2, null, "createPipeline($trackType, $pipeIdx, $type), format=$format")
    val trackContexts = receiver.trackContexts
    // one context per (track type, pipeline index), created on first use
    val egl = trackContexts.contexts.getOrPut(Pair(trackType, pipeIdx)) {
      DefaultTrackContext(pipeIdx, trackContexts, trackType)
    }
    val inputs = receiver.inputs.inputsFor(trackType)
    // `pipeIdx` picks the input, so it must be a valid position in this track type's inputs.
    val input = inputs[pipeIdx]
    val bIn = ForwardingInput(input, TrackCallback(1, receiver, trackType))
    val bOut = receiver.output
    // The dispatcher gets both the pipeline index and the full input list, so writes go to the
    // engine output tagged with this pipeline's position.
    val dispatcher = Dispatcher(bOut, IndexedSources(pipeIdx, inputs))
    val codecs: Codecs = receiver.codecs
    // Despite its name, this is the engine's audio processor; only the audio transcode branch uses
    // it and `p2`.
    val pipeline = receiver.audioProcessor
    val p2 = receiver.audioConverter

    return when (type) {
      // Both statuses give a named pipeline with no steps.
      TrackStatus.ABSENT, TrackStatus.REMOVED -> Pipeline("Empty", emptyList())

      TrackStatus.PASS_THROUGH -> {
        val name = "PassThrough($trackType)"
        val builder = PipelineBuilders.of(ReaderStep(bIn, trackType), PassThroughStep(trackType, egl))
        // `!!` throws if the wrapped input has no format for this track type.
        val inputFormat = bIn.getFormat(trackType)!!
        Pipeline(name, builder.then(FormatStep(inputFormat)).then(WriterStep(dispatcher, trackType)).steps)
      }

      TrackStatus.TRANSCODE -> {
        when (trackType) {
          // Video steps come from the factory, which gets the requested output `format`.
          TrackType.VIDEO -> Pipeline(
            "Video",
            VideoPipelineFactory(bIn, egl, format, codecs, dispatcher).invoke().steps
          )

          TrackType.AUDIO -> {
            val audio = TrackType.AUDIO
            val reader = ReaderStep(bIn, audio)
            val decoderDefaults = DecoderStep.DEFAULTS
            // Audio is decoded with the input's own format, then encoded to the requested `format`
            // after processing.
            val inputFormat = bIn.getFormat(audio)!!
            Pipeline(
              "Audio",
              PipelineBuilders.of(reader, DecoderStep(inputFormat))
                .then(DecodedFrameStep(audio, egl))
                .then(AudioProcessingStep(pipeline, p2, format))
                .then(EncoderStep(codecs, audio))
                .then(WriterStep(dispatcher, audio))
                .steps
            )
          }
        }
      }
    }
  }
}
