package vad

import android.hardware.camera2.CameraCharacteristics
import android.util.Range
import app.audio.ActivityHolder
import app.camera.CharacteristicsSource
import app.dispatch.CharacteristicsReader

/**
 * @param kind 0 = remove the sink in [second] from [SampleDispatcher] under the dispatcher held by [first];
 *             any other value = pick a 30 fps AE target range from the characteristics in [first].
 */
internal class TaskRunner(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
) : () -> Any? {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val holder = first as ActivityHolder
                val sink = second as SinkRegistration
                // The lazy value is SampleDispatcher itself, so this takes the same monitor as its
                // @Synchronized callback, and the set never changes while that callback iterates
                // it.
                synchronized((holder.dispatcher as Lazy<*>).value as SampleDispatcher) {
                    SampleDispatcher.sinks.remove(sink)
                }
                // The removal branch always returns Unit.
                Unit
            }
            else -> {
                val registry = first as CharacteristicsSource
                val cameraManager = registry as CharacteristicsReader
                val ranges: Array<Range<Int>>? = cameraManager.get(
                    CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES
                )
                // Stays null when the array is null or empty, or when no range tops out at 30 fps.
                var range: Range<Int>? = null
                if (ranges != null && ranges.isNotEmpty()) {
                    for (candidate in ranges) {
                        // Bounds of 1000 and above are scaled down by 1000 before comparing.
                        var upper = candidate.upper
                        var lower = candidate.lower
                        // A range reported as [15000, 30000] becomes [15, 30]. A bound below 1000
                        // is kept as is.
                        if (candidate.upper >= 1000) {
                            upper = candidate.upper / 1000
                        }
                        if (candidate.lower >= 1000) {
                            lower = candidate.lower / 1000
                        }
                        val corrected = Range(lower, upper)
                        // Keep the 30 fps range with the lowest lower bound.
                        if (corrected.upper == 30 && (range == null || corrected.lower < range.lower)) {
                            range = corrected
                        }
                    }
                }
                range
            }
        }
    }
}
