// Stand-in for the transcoder library's audio step: resample/stretch with the engine's processor
// and converter towards the requested output format.
package audio

import android.media.MediaFormat
import pipelines.Step

class AudioProcessingStep(val processor: Any?, val converter: Any?, val format: MediaFormat) : Step
