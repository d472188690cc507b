/*
 * Runs the reporting loop for one detector. Samples arrive through a callback flow whose producer
 * registers a sink, and each batch is processed into the detector's shared fields by a coroutine
 * launched in the same scope. Every 400 ms the loop reads those fields and sends them, and it
 * stops once the scope is cancelled.
 */
package vad

import app.log.BatchLogger
import app.transport.AudioActivityRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import buffer.ByteString

/** Feeds recorded samples to [SampleProcessor] and reports the detector's state every 400 ms. */
internal class ActivityReportJob(private val detector: VoiceActivityDetector) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val rawFlow = callbackFlow<FloatArray> { ListenerRegistrationJob(detector.holder).invoke(this) }
        rawFlow.onEach { samples -> SampleProcessor(detector).invoke(samples) }.launchIn(scope)
        while (scope.isActive) {
            delay(400L)
            try {
                // smoothedEnergy stays within 0 to 10 and is truncated, so 7.8 is sent as 7.
                val request =
                    AudioActivityRequest(
                        producer_id = detector.producerId,
                        energy = detector.smoothedEnergy.toInt(),
                        silent = !detector.speaking,
                        unknownFields = ByteString.EMPTY,
                    )
                // A failed send is only logged, so reporting carries on at the next tick.
                detector.sink.sendAudioActivity(request)
            } catch (e: Exception) {
                BatchLogger.errorWithException("AudioActivityReporter: Failed to report audio activity", e)
            }
        }
    }
}
