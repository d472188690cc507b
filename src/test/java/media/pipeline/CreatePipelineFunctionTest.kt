/*
 * Tests building a media pipeline for one track from an engine's inputs, for transcoded,
 * passed-through and absent tracks. Input is a minimal track whose only varying part is the format
 * it reports. Each case checks the pipeline's name and the class names of its steps in order. Two
 * failing cases cover an input with no format and an index past the inputs.
 */
package media.pipeline

import android.media.MediaFormat
import audio.AudioProcessingStep
import media.stream.MediaTrack
import mediatype.MediaType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import shared.Codecs
import steps.FormatStep
import steps.ReaderStep
import track.MediaChunk
import track.TrackStatus
import track.TrackType

@RunWith(RobolectricTestRunner::class)
class CreatePipelineFunctionTest {
    /**
     * Reports the given format, possibly null, for any media type, and is always selected.
     */
    private class Input(private val format: MediaFormat?) : MediaTrack {
        override val samples = DoubleArray(0)
        override val timestampUs = 0L
        override val durationUs = 0L
        override val trackCount = 1
        override val isStopped = false
        override val hasMore = true
        override fun start() {}
        override fun release() {}
        override fun getFormat(type: MediaType) = format
        override fun write(chunk: MediaChunk) {}
        override fun select(type: MediaType) {}
        override fun isSelected(type: MediaType) = true
        override fun deselect(type: MediaType) {}
    }

    private val aac = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2)
    private val opus = MediaFormat.createAudioFormat("audio/opus", 48000, 1)

    /**
     * Puts every input under AUDIO, in order, so the index argument chooses among them.
     */
    private fun engine(vararg inputs: Input) =
        PipelineEngine(PipelineEngine.Inputs(mapOf(TrackType.AUDIO to inputs.toList())), Any(), Codecs(), "stretcher", "resampler")

    private fun stepNames(steps: List<Any>) = steps.map { it.javaClass.simpleName }

    @Test
    fun audioIsReadDecodedProcessedEncodedAndWrittenTowardsTheRequestedFormat() {
        val engine = engine(Input(null), Input(aac))
        // Index 1 picks the aac input and skips the input at 0, which has no format.
        val pipeline = CreatePipelineFunction(engine)(TrackType.AUDIO, 1, TrackStatus.TRANSCODE, opus)

        assertEquals("Audio", pipeline.name)
        assertEquals(
            listOf("ReaderStep", "DecoderStep", "DecodedFrameStep", "AudioProcessingStep", "EncoderStep", "WriterStep"),
            stepNames(pipeline.steps),
        )
        // The processing step, fourth in the list, targets the requested opus format.
        assertSame(opus, (pipeline.steps[3] as AudioProcessingStep).format)
        // Building a pipeline also registers a context under its track type and index.
        assertTrue(engine.trackContexts.contexts.containsKey(TrackType.AUDIO to 1))
    }

    @Test
    fun passThroughKeepsTheInputsFormat() {
        val pipeline = CreatePipelineFunction(engine(Input(aac)))(TrackType.AUDIO, 0, TrackStatus.PASS_THROUGH, opus)

        assertEquals("PassThrough(AUDIO)", pipeline.name)
        assertEquals(listOf("ReaderStep", "PassThroughStep", "FormatStep", "WriterStep"), stepNames(pipeline.steps))
        // The format step keeps the input's aac format, not the requested opus one.
        assertSame(aac, (pipeline.steps[2] as FormatStep).format)
    }

    @Test
    fun theReaderReadsTheChosenInputAndStopsWhenTheEngineInterrupts() {
        val chosen = Input(aac)
        var interrupted = false
        // isInterrupted is overridden so the test can change it between reads.
        val engine = object : PipelineEngine(Inputs(mapOf(TrackType.AUDIO to listOf(Input(aac), chosen))), Any(), Codecs(), null, null) {
            override fun isInterrupted(type: TrackType) = interrupted
        }
        val reader = CreatePipelineFunction(engine)(TrackType.AUDIO, 1, TrackStatus.PASS_THROUGH, opus).steps[0] as ReaderStep

        // The reader's input reports stopped exactly when the engine reports AUDIO as interrupted.
        assertEquals(false, reader.input.isStopped)
        interrupted = true
        assertEquals(true, reader.input.isStopped)
    }

    @Test
    fun anAbsentTrackGetsAnEmptyPipelineButItsContext() {
        val engine = engine(Input(aac))
        val pipeline = CreatePipelineFunction(engine)(TrackType.AUDIO, 0, TrackStatus.ABSENT, opus)

        assertEquals("Empty", pipeline.name)
        assertEquals(emptyList<Any>(), pipeline.steps)
        // The absent track's context is registered even though its pipeline has no steps.
        assertTrue(engine.trackContexts.contexts.containsKey(TrackType.AUDIO to 0))
    }

    @Test(expected = NullPointerException::class)
    fun passingThroughAnInputWithoutFormatFails() {
        // Pass-through needs the input's format, and this input has none.
        CreatePipelineFunction(engine(Input(null)))(TrackType.AUDIO, 0, TrackStatus.PASS_THROUGH, opus)
    }

    @Test(expected = IndexOutOfBoundsException::class)
    fun anIndexPastTheTracksInputsFails() {
        // Only one input exists, at index 0.
        CreatePipelineFunction(engine(Input(aac)))(TrackType.AUDIO, 1, TrackStatus.TRANSCODE, opus)
    }
}
