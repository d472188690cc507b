package vad

import app.audio.ActivityHolder
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/** Registers a sample sink with [SampleDispatcher] until the producing flow is closed. */
internal class ListenerRegistrationJob(private val holder: ActivityHolder) {
    suspend operator fun invoke(scope: ProducerScope<FloatArray>) {
        val sink = SinkRegistration(holder, scope)
        // Same monitor as SampleDispatcher's callback, so adding cannot overlap with iterating
        // sinks.
        synchronized((holder.dispatcher as Lazy<*>).value as SampleDispatcher) { SampleDispatcher.sinks.add(sink) }
        // Removal runs when the flow is closed or cancelled.
        scope.awaitClose { TaskRunner(0, holder, sink).invoke() }
    }
}
